// Stand-in for the ads SDK's mediation adapter class (no ad service exists here). The app only
// names the class, as the key of its request extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

  private AdMobAdapter() {
  }
}
