/*
 * Stand-in for the Pangle ads SDK, which is not rebuilt here: only the members the app calls. It
 * serves no ad: init succeeds, every load ends in onError (no fill).
 */
package com.bytedance.sdk.openadsdk.api.banner;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public abstract class PAGBannerAdInteractionCallback implements PAGBannerAdInteractionListener {
    @Override
    public void onAdShowed() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdDismissed() {
    }

    public void onAdShowFailed(PAGErrorModel model) {
    }
}
