/*
 * Binds a progress dialog to a BaseActivity. Progress values go to the ArcProgress view of the
 * activity's in-progress dialog. The negative button dismisses the dialog and then goes back
 * through the activity's onBackPressed. The positive button dismisses it and then calls
 * BaseActivity.stopService with the activity.
 */
package com.example.dev.activities;

import android.app.Dialog;
import android.content.Context;

import com.example.dev.custom.ProgressDialogBase;
import com.github.lzyzsd.circleprogress.ArcProgress;

public final class ExportProgressDialog extends ProgressDialogBase {

    /**
     * Set once in the constructor; all three overrides act through it.
     */
    final BaseActivity activity;

    ExportProgressDialog(BaseActivity activity, Context context, String title, String body,
                         String negativeBtnText, String positiveBtnText, boolean showAds) {
        super(context, title, body, negativeBtnText, positiveBtnText, showAds);

        this.activity = activity;
    }

    @Override
    public void setProgress(int progress) {
        // This is the activity's in-progress dialog; a null progress view leaves progress unchanged.
        ArcProgress progressView = BaseActivity.inProgressDialogOf(activity).getProgressView();
        if (progressView != null) {
            progressView.setProgress(progress);
        }
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Runs even when dialog is null, so the back action is never skipped.
        activity.onBackPressed();
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }

        BaseActivity.stopService(activity);
    }
}
