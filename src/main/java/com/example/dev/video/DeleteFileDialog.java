/*
 * Confirm dialog for deleting the file at a fixed path: cancel only dismisses the dialog, while
 * confirm dismisses it and then deletes the file if it exists.
 */
package com.example.dev.video;

import android.app.Dialog;
import android.content.Context;

import com.example.dev.custom.ConfirmDialog;

import java.io.File;

public final class DeleteFileDialog extends ConfirmDialog {

    final VideoDurationChecker owner;
    final String path;

    DeleteFileDialog(VideoDurationChecker owner, String path, Context context, String title, String body,
                          String negativeBtnText, String positiveBtnText, boolean showAds) {
        super(context, title, body, negativeBtnText, positiveBtnText, showAds);

        this.owner = owner;
        this.path = path;
    }

    @Override
    public void onCancel(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onConfirm(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }

        File video = new File(path);
        // A missing file is skipped. A failed delete only returns false, and this method carries
        // on without reporting it.
        if (video.exists()) {
            video.delete();
        }
    }
}
