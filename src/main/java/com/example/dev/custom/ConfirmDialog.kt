/*
 * Wraps a platform Dialog built from the dialog_confirm layout. buildDialog creates and fills it,
 * and the two listener classes send button taps to the open onCancel and onConfirm hooks. show,
 * dismiss, setCancelable and isShowing forward to the held Dialog. The hooks do nothing by default
 * and no tap dismisses the dialog on its own, so subclasses close it themselves.
 */
package com.example.dev.custom

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import app.view.ids.ViewIds
import com.example.dev.ads.AdManager
import com.google.android.gms.ads.AdView
import com.thetamobile.slowmo.video.editor.R

/**
 * A two-button dialog. The negative text goes on the left button, which calls onCancel; the
 * positive text on the right button, which calls onConfirm. An empty text hides its button.
 */
abstract class ConfirmDialog(
    private val context: Context,
    private val title: String,
    private val body: String,
    private val negativeButtonText: String,
    private val positiveButtonText: String,
    private val showAds: Boolean
) {

    /**
     * Null until buildDialog runs; until then show, dismiss and setCancelable do nothing, while
     * isShowing throws on its !!.
     */
    private var dialog: Dialog? = null

    open fun onCancel(dialog: Dialog?) {}

    open fun onConfirm(dialog: Dialog?) {}

    /**
     * Call this before show, setCancelable, dismiss or isShowing.
     */
    fun buildDialog() {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null)
        dialog = Dialog(context)
        // The no-title feature must be requested before setContentView below, or the platform
        // throws.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.decorView?.setBackgroundResource(android.R.color.transparent)
        // Width fills the screen and height follows the content.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.setContentView(dialogView)

        dialogView.findViewById<TextView>(R.id.tv_dialog_title).text = title
        dialogView.findViewById<TextView>(R.id.dialog_body).text = body
        // Each listener holds this instance and fetches the dialog at click time, so both buttons
        // reach the Dialog built here.
        setupButton(dialogView.findViewById(R.id.dialog_btn_negative), negativeButtonText, ConfirmDialogNegativeListener(this))
        setupButton(dialogView.findViewById(R.id.dialog_btn_positive), positiveButtonText, ConfirmDialogPositiveListener(this))

        if (showAds)
            // Loads a banner into the layout's ad view; when showAds is false that view is hidden
            // instead, and ?. skips the hiding if the layout has no such view.
            AdManager.getInstance().loadBanner(dialogView.findViewById<AdView>(ViewIds.adView))
        else
            dialogView.findViewById<AdView>(ViewIds.adView)?.visibility = View.GONE
    }

    private fun setupButton(button: Button, text: String, listener: View.OnClickListener) {
        button.text = text
        // Only the exact empty string hides the button, so a text of one space still shows it.
        button.visibility = if (text != "") View.VISIBLE else View.GONE
        button.setOnClickListener(listener)
    }

    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun isShowing(): Boolean = dialog!!.isShowing

    fun setCancelable(cancelable: Boolean) {
        dialog?.setCancelable(cancelable)
    }

    companion object {
        /**
         * Gives the Java listener classes access to the private dialog field; returns null before
         * buildDialog.
         */
        @JvmStatic
        fun getDialog(instance: ConfirmDialog): Dialog? = instance.dialog
    }
}
