// Stand-in for the ads SDK's interstitial ad (no ad service exists here; no ad is ever served).
// Never loaded and never loading, so the app never reaches show(), which does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
  private String adUnitId;
  private AdListener listener;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
  }

  /** Whether an ad is loaded. */
  public boolean isLoaded() {
    // Always false here; the SDK returns true once loadAd has succeeded.
    return false;
  }

  /** Whether a load is in progress. */
  public boolean isLoading() {
    return false;
  }

  /** Show the loaded ad: there is none. */
  public void show() {
  }
}
