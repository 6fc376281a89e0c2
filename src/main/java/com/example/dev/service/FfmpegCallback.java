/*
 * Receives ffmpeg's lifecycle events for one task and relays them to the FFMPEGService that
 * started it. Progress lines become a percentage that updates the service's foreground
 * notification and the static listener. Start, success and failure go to the listener, and the
 * finish event leaves the foreground and stops the service. The running flag and the task total
 * are shared through FFMPEGService's static fields.
 */
package com.example.dev.service;

import android.app.Notification;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.example.dev.common.LogUtil;
import com.example.dev.task.ExportTask;
import com.example.dev.util.TimeFormatter;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

class FfmpegCallback extends ExecuteBinaryResponseHandler {
    final FFMPEGService service;
    final ExportTask task;

    FfmpegCallback(FFMPEGService service, ExportTask exportTask) {
        this.service = service;
        this.task = exportTask;
    }

    /**
     * Stops the service whatever the outcome. Only when the app's task was removed is a final
     * notice posted, reusing the builder with the bar removed and FLAG_AUTO_CANCEL so a tap
     * dismisses it.
     */
    @Override
    public void onFinish() {
        LogUtil.logInfo(FFMPEGService.TAG, "FFMPEG FINISH");
        FFMPEGService.running = false;
        service.stopForeground(true);
        service.stopSelf();
        if (!FFMPEGService.keepAlive || FFMPEGService.taskRemoved) {
            NotificationCompat.Builder notificationBuilder = service.notificationBuilder;
            notificationBuilder.setOngoing(false);

            notificationBuilder.setContentTitle(task.getType());
            notificationBuilder.setContentText("Finished");
            notificationBuilder.setProgress(0, 0, false);

            Notification notification = this.service.notificationBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Auto-cancelling finished notification
            service.notificationManager.notify(FFMPEGService.finishedNotificationId, notification);
        }
    }

    @Override
    public void onFailure(String s) {

        LogUtil.logInfo(FFMPEGService.TAG, "FFMPEG FAILED: " + s);
        FFMPEGService.running = false;



        FFMPEGService.listener.onExportFailed();

    }

    @Override
    public void onProgress(String s) {

        LogUtil.logInfo(FFMPEGService.TAG, "FFMPEG PROGRESS: " + s);

        // Only lines with a time= field move the bar. Take "... time=00:00:05.00 bitrate=..." with
        // a 10000 ms total: the text after the last time= is cut at the first space to
        // "00:00:05.00". parseTime gives 5000, and 5000 / 10000 * 100 = 50%.
        if (s.contains("time=") ) {
            FFMPEGService.running = true;
            String substring = s.substring(s.lastIndexOf("time=") + 5);
            String parsedTime = substring.split(" ")[0];
            // Divides by the static currentTask, which onStartCommand sets to the same task held
            // here. A time value without a fraction makes parseTime throw out of this method.
            float parsedTotal = (float) TimeFormatter.Instance.getInstance().parseTime(parsedTime) / ((float) FFMPEGService.currentTask.getTotalMillis()) * 100.0f;

            int progress = (int) parsedTotal;
            // Above 100% the bar turns indeterminate with "Processing", and the listener gets no
            // progress call.
            if (progress <= 100) {


                NotificationCompat.Builder notificationBuilder = service.notificationBuilder;
                notificationBuilder.setOngoing(true);
                notificationBuilder.setContentText(progress + "%");
                notificationBuilder.setContentTitle(task.getType());
                notificationBuilder.setProgress(100, progress, false);
                // Vibration and sound are cleared on every repost of the ongoing notice.
                notificationBuilder.setVibrate((long[]) null);
                notificationBuilder.setSound((Uri) null);
                service.notificationManager.notify(FFMPEGService.progressNotificationId, service.notificationBuilder.build());
                FFMPEGService.listener.onExportProgress(progress);


            } else {
                NotificationCompat.Builder notificationBuilder = service.notificationBuilder;
                notificationBuilder.setContentText("Processing");
                notificationBuilder.setOngoing(true);
                notificationBuilder.setContentTitle(task.getType());
                notificationBuilder.setProgress(0, 0, true);
                notificationBuilder.setVibrate((long[]) null);
                notificationBuilder.setSound((Uri) null);
                service.notificationManager.notify(FFMPEGService.progressNotificationId, service.notificationBuilder.build());

            }

        }

    }

    @Override
    public void onSuccess(String s) {

        LogUtil.logInfo(FFMPEGService.TAG, "FFMPEG SUCCESS: " + s);
        // Success clears ready and records in Preferences that a first task has completed;
        // stopping is left to onFinish.
        service.ready = false;
        FFMPEGService.running = false;

        service.preferences.putBoolean("isFirstTask",false);


        FFMPEGService.listener.onExportSucceeded();




    }


    @Override
    public void onStart() {
        LogUtil.logInfo(FFMPEGService.TAG, "FFMPEG START");
        // running becomes true only with the first progress line, not here.
        FFMPEGService.running = false;
        FFMPEGService.listener.onExportStarted();



    }


}
