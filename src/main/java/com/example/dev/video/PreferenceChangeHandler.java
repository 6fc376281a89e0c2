package com.example.dev.video;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.example.dev.ads.Preferences;

final class PreferenceChangeHandler implements Preference.c_2 {

    /**
     * A single shared instance; the class keeps no state of its own.
     */
    public static final PreferenceChangeHandler instance = new PreferenceChangeHandler();

    @Override
    public final boolean a(Preference it, Object value) {
        // value must be non-null, because toString runs before any type check.
        String stringValue = value.toString();
        if (it instanceof ListPreference) {
            int index = ((ListPreference)it).d(stringValue);
            CharSequence summary;
            // A negative index skips the array read and passes a null summary.
            if (index >= 0) {
                summary = ((ListPreference)it).W()[index];
            } else {
                summary = null;
            }

            it.a(summary);
        } else if (it instanceof EditTextPreference) {
            // Only the preference whose r() equals key_gallery_name is updated and stored; other
            // text preferences are left untouched.
            if ("key_gallery_name".equals(it.r())) {
                it.a((CharSequence)stringValue);
                Preferences.getInstance(((EditTextPreference)it).d()).putString2(((EditTextPreference)it).r(), stringValue);
            }
        } else if (it instanceof SwitchPreference) {
            "auto_save".equals(((SwitchPreference)it).r());
            Preferences.getInstance(((SwitchPreference)it).d()).putBoolean2(((SwitchPreference)it).r(),
                    ((SwitchPreference)it).Q());
        }

        // Returns true on every path.
        return true;
    }

    private PreferenceChangeHandler() {
    }
}
