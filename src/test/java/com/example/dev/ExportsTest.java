/*
 * Robolectric tests that run each export from its own screen and check the files ffmpeg writes,
 * plus the static helpers that both export test classes use. A test makes a real clip with ffmpeg
 * and registers its metadata with the shadow retriever. It shows the screen with the arguments the
 * app passes, then drags handles or clicks buttons. runStartedExport then starts the queued
 * service intent, and awaitFfmpeg joins the threads named ffmpeg and idles the looper so their
 * callbacks land. ffprobe reads lengths and streams back from the output.
 */
package com.example.dev;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.dev.activities.BaseActivity;
import com.example.dev.custom.ProgressDialogBase;
import com.example.dev.custom.VideoTimelineView;
import com.example.dev.service.FFMPEGService;
import com.example.dev.video.FinalVideoFragment;
import com.example.dev.video.FinalVideoFragment2;
import com.example.dev.video.SloMoFragment;
import com.example.dev.video.SloMoVideosFragment;
import com.example.dev.video.TrimmerFragment;
import com.thetamobile.slowmo.video.editor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 to 10: trim, slow motion, speed change, mute, Stop, share and cancel, each from its screen. */
@RunWith(RobolectricTestRunner.class)
public class ExportsTest extends AppTest {

    @After
    public void endExports() throws Exception {
        joinFfmpeg();
    }

