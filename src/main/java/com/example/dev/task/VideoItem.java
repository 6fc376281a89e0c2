/*
 * Holds one video's display name, file path, thumbnail path and duration in milliseconds. Values
 * come from MediaStore rows read by TimeFormatter.getVideos, or from a start intent in
 * FFMPEGService. Name, path, thumbnail and duration are final and set only by the constructor.
 */
package com.example.dev.task;

public final class VideoItem {
    private final int duration;
    private final String thumbnailPath;
    private final String videoName;
    private final String videoPath;
    private boolean selected;
    private boolean isAd;

    public VideoItem(String videoName, String videoPath, String thumbnailPath, int duration) {
        this.videoName = videoName;
        this.videoPath = videoPath;
        this.thumbnailPath = thumbnailPath;
        this.duration = duration;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final String getVideoName() {
        return this.videoName;
    }

    public final String getVideoPath() {
        return this.videoPath;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final boolean isAd() {
        return this.isAd;
    }
}
