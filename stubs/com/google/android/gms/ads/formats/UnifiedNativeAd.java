// Stand-in for the ads SDK's native ad (no ad service exists here; no ad is ever served, so no
// instance exists). Only the asset getters the app reads, and the load callback type.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class UnifiedNativeAd {

  /** Body text. */
  public abstract String b();

  /** Call-to-action text. */
  public abstract String c();

  /** Headline. */
  public abstract String d();

  /** Icon. */
  public abstract NativeAd.Image e();

  /** Images. */
  public abstract List<NativeAd.Image> f();

  /** Star rating, or null. */
  public abstract Double h();

  /** Video controller. */
  public abstract VideoController j();

  public interface OnUnifiedNativeAdLoadedListener {
    void onLoaded(UnifiedNativeAd ad);
  }
}
