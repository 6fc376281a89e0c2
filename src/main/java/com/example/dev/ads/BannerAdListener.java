/*
 * Listener for a banner loaded by AdManager.loadBanner: a successful load makes a GONE banner
 * visible, and each failure logs the error name under the owner's log tag.
 */
package com.example.dev.ads;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Reveals the banner when onAdLoaded() runs. Failures only log, leaving the banner's visibility as it was.
 */
class BannerAdListener extends AdListener {
  final AdView banner;
  final AdManager owner;

  BannerAdListener(AdManager owner, AdView banner) {
    this.owner = owner;
    this.banner = banner;
  }

  @Override
  public void onAdClosed() {
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    super.onAdFailedToLoad(errorCode);
    Log.d("AdMobBanner", "onAdFailedToLoad");
    // Unknown error codes return with only the generic log line above.
    switch (errorCode) {
      case AdRequest.ERROR_CODE_INTERNAL_ERROR:
        Log.e(owner.logTag, "ERROR_CODE_INTERNAL_ERROR");
        return;
      case AdRequest.ERROR_CODE_INVALID_REQUEST:
        Log.e(owner.logTag, "ERROR_CODE_INVALID_REQUEST");
        return;
      case AdRequest.ERROR_CODE_NETWORK_ERROR:
        Log.e(owner.logTag, "ERROR_CODE_NETWORK_ERROR");
        return;
      case AdRequest.ERROR_CODE_NO_FILL:
        Log.e(owner.logTag, "ERROR_CODE_NO_FILL");
        return;
      default:
        return;
    }
  }

  @Override
  public void onAdLeftApplication() {
  }

  @Override
  public void onAdLoaded() {
    super.onAdLoaded();
    Log.d("AdMobBanner", "onAdLoaded");
    // Only GONE is switched to VISIBLE; a banner set INVISIBLE stays hidden.
    if (this.banner.getVisibility() == View.GONE) {
      this.banner.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onAdOpened() {
  }
}
