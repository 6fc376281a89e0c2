// Stand-in for the ads SDK's initialisation entry point (no ad service exists here).
// Initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

  private MobileAds() {
  }

  /** Initialise with the app id. */
  public static void initialize(Context context, String appId) {
  }
}
