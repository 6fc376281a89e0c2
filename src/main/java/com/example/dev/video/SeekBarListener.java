package com.example.dev.video;

import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.view.ids.ViewIds;

import com.example.dev.util.TimeFormatter;

/**
 * Links the player's seek bar to its video and time label. Every progress change, from the user or
 * from code, rewrites tv_start_time; releasing the thumb also seeks the VideoView to that
 * position.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final SloMoFragment player;

    SeekBarListener(SloMoFragment player) {
        this.player = player;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TimeFormatter formatter = TimeFormatter.Instance.getInstance();
        // Reads getProgress instead of the progress argument; in this callback both hold the same
        // value.
        String time = formatter.formatTime(seekBar.getProgress());
        TextView startTime = (TextView)this.player._$_findCachedViewById(ViewIds.tv_start_time);
        startTime.setText(time);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        VideoView videoPlayer = (VideoView)this.player._$_findCachedViewById(ViewIds.video_player);
        int progress = seekBar.getProgress();
        // Seeking happens only when the touch ends, so dragging updates the label but not
        // playback.
        videoPlayer.seekTo(progress);
        String time = TimeFormatter.Instance.getInstance().formatTime(progress);
        TextView startTime = (TextView)this.player._$_findCachedViewById(ViewIds.tv_start_time);
        startTime.setText(time);
    }
}
