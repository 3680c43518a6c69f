/*
 * Builds the banner tag request URL from the base URL picked by test mode, with query parameters
 * for the SDK version, zone ids, the value of GNSTermUtil.getPkgnm, device model, language and a
 * geolocation flag. The finished URL is logged at debug level.
 */
package jp.co.privonia.gnadsdk.common;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

/**
 * The banner tag request of GNAdViewRequest: the zone ids and the device values, against the
 * production or (in test mode) the test base URL.
 */
public class GNRequest {
    private final GNAdLogger log;
    private final Context context;
    private final String zoneIds;
    private String sdkBaseUrl = "";
    private String sdkBaseUrlTest = "";
    private boolean testMode;
    private boolean geoLocationEnable;

    public GNRequest(GNAdLogger log, Context context, String zoneIds) {
        this.log = log;
        this.context = context;
        this.zoneIds = zoneIds;
    }

    public void setSdkBaseUrl(String url) {
        sdkBaseUrl = url;
    }

    public void setSdkBaseUrlTest(String url) {
        sdkBaseUrlTest = url;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    /** Taken only in test mode and when not empty. */
    public void setTestSdkBaseUrl(String url) {
        if (testMode && url != null && url.length() > 0) {
            sdkBaseUrlTest = url;
        }
    }

    public void setGeoLocationEnable(boolean enable) {
        geoLocationEnable = enable;
    }

    public String getBannerAdTagRequestURL() {
        // Test mode is read at call time, so changing it later switches the base of the next
        // request; a base that was never set is the empty string.
        String base = testMode ? sdkBaseUrlTest : sdkBaseUrl;
        // appendQueryParameter percent-encodes each value, so values with spaces or commas stay
        // one parameter each.
        Uri.Builder builder = Uri.parse(base).buildUpon()
                .appendQueryParameter("ver", "8.7.3")
                .appendQueryParameter("zoneid", zoneIds)
                .appendQueryParameter("apid", GNSTermUtil.getPkgnm(context))
                .appendQueryParameter("dvmd", Build.MODEL)
                .appendQueryParameter("lang", Locale.getDefault().getLanguage())
                .appendQueryParameter("geo", geoLocationEnable ? "1" : "0");
        String url = builder.build().toString();
        log.debug("GNRequest", "url=" + url);
        return url;
    }
}
