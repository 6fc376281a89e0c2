/*
 * Handles the popup menu opened from a video's more button, reading the adapter and video kept by
 * the VideoMoreClickListener. Share sends the file through a chooser as video/mp4. Delete removes
 * the file, clears two saved preference lists and drops the entry from the adapter's list before
 * redrawing it.
 */
package com.example.dev.videos

import android.net.Uri
import android.os.Build
import android.view.MenuItem
import android.widget.PopupMenu

import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider

import com.example.dev.activities.BaseActivity
import com.example.dev.ads.Preferences
import com.thetamobile.slowmo.video.editor.R

import java.io.File

class VideoMenuListener
/**
 * Setup video menu listener

 * @param viewHolder Click listener holding the adapter and the video of the opened menu
 */
internal constructor(private val viewHolder: VideoMoreClickListener) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.video_action_share -> {
                val file = File(viewHolder.video!!.videoPath)
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    FileProvider.getUriForFile(viewHolder.adapter!!.context, viewHolder.adapter!!.context.packageName + ".fileprovider", file)
                else
                    Uri.fromFile(file)

                val builder = ShareCompat.IntentBuilder.from(viewHolder.adapter!!.context as BaseActivity)
                builder.setStream(uri)
                builder.setType("video/mp4")
                builder.setChooserTitle("Share video..." as CharSequence)
                builder.startChooser()
            }
            R.id.video_action_delete -> {
                val file = File(viewHolder.video!!.videoPath)
                if (file.exists()) {
                    file.delete()
                }

                // The saved lists are cleared whenever a video is deleted; the device's list may
                // hold the file too.
                Preferences.getInstance(viewHolder.adapter!!.context).putString("slo_videos_list", "")
                Preferences.getInstance(viewHolder.adapter!!.context).putString("videos_list", "")
                // remove drops the first entry equal to this video. Because setVideos keeps the
                // caller's list rather than a copy, that list shrinks too.
                viewHolder.adapter!!.videos.remove(viewHolder.video)
                viewHolder.adapter!!.notifyDataSetChanged()
            }
        }
        // Returning true marks every menu click as handled, including item ids that match neither
        // branch.
        return true
    }
}
