// Stand-in for the ads SDK's native ad types (no ad service exists here; no ad is ever served).
// Only the image type the app reads.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {

  public abstract static class Image {

    /** The image's address. */
    public abstract Uri getUri();
  }
}
