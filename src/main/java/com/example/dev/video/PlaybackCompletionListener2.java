/*
 * When playback finishes, sets the player seek bar back to 0 and then calls the fragment's
 * pauseVideoFor. The video position itself is not changed here.
 */
package com.example.dev.video;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.thetamobile.slowmo.video.editor.R;

/**
 * Resets the seek bar when the video ends.
 */
final class PlaybackCompletionListener2 implements MediaPlayer.OnCompletionListener {
    private final FinalVideoFragment2 fragment;

    PlaybackCompletionListener2(FinalVideoFragment2 finalVideoFragment) {
        fragment = finalVideoFragment;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        SeekBar seekBar = (SeekBar) fragment._$_findCachedViewById(R.id.player_seek_bar);
        seekBar.setProgress(0);

        FinalVideoFragment2.pauseVideoFor(fragment);
    }
}
