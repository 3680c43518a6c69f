/*
 * Stand-in for Google Mobile Ads (the served play-services-ads builds lack the API the app calls):
 * only the members the app calls. It serves no ad: every load answers on the main thread with
 * onAdFailedToLoad (ERROR_CODE_NO_FILL).
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Map<String, Bundle> networkExtras;

    protected AdRequest(Builder builder) {
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    public static class Builder {
        final Map<String, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass.getName(), extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
