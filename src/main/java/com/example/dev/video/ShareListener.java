/*
 * On click, wraps the fragment's video file in a Uri and opens a share chooser for it with type
 * video/mp4.
 */
package com.example.dev.video;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * click on share icon to share video to other apps
 */
final class ShareListener implements View.OnClickListener {

    private final FinalVideoFragment2 fragment;

    ShareListener(FinalVideoFragment2 finalVideoFragment) {
        fragment = finalVideoFragment;
    }

    @Override
    public final void onClick(View view) {
        File videoFile = new File(FinalVideoFragment2.getPath(fragment));
        Uri videoURI = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = fragment.getContext();
            StringBuilder stringBuilder = new StringBuilder();
            Context context2 = fragment.getContext();
            videoURI = FileProvider.getUriForFile(context, stringBuilder.append(context2.getPackageName()).append(".fileprovider").toString(), videoFile);

        } else {
            // Older releases accept a plain file Uri.
            videoURI = Uri.fromFile(videoFile);
        }

        androidx.fragment.app.FragmentActivity activity = fragment.getActivity();
        // ShareCompat builds a send intent with the Uri as its stream and wraps it in a chooser
        // titled Share video...
        androidx.core.app.ShareCompat.IntentBuilder shareBuilder = androidx.core.app.ShareCompat.IntentBuilder.from(activity);
        shareBuilder.setStream(videoURI);
        shareBuilder.setType("video/mp4");
        shareBuilder.setChooserTitle((CharSequence) "Share video...");
        shareBuilder.startChooser();

    }
}
