/*
 * Plays the video named in the fragment arguments, wires its playback and edit controls to
 * separate listener and dialog classes, and shows results from FFMPEGService exports. Those
 * classes reach the fragment's private fields through the companion accessors, so all of them
 * share this one set of state. onViewCreated reads the arguments and must run initHelpers and
 * setupProgressDialog before any listener or export callback touches handler, progressRunnable,
 * ffmpegController or progressDialog. An export that finishes while the fragment is detached, or
 * while FFMPEGService.taskRemoved is set, is marked as pending and applied later in onResume.
 */
package com.example.dev.video

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.example.dev.activities.BaseActivity
import com.example.dev.common.FFmpegServiceController
import com.example.dev.common.TraceLog
import com.example.dev.custom.ConfirmDialog
import com.example.dev.custom.ProgressDialogBase
import com.example.dev.listener.ExportListener
import com.example.dev.service.FFMPEGService
import com.example.dev.util.TimeFormatter
import com.thetamobile.slowmo.video.editor.R
import kotlinx.android.synthetic.main.fragment_final_video.*
import java.io.File

/**
 * Final-video screen. It plays the clip named by the "path" argument and shows the FFMPEGService
 * result when it finishes. The progress dialog is driven through the ExportListener methods.
 */
class FinalVideoFragment2 : Fragment(), ExportListener {
    
    /**
     * Labels for the two ends of the seek bar; the start label is always "00:00:00" and the end
     * label is formatted from currentDuration.
     */
    private var endTimeText: String = ""
    private var startTimeText: String = ""
    private var path: String = ""
    /**
     * Assigned only through the setVideoFile accessor; it is read in onExportSucceeded and
     * onResume, and only onResume checks that it has been set.
     */
    private lateinit var videoFile: File
    private var videoName: String = ""
    /**
     * savedVideoName and savedPath start as copies of videoName and path and change only through
     * their setters.
     */
    private var savedVideoName: String = ""
    /**
     * currentDuration is the length shown now. totalDuration starts equal to it, and
     * serviceDuration is copied into currentDuration when an export result is applied.
     */
    private var currentDuration: Int = 0
    private var totalDuration: Int = 0
    private var serviceDuration: Int = 0
    private var savedPath: String = ""
    /**
     * These lateinit helpers are assigned only when path is non-empty (confirmationDialog only in
     * showConfirmationDialog); reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var progressDialog: ProgressDialogBase
    private lateinit var confirmationDialog: ConfirmDialog
    private lateinit var ffmpegController: FFmpegServiceController
    private lateinit var handler: Handler
    private lateinit var progressRunnable: Runnable

    companion object {
        private val TAG = FinalVideoFragment2::class.java.simpleName

        // Accessors used by the listener and dialog classes of this package
        @JvmStatic fun getHandler(f: FinalVideoFragment2) = f.handler

        @JvmStatic fun getProgressRunnable(f: FinalVideoFragment2) = f.progressRunnable

        @JvmStatic fun getProgressDialog(f: FinalVideoFragment2) = f.progressDialog

        @JvmStatic fun getConfirmationDialog(f: FinalVideoFragment2) = f.confirmationDialog

        @JvmStatic fun getFFmpegController(f: FinalVideoFragment2) = f.ffmpegController

        @JvmStatic fun getPath(f: FinalVideoFragment2) = f.path

        @JvmStatic fun getVideoName(f: FinalVideoFragment2) = f.videoName

        @JvmStatic fun getVideoFile(f: FinalVideoFragment2) = f.videoFile

        @JvmStatic fun setVideoFile(f: FinalVideoFragment2, file: File) { f.videoFile = file }

        @JvmStatic fun getSavedVideoName(f: FinalVideoFragment2) = f.savedVideoName

        @JvmStatic fun setSavedVideoName(f: FinalVideoFragment2, name: String) { f.savedVideoName = name }

        @JvmStatic fun getSavedPath(f: FinalVideoFragment2) = f.savedPath

        @JvmStatic fun setSavedPath(f: FinalVideoFragment2, path: String) { f.savedPath = path }

        @JvmStatic fun getCurrentDuration(f: FinalVideoFragment2) = f.currentDuration

        @JvmStatic fun getTotalDuration(f: FinalVideoFragment2) = f.totalDuration

        @JvmStatic fun setTotalDuration(f: FinalVideoFragment2, duration: Int) { f.totalDuration = duration }

        @JvmStatic fun getServiceDuration(f: FinalVideoFragment2) = f.serviceDuration

        @JvmStatic fun setServiceDuration(f: FinalVideoFragment2, duration: Int) { f.serviceDuration = duration }

        /**
         * Lets other classes pause playback; pauseVideo itself returns early if handler was never
         * set.
         */
        @JvmStatic fun pauseVideoFor(f: FinalVideoFragment2) = f.pauseVideo()

