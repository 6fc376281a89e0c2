/*
 * Confirmation dialog raised from a BaseActivity. The cancel hook only closes the dialog. The
 * confirm hook clears the two stored video lists, flags FFMPEGService as not running and lets the
 * activity run its back handling.
 */
package com.example.dev.activities;

import android.app.Dialog;
import android.content.Context;

import com.example.dev.custom.ConfirmDialog;
import com.example.dev.ads.Preferences;
import com.example.dev.service.FFMPEGService;

public final class ExitDialog extends ConfirmDialog {

    /**
     * Used for the Preferences lookup and for the back press in onConfirm, apart from the context
     * the parent builds the dialog with.
     */
    final BaseActivity activity;

    ExitDialog(BaseActivity activity, Context context, String title, String body,
             String negativeBtnText, String positiveBtnText, boolean showAds) {
        super(context, title, body, negativeBtnText, positiveBtnText, showAds);

        this.activity = activity;
    }

    /**
     * Only closes the dialog; both stored video lists are kept.
     */
    @Override
    public void onCancel(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // Empty strings replace both cached video lists stored in preferences.
        Preferences.getInstance(activity).putString("videos_list", "");
        Preferences.getInstance(activity).putString("slo_videos_list", "");

        // FFMPEGService is marked as not running before the screen is left.
        FFMPEGService.running = false;
        // Runs after the lists and the flag are reset, so whatever the back press leads to already
        // sees them cleared.
        activity.onBackPressed();
    }
}
