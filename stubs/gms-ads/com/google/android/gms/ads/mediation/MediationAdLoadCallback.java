/*
 * Stand-in for Google Mobile Ads mediation (the served play-services-ads builds lack the API the
 * app calls): only the members the app and its adapters call.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    MediationAdCallbackT onSuccess(MediationAdT ad);

    void onFailure(AdError error);

    /** Older form: a message only. */
    void onFailure(String error);
}
