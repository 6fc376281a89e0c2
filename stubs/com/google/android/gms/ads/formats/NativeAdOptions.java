// Stand-in for the ads SDK's native ad options (no ad service exists here; no ad is ever served).
// The app only builds the default options.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

  private NativeAdOptions() {
  }

  public static final class Builder {

    public NativeAdOptions build() {
      return new NativeAdOptions();
    }
  }
}
