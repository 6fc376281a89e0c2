/*
 * Robolectric tests of the rules the exports rest on, driven through the real screens and
 * FFMPEGService, with ffmpeg writing real files. Each test builds clips and screens with the
 * static helpers imported from ExportsTest and clicks the way a user would. It then hands the
 * queued service intent to runStartedExport, or builds the service by hand, and checks the output
 * with ffprobe and the screen left resumed. AppTest resets static state before each test, and
 * endExports waits for ffmpeg's threads after it.
 */
package com.example.dev;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.example.dev.activities.BaseActivity;
import com.example.dev.ads.Preferences;
import com.example.dev.custom.ProgressDialogBase;
import com.example.dev.custom.VideoTimelineView;
import com.example.dev.listener.ExportListener;
import com.example.dev.service.FFMPEGService;
import com.example.dev.task.ExportTask;
import com.example.dev.video.FinalVideoFragment;
import com.example.dev.video.SloMoFragment;
import com.example.dev.video.TrimmerFragment;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.thetamobile.slowmo.video.editor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.example.dev.ExportsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the export jobs rest on: slow-motion ranges, Trim's shortcuts, name clashes, the service. */
@RunWith(RobolectricTestRunner.class)
public class ExportRulesTest extends AppTest {

    /**
     * Joins any ffmpeg thread still running and fails if one outlives 60 s, so no callback from
     * this test reaches the next test's looper.
     */
    @After
    public void endExports() throws Exception {
        joinFfmpeg();
    }

    /**
     * The slowed length is the whole clip plus the range played a second time. Case 0 keeps 0 to 8
     * s, so 12 + 8 = 20. Case 3 keeps 3 to 9 s, so 12 + 6 = 18. The last case spans 3 to 7.5 s,
     * only 4.5 s. A handle is dragged only when its case moves it away from its end.
     */
    @Test
    public void slowMotionCommandsForEachRangeRunWithAndWithoutAudio() throws Exception {
        // {left, right, slowed length}: from the start, the whole clip, to the end, inside it, too short
        float[][] cases = {{0, 8f / 12, 20}, {0, 1, 24}, {4f / 12, 1, 20}, {3f / 12, 9f / 12, 18}, {0.25f, 0.625f, 0}};
        // Each audio setting gets a new clip, activity and SloMo screen; the clip names differ, so
        // the two runs write different outputs.
        for (boolean audio : new boolean[]{true, false}) {
            File clip = clip(audio ? "a.mp4" : "v.mp4", 12, audio);
            BaseActivity activity = activity();
            SloMoFragment sloMo = show(activity, clip, 12000, new SloMoFragment());
            for (int i = 0; i < cases.length; i++) {
                // The view is looked up again each round. Case 1 expects 24 s with no drag at all,
                // so every round relies on Back having left SloMo with both handles at the ends.
                VideoTimelineView timeline = sloMo.getView().findViewById(R.id.range_seek_bar);
                if (cases[i][0] > 0) drag(timeline, 0f, cases[i][0]);
                if (cases[i][1] < 1) drag(timeline, 1f, cases[i][1]);
                sloMo.getView().findViewById(R.id.btn_slo_mo).performClick();
                // a blank name keeps the clip's name
                ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
                String at = (audio ? "with" : "without") + " audio, case " + i;
                if (cases[i][2] == 0) { // 4.5 s: 5 s or less starts nothing
                    // A null next intent means the app queued no export for this range.
                    assertNull(at, shadowOf(app()).getNextStartedService());
                    continue;
                }
                // Runs the queued service intent and waits for ffmpeg and the callbacks that open
                // the final screen.
                runStartedExport();

                File out = output("Slo Mo Videos", clip.getName());
                // The file's length as ffprobe measures it must lie within 0.2 s of the expected
                // one.
                assertEquals(at, cases[i][2], length(out), 0.2);
                // ffprobe lists streams in file order: video first, and no audio stream at all
                // when the clip had none.
                assertEquals(at, audio ? Arrays.asList("video", "audio") : Arrays.asList("video"), streams(out));
                if (audio) {
                    // The clip is silent for its first 0.5 s. A range starting at 0 slows that
                    // silence to 1 s, and a later range leaves it as it is. Either way the first
                    // 0.4 s of the output must stay below -60 dB.
                    assertTrue(at + ": the audio keeps its place", maxVolume(out, 0.4) < -60);
                }
                Bundle args = current(activity, FinalVideoFragment.class).getArguments();
                assertEquals(at, out.getAbsolutePath(), args.getString("path"));
                // The final screen's duration in ms, within 2 ms: 20000 for case 0.
                assertEquals(at, cases[i][2] * 1000, args.getInt("video_duration"), 2);
                // Back pops the final screen. After the looper idles, the same SloMo instance must
                // be resumed, because the next case acts on it.
                activity.onBackPressed();
                idle(100);
                assertSame(sloMo, current(activity, SloMoFragment.class));
            }
        }
    }

