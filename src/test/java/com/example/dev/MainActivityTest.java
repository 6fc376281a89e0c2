/*
 * Robolectric tests for the main screen that check which intents it starts, which dialog is
 * showing and which fragment fills R.id.layout_container. Each test builds the screen with
 * start(). It finds a visible dialog by its title text with shown() and taps a button by its label
 * with press(). Static state such as FFMPEGService.running and the Preferences values is written
 * before start(), so the screen sees it while it is being created; that is what makes "In
 * Progress" or "Completed" appear on reopening. runExport() and record() act for the service and
 * the camera, and idle() calls between steps let the screen's posted work run before the asserts.
 */
package com.example.dev;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.example.dev.activities.BaseActivity;
import com.example.dev.ads.Preferences;
import com.example.dev.custom.ProgressDialogBase;
import com.example.dev.service.FFMPEGService;
import com.example.dev.video.FinalVideoFragment;
import com.example.dev.video.SloMoFragment;
import com.example.dev.video.SloMoVideosFragment;
import com.example.dev.video.TrimmerFragment;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.karumi.dexter.DexterActivity;
import com.thetamobile.slowmo.video.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: drawer, back and exit, the export dialogs on reopening, shooting a video. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    /**
     * Prefix of the store's app page; with getPackageName() appended it gives the address that
     * Share's text must end with and that Rate us must open.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Test
    public void drawerItemsSendTheirIntentsAndToggleTheDrawer() {
        BaseActivity main = start();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        String appPage = STORE + main.getPackageName();
        // The Rate us label is expected to carry a paint shader from the start, before any drawer
        // action.
        assertNotNull(((TextView) main.findViewById(R.id.tv_rate_us)).getPaint().getShader());
        // openDrawer only starts the slide, so frames() has to draw until the drawer is fully open
        // before the first click() checks its state.
        drawer.openDrawer(GravityCompat.START);
        frames(main);

        // The last argument of click() is whether the drawer must still be open after the tap:
        // Share closes it and Privacy leaves it open.
        click(main, R.id.rl_share, drawer, false);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent inside EXTRA_INTENT, so the type and
        // text are read from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(appPage));

        click(main, R.id.rl_privacy, drawer, true);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().endsWith("/PrivacyPolicy.htm"));

        click(main, R.id.rl_more_apps, drawer, false);
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));

        // With no store app on the phone, Rate us starts nothing.
        click(main, R.id.rl_rate_us, drawer, true);
        assertNull(shadowOf(main).getNextStartedActivity());

        // Registering an activity for exactly this VIEW intent on appPage makes the package
        // manager find a store app, so the second tap starts it and closes the drawer.
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.store";
        storeApp.activityInfo.name = "com.store.Details";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(appPage)), storeApp);
        click(main, R.id.rl_rate_us, drawer, false);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(appPage, rate.getDataString());
    }

    @Test
    public void backClosesTheDrawerThenAsksToExitAndQuitGoesBackToo() {
        // Reopened during an export: Quit closes "In Progress" and goes back, i.e. to the exit dialog.
        FFMPEGService.running = true;
        BaseActivity main = start();
        press(shown("In Progress"), "Quit");
        assertNull(shown("In Progress"));
        // "No" only dismisses the exit dialog; the screen stays open for the drawer checks below.
        press(shown("Exit App"), "No");
        assertNull(shown("Exit App"));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        frames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back only closes it and shows no exit dialog; the second back
        // below is the one that asks to exit.
        main.onBackPressed();
        frames(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(shown("Exit App"));

        main.onBackPressed();
        Dialog exit = shown("Exit App");
        Preferences prefs = Preferences.getInstance(main);
        // Both lists are filled and the flag is set so the test can see "Yes" empty the lists to
        // "" and clear running before the screen finishes.
        prefs.putString("videos_list", "[{}]");
        prefs.putString("slo_videos_list", "[{}]");
        FFMPEGService.running = true;
        press(exit, "Yes");
        assertEquals("", prefs.getString("videos_list", null));
        assertEquals("", prefs.getString("slo_videos_list", null));
        assertFalse(FFMPEGService.running);
        assertTrue(main.isFinishing());
    }

    @Test
    public void inProgressDialogStopsFollowsTheExportAndGivesWayToCompleted() throws Exception {
        // The flag must be set before start() so the screen shows "In Progress" while it is being
        // created.
        FFMPEGService.running = true;
        BaseActivity main = start();
        Dialog progress = shown("In Progress");
        // Stop hides the dialog and sends the service a start request whose action is
        // stop_service.
        press(progress, "Stop");
        assertFalse(progress.isShowing());
        assertEquals("stop_service", shadowOf(main).getNextStartedService().getAction());

        // The export goes on: the service reports to this screen.
        runExport(main);
        // The dialog stays hidden, yet its ArcProgress still receives progress above zero from the
        // running export.
        assertFalse(progress.isShowing());
        assertTrue(((ArcProgress) progress.findViewById(R.id.dialog_progress_animated)).getProgress() > 0);

        Preferences prefs = Preferences.getInstance(main);
        // The finished export leaves isFirstTask false; "New" sets it back to true and shows the
        // video list.
        assertFalse(prefs.getBoolean("isFirstTask", true));
        press(shown("Completed"), "New");
        assertNull(shown("Completed"));
        assertTrue(prefs.getBoolean("isFirstTask", false));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_container)
                instanceof SloMoVideosFragment);
    }

    @Test
    public void anExportStartedOnTheOpenMainScreenShowsInProgressThenCompleted() throws Exception {
        BaseActivity main = start();
        assertNull(shown("In Progress"));
        runExport(main);
        // The dialog must have been shown at some point during the export, since getShownDialogs()
        // keeps dismissed dialogs, but it is hidden once "Completed" appears.
        Dialog progress = ProgressDialogBase.getDialog(BaseActivity.inProgressDialogOf(main));
        assertTrue(ShadowDialog.getShownDialogs().contains(progress));
        assertFalse(progress.isShowing());
        assertNotNull(shown("Completed"));
    }

    @Test
    public void proceedReopensTheSavedScreen() {
        // Each saved state maps to the screen at the same index, for example state_slo_mo at i = 1
        // must open FinalVideoFragment with clip1.mp4 and 12001.
        String[] states = {"state_trim", "state_slo_mo", "state_after_change"};
        Class<?>[] screens = {SloMoFragment.class, FinalVideoFragment.class, FinalVideoFragment.class};
        for (int i = 0; i < states.length; i++) {
            Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
            prefs.putBoolean("isFirstTask", false);
            prefs.putBoolean(states[i], true);
            prefs.putString("path", "/sdcard/clip" + i + ".mp4");
            prefs.putString("video_name", "clip" + i + ".mp4");
            // Adding i gives each pass its own duration, so arguments left over from an earlier
            // pass cannot satisfy the asserts.
            prefs.putInt("video_duration", 12000 + i);

            BaseActivity main = start();
            press(shown("Completed"), "Proceed");
            idle(500);
            Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.layout_container);
            assertEquals(screens[i], screen.getClass());
            Bundle args = screen.getArguments();
            assertEquals("/sdcard/clip" + i + ".mp4", args.getString("path"));
            assertEquals("clip" + i + ".mp4", args.getString("video_name"));
            assertEquals(12000 + i, args.getInt("video_duration"));
            assertFalse(prefs.getBoolean(states[i], true));
            assertTrue(prefs.getBoolean("isFirstTask", false));
            // This pass's screen is finished before the next pass builds a new one on the same
            // stored preferences.
            main.finish();
        }
    }

    @Test
    public void shootingAVideoOpensTheTrimmerOrDeletesAShortRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is granted but the camera is not, so the first tap on the card must go through
        // the permission dialog.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        BaseActivity main = start();

        // No camera permission: the dialog's Allow asks through Dexter, the user allows.
        main.findViewById(R.id.card_shoot_video).performClick();
        idle(100);
        press(shown("Need Camera Permission"), "Allow");
        Intent ask = shadowOf(main).getNextStartedActivity();
        // The intent started by Allow opens Dexter's request activity; building it and passing a
        // result of 0 (PERMISSION_GRANTED) completes the request.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        idle(100);
        // The permission is granted before the callback, so any check made while the callback runs
        // already sees it.
        shadowOf(app).grantPermissions(CAMERA);
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                new String[]{CAMERA}, new int[]{0});
        idle(100);

        // A 12000 ms recording opens the Trimmer with its path, name and duration, while the 5000
        // ms one below is refused, so the cut-off lies between them.
        File longOne = record(main, "12000");
        Fragment trimmer = main.getSupportFragmentManager().findFragmentById(R.id.layout_container);
        assertTrue(trimmer instanceof TrimmerFragment);
        assertEquals(longOne.getAbsolutePath(), trimmer.getArguments().getString("path"));
        assertEquals(longOne.getName(), trimmer.getArguments().getString("video_name"));
        assertEquals(12000, trimmer.getArguments().getInt("video_duration"));

        // Back pops the Trimmer; the card now goes straight to the camera.
        main.onBackPressed();
        idle(500);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_container)
                instanceof SloMoVideosFragment);
        main.findViewById(R.id.card_shoot_video).performClick();
        idle(100);
        File shortOne = record(main, "5000");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_container)
                instanceof SloMoVideosFragment);
        // The short file still exists until the user confirms the "Video Duration" dialog; its OK
        // deletes it.
        assertTrue(shortOne.exists());
        press(shown("Video Duration"), "OK");
        assertFalse(shortOne.exists());
        assertNull(shown("Video Duration"));
    }

    /** The host's part: runs an export whose service reports to this screen, until "Completed" shows. */
    private static void runExport(BaseActivity main) throws Exception {
        // The export writes into the cache directory, under the name that is also passed as
        // video_name.
        File out = new File(main.getCacheDir(), "Trimmed_clip.mp4");
        // The total of 2000 ms matches the two-second source in the command and the video_duration
        // extra.
        Intent task = new Intent(main, FFMPEGService.class).setAction("start_service")
                .putExtra("task_type", "Trimming")
                .putExtra("task_command", new String[]{"-f", "lavfi", "-i",
                        "testsrc=duration=2:size=32x24:rate=10", "-y", out.getAbsolutePath()})
                .putExtra("task_total_progress_millis", 2000)
                .putExtra("path", out.getAbsolutePath()).putExtra("video_name", out.getName())
                .putExtra("video_duration", 2000);
        // The service is driven directly with startCommand. The loop then waits at most 200
        // rounds, about 14 seconds, for "Completed". The real sleep gives work off the main looper
        // time to advance; on a timeout the loop just ends and the caller's asserts fail.
        Robolectric.buildService(FFMPEGService.class, task).create().startCommand(0, 1);
        for (int i = 0; i < 200 && shown("Completed") == null; i++) {
            idle(50);
            Thread.sleep(20);
        }
    }

    /** The camera's part: writes the recording behind the output uri, then answers OK. */
    private static File record(BaseActivity main, String durationMillis) throws Exception {
        // The camera request is read from the activities that the screen started for a result.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri must come from the app's FileProvider, whose authority is the package
        // name plus ".fileprovider".
        assertEquals(main.getPackageName() + ".fileprovider", output.getAuthority());
        // The file is placed under external storage in a folder named after app_name, using the
        // uri's last segment as its name.
        File file = new File(new File(Environment.getExternalStorageDirectory(),
                main.getString(R.string.app_name)), output.getLastPathSegment());
        // A few bytes are written so that the file exists and its later deletion can be seen.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        // The shadow retriever answers the duration key for this uri with the given string, which
        // is how the screen learns the recording's length.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, output),
                MediaMetadataRetriever.METADATA_KEY_DURATION, durationMillis);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        // Right after the result the list is still in place; the further idle lets the follow-up,
        // either the Trimmer or the duration dialog, happen before returning.
        idle(900);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_container)
                instanceof SloMoVideosFragment);
        idle(200);
        return file;
    }

    private static BaseActivity start() {
        // setup() takes the activity through create, start and resume, so its views and startup
        // dialogs exist before the idle.
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle(100);
        return main;
    }

    private static void click(BaseActivity main, int item, DrawerLayout drawer, boolean opens) {
        main.findViewById(item).performClick();
        frames(main);
        // Checks the drawer state only after frames() has let any slide finish.
        assertEquals(opens, drawer.isDrawerOpen(GravityCompat.START));
    }

    /** The screen's part: draws frames, which run the drawer's slide to its end. */
    private static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap needs the decor view laid out with a non-zero size, since Bitmap.createBitmap
        // rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms give the drawer about one second to finish sliding.
        for (int i = 0; i < 60; i++) {
            idle(16);
            root.draw(canvas);
        }
    }

    /** The showing dialog (ConfirmDialog or ProgressDialogBase) with this title, or null. */
    private static Dialog shown(String title) {
        // getShownDialogs() also returns dismissed dialogs, so only one still showing counts;
        // dialogs without a tv_dialog_title view are skipped, and the first match wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.tv_dialog_title);
            if (d.isShowing() && t != null && title.contentEquals(t.getText())) return d;
        }
        return null;
    }

    private static void press(Dialog dialog, String label) {
        // A missing dialog fails here rather than as a NullPointerException further down.
        assertNotNull(dialog);
        // The negative button is tried before the positive one, and a hidden button with the same
        // label is ignored.
        for (int id : new int[]{R.id.dialog_btn_negative, R.id.dialog_btn_positive}) {
            TextView button = dialog.findViewById(id);
            if (button.isShown() && label.contentEquals(button.getText())) {
                button.performClick();
                idle(100);
                return;
            }
        }
        fail("no button " + label);
    }
}
