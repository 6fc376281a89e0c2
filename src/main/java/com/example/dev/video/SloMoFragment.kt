/*
 * Lets the user pick a time range of a video and exports a copy in which that range plays at half
 * speed, with FFmpeg run through a service. onViewCreated reads the source path, name and duration
 * from the arguments and fills the time labels. It also wires the listener classes of this
 * package, which reach fragment state through the companion accessors. createSlowMoVideo, reached
 * through processSlowMo, builds a filter graph chosen by where the range sits and hands it to
 * FFmpegServiceController as an ExportTask. The service reports back through the ExportListener
 * callbacks, which drive the progress dialog and open FinalVideoFragment with the output's path,
 * duration and name.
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
import androidx.fragment.app.Fragment
import com.example.dev.activities.BaseActivity
import com.example.dev.custom.ProgressDialogBase
import com.example.dev.common.FFmpegServiceController
import com.example.dev.common.TraceLog
import com.example.dev.listener.ExportListener
import com.example.dev.task.ExportTask
import com.example.dev.task.VideoItem
import com.example.dev.util.Dimens
import com.example.dev.util.TimeFormatter
import com.example.dev.service.FFMPEGService
import com.google.android.material.textfield.TextInputEditText
import com.thetamobile.slowmo.video.editor.R
import kotlinx.android.synthetic.main.fragment_slo_mo.*

class SloMoFragment : Fragment(), ExportListener {

	// Path of the video being edited, read from the "path" argument; if it stays empty,
	// onViewCreated pops the fragment.
	private var sourcePath = ""
	// Where the finished export is written; it starts as sourcePath and is replaced only once
	// createSlowMoVideo has a non-empty command list.
	private var outputPath = ""
	internal var videoName = ""
	internal var outputName = ""
	internal var pendingPath = ""
	// Range bounds as formatted time text; createSlowMoVideo compares them with "00:00:00" and
	// with formatTime(videoDuration) to tell whether the range touches the start or the end of the
	// video.
	internal var startTimeText = ""
	internal var endTimeText = ""
	// Length of the source in milliseconds, as the whole-seconds division in createSlowMoVideo
	// assumes.
	internal var videoDuration = 0
	internal var rangeDuration = 0
	// Expected output length handed to the export task; onViewCreated sets it to twice
	// rangeDuration, and the listener classes can change both through the companion setters.
	internal var slowedDuration = 0
	private var outputDuration = 0
	// Set together in initComponents; pausePlayback checks handler's initialization before
	// touching it or updateRunnable.
	internal lateinit var handler: Handler
	internal lateinit var updateRunnable: Runnable
	// Built by createProgressDialog, which onViewCreated calls only when a source path was given.
	internal lateinit var progressDialog: ProgressDialogBase
	internal lateinit var ffmpeg: FFmpegServiceController

	// Opens FinalVideoFragment for the finished export, passing output path, duration and name
	// under the same keys onViewCreated reads from its own arguments.
	private fun openResultScreen() {
		val baseActivity = activity as BaseActivity
		val args = Bundle()
		args.putString("path", outputPath)
		args.putInt("video_duration", outputDuration)
		args.putString("video_name", outputName)
		baseActivity.showFragment(FinalVideoFragment.newInstance(args), FinalVideoFragment.TAG)
	}

	// Slows the chosen range of the source to half speed, keeps the rest at normal speed, and
	// starts the export; fileName becomes the output file's name in "Slo Mo Videos".
	internal fun createSlowMoVideo(fileName: String) {
		val outputFile = Dimens.createFile(context!!, "Slo Mo Videos", fileName)
		// A null file, or one at the source's own path, is refused and only logged, so the source
		// is never written over.
		if (outputFile != null && sourcePath != outputFile.absolutePath) {
			// Removes an earlier output of the same name; the -y flag also tells FFmpeg to
			// overwrite.
			if (outputFile.exists()) outputFile.delete()

			// Range ends in seconds: progress times videoDuration, divided by 1000f. A progress of
			// 0.25 on a 20000 ms video gives 5.0.
			val startTime: Float = range_seek_bar.leftProgress * videoDuration / 1000f
			val endTime: Float = range_seek_bar.rightProgress * videoDuration / 1000f
			val durationTime: Float = endTime - startTime
			// whole seconds, integer division
			val vDuration: Int = videoDuration / 1000

			// Ranges of 5 seconds or less, or with equal start and end text, get no command.
			// Otherwise one of four cases is chosen by whether the range starts at 00:00:00 and
			// whether it ends at the full duration. In each case setpts=PTS/0.5 doubles video
			// timestamps and atempo=0.5 halves the audio tempo, so the range plays at half speed.
			// concat then joins the parts in time order.
			val commands: Array<String> = if (startTimeText != endTimeText && durationTime > 5) {
				// Range starts at the beginning but stops early: the slowed head is followed by
				// the unchanged tail from endTime to vDuration.
				if (startTimeText == "00:00:00" && endTimeText != TimeFormatter.Instance.getInstance().formatTime(videoDuration)) {
					// eof holds hasAudio's result. When true, the graph also cuts and slows the
					// audio and maps both outputs. Otherwise only video is mapped, since a [0:a]
					// reference needs an audio stream.
					val eof = TimeFormatter.Instance.getInstance().hasAudio(sourcePath)
					if (eof) {
						arrayOf("-y", "-i", sourcePath,
								"-filter_complex",
								"[0:v]trim=$startTime:$endTime,setpts=PTS-STARTPTS[v1];" +
										"[0:v]trim=$endTime:$vDuration,setpts=PTS-STARTPTS[v2];" +
										"[0:a]atrim=$startTime:$endTime,asetpts=PTS-STARTPTS[a1];" +
										"[0:a]atrim=$endTime:$vDuration,asetpts=PTS-STARTPTS[a2];" +
										"[v1]setpts=PTS/0.5[slowv];" +
										"[a1]atempo=0.5[slowa];" +
										"[slowv][slowa][v2][a2]concat=n=2:v=1:a=1[v3][a3]",
								"-map", "[v3]", "-map", "[a3]",
								"" + outputFile.absolutePath)
					} else {
						// Same split without audio, so concat has v=1 and no audio parts.
						arrayOf("-y", "-i", sourcePath,
								"-filter_complex",
								"[0:v]trim=$startTime:$endTime," +
										"setpts=PTS-STARTPTS[v1];" +
										"[0:v]trim=$endTime:$vDuration," +
										"setpts=PTS-STARTPTS[v2];" +
										"[v1]setpts=PTS/0.5[slowv];" +
										"[slowv][v2]concat=n=2:v=1[v3]",
								"-map", "[v3]",
								"" + outputFile.absolutePath)
					}
				} else if (startTimeText == "00:00:00" && endTimeText == TimeFormatter.Instance.getInstance().formatTime(videoDuration)) {
					// Range covers the whole video, so no trim is needed and the full streams are
					// slowed; a 10 s clip becomes 20 s.
					val eof = TimeFormatter.Instance.getInstance().hasAudio(sourcePath)
					if (eof) {
						arrayOf("-y", "-i", sourcePath, "-filter_complex",
								"[0:v]setpts=PTS/0.5[v];" +
										"[0:a]atempo=0.5[a]", "-map", "[v]", "-map", "[a]",
								"" + outputFile.absolutePath)
					} else {
						arrayOf("-y", "-i", sourcePath, "-filter_complex",
								"[0:v]setpts=PTS/0.5[v]", "-map", "[v]",
								"" + outputFile.absolutePath)
					}
				} else if (startTimeText != "00:00:00" && endTimeText == TimeFormatter.Instance.getInstance().formatTime(videoDuration)) {
					// Range runs from startTime to the end: a normal-speed head from 0 to
					// startTime, then the slowed rest.
					val eof = TimeFormatter.Instance.getInstance().hasAudio(sourcePath)
					if (eof) {
						arrayOf("-y", "-i", sourcePath,
								"-filter_complex",
								"[0:v]trim=0:$startTime," +
										"setpts=PTS-STARTPTS[v1];" +
										"[0:v]trim=$startTime:$endTime,setpts=PTS-STARTPTS[v2];" +
										"[0:a]atrim=0:$startTime,asetpts=PTS-STARTPTS[a1];" +
										"[0:a]atrim=$startTime:$vDuration,asetpts=PTS-STARTPTS[a2];" +
										"[v2]setpts=PTS/0.5[slowv];" +
										"[a2]atempo=0.5[slowa];" +
										"[v1][a1][slowv][slowa]concat=n=2:v=1:a=1[v3][a3]",
								"-map", "[v3]", "-map", "[a3]",
								"" + outputFile.absolutePath)
					} else {
						arrayOf("-y", "-i", sourcePath,
								"-filter_complex",
								"[0:v]trim=0:$startTime," +
										"setpts=PTS-STARTPTS[v1];" +
										"[0:v]trim=$startTime:$vDuration,setpts=PTS-STARTPTS[v2];" +
										"[v2]setpts=PTS/0.5[slowv];" + "[v1][slowv]concat=n=2:v=1[v3]",
								"-map", "[v3]",
								"" + outputFile.absolutePath)
					}
				} else if (startTimeText != "00:00:00" && endTimeText != TimeFormatter.Instance.getInstance().formatTime(videoDuration)) {
					// Range lies inside the video: a normal head, a slowed middle and a normal
					// tail, joined with concat n=3.
					val eof = TimeFormatter.Instance.getInstance().hasAudio(sourcePath)
					if (eof) {
						arrayOf("-y", "-i", sourcePath,
								"-filter_complex",
								"[0:v]trim=0:$startTime,setpts=PTS-STARTPTS[v1];" +
										"[0:v]trim=$startTime:$endTime,setpts=PTS-STARTPTS[v2];" +
										"[0:v]trim=$endTime:$vDuration,setpts=PTS-STARTPTS[v3];" +
										"[0:a]atrim=0:$startTime,asetpts=PTS-STARTPTS[a1];" +
										"[0:a]atrim=$startTime:$endTime,asetpts=PTS-STARTPTS[a2];" +
										"[0:a]atrim=$endTime:$vDuration,asetpts=PTS-STARTPTS[a3];" +
										"[v2]setpts=PTS/0.5[slowv];" +
										"[a2]atempo=0.5[slowa];" +
										"[v1][a1][slowv][slowa][v3][a3]concat=n=3:v=1:a=1[v4][a4]",
								"-map", "[v4]", "-map", "[a4]",
								"" + outputFile.absolutePath)
					} else {
						arrayOf("-y", "-i", sourcePath,
								"-filter_complex",
								"[0:v]trim=0:$startTime,setpts=PTS-STARTPTS[v1];" +
										"[0:v]trim=$startTime:$endTime,setpts=PTS-STARTPTS[v2];" +
										"[0:v]trim=$endTime:$vDuration,setpts=PTS-STARTPTS[v3];" +
										"[v2]setpts=PTS/0.5[slowv];" +
										"[v1][slowv][v3]concat=n=3:v=1[v4]",
								"-map", "[v4]",
								"" + outputFile.absolutePath)
					}
				} else {
					emptyArray()
				}
			} else {
				// Too short or empty ranges end here with an empty command list, so no task
				// starts.
				TraceLog.logTrace("Minimum videoDurationMillis for trim should be 5 seconds")
				emptyArray()
			}
			// Output name, path and duration are recorded only for a real task, since
			// openResultScreen reads them when the export succeeds.
			if (!commands.isEmpty()) {
				outputName = fileName
				outputPath = outputFile.absolutePath
				outputDuration = slowedDuration
				// The VideoItem carries the same name, path and duration as the task; its third
				// argument is left empty.
				val task = ExportTask("Slowing", commands, outputDuration,
						VideoItem(fileName, outputPath, "", outputDuration))
				ffmpeg.startTask(task)
			}
		} else TraceLog.logTrace("Error Creating File, Please Try Again (Same File Exist)")
	}

	// Handler() binds to the calling thread's looper, here the main thread, since onViewCreated
	// calls this.
	private fun initComponents() {
		handler = Handler()
		updateRunnable = PlayerProgressRunnable(this)
		ffmpeg = FFmpegServiceController(context!!)
	}

	// Stops the progress updates and the player and shows the play icon again. The check matters
	// because onPause can run after onViewCreated found no source and never called initComponents.
	internal fun pausePlayback() {
		if (::handler.isInitialized) {
			handler.removeCallbacks(updateRunnable)
			video_player.pause()
			iv_play_video.visibility = View.VISIBLE
		}
	}

	// Each listener receives this fragment and works on it through the companion accessors.
	private fun setupListeners() {
		btn_slo_mo.setOnClickListener(ExportSlowMoClickListener(this))
		btn_back.setOnClickListener(BackClickListener(this))
		iv_play_video.setOnClickListener(StartPlaybackClickListener(this))
		player_seek_bar.setOnSeekBarChangeListener(SeekBarListener(this))
		range_seek_bar.setDelegate(SloMoTimelineListener(this))
		video_player.setOnCompletionListener(ResetPlayerCompletionListener(this))
		video_player.setOnClickListener(SloMoPauseClickListener(this))
	}

	private fun setupActionBar() {
		(activity as BaseActivity).setNavigationMode(true)
		(activity as BaseActivity).applyTitle("Slo-Mo")
	}

	// Made non-cancelable so a back press cannot hide it mid-export; the export callbacks show and
	// dismiss it.
	private fun createProgressDialog() {
		progressDialog = SloMoProgressDialog(this, activity!!,
				"Progression", "", "", "Stop", true)
		progressDialog.buildDialog()
		progressDialog.setCancelable(false)
	}

	// Asks for the output title in a custom dialog; the confirm listener gets the dialog and the
	// text field, while cancel only dismisses.
	internal fun showTitleDialog() {
		val alertDialog = AlertDialog.Builder(activity!!).create()
		val inflater = LayoutInflater.from(context!!)
		val customLayout = inflater.inflate(R.layout.dialog_title, null)
		val videoTitle = customLayout.findViewById<TextInputEditText>(R.id.et_video_title)
		val confirm = customLayout.findViewById<Button>(R.id.dialog_btn_positive)
		val cancel = customLayout.findViewById<Button>(R.id.dialog_btn_negative)
		confirm.setOnClickListener(RenameConfirmClickListener(this, alertDialog, videoTitle))
		cancel.setOnClickListener(DismissClickListener(alertDialog))
		// requestFeature has to come before show adds the content; the transparent background
		// leaves the custom layout's own look.
		alertDialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
		alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
		alertDialog.setView(customLayout)
		// Non-cancelable, so only the two buttons close it.
		alertDialog.setCancelable(false)
		alertDialog.show()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
			= inflater.inflate(R.layout.fragment_slo_mo, container,false)

	// Values are read and labels filled before initComponents and setupListeners, since the
	// listeners read these fields; the progress dialog exists before any click can start an
	// export.
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupActionBar()
		if (arguments != null) {
			sourcePath = arguments!!.getString("path", "")
			videoName = arguments!!.getString("video_name", "")
			videoDuration = arguments!!.getInt("video_duration", 0)
			outputName = videoName
			outputPath = sourcePath
			outputDuration = videoDuration
		}
		// An empty path means no usable argument; the fragment then logs this and removes itself.
		if (sourcePath != "") {
			video_player.setVideoPath(sourcePath)
			range_seek_bar.setVideoPath(sourcePath)
			rangeDuration = videoDuration
			// The initial range is the whole video, so the output is twice as long: 10000 ms
			// becomes 20000.
			slowedDuration = rangeDuration * 2
			startTimeText = "00:00:00"
			endTimeText = TimeFormatter.Instance.getInstance().formatTime(videoDuration)
			tv_start_time.text = startTimeText
			tv_range_start_time.text = startTimeText
			tv_range_end_time.text = endTimeText
			tv_end_time.text = endTimeText
			// The player seek bar works in the same milliseconds as videoDuration.
			player_seek_bar.max = videoDuration
			initComponents()
			setupListeners()
			createProgressDialog()
			(activity as BaseActivity).loadAd(adView)
		} else {
			TraceLog.logTrace("No Video Found")
			if (activity != null) (activity as BaseActivity).popFragment()
		}
	}

	override fun onResume() {
		super.onResume()
		// Registers this fragment for the service's callbacks each time it returns to the
		// foreground.
		FFMPEGService.setListener(this)
		// Completes a finish that onExportSucceeded deferred while the service was not kept alive or its task
		// was removed.
		if (FFMPEGService.pendingStop) {
			FFMPEGService.pendingStop = false
			progressDialog.dismiss()
			openResultScreen()
		}
	}

	override fun onPause() {
		super.onPause()
		// Playback stops whenever the fragment leaves the foreground.
		pausePlayback()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onExportFailed() {
		// Each callback acts only while the service is kept alive and its task was not removed.
		if (FFMPEGService.keepAlive && !FFMPEGService.taskRemoved) if (progressDialog.isShowing()) progressDialog.dismiss()
	}

	override fun onExportProgress(percent: Int) {
		if (FFMPEGService.keepAlive && !FFMPEGService.taskRemoved) progressDialog.setProgress(percent)
	}

	// Shows the dialog only if it is hidden, so repeated start callbacks do not show it twice.
	override fun onExportStarted() {
		if (FFMPEGService.keepAlive && !FFMPEGService.taskRemoved) if (!progressDialog.isShowing()) progressDialog.show()
	}

	// When the guard fails, the result screen is not opened now; pendingStop is set so onResume
	// opens it later.
	override fun onExportSucceeded() {
		if (FFMPEGService.keepAlive && !FFMPEGService.taskRemoved) {
			// Clearing the flag keeps onResume from opening the result screen a second time.
			FFMPEGService.pendingStop = false
			progressDialog.dismiss()
			openResultScreen()
		}
		else FFMPEGService.pendingStop = true
	}

	companion object {

		val TAG = SloMoFragment::class.java.simpleName

		// Accessors used by the listener and dialog classes of this package
		@JvmStatic fun getHandler(f: SloMoFragment) = f.handler

		@JvmStatic fun getUpdateRunnable(f: SloMoFragment) = f.updateRunnable

		@JvmStatic fun getProgressDialog(f: SloMoFragment) = f.progressDialog

		@JvmStatic fun getFfmpeg(f: SloMoFragment) = f.ffmpeg

		@JvmStatic fun getVideoName(f: SloMoFragment) = f.videoName

		@JvmStatic fun setOutputName(f: SloMoFragment, name: String) { f.outputName = name }

		@JvmStatic fun getPendingPath(f: SloMoFragment) = f.pendingPath

		@JvmStatic fun setPendingPath(f: SloMoFragment, path: String) { f.pendingPath = path }

		@JvmStatic fun getStartTimeText(f: SloMoFragment) = f.startTimeText

		@JvmStatic fun setStartTimeText(f: SloMoFragment, text: String) { f.startTimeText = text }

		@JvmStatic fun getEndTimeText(f: SloMoFragment) = f.endTimeText

		@JvmStatic fun setEndTimeText(f: SloMoFragment, text: String) { f.endTimeText = text }

		@JvmStatic fun getVideoDuration(f: SloMoFragment) = f.videoDuration

		@JvmStatic fun getRangeDuration(f: SloMoFragment) = f.rangeDuration

		@JvmStatic fun setRangeDuration(f: SloMoFragment, duration: Int) { f.rangeDuration = duration }

		@JvmStatic fun setSlowedDuration(f: SloMoFragment, duration: Int) { f.slowedDuration = duration }

		@JvmStatic fun invokePausePlayback(f: SloMoFragment) = f.pausePlayback()

		@JvmStatic fun invokeTitleDialog(f: SloMoFragment) = f.showTitleDialog()

		@JvmStatic fun processSlowMo(f: SloMoFragment, fileName: String) = f.createSlowMoVideo(fileName)

		/**
		 * The bundle should carry "path", "video_name" and "video_duration", the keys
		 * onViewCreated reads; missing keys fall back to empty text and 0.
		 */
		fun newInstance(args: Bundle): Fragment {
			val fragment = SloMoFragment()
			fragment.arguments = args
			return fragment
		}

		/**
		 * Returns the same simple class name as TAG.
		 */
		val getTag: String get() = TAG
	}
}
