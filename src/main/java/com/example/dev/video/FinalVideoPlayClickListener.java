/*
 * Play button handler that starts both the video and the fragment's progress loop. It reaches the
 * fragment's handler and runnable through static accessors and its views through the cached-view
 * lookup.
 */
package com.example.dev.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import app.view.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

/**
 * Starts playback on the final-video screen and hides the play icon.
 */
final class FinalVideoPlayClickListener implements View.OnClickListener {
    final FinalVideoFragment fragment;

    FinalVideoPlayClickListener(FinalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Kicks off the progress polling loop, which then reposts itself every 1000 ms.
        FinalVideoFragment.getHandler(fragment).post(FinalVideoFragment.getRunnable(fragment));
        ((VideoView) fragment._$_findCachedViewById(ViewIds.video_player)).start();
        ImageView imageView = (ImageView) fragment._$_findCachedViewById(ViewIds.iv_play_video);
        // Throws if the play icon is missing from the current view, before its visibility changes.
        Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_play_video");
        imageView.setVisibility(View.GONE);
    }
}
