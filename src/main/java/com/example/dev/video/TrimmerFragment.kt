/*
 * Plays the video named in the fragment's arguments, lets the user choose a range, and turns
 * export callbacks from FFMPEGService into progress dialog updates and navigation to
 * SloMoFragment. Listener classes built in setListeners reach the private state through the
 * companion accessors and write the current path, name and duration that openResultScreen later
 * passes on. onViewCreated must run first, because it creates the handler, the controller and the
 * dialog. onResume registers this fragment as the service listener. Callbacks act on the UI only
 * while keepAlive is set and taskRemoved is not; otherwise a success is parked in pendingStop and
 * finished on the next resume.
 */
package com.example.dev.video

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.example.dev.activities.BaseActivity
import com.example.dev.ads.AdManager
import com.example.dev.ads.AdManager.AdType
import com.example.dev.common.FFmpegServiceController
import com.example.dev.common.TraceLog
import com.example.dev.custom.ProgressDialogBase
import com.example.dev.listener.ExportListener
import com.example.dev.service.FFMPEGService
import com.example.dev.util.TimeFormatter
import com.thetamobile.slowmo.video.editor.R
import kotlinx.android.synthetic.main.fragment_trimmer.*

class TrimmerFragment : Fragment(), ExportListener {

    // Built in initHelpers from the fragment's context, and handed out only through
    // getFfmpegInstance.
    private lateinit var ffMPEGInstance: FFmpegServiceController

    private lateinit var progressDialog: ProgressDialogBase

    // Both are set only when a path was supplied, so code that uses them must check isInitialized
    // first, as pauseVideo does.
    private lateinit var mHandler: Handler
    private lateinit var mRunnable: Runnable

    // Read once from the arguments in onViewCreated and never written afterwards.
    private var path: String = ""
    private var videoName: String = ""
    private var videoDuration: Int = 0

    // Mutable selection state that the listener classes write through the companion setters.
    private var startTimeText = ""
    private var durationText = ""
    private var rangeEnd = 0
    // These start equal to the source values, so if no setter changes them, the result screen
    // receives the original video.
    private var currentPath = ""
    private var currentVideoName = ""
    private var trimDuration = 0

    companion object {

        val TAG = TrimmerFragment::class.java.simpleName

        // Accessors used by the listener and dialog classes of this package
        @JvmStatic fun getHandler(f: TrimmerFragment) = f.mHandler

        @JvmStatic fun getRunnable(f: TrimmerFragment) = f.mRunnable

        @JvmStatic fun getProgressDialog(f: TrimmerFragment) = f.progressDialog

        @JvmStatic fun getFfmpegInstance(f: TrimmerFragment) = f.ffMPEGInstance

        @JvmStatic fun getPath(f: TrimmerFragment) = f.path

        @JvmStatic fun getVideoName(f: TrimmerFragment) = f.videoName

        @JvmStatic fun getVideoDuration(f: TrimmerFragment) = f.videoDuration

        @JvmStatic fun getStartTimeText(f: TrimmerFragment) = f.startTimeText

        @JvmStatic fun setStartTimeText(f: TrimmerFragment, text: String) { f.startTimeText = text }

        @JvmStatic fun getDurationText(f: TrimmerFragment) = f.durationText

        @JvmStatic fun setDurationText(f: TrimmerFragment, text: String) { f.durationText = text }

        @JvmStatic fun getRangeEnd(f: TrimmerFragment) = f.rangeEnd

        @JvmStatic fun setRangeEnd(f: TrimmerFragment, rangeEnd: Int) { f.rangeEnd = rangeEnd }

        @JvmStatic fun getCurrentPath(f: TrimmerFragment) = f.currentPath

        @JvmStatic fun setCurrentPath(f: TrimmerFragment, path: String) { f.currentPath = path }

        @JvmStatic fun getCurrentVideoName(f: TrimmerFragment) = f.currentVideoName

        @JvmStatic fun setCurrentVideoName(f: TrimmerFragment, name: String) { f.currentVideoName = name }

        @JvmStatic fun getTrimDuration(f: TrimmerFragment) = f.trimDuration

        @JvmStatic fun setTrimDuration(f: TrimmerFragment, duration: Int) { f.trimDuration = duration }

        @JvmStatic fun pausePlayback(f: TrimmerFragment) = f.pauseVideo()

        @JvmStatic fun startTrimming(f: TrimmerFragment) = f.openResultScreen()

        /**
         * The bundle should carry the "path", "video_name" and "video_duration" keys that
         * onViewCreated reads.
         */
        fun newInstance(bundle: Bundle): Fragment {
            val fragment = TrimmerFragment()
            fragment.arguments = bundle
            return fragment
        }

        fun getTag(): String {
            return TAG
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Stops the progress runnable and the player whenever the fragment leaves the foreground.
        pauseVideo()
    }

    override fun onResume() {
        super.onResume()

        FFMPEGService.setListener(this)

        // Finishes a hand-off that onExportSucceeded deferred by setting pendingStop. The flag is cleared
        // first so the result screen opens only once.
        if (FFMPEGService.pendingStop) {
            // Cleared before opening the screen so that a second resume cannot open it again.
            FFMPEGService.pendingStop = false

            progressDialog.dismiss()
            openResultScreen()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_trimmer, container, false)
    }

    override fun onExportProgress(progress: Int) {
        // Progress is dropped while the service is not kept alive or its task was removed.
        if (FFMPEGService.keepAlive && FFMPEGService.taskRemoved.not()) {
            progressDialog.setProgress(progress)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()

        // When there are no arguments, the defaults stay in place and the else branch below pops
        // this fragment.
        arguments?.apply {
            path = getString("path", "")
            videoName = getString("video_name", "")
            videoDuration = getInt("video_duration", 0)

            currentVideoName = videoName
            currentPath = path

            trimDuration = videoDuration
        }

        if (path != "") {
            video_player.setVideoPath(path)
            range_seek_bar.setVideoPath(path)

            // The range first covers the whole clip, so a videoDuration of 9000 gives rangeEnd
            // 9000, a seek bar max of 9000, and 9000 formatted as the end label.
            rangeEnd = videoDuration

            startTimeText = "00:00:00"
            durationText = TimeFormatter.Instance.getInstance().formatTime(videoDuration)

            tv_start_time.text = startTimeText
            tv_range_start_time.text = startTimeText
            tv_range_end_time.text = durationText
            tv_end_time.text = durationText

            player_seek_bar.max = videoDuration

            // Helpers, listeners and the dialog exist only on this branch, which is why later
            // lifecycle code depends on a path having been given.
            initHelpers()
            setListeners()

            createProgressDialog()

            val baseActivity = (activity as BaseActivity)
            baseActivity.loadAd(adView)
        } else {
            TraceLog.logTrace("No Video Found")
            activity?.apply {
                (this as BaseActivity).popFragment()
            }
        }

        // show Ad
        AdManager.getInstance().preloadInterstitial(AdType.INTERSTITIAL_MAIN_MENU)
        // Runs on both branches, including the one where the fragment has just been popped.
        AdManager.getInstance().showInterstitial(AdType.INTERSTITIAL_MAIN_MENU,"")
    }

    override fun onExportStarted() {
        if (FFMPEGService.keepAlive && FFMPEGService.taskRemoved.not()) {
            if (progressDialog.isShowing().not()) {
                progressDialog.show()
            }
        }
    }

    override fun onExportFailed() {
        if (FFMPEGService.keepAlive && FFMPEGService.taskRemoved.not()) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss()
            }
        }
    }

