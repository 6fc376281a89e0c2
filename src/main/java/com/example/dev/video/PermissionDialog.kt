/*
 * Confirm dialog tied to one SloMoVideosFragment. The positive button calls popFragment on the
 * fragment's BaseActivity and then closes the dialog. The negative button closes the dialog first,
 * then asks the fragment for the storage or camera permission that action chooses.
 */
package com.example.dev.video

import android.app.Dialog
import android.content.Context

import com.example.dev.activities.BaseActivity
import com.example.dev.custom.ConfirmDialog

/**
 * action picks the permission requested on cancel: 1 is storage and 0 is camera. Any other value
 * only dismisses.
 */
class PermissionDialog(
    private val fragment: SloMoVideosFragment, private val action: Int, private val path: String,
    private val label: String, context: Context, title: String, body: String, negativeButtonText: String,
    positiveButtonText: String, showAds: Boolean
) : ConfirmDialog(context, title, body, negativeButtonText, positiveButtonText, showAds) {
    /**
     * The positive button leaves the screen by popping the fragment.
     */
    override fun onConfirm(dialog: Dialog?) {
        (fragment.activity as BaseActivity).popFragment()
        // Runs only after popFragment has returned; the cast above throws if the fragment's
        // activity is null or not a BaseActivity.
        dialog?.dismiss()
    }

    override fun onCancel(dialog: Dialog?) {
        dialog?.dismiss()
        if (action == 1) {
            fragment.requestStoragePermissions()
        } else if (action == 0) {
            fragment.requestCameraPermission()
        }
    }

}
