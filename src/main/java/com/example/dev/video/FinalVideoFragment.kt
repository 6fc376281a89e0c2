/*
 * Plays a finished video and re-encodes it faster, slower or without sound. onViewCreated reads
 * the source path, name and duration from the arguments and copies them into the output fields.
 * Only for a non-empty path does it wire the player, listeners and export progress dialog. A speed
 * choice builds an FFmpeg argument array and shows a confirmation dialog holding it. FFMPEGService
 * then reports through the ExportListener methods, which drive the progress dialog and on success
 * open a new instance of this screen, or set pendingStop so onResume does it later. Package
 * classes reach private state through companion accessors.
 */
package com.example.dev.video

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.dev.activities.BaseActivity
import com.example.dev.ads.AdManager
import com.example.dev.custom.ConfirmDialog
import com.example.dev.custom.ProgressDialogBase
import com.example.dev.common.FFmpegServiceController
import com.example.dev.common.TraceLog
import com.example.dev.listener.ExportListener
import com.example.dev.service.FFMPEGService
import com.example.dev.util.Dimens
import com.example.dev.util.TimeFormatter
import com.google.android.material.textfield.TextInputEditText
import com.thetamobile.slowmo.video.editor.R
import kotlinx.android.synthetic.main.fragment_after_change.*
import java.io.File

class FinalVideoFragment : Fragment(), ExportListener {

    /**
     * Source duration from the arguments, in the same unit as the seek bar; it is the base for
     * newDuration and the end-time label.
     */
    private var videoDuration: Int = 0
    /**
     * Duration sent to the next screen; starts equal to videoDuration and changes only through
     * setOutputDuration.
     */
    private var outputDuration: Int = 0
    /**
     * Expected duration after the chosen speed change, set in changeSpeed and read only through
     * getNewDuration.
     */
    private var newDuration: Int = 0
    /**
     * Created in initHelpers; the play listener posts mRunnable on it and pausePlayback removes it
     * again.
     */
    private lateinit var mHandler: Handler
    private lateinit var mRunnable: Runnable
    /**
     * Built in setupProgressDialog, which runs only when a source path exists.
     */
    private lateinit var progressDialog: ProgressDialogBase
    /**
     * Replaced on each showConfirmation call, so it always refers to the latest choice.
     */
    private lateinit var confirmationDialog: ConfirmDialog
    /**
     * Created in initHelpers from the fragment's context and handed out through getFfmpeg.
     */
    private lateinit var ffMPEGInstance: FFmpegServiceController
    /**
     * Target of the latest speed choice; null before changeSpeed runs or when Dimens.createFile
     * returned null.
     */
    private var outputFile: File? = null
    /**
     * Output path and name that openNextScreen and the resume branch send on; both start as the
     * source values and change through the companion setters.
     */
    private var path: String = ""
    private var videoName: String = ""
    /**
     * Input to every command; it is compared with outputFile so that input and output never share
     * a path.
     */
    private var sourcePath: String = ""
    private var sourceVideoName: String = ""
    /**
     * Only stored and read through the companion accessors.
     */
    private var fileName: String = ""
    private var endTimeText: String = ""
    private var startTimeText: String = ""

    private fun showConfirmation(title: String, message: String, negative: String, positive: String, cmd: Array<String>) {
        // This replaces any previous confirmation dialog. Callers must call show() themselves.
        confirmationDialog = FinalVideoDialog(this, cmd, title, message, negative, positive, activity!!, title, message, negative, positive, true)
        // Must come before the caller's show(), since ConfirmDialog's dialog is null until built.
        confirmationDialog.buildDialog()
    }

