/*
 * Stand-in for the Vungle ads SDK, which is not rebuilt here: only the members the app calls. It
 * serves no ad: init succeeds, every load ends in onAdFailedToLoad (no fill).
 */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VungleAds {
    public static final Companion Companion = new Companion();

    private static boolean initialized;

    public static final class Companion {
        private Companion() {
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Context context, String appId, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onSuccess();
        });
    }
}
