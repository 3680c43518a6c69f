/*
 * Stand-in for Google Mobile Ads mediation (the served play-services-ads builds lack the API the
 * app calls): only the members the app and its adapters call.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;

public class MediationBannerAdConfiguration extends MediationAdConfiguration {
    private final AdSize adSize;

    public MediationBannerAdConfiguration(Context context, Bundle serverParameters, AdSize adSize) {
        super(context, serverParameters);
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }
}