    // Builds the FFmpeg command for the selected speed option and asks the user to confirm it
    private fun changeSpeed(name: String) {
        // With no button checked (id -1) or any other id, the empty else branch leaves every field
        // untouched.
        when (rg_speed.checkedRadioButtonId) {
            R.id.btn_fast -> {
                // Every option asks Dimens.createFile for a file under "Final Videos"; a null
                // result is treated like a path clash below.
                outputFile = Dimens.createFile(context!!, "Final Videos", name)
                // The output must differ from the source path because "-y" overwrites the output
                // without asking, and FFmpeg cannot read and overwrite the same file. A null file
                // or a clash opens the rename dialog instead.
                if (outputFile != null && sourcePath != outputFile?.absolutePath) {
                    var cmd: Array<String>? = null
                    // The audio branch maps [0:a] through atempo. On a file with no audio stream,
                    // that label has nothing to bind to, so the video-only command is used.
                    cmd = if (TimeFormatter.Instance.getInstance().hasAudio(sourcePath)) {
                        // setpts=PTS/1.5 shrinks every timestamp, e.g. a frame at 3 s moves to 2
                        // s, while atempo=1.5 speeds the audio by the same factor so both streams
                        // end together.
                        arrayOf("-y", "-i", sourcePath, "-filter_complex", "[0:v]setpts=PTS/1.5[v];[0:a]atempo=1.5[a]", "-map", "[v]", "-map", "[a]", "" + outputFile?.absolutePath)
                    } else {
                        arrayOf("-y", "-i", sourcePath, "-filter:v", "setpts=PTS/1.5", "" + outputFile?.absolutePath)
                    }
                    // The command is only handed to the dialog here and is not run by this method.
                    showConfirmation("Confirmation", "Do you want to increase the speed of video by 1.5X?", "No", "Sure", cmd)
                    confirmationDialog.show()
                    // Truncated to Int, e.g. 10 / 1.5 = 6.67 gives 6.
                    newDuration = (videoDuration / 1.5).toInt()
                } else {
                    // On a clash or failed creation the user is asked for another name instead,
                    // and newDuration keeps its earlier value.
                    showRenameDialog()
                    // The trace entry is written after the rename dialog is already showing.
                    TraceLog.logTrace("Error Creating File, Please Try Again (Same File Exist)")
                }
            }
            R.id.btn_double_fast -> {
                outputFile = Dimens.createFile(context!!, "Final Videos", name)
                if (outputFile != null && sourcePath != outputFile?.absolutePath) {
                    var cmd: Array<String>? = null
                    cmd = if (TimeFormatter.Instance.getInstance().hasAudio(sourcePath)) {
                        // 0.5*PTS halves timestamps, e.g. a frame at 4 s moves to 2 s, and
                        // atempo=2 doubles the audio rate to match.
                        arrayOf("-y", "-i", sourcePath, "-filter_complex", "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2[a]", "-map", "[v]", "-map", "[a]", "" + outputFile?.absolutePath)
                    } else {
                        arrayOf("-y", "-i", sourcePath, "-filter:v", "setpts=0.5*PTS", "" + outputFile?.absolutePath)
                    }
                    showConfirmation("Confirmation", "Do you want to increase the speed of video by 2X?", "No", "Sure", cmd)
                    confirmationDialog.show()
                    // Integer division, e.g. 9 / 2 gives 4.
                    newDuration = videoDuration / 2
                } else {
                    showRenameDialog()
                    TraceLog.logTrace("Error Creating File, Please Try Again (Same File Exist)")
                }
            }
            R.id.btn_normal -> {
                // The mute option writes under a "no_sound_" prefix, so it can sit beside a
                // speed-changed file of the same base name.
                outputFile = Dimens.createFile(context!!, "Final Videos", "no_sound_$name")
                // videoName gets the same prefixed name that was passed to Dimens.createFile.
                videoName = "no_sound_$name"
                if (outputFile != null && sourcePath != outputFile?.absolutePath) {
                    // "-c copy" copies the streams without re-encoding and "-an" drops audio, so
                    // the duration stays unchanged.
                    val cmd = arrayOf("-y", "-i", sourcePath, "-c", "copy", "-an", "" + outputFile?.absolutePath)
                    showConfirmation("Confirmation", "Do you want to mute the video?", "No", "Sure", cmd)
                    confirmationDialog.show()
                    newDuration = videoDuration
                } else {
                    showRenameDialog()
                    TraceLog.logTrace("Error Creating File, Please Try Again (Same File Exist)")
                }
            }
            R.id.btn_slo -> {
                outputFile = Dimens.createFile(context!!, "Final Videos", name)
                if (outputFile != null && sourcePath != outputFile?.absolutePath) {
                    var cmd: Array<String>? = null
                    cmd = if (TimeFormatter.Instance.getInstance().hasAudio(sourcePath)) {
                        // 1.5*PTS stretches timestamps, e.g. 2 s becomes 3 s, and the audio is
                        // slowed by the same factor.
                        arrayOf("-y", "-i", sourcePath, "-filter_complex", "[0:v]setpts=1.5*PTS[v];[0:a]atempo=1/1.5[a]", "-map", "[v]", "-map", "[a]", "" + outputFile?.absolutePath)
                    } else {
                        // Without audio only the video timestamps are stretched, so no streams are
                        // mapped.
                        arrayOf("-y", "-i", sourcePath, "-filter_complex", "setpts=1.5*PTS", "" + outputFile?.absolutePath)
                    }
                    showConfirmation("Confirmation", "Do you want to slow down the speed of video by 1.5X?", "No", "Sure", cmd)
                    confirmationDialog.show()
                    // Truncated to Int, e.g. 7 * 1.5 = 10.5 gives 10.
                    newDuration = (videoDuration * 1.5).toInt()
                } else {
                    showRenameDialog()
                    TraceLog.logTrace("Error Creating File, Please Try Again (File With Same Name Exist)")
                }
            }
            R.id.btn_double_slo -> {
                outputFile = Dimens.createFile(context!!, "Final Videos", name)
                if (outputFile != null && sourcePath != outputFile?.absolutePath) {
                    var cmd: Array<String>? = null
                    cmd = if (TimeFormatter.Instance.getInstance().hasAudio(sourcePath)) {
                        // 2*PTS doubles timestamps, e.g. 3 s becomes 6 s, and atempo=0.5 halves
                        // the audio rate to match.
                        arrayOf("-y", "-i", sourcePath, "-filter_complex", "[0:v]setpts=2*PTS[v];[0:a]atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "" + outputFile?.absolutePath)
                    } else {
                        arrayOf("-y", "-i", sourcePath, "-filter_complex", "setpts=2*PTS", "" + outputFile?.absolutePath)
                    }
                    showConfirmation("Confirmation", "Do you want to slow down the speed of video by 2X?", "No", "Sure", cmd)
                    confirmationDialog.show()
                    // Doubling, e.g. 9 gives 18.
                    newDuration = videoDuration * 2
                } else {
                    showRenameDialog()
                    TraceLog.logTrace("Error Creating File, Please Try Again (File With Same Name Exist)")
                }
            }
            else -> {
            }
        }
    }

    /**
     * Called from onExportSucceeded; onResume repeats the same steps inline for a success that
     * arrived while navigation was deferred.
     */
    private fun openNextScreen() {
        // Sends path, outputDuration and videoName under the same keys that onViewCreated reads.
        val activity = this.activity as BaseActivity
        val bundle = Bundle()
        bundle.putString("path", path)
        bundle.putInt("video_duration", outputDuration)
        bundle.putString("video_name", videoName)
        // The next screen is a new instance of this same class, added under TAG, which treats the
        // sent path as its source.
        activity.showFragment(newInstance(bundle), TAG)
    }

    private fun initHelpers() {
        // Handler() binds to the calling thread's looper; onViewCreated runs on the main thread,
        // so the progress runnable runs there too.
        mHandler = Handler()
        mRunnable = PlaybackProgressUpdater(this)
        ffMPEGInstance = FFmpegServiceController(context!!)
    }

    private fun pausePlayback() {
        // Helpers are created only when a source path exists, so this can run before or without
        // initHelpers.
        if (::mHandler.isInitialized) {
            // The progress loop is stopped before the player pauses, and the play icon comes back
            // so playback can restart.
            mHandler.removeCallbacks(mRunnable)
            video_player.pause()
            iv_play_video.visibility = View.VISIBLE
        }
    }

    /**
     * Each listener gets this fragment and uses the companion accessors. This must run after
     * initHelpers because the play listener posts mRunnable on mHandler.
     */
    private fun setListeners() {
        btn_share.setOnClickListener(ShareClickListener(this))
        btn_done.setOnClickListener(ApplySpeedClickListener(this))
        card_cancel.setOnClickListener(CancelClickListener(this))
        iv_play_video.setOnClickListener(FinalVideoPlayClickListener(this))
        player_seek_bar.setOnSeekBarChangeListener(TimeSeekListener(this))
        video_player.setOnCompletionListener(PlaybackCompletionListener(this))
        video_player.setOnClickListener(FinalVideoPauseClickListener(this))
        rg_speed.setOnCheckedChangeListener(FormatCheckedChangeListener(this))
    }

    /**
     * Turns navigation mode on with an empty title; onResume then hides the action bar.
     */
    private fun setupToolbar() {
        (activity as BaseActivity).setNavigationMode(true)
        (activity as BaseActivity).applyTitle("")
    }


    private fun setupProgressDialog() {
        progressDialog = ExportProgressDialog(this, activity!!, "Progression", "", "", "Stop", true)
        // Built once per view here; the export callbacks only show, update and dismiss this
        // instance.
        progressDialog.buildDialog()
        // Not cancelable, so a back press cannot dismiss the dialog during an export.
        progressDialog.setCancelable(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // Brings back the action bar that onResume hid, so it is visible again after this screen
        // stops.
        val actionBar = (activity as BaseActivity).supportActionBar!!
        actionBar.show()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen pauses the player and stops the progress loop.
        pausePlayback()
    }

    /**
     * Registers this fragment with FFMPEGService and finishes any success whose navigation was
     * deferred.
     */
    override fun onResume() {
        super.onResume()
        val actionBar = (activity as BaseActivity).supportActionBar!!
        actionBar.hide()
        // Registered again on every call, so service callbacks reach this instance.
        FFMPEGService.setListener(this)
        // The export finished while the screen was in the background
        if (FFMPEGService.pendingStop) {
            // Cleared first so a later resume does not open the result a second time.
            FFMPEGService.pendingStop = false
            progressDialog.dismiss()
            // Same bundle keys and TAG as openNextScreen, sending the current path, outputDuration
            // and videoName.
            val activity = this.activity as BaseActivity
            val bundle = Bundle()
            bundle.putString("path", path)
            bundle.putInt("video_duration", outputDuration)
            bundle.putString("video_name", videoName)
            activity.showFragment(FinalVideoFragment.newInstance(bundle), TAG)
        }
    }

    /**
     * Shown when the output file clashes with the source or cannot be created. The positive button
     * passes this fragment, the dialog and its text field to RenameClickListener, and the negative
     * one closes the dialog through CloseClickListener.
     */
    private fun showRenameDialog() {
        val dialogBuilder = AlertDialog.Builder(activity!!)
        val dialog = dialogBuilder.create()
        val inflater = LayoutInflater.from(context!!)
        val dialogView = inflater.inflate(R.layout.dialog_title, null)
        val et_video_title = dialogView.findViewById(R.id.et_video_title) as TextInputEditText
        val dialog_body = dialogView.findViewById(R.id.dialog_body) as TextView
        val dialog_button = dialogView.findViewById(R.id.dialog_btn_positive) as Button
        val dialog_button_negative = dialogView.findViewById(R.id.dialog_btn_negative) as Button
        dialog_body.text = "File with same name already exist. Enter New Name"
        dialog_button.setOnClickListener(RenameClickListener(this, dialog, et_video_title))
        dialog_button_negative.setOnClickListener(CloseClickListener(dialog))
        // requestFeature has to come before the dialog's content is set up, which happens on
        // show().
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(dialogView)
        // Only the two buttons can close this dialog.
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only inflates; view wiring waits for onViewCreated, when the synthetic view properties
        // such as video_player resolve against this view.
        val view = inflater.inflate(R.layout.fragment_after_change, container, false)

        return view
    }

    override fun onExportProgress(progress: Int) {
        // Progress is forwarded only while the service is kept alive and its task has not been
        // removed.
        if (FFMPEGService.keepAlive && !FFMPEGService.taskRemoved) {
            progressDialog.setProgress(progress)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the path check, so even a screen about to pop switches the toolbar.
        setupToolbar()
        // Missing keys fall back to "" and 0. An empty path leads to the pop branch below.
        if (arguments != null) {

            // Bundle.getString with a default also returns the default when the stored value is
            // null.
            sourcePath = arguments!!.getString("path", "")
            sourceVideoName = arguments!!.getString("video_name", "")
            // A missing duration gives 0, which also becomes the seek bar's max below.
            videoDuration = arguments!!.getInt("video_duration", 0)

            // The output fields start as the source values, so openNextScreen sends the source
            // video unless they are changed.
            path = sourcePath
            videoName = sourceVideoName
            outputDuration = videoDuration


        }
        // Helpers, listeners and the progress dialog are set up only in this branch. With an empty
        // path, the screen is popped and they stay uninitialized.
        if (sourcePath != "") {
            // The player only gets the path; playback waits for a tap on the play icon.
            video_player.setVideoPath(sourcePath)
            // The start label is fixed at zero; only the end label comes from formatTime.
            startTimeText = "00:00:00"
            endTimeText = TimeFormatter.Instance.getInstance().formatTime(videoDuration)
            tv_start_time.text = startTimeText
            tv_end_time.text = endTimeText
            // Seek positions use the same unit as videoDuration.
            player_seek_bar.max = videoDuration
            // Order matters: helpers come before listeners, since the play listener posts
            // mRunnable on mHandler.
            initHelpers()
            setListeners()
            setupProgressDialog()
            val activity = this.activity as BaseActivity
            // Loads the activity's ad into this screen's adView.
            activity.loadAd(adView)
        } else {
            // activity is null once the fragment is detached; the pop is then skipped, but the log
            // line still runs.
            if (activity != null)
                (activity as BaseActivity).popFragment()
            TraceLog.logTrace("No Video Found")
        }
        // The ad calls run in both branches, even when the screen is being popped.
        AdManager.getInstance().preloadInterstitial(AdManager.AdType.INTERSTITIAL_MAIN_MENU)
        // The interstitial is requested right after preloading it, on every view creation of this
        // screen.
        AdManager.getInstance().showInterstitial(AdManager.AdType.INTERSTITIAL_MAIN_MENU, "")
    }

    override fun onExportStarted() {
        // Like the other export callbacks, this acts only while FFMPEGService.keepAlive is true
        // and taskRemoved is false; otherwise the event is dropped.
        if (FFMPEGService.keepAlive && !FFMPEGService.taskRemoved) {
            // The progress dialog is shown again only if it is not already visible while the
            // export is active.
            if (!progressDialog.isShowing()) {
                progressDialog.show()
            }
        }
    }

    override fun onExportFailed() {
        if (FFMPEGService.keepAlive && !FFMPEGService.taskRemoved) {
            // Dismissed only when showing, so a failure before the dialog appeared leaves nothing
            // to close.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss()
            }
        }
    }

    override fun onExportSucceeded() {
        if (FFMPEGService.keepAlive && !FFMPEGService.taskRemoved) {
            // Cleared before navigating, so the resume path does not add the next screen a second
            // time.
            FFMPEGService.pendingStop = false
            // The progress dialog closes before the result screen is added.
            progressDialog.dismiss()
            openNextScreen()
        } else {
            // Finish the navigation once the screen is resumed
            FFMPEGService.pendingStop = true
        }
    }

    companion object {

        /**
         * simpleName gives "FinalVideoFragment", the tag every result screen is added under.
         */
        val TAG: String = FinalVideoFragment::class.java.simpleName

        // Accessors used by the listener and dialog classes of this package
        @JvmStatic fun getHandler(f: FinalVideoFragment) = f.mHandler

        /**
         * This getter, like getHandler, getProgressDialog and getFfmpeg, reads a lateinit field
         * and throws if initHelpers or setupProgressDialog has not run.
         */
        @JvmStatic fun getRunnable(f: FinalVideoFragment) = f.mRunnable

        @JvmStatic fun getProgressDialog(f: FinalVideoFragment) = f.progressDialog

        @JvmStatic fun getFfmpeg(f: FinalVideoFragment) = f.ffMPEGInstance

        @JvmStatic fun getOutputFile(f: FinalVideoFragment) = f.outputFile

        @JvmStatic fun getSourcePath(f: FinalVideoFragment) = f.sourcePath

        @JvmStatic fun getSourceVideoName(f: FinalVideoFragment) = f.sourceVideoName

        @JvmStatic fun getNewDuration(f: FinalVideoFragment) = f.newDuration

        @JvmStatic fun getPath(f: FinalVideoFragment) = f.path

        /**
         * These setters change what openNextScreen and the resume branch send on; fileName is only
         * stored and read here.
         */
        @JvmStatic fun setPath(f: FinalVideoFragment, path: String) { f.path = path }

        @JvmStatic fun getVideoName(f: FinalVideoFragment) = f.videoName

        @JvmStatic fun setVideoName(f: FinalVideoFragment, name: String) { f.videoName = name }

        @JvmStatic fun getFileName(f: FinalVideoFragment) = f.fileName

        @JvmStatic fun setFileName(f: FinalVideoFragment, name: String) { f.fileName = name }

        @JvmStatic fun getOutputDuration(f: FinalVideoFragment) = f.outputDuration

        @JvmStatic fun setOutputDuration(f: FinalVideoFragment, duration: Int) { f.outputDuration = duration }

        /**
         * Lets Java listeners call the private pause method; stopPlayback does nothing before
         * initHelpers.
         */
        @JvmStatic fun stopPlayback(f: FinalVideoFragment) = f.pausePlayback()

        /**
         * The name passed here becomes the output file name; ApplySpeedClickListener passes the
         * source name.
         */
        @JvmStatic fun applySpeed(f: FinalVideoFragment, name: String) = f.changeSpeed(name)

        /**
         * The bundle should carry "path", "video_name" and "video_duration". A missing path makes
         * the screen pop itself.
         */
        fun newInstance(bundle: Bundle): Fragment {
            val fragment: Fragment = FinalVideoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