    override fun onExportSucceeded() {
        if (FFMPEGService.keepAlive && FFMPEGService.taskRemoved.not()) {
            // With the UI available, the result screen opens at once. Otherwise pendingStop
            // records the success, and onResume dismisses the dialog and navigates later.
            FFMPEGService.pendingStop = false

            progressDialog.dismiss()
            openResultScreen()
        } else {
            FFMPEGService.pendingStop = true
        }
    }

    // Sends the current* fields, which may have been changed by trimming, rather than the original
    // path, name and duration.
    private fun openResultScreen() {
        with(activity as BaseActivity) {
            val args = Bundle()
            args.putString("path", currentPath)
            args.putString("video_name", currentVideoName)
            args.putInt("video_duration", trimDuration)
            showFragment(SloMoFragment.newInstance(args), SloMoFragment.TAG)
        }
    }

    private fun initHelpers() {
        // The no-argument Handler binds to the looper of the thread running onViewCreated, so
        // posted runnables run on that thread.
        mHandler = Handler()
        mRunnable = TrimProgressUpdater(this)

        ffMPEGInstance = FFmpegServiceController(context!!)
    }

    private fun pauseVideo() {
        // pauseVideo is called from onPause even when onViewCreated popped the fragment without
        // creating the helpers.
        if (::mHandler.isInitialized) {
            mHandler.removeCallbacks(mRunnable)
            video_player.pause()
            iv_play_video.visibility = View.VISIBLE
        }
    }

    private fun setListeners() {
        btn_trim.setOnClickListener(TrimClickListener(this))
        btn_skip.setOnClickListener(SkipClickListener(this))
        iv_play_video.setOnClickListener(PlayVideoClickListener(this))
        player_seek_bar.setOnSeekBarChangeListener(TrimSeekListener(this))
        range_seek_bar.setDelegate(CutTimelineListener(this))
        video_player.setOnCompletionListener(TrimPlaybackCompletionListener(this))
        video_player.setOnClickListener(TrimmerPauseClickListener(this))
    }

    private fun setupToolbar() {
        (activity as BaseActivity).setNavigationMode(true)
        (activity as BaseActivity).applyTitle("Trimmer")
    }

    private fun createProgressDialog() {
        progressDialog =
            CutProgressDialog(this, activity!!, "Progression", "", "", "Stop", true)
        progressDialog.buildDialog()
        // The dialog cannot be cancelled by the user; it closes only through the dismiss calls in
        // the export callbacks and onResume.
        progressDialog.setCancelable(false)
    }

}
