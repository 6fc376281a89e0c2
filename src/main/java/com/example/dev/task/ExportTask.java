/*
 * Immutable description of one ffmpeg job. It holds a label that FFMPEGService.updateState matches
 * by substring, the argument array kept by reference, the expected output length in milliseconds
 * used as the progress divisor, and the source video.
 */
package com.example.dev.task;

public final class ExportTask {
    private final String type;
    private final String[] command;
    private final int totalMillis;
    private final VideoItem video;

    public ExportTask(String taskType, String[] taskFFMPEGCommand, int totalProgressMillis, VideoItem videoModel) {
        this.type = taskType;
        this.command = taskFFMPEGCommand;
        this.totalMillis = totalProgressMillis;
        this.video = videoModel;
    }

    public final String[] getCommand() {
        return this.command;
    }

    public final int getTotalMillis() {
        return this.totalMillis;
    }

    public final String getType() {
        return this.type;
    }

    public final VideoItem getVideo() {
        return this.video;
    }
}
