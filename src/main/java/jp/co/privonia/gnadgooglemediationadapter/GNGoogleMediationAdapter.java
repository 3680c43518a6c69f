/*
 * Plugs a banner, interstitial and rewarded ad source into Google Mobile Ads mediation.
 * Initialization reports success at once, and both version queries return the same numbers, parsed
 * from one fixed string. Each load request builds a fresh loader from the given configuration and
 * load callback and hands control to it, so this class keeps no state between requests. Only these
 * three formats are overridden here.
 */
package jp.co.privonia.gnadgooglemediationadapter;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import java.util.List;

import jp.co.privonia.gnadgooglemediationadapter.banner.BannerAdLoader;
import jp.co.privonia.gnadgooglemediationadapter.interstitial.InterstitialAdLoader;
import jp.co.privonia.gnadgooglemediationadapter.rewarded.RewardedAdLoader;

/**
 * Google Mobile Ads メディエーションの処理を行うクラスです。<br>
 * {@link Adapter}を継承しています。
 * 
 * 
 *             その他イベント広告(ネーティブ広告等)はサポートしておりません。
 */
public class GNGoogleMediationAdapter extends Adapter {

	private static final String TAG = "PrivoniaGoogleMediation";



	private VersionInfo buildVersionInfo(){
		String versionString = "8.7.0.0";
		String[] versionStringArary = versionString.split("\\.");
		int major = Integer.parseInt(versionStringArary[0]);
		int minor = Integer.parseInt(versionStringArary[1]);
		int micro = Integer.parseInt(versionStringArary[2]);
		return new VersionInfo(major, minor, micro);

	}

	@Override
	@NonNull
	public VersionInfo getSDKVersionInfo() {
			Log.i(TAG, "getSDKVersionInfo");
		// Returns the same numbers as getVersionInfo, since both are built from the same string.
		return buildVersionInfo();
	}

	@Override
	@NonNull
	public VersionInfo getVersionInfo() {
			Log.i(TAG, "getVersionInfo");
		return buildVersionInfo();
	}

	@Override
	public void initialize(@NonNull Context context,
						   @NonNull InitializationCompleteCallback initializationCompleteCallback,
						   @NonNull List<MediationConfiguration> list) {
		Log.i(TAG, "initialize");
		// Signals success straight away without reading the context or the server configurations,
		// so mediation can request ads right after.
		initializationCompleteCallback.onInitializationSucceeded();
	}

	@Override
	public void loadInterstitialAd(@NonNull MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
								   @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
		Log.i(TAG, "loadInterstitialAd");
		// A new loader for each request holds the configuration and callback, and this method
		// returns without waiting for the load result.
		new InterstitialAdLoader(mediationInterstitialAdConfiguration,mediationAdLoadCallback).loadAd();

	}

	@Override
	public void loadRewardedAd(@NonNull MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
							   @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
		Log.i(TAG, "loadRewardedAd");
		new RewardedAdLoader(mediationRewardedAdConfiguration,mediationAdLoadCallback).loadAd();
	}

	@Override
	public void loadBannerAd(@NonNull MediationBannerAdConfiguration mediationBannerAdConfiguration,
							 @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
		Log.i(TAG, "loadBannerAd");
		// Banner loaders are started with load rather than loadAd.
		new BannerAdLoader(mediationBannerAdConfiguration, mediationAdLoadCallback).load();
	}
}
