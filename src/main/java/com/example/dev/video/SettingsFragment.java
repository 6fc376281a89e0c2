/*
 * Loads the prefs_main screen and binds four preferences (gallery name, auto save, show
 * notifications and vibrate) to PreferenceChangeHandler.instance. Binding also runs the handler
 * once with the value already stored in Preferences, so summaries match the saved state when the
 * screen opens.
 */
package com.example.dev.video;

import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.example.dev.ads.Preferences;
import com.thetamobile.slowmo.video.editor.R;

import java.util.HashMap;

public final class SettingsFragment extends androidx.preference.PreferenceFragmentCompat {
    private final String tag;
    private final Preference.OnPreferenceChangeListener listener;
    private HashMap viewCache;

    public SettingsFragment() {
        String simpleName = SettingsFragment.class.getSimpleName();
        this.tag = simpleName;
        this.listener = PreferenceChangeHandler.instance;
    }

    // Attaches the change listener and applies the stored value once
    private final void bindPreference(Preference it) {
        if (it != null) {
            it.setOnPreferenceChangeListener(this.listener);
        }

        Preference.OnPreferenceChangeListener changeListener;
        Object value;
        // Text preferences are read as strings with an empty default; every other type is read as
        // a boolean with a false default, which fits the Boolean cast the handler applies to
        // switches.
        if (it instanceof EditTextPreference) {
            changeListener = this.listener;
            value = Preferences.getInstance(((EditTextPreference)it).getContext()).getString(((EditTextPreference)it).getKey(), "");
        } else {
            changeListener = this.listener;
            value = Preferences.getInstance(it != null ? it.getContext() : null).getBoolean(it != null ? it.getKey() : null, false);
        }

        // The listener is called directly here, so its true result is ignored; for the gallery
        // name and switches this also writes the stored value back to Preferences.
        changeListener.onPreferenceChange(it, value);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run before the findPreference calls, which return null until the screen is
        // inflated.
        this.setPreferencesFromResource(R.xml.prefs_main, rootKey);
        this.bindPreference(this.findPreference(this.getString(R.string.key_gallery_name)));
        this.bindPreference(this.findPreference(this.getString(R.string.key_auto_save)));
        this.bindPreference(this.findPreference(this.getString(R.string.key_show_notifications)));
        this.bindPreference(this.findPreference(this.getString(R.string.key_vibrate)));
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }
}
