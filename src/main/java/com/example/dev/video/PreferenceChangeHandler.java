/*
 * One shared listener that shows and stores preference changes. A ListPreference gets the entry
 * label for the new value as its summary, or no summary if the value is not among its values. The
 * key_gallery_name text preference gets the text as its summary, and the text is written to
 * Preferences. A SwitchPreference has its value written under its key as a boolean. It always
 * returns true, so every change is accepted.
 */
package com.example.dev.video;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.example.dev.ads.Preferences;

final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {

    public static final PreferenceChangeHandler instance = new PreferenceChangeHandler();

    @Override
    public final boolean onPreferenceChange(Preference it, Object value) {
        // value must not be null, since toString is called before any type check.
        String stringValue = value.toString();
        if (it instanceof ListPreference) {
            int index = ((ListPreference)it).findIndexOfValue(stringValue);
            CharSequence summary;
            if (index >= 0) {
                summary = ((ListPreference)it).getEntries()[index];
            } else {
                summary = null;
            }

            it.setSummary(summary);
        } else if (it instanceof EditTextPreference) {
            // Only the preference whose getKey() equals key_gallery_name is updated and stored; other
            // text preferences are left untouched.
            if ("key_gallery_name".equals(it.getKey())) {
                it.setSummary((CharSequence)stringValue);
                Preferences.getInstance(((EditTextPreference)it).getContext()).putString(((EditTextPreference)it).getKey(), stringValue);
            }
        } else if (it instanceof SwitchPreference) {
            "auto_save".equals(((SwitchPreference)it).getKey());
            // The cast throws ClassCastException unless a Boolean is passed for a switch.
            Preferences.getInstance(((SwitchPreference)it).getContext()).putBoolean(((SwitchPreference)it).getKey(),
                    (Boolean) value);
        }

        return true;
    }

    private PreferenceChangeHandler() {
    }
}
