/*
 * Click handler that works only through FinalVideoFragment's static accessors, since the fields
 * and methods it needs are private. applySpeed reads which speed applies from the fragment's radio
 * group.
 */
package com.example.dev.video;

import android.view.View;

/**
 * Stops playback first, then calls applySpeed with the source video name instead of an entered
 * one.
 */
final class ApplySpeedClickListener implements View.OnClickListener {
    final FinalVideoFragment fragment;

    ApplySpeedClickListener(FinalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FinalVideoFragment.stopPlayback(fragment);
        FinalVideoFragment.applySpeed(fragment, FinalVideoFragment.getSourceVideoName(fragment));
    }
}
