package jp.co.privonia.gnsfullscreeninterstitialadapter;

import android.util.Log;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardException;

/**
 * VungleがGNAdにアダプタとして接続するクラス
 *
 */
public class GNSAdapterVungleFullscreenInterstitialAd extends GNSAdaptee {
    /**
     * Saved through saveAdapterVersion at the end of setUpWorker; the debug line in setUpWorker
     * repeats the same number as a literal, so both change together.
     */
    public static String ADAPTER_VERSION = "4.5.0";

    public static final String AD_NAME = "Vungle";
    public static final String TAG = AD_NAME;
    private String appId;
    private String placementId;
    private InterstitialAd interstitialAd;

    public static String EXTERNAL_LINK_ID_COLUMN_NAME = "external_link_id";
    public static String EXTERNAL_LINK_MEDIA_ID_COLUMN_NAME = "external_link_media_id";

    /**
     * 画面表示メソッド
     */
    @Override
    public void show() {
        // Guarding with canShow means a call before a load finished, or after a failed load, does
        // nothing instead of touching a null interstitialAd.
        if (canShow()) {
            interstitialAd.play();
        }
    }

    /***
     * アダプター実装時は必須
     */
    @Override
    protected void setUpWorker() {
        // adapterのversion
        mLog.debug(TAG, "GNSAdapterVungleFullscreen Interstitial version = 4.5.0");

        mLog.debug(TAG, "setUp Vungle");

        // Both ids come from the mediation options; appId is used only for SDK initialisation,
        // placementId only when the ad object is built in loadAd.
        appId = (String) mOptions.getString(EXTERNAL_LINK_ID_COLUMN_NAME);
        placementId = (String) mOptions.getString(EXTERNAL_LINK_MEDIA_ID_COLUMN_NAME);
        // Set publisher ID values
        mLog.debug(TAG, "AppId=" + appId);
        mLog.debug(TAG, "placementReferenceId=" + placementId);


        // Vungle SDKにおける初期化処理を行う
        // SDKの初期化を待ってから広告の読み込みをする
        if (!VungleAds.isInitialized()) {
            // The load starts from the init callback, so no InterstitialAd is created before the
            // SDK reports success; on init failure nothing is loaded and canShow stays false.
            VungleAds.init(mActivity, appId, new InitializationListener() {
                @Override
                public void onSuccess() {
                    // Initialize the Vungle ads as such that the ad can be loaded subsequently
                    loadAd();
                }

                @Override
                public void onError(@NonNull VungleError hardwareStatusInfo) {
                    // Vungle初期化処理に失敗した場合、アドネットワークの初期化に失敗したことを通知して終了
                    Log.d(TAG, "onError():" + hardwareStatusInfo.getErrorMessage());
                    // Init failure is reported as a load failure with code 80001, which keeps it
                    // apart from the 80011 used for load and play errors below.
                    didFailToLoadAdwithError(new GNSVideoRewardException(TAG, 80001, "Error in initializing Vungle SDK: " + hardwareStatusInfo.getLocalizedMessage(), mAsid)); //アドネットワークの初期化に失敗したことを通知して終了
                }
            });
        } else {
            // 初期化済みの場合は
            // Send a ad load request.
            loadAd();
        }

        // adapterのversionを保存
        saveAdapterVersion(ADAPTER_VERSION);
    }

