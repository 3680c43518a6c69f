/*
 * Stand-in for the Vungle ads SDK, which is not rebuilt here: only the members the app calls. It
 * serves no ad: init succeeds, every load ends in onAdFailedToLoad (no fill).
 */
package com.vungle.ads;

import android.content.Context;

public abstract class BaseAd {
    protected final Context context;
    protected final String placementId;

    protected BaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** No ad is ever loaded here. */
    public boolean canPlayAd() {
        return false;
    }
}
