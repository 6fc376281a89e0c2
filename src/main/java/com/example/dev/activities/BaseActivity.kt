/*
 * Hosts the app's main screen, which has a navigation drawer with share, privacy, more-apps and
 * rate entries, a banner ad and a container whose content fragments are swapped by addFragment or
 * showFragment. It also receives export callbacks from FFMPEGService and shows them in three
 * dialogs: a progress dialog while an export runs, a completion dialog on success and an exit
 * dialog on back press. It registers itself as the service's listener on every resume. Whether
 * those dialogs appear depends on the service flags keepAlive and taskRemoved, and onCreate sets
 * keepAlive. The companion object gives outside code a way to reach the progress dialog, the stop
 * request and the drawer toggle of a given instance.
 */
package com.example.dev.activities

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.view.ids.ViewIds
import com.example.dev.custom.ConfirmDialog
import com.example.dev.custom.ProgressDialogBase
import com.example.dev.listener.ExportListener
import com.example.dev.ads.AdManager
import com.example.dev.ads.Preferences
import com.example.dev.service.FFMPEGService
import com.example.dev.util.TimeFormatter
import com.example.dev.video.SloMoVideosFragment
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.thetamobile.slowmo.video.editor.R

/**
 * The lateinit view and dialog fields are assigned only in onCreate, and every callback below
 * reads them, so they depend on onCreate having run first.
 */
class BaseActivity : AppCompatActivity(),ExportListener {

    private var homeAsUpEnabled: Boolean = false
    private lateinit var layoutContainer: FrameLayout

    private lateinit var navigationView: NavigationView
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerToggle: ActionBarDrawerToggle
    private lateinit var exitDialog: ConfirmDialog
    private lateinit var completeDialog: ConfirmDialog
    private lateinit var inProgressDialog: ProgressDialogBase
    private val activityName = BaseActivity::class.java.simpleName

    private lateinit var toolbar: Toolbar

    companion object {

        var serviceActive = false

        // Accessors used by the listener and dialog classes of this package
        @JvmStatic
        fun inProgressDialogOf(activity: BaseActivity) = activity.inProgressDialog

        @JvmStatic
        fun stopService(activity: BaseActivity) = activity.sendStopServiceIntent()

        @JvmStatic
        fun toggleDrawerOf(activity: BaseActivity) = activity.toggleDrawer()



    }


    private fun initExitDialog() {
        val dialogTitle = resources.getString(R.string.exit_app)
        val dialogContent = resources.getString(R.string.want_to_exit)
        val negative = resources.getString(R.string.no)
        val positive = resources.getString(R.string.yes)
        exitDialog = ExitDialog(this,this, dialogTitle, dialogContent,  negative, positive, true)
        exitDialog.buildDialog()
    }


    /**
     * The stop request reaches FFMPEGService through startService as an intent carrying the action
     * "stop_service".
     */
    private fun sendStopServiceIntent() {
        val intent = Intent(this, FFMPEGService::class.java)
        intent.action = "stop_service"
        startService(intent)
    }


    /**
     * Opens or closes the start-side drawer depending on its current state; onBackPressed and the
     * companion accessor both go through here.
     */
    private fun toggleDrawer() {
        if(drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START)
        }else{
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }


