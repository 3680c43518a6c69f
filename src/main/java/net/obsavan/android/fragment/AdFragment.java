/*
 * Shows a banner ad inside the fragment's layout unless the current user is premium. onCreateView
 * inflates the layout and finds the container. onActivityCreated then reads premium status
 * synchronously and, in order, installs the insets listener, sets visibility and creates and loads
 * the banner. The premium flag must be set before those steps because each one reads it. onDestroy
 * removes and destroys the banner for non-premium users.
 */
package net.obsavan.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import androidx.core.graphics.Insets;

import app.storage.InsetsUtils;

import java.util.Optional;

import app.repository.provider.UserRepositoryProvider;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

import ads.AdLoader2;

public class AdFragment extends Fragment {
    private LinearLayout adContainer;
    private AdView adView;
    private View rootView;
    private boolean premium;

    private void setupWindowInsets() {
        // WindowInsetsで広告バナーの下に隙間(余白)を取るが、プレミアムプランの場合は実装しない。
        if (premium) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(rootView, this::applyWindowInsets);
    }

    /**
     * Sets the container's bottom margin to the bottom system inset so the banner stays clear of
     * system bars; a 48 px bottom inset gives a 48 px margin. The insets are returned unconsumed
     * so other views still receive them.
     */
    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets insets = InsetsUtils.getInsets(windowInsets);
        ViewGroup.MarginLayoutParams adContainerParams =
                (ViewGroup.MarginLayoutParams) adContainer.getLayoutParams();
        adContainerParams.bottomMargin = insets.bottom;
        adContainer.setLayoutParams(adContainerParams);
        return windowInsets;
    }

    private void initAdView() {
        adView = AdLoader2.createBannerView(getActivity(), adContainer);
        loadAd3();
    }

    /**
     * adView may be null if the banner could not be created, yet an ad request is still issued
     * through the callback. Setting the container's minimum height from the ad size reserves space
     * before the ad arrives; for example, 50 dp at density 2.0 becomes 100 px.
     */
    private void loadAd3() {
        if (adView != null) {
            Optional.ofNullable(adView.getAdSize())
                    .map(this::getAdHeight)
                    .ifPresent(this::setAdMinimumHeight);
            adContainer.addView(adView);
        }
        AdLoader2.AdLoadCallback adLoadCallback =
                new AdLoader2.AdLoadCallback(true) {
                    @Override
                    protected void onAdRequest(AdRequest runtimeRequest) {
                        // The request arrives through a callback and may come after onDestroy has
                        // cleared adView, hence the second null check.
                        if (adView != null) {
                            adView.loadAd(runtimeRequest);
                        }
                    }
                };
        AdLoader2.loadSmartBannerAd(adLoadCallback, getContext());
    }

    /**
     * For premium users the container is GONE and the parent's minimum height is reset to 0, so no
     * empty strip remains where the banner would be.
     */
    private void updateVisibility() {
        adContainer.setVisibility(premium ? View.GONE : View.VISIBLE);
        if (premium) {
            ((View) (rootView.getParent())).setMinimumHeight(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 有料会員かチェック
        premium = UserRepositoryProvider.getUserRepository(getActivity()).findCurrentUserSync().isPremium();

        // WindowInsetsをセットする。
        setupWindowInsets();

        // Visibilityを更新する
        updateVisibility();

        // AdViewを初期化する
        if (!premium) {
            initAdView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIdsPrimary.fragment_ad, container, false);

        adContainer = rootView.findViewById(ResourceIds.ad_container);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Only non-premium instances created a banner; it is detached from the container before
        // destroy, and both fields are cleared so a late ad callback finds adView null.
        if (!premium && adContainer != null) {
            if (adView != null) {
                adContainer.removeView(adView);
                adView.destroy();
                adView = null;
            }
            adContainer = null;
        }
        super.onDestroy();
    }

    /**
     * Returns a boxed Integer so it fits Optional.map; requireContext throws if the fragment is
     * not attached.
     */
    private Integer getAdHeight(AdSize adSize) {
        return adSize.getHeightInPixels(requireContext());
    }

    private void setAdMinimumHeight(Integer height) {
        // 広告の高さが0にならないようにします
        adContainer.setMinimumHeight(height);
    }
}
