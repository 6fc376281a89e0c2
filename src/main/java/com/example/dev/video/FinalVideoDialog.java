/*
 * Confirmation dialog that starts the final export for a FinalVideoFragment. Confirming copies the
 * source name, output file path and new duration into the fragment, then hands the stored FFmpeg
 * arguments to an ExportTask on the fragment's FFmpeg helper. Cancelling only closes the dialog.
 */
package com.example.dev.video;

import android.app.Dialog;
import android.content.Context;

import com.example.dev.custom.ConfirmDialog;
import com.example.dev.task.ExportTask;
import com.example.dev.task.VideoItem;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FinalVideoDialog extends ConfirmDialog {
    /**
     * FFmpeg argument list passed unchanged to the ExportTask when the user confirms.
     */
    final String[] commandArgs;
    final String endTime;
    final FinalVideoFragment fragment;
    final String inputPath;
    final String outputPath;
    final String startTime;

    FinalVideoDialog(FinalVideoFragment fragment, String[] commandArgs, String inputPath, String outputPath, String startTime, String endTime, Context context, String title, String body, String negativeText, String positiveText, boolean showAds) {
        super(context, title, body, negativeText, positiveText, showAds);
        this.fragment = fragment;
        this.commandArgs = commandArgs;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void onCancel(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onConfirm(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The exported video keeps the source video's name.
        FinalVideoFragment.setVideoName(fragment, FinalVideoFragment.getSourceVideoName(fragment));
        FinalVideoFragment fragment2 = fragment;
        File outputFile = FinalVideoFragment.getOutputFile(fragment2);
        // Throws NullPointerException if the fragment has no output file, so one must be set
        // before the user can confirm.
        if (outputFile == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        String absolutePath = outputFile.getAbsolutePath();
        Intrinsics.checkExpressionValueIsNotNull(absolutePath, "videoFile!!.absolutePath");
        FinalVideoFragment.setPath(fragment2, absolutePath);
        // The new duration is used both as the task's total, which its progress is measured
        // against, and as the stored video's duration.
        FinalVideoFragment.setOutputDuration(fragment, FinalVideoFragment.getNewDuration(fragment));
        // The task label is "Final Video", and the VideoItem carries the name and path just
        // stored, with an empty third field.
        FinalVideoFragment.getFfmpeg(fragment).startTask(new ExportTask("Final Video", commandArgs, FinalVideoFragment.getNewDuration(fragment), new VideoItem(FinalVideoFragment.getVideoName(fragment), FinalVideoFragment.getPath(fragment), "", FinalVideoFragment.getOutputDuration(fragment))));
    }
}
