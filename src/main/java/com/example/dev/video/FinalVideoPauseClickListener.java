/*
 * Tap handler for the video view that pauses playback. The fragment skips the pause until
 * initHelpers has run, so early taps do nothing.
 */
package com.example.dev.video;

import android.view.View;

/**
 * The click only calls the fragment's stopPlayback.
 */
final class FinalVideoPauseClickListener implements View.OnClickListener {
    final FinalVideoFragment fragment;

    FinalVideoPauseClickListener(FinalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FinalVideoFragment.stopPlayback(fragment);
    }
}
