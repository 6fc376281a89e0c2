/*
 * Singleton around one private SharedPreferences file named by R.string.app_name, opened on the
 * first getInstance call. Reads return the given default, and writes use apply(), which saves
 * asynchronously.
 */
package com.example.dev.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.thetamobile.slowmo.video.editor.R;

public class Preferences {

  private static Context appContext;
  private static Preferences instance;
  private SharedPreferences prefs;

  private Preferences() {
  }

  public static Preferences getInstance(Context appContext) {
    // The context is replaced on each call, but the file is opened only once; later contexts only
    // serve the key_not_found fallback in getStringOrDefault.
    Preferences.appContext = appContext;
    if (instance == null) {
      instance = new Preferences();
      if (instance.prefs == null) {
        instance.prefs = appContext.getSharedPreferences(appContext.getString(R.string.app_name), Context.MODE_PRIVATE);
      }
    }
    return instance;
  }

  public int getInt(String key) {
    // -1 is returned for a missing key, so a stored -1 cannot be told apart from an absent key.
    return prefs.getInt(key, -1);
  }

  public String getString(String key, String defValue) {
    return prefs.getString(key, defValue);
  }

  public void putInt(String key, int value) {
    prefs.edit().putInt(key, value).apply();
  }

  public boolean getBoolean(String key, boolean defValue) {
    return prefs.getBoolean(key, defValue);
  }

  public String getStringOrDefault(String str) {
    return prefs.getString(str, appContext.getString(R.string.key_not_found));
  }

  public void putString(String key, String value) {
    prefs.edit().putString(key, value).apply();
  }

  public void putBoolean(String key, boolean value) {
    prefs.edit().putBoolean(key, value).apply();
  }
}
