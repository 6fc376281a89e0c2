/*
 * Listener that AdManager.preloadInterstitial puts on an interstitial slot. Loads and failures are
 * only logged, so the ad waits until showInterstitial shows it, and closing the ad starts the next
 * preload for the same AdType.
 */
package com.example.dev.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class InterstitialPreloadListener extends AdListener {
  final AdManager.AdType type;
  final AdManager owner;

  InterstitialPreloadListener(AdManager owner, AdManager.AdType type) {
    this.owner = owner;
    this.type = type;
  }

  @Override
  public void onAdClosed() {
    super.onAdClosed();
    Log.e(owner.logTag, "onAdClosed");
    // The new preload installs a fresh listener of this kind, so the slot refills after each show
    // unless preloading returns early for no network or disabled ads.
    owner.preloadInterstitial(type);
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    super.onAdFailedToLoad(errorCode);
    Log.e(owner.logTag, "onAdFailedToLoad interstitialAd");
    // Failures are not retried; the slot stays empty until another preload.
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
  }

  @Override
  public void onAdLoaded() {
    super.onAdLoaded();
    Log.e(owner.logTag, "onAdLoaded");
  }

  @Override
  public void onAdOpened() {
  }
}
