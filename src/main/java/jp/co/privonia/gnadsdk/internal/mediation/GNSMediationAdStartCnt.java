/*
 * Keeps a per-SDK start counter in preferences, keyed by sdkNm plus a suffix, that resets once
 * voiderTime milliseconds have passed since the stored first time; a voiderTime of zero or less
 * never resets it.
 */
package jp.co.privonia.gnadsdk.internal.mediation;

import android.content.Context;

public class GNSMediationAdStartCnt {
	private static final String	START_CNT				= "start_cnt";
	private static final String	START_CNT_FIRST_UNIXTIME	= "start_cnt_first_unixtime";

	private GNSMediationAdStartCnt() {
	}

	public static void addCnt(Context context, String sdkNm, long voiderTime) {
		String START_CNT_FIRST_UNIXTIME_N = sdkNm + "_"
				+ START_CNT_FIRST_UNIXTIME;
		String START_CNT_N = sdkNm + "_" + START_CNT;

		// The stored first time defaults to 0, so the first call with a positive window resets it;
		// e.g. with a window of 3600000 started at T, a call at T+4000000 restarts the window at
		// now with count 1.
		if (voiderTime > 0
				&& GNSPrefUtil.getPrefLongValue(context,
						START_CNT_FIRST_UNIXTIME_N, 0L) + voiderTime < System
						.currentTimeMillis()) {
			GNSPrefUtil.setPrefLongValue(context, START_CNT_FIRST_UNIXTIME_N,
					System.currentTimeMillis());
			GNSPrefUtil.setPrefIntValue(context, START_CNT_N, 1);
			return;
		}
		GNSPrefUtil.setPrefIntValue(context, START_CNT_N,
				GNSPrefUtil.getPrefIntValue(context, START_CNT_N, 0) + 1);
	}

	public static int getCnt(Context context, String sdkNm, long voiderTime) {
		String START_CNT_FIRST_UNIXTIME_N = sdkNm + "_"
				+ START_CNT_FIRST_UNIXTIME;
		String START_CNT_N = sdkNm + "_" + START_CNT;

		// An expired window reads as 0 without changing the stored values, and the next addCnt
		// performs the actual reset.
		if (voiderTime > 0
				&& GNSPrefUtil.getPrefLongValue(context,
						START_CNT_FIRST_UNIXTIME_N, 0L) + voiderTime < System
						.currentTimeMillis()) {
			return 0;
		}
		return GNSPrefUtil.getPrefIntValue(context, START_CNT_N, 0);
	}
}
