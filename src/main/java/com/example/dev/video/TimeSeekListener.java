/*
 * Seek bar listener for a FinalVideoFragment. Progress is in milliseconds: every change, whether
 * from the user or from code such as the progress updater, rewrites the time label, and only
 * releasing the thumb moves the player.
 */
package com.example.dev.video;

import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.view.ids.ViewIds;

import com.example.dev.util.TimeFormatter;

import kotlin.jvm.internal.Intrinsics;

public final class TimeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final FinalVideoFragment fragment;

    TimeSeekListener(FinalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only when the drag ends, so the player does not jump for every step of a drag.
        VideoView videoView = (VideoView) fragment._$_findCachedViewById(ViewIds.video_player);
        // Throws NullPointerException if called without a seek bar.
        if (seekBar == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        videoView.seekTo(seekBar.getProgress());
        String format = TimeFormatter.Instance.getInstance().formatTime(seekBar.getProgress());
        TextView tv_start_time = (TextView) fragment._$_findCachedViewById(ViewIds.tv_start_time);
        Intrinsics.checkExpressionValueIsNotNull(tv_start_time, "tv_start_time");
        tv_start_time.setText(format);
    }

    /**
     * Ignores whether the user made the change, so the label also follows playback updates.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        TimeFormatter formatter = TimeFormatter.Instance.getInstance();
        if (seekBar == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        String format = formatter.formatTime(seekBar.getProgress());
        TextView tv_start_time = (TextView) fragment._$_findCachedViewById(ViewIds.tv_start_time);
        Intrinsics.checkExpressionValueIsNotNull(tv_start_time, "tv_start_time");
        tv_start_time.setText(format);
    }
}
