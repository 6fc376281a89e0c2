// Stand-in for the ads SDK's ad listener (no ad service exists here; no ad is ever served).
// Only the callbacks the app's listeners override; none of them is ever called by the stand-in.
package com.google.android.gms.ads;

public abstract class AdListener {

  /** Ad closed. */
  public void a() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }

  /** User left the app through the ad. */
  public void c() {
  }

  /** Ad loaded. */
  public void d() {
  }

  /** Ad opened. */
  public void e() {
  }
}
