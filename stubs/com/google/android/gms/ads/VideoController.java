// Stand-in for the ads SDK's native ad video controller (no ad service exists here; no ad is
// ever served, so no controller is ever handed out). Only the members the app calls.
package com.google.android.gms.ads;

public abstract class VideoController {

  /** Whether the ad has video content. */
  public abstract boolean hasVideoContent();

  public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

  public abstract static class VideoLifecycleCallbacks {

    /** Video ended. */
    public void onVideoEnd() {
    }
  }
}
