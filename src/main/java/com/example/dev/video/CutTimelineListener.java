/*
 * Connects the trim range bar of a TrimmerFragment to its player and labels. Both handles report a
 * fraction of the video, which is multiplied by the fragment's duration to get milliseconds. The
 * left handle moves the seek bar and start label, the right handle sets the end label, and
 * releasing the bar stores the selected length as the fragment's range end. The start and end
 * texts stored here are the ones TrimClickListener later uses as the trim times.
 */
package com.example.dev.video;

import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.view.ids.ViewIds;

import com.example.dev.custom.VideoTimelineView;
import com.example.dev.util.TimeFormatter;

import kotlin.jvm.internal.Intrinsics;

public final class CutTimelineListener implements VideoTimelineView.TimelineDelegate {
    final TrimmerFragment fragment;

    CutTimelineListener(TrimmerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouchStart() {
        // Pauses playback as soon as a handle is touched, so the video does not keep running while
        // the range changes.
        TrimmerFragment.pausePlayback(fragment);
    }

    @Override
    public void onRightProgressChanged(float f) {
        // The fraction f becomes a time: with a 60000 ms video and f = 0.75 the end is 45000 ms,
        // formatted and stored as the fragment's duration text.
        TrimmerFragment.setDurationText(fragment, TimeFormatter.Instance.getInstance().formatTime((int) (TrimmerFragment.getVideoDuration(fragment) * f)));
        TextView tv_range_end_time = (TextView) fragment._$_findCachedViewById(ViewIds.tv_range_end_time);
        Intrinsics.checkExpressionValueIsNotNull(tv_range_end_time, "tv_range_end_time");
        tv_range_end_time.setText(TrimmerFragment.getDurationText(fragment));
    }

    @Override
    public void onTouchEnd() {
        VideoTimelineView range_seek_bar = (VideoTimelineView) fragment._$_findCachedViewById(ViewIds.range_seek_bar);
        Intrinsics.checkExpressionValueIsNotNull(range_seek_bar, "range_seek_bar");
        // Stores the selected length, not the right edge: with a 60000 ms video, left 0.25 and
        // right 0.75, the value is 45000 - 15000 = 30000 ms.
        float left = range_seek_bar.getLeftProgress() * TrimmerFragment.getVideoDuration(fragment);
        VideoTimelineView range_seek_bar2 = (VideoTimelineView) fragment._$_findCachedViewById(ViewIds.range_seek_bar);
        Intrinsics.checkExpressionValueIsNotNull(range_seek_bar2, "range_seek_bar");
        TrimmerFragment.setRangeEnd(fragment, (int) ((range_seek_bar2.getRightProgress() * TrimmerFragment.getVideoDuration(fragment)) - left));
    }

    @Override
    public void onLeftProgressChanged(float f) {
        SeekBar player_seek_bar = (SeekBar) fragment._$_findCachedViewById(ViewIds.player_seek_bar);
        Intrinsics.checkExpressionValueIsNotNull(player_seek_bar, "player_seek_bar");
        // The seek bar's progress is in milliseconds, since the same value goes to
        // VideoView.seekTo.
        player_seek_bar.setProgress((int) (TrimmerFragment.getVideoDuration(fragment) * f));
        VideoView videoView = (VideoView) fragment._$_findCachedViewById(ViewIds.video_player);
        Intrinsics.checkExpressionValueIsNotNull(videoView, "video_player");
        // The player only jumps while paused; during playback only the seek bar and label move.
        if (!videoView.isPlaying()) {
            ((VideoView) fragment._$_findCachedViewById(ViewIds.video_player)).seekTo((int) (TrimmerFragment.getVideoDuration(fragment) * f));
        }
        TrimmerFragment.setStartTimeText(fragment, TimeFormatter.Instance.getInstance().formatTime((int) (TrimmerFragment.getVideoDuration(fragment) * f)));
        TextView tv_range_start_time = (TextView) fragment._$_findCachedViewById(ViewIds.tv_range_start_time);
        Intrinsics.checkExpressionValueIsNotNull(tv_range_start_time, "tv_range_start_time");
        tv_range_start_time.setText(TrimmerFragment.getStartTimeText(fragment));
    }
}
