/*
 * Trim button handler for a TrimmerFragment. If the selected range is the whole video it calls
 * startTrimming directly; otherwise it pauses playback, creates a "Trimmed_" output file and
 * starts an FFmpeg ExportTask that copies the selected range without re-encoding. The start and
 * end texts come from CutTimelineListener, and the range end holds the selected length in
 * milliseconds.
 */
package com.example.dev.video;

import android.content.Context;
import android.view.View;

import com.example.dev.common.TraceLog;
import com.example.dev.task.ExportTask;
import com.example.dev.task.VideoItem;
import com.example.dev.util.Dimens;
import com.example.dev.util.TimeFormatter;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

final class TrimClickListener implements View.OnClickListener {
    final TrimmerFragment fragment;

    TrimClickListener(TrimmerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The selected range covers the whole video
        if (Intrinsics.areEqual((Object) TrimmerFragment.getStartTimeText(fragment), (Object) "00:00:00") && Intrinsics.areEqual((Object) TrimmerFragment.getDurationText(fragment), (Object) TimeFormatter.Instance.getInstance().formatTime(TrimmerFragment.getVideoDuration(fragment)))) {
            // With the full range there is nothing to cut, so no FFmpeg job runs.
            TrimmerFragment.startTrimming(fragment);
            return;
        }
        TrimmerFragment.pausePlayback(fragment);
        Context context = fragment.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // The output goes in a "Trim Videos" folder as "Trimmed_" plus the source name; a null
        // result is logged and ends the flow.
        File createFile = Dimens.createFile(context, "Trim Videos", "Trimmed_" + TrimmerFragment.getVideoName(fragment));
        if (createFile == null) {
            TraceLog.logTrace("Error Creating File, Please Try Again");
            return;
        }
        // Removes an earlier output with the same name before the job writes a new one.
        if (createFile.exists()) {
            createFile.delete();
        }
        // FFmpeg arguments: -y overwrites, -ss and -to are the start and end times, and "-c copy"
        // copies the streams without re-encoding; start "00:00:10" and end "00:00:40" give a 30 s
        // clip.
        String[] strArr = {"-y", "-i", TrimmerFragment.getPath(fragment), "-ss", TrimmerFragment.getStartTimeText(fragment), "-to", TrimmerFragment.getDurationText(fragment), "-c", "copy", createFile.getAbsolutePath()};
        TrimmerFragment.setCurrentVideoName(fragment, TrimmerFragment.getVideoName(fragment));
        TrimmerFragment fragment2 = fragment;
        String absolutePath = createFile.getAbsolutePath();
        Intrinsics.checkExpressionValueIsNotNull(absolutePath, "trimVideoFile.absolutePath");
        TrimmerFragment.setCurrentPath(fragment2, absolutePath);
        // The range end holds the selected length, for example 30000 ms, which becomes both the
        // task's total and the stored video's duration.
        TrimmerFragment.setTrimDuration(fragment, TrimmerFragment.getRangeEnd(fragment));
        TrimmerFragment.getFfmpegInstance(fragment).startTask(new ExportTask("Trimming", strArr, TrimmerFragment.getRangeEnd(fragment), new VideoItem(TrimmerFragment.getCurrentVideoName(fragment), TrimmerFragment.getCurrentPath(fragment), "", TrimmerFragment.getTrimDuration(fragment))));
    }
}
