package jp.co.privonia.gnadsdk.banner;

/**
 * Where a banner's click opens: the external browser (0, also any unknown id) or the internal one (1).
 */
public enum GNBrowserType {
    EXTERNAL_BROWSER(0), INTERNAL_BROWSER(1);

    private final int id;

    GNBrowserType(int id) {
        this.id = id;
    }

    public static GNBrowserType fromId(int id) {
        for (GNBrowserType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return EXTERNAL_BROWSER;
    }
}
