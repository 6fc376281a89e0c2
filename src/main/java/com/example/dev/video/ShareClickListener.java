/*
 * Share button handler for a FinalVideoFragment: it turns the fragment's source path into a
 * content URI through the FileProvider, or a plain file URI on older systems, and opens the system
 * share chooser for it as an MP4 video. It throws NullPointerException when the fragment has no
 * context or activity, that is, when it is not attached.
 */
package com.example.dev.video;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

final class ShareClickListener implements View.OnClickListener {
    final FinalVideoFragment fragment;

    ShareClickListener(FinalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Uri fromFile;
        // The file shared is the one at the fragment's source path.
        File file = new File(FinalVideoFragment.getSourcePath(fragment));
        // From API 24 on, files are shared through the app's FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = fragment.getContext();
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            StringBuilder append = new StringBuilder();
            Context context2 = fragment.getContext();
            if (context2 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.checkExpressionValueIsNotNull(context2, "context!!");
            // The authority is the package name plus ".fileprovider", for example
            // "com.example.app.fileprovider", and must match a provider declared in the manifest
            // or getUriForFile throws.
            fromFile = FileProvider.getUriForFile(context, append.append(context2.getPackageName()).append(".fileprovider").toString(), file);
        } else {
            // Below API 24 a plain file URI is used.
            fromFile = Uri.fromFile(file);
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // The chooser is started from the hosting activity, so the fragment must be attached.
        ShareCompat.IntentBuilder iBuilder = ShareCompat.IntentBuilder.from(activity);
        iBuilder.setStream(fromFile);
        // The MIME type is fixed to video/mp4, whatever file is at the path.
        iBuilder.setType("video/mp4");
        iBuilder.setChooserTitle((CharSequence) "Share video...");
        iBuilder.startChooser();
    }
}
