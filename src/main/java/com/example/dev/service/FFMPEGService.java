/*
 * Runs one ffmpeg command at a time as a foreground service, driven by intents. A start intent
 * with action "start_service" carries the task label, argument array and expected total
 * milliseconds. onStartCommand stores these in the static currentTask, saves state to Preferences,
 * posts an ongoing notification and hands the command to ffmpeg with an FfmpegCallback. The
 * callback updates that notification, calls the static listener and finally stops the service. Any
 * other intent kills a running command and stops the service two seconds later.
 */
package com.example.dev.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.example.dev.activities.BaseActivity;
import com.example.dev.ads.Preferences;
import com.example.dev.common.LogUtil;
import com.example.dev.listener.ExportListener;
import com.example.dev.task.ExportTask;
import com.example.dev.task.VideoItem;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.thetamobile.slowmo.video.editor.R;

import java.util.Arrays;
import java.util.Objects;

public class FFMPEGService extends Service {
    public static final String TAG = "FFMPEGService";
    /**
     * Id under which FfmpegCallback.onFinish posts the finished notice.
     */
    public static int finishedNotificationId;
    /**
     * Task most recently started; FfmpegCallback.onProgress divides by its total milliseconds.
     */
    public static ExportTask currentTask;
    /**
     * True once ffmpeg reports a time= progress line; cleared on start, success, failure, finish
     * and on a stop intent.
     */
    public static boolean running = false;

    /**
     * Set to false by FfmpegCallback.onSuccess.
     */
    public boolean ready = true;



    /**
     * Exactly one of these three is true after updateState, and the same three values are mirrored
     * to Preferences.
     */
    public boolean trimming = false;
    public boolean slowingMo = false;
    public boolean afterChange = false;





    /**
     * Assigned in onStartCommand; FfmpegCallback.onSuccess also writes through it, which relies on
     * a task start having assigned it first.
     */
    Preferences preferences;
    /**
     * Shared by startForeground and FfmpegCallback's notify calls, so each progress update
     * replaces the same notification.
     */
    public static int progressNotificationId = 1;
    /**
     * Kept so FfmpegCallback can repost the progress and finished notices with the same icon and
     * tap target.
     */
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    /**
     * keepAlive and taskRemoved are changed only by onTaskRemoved here; either one makes onFinish
     * post a finished notification.
     */
    public static boolean keepAlive = true;
    public static boolean taskRemoved = false;
    public static boolean pendingStop = false;
 
    static ExportListener listener;

    /**
     * Only one listener is held, so a later call replaces the earlier one. Set it before a task
     * starts, because FfmpegCallback calls it directly.
     */
    public static void setListener(ExportListener listener) {
        FFMPEGService.listener = listener;
    }

    /**
     * Picks the flag from the task label by substring. A label containing "Trimming" wins over
     * "Slowing", and any other label counts as after-change. For example, "Slowing down" gives
     * slowingMo true and the other two false.
     */
    private void updateState(String state) {
        if (state.contains("Trimming")) {
            trimming = true;
            slowingMo = false;
            afterChange =false;

        } else if(state.contains("Slowing")){
            trimming = false;
            slowingMo = true;
            afterChange=false;
        }else{
            trimming = false;
            slowingMo = false;
            afterChange=true;
        }
        preferences.putBoolean("state_trim",trimming);
        preferences.putBoolean("state_slo_mo",slowingMo);
        preferences.putBoolean("state_after_change",afterChange);
    }

    /**
     * The channel id must match the one given to NotificationCompat.Builder in onStartCommand.
     * Below Android O no channel is made and only the manager is fetched for FfmpegCallback's
     * notify calls.
     */
    private void createNotificationChannel() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("ForegroundServiceChannel", "FFMPEG Service Channel", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = this.notificationManager;
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            } else {
                LogUtil.logInfo(TAG, "Unable To Generate Notification");
            }
        }
    }

    /**
     * If the call throws FFmpegCommandAlreadyRunningException, the service leaves the foreground and stops; otherwise results
     * arrive through FfmpegCallback.
     */
    public void runTask(Context context, ExportTask exportTask) {

        LogUtil.logInfo(TAG, "Command:  " + Arrays.toString(exportTask.getCommand()));

        try {

            FFmpeg.getInstance(context).execute(exportTask.getCommand(), new FfmpegCallback(this, exportTask));

        } catch (FFmpegCommandAlreadyRunningException e) {

            LogUtil.logError(TAG, "FFMPEG Exception:" + e.toString());
            stopForeground(true);
            stopSelf();

        }

    }

    /**
     * Start-only service; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Every path returns START_NOT_STICKY, so the system does not recreate the service with a null
     * intent after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && Objects.equals(intent.getAction(), "start_service")) {
            String taskType = intent.getStringExtra("task_type");
            String[] taskCommand = intent.getStringArrayExtra("task_command");
            int totalProgressMillis = intent.getIntExtra("task_total_progress_millis", 0);
            String taskName = intent.getStringExtra("video_name");
            int duration = intent.getIntExtra("video_duration", 0);


            String path = intent.getStringExtra("path");

            // A zero total is refused because it is the divisor for progress percentages; in this
            // case nothing is posted and the service never enters the foreground.
            if (taskType == null || taskCommand == null || totalProgressMillis == 0) {

                return START_NOT_STICKY;

            }

             // Must come before updateState, which writes through preferences.
             preferences = Preferences.getInstance(FFMPEGService.this);
             //updating video processing states
             updateState(taskType);

            // The thumbnail path is left empty.
            currentTask = new ExportTask(taskType, taskCommand, totalProgressMillis, new VideoItem(taskName, path, "", duration));

            createNotificationChannel();

            Intent notificationIntent = new Intent(this, BaseActivity.class);

            // Path, name and duration go both to Preferences and to the tap intent, so
            // BaseActivity can find the video either way.
            preferences.putString("path",path);
            preferences.putString("video_name",taskName);
            preferences.putInt("video_duration",duration);

            notificationIntent.putExtra("path",path);
            notificationIntent.putExtra("video_name",taskName);
            notificationIntent.putExtra("video_duration",duration);
            // FLAG_UPDATE_CURRENT with request code 0 replaces the extras of any earlier pending
            // intent made here.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "ForegroundServiceChannel");

            notificationBuilder.setContentTitle(getString(R.string.app_name));

            notificationBuilder.setContentText("Starting");

            notificationBuilder.setSmallIcon(R.drawable.ic_feedback);

            notificationBuilder.setContentIntent(pendingIntent);

            // Indeterminate bar until the first time= line from ffmpeg gives a percentage.
            notificationBuilder.setProgress(100, 0, true);
            this.notificationBuilder = notificationBuilder;
            startForeground(progressNotificationId, this.notificationBuilder.build());

            runTask(FFMPEGService.this, currentTask);


        } else {

            // Any non-start intent, including a null one, is a stop request, and a running ffmpeg
            // process is killed first.
            if (FFmpeg.getInstance(this).isFFmpegCommandRunning()) {
                FFmpeg.getInstance(this).killRunningProcesses();
            }

            // The stop waits 2000 ms on the current thread's looper, while running is cleared at
            // once.
            new Handler().postDelayed(() -> {
                stopForeground(true);
                stopSelf();
            }, 2000);


            running = false;
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the app away makes FfmpegCallback.onFinish post an auto-cancelling finished
        // notice, and the saved video lists are reset to empty strings.
        keepAlive = false;
        taskRemoved = true;

        Preferences.getInstance(this).putString("videos_list", "");
        Preferences.getInstance(this).putString("slo_videos_list", "");

    }

}
