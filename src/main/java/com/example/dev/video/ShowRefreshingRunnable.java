/*
 * Turns on the refreshing indicator of rv_videos for the loader task's fragment. It uses
 * requireView, so the fragment's view must still exist when this runs.
 */
package com.example.dev.video;

import app.view.ids.ViewIds;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

final class ShowRefreshingRunnable implements Runnable {

    ShowRefreshingRunnable(SloMoVideosFragment.VideoLoaderTask task) {
        this.task = task;
    }

    final SloMoVideosFragment.VideoLoaderTask task;

    @Override
    public final void run() {
        ((SuperRecyclerView) this.task.fragment.requireView().findViewById(ViewIds.rv_videos)).setRefreshing(true);
    }
}
