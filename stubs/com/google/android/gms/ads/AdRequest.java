// Stand-in for the ads SDK's ad request (no ad service exists here; no ad is ever served).
// The builder accepts what the app passes and the request carries nothing. The error codes are
// the ones the app's listeners log by name.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
  public static final int ERROR_CODE_INTERNAL_ERROR = 0;
  public static final int ERROR_CODE_INVALID_REQUEST = 1;
  public static final int ERROR_CODE_NETWORK_ERROR = 2;
  public static final int ERROR_CODE_NO_FILL = 3;

  private AdRequest() {
  }

  public static final class Builder {

    /** Network extras for an adapter class. */
    public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
      return this;
    }

    /** Test device id. */
    public Builder addTestDevice(String deviceId) {
      // Ignored here; the SDK keeps the id so that device is served test ads.
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
