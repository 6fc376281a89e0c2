/*
 * Click listener bound to one SloMoFragment; every click passes it to the static
 * invokePausePlayback, the same call the timeline makes when a touch starts.
 */
package com.example.dev.video;

import android.view.View;

/**
 * The click only runs the fragment's pause handling.
 */
final class SloMoPauseClickListener implements View.OnClickListener {
    final SloMoFragment fragment;

    SloMoPauseClickListener(SloMoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SloMoFragment.invokePausePlayback(fragment);
    }
}
