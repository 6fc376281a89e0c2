/*
 * Wraps an Android Dialog that shows a progress layout with a title, an optional body, up to two
 * buttons and an optional banner ad. The constructor only stores texts and the ad flag;
 * buildDialog inflates the layout, creates the Dialog and applies them, so it must run before
 * show, dismiss, setCancelable or isShowing do anything. Button clicks go through listener objects
 * that receive this instance, and subclasses supply the click handlers and setProgress.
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
import com.example.dev.util.TimeFormatter
import com.github.lzyzsd.circleprogress.ArcProgress
import com.google.android.gms.ads.AdView
import com.thetamobile.slowmo.video.editor.R

abstract class ProgressDialogBase(
    context: Context,
    dialogTitleText: String,
    dialogBodyText: String,
    dialogBtnNegativeText: String,
    dialogBtnPositiveText: String,
    showAds: Boolean
) {

    private var showAds: Boolean = false
    /**
     * Null until buildDialog runs, as are the dialog and all view references below.
     */
    private var dialogView: View? = null
    private var dialog: Dialog? = null

    private var titleView: TextView? = null
    private var bodyView: TextView? = null
    private var positiveButton: Button? = null
    private var negativeButton: Button? = null
    private var progressView: ArcProgress? = null

    private var title: String = ""
    private var body: String = ""
    private var negativeButtonText: String = ""
    private var positiveButtonText: String = ""
    private var context: Context


    abstract fun onNegativeClick(dialog: Dialog)
    abstract fun onPositiveClick(dialog: Dialog)

    abstract fun setProgress(progress: Int)

    /**
     * Each call inflates a new view and creates a new Dialog, replacing the references without
     * dismissing an earlier dialog.
     */
    fun buildDialog()
    {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        dialogView = layoutInflater.inflate(R.layout.dialog_progress, null)

        dialog = Dialog(context)
        // requestFeature has to come before setContentView, or the framework throws.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        dialog?.window?.decorView?.setBackgroundResource(android.R.color.transparent)
        // Makes the dialog span the full width while its height fits the content.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.setContentView(dialogView!!)

        // findViewById returns null for an id absent from the layout, and the bodyView!! passed to
        // applyGradient would then throw.
        bodyView = dialogView!!.findViewById(R.id.dialog_body)
        titleView = dialogView!!.findViewById(R.id.tv_dialog_title)
        positiveButton = dialogView!!.findViewById(R.id.dialog_btn_positive)
        negativeButton = dialogView!!.findViewById(R.id.dialog_btn_negative)
        progressView = dialogView!!.findViewById(R.id.dialog_progress_animated)

        TimeFormatter.Instance.getInstance().applyGradient(context, bodyView!!)

        negativeButton?.setOnClickListener(ProgressDialogNegativeListener(this))
        positiveButton?.setOnClickListener(ProgressDialogPositiveListener(this))

        titleView?.text = title

        // An empty string hides the part: body "" sets bodyView to GONE, so the title sits
        // directly above the buttons.
        if( body != "" ) {
            bodyView?.text = body
            bodyView?.visibility = View.VISIBLE
        } else
        {
            bodyView?.visibility = View.GONE
        }

        // The buttons follow the same rule, so positive "" with a non-empty negative text leaves a
        // single button.
        if( positiveButtonText != "" ) {
            positiveButton?.text = positiveButtonText
            positiveButton?.visibility = View.VISIBLE
        } else
        {
            positiveButton?.visibility = View.GONE
        }

        if( negativeButtonText != "" ) {
            negativeButton?.text = negativeButtonText
            negativeButton?.visibility = View.VISIBLE
        } else
        {
            negativeButton?.visibility = View.GONE
        }

        // With ads off, the ad view is set to GONE so it takes no space.
        if( showAds )
            AdManager.getInstance().loadBanner(dialogView!!.findViewById<AdView>(ViewIds.adView))
        else
            dialogView?.findViewById<AdView>(ViewIds.adView)?.visibility = View.GONE
    }

    fun dismiss()
    {
        dialog?.dismiss()
    }

    /**
     * Runs after the property initializers, so these assignments replace the defaults; context has
     * no initializer and is set only here.
     */
    init {
        this.title = dialogTitleText
        this.body = dialogBodyText
        this.negativeButtonText = dialogBtnNegativeText
        this.positiveButtonText = dialogBtnPositiveText
        this.context = context
        this.showAds = showAds
    }

    fun isShowing(): Boolean
    {
        // The !! throws if buildDialog has not run yet.
        return dialog!!.isShowing
    }

    fun show()
    {
        // Does nothing before buildDialog, because dialog is still null.
        dialog?.show()
    }

    fun setCancelable(cancelable: Boolean)
    {
        dialog?.setCancelable(cancelable)
    }

    fun getProgressView(): ArcProgress?
    {
        return progressView
    }

    fun getTitleView(): TextView?
    {
        return titleView
    }

    companion object {
        @JvmStatic
        fun getDialog(instance : ProgressDialogBase): Dialog?
        {
            return instance.dialog
        }
    }
}
