/*
 * Robolectric tests for the settings screen and the ad calls. The settings test finds the screen
 * through the system's app settings intent, taps preference rows by their visible title, and
 * checks that each change reaches the app's Preferences store before Up finishes the screen. The
 * ad test calls every AdManager entry on hidden views and checks that none of them is made visible
 * or given content.
 */
package com.example.dev;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.FrameLayout;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dev.activities.SettingsActivity;
import com.example.dev.ads.AdManager;
import com.example.dev.ads.Preferences;
import com.google.android.gms.ads.AdView;
import com.thetamobile.slowmo.video.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAdsTest extends AppTest {

    @Test
    public void settingsChangesAreStoredAndUpGoesBack() {
        // The system's app settings entry opens this app's settings screen.
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the lookup to this app, so the resolved activity must be one of its
        // own.
        Intent entry = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(context.getPackageName());
        ResolveInfo target = context.getPackageManager().resolveActivity(entry, 0);
        assertEquals(SettingsActivity.class.getName(), target.activityInfo.name);
        // The class name is set on the same intent so the built activity receives exactly what the
        // system entry would deliver.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                entry.setClassName(context, target.activityInfo.name)).setup().get();
        idle(100);
        assertEquals("Settings", settings.getTitle().toString());
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.container);
        Preferences store = Preferences.getInstance(settings);

        // The user taps the "Auto save" row, then the "Vibrate" row twice.
        tapRow(fragment, "Auto save");
        assertTrue(((SwitchPreference) fragment.findPreference("auto_save")).isChecked());
        assertTrue(store.getBoolean("auto_save", false));
        tapRow(fragment, "Vibrate");
        tapRow(fragment, "Vibrate");
        // Two taps toggle Vibrate on and back off; the stored value must be false, since the
        // default passed to getBoolean is true.
        assertFalse(store.getBoolean("vibrate", true));

        // The gallery name dialog hands its text to the change listener.
        EditTextPreference gallery = fragment.findPreference("key_gallery_name");
        // callChangeListener returns whether the listener accepts the value; this listener must
        // also store the text and set it as the summary.
        assertTrue(gallery.callChangeListener("Holiday"));
        assertEquals("Holiday", store.getString("key_gallery_name", null));
        assertEquals("Holiday", gallery.getSummary().toString());

        // android.R.id.home is the Up button in the action bar.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void adCallsRunOnTheStandInAndShowNoAd() {
        Context context = RuntimeEnvironment.getApplication();
        AdView banner = new AdView(context);
        // Both views start GONE, so any ad that loaded and showed itself would leave one of them
        // VISIBLE.
        banner.setVisibility(View.GONE);
        FrameLayout nativeRow = new FrameLayout(context);
        nativeRow.setVisibility(View.GONE);

        AdManager ads = AdManager.getInstance();
        // The network must count as available, so the calls below are not skipped for lack of one.
        assertTrue(ads.isNetworkAvailable());
        ads.loadBanner(banner);
        ads.loadNativeAd(nativeRow, R.layout.final_video_ad_layout);
        // Every AdType is preloaded and then shown, each with an empty string argument.
        for (AdManager.AdType type : AdManager.AdType.values()) {
            ads.preloadInterstitial(type);
            ads.showInterstitial(type, "");
        }
        idle(1000);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, nativeRow.getVisibility());
        // Besides staying hidden, the native row must not receive any inflated ad layout.
        assertEquals(0, nativeRow.getChildCount());
    }

    private static void tapRow(PreferenceFragmentCompat fragment, String title) {
        RecyclerView list = fragment.getListView();
        // Only rows currently attached to the RecyclerView are searched, so the row must be on
        // screen; otherwise an AssertionError names the missing title.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(android.R.id.title) != null
                    && title.equals(((android.widget.TextView) row.findViewById(android.R.id.title)).getText().toString())) {
                row.performClick();
                idle(100);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
