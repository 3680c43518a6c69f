/*
 * Decides whether a zone has reached its show limit, using the start count from
 * GNSMediationAdStartCnt taken over the zone's reset window. It also keeps the last 0–99 random
 * value drawn, in static state shared by all callers.
 */
package jp.co.privonia.gnadsdk.internal.mediation;

import android.content.Context;

import jp.co.privonia.gnadsdk.common.GNAdLogger;

/**
 *
 * 動画広告再生判定.
 *
 */
public class GNSMediationAdTerm {

	/** ログタグ（ログ出力用） */
	private static final String TAG = "Term";
	private static int lastRandomRate100;

	/**
	 * 広告再生制限に該当するかどうかの判定.
	 *
	 * @param context コンテキスト
	 * @param zoneInfo ゾーン情報
	 * 
	 * @return boolean true:再生制限に該当するため動画が見れない<br>
	 *                 false:再生制限に該当外のため動画は見れる
	 */
	public static boolean checkShowCntOver(Context context, GNSZoneInfo zoneInfo){
		GNAdLogger logger = GNAdLogger.getInstance();

		String zoneTypeString = (zoneInfo.zoneType != GNSZoneInfo.ZoneType.RewardVideo) ? zoneInfo.zoneType.toString() : "video";

		// The reset interval is given in minutes and passed on in milliseconds, e.g. 30 minutes
		// becomes 30 * 1000 * 60 = 1,800,000.
		int cnt = GNSMediationAdStartCnt.getCnt(context, zoneTypeString, zoneInfo.zoneinfoReset * 1000L * 60);

		logger.debug(TAG, "View count " + cnt);
		logger.debug(TAG, "View limit count " + zoneInfo.zoneinfoLimit);
		logger.debug(TAG, "Reset interval of playback limit (minutes) " + zoneInfo.zoneinfoReset);

		// A limit of 0 means no limit, so the ad can always be shown.
		if (zoneInfo.zoneinfoLimit == 0) { return false; }

		// The count is read again here. With a limit of 3 and a count of 3 the limit is reached
		// and the method returns true.
		if (zoneInfo.zoneinfoLimit <= GNSMediationAdStartCnt.getCnt(context, zoneTypeString, zoneInfo.zoneinfoReset * 1000L * 60)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 最後に生成した0〜99の乱数を返す.
	 */
	public static int getLastRandomRate100(){
		return lastRandomRate100;
	}

	public static int randomRate100(){
		// Math.random() is in [0, 1), so truncating it times 100 gives 0 to 99, and the value is
		// stored for getLastRandomRate100.
		lastRandomRate100 = (int)(Math.random() * (100.0));
		return lastRandomRate100;
	}
}
