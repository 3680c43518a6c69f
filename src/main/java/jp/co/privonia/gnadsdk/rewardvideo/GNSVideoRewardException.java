package jp.co.privonia.gnadsdk.rewardvideo;

import jp.co.privonia.gnadsdk.common.GNSException;

/**
 * Load or play failure of a reward video, as the app's listener receives it.
 */
public class GNSVideoRewardException extends GNSException {

	public GNSVideoRewardException(String adnetworkName, int code, String message) {
		super(adnetworkName, code, message);
	}

	public GNSVideoRewardException(String adnetworkName, int code, String message, String adSourceId) {
		super(adnetworkName, code, message, adSourceId);
	}
}
