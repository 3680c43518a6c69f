package jp.co.privonia.sdk.ads.nativead;

import java.util.ArrayList;
import java.util.List;

import jp.co.privonia.gnadsdk.video.GNTrackingRequest;

/**
 * One native (video) ad as served: its texts, images, the VAST XML of its video and the URLs
 * requested when it is shown or clicked.
 */
public class GNNativeAd {
    public String title = "";
    public String cta = "";
    public String icon_url = "";
    public String optout_url = "";
    public String optout_image_url = "";
    public String vast_xml = "";
    /** Width / height of the video, e.g. 16/9. */
    public double videoRatio = 16.0 / 9.0;
    /** "reward" for a reward video. */
    public String format = "";
    public List<String> impressionUrls = new ArrayList<>();
    public List<String> clickTrackingUrls = new ArrayList<>();

    private boolean impressionSent;

    public boolean isRewardVideo() {
        return "reward".equals(format);
    }

    /** Requests the impression URLs once per ad. */
    public synchronized void onTrackingImpression() {
        if (impressionSent) {
            return;
        }
        impressionSent = true;
        send(impressionUrls);
    }

    public void onTrackingClick() {
        send(clickTrackingUrls);
    }

    private static void send(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        GNTrackingRequest request = new GNTrackingRequest();
        request.setUrls(new ArrayList<>(urls));
        request.run();
    }
}
