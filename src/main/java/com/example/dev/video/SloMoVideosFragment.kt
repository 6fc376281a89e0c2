/*
 * Lists device videos in a paged grid, either every video on the device or the videos in the app's
 * own folders, and launches the camera to record new ones. onViewCreated marks the "all videos"
 * panel as selected and wires the adapters, card clicks and recycler view. Each onResume checks
 * storage permission, then runs a VideoLoaderTask for the selected panel. The task reads a list
 * from a cached JSON preference or by scanning storage, stores the list and its page count in
 * fields, and passes the result to runnables on the UI thread. Companion accessors expose this
 * shared state to the listener and runnable classes, and recording results arrive under request
 * code 200.
 */
package com.example.dev.video

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.example.dev.ads.Preferences
import com.example.dev.activities.BaseActivity
import com.example.dev.custom.ConfirmDialog
import com.example.dev.common.TraceLog
import com.example.dev.task.VideoItem
import com.example.dev.util.TimeFormatter
import com.example.dev.videos.VideoGridAdapter
import com.example.dev.videos.VideoListAdapter
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.malinskiy.superrecyclerview.SuperRecyclerView
import com.thetamobile.slowmo.video.editor.R
import java.io.File

class SloMoVideosFragment : Fragment() {


    /**
     * Page counts, each the list size divided by 15 and rounded up; finalVideoPages changes only
     * through the companion setter.
     */
    private  var finalVideoPages:Int = 0
    private  var slowMoPages:Int = 0
    private  var allVideosPages:Int = 0
    private lateinit var videosAdapter: VideoGridAdapter
    private lateinit var finalVideosAdapter: VideoListAdapter
    /**
     * Paging position used while scrolling; each finished load resets it to 1.
     */
    private var currentPage: Int=1
    /**
     * Both lists are replaced whole by the loader's background thread, so an accessor returns
     * whichever list was assigned last.
     */
    private var allVideos = mutableListOf<VideoItem>()
    private var slowMoVideos = mutableListOf<VideoItem>()
    /**
     * Panel currently marked selected; its view id picks which list a new loader reads, so it must
     * be assigned before setupAdapters or startVideoLoader run.
     */
    internal  lateinit var selectedView: View
    private  lateinit var gridLayoutManager: GridLayoutManager
    private  lateinit var preferencesManager: Preferences
    private var recordedFilePath: String = ""
    /**
     * Empty until the first recording; after that recordVideo reuses the same name instead of
     * making a new one.
     */
    internal var recordedFileName: String = ""
    internal lateinit var recordedFileUri: Uri
    /**
     * An AsyncTask can execute only once, so startVideoLoader builds a fresh one per load;
     * setupAdapters creates an unstarted one so onPause can read a status before any load has run.
     */
    internal  lateinit var loaderTask: VideoLoaderTask
    companion object {
        private val TAG: String = SloMoVideosFragment::class.java.getSimpleName()

        // Accessors used by the listener and runnable classes of this package
        @JvmStatic fun getGridLayoutManager(f: SloMoVideosFragment) = f.gridLayoutManager

        @JvmStatic fun getVideosAdapter(f: SloMoVideosFragment) = f.videosAdapter

        @JvmStatic fun getFinalVideosAdapter(f: SloMoVideosFragment) = f.finalVideosAdapter

        @JvmStatic fun getPreferencesManager(f: SloMoVideosFragment) = f.preferencesManager

        @JvmStatic fun getAllVideos(f: SloMoVideosFragment) = f.allVideos

        @JvmStatic fun getSlowMoVideos(f: SloMoVideosFragment) = f.slowMoVideos

        @JvmStatic fun getSelectedView(f: SloMoVideosFragment) = f.selectedView

        @JvmStatic fun getLoaderTask(f: SloMoVideosFragment) = f.loaderTask

        @JvmStatic fun setLoaderTask(f: SloMoVideosFragment, task: VideoLoaderTask) { f.loaderTask = task }

        @JvmStatic fun getCurrentPage(f: SloMoVideosFragment) = f.currentPage

        @JvmStatic fun setCurrentPage(f: SloMoVideosFragment, page: Int) { f.currentPage = page }

        @JvmStatic fun getFinalVideoPages(f: SloMoVideosFragment) = f.finalVideoPages

        @JvmStatic fun setFinalVideoPages(f: SloMoVideosFragment, pages: Int) { f.finalVideoPages = pages }

        @JvmStatic fun getAllVideosPages(f: SloMoVideosFragment) = f.allVideosPages

        @JvmStatic fun getSlowMoPages(f: SloMoVideosFragment) = f.slowMoPages

        @JvmStatic fun getPermissionDialog(f: SloMoVideosFragment) = f.permissionDialog

        /**
         * Only builds the dialog; the caller decides when to show it.
         */
        @JvmStatic fun showPermissionDialog(f: SloMoVideosFragment, title: String, body: String, msgId: Int) = f.showPermissionDialog(title, body, msgId)

        @JvmStatic fun launchRecorder(f: SloMoVideosFragment) = f.recordVideo()

        fun newInstance(): Fragment {
            return SloMoVideosFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?
        , bundle: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    /**
     * Assigned only by showPermissionDialog; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var permissionDialog: ConfirmDialog

    /**
     * Each call replaces the previous dialog with a new PermissionDialog, passing title and body
     * twice and msgId through; setCancelable is applied after buildDialog.
     */
    internal fun showPermissionDialog(title:String, body:String, msgId:Int) {

        permissionDialog=
            PermissionDialog(
                this, msgId,
                title, body, context!!, title, body,
                "Allow", "Deny", false
            )
        permissionDialog.buildDialog()
        permissionDialog.setCancelable(false)
    }

    /**
     * Points the camera app at a file in the app_name folder under the external storage root,
     * shared through a FileProvider whose authority is the package name plus ".fileprovider". That
     * authority must match a provider declared in the manifest. EXTRA_VIDEO_QUALITY 1 requests
     * high quality.
     */
    internal fun recordVideo(){
        val cameraIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        if (recordedFileName == "") {
            // The name takes the form Recorded_<current millis>.mp4, so separate sessions get
            // distinct names.
            recordedFileName = "Recorded_" + System.currentTimeMillis() + ".mp4"
        }

        val mediaStorageDir = File(Environment.getExternalStorageDirectory(),
            getString(R.string.app_name))

        val file = File(mediaStorageDir, recordedFileName)
        // Creating a File object touches no disk, so making the directory here is still in time
        // before the camera writes.
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs()
        }
        recordedFilePath = file.absolutePath
        recordedFileUri = FileProvider.getUriForFile(context!!,  context!!.packageName + ".fileprovider", file)

        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, recordedFileUri)
        // Request code 200 is what onActivityResult matches on.
        startActivityForResult(cameraIntent, 200)
    }

