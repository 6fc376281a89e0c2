/*
 * Opens the trimmer screen for one video on click: the video's path, name and duration go into a
 * Bundle, and the adapter's context, cast to BaseActivity, shows a TrimmerFragment built from it.
 */
package com.example.dev.videos

import android.os.Bundle
import android.view.View

import com.example.dev.activities.BaseActivity
import com.example.dev.task.VideoItem
import com.example.dev.video.TrimmerFragment

class VideoClickListener
/**
 * Setup video click listener

 * @param video Given video
 */
internal constructor(private val adapter: VideoGridAdapter, private val video: VideoItem) : View.OnClickListener {

    override fun onClick(v: View) {
        val params = Bundle()
        params.putString("path", video!!.videoPath)
        params.putString("video_name", video!!.videoName)
        params.putInt("video_duration", video!!.duration!!)

        (adapter!!.context as BaseActivity)!!.showFragment(TrimmerFragment.newInstance(params)!!, TrimmerFragment.TAG!!)
    }
}