    /**
     * Ties the drawer to the toolbar found by ViewIds.toolbar; the two string resources describe
     * the open and closed states for accessibility.
     */
    private fun initDrawerToggle() {
        drawerToggle = ActionBarDrawerToggle(this, drawerLayout, findViewById(ViewIds.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
    }

    private fun bindViews() {
        toolbar = findViewById(R.id.toolbar)
        navigationView = findViewById(R.id.nav_view)
        drawerLayout = findViewById(R.id.drawer_layout)
        layoutContainer = findViewById(R.id.layout_container)
    }

    private fun setMenuClickListeners() {
        findViewById<RelativeLayout>(ViewIds.rl_share).setOnClickListener(ShareAppClickListener(this))

        findViewById<RelativeLayout>(ViewIds.rl_privacy).setOnClickListener(PrivacyPolicyClickListener(this))

        findViewById<RelativeLayout>(ViewIds.rl_more_apps).setOnClickListener(MoreAppsClickListener(this))

        findViewById<RelativeLayout>(ViewIds.rl_rate_us).setOnClickListener(RateAppClickListener(this))
    }


    private fun setActionBarToolbar() = setSupportActionBar(toolbar)


    /**
     * Adding the toggle as a drawer listener makes its icon follow drawer slides, and syncState
     * sets the icon to match the drawer's current state.
     */
    private fun attachDrawerToggle() {
        drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
    }

    private fun initCompleteDialog(){
        val dialogTitle = "Completed"
        val dialogContent = "What do you want to do?"
        val negative = "New"
        val positive = "Proceed"
        completeDialog = ResumeDialog(this,this, dialogTitle, dialogContent,  negative, positive, false)
        completeDialog.buildDialog()
        // With cancelable off, only the dialog's own buttons close it.
        completeDialog.setCancelable(false)
    }

    override fun onExportStarted() {

        // The progress dialog appears only while keepAlive is set and taskRemoved is not, and only
        // if neither it nor the exit dialog is already showing, so it does not open over the exit
        // dialog.
        if(FFMPEGService.keepAlive && !FFMPEGService.taskRemoved){
            if(!inProgressDialog.isShowing()){
                if(!exitDialog.isShowing()){
                    inProgressDialog.show()
                }
            }
        }
    }

    /**
     * If the progress dialog is already up, the progress value goes to it. Otherwise it is shown
     * under the same conditions as in onExportStarted.
     */
    override fun onExportProgress(progress: Int) {
        if(inProgressDialog.isShowing()){
            inProgressDialog.setProgress(progress)
        }else{
            if(!exitDialog.isShowing()){
                if(FFMPEGService.keepAlive && !FFMPEGService.taskRemoved){
                    inProgressDialog.show()
                }
            }
        }
    }

    override fun onExportFailed() {

        // On failure the progress dialog is only dismissed; no completion dialog follows.
        if(inProgressDialog.isShowing()){
            inProgressDialog.dismiss()
        }
    }

    override fun onExportSucceeded() {

        // The finished notification is cancelled because the result is shown in the app through
        // completeDialog; if either flag check fails, both the notification and the progress
        // dialog are left as they are.
        if(FFMPEGService.keepAlive && !FFMPEGService.taskRemoved){
            val notificationManager: NotificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(FFMPEGService.finishedNotificationId)
            inProgressDialog.dismiss()
            completeDialog.show()
        }
    }

    override fun onBackPressed() {

        // Back presses resolve in order: close an open drawer, else pop one back-stack entry, else
        // show the exit dialog, else, while that dialog is up, fall through to the default
        // handling. With the drawer closed and one fragment added by showFragment, the first press
        // pops it, the second shows the exit dialog and the third reaches super.onBackPressed.
        if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
            toggleDrawer()
        }else{
            val fm = supportFragmentManager
            if (fm.backStackEntryCount > 0)
                supportFragmentManager.popBackStack()
            else {
                if(!exitDialog.isShowing()){
                    exitDialog.show()
                }else{
                    super.onBackPressed()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)

        // Marks the activity as present; the export callbacks check this flag before showing any
        // dialog.
        FFMPEGService.keepAlive = true

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        bindViews()

        // The toggle is created before the toolbar becomes the action bar and is attached and
        // synced only afterwards.
        initDrawerToggle()

        setActionBarToolbar()

        attachDrawerToggle()

        setMenuClickListeners()

        // onBackPressed, onExportStarted and onExportProgress all read exitDialog.isShowing, so it
        // must be built before any of them can run.
        initExitDialog()

        initCompleteDialog()

        val nativeAd = findViewById<AdView>(R.id.nav_adView)

        // Loads the banner ad in the navigation drawer through AdManager.
        loadAd(nativeAd)

        TimeFormatter.Instance.getInstance().applyGradient(this,findViewById(ViewIds.tv_share))
        TimeFormatter.Instance.getInstance().applyGradient(this,findViewById(ViewIds.tv_privacy))
        TimeFormatter.Instance.getInstance().applyGradient(this,findViewById(ViewIds.tv_more_apps))
        TimeFormatter.Instance.getInstance().applyGradient(this,findViewById(ViewIds.tv_rate_us))

        // The first fragment is added without a back-stack entry, so a back press on it goes
        // straight to the exit dialog.
        addFragment(SloMoVideosFragment.newInstance())


        // inProgressDialog is built on every start, as an export started later reports to it too,
        // and shown at once while the service reports running. Otherwise completeDialog is shown,
        // but only once "isFirstTask" has been stored as false. The default of true keeps it
        // hidden on a first launch.
        val dialogTitle = "In Progress"
        val dialogContent = "What do you want to do?"
        val negative = "Quit"
        val positive = "Stop"
        inProgressDialog = ExportProgressDialog(this,this,dialogTitle,dialogContent,negative,positive,false)
        inProgressDialog.buildDialog()
        inProgressDialog.setCancelable(false)
        if (FFMPEGService.running){
            inProgressDialog.show()
        }else{
            if(!Preferences.getInstance(this).getBoolean("isFirstTask",true)){
                completeDialog.show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Preferences.getInstance(this).putString("videos_list","")
        Preferences.getInstance(this).putString("slo_videos_list","")
    }

    /**
     * The drawer toggle gets the first chance at the item. Once setNavigationMode(true) disables
     * its indicator, the home item falls through to onBackPressed and pops the back stack.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = if (drawerToggle.onOptionsItemSelected(item)) {
        true
    } else if (item.itemId == android.R.id.home) {
        onBackPressed()
        true
    } else super.onOptionsItemSelected(item)


    override fun onResume() {
        super.onResume()
        // Registering again on every resume makes the current instance, including a recreated one,
        // the receiver of the export callbacks.
        FFMPEGService.setListener(this)
    }


    /**
     * popBackStack queues pops that run later, so the count is read once and one pop is queued per
     * entry; with 3 entries, 3 pops return the container to the fragment set by addFragment.
     */
    fun popAllFragments(){
        if(supportFragmentManager.backStackEntryCount > 0){
            val size = supportFragmentManager.backStackEntryCount
            for(i in 0 until size){
                supportFragmentManager.popBackStack()
            }
        }
    }

    fun popFragment(){
        if(supportFragmentManager.backStackEntryCount > 0){
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * Replaces the container's content and records the transaction under the tag, so a back press
     * or popFragment reverses it using the last two animations.
     */
    fun showFragment(fragment: Fragment, tag: String) {
        if (isFinishing || isDestroyed) return
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_out_right, android.R.anim.slide_in_left)
        transaction.replace(R.id.layout_container, fragment)
        transaction.addToBackStack(tag)
        transaction.commit()
    }

    fun loadAd(adView: AdView) {
        AdManager.getInstance().loadBanner(adView)
    }

    fun applyTitle(title: String) {
        setTitle(title)
    }

    /**
     * Does the same replace as showFragment but with no addToBackStack, so the change cannot be
     * popped and the replaced fragment is not restored.
     */
    fun addFragment(fragment: Fragment) {
        if (isFinishing || isDestroyed) return
        val fragmentManager: FragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_out_right, android.R.anim.slide_in_left)
        transaction.replace(R.id.layout_container, fragment)
        transaction.commit()

    }

    /**
     * Builds a new AlertDialog on each call, and the Settings and Cancel buttons are handled by
     * listeners that receive this activity.
     */
    fun showPermissionDialog(message:String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)

        builder.setTitle("Need Permission")

        builder.setMessage(message)

        builder.setPositiveButton("Settings", SettingsClickListener(this))

        builder.setNegativeButton("Cancel", PermissionCancelClickListener(this))

        builder.create().show()
    }

    /**
     * When enabled, the drawer icon gives way to an up arrow whose taps reach onBackPressed
     * through onOptionsItemSelected. When disabled, the drawer icon returns and the drawer is
     * unlocked. In both cases syncState redraws the icon.
     */
    fun setNavigationMode(enabled: Boolean){

        if(enabled){
            drawerToggle.isDrawerIndicatorEnabled = false
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            homeAsUpEnabled = true
        }else{
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            drawerToggle.isDrawerIndicatorEnabled = true
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            homeAsUpEnabled = false
        }
        drawerToggle.syncState()
    }
}
