/*
 * Stand-in for the Unity Ads SDK, which is not rebuilt here: only the members the app calls. It
 * serves no ad: every load ends in onUnityAdsFailedToLoad (NO_FILL).
 */
package com.unity3d.ads;

public interface IUnityAdsShowListener {
    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);

    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowClick(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);
}
