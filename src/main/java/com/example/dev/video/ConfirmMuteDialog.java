/*
 * Asks the user to confirm an export that runs the argument list it was given. Cancel only
 * dismisses the dialog. Confirm records the output name and path on the fragment and deletes any
 * file already at the output location. It then starts an ExportTask through the fragment's
 * FFmpegServiceController.
 */
package com.example.dev.video;

import android.app.Dialog;
import android.content.Context;

import com.example.dev.custom.ConfirmDialog;
import com.example.dev.task.ExportTask;
import com.example.dev.task.VideoItem;

/**
 * A confirmation dialog for mute the video.
 */
public final class ConfirmMuteDialog extends ConfirmDialog {
    private final String[] commandArgs;
    private final String videoName;
    private final String outputPath;
    private final String videoFilePath;
    private final String videoDuration;

    private final FinalVideoFragment2 fragment;

    ConfirmMuteDialog(FinalVideoFragment2 finalVideoFragment, String[] commandArgs, String videoName, String outputPath, String videoFilePath, String videoDuration, Context context, String title, String message, String negativeText, String positiveText, boolean showAds) {
        super(context, title, message, negativeText, positiveText, showAds);
        fragment = finalVideoFragment;
        this.commandArgs = commandArgs;
        this.videoName = videoName;
        this.outputPath = outputPath;
        this.videoFilePath = videoFilePath;
        this.videoDuration = videoDuration;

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
        FinalVideoFragment2.setSavedVideoName(fragment, FinalVideoFragment2.getVideoName(fragment));
        if (FinalVideoFragment2.getVideoFile(fragment).exists()) {
            FinalVideoFragment2.getVideoFile(fragment).delete();
        }
        // The saved path is set before the ExportTask is built because the VideoItem reads it back
        // through getSavedPath.
        String absolutePath = FinalVideoFragment2.getVideoFile(fragment).getAbsolutePath();
        FinalVideoFragment2.setSavedPath(fragment, absolutePath);
        // The duration the fragment stored for the service becomes both the task's total
        // milliseconds and the VideoItem duration.
        FinalVideoFragment2.setTotalDuration(fragment, FinalVideoFragment2.getServiceDuration(fragment));
        // The task type is Final Video, and the VideoItem's third field is empty.
        ExportTask exportTask = new ExportTask("Final Video", commandArgs,
                FinalVideoFragment2.getServiceDuration(fragment),
                new VideoItem(FinalVideoFragment2.getSavedVideoName(fragment), FinalVideoFragment2.getSavedPath(fragment), "",
                        FinalVideoFragment2.getTotalDuration(fragment)));

        FinalVideoFragment2.getFFmpegController(fragment).startTask(exportTask);
    }
}
