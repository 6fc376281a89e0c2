// Stand-in for the ads SDK's native ad loader (no ad service exists here; no ad is ever served).
// loadAd() delivers nothing, so the native ad callback never runs; isLoading() is always false.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

  private AdLoader() {
  }

  /**
   * Empty here; the SDK sends the request and reports the result to the builder's listeners.
   */
  public void loadAd(AdRequest request) {
  }

  /** Whether a load is in progress: never, since no load is ever started. */
  public boolean isLoading() {
    return false;
  }

  public static class Builder {

    public Builder(Context context, String adUnitId) {
    }

    public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
      return this;
    }

    public Builder withAdListener(AdListener listener) {
      return this;
    }

    public Builder withNativeAdOptions(NativeAdOptions options) {
      return this;
    }

    public AdLoader build() {
      return new AdLoader();
    }
  }
}
