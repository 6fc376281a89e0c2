/*
 * Drives BaseActivity's two video tabs against a fake device. mediaStore() registers a content
 * provider whose MediaStore video rows come from the shared rows list. file() and video() write
 * files under the app's folder on external storage and register their metadata with Robolectric's
 * MediaMetadataRetriever shadow. Each test creates rows and files before startMain(), then waits
 * on the fragment's loader through awaitLoad(). Results are read from the RecyclerView adapter,
 * the fragment in layout_container and its arguments, started intents, dialogs, and the
 * videos_list and slo_videos_list Preferences cache.
 */
package com.example.dev;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.dev.activities.BaseActivity;
import com.example.dev.ads.Preferences;
import com.example.dev.video.FinalVideoFragment;
import com.example.dev.video.SloMoVideosFragment;
import com.example.dev.video.TrimmerFragment;
import com.karumi.dexter.DexterActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.thetamobile.slowmo.video.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

/** Jobs 4 and 5: the All Videos grid, the Slo Mo Videos list and the storage permission dialog. */
@RunWith(RobolectricTestRunner.class)
public class VideoListsTest extends AppTest {

    /**
     * Granted together in startMain, and compared in this order with what Dexter requests.
     */
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    /**
     * Every helper shares this one application: its content resolver, granted permissions,
     * external storage and the Preferences instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** MediaStore's video rows: _data, _display_name, duration. */
    private final List<Object[]> rows = new ArrayList<>();

    @Test
    public void allVideosGridShowsDeviceMp4sAndATapOpensTheTrimmer() {
        // Of these four rows, only clip1 and clip2 are .mp4 files with a nonzero duration. The
        // test expects the .mkv row and the 0 ms row to be left out of both the grid and the
        // cache, so the count is 2.
        mediaStore("clip1.mp4", 12000L, "movie.mkv", 9000L, "broken.mp4", 0L, "clip2.mp4", 3000L);
        BaseActivity main = startMain(true);

        RecyclerView grid = videoList(main);
        // The All Videos grid uses three columns; the Slo Mo list below expects one.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // An absent key gives "", so both contains checks fail. The stored format is pinned only
        // by substrings.
        String cached = prefs().getString("videos_list", "");
        assertTrue(cached.contains("clip1.mp4") && cached.contains("clip2.mp4"));
        assertFalse(cached.contains("movie.mkv") || cached.contains("broken.mp4"));

        // Position 0 must be clip1, so the grid keeps the provider's row order.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(500);
        Fragment shown = current(main);
        assertTrue(shown instanceof TrimmerFragment);
        // The path is the one mediaStore() built, "/sdcard/DCIM/" plus the name, not a real file.
        assertEquals("/sdcard/DCIM/clip1.mp4", shown.getArguments().getString("path"));
        assertEquals("clip1.mp4", shown.getArguments().getString("video_name"));
        // The row held 12000L; the fragment gets it as an int argument.
        assertEquals(12000, shown.getArguments().getInt("video_duration"));
    }

    @Test
    public void scrollingToTheEndOfEitherTabAddsItsNextFifteenUntilAllShow() throws Exception {
        // Durations of 1000 + i ms keep every row nonzero, so none is filtered out and all 20
        // count.
        for (int i = 0; i < 20; i++) {
            mediaStore("v" + i + ".mp4", 1000L + i);
        }
        for (int i = 0; i < 17; i++) {
            video("Slo Mo Videos", "s" + i + ".mp4", 1000 + i);
        }
        BaseActivity main = startMain(true);
        // Pages of 15: the first load shows 15, one scroll adds the other 5 to make 20, and a
        // second scroll adds nothing. The Slo Mo tab below gives 15, 17, 17 the same way.
        assertEquals(List.of(15, 20, 20), scrollToTheEnd(main, 2));

        openSloMoTab(main);
        assertEquals(List.of(15, 17, 17), scrollToTheEnd(main, 2));

        // Back on the grid, paging starts again from its first page.
        main.findViewById(R.id.card_all_videos).performClick();
        // The card click starts a new load in the fragment, which has to finish before counting.
        awaitLoad(main);
        assertEquals(List.of(15, 20), scrollToTheEnd(main, 1));
    }

    @Test
    public void theCachedListStaysUntilAPullToRefreshLoadsTheNewRow() throws Exception {
        // Only this row exists at start, so the first load caches clip1 alone.
        mediaStore("clip1.mp4", 12000L);
        BaseActivity main = startMain(true);
        // The provider reads rows on every query, so this row is visible to the next query made
        // after start.
        mediaStore("clip2.mp4", 5000L);

        // Reopening the tab shows the cached list, which is why the count stays 1 here.
        main.findViewById(R.id.card_all_videos).performClick();
        awaitLoad(main);
        assertEquals(1, videoList(main).getAdapter().getItemCount());

        // Only a refresh queries MediaStore again, picking up clip2 and rewriting the cache.
        pullToRefresh(main);
        awaitLoad(main);
        assertEquals(2, videoList(main).getAdapter().getItemCount());
        assertTrue(prefs().getString("videos_list", "").contains("clip2.mp4"));
    }

