package com.example.dev.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Listener set by loadInterstitial. It replaces the preload listener on the slot, so the ad is
 * shown as soon as onAdLoaded() runs.
 */
class InterstitialShowListener extends AdListener {
  final AdManager owner;
  final AdManager.AdType type;
  // set once the user left the app through the ad; the ad is then not shown on load
  boolean daum = false;

  InterstitialShowListener(AdManager owner, AdManager.AdType type) {
    this.owner = owner;
    this.type = type;
  }

  @Override
  public void onAdClosed() {
    super.onAdClosed();
    Log.e(owner.logTag, "onAdClosed");
    owner.preloadInterstitial(type);
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    super.onAdFailedToLoad(errorCode);
    Log.e(owner.logTag, "onAdFailedToLoad interstitialAd");
    switch (errorCode) {
      case 0:
        AdManager adManager = owner;
        Log.e(adManager.logTag, "ERROR_CODE_INTERNAL_ERROR");
        break;
      case 1:
        AdManager adManager2 = owner;
        Log.e(adManager2.logTag, "ERROR_CODE_INVALID_REQUEST");
        break;
      case 2:
        AdManager adManager3 = owner;
        Log.e(adManager3.logTag, "ERROR_CODE_NETWORK_ERROR");
        break;
      case 3:
        AdManager adManager4 = owner;
        Log.e(adManager4.logTag, "ERROR_CODE_NO_FILL");
        break;
    }
  }

  @Override
  public void onAdLeftApplication() {
    Log.e(owner.logTag, "onAdLeftApplication");
    this.daum = true;
  }

  @Override
  public void onAdLoaded() {
    super.onAdLoaded();
    StringBuilder append = new StringBuilder().append("onAdLoaded n Show ");
    AdManager.AdType adType = this.type;
    Log.e(owner.logTag, append.append(adType.ordinal()).toString());
    // daum is never cleared. Once onAdLeftApplication() has run, this listener never shows the ad; only a new
    // listener from loadInterstitial can.
    if (!this.daum) {
      // Indexing by ordinal relies on initAds having added both slots in enum order.
      owner.interstitialAds.get(this.type.ordinal()).show();
    }
  }

  @Override
  public void onAdOpened() {
  }
}
