// Stand-in for the ads SDK's ad listener (no ad service exists here; no ad is ever served).
// Only the callbacks the app's listeners override; none of them is ever called by the stand-in.
package com.google.android.gms.ads;

public abstract class AdListener {

  /** Ad closed. */
  public void onAdClosed() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }

  /** User left the app through the ad. */
  public void onAdLeftApplication() {
  }

  /** Ad loaded. */
  public void onAdLoaded() {
  }

  /** Ad opened. */
  public void onAdOpened() {
  }
}