    @Test
    public void sloMoTabListsTheThreeFoldersAndATapOpensTheVideo() throws Exception {
        File slow = video("Slo Mo Videos", "slow.mp4", 12000);
        // Expected lengths: 12000 ms is 00:00:12, 65000 ms is 65 s or 00:01:05, and 3725000 ms is
        // 3725 s or 1 h 2 min 5 s, 01:02:05.
        video("Trim Videos", "Trimmed_cut.mp4", 65000);
        video("Final Videos", "final.mp4", 3725000);
        // No metadata is registered for this file, so it reads as no video.
        File junk = file("Trim Videos", "junk.mp4");
        File noThumbnail = file(".thumbnails", "final.mp4"); // the phone makes none for this one
        // video() already wrote this thumbnail, so delete() must succeed for the test to mean
        // anything.
        assertTrue(noThumbnail.delete());
        BaseActivity main = openSloMoTab(startMain(true));

        RecyclerView list = videoList(main);
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Rows follow folder order: Slo Mo Videos, then Trim Videos, then Final Videos.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("slow.mp4", text(list, 0, R.id.tv_video_name));
        assertEquals("00:00:12", text(list, 0, R.id.tv_video_length));
        assertEquals("00:01:05", text(list, 1, R.id.tv_video_length));
        assertEquals("01:02:05", text(list, 2, R.id.tv_video_length));
        assertFalse("a Trim Videos file that is no video is deleted", junk.exists());
        assertFalse("no empty thumbnail is kept", noThumbnail.exists());
        assertTrue(prefs().getString("slo_videos_list", "").contains("Trimmed_cut.mp4"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(500);
        Fragment shown = current(main);
        assertTrue(shown instanceof FinalVideoFragment);
        assertEquals(slow.getAbsolutePath(), shown.getArguments().getString("path"));
        assertEquals("slow.mp4", shown.getArguments().getString("video_name"));
        assertEquals(12000, shown.getArguments().getInt("video_duration"));
    }

    @Test
    public void aRowMenuSharesTheFileAndDeletesFileRowAndCache() throws Exception {
        File slow = video("Slo Mo Videos", "slow.mp4", 12000);
        File fin = video("Final Videos", "final.mp4", 8000);
        BaseActivity main = openSloMoTab(startMain(true));
        RecyclerView list = videoList(main);

        // Row 0 is slow.mp4. Its share must be a chooser wrapping ACTION_SEND whose stream uri
        // answers an OpenableColumns query.
        menuItem(list, 0, R.id.video_action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (Cursor shared = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals("slow.mp4", shared.getString(shared.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // The file's content is its own name, so its size is the byte length of "slow.mp4".
            assertEquals(slow.length(), shared.getLong(shared.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }

        // With no Trim Videos folder here, row 1 is final.mp4.
        menuItem(list, 1, R.id.video_action_delete);
        idle(100);
        assertFalse(fin.exists());
        assertTrue(slow.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("slow.mp4", text(list, 0, R.id.tv_video_name));
        // The default "x" separates an absent key from a cache set to "": the delete must leave
        // the key present and empty.
        assertEquals("", prefs().getString("slo_videos_list", "x"));
    }

    @Test
    public void withoutStorageAccessTheDialogAsksAndAllowRequestsThroughDexter() throws Exception {
        // This file is what the list must show once access is granted at the end.
        video("Slo Mo Videos", "slow.mp4", 12000);
        BaseActivity main = startMain(false);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Need Storage Permission", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // The labels sit on the opposite ids: dialog_btn_negative reads Allow and
        // dialog_btn_positive reads Deny.
        assertEquals("Allow", ((TextView) dialog.findViewById(R.id.dialog_btn_negative)).getText().toString());
        assertEquals("Deny", ((TextView) dialog.findViewById(R.id.dialog_btn_positive)).getText().toString());
        // Deny closes the dialog, keeps the fragment and starts no activity, which is why Dexter
        // must not appear.
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertTrue(current(main) instanceof SloMoVideosFragment);
        assertNull(shadowOf(main).getNextStartedActivity());

        // Tapping the tab again while access is still missing shows the dialog again.
        main.findViewById(R.id.card_slow_mo_videos).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_btn_negative).performClick();
        assertFalse(dialog.isShowing());

        // The host: Dexter's activity asks the system, and the user grants both permissions.
        Intent dexterIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexterIntent.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, dexterIntent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertEquals(List.of(STORAGE), List.of(request.requestedPermissions));
        // The grant is made before the result is delivered, so the app's own permission checks
        // pass after Dexter reports.
        shadowOf(app).grantPermissions(STORAGE);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertTrue(dexter.isFinishing());

        // The load only starts once Dexter reports the grant, so it is awaited here.
        awaitLoad(main);
        assertEquals(1, videoList(main).getAdapter().getItemCount());
        assertEquals("slow.mp4", text(videoList(main), 0, R.id.tv_video_name));
    }

    // ---- the host's part and the screen's views ----

    /** Pairs of display name and duration; each is stored as /sdcard/DCIM/<name>. */
    private void mediaStore(Object... nameDuration) {
        // The provider is registered once, on the first call. Later calls only add rows, which the
        // provider reads at query time.
        if (rows.isEmpty()) {
            ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
                @Override public boolean onCreate() { return true; }
                @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                    MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_display_name", "duration"});
                    // Any other uri gets an empty cursor with the same three columns.
                    if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                        // The query can run on the loader's own thread while a test adds rows, so
                        // both sides lock rows.
                        synchronized (rows) {
                            for (Object[] row : rows) cursor.addRow(row);
                        }
                    }
                    return cursor;
                }
                @Override public String getType(Uri uri) { return null; }
                @Override public Uri insert(Uri uri, ContentValues values) { return null; }
                @Override public int delete(Uri uri, String s, String[] a) { return 0; }
                @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
            });
        }
        synchronized (rows) {
            for (int i = 0; i < nameDuration.length; i += 2) {
                // Arguments come in pairs: ("clip1.mp4", 12000L) becomes
                // {"/sdcard/DCIM/clip1.mp4", "clip1.mp4", 12000L}. An odd count throws at
                // nameDuration[i + 1].
                rows.add(new Object[]{"/sdcard/DCIM/" + nameDuration[i], nameDuration[i], nameDuration[i + 1]});
            }
        }
    }

    private File file(String folder, String name) throws Exception {
        // Files go to <external storage>/<app_name string>/<folder>, the layout the app scans.
        File dir = new File(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)), folder);
        // The result is ignored, so a folder that already exists is fine.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The content is the name's bytes: the file is not empty, but it is no real video
            // either.
            out.write(name.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    /** A video file with its metadata in the forms the app reads it, and the thumbnail the phone caches. */
    private File video(String folder, String name, int millis) throws Exception {
        File f = file(folder, name);
        file(".thumbnails", name);
        addMetadata(DataSource.toDataSource(app, Uri.parse(f.getAbsolutePath())), MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        addMetadata(DataSource.toDataSource(app, Uri.fromFile(f)), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        return f;
    }

    private BaseActivity startMain(boolean storageGranted) {
        // Granting before the activity is built lets its start-up check pass without the dialog.
        if (storageGranted) shadowOf(app).grantPermissions(STORAGE);
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle(100);
        // Without the grant the dialog is left showing and no load is waited for.
        if (storageGranted) awaitLoad(main);
        return main;
    }

    private BaseActivity openSloMoTab(BaseActivity main) {
        main.findViewById(R.id.card_slow_mo_videos).performClick();
        awaitLoad(main);
        return main;
    }

    /** The loader's background part runs on a real thread: idle the main looper until it is done. */
    private static void awaitLoad(BaseActivity main) {
        // Both tabs are served by a SloMoVideosFragment in the container; any other fragment makes
        // this cast throw.
        SloMoVideosFragment fragment = (SloMoVideosFragment) current(main);
        // The test fails after 10 s of waiting.
        long end = System.currentTimeMillis() + 10000;
        while (SloMoVideosFragment.getLoaderTask(fragment).getStatus() != AsyncTask.Status.FINISHED) {
            assertTrue("the video list did not load", System.currentTimeMillis() < end);
            // AsyncTask sets FINISHED only after onPostExecute has run on the main looper, so the
            // looper must be idled for the status to change.
            idle(20);
            Thread.yield();
        }
        // Lets work posted after the load, such as adapter updates and layout, run before the test
        // reads the list.
        idle(200);
    }

    /** A pull on the list: the swipe layout calls its refresh listener when the spinner settles. */
    private static void pullToRefresh(BaseActivity main) throws Exception {
        SwipeRefreshLayout swipe = ((SuperRecyclerView) main.findViewById(R.id.rv_videos)).getSwipeToRefresh();
        // Reads SwipeRefreshLayout's private listener field, so this helper breaks if the library
        // renames it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static void menuItem(RecyclerView list, int row, int itemId) {
        // The row's iv_more view opens its PopupMenu. The item is then passed straight to the
        // menu's listener rather than clicked.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(itemId);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    /** The item counts of the shown list, then after each of the given scrolls to its end. */
    private static List<Integer> scrollToTheEnd(BaseActivity main, int scrolls) {
        RecyclerView list = videoList(main);
        // The first entry is the count before any scroll.
        List<Integer> counts = new ArrayList<>(List.of(list.getAdapter().getItemCount()));
        for (int i = 0; i < scrolls; i++) {
            // 100000 px is far past the end of any list here, so each call reaches the last row
            // and can trigger the next page.
            list.scrollBy(0, 100000);
            idle(100);
            counts.add(list.getAdapter().getItemCount());
        }
        return counts;
    }

    private static Fragment current(BaseActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_container);
    }

    private static RecyclerView videoList(BaseActivity main) {
        return ((SuperRecyclerView) main.findViewById(R.id.rv_videos)).getRecyclerView();
    }

    private static String text(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
        // on screen can be read.
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private Preferences prefs() {
        return Preferences.getInstance(app);
    }
}
