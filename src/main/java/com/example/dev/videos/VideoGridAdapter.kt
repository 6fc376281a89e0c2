/*
 * RecyclerView adapter that shows each VideoItem as a thumbnail cell. Cells are inflated from
 * video_grid_item. On bind, Glide loads the item's videoPath into the cell's image, and the cell
 * gets a click listener that carries this adapter and the item. setVideos swaps the backing list
 * and redraws the grid.
 */
package com.example.dev.videos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.dev.task.VideoItem
import com.thetamobile.slowmo.video.editor.R

import java.util.ArrayList

/**
 * Grid of the device videos; a tap on a thumbnail opens the trimmer through VideoClickListener.
 */
class VideoGridAdapter : RecyclerView.Adapter<VideoGridAdapter.VideoViewHolder>() {

    /**
     * Starts empty, so the grid shows no cells until setVideos is called.
     */
    private var videos: MutableList<VideoItem> = ArrayList()
    /**
     * Set in onCreateViewHolder; VideoClickListener shows the trimmer through it.
     */
    internal lateinit var context: Context

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! throws when the holder is created if the layout has no iv_video_thumb.
         */
        val thumbView = itemView.findViewById<ImageView>(R.id.iv_video_thumb)!!
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        // Each new holder overwrites context with its parent's. Binding reads this field, which
        // works because RecyclerView creates a holder before it binds it.
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.video_grid_item, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val data = videos[position]
        Glide.with(context).load(data.videoPath).into(holder.thumbView)
        // Every bind sets a new listener in place of the old one, so a recycled cell opens the
        // item it shows now.
        holder.itemView.setOnClickListener(VideoClickListener(this, data))
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every cell.
     */
    fun setVideos(data: MutableList<VideoItem>) {
        videos = data
        notifyDataSetChanged()
    }
}
