/*
 * Serves Google Mobile Ads rewarded-ad mediation by wrapping a GNSRewardVideoAd. loadRewardedAd
 * builds the video ad for the zone id found in the server parameters, keeps the load callback and
 * starts a load with loadRequest(false). rewardVideoListener then turns SDK events into mediation
 * calls. When an ad is received, loadCallback is traded through onSuccess for rewardedCallback,
 * and playback, close and reward events go to rewardedCallback. showAd and the playback events
 * expect a load to have succeeded first, because that is the only place rewardedCallback and
 * rewardVideoAd are set.
 */
package jp.co.privonia.gnadgooglerewardmediationadapter;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.List;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.rewardvideo.GNSRewardVideoAd;
import jp.co.privonia.gnadsdk.rewardvideo.GNSRewardVideoAdListener;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardData;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardException;

/**
 * One object acts as both the adapter and the loaded ad, so onSuccess receives this instance.
 */
public class GNAdGoogleRewardMediationAdapter extends Adapter implements MediationRewardedAd {
    private String zoneId;
    private GNSRewardVideoAd rewardVideoAd;
    /**
     * Set for each load and nulled after the first success or failure, so the mediation layer
     * hears exactly one outcome per load.
     */
    private MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback;
    /**
     * Stays null until loadCallback.onSuccess returns it.
     */
    private MediationRewardedAdCallback rewardedCallback;
    private GNAdLogger logger;

    public GNAdGoogleRewardMediationAdapter() {
        logger = GNAdLogger.getInstance();
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        // split takes a regular expression, so the dot is escaped. "8.5.2" yields VersionInfo(8,
        // 5, 2).
        String versionString = "8.5.2";
        String[] splits = versionString.split("\\.");

        int major = Integer.parseInt(splits[0]);
        int minor = Integer.parseInt(splits[1]);
        int micro = Integer.parseInt(splits[2]);

        return new VersionInfo(major, minor, micro);
    }

    @Override
    public VersionInfo getVersionInfo() {
        String versionString = "8.5.4.0";
        String[] splits = versionString.split("\\.");
        int major = Integer.parseInt(splits[0]);
        int minor = Integer.parseInt(splits[1]);
        int asadd = Integer.parseInt(splits[2]);
        int micro = Integer.parseInt(splits[3]);
        micro += asadd * 100;

        return new VersionInfo(major, minor, micro);
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback callback,
                           List<MediationConfiguration> list) {
        // Reports success immediately. No SDK setup happens here, and the context and
        // configurations are ignored.
        callback.onInitializationSucceeded();
    }

    @Override
    public void loadRewardedAd(final MediationRewardedAdConfiguration adConfiguration,
                               MediationAdLoadCallback<MediationRewardedAd,
                                       MediationRewardedAdCallback> callback) {
        Context context = adConfiguration.getContext();
        // A non-Activity context fails the load with a fixed message. No ad is created and the
        // fields keep their previous values.
        if (!(context instanceof Activity)) {
            callback.onFailure("Paramter error.");
        } else {
            // The zone id is read from the server parameter bundle under the key "parameter".
            // Bundle.getString returns null when that key is absent.
            zoneId = adConfiguration.getServerParameters().getString("parameter");
            rewardVideoAd = new GNSRewardVideoAd(zoneId, (Activity) context);
            rewardVideoAd.setRewardVideoAdListener(rewardVideoListener);
            rewardVideoAd.onStart();
            rewardVideoAd.onResume();
            // Stored before loadRequest so that a result delivered during that call still finds
            // the callback.
            loadCallback = callback;
            logger.i("GNAdGoogleRewardMediationAdapter", "GNSRewardVideoAd loadRequest = " +
                    zoneId);
            // Passes false, while the otherwise matching GNRTBAdGoogleRewardMediation passes true.
            rewardVideoAd.loadRequest(false);
        }
    }

