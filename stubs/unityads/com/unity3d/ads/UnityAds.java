/*
 * Stand-in for the Unity Ads SDK, which is not rebuilt here: only the members the app calls. It
 * serves no ad: every load ends in onUnityAdsFailedToLoad (NO_FILL).
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    public static final UnityAds INSTANCE = new UnityAds();

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static boolean initialized;

    private UnityAds() {
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static void initialize(Context context, String gameId) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Answers on the main thread with no fill. */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill: no ad is served here"));
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "No ad loaded");
    }
}
