/*
 * A banner's width and height in dp, with six shared fixed sizes and a zero-size GNAdSizeCustom
 * marker that GNAdView compares by identity, using its own custom dimensions when it sees it.
 */
package jp.co.privonia.gnadsdk.banner;

/**
 * A banner size in dp. GNAdSizeCustom takes its size from GNAdView.showBannerWithSize.
 */
public final class GNAdSize {
    public static final GNAdSize W320H50 = new GNAdSize(320, 50);
    public static final GNAdSize W320H100 = new GNAdSize(320, 100);
    public static final GNAdSize W300H250 = new GNAdSize(300, 250);
    public static final GNAdSize W468H60 = new GNAdSize(468, 60);
    public static final GNAdSize W728H90 = new GNAdSize(728, 90);
    public static final GNAdSize W160H600 = new GNAdSize(160, 600);
    public static final GNAdSize GNAdSizeCustom = new GNAdSize(0, 0);

    /**
     * Only these six are matched by fromValue; GNAdSizeCustom is not among them, so fromValue(0,
     * 0) returns a new 0x0 size rather than GNAdSizeCustom.
     */
    private static final GNAdSize[] FIXED = { W320H50, W320H100, W300H250, W468H60, W728H90, W160H600 };

    public final int w;
    public final int h;

    private GNAdSize(int w, int h) {
        this.w = w;
        this.h = h;
    }

    /** The fixed size of these dimensions, or a size of its own. */
    public static GNAdSize fromValue(int w, int h) {
        // Returning the shared constant keeps == comparisons working: fromValue(320, 50) is
        // W320H50 itself, while fromValue(300, 50) is a fresh instance.
        for (GNAdSize size : FIXED) {
            if (size.w == w && size.h == h) {
                return size;
            }
        }
        return new GNAdSize(w, h);
    }

    public int getWidth() {
        return w;
    }

    public int getHeight() {
        return h;
    }

    @Override
    public String toString() {
        return w + "x" + h;
    }
}