    @Override
    public void showAd(Context context) {
        logger.debug("GNAdGoogleRewardMediationAdapter", "showAd show zoneId = " + zoneId);
        // When the ad is not ready, the failure goes through rewardedCallback, which exists only
        // after a successful load.
        if (rewardVideoAd.canShow()) {
            rewardVideoAd.show();
        } else {
            rewardedCallback.onAdFailedToShow("Ad is unavailable to show.");
        }
    }

    private GNSRewardVideoAdListener rewardVideoListener = new GNSRewardVideoAdListener() {
        @Override
        public void didFailToLoadWithError(GNSVideoRewardException error) {
            logger.w("GNAdGoogleRewardMediationAdapter", "didFailToLoadWithError: AdNetwardName"
                    + error.getAdnetworkName() + " ErrorCode = " + error.getCode() + " " +
                    "ErrorMessage = " + error.getMessage());
            // Maps the SDK code to a message only, because MediationAdLoadCallback.onFailure here
            // takes a string. 1101 and 1201 share the same text, and unlisted codes keep the
            // generic text.
            String googleErrorString = "Something happened internally for instance, an invalid " +
                    "response was received from the ad server";
            switch (error.getCode()) {
                case 1001:
                    googleErrorString = "The ad request was unsuccessful due to network connectivit";
                    break;
                case 1101:
                    googleErrorString = "The ad request was invalid for instance, the ad unit ID " +
                            "was incorrect";
                    break;
                case 1201:
                    googleErrorString = "The ad request was invalid for instance, the ad unit ID " +
                            "was incorrect";
                    break;
                case 80011:
                    googleErrorString = "The ad request was successful, but no ad was returned " +
                            "due to lack of ad inventory";
                    break;
                default:
                    break;
            }
            logger.w("GNAdGoogleRewardMediationAdapter", "didFailToLoadWithError: Google " +
                    "ErrorMessage:" + googleErrorString);
            // A failure before onSuccess fails the pending load. Once the load has succeeded,
            // loadCallback is null and any rewardedCallback hears it as a show failure instead.
            if (loadCallback != null){
                loadCallback.onFailure(googleErrorString);
                loadCallback = null;
            }
            if (rewardedCallback != null){
                rewardedCallback.onAdFailedToShow(googleErrorString);
            }
        }

        @Override
        public void rewardVideoAdDidReceiveAd() {
            // Later receive events are ignored because loadCallback has already been cleared.
            if (loadCallback != null){
                rewardedCallback = loadCallback.onSuccess(GNAdGoogleRewardMediationAdapter
                        .this);
                loadCallback = null;
            }
        }

        @Override
        public void rewardVideoAdDidStartPlaying(GNSVideoRewardData data) {
            logger.i("GNAdGoogleRewardMediationAdapter", "rewardVideoAdDidStartPlaying: " +
                    data.adName);
            rewardedCallback.onVideoStart();
        }

        @Override
        public void rewardVideoAdDidClose(GNSVideoRewardData data) {
            logger.i("GNAdGoogleRewardMediationAdapter", "rewardVideoAdDidClose" + data.adName);
            rewardedCallback.onAdClosed();
        }

        @Override
        public void didRewardUserWithReward(final GNSVideoRewardData data) {
            logger.i("GNAdGoogleRewardMediationAdapter", "didRewardUserWithReward: " + data.adName);
            // The RewardItem reads the captured reward data each time a getter is called and logs
            // every read. getAmount narrows data.amount with an int cast.
            rewardedCallback.onUserEarnedReward(new RewardItem() {
                @Override
                public String getType() {
                    logger.i("GNAdGoogleRewardMediationAdapter", "didRewardUserWithReward: " +
                            "getType " + data.type);
                    return data.type;
                }

                @Override
                public int getAmount() {
                    logger.i("GNAdGoogleRewardMediationAdapter", "didRewardUserWithReward: " +
                            "getAmount " + data.amount);
                    return (int)data.amount;
                }
            });
        }
    };
}
