package jp.co.privonia.gnadsdk.internal.mediation;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * One ad source of a zone: the network that serves it, its id and the network's own settings.
 */
public class GNSZoneInfoSource {
	public String asid = "";
	public String adnetworkName = "";
	public GNSZoneInfo.ZoneType zoneType;
	/** The network's settings (external_link_id, external_link_media_id ...), read by the adapter. */
	public Bundle options = new Bundle();
	/** Impression URL requested when the ad is shown; "" when none. */
	public String impUrl = "";

	static GNSZoneInfoSource fromJson(JSONObject json, GNSZoneInfo.ZoneType zoneType) {
		GNSZoneInfoSource source = new GNSZoneInfoSource();
		source.asid = json.optString("asid", "");
		source.adnetworkName = json.optString("adnetwork_name", "");
		source.impUrl = json.optString("imp_url", "");
		source.zoneType = zoneType;
		JSONObject options = json.optJSONObject("options");
		if (options != null) {
			Iterator<String> keys = options.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				source.options.putString(key, options.optString(key));
			}
		}
		return source;
	}
}