    /**
     * Ignores any other request code. On success, VideoDurationChecker runs one second later on a
     * Handler of the current thread's looper. Cancel and failure are only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == 200) {
            if(resultCode == Activity.RESULT_OK) {
                Handler().postDelayed(VideoDurationChecker(this), 1000)
            }else if (resultCode == Activity.RESULT_CANCELED) {
                TraceLog.logTrace("Recording Cancelled")
            } else {
                TraceLog.logTrace("Sorry! Failed to record video")
            }
        }

    }

    private fun startVideoLoader(){
        // The dialog appears only when both READ and WRITE storage are not granted; if either is
        // granted, loading proceeds.
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) !=
            PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            showPermissionDialog(
                "Need Storage Permission",
                "We need Storage Permission to load your videos", 1
            )
            permissionDialog.show()
        } else {
            // The flag switches the selection to the slow-mo panel once; it is cleared first so
            // later resumes keep whatever the user picked.
            if(BaseActivity.serviceActive){
                BaseActivity.serviceActive = false
                selectedView.isSelected = false
                selectedView = requireView().findViewById<RelativeLayout>(R.id.rl_slow_mo_videos)
                selectedView.isSelected = true
            }
            // viewId is captured here, so changing selectedView afterwards does not redirect a
            // task already running.
            loaderTask = VideoLoaderTask(selectedView.id, activity!!)
            loaderTask.execute()
        }
    }

    /**
     * Inner class, so doInBackground writes the fragment's lists and page counts directly from the
     * background thread. An unknown viewId returns the always-empty videos list, and onPostExecute
     * then only stops the refresh spinner.
     */
    inner class VideoLoaderTask(private val viewId: Int, private val activity: FragmentActivity) : AsyncTask<Void, Void, List<VideoItem>>() {
        /**
         * Exposed as a field so the runnable classes can reach the owning fragment through the
         * task.
         */
        @JvmField val fragment = this@SloMoVideosFragment
        private val videos = mutableListOf<VideoItem>()
        override fun doInBackground(vararg p0: Void?) :  List<VideoItem>   {

            return when (viewId) {
                R.id.rl_all_videos -> {
                    allVideos = readAllVideos(activity)
                    // A partial last page counts: 31 videos give 3 pages.
                    allVideosPages = (allVideos.size + 14)/15
                    allVideos
                }
                R.id.rl_slow_mo_videos -> {
                    slowMoVideos = readSloMoVideos(activity)
                    // Same rounding: 15 videos give (15+14)/15 = 1 page, and 0 videos give 0
                    // pages.
                    slowMoPages = (slowMoVideos.size + 14)/15
                    slowMoVideos
                }
                else -> {
                    videos
                }
            }
        }

        /**
         * onPostExecute already runs on the main thread, so runOnUiThread executes each runnable
         * immediately rather than queuing it.
         */
        override fun onPostExecute(result: List<VideoItem>?) {
            super.onPostExecute(result)
            // The list shows from its first page again, so paging starts there.
            currentPage = 1
            when (viewId) {
                R.id.rl_all_videos -> {
                    activity.runOnUiThread(ApplyVideosGridRunnable(this, result) )
                }
                R.id.rl_slow_mo_videos -> {
                    activity.runOnUiThread(ApplyVideosListRunnable(this, result) )
                }
            }
            requireView().findViewById<SuperRecyclerView>(R.id.rv_videos).setRefreshing(false)
        }

        /**
         * Shows the refreshing state before the background read starts.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            activity.runOnUiThread(ShowRefreshingRunnable(this) )
        }
    }
    /**
     * selectedView must already be set, because the initial loader reads its id.
     */
    private fun setupAdapters(){
        videosAdapter = VideoGridAdapter()
        finalVideosAdapter = VideoListAdapter()
        gridLayoutManager = GridLayoutManager(context!!, 3)
        preferencesManager = Preferences.getInstance(context!!)
        // This task is never executed; it only gives onPause a status to read.
        loaderTask = VideoLoaderTask(selectedView.id, activity!!)
    }



    // The loader's activity is passed in: the fragment may leave it while the scan still runs.
    private fun readSloMoVideos(context: Context):MutableList<VideoItem>{
        // A non-empty "slo_videos_list" preference is used as is; only an empty value triggers the
        // folder scan below.
        val gson = Gson()
        val listType = SlowMoVideoListType()
        val videosListString = preferencesManager.getString("slo_videos_list","")
        val videos = if(videosListString!="") {
            gson.fromJson<MutableList<VideoItem>>(videosListString, listType.type) as MutableList<VideoItem>
        }else{

            val mediaStorageDir = File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name))

            val contentPath = File(mediaStorageDir, "Slo Mo Videos")
            val trimPath = File(mediaStorageDir, "Trim Videos")
            val finalPath = File(mediaStorageDir, "Final Videos")
            val videos1 = mutableListOf<VideoItem>()
            // listFiles returns null when a folder is missing or unreadable, and those folders are
            // skipped.
            val listContentPath = contentPath.listFiles()
            val trimContentPath = trimPath.listFiles()
            val finalContentPath = finalPath.listFiles()
            if(listContentPath!=null) {
                for (file in listContentPath) {
                    if (TimeFormatter.Instance.getInstance().hasVideo(context,
                            file.absolutePath
                        )
                    ) {
                        val mmr = MediaMetadataRetriever()
                        mmr.setDataSource(context, Uri.fromFile(file))
                        // The duration metadata is a millisecond count as text, e.g. "4520"
                        // becomes 4520 in the VideoItem.
                        val duration: String = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        mmr.release()
                        // Fields are name, absolute path, an empty string and the duration in
                        // milliseconds.
                        val item =
                            VideoItem(
                                file.name,
                                file.absolutePath,
                                "",
                                duration.toInt()
                            )
                        videos1.add(item)
                    }
                }
            }
            if(trimContentPath!=null) {
                for (file in trimContentPath) {
                    if (TimeFormatter.Instance.getInstance().hasVideo(context,
                            file.absolutePath
                        )
                    ) {
                        val mmr = MediaMetadataRetriever()
                        mmr.setDataSource(context, Uri.fromFile(file))
                        val duration: String = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        mmr.release()
                        val item =
                            VideoItem(
                                file.name,
                                file.absolutePath,
                                "",
                                duration.toInt()
                            )
                        videos1.add(item)
                    }else{
                        // Only Trim Videos entries that fail hasVideo are deleted from disk.
                        // Invalid files in the other two folders are just skipped.
                        file.delete()
                    }
                }
            }
            if(finalContentPath!=null) {
                for (file in finalContentPath) {
                    if (TimeFormatter.Instance.getInstance().hasVideo(context,
                            file.absolutePath
                        )
                    ) {
                        val mmr = MediaMetadataRetriever()
                        mmr.setDataSource(context, Uri.fromFile(file))
                        val duration: String = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        mmr.release()
                        val item =
                            VideoItem(
                                file.name,
                                file.absolutePath,
                                "",
                                duration.toInt()
                            )
                        videos1.add(item)
                    }
                    // The cache is rewritten after every Final Videos entry, so it is saved only
                    // when that folder has at least one entry. It then holds items from all three
                    // folders; with an empty Final folder, the next load rescans.
                    preferencesManager.putString("slo_videos_list", gson.toJson(videos1))
                }
            }
            videos1
        }
        return videos
    }
    /**
     * Same caching scheme as readSloMoVideos, using the "videos_list" preference and the
     * library-wide getVideos scan.
     */
    private fun readAllVideos(context: Context):MutableList<VideoItem>{

        val gson = Gson()
        val videosListString = preferencesManager.getString("videos_list","")
        // The cached "videos_list" JSON wins over a fresh scan. getVideos runs only while that
        // preference is empty.
        val videos = if(videosListString!="") {
            gson.fromJson<MutableList<VideoItem>>(videosListString, VideoListType().type) as MutableList<VideoItem>
        }else{
            val videos = TimeFormatter.Instance.getInstance().getVideos(context) as MutableList<VideoItem>
            // Saved at once, so later loads reuse this list until something clears the preference.
            preferencesManager.putString("videos_list", gson.toJson(videos))
            videos
        }
        return videos
    }

    /**
     * Dexter checks CAMERA and reports to CameraPermissionListener; onSameThread delivers
     * callbacks on the calling thread.
     */
    internal fun requestCameraPermission(){
        Dexter.withActivity(activity).withPermissions(Manifest.permission.CAMERA)
            .withListener(CameraPermissionListener(this))
            .onSameThread()
            .check()
    }
    /**
     * Both storage permissions are requested together, and StoragePermissionListener receives the
     * combined result.
     */
    internal fun requestStoragePermissions(){
        Dexter.withActivity(activity)
            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(StoragePermissionListener(this))
            .onSameThread()
            .check()
    }

    /**
     * Each card listener holds the fragment and reaches its state through the companion accessors.
     */
    private fun setupCardClicks(){
        requireView().findViewById<CardView>(R.id.card_all_videos)
            .setOnClickListener(AllVideosClickListener(this))
        requireView().findViewById<CardView>(R.id.card_shoot_video)
            .setOnClickListener(RequestPermissionClickListener(this))
        requireView().findViewById<CardView>(R.id.card_slow_mo_videos)
            .setOnClickListener(SlowMoClickListener(this))
    }
    /**
     * Needs setupAdapters first, since the layout manager and grid adapter are lateinit. The grid
     * has three columns, and the refresh and scroll listeners also receive the fragment.
     */
    private fun setupRecyclerView(){
        requireView().findViewById<SuperRecyclerView>(R.id.rv_videos).setLayoutManager(gridLayoutManager)
        requireView().findViewById<SuperRecyclerView>(R.id.rv_videos).setAdapter(videosAdapter)
        requireView().findViewById<SuperRecyclerView>(R.id.rv_videos).setRefreshingColorResources(
            R.color.red,
            R.color.green,
            R.color.gradient2,
            R.color.gradient1
        )
        requireView().findViewById<SuperRecyclerView>(R.id.rv_videos).setRefreshListener(VideoRefreshListener(this))
        requireView().findViewById<SuperRecyclerView>(R.id.rv_videos).setOnScrollListener(VideoScrollListener(this))

    }

    private fun setupActionBar(){
        (activity as BaseActivity).setNavigationMode(false)
        (activity as BaseActivity).applyTitle("Select Video To Proceed")
    }

    /**
     * Order matters: selectedView must be set before setupAdapters reads its id, and adapters must
     * exist before setupRecyclerView installs them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupActionBar()
        requireView().findViewById<RelativeLayout>(R.id.rl_all_videos).isSelected = true
        selectedView = requireView().findViewById<RelativeLayout>(R.id.rl_all_videos)
        setupAdapters()
        setupCardClicks()
        setupRecyclerView()
        (activity as BaseActivity).loadAd(requireView().findViewById(R.id.adView))
        TimeFormatter.Instance.getInstance().applyGradient(context!!,requireView().findViewById<TextView>(
            R.id.tv_get_from_giphy
        ))
    }

    /**
     * cancel(true) interrupts the background read, and a cancelled AsyncTask skips onPostExecute,
     * so no result is applied after pausing.
     */
    override fun onPause() {
        super.onPause()
        if(loaderTask.status == AsyncTask.Status.RUNNING) {
            loaderTask.cancel(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Loading runs on every resume, so returning from the camera or a permission screen reloads
     * the selected list.
     */
    override fun onResume() {
        super.onResume()
        startVideoLoader()
    }
}
