package com.example.dev.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Listener set by loadInterstitial. It replaces the preload listener on the slot, so the ad is
 * shown as soon as onAdLoaded() runs.
 */
class InterstitialShowListener extends AdListener {
  final AdManager owner;
  final AdManager.AdType type;
  // set once the user left the app through the ad; the ad is then not shown on load
  boolean leftApplication = false;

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
      case AdRequest.ERROR_CODE_INTERNAL_ERROR:
        Log.e(owner.logTag, "ERROR_CODE_INTERNAL_ERROR");
        break;
      case AdRequest.ERROR_CODE_INVALID_REQUEST:
        Log.e(owner.logTag, "ERROR_CODE_INVALID_REQUEST");
        break;
      case AdRequest.ERROR_CODE_NETWORK_ERROR:
        Log.e(owner.logTag, "ERROR_CODE_NETWORK_ERROR");
        break;
      case AdRequest.ERROR_CODE_NO_FILL:
        Log.e(owner.logTag, "ERROR_CODE_NO_FILL");
        break;
    }
  }

  @Override
  public void onAdLeftApplication() {
    Log.e(owner.logTag, "onAdLeftApplication");
    this.leftApplication = true;
  }

  @Override
  public void onAdLoaded() {
    super.onAdLoaded();
    Log.e(owner.logTag, "onAdLoaded n Show " + type.ordinal());
    // leftApplication is never cleared. Once onAdLeftApplication() has run, this listener never shows the ad; only a new
    // listener from loadInterstitial can.
    if (!this.leftApplication) {
      // Indexing by ordinal relies on initAds having added both slots in enum order.
      owner.interstitialAds.get(this.type.ordinal()).show();
    }
  }

  @Override
  public void onAdOpened() {
  }
}
