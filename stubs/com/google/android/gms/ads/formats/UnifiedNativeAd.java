// Stand-in for the ads SDK's native ad (no ad service exists here; no ad is ever served, so no
// instance exists). Only the asset getters the app reads, and the load callback type.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class UnifiedNativeAd {

  /** Body text. */
  public abstract String getBody();

  /** Call-to-action text. */
  public abstract String getCallToAction();

  /** Headline. */
  public abstract String getHeadline();

  /** Icon. */
  public abstract NativeAd.Image getIcon();

  /** Images. */
  public abstract List<NativeAd.Image> getImages();

  /** Star rating, or null. */
  public abstract Double getStarRating();

  /** Video controller. */
  public abstract VideoController getVideoController();

  public interface OnUnifiedNativeAdLoadedListener {
    void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
  }
}
