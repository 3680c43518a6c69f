package jp.co.privonia.gnadsdk.internal.mediation;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashSet;
import java.util.Set;

import jp.co.privonia.gnadsdk.common.GNUtil;

/**
 * The SDK's stored values: counters, adapter versions, the advertising id, the user agent and the
 * media URLs that failed to play.
 */
public class GNSPrefUtil {
	private static final String PREF_NAME = "jp.co.privonia.gnadsdk.pref";
	private static final String KEY_ADAPTER_VERSION = "adapter_version_";
	private static final String KEY_GAID = "gaid";
	private static final String KEY_GAID_LIMIT_TRACKING = "gaid_limit_tracking";
	private static final String KEY_USER_AGENT = "user_agent";
	private static final String KEY_MEDIA_URL_BLACKLIST = "media_url_blacklist";

	private GNSPrefUtil() {
	}

	private static SharedPreferences getPref(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static int getPrefIntValue(Context context, String key, int defValue) {
		return getPref(context).getInt(key, defValue);
	}

	public static void setPrefIntValue(Context context, String key, int value) {
		getPref(context).edit().putInt(key, value).apply();
	}

	public static long getPrefLongValue(Context context, String key, long defValue) {
		return getPref(context).getLong(key, defValue);
	}

	public static void setPrefLongValue(Context context, String key, long value) {
		getPref(context).edit().putLong(key, value).apply();
	}

	/**
	 * Version saved by the adapter of this zone type when it was last set up; "" when none was.
	 */
	public static String getAdapterVersion(Context context, String zoneType) {
		return getPref(context).getString(KEY_ADAPTER_VERSION + zoneType, "");
	}

	public static void setAdapterVersion(Context context, String zoneType, String version) {
		getPref(context).edit().putString(KEY_ADAPTER_VERSION + zoneType, version).apply();
	}

	/**
	 * Reads the advertising id from Play services (blocking: not on the UI thread) and keeps it;
	 * when Play services cannot answer, the last kept value ("" if none) is returned.
	 */
	public static String getGaid(Context context) {
		readAdvertisingId(context);
		return getPref(context).getString(KEY_GAID, "");
	}

	public static boolean getGaidIsLimitTracking(Context context) {
		readAdvertisingId(context);
		return getPref(context).getBoolean(KEY_GAID_LIMIT_TRACKING, false);
	}

	private static void readAdvertisingId(Context context) {
		try {
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
			String id = info.getId();
			getPref(context).edit()
					.putString(KEY_GAID, id == null ? "" : id)
					.putBoolean(KEY_GAID_LIMIT_TRACKING, info.isLimitAdTrackingEnabled())
					.apply();
		} catch (Throwable e) {
			// Play services missing or not reachable: the kept values stay
		}
	}

	/**
	 * The WebView user agent, read once and kept; "" when no WebView can be made here.
	 */
	public static String getUserAgent(Context context) {
		String ua = getPref(context).getString(KEY_USER_AGENT, "");
		if (ua.length() == 0) {
			try {
				ua = GNUtil.getUA(context);
				if (ua != null) {
					getPref(context).edit().putString(KEY_USER_AGENT, ua).apply();
				} else {
					ua = "";
				}
			} catch (Throwable e) {
				ua = "";
			}
		}
		return ua;
	}

	public static Set<String> getMediaURLBlackList(Context context) {
		return new HashSet<>(getPref(context).getStringSet(KEY_MEDIA_URL_BLACKLIST, new HashSet<String>()));
	}

	public static void addMediaURLToBlackList(Context context, String url) {
		Set<String> urls = getMediaURLBlackList(context);
		urls.add(url);
		getPref(context).edit().putStringSet(KEY_MEDIA_URL_BLACKLIST, urls).apply();
	}
}