    /**
     * Send a ad load request.
     */
    private void loadAd() {
        // InterstitialAd オブジェクトを作成する
        interstitialAd = new InterstitialAd(mActivity, placementId, new AdConfig());

        // 【Vungle独自の流れ①】
        // リスナーオブジェクトを set する
        // InterstitialAdListener
        interstitialAd.setAdListener(new InterstitialAdListener() {
            /**
             * This method will be invoked when an ad is loaded.
             * @param baseAd The server response object.
             */
            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                // No reward data is passed because this is an interstitial; the reward adapters
                // pass mRewardData here.
                adapterDidReceiveAd(GNSAdapterVungleFullscreenInterstitialAd.this, null); // 広告表示可に GNSAdapterListener.didReceiveAd の戻り
            }

            /**
             * This method will be invoked when an ad fails to load.
             * @param baseAd The server response object.
             * @param adError A localized description of the error that occurred.
             */
            @Override
            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                // Load failure and play failure both report 80011 through
                // didFailToLoadAdwithError; only the message text tells them apart.
                didFailToLoadAdwithError(new GNSException(AD_NAME, 80011, "Error in playing an ad: " + adError.getLocalizedMessage(), mAsid));
            }

            /**
             * This method will be invoked when an ad starts to play.
             * @param baseAd The server response object.
             */
            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {
                // The impression is counted here at start of play, not in onAdImpression, which is
                // left empty.
                requestImp(); // PVの発行（アドネットワークSDKへインプレッションでない）
                adapterDidShownAd(GNSAdapterVungleFullscreenInterstitialAd.this, null); // 広告が表示されたことを GNSAdapterListener.adapterDidShownAd の戻り
            }

            /**
             * This method will be invoked when an ad fails to play.
             * @param baseAd The server response object.
             * @param adError A localized description of the error that occurred.
             */
            @Override
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                didFailToLoadAdwithError(new GNSException(AD_NAME, 80011, "Error in loading an ad: " + adError.getLocalizedMessage(), mAsid));
            }

            /**
             * This method will be invoked when the ad displayed on the screen,
             * but not necessarily viewable by the user.
             *
             * @param baseAd The server response object.
             */
            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {

            }

            /**
             * This method will be invoked when the user is about to return to the app after
             * tapping on an ad.
             *
             * @param baseAd The server response object.
             */
            @Override
            public void onAdLeftApplication(@NonNull BaseAd baseAd) {

            }

            /**
             * This method will be invoked once the ad is successfully clicked.
             *
             * @param baseAd The server response object.
             */
            @Override
            public void onAdClicked(@NonNull BaseAd baseAd) {

            }

            /**
             * This method will be invoked once the ad was viewed completely and user exited the ad.
             *
             * @param baseAd The server response object.
             */
            @Override
            public void onAdEnd(@NonNull BaseAd baseAd) {
                // Order at close: finish the request, tell the listener the ad closed, then resume
                // the mediator.
                requestFinished();
                // 広告が閉じられたことを GNSAdapterListener.adapterDidCloseAd の戻り
                adapterDidCloseAd(GNSAdapterVungleFullscreenInterstitialAd.this, null);
                // CC解除
                mediatorResume();
            }

        });

        // 【Vungle独自の流れ②】
        // 広告ロードリクエストを開始する
        interstitialAd.load(null);
    }

    /**
     * SDKにその広告ユニットに対して広告が表示される準備ができているかを確認する
     * @return
     */
    @Override
    public boolean canShow() {
        // Needs both a created ad object and the SDK's own ready flag; a loaded-then-played ad may
        // report false again.
        return (interstitialAd != null && interstitialAd.canPlayAd()) ? true : false;
    }


    @Override
    public String getAdnetworkName() {
        return AD_NAME;
    }

    /**
     * @return アダプタの状態
     */
    @Override
    public GNSAdapteeStatus getStatus() {
        // Status only ever moves to EXISTS here; when the ad is not ready the previously stored
        // mStatus is returned unchanged.
        if (canShow()) {
            mStatus = GNSAdapteeStatus.EXISTS;
        }
        return mStatus;
    }

    /**
     * GNAd SDKの広告取得の際に必ず実行される。
     * @return 引数により処理を分岐させる、単純な判断基準として、パッケージ名からクラスがincludeされているかどうかを判断。これによってCustomなAdpapterの場合は読まれている。
     */
    @Override
    public boolean isEnable(){
        try {
            // The dead throw makes catching ClassNotFoundException legal Java; the real check is
            // that touching VungleAds.Companion fails when the SDK is absent from the build.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Referencing the class is what proves the SDK is linked; the local value is never
            // used.
            VungleAds.Companion companion = VungleAds.Companion;//include確認クラス。※これがないとコンパイル時エラーになるので削除しないこと
        } catch (ClassNotFoundException e) {
            mLog.debug_e(TAG,"ClassNotFoundException " + AD_NAME);
            mLog.debug_e(TAG,e.getMessage());
            return false;
        }
        return true;
    }
}
