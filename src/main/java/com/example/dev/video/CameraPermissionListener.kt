/*
 * Receives the result of a camera permission request for the fragment. When every requested
 * permission is granted it starts recording, and when any is permanently denied it asks the
 * activity to show a message.
 */
package com.example.dev.video

import com.example.dev.activities.BaseActivity
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class CameraPermissionListener(val fragment: SloMoVideosFragment) : MultiplePermissionsListener {
    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>?,
        token: PermissionToken?
    ) {
        // Continuing right away shows no rationale of its own and lets the request go on.
        token?.continuePermissionRequest()
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        if (report!!.areAllPermissionsGranted()) {
            fragment.recordVideo()
        }

        if (report.isAnyPermissionPermanentlyDenied) {
            (fragment.activity as BaseActivity).showPermissionDialog(
                "Please allow camera" +
                        " permission to record video"
            )
        }

    }
}
