package com.example.dev.video;

import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.example.dev.ads.Preferences;
import com.thetamobile.slowmo.video.editor.R;

import java.util.HashMap;

public final class SettingsFragment extends androidx.preference.q {
    private final String tag;
    private final Preference.c_2 listener;
    private HashMap viewCache;

    /**
     * Every instance uses the shared PreferenceChangeHandler rather than its own listener.
     */
    public SettingsFragment() {
        String simpleName = SettingsFragment.class.getSimpleName();
        this.tag = simpleName;
        this.listener = PreferenceChangeHandler.instance;
    }

    // Attaches the change listener and applies the stored value once
    private final void bindPreference(Preference it) {
        if (it != null) {
            it.a(this.listener);
        }

        Preference.c_2 changeListener;
        Object value;
        // A text preference is read as a string defaulting to empty. Anything else, null included,
        // is read as a boolean defaulting to false.
        if (it instanceof EditTextPreference) {
            changeListener = this.listener;
            value = Preferences.getInstance(((EditTextPreference)it).d()).getString(((EditTextPreference)it).r(), "");
        } else {
            changeListener = this.listener;
            value = Preferences.getInstance(it != null ? it.d() : null).getBoolean(it != null ? it.r() : null, false);
        }

        // Calling the handler directly writes the stored value back through the same path as a
        // user change.
        changeListener.a(it, value);
    }

    @Override
    public void T() {
        super.T();
        clearViewCache();
    }

    @Override
    public void a(Bundle savedInstanceState, String rootKey) {
        this.a(R.xml.prefs_main, rootKey);
        // Only these four keys are bound here; other entries in prefs_main get no listener from
        // this fragment.
        this.bindPreference(this.a(this.b(R.string.key_gallery_name)));
        this.bindPreference(this.a(this.b(R.string.key_auto_save)));
        this.bindPreference(this.a(this.b(R.string.key_show_notifications)));
        this.bindPreference(this.a(this.b(R.string.key_vibrate)));
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }
}
