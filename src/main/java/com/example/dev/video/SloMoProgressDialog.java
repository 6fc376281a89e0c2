/*
 * Progress dialog for one SloMoFragment's export. Progress values go to the arc view of the dialog
 * the fragment holds. The positive button closes that dialog, resets its arc and stops the
 * fragment's ffmpeg instance, in that order.
 */
package com.example.dev.video;

import android.app.Dialog;
import android.content.Context;

import com.example.dev.custom.ProgressDialogBase;
import com.github.lzyzsd.circleprogress.ArcProgress;

/**
 * Progress dialog for slow-motion export; its callbacks act on the dialog instance held by the
 * fragment.
 */
public final class SloMoProgressDialog extends ProgressDialogBase {
    final SloMoFragment fragment;

    SloMoProgressDialog(SloMoFragment fragment, Context context, String str, String str2, String str3, String str4, boolean z) {
        super(context, str, str2, str3, str4, z);
        this.fragment = fragment;
    }

    /**
     * Negative clicks are ignored here, so the positive button is the one that dismisses and
     * stops.
     */
    @Override
    public void onNegativeClick(Dialog dialog) {
    }

    /**
     * The value goes straight into the arc view, which may be absent.
     */
    @Override
    public void setProgress(int progress) {
        // The null check lets a progress value arrive while the arc view is absent without
        // throwing.
        ArcProgress progressView = SloMoFragment.getProgressDialog(fragment).getProgressView();
        if (progressView != null) {
            progressView.setProgress(progress);
        }
    }

    /**
     * Dismissing resets the arc to 0 for the next run and cancels the fragment's ffmpeg job.
     */
    @Override
    public void onPositiveClick(Dialog dialog) {
        SloMoFragment.getProgressDialog(fragment).dismiss();
        ArcProgress progressView = SloMoFragment.getProgressDialog(fragment).getProgressView();
        if (progressView != null) {
            progressView.setProgress(0);
        }
        // Stopping comes last, after the dialog is gone and its arc is back at 0.
        SloMoFragment.getFfmpeg(fragment).stopService();
    }
}
