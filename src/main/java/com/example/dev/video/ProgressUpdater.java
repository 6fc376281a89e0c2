/*
 * Copies the VideoView's current position, in milliseconds, into the player seek bar. It then
 * reposts the fragment's progress runnable on the fragment's handler with a 1000 ms delay, so the
 * bar updates about once a second until the runnable is removed.
 */
package com.example.dev.video;

import android.widget.SeekBar;
import android.widget.VideoView;

import com.thetamobile.slowmo.video.editor.R;

/**
 * change video seek bar progress with the current video playing position
 */
final class ProgressUpdater implements Runnable {

    private final FinalVideoFragment2 fragment;

    ProgressUpdater(FinalVideoFragment2 finalVideoFragment2) {
        fragment = finalVideoFragment2;
    }

    @Override
    public final void run() {
        // When the player view is not found, the bar is left alone, but the repost still happens.
        if (fragment._$_findCachedViewById(R.id.video_player) != null) {
            VideoView videoView = (VideoView) fragment._$_findCachedViewById(R.id.video_player);
            int currentPosition = videoView.getCurrentPosition();
            SeekBar seekBar = (SeekBar) fragment._$_findCachedViewById(R.id.player_seek_bar);
            seekBar.setProgress(currentPosition);
        }
        FinalVideoFragment2.getHandler(fragment).postDelayed(FinalVideoFragment2.getProgressRunnable(fragment), 1000L);
    }

}
