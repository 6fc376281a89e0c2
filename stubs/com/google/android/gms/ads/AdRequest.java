// Stand-in for the ads SDK's ad request (no ad service exists here; no ad is ever served).
// The builder accepts what the app passes and the request carries nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

  private AdRequest() {
  }

  public static final class Builder {

    /** Network extras for an adapter class. */
    public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
      return this;
    }

    /** Test device id. */
    public Builder addTestDevice(String deviceId) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
