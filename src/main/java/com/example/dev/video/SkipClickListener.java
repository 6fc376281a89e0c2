/*
 * Click listener bound to one TrimmerFragment when it is built; every click hands that fragment to
 * the static TrimmerFragment.startTrimming.
 */
package com.example.dev.video;

import android.view.View;

/**
 * The click calls startTrimming, not a pause routine.
 */
final class SkipClickListener implements View.OnClickListener {
    final TrimmerFragment fragment;

    SkipClickListener(TrimmerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        TrimmerFragment.startTrimming(fragment);
    }
}
