/*
 * Handles a tap on the all-videos row. It sets the activity title and moves the selected state
 * from the previous row to the all-videos row. If no storage permission is granted, it opens the
 * fragment's permission dialog; otherwise it starts a fresh video loader for that row. The loader
 * is built from selectedView's id, so the selection swap must happen before it.
 */
package com.example.dev.video

import android.content.pm.PackageManager
import android.os.AsyncTask
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat

import app.view.ids.ViewIds
import com.example.dev.activities.BaseActivity

class AllVideosClickListener(val fragment: SloMoVideosFragment) : View.OnClickListener {

    override fun onClick(p0: View?) {
        (fragment.activity as BaseActivity).applyTitle("Select Video To Proceed")
        // Clearing the old row first keeps exactly one row marked selected.
        fragment.selectedView.isSelected = false
        fragment.selectedView = fragment.requireView().findViewById<RelativeLayout>(ViewIds.rl_all_videos)
        fragment.selectedView.isSelected = true

        // Ask for access only when neither storage permission is granted
        if (!(ContextCompat.checkSelfPermission(
                fragment.context!!,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                        fragment.context!!,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED)
        ) {
            // 1 is the code PermissionDialog treats as a storage request.
            fragment.showPermissionDialog(
                "Need Storage Permission",
                "We need Storage Permission to load your videos",
                1
            )
            fragment.permissionDialog.show()
        } else {
            // A loader that is still running is left alone and no second one is started. A pending
            // or finished one is replaced, because an AsyncTask instance can execute only once.
            if (fragment.loaderTask.status != AsyncTask.Status.RUNNING) {
                fragment.loaderTask = fragment.VideoLoaderTask(fragment.selectedView.id, fragment.activity!!)
                fragment.loaderTask.execute()
            }
        }
    }
}
