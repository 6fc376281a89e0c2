/*
 * Runs when a SloMoFragment's video ends: it rewinds the seek bar to 0 and pauses the fragment's
 * playback, leaving the player ready to start again.
 */
package com.example.dev.video;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import app.view.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

final class ResetPlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final SloMoFragment fragment;

    ResetPlayerCompletionListener(SloMoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        SeekBar player_seek_bar = (SeekBar) fragment._$_findCachedViewById(ViewIds.player_seek_bar);
        Intrinsics.checkExpressionValueIsNotNull(player_seek_bar, "player_seek_bar");
        // Progress is in milliseconds, so 0 puts the bar back at the start of the video.
        player_seek_bar.setProgress(0);
        SloMoFragment.invokePausePlayback(fragment);
    }
}
