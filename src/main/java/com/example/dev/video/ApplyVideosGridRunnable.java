/*
 * Shows loaded videos as a three-column grid. It sets the fragment's shared GridLayoutManager to
 * three spans, attaches that manager and the videos adapter to rv_videos, and then gives the
 * adapter at most the first 15 videos. Views are reached through requireView, so the fragment's
 * view must exist when this runs.
 */
package com.example.dev.video;

import app.view.ids.ViewIds;

import com.example.dev.videos.VideoGridAdapter;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.List;

final class ApplyVideosGridRunnable implements Runnable {

    ApplyVideosGridRunnable(SloMoVideosFragment.VideoLoaderTask task, List videos) {
        this.task = task;
        this.videos = videos;
    }

    final SloMoVideosFragment.VideoLoaderTask task;
    final List videos;

    @Override
    public final void run() {
        // The span count is changed on the shared manager before it is attached;
        // ApplyVideosListRunnable sets the same manager to one span.
        SloMoVideosFragment.getGridLayoutManager(task.fragment).setSpanCount(3);
        ((SuperRecyclerView) task.fragment.requireView().findViewById(ViewIds.rv_videos)).setLayoutManager(SloMoVideosFragment.getGridLayoutManager(task.fragment));
        SuperRecyclerView videosView = (SuperRecyclerView) task.fragment.requireView().findViewById(ViewIds.rv_videos);
        videosView.setAdapter(SloMoVideosFragment.getVideosAdapter(task.fragment));
        VideoGridAdapter adapter;
        List list;
        // Only the first page of 15 videos is shown at first
        if (videos.size() > 15) {
            adapter = SloMoVideosFragment.getVideosAdapter(task.fragment);
            list = videos.subList(0, 15);
        } else {
            adapter = SloMoVideosFragment.getVideosAdapter(task.fragment);
            list = videos;
        }

        adapter.setVideos(list);
    }
}
