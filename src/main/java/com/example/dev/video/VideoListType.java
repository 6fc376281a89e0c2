/*
 * Keeps the generic List<VideoItem> type available so Gson can build a typed list.
 */
package com.example.dev.video;

import com.example.dev.task.VideoItem;

import java.util.List;

public final class VideoListType extends com.google.gson.reflect.TypeToken<List<VideoItem>> {
    VideoListType() {
    }
}
