/*
 * Export button handler for the slow-motion screen that works only through SloMoFragment's static
 * helpers, pausing playback and then choosing the title or processing path.
 */
package com.example.dev.video;

import android.view.View;

final class ExportSlowMoClickListener implements View.OnClickListener {

    final SloMoFragment player;

    ExportSlowMoClickListener(SloMoFragment player) {
        this.player = player;
    }

    @Override
    public final void onClick(View view) {
        SloMoFragment.invokePausePlayback(this.player);
        // Playback is paused first. An empty pending path asks for a title; otherwise that path
        // goes straight to slow-motion processing.
        if ("".equals(SloMoFragment.getPendingPath(this.player))) {
            SloMoFragment.invokeTitleDialog(this.player);
        } else {
            SloMoFragment.processSlowMo(this.player, SloMoFragment.getPendingPath(this.player));
        }

    }
}
