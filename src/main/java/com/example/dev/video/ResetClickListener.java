package com.example.dev.video;

import android.view.View;

/**
 * The click only runs the fragment's pause handling.
 */
final class ResetClickListener implements View.OnClickListener {
    final SloMoFragment fragment;

    ResetClickListener(SloMoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SloMoFragment.invokePausePlayback(fragment);
    }
}
