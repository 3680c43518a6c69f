package jp.co.privonia.gnadsdk.internal.mediation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A zone as the ad server describes it: its type, its show limit and its ad sources in priority
 * order (highest first).
 */
public class GNSZoneInfo {
	public enum ZoneType {
		RewardVideo, FullscreenInterstitial
	}

	public String zoneId = "";
	public ZoneType zoneType = ZoneType.RewardVideo;
	/** Shows allowed per reset window; 0 means no limit. */
	public int zoneinfoLimit = 0;
	/** Length of the show-limit window in minutes; 0 means the count never resets. */
	public int zoneinfoReset = 0;
	public String rewardType = "Coins";
	public double rewardAmount = 1;
	public ArrayList<GNSZoneInfoSource> zoneInfoSourceArray = new ArrayList<>();

	/**
	 * Parses the ad server's answer. An unknown zone type counts as reward video.
	 */
	public static GNSZoneInfo parse(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		GNSZoneInfo info = new GNSZoneInfo();
		info.zoneId = json.optString("zone_id", "");
		if ("FullscreenInterstitial".equals(json.optString("zone_type"))) {
			info.zoneType = ZoneType.FullscreenInterstitial;
		}
		info.zoneinfoLimit = json.optInt("limit", 0);
		info.zoneinfoReset = json.optInt("reset", 0);
		info.rewardType = json.optString("reward_type", info.rewardType);
		info.rewardAmount = json.optDouble("reward_amount", info.rewardAmount);
		JSONArray sources = json.optJSONArray("adsources");
		if (sources != null) {
			for (int i = 0; i < sources.length(); i++) {
				info.zoneInfoSourceArray.add(GNSZoneInfoSource.fromJson(sources.getJSONObject(i), info.zoneType));
			}
		}
		return info;
	}
}
