/*
 * Handles the rename dialog's confirm button for a SloMoFragment and always calls processSlowMo,
 * either with the name typed in or with the fragment's current video name if the field is blank.
 */
package com.example.dev.video;

import android.app.AlertDialog;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

final class RenameConfirmClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final SloMoFragment fragment;
    final TextInputEditText nameInput;

    RenameConfirmClickListener(SloMoFragment fragment, AlertDialog dialog, TextInputEditText textInputEditText) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.nameInput = textInputEditText;
    }

    @Override
    public final void onClick(View view) {
        String videoName;
        this.dialog.dismiss();
        TextInputEditText textInputEditText = this.nameInput;
        Intrinsics.checkExpressionValueIsNotNull(textInputEditText, "etVideoName");
        // A name made only of whitespace keeps the existing video name, and the output name is
        // left unchanged.
        if (StringsKt.isBlank(String.valueOf(textInputEditText.getText()))) {
            videoName = SloMoFragment.getVideoName(fragment);
        } else {
            SloMoFragment.setPendingPath(fragment, String.valueOf(textInputEditText.getText()));
            // Adds ".mp4" only when missing, and the check is case-sensitive: "clip" becomes
            // "clip.mp4", "clip.mp4" stays, and "clip.MP4" becomes "clip.MP4.mp4".
            if (!StringsKt.endsWith(SloMoFragment.getPendingPath(fragment), ".mp4", false)) {
                SloMoFragment.setPendingPath(fragment, SloMoFragment.getPendingPath(fragment) + ".mp4");
            }
            SloMoFragment.setOutputName(fragment, SloMoFragment.getPendingPath(fragment));
            videoName = SloMoFragment.getPendingPath(fragment);
        }
        SloMoFragment.processSlowMo(fragment, videoName);
    }
}
