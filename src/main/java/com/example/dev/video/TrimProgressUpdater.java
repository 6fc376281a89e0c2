/*
 * Repeating task for a TrimmerFragment that copies the player's position, in milliseconds, into
 * the seek bar once a second. Each run schedules the fragment's runnable again on the fragment's
 * handler, so updates continue until its callbacks are removed.
 */
package com.example.dev.video;

import android.widget.SeekBar;
import android.widget.VideoView;

import app.view.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

final class TrimProgressUpdater implements Runnable {
    final TrimmerFragment fragment;

    TrimProgressUpdater(TrimmerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The view lookup can return null once the layout is gone; the update is then skipped, but
        // the task still reschedules itself.
        if (((VideoView) fragment._$_findCachedViewById(ViewIds.video_player)) != null) {
            VideoView videoView = (VideoView) fragment._$_findCachedViewById(ViewIds.video_player);
            Intrinsics.checkExpressionValueIsNotNull(videoView, "video_player");
            int currentPosition = videoView.getCurrentPosition();
            SeekBar player_seek_bar = (SeekBar) fragment._$_findCachedViewById(ViewIds.player_seek_bar);
            Intrinsics.checkExpressionValueIsNotNull(player_seek_bar, "player_seek_bar");
            player_seek_bar.setProgress(currentPosition);
        }
        // Runs every 1000 ms whether or not the view was found.
        TrimmerFragment.getHandler(fragment).postDelayed(TrimmerFragment.getRunnable(fragment), 1000);
    }
}
