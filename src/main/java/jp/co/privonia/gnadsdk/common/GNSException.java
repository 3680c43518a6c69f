/*
 * An exception that carries a numeric error code, the name of the ad network it came from, a
 * message and an optional ad source id. Constructors that take no message, or (in the
 * four-argument form) a null or empty one, fill the text from the code table in getMessageByCode.
 * The text is kept in a field of its own rather than passed to Throwable, and getMessage is
 * overridden to return it. Callers read the parts back through getCode, getAdnetworkName,
 * getAdsourceId and getMessage.
 */
package jp.co.privonia.gnadsdk.common;

public class GNSException extends Exception {

    /**
     * Network name used by the constructors that take no adnetworkName argument.
     */
    public static final String ADNETWORK_PRIVONIA = "Privonia";

    public static final int ERR_NETWORK_ERROR = 1001;
    public static final int ERR_STATUS_CODE_IS_NOT_OK = 1011;
    public static final int ERR_NO_EXISTS_ZONE_INFO = 1101;
    public static final int ERR_NO_EXISTS_ZONE_SOURCES = 1201;

    public static final int ERR_AD_SHOW_LIMIT_OVER = 10531;
    public static final int ERR_AD_SHOW_CANNOT = 10511;
    public static final int ERR_AD_SHOW_PLAYING = 10521;
    public static final int ERR_AD_SHOW_RATE = 10541;

    public static final int ERR_BANNER_APP_ID_IS_REQUIRED = 30001;
    public static final int ERR_BANNER_INVALID_BANNER_DATA = 30002;
    public static final int ERR_BANNER_EMPTY = 30003;

    public static final int ERR_ADNW_INIT_FAILED = 80001;
    public static final int ERR_ADNW_OUT_OF_STOCK = 80011;
    public static final int ERR_ADNW_AD_START_FAILED = 80021;
    public static final int ERR_ADNW_AD_END_FAILED = 80031;
    public static final int ERR_ADNW_INCENTIVE_FAILED = 80041;
    public static final int ERR_ADNW_CERTAIN_TIME_FAILED = 81001;
    public static final int ERR_SDK_ADAPTER_VERSION_COMPATIBILITY = 81011;
    public static final int ERR_ADNW_CONTEXT_IS_NOT_ACTIVITY = 81101;
    public static final int ERR_ADNW_OTHER = 89001;

    public static final int ERR_OTHER = 9001;

    public static final int ERR_VAST_REQUEST = 20001;
    public static final int ERR_VAST_INVALID_XML = 20011;
    public static final int ERR_VAST_TRACKING_REQUEST = 20021;
    public static final int ERR_MEDIA_FILE_REQUEST = 21001;
    public static final int ERR_MEDIA_FILE_MAX_SIZE = 21011;
    public static final int ERR_MEDIA_URL_BLACKLISTED = 21012;

    /**
     * Each field is set only in the constructors, and the getters below read them.
     */
    protected int mCode;
    protected String mMessage;
    protected String mAdnetworkName;
    /**
     * Defaults to an empty string, and only the four-argument constructor replaces it. Every other
     * form therefore returns "" from getAdsourceId.
     */
    protected String mAsid = "";

    /**
     * Code-only form: the network name is ADNETWORK_PRIVONIA and the text comes from the code.
     */
    public GNSException(int code) {
        this.mCode = code;
        this.mMessage = getMessageByCode(code);
        this.mAdnetworkName = ADNETWORK_PRIVONIA;
    }

    /**
     * The network name is stored as given, null included, and the text comes from the code table.
     */
    public GNSException(String adnetworkName, int code) {
        this.mAdnetworkName = adnetworkName;
        this.mCode = code;
        this.mMessage = getMessageByCode(code);
    }

    /**
     * The message is kept exactly as passed, so null or "" stays as it is with no lookup from the
     * code.
     */
    public GNSException(String adnetworkName, int code, String message) {
        this.mAdnetworkName = adnetworkName;
        this.mCode = code;
        this.mMessage = message;
    }

    /**
     * Only this form falls back to the code table for a null or empty message. For example, ("X",
     * 80011, "", "a1") gives "ADNW stock outage occurred.". adSourceId replaces the "" default as
     * given, so a null here makes getAdsourceId return null.
     */
    public GNSException(String adnetworkName, int code, String message, String adSourceId) {
        this.mAdnetworkName = adnetworkName;
        this.mCode = code;
        if (message == null || message.equals("")) {
            this.mMessage = getMessageByCode(code);
        } else {
            this.mMessage = message;
        }
        this.mAsid = adSourceId;
    }

