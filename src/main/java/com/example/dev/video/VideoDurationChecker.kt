/*
 * Runs after a recording. It reads the recorded file's duration and builds a VideoItem whose path
 * sits in an app-named folder on external storage. It then either opens the trimmer with that item
 * or shows a dialog saying the clip is too short.
 */
package com.example.dev.video

import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment

import com.example.dev.activities.BaseActivity
import com.example.dev.task.VideoItem
import com.thetamobile.slowmo.video.editor.R

class VideoDurationChecker(val fragment: SloMoVideosFragment) : Runnable {

    override fun run() {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(
            fragment.context!!,
            fragment.recordedFileUri
        )

        // The duration comes back as a string of milliseconds, or null when the file reports none.
        val duration: String? = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        // The retriever is released straight after the read, since only the duration is needed.
        retriever.release()
        val name = fragment.recordedFileName
        val path =
            Environment.getExternalStorageDirectory().absolutePath +
                    "/" +
                    fragment.resources.getString(R.string.app_name) + "/" +
                    fragment.recordedFileName

        val videoItem = VideoItem(name, path, "", duration!!.toInt())

        // Integer division truncates: 9999 ms gives 9 and shows the dialog, while 10000 ms gives
        // 10 and opens the trimmer.
        if (videoItem.duration / 1000 >= 10) {
            // The path, name and duration go to TrimmerFragment.newInstance under these keys.
            val bundle = Bundle()
            bundle.putString("path", videoItem.videoPath)
            bundle.putString("video_name", videoItem.videoName)
            bundle.putInt("video_duration", videoItem.duration)
            (fragment.context as BaseActivity).showFragment(
                TrimmerFragment.newInstance(
                    bundle
                ),
                TrimmerFragment.TAG
            )
        } else {
            val dialog = DeleteFileDialog(this, path, fragment.context!!, "Video Duration", "Video length" +
                    " should be at least 12 seconds",
                "", "OK", false)
            dialog.buildDialog()
            dialog.setCancelable(false)
            dialog.show()
        }
    }

}
