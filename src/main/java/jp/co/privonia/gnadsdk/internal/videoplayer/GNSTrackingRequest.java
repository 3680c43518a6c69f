/*
 * Sends a GET request to each tracking URL in turn on a HandlerThread started by the constructor,
 * using the user agent, a 2-second read timeout and the retry count. Each 200 response posts
 * onLoadSuccess to the UI handler. The first other status or exception stops the loop and posts
 * one onLoadFailed(20021). The looper quits after that single pass, so each instance handles one
 * run(), and the UI handler must be set first.
 */
package jp.co.privonia.gnadsdk.internal.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.common.GNSHttpConnection;
import jp.co.privonia.gnadsdk.internal.mediation.GNSPrefUtil;

/**
 * トラッキングリクエスト クラスです。
 *
 *
 */
public class GNSTrackingRequest implements Runnable {

	private static final String TAG = "GNSTrackingRequest";
	/**
	 * In seconds; multiplied by 1000 to give the 2000 ms read timeout.
	 */
	private static final int TIMEOUT = 2;
	private static final int RETRY = 5;
	
	private GNSTrackingRequestListener mListener;

	private ArrayList<String> mUrls;
	private String mName;
	private String mUserAgent;
	private Handler mHandler;
	private Handler mUiHandler;
	private Context mContext;

	private final GNAdLogger log;

	public GNSTrackingRequest(Context context) {
		mContext = context;
		log = GNAdLogger.getInstance();
		// Read once here and reused for every URL.
		mUserAgent = GNSPrefUtil.getUserAgent(context);
		mUrls = new ArrayList<String>();
		
		HandlerThread handlerThread = new HandlerThread("GNSTrackingRequest");
		handlerThread.start();
		mHandler = new Handler(handlerThread.getLooper());
	}

	public void setUrls(ArrayList<String> trackingUrls){
		
	}
	
	public void setName(String name){
		mName = name;
	}
	
	@Override
	public void run() {
		if (mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					try {

						log.debug_i(TAG, "tracking-event [" + mName + "] UserAgent="+mUserAgent);
						
						// With three URLs where the second returns 404, the listener gets one
						// onLoadSuccess, then onLoadFailed, and the third URL is never requested.
						for (String url : mUrls) {
							log.debug_i(TAG, "tracking-event [" + mName + "] url=" + url);

							GNSHttpConnection connection = new GNSHttpConnection();
							connection.setUrl(url);
							connection.setReadTimeout(TIMEOUT * 1000);
							connection.setRetry(RETRY);
							if (mUserAgent != null) {
								connection.setUserAgent(mUserAgent);
							}
							connection.execGet();
							if (connection.getStatusCode() == 200) {
								log.debug_i(TAG, "tracking-event [" + mName + "] response ok url=" + url);

								mUiHandler.post(new Runnable() {

									@Override
									public void run() {
										if (mListener != null) {
											mListener.onLoadSuccess();
										}
									}

								});

							} else {
								log.debug_e(TAG, "tracking-event [" + mName + "] url=" + url + " status_code=" + connection.getStatusCode());
								// Thrown only to leave the loop; the listener receives code 20021,
								// not 1011.
								throw new GNSException(1011);
							}
						}

					} catch (GNSException e) {

						log.debug_e(TAG, "execUrl GNSException occurred. Err:" + e.getCode() + " " + e.getMessage());
						mUiHandler.post(new Runnable() {

							@Override
							public void run() {
								if (mListener != null) {
									mListener
											.onLoadFailed((new GNSException(20021)));
								}
							}

						});

					} catch (Exception e) {

						// Any other exception gets the same 20021 report, so callers cannot tell
						// the two paths apart.
						log.debug_e(TAG, "execUrl exception occurred. :" + e.getMessage());
						mUiHandler.post(new Runnable() {

							@Override
							public void run() {
								if (mListener != null) {
									mListener
											.onLoadFailed((new GNSException(20021)));
								}
							}

						});

					} finally {
						// In finally so the thread ends on success and failure alike; later run()
						// calls post to a dead looper and do nothing.
						mHandler.getLooper().quit();
					}
				}

			});
		}
	}

	/**
	 * リスナーを設定します。
	 */
	public void setListener(GNSTrackingRequestListener listener) {
		mListener = listener;
	}

	public void setUiHandler(Handler handler){
		mUiHandler = handler;
	}
}