    /**
     * Uses ADNETWORK_PRIVONIA as the network name and keeps the message exactly as passed.
     */
    public GNSException(int code, String message) {
        this.mCode = code;
        this.mMessage = message;
        this.mAdnetworkName = ADNETWORK_PRIVONIA;
    }

    public String getAdnetworkName() {
        return mAdnetworkName;
    }

    public String getAdsourceId() {
        return mAsid;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * No constructor passes the text to Throwable, so this override is the only source of the
     * message. Throwable's toString and getLocalizedMessage reach it through this method.
     */
    @Override
    public String getMessage() {
        return mMessage;
    }

    /**
     * Each branch tests one code for equality and returns its fixed text. Codes without a branch
     * of their own, such as ERR_MEDIA_URL_BLACKLISTED (21012), reach the generic text at the end.
     * The method is protected and is called from the constructors, so a subclass override also
     * decides the default text.
     */
    protected String getMessageByCode(int code) {
        if (code == ERR_NETWORK_ERROR) {
            return "Network error.";
        } else if (code == ERR_STATUS_CODE_IS_NOT_OK) {
            return "statuscode is not ok.";
        } else if (code == ERR_NO_EXISTS_ZONE_INFO) {
            return "Could not get Zone information.";
        } else if (code == ERR_NO_EXISTS_ZONE_SOURCES) {
            return "Could not get Zone Adsource.";
        } else if (code == ERR_AD_SHOW_LIMIT_OVER) {
            return "Ad playback limit exceeded.";
        } else if (code == ERR_AD_SHOW_CANNOT) {
            return "Ad is not ready.";
        } else if (code == ERR_AD_SHOW_PLAYING) {
            return "You are already playing.";
        } else if (code == ERR_AD_SHOW_RATE) {
            return "Ad could not be acquired due to ad distribution ratio.";
        } else if (code == ERR_BANNER_APP_ID_IS_REQUIRED) {
            return "App Id is required.";
        } else if (code == ERR_BANNER_INVALID_BANNER_DATA) {
            return "Invalid banner data.";
        } else if (code == ERR_BANNER_EMPTY) {
            return "Banner data is empty.";
        } else if (code == ERR_ADNW_INIT_FAILED) {
            return "Failed to initialize ADNW.";
        } else if (code == ERR_ADNW_OUT_OF_STOCK) {
            return "ADNW stock outage occurred.";
        } else if (code == ERR_ADNW_AD_START_FAILED) {
            return "ADNW ad playback failed.";
        } else if (code == ERR_ADNW_AD_END_FAILED) {
            return "ADNW ad playback ended failing.";
        } else if (code == ERR_ADNW_INCENTIVE_FAILED) {
            return "I failed to grant ADNW's reward to you.";
        } else if (code == ERR_ADNW_CERTAIN_TIME_FAILED) {
            return "ADNW could not be loaded within a certain period of time.";
        } else if (code == ERR_SDK_ADAPTER_VERSION_COMPATIBILITY) {
            return "GNAdSDK and adapter version are not compatibility. ";
        } else if (code == ERR_ADNW_CONTEXT_IS_NOT_ACTIVITY) {
            return "ADNW Context is not activity.";
        } else if (code == ERR_ADNW_OTHER) {
            return "An error occurred in ADNW.";
        } else if (code == ERR_OTHER) {
            return "An error occurred.";
        } else if (code == ERR_VAST_REQUEST) {
            return "The VastUrl request failed.";
        } else if (code == ERR_VAST_INVALID_XML) {
            return "The format of VastXml is invalid.";
        } else if (code == ERR_VAST_TRACKING_REQUEST) {
            return "Vast tracking event request failed.";
        } else if (code == ERR_MEDIA_FILE_REQUEST) {
            return "The MediaFile request failed.";
        } else if (code == ERR_MEDIA_FILE_MAX_SIZE) {
            return "MediaFile is larger than the disk cap.";
        }
        // Fallback for any code not matched above, negative or unknown values included.
        return "An exception error occurred.";
    }
}
