/*
 * Loads a VAST document and resolves one wrapper level, then reports the outcome to a
 * GNSVastRequestListener. execUrl fetches the tag URL on a new thread, and execXml parses a given
 * string on a new thread. Both paths end in execXmlParse, which builds the parser, fetches a
 * wrapper's AdTagURI if there is one, and checks for a media file URL. Network and parsing run off
 * the main thread. Every listener callback is posted through mHandler to the main looper. The
 * parsed result stays in the public vastXml field for later reads.
 */
package jp.co.privonia.gnadsdk.internal.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.common.GNSHttpConnection;
import jp.co.privonia.gnadsdk.internal.mediation.GNSPrefUtil;

public class GNSVastRequest {
    /**
     * Seconds. request multiplies this by 1000, so each GET gets a 2000 ms read timeout.
     */
    private static final int TIMEOUT = 2; /* HTTP_TIMEOUT */
    private static final int RETRY = 5; /* HTTP_RETRY max */
    private GNSVastRequestListener mListener;
    private String TAG = "GNSVastRequest";
    /**
     * Replaced on every parse and assigned before any callback is posted, so readers see the
     * newest parse in onLoadSuccess.
     */
    public GNSVastXmlParser vastXml;
    private Handler mHandler;
    private Context mContext;
    private String vastUrl = "";
    private String mUserAgent;
    private GNAdLogger log;

    public GNSVastRequest(Context context) {
        // Bound to the main looper, so listener calls reach the UI thread even though the work
        // runs on worker threads.
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
        // Read once at construction and sent on every request, including the wrapper fetch.
        mUserAgent = GNSPrefUtil.getUserAgent(mContext);
        log = GNAdLogger.getInstance();
        log.debug_i(TAG, "UserAgent=" + mUserAgent);
    }

    private String request(String url, int timeout, String userAgent) throws GNSException {
        GNSHttpConnection http = new GNSHttpConnection();
        http.setUrl(url);
        http.setReadTimeout(timeout * 1000);
        http.setRetry(RETRY); // retry

        // A null user agent leaves the connection's default header unchanged.
        if (null != userAgent) {
            http.setUserAgent(userAgent);
        }
        http.execGet();
        // Any status other than 200 becomes GNSException 1011. execUrl then reports it as 20001,
        // and a wrapper fetch reports it as 20021.
        if (http.getStatusCode() != 200) { // 200 = HTTP_OK
            log.debug_e(TAG, "HTTP STATUS_CODE=" + http.getStatusCode());
            throw new GNSException(1011);
        }

        String getBody = http.getBody();
        return getBody;
    }


    /**
     * VastXmlを取得します。
     *
     * @param url            -> VastAdtagURL
     */
    public void execUrl(final String url) {
        log.debug_i(TAG, "execUrl url=" + url);
        vastUrl = url;

        // The blocking request runs here, because request performs the GET synchronously.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String vastXml = null;

                try {
                    log.debug_i(TAG, "willStartLoadURL=" + vastUrl);
                    vastXml = request(vastUrl, TIMEOUT, mUserAgent);
                    log.debug_i(TAG, "didReceiveResponse=" + vastXml);
                    // On an empty or null body the thread ends without calling the listener at
                    // all.
                    if (vastXml == null || vastXml == "") {
                        return;
                    }
                    execXmlParse(vastXml);
                } catch (GNSException e) {
                    log.debug_e(TAG, "execUrl GNSException occurred. Err:" + e.getCode() + " " + e.getMessage());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onLoadFailed(new GNSException(20001)); // TRAFFICKING_ERROR_VIDEO_PLAYER_RECEIVED_AN_AD_TYPE_THAT_IT_WAS_NOT_EXPECTING_AND_OR_CANNOT_DISPLAY
                            }
                        }
                    });

                } catch (Exception e) {
                    log.debug_e(TAG, "execUrl exception occurred. :" + e.getMessage());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onLoadFailed(new GNSException(20001)); // TRAFFICKING_ERROR_VIDEO_PLAYER_RECEIVED_AN_AD_TYPE_THAT_IT_WAS_NOT_EXPECTING_AND_OR_CANNOT_DISPLAY
                            }
                        }
                    });
                }
            }
        });
        thread.start();

    }


    /**
     * Xmlの解析を行います。
     * xml内にAdtagURIが存在した場合は別のVastxmlが返却されます。
     *
     * @param xml
     */
    public void execXml(final String xml) {
        log.debug_i(TAG, "execXml");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                execXmlParse(xml);
            }
        });

        thread.start();
    }

    /**
     * Runs on the caller's thread and performs the wrapper GET synchronously, so callers use it
     * from worker threads as execUrl and execXml do.
     */
    public void execXmlParse(String xml) {
        log.debug_i(TAG, "execXmlParse");
        try {

            vastXml = new GNSVastXmlParser(mContext, xml, log.getPriority());


            // Only the outer document's wrapper is followed. A wrapper inside the fetched document
            // is not requested here.
            if (vastXml.hasWrapper() == true) {

                // AdtagURIがある場合はXmlを取得する
                String adTagUri = vastXml.getAdTagURI();
                log.debug_i(TAG, "AdTagURI         : " + adTagUri);

                log.debug_i(TAG, "willStartLoadURL=" + adTagUri);
                String wrapperXml = request(adTagUri, TIMEOUT, mUserAgent);
                log.debug_i(TAG, "didReceiveResponse=" + xml);
                if (null != wrapperXml && "" != xml) {
                    // Attaches the fetched document to the outer parser, which keeps the outer
                    // document as vastXml.
                    vastXml.setWrapper(new GNSVastXmlParser(mContext, wrapperXml, log.getPriority()));
                    log.debug_i(TAG, "Passback xml response.");
                }
            } else {
                log.debug_i(TAG, "Direct VAST xml response.");
            }

            String videoAdTagUrl = "";

            if (vastXml != null) {
                // VideoAdUrlを取得する
                videoAdTagUrl = vastXml.getMediaFileUrl();
            }

            // Success depends only on a non-empty media file URL. For example, a parse that finds
            // no media file reports 20011.
            if (videoAdTagUrl == null || videoAdTagUrl == "") {
                log.e(TAG, "Failed load video Ad tag.");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onLoadFailed(new GNSException(20011));
                        }
                    }
                });

            } else {
                log.debug_i(TAG, "VideoAd: " + videoAdTagUrl);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onLoadSuccess();
                        }
                    }
                });

            }

        } catch (GNSException e) {
            log.debug_e(TAG, "request GNSException occurred. Err:" + e.getCode() + " " + e.getMessage());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onLoadFailed(new GNSException(20021));
                    }
                }
            });

        } catch (Exception e) {
            log.debug_e(TAG, "request exception occurred. message:" + e.getMessage());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onLoadFailed(new GNSException(9001));
                    }
                }
            });
        }
    }


    /**
     * Can be set after a load has started, because each callback reads mListener when it runs on
     * the main thread. A null listener makes every result silent.
     */
    public void setListener(GNSVastRequestListener listener) {
        mListener = listener;
    }


}
