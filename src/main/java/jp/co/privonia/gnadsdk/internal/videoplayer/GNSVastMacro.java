package jp.co.privonia.gnadsdk.internal.videoplayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
Macros replaced in tracking URLs:
[ERRORCODE]        error code sent when the video player encounters an error.
[CONTENTPLAYHEAD]  current video playhead time in the format HH:MM:SS.mmm.
[TIMESTAMP]        time of an event based on ISO 8601 (yyyy-MM-dd'T'HH:mm:ss.SSS with a +hh:mm offset).
${inview_ratio}    viewable ratio of the ad.
*/
public class GNSVastMacro {
    //[CONTENTPLAYHEAD]
    public static boolean isUrlContentPlayheadByUrl(String url) {
        // Plain substring check; a null url throws NullPointerException here and in the other
        // checks.
        return url.indexOf("[CONTENTPLAYHEAD]") != -1 ? true : false;
    }

    public static String replaceUrlContentPlayheadByUrlAndMs(String url, int ms) {
        try {
            // Only the first occurrence is replaced; the colons in the time are percent-encoded,
            // e.g. 3723004 ms becomes 01%3A02%3A03.004.
            return url.replaceFirst("\\[CONTENTPLAYHEAD\\]", URLEncoder.encode(getHHMMSSmmmByMs(ms), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * Hours wrap at 24, so 90000000 ms (25 h) formats as 01:00:00.000; a negative ms yields
     * negative fields.
     */
    private static String getHHMMSSmmmByMs(int ms) {
        long hh = (ms / (1000 * 60 * 60)) % 24;
        long mm = (ms / (1000 * 60)) % 60;
        long ss = (ms / (1000)) % 60;
        long mmm = (ms) % 1000;
        return String.format("%02d:%02d:%02d.%03d", hh, mm, ss, mmm);
    }

    //[ERRORCODE]
    public static boolean isUrlErrorCodeByUrl(String url) {
        return url.indexOf("[ERRORCODE]") != -1 ? true : false;
    }

    public static String replaceUrlErrorCodeByUrlAndGnsErrorCode(String url, int gnsErrorCode) {
        // The error code is a plain integer and needs no URL encoding.
        return url.replaceFirst("\\[ERRORCODE\\]", String.valueOf(GNSVastErrorCode.getVastErrorCodeByGNSErrorCode(gnsErrorCode)));
    }

    //[TIMESTAMP]
    public static boolean isUrlTimeStampByUrl(String url) {
        return url.indexOf("[TIMESTAMP]") != -1 ? true : false;
    }

    public static String replaceUrlTimeStampByUrl(String url) {
        Date date = new Date();
        // A new formatter is built per call because SimpleDateFormat is not thread-safe; it uses
        // the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        String dateStr = sdf.format(date);

        // Insert a colon into the zone offset (+hhmm -> +hh:mm)
        if (dateStr.length() >= 28) {
            dateStr = dateStr.substring(0, 26) + ":" + dateStr.substring(26, 28);
        }

        try {
            return url.replaceFirst("\\[TIMESTAMP\\]", URLEncoder.encode(dateStr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return url;
        }
    }

    //${inview_ratio}
    public static boolean isUrlInviewRatioByUrl(String url) {
        return url.indexOf("${inview_ratio}") != -1 ? true : false;
    }

    public static String replaceUrlInviewRatioByUrlAndViewAbleRatio(String url, float inviewRatio) {
        try {
            // Three decimals with the default locale, so 0.5 gives 0.500; in a comma locale it
            // gives 0,500, which is then encoded.
            return url.replaceFirst("\\$\\{inview_ratio\\}", URLEncoder.encode(String.format("%.3f", inviewRatio), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return url;
        }
    }
}
