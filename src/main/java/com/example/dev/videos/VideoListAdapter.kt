/*
 * Feeds a RecyclerView from one list that mixes videos and ad slots, choosing each row's type from
 * the entry's isAd flag. onCreateViewHolder inflates a video or ad layout for that type and
 * records the parent's context, which binding, thumbnail paths and openVideo all rely on
 * afterwards. Video rows show the name and formatted duration, a JPEG thumbnail cached on external
 * storage and loaded with Glide, and click listeners. Ad rows ask AdManager for a native ad, or
 * collapse when there is no network. setVideos swaps the whole list and redraws every row.
 */
package com.example.dev.videos

import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.dev.activities.BaseActivity
import com.example.dev.ads.AdManager
import com.example.dev.task.VideoItem
import com.example.dev.util.TimeFormatter
import com.example.dev.video.FinalVideoFragment
import com.thetamobile.slowmo.video.editor.R

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

class VideoListAdapter : RecyclerView.Adapter<VideoListAdapter.BaseViewHolder>() {

    /**
     * Replaced whole by setVideos and shrunk in place by the menu's delete action, so the adapter
     * and whoever passed the list share one list. Ad entries sit in it too, so item counts and
     * positions include them.
     */
    internal var videos: MutableList<VideoItem> = ArrayList()
    /**
     * Set on every onCreateViewHolder call; reading it before any view holder exists throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var context: Context

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class VideoViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(R.id.tv_video_name)!!
        val sizeView = itemView.findViewById<TextView>(R.id.tv_video_size)!!
        val lengthView = itemView.findViewById<TextView>(R.id.tv_video_length)!!
        val thumbView = itemView.findViewById<ImageView>(R.id.iv_video_thumb)!!
        val moreButton = itemView.findViewById<ImageView>(R.id.iv_more)!!
    }

    inner class AdViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val adContainer = itemView.findViewById<FrameLayout>(R.id.adContainer)!!
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        // Type 0 means a video row, so the cast below relies on onCreateViewHolder having built a
        // VideoViewHolder for that same type.
        if (getItemViewType(position) == 0) {
            val data = videos[position]
            val viewHolder = holder as VideoViewHolder
            viewHolder.nameView.text = data.videoName
            viewHolder.sizeView.visibility = View.GONE
            viewHolder.lengthView.text = TimeFormatter.Instance!!.getInstance().formatTime(data.duration!!)

            // Thumbnails are cached on external storage, one file per video name
            val ext = Environment.getExternalStorageDirectory()
            val basePath = File(ext, context.resources.getString(R.string.app_name))
            val thumbDir = File(basePath, ".thumbnails")
            // The file name is the video name alone, so two videos with the same name in different
            // folders share one thumbnail.
            val thumbFile = File(thumbDir, data.videoName)

            if (!thumbDir.exists()) {
                thumbDir.mkdirs()
            }

            // An existing file is reused as is and never regenerated. A video without a thumbnail
            // gets no file, so it is tried again on the next bind.
            if (!thumbFile.exists()) {
                // MICRO_KIND asks for a small thumbnail, and the call returns null when no frame
                // can be taken from the video.
                val thumbImage = ThumbnailUtils.createVideoThumbnail(data.videoPath, MediaStore.Images.Thumbnails.MICRO_KIND)
                if (thumbImage != null) {
                    thumbFile.createNewFile()
                    FileOutputStream(thumbFile).use { out ->
                        thumbImage.compress(Bitmap.CompressFormat.JPEG, 90, out)
                        out.flush()
                    }
                }
            }

            Glide.with(context).load(Uri.fromFile(File(thumbFile.absolutePath))).into(viewHolder.thumbView)
            viewHolder.moreButton.setOnClickListener(VideoMoreClickListener(this, viewHolder, data))
            viewHolder.itemView.setOnClickListener(VideoItemClickListener(this, data))
        } else {
            val adViewHolder = holder as AdViewHolder
            val adManager = AdManager.getInstance()

            if (adManager.isNetworkAvailable) {
                // The empty tag marks a container whose ad was already requested
                if (adViewHolder.adContainer!!.getTag() != "") {
                    adViewHolder.adContainer!!.setTag("")
                    AdManager.getInstance()!!.loadNativeAd(adViewHolder.adContainer, R.layout.final_video_ad_layout)
                }
            } else {
                // Collapse the ad slot when no ad can be shown
                val params = adViewHolder.itemView!!.getLayoutParams()
                // Zero width and height keep the row in the list but let it take no space.
                params.width = 0
                params.height = 0
                adViewHolder.itemView!!.setLayoutParams(params)
            }

        }
    }

    fun setVideos(data: MutableList<VideoItem>) {
        videos = data
        // Rebinds every row, because no diff between the old and new lists is computed.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // !! throws on a null isAd, so every entry must set it.
        return if (videos[position].isAd!!) {
            1
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        context = parent.context
        if (viewType == 0) {
            val view = LayoutInflater.from(context).inflate(R.layout.final_video_item, parent, false)
            return VideoViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.final_video_ad_item, parent, false)
            return AdViewHolder(view)
        }
    }

    internal fun openVideo(video: VideoItem) {
        val params = Bundle()
        params.putString("path", video.videoPath)
        params.putString("video_name", video.videoName)
        // Uses the same keys as the trimmer launch in VideoClickListener, but opens
        // FinalVideoFragment instead.
        params.putInt("video_duration", video.duration)
        (context as BaseActivity)!!.showFragment(FinalVideoFragment.newInstance(params), FinalVideoFragment.TAG)
    }
}
