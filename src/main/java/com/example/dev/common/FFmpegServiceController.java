/*
 * Sends commands to FFMPEGService through startService intents. One intent carries the action
 * stop_service, and the other carries start_service with an ExportTask flattened into extras. The
 * Context passed to the constructor is kept and used for both.
 */
package com.example.dev.common;

import android.content.Context;
import android.content.Intent;

import com.example.dev.service.FFMPEGService;
import com.example.dev.task.ExportTask;

public class FFmpegServiceController {
    private Context context;

    public FFmpegServiceController(Context context) {
        this.context = context;
    }

    public void stopService() {
        Intent service = new Intent(context, FFMPEGService.class);
        service.setAction("stop_service");
        // Stopping is also sent through startService, so the service gets a start intent that
        // carries the stop action.
        context.startService(service);
    }

    public void startTask(ExportTask task) {
        // The task's type, command and total milliseconds, plus its video's name, path and
        // duration, travel as extras under these keys, so the receiving side must read the same
        // keys.
        Intent service = new Intent(context, FFMPEGService.class)
                .setAction("start_service")
                .putExtra("task_type", task.getType())
                .putExtra("task_command", task.getCommand())
                .putExtra("task_total_progress_millis", task.getTotalMillis())
                .putExtra("video_name", task.getVideo().getVideoName())
                .putExtra("path", task.getVideo().getVideoPath())
                .putExtra("video_duration", task.getVideo().getDuration());

        context.startService(service);
    }
}
