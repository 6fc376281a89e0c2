/*
 * Receives the result of the storage permission request. When every requested permission is
 * granted, it starts a video loader for whichever row is currently selected. When any permission
 * is permanently denied, it asks the activity to show a message.
 */
package com.example.dev.video

import android.os.AsyncTask

import com.example.dev.activities.BaseActivity
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class StoragePermissionListener(val fragment: SloMoVideosFragment) : MultiplePermissionsListener {
    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>?,
        token: PermissionToken?
    ) {
        token?.continuePermissionRequest()
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        if (report!!.areAllPermissionsGranted()) {
            // This uses the same guard as the row click listeners, so a load already in progress
            // is not duplicated.
            if (fragment.loaderTask.status != AsyncTask.Status.RUNNING) {
                fragment.loaderTask =
                    fragment.VideoLoaderTask(fragment.selectedView.id, fragment.activity!!)
                fragment.loaderTask.execute()
            }
        }

        // This is checked separately from the grant, so a denial that is not permanent does
        // nothing here.
        if (report.isAnyPermissionPermanentlyDenied) {
            (fragment.activity as BaseActivity).showPermissionDialog(
                "Please allow storage" +
                        " permission to see your videos"
            )
        }
    }
}
