/*
 * Shows loaded videos as a single-column list. It sets the shared GridLayoutManager to one span,
 * attaches it with the final videos adapter to rv_videos, and passes that adapter at most the
 * first 15 videos. It reaches the view through requireView, which throws if the fragment's view is
 * gone.
 */
package com.example.dev.video;

import app.view.ids.ViewIds;

import com.example.dev.videos.VideoListAdapter;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.List;

final class ApplyVideosListRunnable implements Runnable {

    ApplyVideosListRunnable(SloMoVideosFragment.VideoLoaderTask task, List videos) {
        this.task = task;
        this.videos = videos;
    }

    final SloMoVideosFragment.VideoLoaderTask task;
    final List videos;

    @Override
    public final void run() {
        SloMoVideosFragment.getGridLayoutManager(task.fragment).setSpanCount(1);
        ((SuperRecyclerView) task.fragment.requireView().findViewById(ViewIds.rv_videos)).setLayoutManager(SloMoVideosFragment.getGridLayoutManager(task.fragment));
        SuperRecyclerView videosView = (SuperRecyclerView) task.fragment.requireView().findViewById(ViewIds.rv_videos);
        videosView.setAdapter(SloMoVideosFragment.getFinalVideosAdapter(task.fragment));
        VideoListAdapter adapter;
        List list;
        // Only the first page of 15 videos is shown at first
        if (videos.size() > 15) {
            adapter = SloMoVideosFragment.getFinalVideosAdapter(task.fragment);
            // subList returns a view backed by videos. With 40 videos the adapter gets items 0 to
            // 14, and VideoScrollListener adds later pages.
            list = videos.subList(0, 15);
        } else {
            adapter = SloMoVideosFragment.getFinalVideosAdapter(task.fragment);
            list = videos;
        }

        adapter.setVideos(list);
    }
}
