package com.example.dev.video;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

final class RequestPermissionClickListener implements View.OnClickListener {

    final SloMoVideosFragment fragment;

    RequestPermissionClickListener(SloMoVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The storage dialog appears only when neither storage permission is granted. If either is,
        // the camera check follows.
        if (ContextCompat.checkSelfPermission(this.fragment.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.fragment.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            SloMoVideosFragment.showPermissionDialog(this.fragment, "Need Storage Permission", "We need Storage Permission to load your videos", 1);
            SloMoVideosFragment.getPermissionDialog(this.fragment).show();
        } else if (ContextCompat.checkSelfPermission(this.fragment.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            SloMoVideosFragment.showPermissionDialog(this.fragment, "Need Camera Permission", "We need Camera Permission to record video", 0);
            SloMoVideosFragment.getPermissionDialog(this.fragment).show();
        } else {
            // Reached only when the camera and at least one storage permission are granted.
            SloMoVideosFragment.launchRecorder(this.fragment);
        }

    }
}
