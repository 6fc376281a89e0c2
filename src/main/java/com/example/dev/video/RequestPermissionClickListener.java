package com.example.dev.video;

import android.view.View;

final class RequestPermissionClickListener implements View.OnClickListener {

    final SloMoVideosFragment fragment;

    RequestPermissionClickListener(SloMoVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The storage dialog appears only when both storage checks return non-zero. If either
        // returns zero, the camera check follows.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this.fragment.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0 && androidx.core.content.ContextCompat.checkSelfPermission(this.fragment.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            SloMoVideosFragment.showPermissionDialog(this.fragment, "Need Storage Permission", "We need Storage Permission to load your videos", 1);
            SloMoVideosFragment.getPermissionDialog(this.fragment).show();
        } else if (androidx.core.content.ContextCompat.checkSelfPermission(this.fragment.getContext(), "android.permission.CAMERA") != 0) {
            SloMoVideosFragment.showPermissionDialog(this.fragment, "Need Camera Permission", "We need Camera Permission to record video", 0);
            SloMoVideosFragment.getPermissionDialog(this.fragment).show();
        } else {
            // Reached only when the camera check and at least one storage check returned zero.
            SloMoVideosFragment.launchRecorder(this.fragment);
        }

    }
}
