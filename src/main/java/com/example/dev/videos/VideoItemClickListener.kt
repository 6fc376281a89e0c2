/*
 * Row click listener for VideoListAdapter: it keeps one VideoItem and hands it to the adapter's
 * openVideo on every click.
 */
package com.example.dev.videos

import android.view.View

import com.example.dev.task.VideoItem

class VideoItemClickListener
/**
 * Setup video row click listener

 * @param video Given video
 */
internal constructor(private val adapter: VideoListAdapter, private val video: VideoItem) : View.OnClickListener {

    // Opens the row's video on the final video screen.
    override fun onClick(v: View) {
        adapter.openVideo(video)
    }
}
