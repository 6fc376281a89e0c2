package com.example.dev.ads;

import com.google.android.gms.ads.VideoController;

/**
 * Video callbacks for a native ad; onVideoEnd() only defers to the superclass.
 */
class NativeVideoListener extends VideoController.VideoLifecycleCallbacks {
  final AdManager owner;

  NativeVideoListener(AdManager owner) {
    this.owner = owner;
  }

  @Override
  public void onVideoEnd() {
    super.onVideoEnd();
  }
}
