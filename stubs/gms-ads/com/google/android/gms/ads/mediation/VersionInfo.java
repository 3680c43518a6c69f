/*
 * Stand-in for Google Mobile Ads mediation (the served play-services-ads builds lack the API the
 * app calls): only the members the app and its adapters call.
 */
package com.google.android.gms.ads.mediation;

/** Older name of com.google.android.gms.ads.VersionInfo kept for adapters. */
public class VersionInfo extends com.google.android.gms.ads.VersionInfo {
    public VersionInfo(int major, int minor, int micro) {
        super(major, minor, micro);
    }
}
