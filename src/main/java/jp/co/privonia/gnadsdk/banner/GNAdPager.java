package jp.co.privonia.gnadsdk.banner;

import java.util.ArrayList;
import java.util.List;

/**
 * The banners a GNAdView rotates through, in order, and which one is shown.
 */
class GNAdPager {
    private final List<GNBanner> banners = new ArrayList<>();
    private int index = -1;

    void addBanner(GNBanner banner) {
        banners.add(banner);
    }

    void setBanners(List<GNBanner> list) {
        banners.clear();
        banners.addAll(list);
        index = -1;
    }

    boolean isEmpty() {
        return banners.isEmpty();
    }

    /** The next banner (after the last comes the first), or null when there is none. */
    GNBanner next() {
        if (banners.isEmpty()) {
            return null;
        }
        index = (index + 1) % banners.size();
        return banners.get(index);
    }

    int size() {
        return banners.size();
    }
}
