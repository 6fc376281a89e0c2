/*
 * Handles pull-to-refresh. It resets the current page to 0 and empties the stored list string for
 * the selected tab. It then starts a new VideoLoaderTask for that tab, unless the current loader
 * task is still running.
 */
package com.example.dev.video;

import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.thetamobile.slowmo.video.editor.R;

final class VideoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final SloMoVideosFragment fragment;

    VideoRefreshListener(SloMoVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        SloMoVideosFragment.setCurrentPage(this.fragment, 0);
        // Drop the cached list so the selected tab is loaded again
        switch (SloMoVideosFragment.getSelectedView(this.fragment).getId()) {
            case R.id.rl_all_videos:
                SloMoVideosFragment.getPreferencesManager(this.fragment).putString("videos_list", "");
                break;
            case R.id.rl_slow_mo_videos:
                SloMoVideosFragment.getPreferencesManager(this.fragment).putString("slo_videos_list", "");
        }

        // An AsyncTask can be executed only once, so a new task is built and stored instead of
        // rerunning the old one.
        if (SloMoVideosFragment.getLoaderTask(this.fragment).getStatus() != AsyncTask.Status.RUNNING) {
            SloMoVideosFragment.setLoaderTask(this.fragment, this.fragment.new VideoLoaderTask(SloMoVideosFragment.getSelectedView(this.fragment).getId(), this.fragment.getActivity()));
            SloMoVideosFragment.getLoaderTask(this.fragment).execute(new Void[0]);
        }

    }
}