        @JvmStatic fun applyBundle(f: FinalVideoFragment2, bundle: Bundle) = f.handleBundle(bundle)

        /**
         * Each call builds a new dialog and replaces confirmationDialog.
         */
        @JvmStatic fun showConfirmationDialogFor(f: FinalVideoFragment2, title: String, message: String, negativeText: String, positiveText: String, extraParams: Array<String>) = f.showConfirmationDialog(title, message, negativeText, positiveText, extraParams)
        
        /**
         * The bundle should carry "path", "video_name" and "video_duration", which are read in
         * onViewCreated.
         */
        fun newInstance(arguments: Bundle): Fragment {
            val fragment = FinalVideoFragment2()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_final_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupActivity()
        
        // Missing keys fall back to "" and 0; a duration of 0 gives a seek bar whose max is 0.
        arguments?.let {
            path = it.getString("path", "")
            videoName = it.getString("video_name", "")
            currentDuration = it.getInt("video_duration", 0)
            savedPath = path
            savedVideoName = videoName
            totalDuration = currentDuration
        }
        
        // With an empty path the host pops this fragment and none of the helpers are created.
        if (path != "") {
            video_player.setVideoPath(path)
            startTimeText = "00:00:00"
            endTimeText = TimeFormatter.Instance.getInstance().formatTime(currentDuration)
            tv_start_time.text = startTimeText
            tv_end_time.text = endTimeText
            // The seek bar max equals the duration, so seek position and playback position use the
            // same units.
            player_seek_bar.max = currentDuration
            // The helpers and the progress dialog are created before the listeners, so the objects
            // that clicks and export callbacks reach through the accessors already exist.
            initHelpers()
            setupListeners()
            setupProgressDialog()
            (activity as BaseActivity).loadAd(adView)
            
            // A name such as "clip_no_sound.mp4" leaves the mute button selected and disabled; any
            // other name leaves it enabled and unselected.
            if (videoName.contains("no_sound")) {
                btn_audio_off.isEnabled = false
                btn_audio_off.isSelected = true
            } else {
                btn_audio_off.isEnabled = true
                btn_audio_off.isSelected = false
            }
        } else {
            activity?.let {
                (it as BaseActivity).popFragment()
            }
            TraceLog.logTrace("No Video Found")
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The host's menu may hold no share item.
        menu.findItem(R.id.action_share)?.isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Other menu items go to super. The share branch shares path, not savedPath.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_share) {
            return super.onOptionsItemSelected(item)
        }
        
        val file = File(path)
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context!!, "${context!!.packageName}.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        
        ShareCompat.IntentBuilder.from(activity!!)
                .setStream(uri)
                .setType("video/mp4")
                .setChooserTitle("Share video...")
                .startChooser()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment receives no onPrepareOptionsMenu or onOptionsItemSelected
        // calls.
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onExportProgress(progress: Int) {
        // Export callbacks can arrive while the fragment is detached; the dialog update is skipped
        // then.
        if (activity != null) {
            progressDialog.setProgress(progress)
        }
    }

    override fun onExportStarted() {
        if (activity != null) {
            progressDialog.show()
        }
    }

    override fun onExportFailed() {
        if (activity != null) {
            progressDialog.dismiss()
        }
    }

    override fun onExportSucceeded() {
        // When detached, or when FFMPEGService.taskRemoved is set, the result is not shown now;
        // pendingStop makes onResume apply it later.
        if (activity == null || FFMPEGService.taskRemoved) {
            FFMPEGService.pendingStop = true
            return
        }
        
        FFMPEGService.pendingStop = false
        video_player.setVideoPath(videoFile.absolutePath)
        // The new length comes from serviceDuration, which other classes set before the export
        // finishes.
        currentDuration = serviceDuration
        tv_end_time.text = TimeFormatter.Instance.getInstance().formatTime(currentDuration)
        player_seek_bar.max = currentDuration
        
        if (progressDialog.isShowing()) {
            progressDialog.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // The service listener is registered again on each resume, so callbacks reach the current
        // instance.
        FFMPEGService.setListener(this)
        
        // This applies a result that was deferred in onExportSucceeded. videoFile must already be set, or
        // absolutePath would throw.
        if (FFMPEGService.pendingStop && FFMPEGService.running && ::videoFile.isInitialized) {
            FFMPEGService.pendingStop = false
            // Unlike onExportSucceeded, this deferred path also hides the progress bar and sets
            // the title to "Done" before dismissing.
            progressDialog.getProgressView()?.visibility = View.GONE
            progressDialog.getTitleView()?.text = "Done"
            video_player.setVideoPath(videoFile.absolutePath)
            currentDuration = serviceDuration
            tv_end_time.text = TimeFormatter.Instance.getInstance().formatTime(currentDuration)
            player_seek_bar.max = currentDuration
            
            if (progressDialog.isShowing()) {
                progressDialog.dismiss()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback and progress updates stop whenever the fragment leaves the foreground.
        pauseVideo()
    }

    private fun initHelpers() {
        // The no-argument Handler uses the current thread's Looper; here that is the main thread,
        // because this runs from onViewCreated.
        handler = Handler()
        progressRunnable = ProgressUpdater(this)
        ffmpegController = FFmpegServiceController(context!!)
    }

    private fun pauseVideo() {
        if (!::handler.isInitialized) return
        // Removing the runnable stops pending progress updates while the video is paused.
        handler.removeCallbacks(progressRunnable)
        video_player.pause()
        iv_play_video.visibility = View.VISIBLE
    }

    private fun setupListeners() {
        // Each listener receives this fragment and works on it through the companion accessors.
        btn_share.setOnClickListener(ShareListener(this))
        btn_done.setOnClickListener(DoneClickListener(this))
        btn_fast.setOnClickListener(FastSpeedListener(this))
        btn_slow_mo.setOnClickListener(SlowSpeedListener(this))
        btn_audio_off.setOnClickListener(MuteListener(this))
        iv_play_video.setOnClickListener(PlayListener(this))
        player_seek_bar.setOnSeekBarChangeListener(SeekBarListener2(this))
        video_player.setOnCompletionListener(PlaybackCompletionListener2(this))
    }

    private fun setupActivity() {
        (activity as BaseActivity).setNavigationMode(true)
        (activity as BaseActivity).applyTitle("Final Video")
    }

    private fun setupProgressDialog() {
        // The dialog receives this fragment as its first argument.
        progressDialog = ExportProgressDialog2(this, activity!!, "Progression", "", "", "Stop", true)
        progressDialog.buildDialog()
        // Back presses and outside touches do not close the dialog; it closes through the dismiss
        // calls in the export callbacks.
        progressDialog.setCancelable(false)
    }

    private fun showConfirmationDialog(title: String, message: String, negativeText: String, positiveText: String, extraParams: Array<String>) {
        // The title, message and button texts are passed twice, once in each position that this
        // constructor takes.
        confirmationDialog = ConfirmMuteDialog(this, extraParams, title, message, negativeText, positiveText, activity!!, title, message, negativeText, positiveText, false)
        confirmationDialog.buildDialog()
    }

    /**
     * The host adds a FinalVideoFragment, a different class from this one, built from the given
     * bundle.
     */
    private fun handleBundle(bundle: Bundle) {
        (activity as BaseActivity).addFragment(FinalVideoFragment.newInstance(bundle))
    }
}
