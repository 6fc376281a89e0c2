/*
 * Pages videos into the selected tab as the user scrolls. On each scroll event it marks rv_videos
 * as loading and reads item counts from the shared GridLayoutManager. It then takes the page count
 * for the selected tab. When more pages remain and the last item is visible, it moves to the next
 * page and gives that tab's adapter a longer prefix of its list.
 */
package com.example.dev.video;

import androidx.recyclerview.widget.RecyclerView;

import app.view.ids.ViewIds;

import com.example.dev.task.VideoItem;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.thetamobile.slowmo.video.editor.R;

import java.util.List;

public final class VideoScrollListener extends RecyclerView.OnScrollListener {

    final SloMoVideosFragment fragment;

    VideoScrollListener(SloMoVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        SuperRecyclerView videosList = (SuperRecyclerView) this.fragment.requireView().findViewById(ViewIds.rv_videos);
        // Set on every scroll event, even when no page is added, and cleared again before
        // returning.
        videosList.setLoadingMore(true);
        int visibleItemCount = SloMoVideosFragment.getGridLayoutManager(this.fragment).getChildCount();
        int totalItemCount = SloMoVideosFragment.getGridLayoutManager(this.fragment).getItemCount();
        int pastVisibleItems = SloMoVideosFragment.getGridLayoutManager(this.fragment).findFirstVisibleItemPosition();
        // finalVideoPages is overwritten on every scroll with the selected tab's page count, so a
        // tab switch takes effect on the next event.
        switch (SloMoVideosFragment.getSelectedView(this.fragment).getId()) {
            case R.id.rl_all_videos:
                SloMoVideosFragment.setFinalVideoPages(this.fragment, SloMoVideosFragment.getAllVideosPages(this.fragment));
                break;
            case R.id.rl_slow_mo_videos:
                SloMoVideosFragment.setFinalVideoPages(this.fragment, SloMoVideosFragment.getSlowMoPages(this.fragment));
        }

        // Append the next page of 15 videos once the end of the list is reached
        if (SloMoVideosFragment.getCurrentPage(this.fragment) < SloMoVideosFragment.getFinalVideoPages(this.fragment) && visibleItemCount + pastVisibleItems >= totalItemCount && pastVisibleItems >= 0 && totalItemCount >= SloMoVideosFragment.getAllVideosPages(this.fragment)) {
            // Example: currentPage 1 of 3 pages, 15 items loaded, first visible position 3 with 12
            // visible. Since 3+12 >= 15, the page becomes 2 and 30 items show. For both tabs, the
            // last test compares totalItemCount with the all-videos page count.
            SloMoVideosFragment owner = this.fragment;
            SloMoVideosFragment.setCurrentPage(owner, SloMoVideosFragment.getCurrentPage(owner) + 1);
            // Page n shows the first n*15 items of the selected tab's own list, e.g. page 3 shows
            // items 0 to 44; the last page shows what remains.
            int shown = SloMoVideosFragment.getCurrentPage(owner) * 15;
            switch (SloMoVideosFragment.getSelectedView(this.fragment).getId()) {
                case R.id.rl_all_videos:
                    List<VideoItem> allVideos = SloMoVideosFragment.getAllVideos(owner);
                    // For 40 items on page 3, shown is 45 and Math.min cuts it to 40, so subList
                    // stays in range.
                    SloMoVideosFragment.getVideosAdapter(owner).setVideos(allVideos.subList(0, Math.min(shown, allVideos.size())));
                    break;
                case R.id.rl_slow_mo_videos:
                    List<VideoItem> slowMoVideos = SloMoVideosFragment.getSlowMoVideos(owner);
                    // Slow-motion videos go to the final videos adapter, the one
                    // ApplyVideosListRunnable attaches.
                    SloMoVideosFragment.getFinalVideosAdapter(owner).setVideos(slowMoVideos.subList(0, Math.min(shown, slowMoVideos.size())));
                    break;
            }
        }

        SuperRecyclerView videosListAfter = (SuperRecyclerView) this.fragment.requireView().findViewById(ViewIds.rv_videos);
        videosListAfter.setLoadingMore(false);
    }
}
