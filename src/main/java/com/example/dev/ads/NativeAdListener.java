/*
 * Listener that AdManager.loadNativeAd attaches to its AdLoader. The ad itself is bound by the
 * loader's callback in AdManager. This class only decides when the container becomes visible and
 * logs failures by error name.
 */
package com.example.dev.ads;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Reveals the container when onAdLoaded() runs, unless nativeAdLoader.isLoading() returns
 * true. Failures only log.
 */
class NativeAdListener extends AdListener {
  final FrameLayout container;
  final AdManager owner;

  NativeAdListener(AdManager owner, FrameLayout container) {
    this.owner = owner;
    this.container = container;
  }

  @Override
  public void onAdClosed() {
    super.onAdClosed();
    Log.e(owner.logTag, "onNativeAppInstallAdClosed");
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    super.onAdFailedToLoad(errorCode);
    Log.e(owner.logTag, "onNativeAppInstallAdFailedToLoad");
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
  public void onAdLoaded() {
    super.onAdLoaded();
    // Reads the owner's latest loader. While it still reports isLoading() the container is left as
    // it is, so it is revealed only once loading has finished. With no loader, nothing changes.
    if (owner.nativeAdLoader != null) {
      if (owner.nativeAdLoader.isLoading()) {
        Log.e(owner.logTag, "onNativeAppInstallAdLoading");
        return;
      }
      Log.e(owner.logTag, "onNativeAppInstallAdLoaded");
      // Only GONE is switched; a container set INVISIBLE is not changed.
      if (this.container.getVisibility() == View.GONE) {
        this.container.setVisibility(View.VISIBLE);
      }
    }
  }
}
