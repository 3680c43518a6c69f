/*
 * Builds and sends ad-server GET requests. getZoneInfo assembles a query URL from device, app,
 * locale and location data, and sendImpression requests a given URL with retries. Both go through
 * callGetWebAPI, which wraps GNSHttpConnection and packs the status and body into a WebAPIResult.
 * Every method is static, shares no state and blocks the calling thread for the whole request.
 */
package jp.co.privonia.gnadsdk.internal.mediation;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;

import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.common.GNSHttpConnection;
import jp.co.privonia.gnadsdk.common.GNSLocation;
import jp.co.privonia.gnadsdk.common.GNSTermUtil;

import org.json.JSONArray;

public class GNSAladdinApiUtil {
	public static final String	TAG				= "Api";

	private static final int	LONG_TIMEOUT_TIME	= 5000;
	private static final int	SHORT_TIMEOUT_TIME	= 2000;

	/**
	 * Holds the outcome of one request. returnCode stays -2 and response stays empty when the
	 * connection throws GNSException before a status is read. No method here fills array.
	 */
	public static class WebAPIResult {
		public String		response	= "";
		public JSONArray	array		= null;
		public int			returnCode	= -2;
	}

	public static WebAPIResult callGetWebAPI(final String url,
			GNAdLogger logger, String useragnt, boolean waitFlag) {
		final WebAPIResult result = new WebAPIResult();

		try {
			final GNSHttpConnection conn = new GNSHttpConnection();
			conn.setUrl(url);
			// waitFlag picks 5000 ms or 2000 ms for both the connect and read timeouts, and every
			// caller in this class passes true.
			if (waitFlag) {
				conn.setConnectTimeout(LONG_TIMEOUT_TIME)
						.setReadTimeout(LONG_TIMEOUT_TIME);
			} else {
				conn.setConnectTimeout(SHORT_TIMEOUT_TIME)
						.setReadTimeout(SHORT_TIMEOUT_TIME);
			}

			// A null or empty user agent is skipped rather than set.
			if (useragnt != null && useragnt.length() > 0) {
				conn.setUserAgent(useragnt);
			}

			conn.execGet();
			// Callers compare returnCode with 200, and any other status leaves response as the
			// empty string, so only a 200 body is passed back.
			result.returnCode = conn.getStatusCode();

			// ステータスが 200 なら BODY（RESPONSE）を呼び元へ
			if (result.returnCode == HttpURLConnection.HTTP_OK) {
				// response string
				result.response = conn.getBody();
				logger.debug(TAG, "apiResult.response=" + result.response);
			}
			// ステータスが 200 以外なら RESPONSE は いれない
			else {
				logger.debug_e(TAG, "STATUS_CODE=" + result.returnCode);
			}
		} catch (GNSException e) {
			// Only GNSException is caught here; it is logged and the default result (code -2,
			// empty body) is returned.
			logger.debug_e(TAG, e.getMessage());
		}

		return result;
	}

	public static WebAPIResult getZoneInfo(Context ctx, String apiUrl,
			String apiZoneId, GNAdLogger logger, String userAgent,
			GNSLocation loc, boolean waitFlag) {
		final Locale locale = Locale.getDefault();
		Uri.Builder builder = Uri.parse(apiUrl).buildUpon();

		String strCarr = GNSTermUtil.getCarrier(ctx);
		Point point = GNSTermUtil.getDisplaySize(ctx);

		builder.appendQueryParameter("ver", "8.7.3");
		builder.appendQueryParameter("zoneid", apiZoneId);
		builder.appendQueryParameter("tkf", "1");

		// The carrier is sent only when non-empty, and screen size and location below are likewise
		// sent only when both of their parts are present.
		if (strCarr.length() > 0) {
			builder.appendQueryParameter("carr", strCarr);
		}

		builder.appendQueryParameter("idfa",
				GNSPrefUtil.getGaid(ctx));
		// Sends 0 when limit-ad-tracking is on and 1 otherwise.
		builder.appendQueryParameter(
				"adtk",
				(GNSPrefUtil.getGaidIsLimitTracking(ctx) ? 0 : 1) + "");
		builder.appendQueryParameter("ua", userAgent);
		builder.appendQueryParameter("dvmd", Build.MODEL);
		builder.appendQueryParameter("apid",
				GNSTermUtil.getPkgnm(ctx));
		builder.appendQueryParameter("lang", locale.getLanguage());
		builder.appendQueryParameter("apnm",
				GNSTermUtil.getApnm(ctx));
		builder.appendQueryParameter("ran",
				String.valueOf(GNSMediationAdTerm.getLastRandomRate100()));

		if (point.x > 0 && point.y > 0) {
			builder.appendQueryParameter("scw", point.x + "");
			builder.appendQueryParameter("sch", point.y + "");
		}

		if (loc.latitude.length() > 0 && loc.longitude.length() > 0) {
			builder.appendQueryParameter("lati", loc.latitude);
			builder.appendQueryParameter("long", loc.longitude);
		}

		logger.debug(TAG, "apiZoneId=" + apiZoneId);
		logger.debug(TAG, "apiurl=" + builder.build().toString());
		// Zone lookups always use the long 5000 ms timeouts.
		return callGetWebAPI(builder.build().toString(), logger, userAgent,
				true);
	}

	public static void sendImpression(Context ctx, final String apiUrl,
			final String apiZoneId, final GNAdLogger logger,
			final String userAgent, final String urlScheme,
			final String callback, final String loginId,
			final String extraParam) {
		// A first attempt plus up to retryCount retries, each after a retryInterval-second sleep,
		// gives at most four requests; e.g. if the first call and retry 1 fail and retry 2 returns
		// 200, the loop breaks and retry 3 is never sent.
		int retryCount = 3;
		int retryInterval = 1;

		// The impression URL requested is taken from extraParam.
		WebAPIResult apiResult = callGetWebAPI(extraParam, logger, userAgent,
				true);
		logger.debug(TAG, "send impurl=" + extraParam);
		// 失敗時リトライ
		if (apiResult.returnCode != HttpURLConnection.HTTP_OK) {
			for (int i = 1; i <= retryCount; i++) {
				try {
					TimeUnit.SECONDS.sleep(retryInterval);
					apiResult = callGetWebAPI(extraParam, logger, userAgent,
							true);
					logger.debug(TAG, "send retry impurl=" + extraParam);
					// 成功時終了
					if (apiResult.returnCode == HttpURLConnection.HTTP_OK) {
						break;
					}
				} catch (InterruptedException e) {
					// An interrupt during the sleep abandons the remaining retries.
					e.printStackTrace();
					break;
				}
			}
		}
	}

	public static void sendFinished(final String appId, final String zoneId,
			final GNAdLogger logger, final String userAgent,
			final String adId, final String extraParam) {

	}
}