    /**
     * With both handles at the ends, Trim and Skip each open SloMo on the source itself. No
     * service starts, and the arguments carry the source path, its name and the full 12000 ms.
     * Back returns to the same trimmer between the two buttons.
     */
    @Test
    public void trimOnTheWholeRangeAndSkipOpenSloMoWithTheSource() throws Exception {
        File clip = clip("clip.mp4", 12, true);
        BaseActivity activity = activity();
        TrimmerFragment trimmer = show(activity, clip, 12000, new TrimmerFragment());
        for (int button : new int[]{R.id.btn_trim, R.id.btn_skip}) {
            trimmer.getView().findViewById(button).performClick();
            idle(100);
            assertNull(shadowOf(app()).getNextStartedService());
            Bundle args = current(activity, SloMoFragment.class).getArguments();
            assertEquals(clip.getAbsolutePath(), args.getString("path"));
            assertEquals("clip.mp4", args.getString("video_name"));
            assertEquals(12000, args.getInt("video_duration"));
            activity.onBackPressed();
            idle(100);
            assertSame(trimmer, current(activity, TrimmerFragment.class));
        }
    }

    /**
     * The source is moved into Final Videos as clip.mp4, so a double-speed export that keeps the
     * name would overwrite it. Metadata is keyed by path, so the moved file has to be registered
     * again.
     */
    @Test
    public void anOutputThatWouldBeTheSourceAsksForANewName() throws Exception {
        File source = output("Final Videos", "clip.mp4");
        source.getParentFile().mkdirs();
        Files.move(clip("clip.mp4", 12, true).toPath(), source.toPath());
        register(source, 12000, true);
        BaseActivity activity = activity();
        FinalVideoFragment screen = show(activity, source, 12000, new FinalVideoFragment());
        screen.getView().findViewById(R.id.btn_double_fast).performClick();
        screen.getView().findViewById(R.id.btn_done).performClick();

        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("File with same name already exist. Enter New Name", ((TextView) rename.findViewById(R.id.dialog_body)).getText().toString());
        ((TextView) rename.findViewById(R.id.et_video_title)).setText("again");
        // Confirms the new name; the dialog that follows is the usual confirm step, which is
        // accepted too.
        rename.findViewById(R.id.dialog_btn_positive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        runStartedExport();

        File out = output("Final Videos", "again.mp4");
        // Double speed halves the 12 s source to 6 s, and the source keeps its 12 s.
        assertEquals(6.0, length(out), 0.3);
        assertEquals(12.0, length(source), 0.1);
        assertEquals(out.getAbsolutePath(), current(activity, FinalVideoFragment.class).getArguments().getString("path"));
    }

    /**
     * The activity is built through its controller so the test can pause and resume it later. The
     * service is built through its own controller so the test can read its notifications and call
     * onTaskRemoved.
     */
    @Test
    public void progressLinesDriveThePercentAndTheNotification() throws Exception {
        File clip = clip("clip.mp4", 12, true);
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        idle(100);
        TrimmerFragment trimmer = show(controller.get(), clip, 12000, new TrimmerFragment());
        // A range of 2.5 to 8.5 s makes a 6 s trim, the total the percent below is measured
        // against.
        drag(trimmer.getView().findViewById(R.id.range_seek_bar), 0f, 2.5f / 12);
        drag(trimmer.getView().findViewById(R.id.range_seek_bar), 1f, 8.5f / 12);
        trimmer.getView().findViewById(R.id.btn_trim).performClick();
        ServiceController<FFMPEGService> service = Robolectric.buildService(FFMPEGService.class,
                shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf(service.get().getSystemService(android.app.NotificationManager.class));
        ProgressDialogBase progress = TrimmerFragment.getProgressDialog(trimmer);

        // ffmpeg's own lines for the trim (6 s) come after these, which the callback gets first
        Constructor<?> made = Class.forName("com.example.dev.service.FfmpegCallback").getDeclaredConstructor(FFMPEGService.class, ExportTask.class);
        made.setAccessible(true);
        ExecuteBinaryResponseHandler callback = (ExecuteBinaryResponseHandler) made.newInstance(service.get(), FFMPEGService.currentTask);
        callback.onProgress("frame=   45 fps=0.0 q=-1.0 size=      40kB time=00:00:04.50 bitrate=  72.8kbits/s speed=9.1x");
        Notification shown = notifications.getNotification(FFMPEGService.progressNotificationId);
        // time=00:00:04.50 against the 6 s total gives 4.5 / 6 = 75%. It shows as the text, as
        // progress out of 100, and on the dialog's arc.
        assertEquals("75%", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Trimming", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(75, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, shown.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(75, progress.getProgressView().getProgress());

        // time=00:00:09.00 is past the 6 s total, which would be 150%. The notification turns into
        // an indeterminate Processing, and the dialog keeps its last value, 75.
        callback.onProgress("frame=   90 fps=0.0 q=-1.0 size=      80kB time=00:00:09.00 bitrate=  72.8kbits/s speed=9.1x");
        shown = notifications.getNotification(FFMPEGService.progressNotificationId);
        assertEquals("Processing", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shown.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        assertEquals(75, progress.getProgressView().getProgress());

        // the user swipes the app away while it runs: a finished notification, the screen waits
        service.get().onTaskRemoved(new Intent());
        // Lets the real trim finish and its callbacks post.
        awaitFfmpeg();
        Notification finished = notifications.getNotification(FFMPEGService.finishedNotificationId);
        assertEquals("Finished", finished.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.FLAG_AUTO_CANCEL, finished.flags & Notification.FLAG_AUTO_CANCEL);
        assertTrue(FFMPEGService.pendingStop);
        // The screen does not move while the task is gone.
        assertSame(trimmer, current(controller.get(), TrimmerFragment.class));
        // Only a pause and resume of the activity lets the finished trim open SloMo on Trim
        // Videos/Trimmed_clip.mp4.
        controller.pause().resume();
        idle(100);
        assertEquals(output("Trim Videos", "Trimmed_clip.mp4").getAbsolutePath(),
                current(controller.get(), SloMoFragment.class).getArguments().getString("path"));
    }

    /**
     * Each task type in turn starts the service with -version, a command that ends at once.
     * Exactly one of trimming, slowingMo and afterChange must be set, matching its stored state
     * pref, and currentTask must take that type.
     */
    @Test
    public void startRequestsSetTheStateFlagsAndIncompleteOnesAreDropped() throws Exception {
        FFMPEGService.setListener(new ExportListener() { // no screen: the callbacks reach nothing
            public void onExportFailed() { }
            public void onExportSucceeded() { }
            public void onExportProgress(int progress) { }
            public void onExportStarted() { }
        });
        Preferences prefs = Preferences.getInstance(app());
        String[] types = {"Trimming", "Slowing", "Final Video"};
        for (int t = 0; t < types.length; t++) {
            FFMPEGService service = Robolectric.buildService(FFMPEGService.class, start(types[t], new String[]{"-version"}))
                    .create().startCommand(0, 1).get();
            awaitFfmpeg();
            // Both arrays follow the order of types: index 0 is Trimming, 1 is Slowing and 2 is
            // Final Video, hence the k == t check.
            boolean[] flags = {service.trimming, service.slowingMo, service.afterChange};
            boolean[] stored = {prefs.getBoolean("state_trim", false), prefs.getBoolean("state_slo_mo", false),
                    prefs.getBoolean("state_after_change", false)};
            for (int k = 0; k < 3; k++) {
                assertEquals(types[t], k == t, flags[k]);
                assertEquals(types[t], k == t, stored[k]);
            }
            assertEquals(types[t], FFMPEGService.currentTask.getType());
        }

        // A start intent without task_command is dropped. It shows no foreground notification,
        // currentTask stays the Final Video task, state_after_change stays true and ffmpeg runs
        // nothing.
        ExportTask last = FFMPEGService.currentTask;
        ServiceController<FFMPEGService> dropped = Robolectric.buildService(FFMPEGService.class, start("Trimming", null)).create().startCommand(0, 1);
        assertNull(shadowOf(dropped.get()).getLastForegroundNotification());
        assertSame(last, FFMPEGService.currentTask);
        assertTrue(prefs.getBoolean("state_after_change", false));
        assertFalse(FFmpeg.getInstance(app()).isFFmpegCommandRunning());
    }

    /**
     * Builds a start_service intent with the task extras the tests use, with totals and durations
     * of 1000 ms. When command is null, task_command is left out.
     */
    private static Intent start(String type, String[] command) {
        Intent intent = new Intent(app(), FFMPEGService.class).setAction("start_service")
                .putExtra("task_type", type).putExtra("task_total_progress_millis", 1000)
                .putExtra("video_name", "clip.mp4").putExtra("path", "/clip.mp4").putExtra("video_duration", 1000);
        return command == null ? intent : intent.putExtra("task_command", command);
    }

    /** The loudest level (dB) of the first seconds of the file's audio. */
    private static double maxVolume(File file, double seconds) throws Exception {
        // -t before -i limits the read to the first seconds. volumedetect prints max_volume into
        // the merged output, and the null muxer writes no file.
        String out = exec(Arrays.asList("ffmpeg", "-t", "" + seconds, "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-"));
        Matcher m = Pattern.compile("max_volume: (-?[0-9.]+) dB").matcher(out);
        assertTrue(out, m.find());
        return Double.parseDouble(m.group(1));
    }
}
