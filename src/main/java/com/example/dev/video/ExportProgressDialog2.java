/*
 * Shows export progress by forwarding it to the arc view of the fragment's progress dialog, read
 * through getProgressDialog, rather than to a view of its own. The positive button dismisses that
 * dialog, resets its arc to 0 and asks the service to stop. The negative button does nothing.
 */
package com.example.dev.video;

import android.app.Dialog;
import android.content.Context;

import com.example.dev.custom.ProgressDialogBase;
import com.github.lzyzsd.circleprogress.ArcProgress;

/**
 * A progress dialog for showing the export progress.
 */
public final class ExportProgressDialog2 extends ProgressDialogBase {

    private final FinalVideoFragment2 fragment;

    ExportProgressDialog2(FinalVideoFragment2 finalVideoFragment, Context context, String title, String text, String negativeButtonText, String positiveButtonText, boolean showAds) {
        super(context, title, text, negativeButtonText, positiveButtonText, showAds);
        fragment = finalVideoFragment;
    }

    @Override
    public void setProgress(int progress) {
        // getProgressView may return null, in which case the update is dropped.
        ArcProgress progressView = FinalVideoFragment2.getProgressDialog(fragment).getProgressView();
        if (progressView != null) {
            progressView.setProgress(progress);
        }
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        FinalVideoFragment2.getProgressDialog(fragment).dismiss();
        ArcProgress progressView = FinalVideoFragment2.getProgressDialog(fragment).getProgressView();
        if (progressView != null) {
            progressView.setProgress(0);
        }
        // Stopping the service comes after the dialog is dismissed and the arc is reset.
        FinalVideoFragment2.getFFmpegController(fragment).stopService();
    }
}
