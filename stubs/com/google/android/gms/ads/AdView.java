// Stand-in for the ads SDK's banner view (no ad service exists here; no ad is ever served).
// An empty FrameLayout that layouts can inflate; loadAd() requests nothing and delivers nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  private AdListener listener;

  public AdView(Context context) {
    super(context);
  }

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Stored but never called here; the SDK calls it on ad events.
   */
  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
  }
}
