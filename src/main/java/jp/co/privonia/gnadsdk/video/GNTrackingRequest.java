/*
 * Sends GET requests to a list of tracking URLs on a background looper thread. The constructor
 * starts the thread, setUrls supplies the list, and run posts one task that requests each URL in
 * order with the device user agent. Failures are only printed.
 */
package jp.co.privonia.gnadsdk.video;

import android.os.Handler;
import android.os.HandlerThread;

import java.net.HttpURLConnection;
import java.util.List;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.common.GNSHttpConnection;
import jp.co.privonia.gnadsdk.common.GNUtil;

/**
 * Sends the tracking URLs on a background thread.
 */
public class GNTrackingRequest implements Runnable {
    private static final String LOG_TAG = "GNAdSDK";

    private static final String TAG = "GNTrackingRequest";
    Handler mHandler;
    private final GNAdLogger log = GNAdLogger.getInstance();
    private List<String> mUrls;

    public GNTrackingRequest(){
        // Each instance starts its own named thread, and the Handler is bound to that thread's
        // looper, so posted work runs there and not on the caller's thread.
        HandlerThread thread = new HandlerThread("GNTrackingRequest");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public void run() {
        if(mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // generating HTTP Requests
                        String userAgent = GNUtil.getUA(null);
                        // mUrls is read when the posted task executes, not when run is called, so
                        // a setUrls call made before then changes what is sent.
                        for (String tackingUrl : mUrls) {
                            log.i(TAG, "run url=" + tackingUrl);
                            GNSHttpConnection httpConnection = new GNSHttpConnection();
                            httpConnection.setUrl(tackingUrl);
                            if (userAgent != null) {
                                httpConnection.setUserAgent(userAgent);
                            }
                            httpConnection.execGet();
                            // Throwing here leaves the loop, so URLs after the first non-200
                            // response are not requested.
                            if (httpConnection.getStatusCode() != HttpURLConnection.HTTP_OK) {
                                // 1011 Status Code
                                throw new GNSException(1011);
                            }
                        }
                    } catch (GNSException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void setLogPriority(int priority) {
        log.setPriority(priority);
    }

    public void setUrls(List<String> urls){
        this.mUrls = urls;
    }
}
