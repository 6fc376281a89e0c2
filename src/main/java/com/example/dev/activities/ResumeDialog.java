/*
 * Offers to resume an interrupted task using flags stored in Preferences. Both buttons set
 * isFirstTask to true. Confirming also clears FFMPEGService.pendingStop and reads the saved path,
 * video_name and video_duration. It then reopens the screen for the first flag that is set:
 * state_trim leads to SloMoFragment, and state_slo_mo or state_after_change lead to
 * FinalVideoFragment. The flag that was acted on is then reset to false.
 */
package com.example.dev.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.example.dev.custom.ConfirmDialog;
import com.example.dev.ads.Preferences;
import com.example.dev.video.FinalVideoFragment;
import com.example.dev.video.SloMoFragment;
import com.example.dev.service.FFMPEGService;

public final class ResumeDialog extends ConfirmDialog {

    final BaseActivity activity;

    ResumeDialog(BaseActivity activity, Context context, String title, String body,
                   String negativeBtnText, String positiveBtnText, boolean showAds) {
        super(context, title, body, negativeBtnText, positiveBtnText, showAds);

        this.activity = activity;
    }

    @Override
    public void onCancel(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Preferences.getInstance(activity).putBoolean("isFirstTask", true);
    }

    @Override
    public void onConfirm(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cleared on every confirm, whether or not any state flag below is set.
        FFMPEGService.pendingStop = false;
        Preferences.getInstance(activity).putBoolean("isFirstTask", true);

        String path = Preferences.getInstance(activity).getStringOrDefault("path");
        String videoName = Preferences.getInstance(activity).getStringOrDefault("video_name");
        // All three values are read once, before the branches, and each branch packs them under
        // the same three Bundle keys.
        int videoDuration = Preferences.getInstance(activity).getInt("video_duration");

        // Flags are checked in the order trim, slo_mo, after_change. Only the first true one is
        // handled and reset, so if two were set the other stays true. When none is set, confirming
        // only dismisses the dialog and updates the two values above.
        if (Preferences.getInstance(activity).getBoolean("state_trim", false)) {
            Bundle args = new Bundle();
            args.putString("path", path);
            args.putString("video_name", videoName);
            args.putInt("video_duration", videoDuration);

            activity.showFragment(SloMoFragment.Companion.newInstance(args), SloMoFragment.Companion.getTAG());
            // Reset only after showFragment returns, so the flag stays set if that call throws.
            Preferences.getInstance(activity).putBoolean("state_trim", false);

        } else if (Preferences.getInstance(activity).getBoolean("state_slo_mo", false)) {
            Bundle args = new Bundle();
            args.putString("path", path);
            args.putString("video_name", videoName);
            args.putInt("video_duration", videoDuration);

            activity.showFragment(FinalVideoFragment.Companion.newInstance(args), FinalVideoFragment.Companion.getTAG());
            Preferences.getInstance(activity).putBoolean("state_slo_mo", false);

        } else if (Preferences.getInstance(activity).getBoolean("state_after_change", false)) {

            Bundle args = new Bundle();
            args.putString("path", path);
            args.putString("video_name", videoName);
            args.putInt("video_duration", videoDuration);

            activity.showFragment(FinalVideoFragment.Companion.newInstance(args), FinalVideoFragment.Companion.getTAG());
            Preferences.getInstance(activity).putBoolean("state_after_change", false);
        }
    }
}
