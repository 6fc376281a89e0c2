/*
 * Listener for a row's more button in VideoListAdapter. Each click builds a new PopupMenu from
 * menu_video, anchored at that row's moreButton. Menu picks go to a VideoMenuListener built with
 * this listener.
 */
package com.example.dev.videos

import android.view.View
import android.widget.PopupMenu

import com.example.dev.task.VideoItem
import com.thetamobile.slowmo.video.editor.R

class VideoMoreClickListener
/**
 * Setup video more-button click listener

 * @param video Given video
 */
internal constructor(internal val adapter: VideoListAdapter, private val viewHolder: VideoListAdapter.VideoViewHolder, internal val video: VideoItem) : View.OnClickListener {

    // Opens the row's share and delete menu, handled by VideoMenuListener.
    override fun onClick(v: View) {
        val popup = PopupMenu(adapter.context, viewHolder.moreButton)
        popup.menuInflater.inflate(R.menu.menu_video, popup.menu)
        popup.setOnMenuItemClickListener(VideoMenuListener(this))
        popup.show()
    }
}
