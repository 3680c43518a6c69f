package jp.co.privonia.gnadsdk.rewardvideo;

/**
 * Events of a reward video zone, delivered on the UI thread.
 */
public interface GNSRewardVideoAdListener {
	void rewardVideoAdDidReceiveAd();

	void didFailToLoadWithError(GNSVideoRewardException e);

	void rewardVideoAdDidStartPlaying(GNSVideoRewardData data);

	void rewardVideoAdDidClose(GNSVideoRewardData data);

	void didRewardUserWithReward(GNSVideoRewardData data);
}
