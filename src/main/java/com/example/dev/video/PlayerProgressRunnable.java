/*
 * Keeps the player's seek bar in step with playback. Each run copies the VideoView's current
 * position into player_seek_bar and posts the fragment's update runnable again after 1000 ms.
 */
package com.example.dev.video;

import android.widget.SeekBar;
import android.widget.VideoView;

import app.view.ids.ViewIds;

final class PlayerProgressRunnable implements Runnable {

    final SloMoFragment player;

    PlayerProgressRunnable(SloMoFragment player) {
        this.player = player;
    }

    @Override
    public final void run() {
        // If the video view is not found, only the seek bar update is skipped; the rescheduling
        // below still happens.
        if ((VideoView)this.player._$_findCachedViewById(ViewIds.video_player) != null) {
            VideoView videoPlayer = (VideoView)this.player._$_findCachedViewById(ViewIds.video_player);
            int currentPosition = videoPlayer.getCurrentPosition();
            SeekBar seekBar = (SeekBar)this.player._$_findCachedViewById(ViewIds.player_seek_bar);
            seekBar.setProgress(currentPosition);
        }

        // Update the seek bar again in one second
        SloMoFragment.getHandler(this.player).postDelayed(SloMoFragment.getUpdateRunnable(this.player), 1000L);
    }
}
