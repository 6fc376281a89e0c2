/*
 * Handles a tap on the slow-motion row and mirrors the all-videos listener. It sets the title,
 * moves the selected state to this row, and then either shows the storage permission dialog or
 * starts a loader for the row. Loading needs either the read or the write storage permission; the
 * dialog appears only when both are missing.
 */
package com.example.dev.video

import android.content.pm.PackageManager
import android.os.AsyncTask
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat

import app.view.ids.ViewIds
import com.example.dev.activities.BaseActivity

class SlowMoClickListener(private val fragment: SloMoVideosFragment) : View.OnClickListener {

    override fun onClick(p0: View?) {
        (fragment.activity as BaseActivity).applyTitle("Slo Mo Videos")
        // Deselecting the previous row before replacing the reference leaves only this row
        // highlighted.
        fragment.selectedView.isSelected = false
        fragment.selectedView = fragment.requireView().findViewById<RelativeLayout>(ViewIds.rl_slow_mo_videos)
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
            // 1 is the storage code, matching PermissionDialog's handling of action 1.
            fragment.showPermissionDialog(
                "Need Storage Permission",
                "We need Storage Permission to load your videos",
                1
            )
            fragment.permissionDialog.show()
        } else {
            if (fragment.loaderTask.status != AsyncTask.Status.RUNNING) {
                // The new loader receives the slow-motion row's id, because selectedView was
                // reassigned above. An AsyncTask can run only once, so a finished one is replaced
                // rather than re-executed.
                fragment.loaderTask = fragment.VideoLoaderTask(fragment.selectedView.id, fragment.activity!!)
                fragment.loaderTask.execute()
            }
        }
    }
}
