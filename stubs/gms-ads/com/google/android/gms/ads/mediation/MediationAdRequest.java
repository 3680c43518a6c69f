/*
 * Stand-in for Google Mobile Ads mediation (the served play-services-ads builds lack the API the
 * app calls): only the members the app and its adapters call.
 */
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {}
