/*
 * Keeps the start-time label showing the seek bar position as formatted time, and moves the video
 * only when a drag ends.
 */
package com.example.dev.video;

import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.dev.util.TimeFormatter;
import com.thetamobile.slowmo.video.editor.R;

/**
 * control the text for the progress when dragging the slider of the seek bar
 */
public final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {

    private final FinalVideoFragment2 fragment;

    SeekBarListener2(FinalVideoFragment2 finalVideoFragment2) {
        fragment = finalVideoFragment2;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so programmatic setProgress calls refresh the label too; the
        // progress read from the bar equals the progress argument.
        String timer = TimeFormatter.Instance.getInstance().formatTime(seekBar.getProgress());
        TextView textView = (TextView) fragment._$_findCachedViewById(R.id.tv_start_time);
        textView.setText(timer);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        VideoView videoView = (VideoView) fragment._$_findCachedViewById(R.id.video_player);
        // Seeking happens once on release rather than on every change, and the label is then set
        // to the final position.
        videoView.seekTo(seekBar.getProgress());
        String timer = TimeFormatter.Instance.getInstance().formatTime(seekBar.getProgress());
        TextView textView = (TextView) fragment._$_findCachedViewById(R.id.tv_start_time);
        textView.setText(timer);
    }
}
