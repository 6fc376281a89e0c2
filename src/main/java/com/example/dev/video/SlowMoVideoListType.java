/*
 * Gson TypeToken that keeps the List<VideoItem> element type for deserializing.
 */
package com.example.dev.video;

import com.example.dev.task.VideoItem;

import java.util.List;

public final class SlowMoVideoListType extends com.google.gson.reflect.TypeToken<List<VideoItem>> {
    SlowMoVideoListType() {
    }
}
