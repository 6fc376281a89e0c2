/*
 * Timeline handle callbacks for the slow-motion screen. Touch start pauses playback. Each handle
 * move turns its fraction into fraction × video duration in ms, formats that into the start or end
 * text kept on the fragment, and shows it in the label. The left handle also moves the player bar
 * and, while the video is paused, the video itself. Range and slowed durations are not updated
 * while a handle is dragged; they change only on touch end.
 */
package com.example.dev.video;

import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.view.ids.ViewIds;

import com.example.dev.custom.VideoTimelineView;
import com.example.dev.util.TimeFormatter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Relays timeline handle events to the slow-motion fragment, keeping the range labels, the player
 * position and the derived durations in step with the handles.
 */
public final class SloMoTimelineListener implements VideoTimelineView.TimelineDelegate {
    final SloMoFragment fragment;

    SloMoTimelineListener(SloMoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouchStart() {
        // Any touch on the timeline pauses playback before a handle moves.
        SloMoFragment.invokePausePlayback(fragment);
    }

    /**
     * Progress is a fraction of the video duration; 0.25 of 40000 formats position 10000, and the
     * cast truncates toward zero.
     */
    @Override
    public void onRightProgressChanged(float progress) {
        // The text is stored on the fragment first and then read back for the label, so the field
        // and the view always show the same string.
        SloMoFragment.setEndTimeText(fragment, TimeFormatter.Instance.getInstance().formatTime((int) (SloMoFragment.getVideoDuration(fragment) * progress)));
        // checkExpressionValueIsNotNull throws, naming the view, when the cached lookup returns
        // null.
        TextView tv_range_end_time = (TextView) fragment._$_findCachedViewById(ViewIds.tv_range_end_time);
        Intrinsics.checkExpressionValueIsNotNull(tv_range_end_time, "tv_range_end_time");
        tv_range_end_time.setText(SloMoFragment.getEndTimeText(fragment));
    }

    /**
     * Durations are recomputed once, when the drag ends, from both handle positions.
     */
    @Override
    public void onTouchEnd() {
        // Both handles are read from the view when the drag ends, not taken from the last progress
        // callbacks.
        VideoTimelineView range_seek_bar = (VideoTimelineView) fragment._$_findCachedViewById(ViewIds.range_seek_bar);
        Intrinsics.checkExpressionValueIsNotNull(range_seek_bar, "range_seek_bar");
        // left stays a float in ms and only the difference is truncated: 0.625 and 0.25 of 12000
        // give 7500 - 3000 = 4500.
        float left = range_seek_bar.getLeftProgress() * SloMoFragment.getVideoDuration(fragment);
        VideoTimelineView range_seek_bar2 = (VideoTimelineView) fragment._$_findCachedViewById(ViewIds.range_seek_bar);
        Intrinsics.checkExpressionValueIsNotNull(range_seek_bar2, "range_seek_bar");
        // Range is right minus left position: 0.75 and 0.25 of 40000 give 20000, so the slowed
        // duration below becomes 40000 - 20000 + 40000 = 60000.
        SloMoFragment.setRangeDuration(fragment, (int) ((range_seek_bar2.getRightProgress() * SloMoFragment.getVideoDuration(fragment)) - left));
        // Whole video length with the selected range counted twice
        SloMoFragment.setSlowedDuration(fragment, (SloMoFragment.getVideoDuration(fragment) - SloMoFragment.getRangeDuration(fragment)) + (2 * SloMoFragment.getRangeDuration(fragment)));
    }

    /**
     * The left handle moves the player bar to the range start as well as the start label.
     */
    @Override
    public void onLeftProgressChanged(float progress) {
        SeekBar player_seek_bar = (SeekBar) fragment._$_findCachedViewById(ViewIds.player_seek_bar);
        Intrinsics.checkExpressionValueIsNotNull(player_seek_bar, "player_seek_bar");
        // The player bar gets the same ms position as the start label: 0.25 of 12000 sets it to
        // 3000.
        player_seek_bar.setProgress((int) (SloMoFragment.getVideoDuration(fragment) * progress));
        VideoView videoView = (VideoView) fragment._$_findCachedViewById(ViewIds.video_player);
        Intrinsics.checkExpressionValueIsNotNull(videoView, "video_player");
        // A playing video keeps its position; only a paused one jumps to the new start.
        if (!videoView.isPlaying()) {
            ((VideoView) fragment._$_findCachedViewById(ViewIds.video_player)).seekTo((int) (SloMoFragment.getVideoDuration(fragment) * progress));
        }
        // The same truncated position as above is formatted into the start text.
        SloMoFragment.setStartTimeText(fragment, TimeFormatter.Instance.getInstance().formatTime((int) (SloMoFragment.getVideoDuration(fragment) * progress)));
        TextView tv_range_start_time = (TextView) fragment._$_findCachedViewById(ViewIds.tv_range_start_time);
        Intrinsics.checkExpressionValueIsNotNull(tv_range_start_time, "tv_range_start_time");
        tv_range_start_time.setText(SloMoFragment.getStartTimeText(fragment));
    }
}
