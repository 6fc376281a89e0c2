/*
 * Click listener bound to one TrimmerFragment; every click passes it to the static
 * TrimmerFragment.pausePlayback.
 */
package com.example.dev.video;

import android.view.View;

/**
 * The click only runs the trimmer's pause handling.
 */
final class TrimmerPauseClickListener implements View.OnClickListener {
    final TrimmerFragment fragment;

    TrimmerPauseClickListener(TrimmerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        TrimmerFragment.pausePlayback(fragment);
    }
}