    /**
     * A 2.5 to 8.5 s range trims the 12 s clip to 6 s, and the trimmed file then opens in SloMo.
     */
    @Test
    public void trimOfARangeExportsItAndOpensSloMo() throws Exception {
        File clip = clip("clip.mp4", 12, true);
        BaseActivity activity = activity();
        TrimmerFragment trimmer = show(activity, clip, 12000, new TrimmerFragment());
        VideoTimelineView timeline = trimmer.getView().findViewById(R.id.range_seek_bar);
        drag(timeline, 0f, 2.5f / 12);
        drag(timeline, 1f, 8.5f / 12);
        // A timeline made in code rather than inflated gets a video path and is measured, laid out
        // and drawn onto a bitmap, so drawing it must not throw.
        VideoTimelineView madeInCode = new VideoTimelineView(activity);
        madeInCode.setVideoPath(clip.getPath());
        madeInCode.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        madeInCode.layout(0, 0, 600, 200);
        madeInCode.draw(new Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888)));
        // The end handle sits at 8.5 s of 12, and the label reads 00:00:08 with the half second
        // dropped.
        assertEquals("00:00:08", ((TextView) trimmer.getView().findViewById(R.id.tv_range_end_time)).getText().toString());

        trimmer.getView().findViewById(R.id.btn_trim).performClick();
        runStartedExport();

        File out = output("Trim Videos", "Trimmed_clip.mp4");
        assertEquals(6.0, length(out), 0.1);
        assertFollowedToTheEnd(TrimmerFragment.getProgressDialog(trimmer));
        Bundle args = current(activity, SloMoFragment.class).getArguments();
        assertEquals(out.getAbsolutePath(), args.getString("path"));
        // The trimmed 6 s file's duration in ms, within 1 ms.
        assertEquals(6000, args.getInt("video_duration"), 1);
        // The back stack holds two entries: the trimmer added by show and one SloMo. A second open
        // would make three.
        assertEquals("the SloMo screen opens once", 2, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * 3 to 9 s of the 12 s clip slowed gives 12 + 6 = 18 s, with audio kept, under the typed name
     * slow.
     */
    @Test
    public void slowMotionOfARangeInsideTheClipOpensTheFinalScreen() throws Exception {
        File clip = clip("clip.mp4", 12, true);
        BaseActivity activity = activity();
        SloMoFragment sloMo = show(activity, clip, 12000, new SloMoFragment());
        VideoTimelineView timeline = sloMo.getView().findViewById(R.id.range_seek_bar);
        drag(timeline, 0f, 3f / 12);
        drag(timeline, 1f, 9f / 12);

        sloMo.getView().findViewById(R.id.btn_slo_mo).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((TextView) nameDialog.findViewById(R.id.et_video_title)).setText("slow");
        nameDialog.findViewById(R.id.dialog_btn_positive).performClick();
        runStartedExport();
        assertFollowedToTheEnd(SloMoFragment.getProgressDialog(sloMo));

        File out = output("Slo Mo Videos", "slow.mp4");
        assertEquals(18.0, length(out), 0.2);
        assertTrue(streams(out).contains("audio"));
        Bundle args = current(activity, FinalVideoFragment.class).getArguments();
        assertEquals(out.getAbsolutePath(), args.getString("path"));
        assertEquals("slow.mp4", args.getString("video_name"));
        assertEquals(18000, args.getInt("video_duration"), 2);
    }

    /**
     * 2x Fast halves 12 s to 6 s and opens a new final screen on the result.
     */
    @Test
    public void doubleSpeedHalvesTheLength() throws Exception {
        File clip = clip("clip.mp4", 12, true);
        BaseActivity activity = activity();
        FinalVideoFragment screen = show(activity, clip, 12000, new FinalVideoFragment());
        exportFinal(screen, R.id.btn_double_fast, "2x Fast");

        File out = output("Final Videos", "clip.mp4");
        assertEquals(6.0, length(out), 0.3);
        FinalVideoFragment next = current(activity, FinalVideoFragment.class);
        // The new screen must be a new FinalVideoFragment instance, not the first one reused.
        assertNotSame(screen, next);
        assertEquals(out.getAbsolutePath(), next.getArguments().getString("path"));
        assertEquals(6000, next.getArguments().getInt("video_duration"));

        // Cancel on the new screen shows the main screen alone, with its action bar.
        next.getView().findViewById(R.id.card_cancel).performClick();
        idle(500);
        current(activity, SloMoVideosFragment.class);
        // The container holds one child view, the main screen, with nothing left on top of it.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_container)).getChildCount());
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    /**
     * 1.5 times fast turns 12 s into 8 s, and 1.5 times slow turns it into 18 s. Each stream's own
     * duration is checked, so audio and video must change alike.
     */
    @Test
    public void oneAndAHalfTimesFastOrSlowChangesVideoAndAudioAlike() throws Exception {
        File clip = clip("clip.mp4", 12, true);
        BaseActivity activity = activity();
        int[] choices = {R.id.btn_fast, R.id.btn_slo};
        String[] labels = {"fast", "slow"};
        double[] seconds = {8, 18};
        for (int i = 0; i < choices.length; i++) {
            // Each round shows a new final screen, and Final Videos/clip.mp4 is read right after
            // each run.
            FinalVideoFragment screen = show(activity, clip, 12000, new FinalVideoFragment());
            screen.getView().findViewById(choices[i]).performClick();
            screen.getView().findViewById(R.id.btn_done).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
            runStartedExport();
            // ffprobe prints one line per stream as codec_type,duration, for example
            // video,8.000000; the split below takes the duration.
            String lengths = exec(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration",
                    "-of", "csv=p=0", output("Final Videos", "clip.mp4").getPath()));
            for (String stream : lengths.trim().split("\\s+")) {
                assertEquals(labels[i] + ": " + stream, seconds[i], Double.parseDouble(stream.split(",")[1]), 0.3);
            }
        }
    }

    @Test
    public void muteExportsTheVideoWithoutAudio() throws Exception {
        File clip = clip("clip.mp4", 12, true);
        BaseActivity activity = activity();
        FinalVideoFragment screen = show(activity, clip, 12000, new FinalVideoFragment());
        // btn_normal is the choice whose Done label reads Mute; it writes no_sound_clip.mp4 with
        // video only and still 12 s long.
        exportFinal(screen, R.id.btn_normal, "Mute");

        File out = output("Final Videos", "no_sound_clip.mp4");
        assertEquals(Arrays.asList("video"), streams(out));
        assertEquals(12.0, length(out), 0.1);
        assertEquals(out.getAbsolutePath(), current(activity, FinalVideoFragment.class).getArguments().getString("path"));

        // The second final screen's mute, declined, keeps the muted video there is.
        FinalVideoFragment2 second = show(activity, clip, 12000, new FinalVideoFragment2());
        second.getView().findViewById(R.id.btn_audio_off).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_negative).performClick();
        // The muted file from the first export still exists after the decline.
        assertTrue(out.exists());
    }

    /**
     * The 12 s clip played 100 times (-stream_loop 99 plus the first pass) makes a 1200 s file by
     * stream copy. A double-slow run of it lasts long enough for Stop to land while it runs.
     */
    @Test
    public void stopEndsARunningExport() throws Exception {
        File clip = new File(clip("short.mp4", 12, false).getParentFile(), "long.mp4");
        ffmpeg("-stream_loop", "99", "-i", clip.getParent() + "/short.mp4", "-c", "copy", clip.getPath());
        register(clip, 1200000, false);
        BaseActivity activity = activity();
        FinalVideoFragment screen = show(activity, clip, 1200000, new FinalVideoFragment());
        screen.getView().findViewById(R.id.btn_double_slo).performClick();
        screen.getView().findViewById(R.id.btn_done).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();

        ProgressDialogBase progress = FinalVideoFragment.getProgressDialog(screen);
        // Built by hand rather than through runStartedExport, which would wait for ffmpeg to end
        // before Stop could be pressed.
        Robolectric.buildService(FFMPEGService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        // idle(0) runs what is due now without moving the clock.
        idle(0);
        try {
            assertTrue(progress.isShowing()); // the run takes seconds: Stop comes first
            // Stop is the progress dialog's positive button.
            ProgressDialogBase.getDialog(progress).findViewById(R.id.dialog_btn_positive).performClick();
            Intent stop = shadowOf(app()).getNextStartedService();
            assertEquals("stop_service", stop.getAction());
            // The stop intent runs as start id 2, after the export's 1.
            ServiceController<FFMPEGService> service = Robolectric.buildService(FFMPEGService.class, stop).create().startCommand(0, 2);
            // The clock moves 2.1 s before the check that the service stopped itself.
            idle(2100);
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
        } finally {
            // Sits in finally, so the long run's thread is waited for even when an assertion above
            // fails.
            awaitFfmpeg();
        }
        assertFalse(progress.isShowing());
        assertSame(screen, current(activity, FinalVideoFragment.class));
    }

    /**
     * With storage permissions granted, Share starts a chooser around a video/mp4 send. Its stream
     * is a URI on the app's fileprovider authority that points at DCIM/clip.mp4. Cancel then shows
     * the main screen with the slow-mo tab selected.
     */
    @Test
    public void shareOffersTheVideoAndCancelReturnsToTheSloMoTab() throws Exception {
        File clip = clip("clip.mp4", 12, true);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseActivity activity = activity();
        FinalVideoFragment screen = show(activity, clip, 12000, new FinalVideoFragment());

        screen.getView().findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app().getPackageName() + ".fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/DCIM/clip.mp4"));

        screen.getView().findViewById(R.id.card_cancel).performClick();
        idle(500);
        current(activity, SloMoVideosFragment.class);
        assertTrue(activity.findViewById(R.id.rl_slow_mo_videos).isSelected());
        assertFalse(activity.findViewById(R.id.rl_all_videos).isSelected());
    }

    // ---- the host's part and the screens as the app opens them (also used by ExportRulesTest) ----

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A clip as a phone records it (a key frame a second, no B-frames), with its metadata. */
    static File clip(String name, int seconds, boolean audio) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        List<String> args = new ArrayList<>(Arrays.asList("-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=64x48:rate=10"));
        if (audio) {
            // silent for the first half second, so a shifted head shows in the output's audio
            args.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=" + seconds + ",volume=0:enable='lt(t,0.5)'", "-shortest"));
        }
        args.addAll(Arrays.asList("-pix_fmt", "yuv420p", "-g", "10", "-bf", "0", file.getPath()));
        ffmpeg(args.toArray(new String[0]));
        register(file, seconds * 1000, audio);
        return file;
    }

    /** Where the app writes its exports: external storage / app name / folder. */
    static File output(String folder, String name) {
        // For example, output("Trim Videos", "Trimmed_clip.mp4") names the trim of clip.mp4.
        return new File(Environment.getExternalStorageDirectory(), app().getString(R.string.app_name) + "/" + folder + "/" + name);
    }

    /**
     * The shadow retriever answers only from metadata added this way, keyed by the exact path, so
     * a moved or new file needs registering again. Has-audio is left unset for silent clips.
     */
    static void register(File file, int millis, boolean audio) {
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        if (audio) {
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        }
    }

    static BaseActivity activity() {
        // setup drives the activity through create, start and resume; the idle then runs what that
        // posted.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /** Shows the screen the way the app opens it: showFragment with path, video_name, video_duration. */
    static <T extends Fragment> T show(BaseActivity activity, File video, int millis, T fragment) {
        Bundle args = new Bundle();
        args.putString("path", video.getAbsolutePath());
        args.putString("video_name", video.getName());
        args.putInt("video_duration", millis);
        fragment.setArguments(args);
        activity.showFragment(fragment, fragment.getClass().getSimpleName()); // the screens' TAG
        // Lets the fragment transaction run so the screen is resumed when this returns.
        idle(100);
        return fragment;
    }

    /**
     * The fragment in layout_container must be of the given type and resumed; on failure, the
     * message prints whatever fragment is there.
     */
    static <T extends Fragment> T current(BaseActivity activity, Class<T> type) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.layout_container);
        assertTrue(String.valueOf(shown), type.isInstance(shown) && shown.isResumed());
        return type.cast(shown);
    }

    /** A user's drag of the timeline handle at fraction from to fraction to, on a 1200 px track. */
    static void drag(VideoTimelineView timeline, float from, float to) {
        // The view is laid out 1200 + side px wide and touched at inset + fraction × 1200, so
        // handle fractions map onto 1200 px. At density 1, inset is 16 and side 32, so a drag from
        // 0 to 8/12 presses at 16 and moves and lifts at 816. Every event must be consumed.
        int inset = (int) (16 * timeline.getResources().getDisplayMetrics().density + 0.5f);
        int side = (int) (32 * timeline.getResources().getDisplayMetrics().density + 0.5f);
        timeline.measure(View.MeasureSpec.makeMeasureSpec(1200 + side, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        timeline.layout(0, 0, 1200 + side, 200);
        long t = SystemClock.uptimeMillis();
        float[] xs = {inset + from * 1200, inset + to * 1200, inset + to * 1200};
        // Down at the start, then move and up at the target, 1 ms apart.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i, actions[i], Math.round(xs[i]), 100, 0);
            assertTrue(timeline.dispatchTouchEvent(event));
            event.recycle();
        }
    }

    /** Picks a speed choice and confirms Done; runs the export. */
    static void exportFinal(FinalVideoFragment screen, int choice, String label) throws Exception {
        screen.getView().findViewById(choice).performClick();
        Button done = screen.getView().findViewById(R.id.btn_done);
        // The Done button's text names the chosen job, for example 2x Fast or Mute.
        assertEquals(label, done.getText().toString());
        done.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's positive button must read Sure.
        assertEquals("Sure", ((Button) confirm.findViewById(R.id.dialog_btn_positive)).getText().toString());
        confirm.findViewById(R.id.dialog_btn_positive).performClick();
        runStartedExport();
        assertFollowedToTheEnd(FinalVideoFragment.getProgressDialog(screen));
    }

    /**
     * The host's part: runs the service intent the app started, waits for ffmpeg's reader threads
     * to end and lets their callbacks in.
     */
    static void runStartedExport() throws Exception {
        // Fails when no intent was queued; the service then runs the intent as start id 1.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertNotNull("no export started", intent);
        Robolectric.buildService(FFMPEGService.class, intent).create().startCommand(0, 1);
        awaitFfmpeg();
    }

    /** The progress dialog showed during the export, followed its percent to the end and closed. */
    static void assertFollowedToTheEnd(ProgressDialogBase progress) {
        // The dialog must have been among those shown, must now be closed, and its arc must have
        // reached 99 or more.
        assertTrue(ShadowDialog.getShownDialogs().contains(ProgressDialogBase.getDialog(progress)));
        assertFalse(progress.isShowing());
        int percent = progress.getProgressView().getProgress();
        assertTrue("at " + percent + "%", percent >= 99);
    }

    /** Waits for ffmpeg's runs to end, then lets their callbacks in. */
    static void awaitFfmpeg() throws InterruptedException {
        joinFfmpeg();
        // The 100 ms idle runs what the ended threads posted.
        idle(100);
    }

    /** Waits for the stand-in's reader threads: after them, nothing more is posted to the looper. */
    static void joinFfmpeg() throws InterruptedException {
        // Every live thread named ffmpeg is joined for up to 60 s; one still alive after that
        // fails the test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("ffmpeg")) {
                thread.join(60000);
                assertFalse("ffmpeg still running", thread.isAlive());
            }
        }
    }

    static void ffmpeg(String... args) throws Exception {
        // -v error limits the output to errors, and -y overwrites an existing file, such as a clip
        // made again.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(args));
        exec(command);
    }

    static String exec(List<String> command) throws Exception {
        // stderr is merged into stdout and read fully before waitFor, so the process cannot block
        // on a full pipe. A nonzero exit fails with the command and its output.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(command + ": " + out, 0, process.waitFor());
        return out;
    }

    static double length(File file) throws Exception {
        // The container's duration in seconds, parsed from ffprobe's single csv value.
        return Double.parseDouble(exec(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath())).trim());
    }

    static List<String> streams(File file) throws Exception {
        // Each stream's codec_type in file order, for example video then audio.
        return Arrays.asList(exec(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", file.getPath())).trim().split("\\s+"));
    }
}
