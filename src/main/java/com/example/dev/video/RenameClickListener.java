/*
 * Handles the rename dialog's confirm button for a FinalVideoFragment. A blank name is logged and
 * ends the flow; otherwise the name plus ".mp4" becomes the file and video name, and applySpeed is
 * called with it.
 */
package com.example.dev.video;

import android.app.AlertDialog;
import android.view.View;

import com.example.dev.common.TraceLog;
import com.google.android.material.textfield.TextInputEditText;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

final class RenameClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final FinalVideoFragment fragment;
    final TextInputEditText nameInput;

    RenameClickListener(FinalVideoFragment fragment, AlertDialog dialog, TextInputEditText textInputEditText) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.nameInput = textInputEditText;
    }

    @Override
    public final void onClick(View view) {
        // Closes the dialog before checking the input, so it closes even when the name is
        // rejected.
        this.dialog.dismiss();
        TextInputEditText textInputEditText = this.nameInput;
        Intrinsics.checkExpressionValueIsNotNull(textInputEditText, "etVideoName");
        // A name made only of whitespace counts as blank, so nothing is exported.
        if (StringsKt.isBlank(String.valueOf(textInputEditText.getText()))) {
            TraceLog.logTrace("File name cannot be empty");
            return;
        }
        // The suffix is always added: "clip" becomes "clip.mp4".
        FinalVideoFragment.setFileName(fragment, ((Object) textInputEditText.getText()) + ".mp4");
        FinalVideoFragment.setVideoName(fragment, FinalVideoFragment.getFileName(fragment));
        FinalVideoFragment.applySpeed(fragment, FinalVideoFragment.getFileName(fragment));
    }
}
