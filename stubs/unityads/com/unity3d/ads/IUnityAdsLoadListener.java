/*
 * Stand-in for the Unity Ads SDK, which is not rebuilt here: only the members the app calls. It
 * serves no ad: every load ends in onUnityAdsFailedToLoad (NO_FILL).
 */
package com.unity3d.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
