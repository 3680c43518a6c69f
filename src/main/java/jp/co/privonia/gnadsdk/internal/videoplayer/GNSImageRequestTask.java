/*
 * Fetches one image over HTTPS on a background HandlerThread, shows it in a weakly held ImageView
 * through the UI handler, then hands the result to the listener back on the background thread and
 * quits that thread's looper. Callers set the URL, image view, UI handler and listener before
 * calling run(), because run() only posts work and every later step reads these fields. Without a
 * UI handler nothing is shown, no listener callback happens, and the looper simply quits. Since
 * the looper quits after one result, each instance serves a single run().
 */
package jp.co.privonia.gnadsdk.internal.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.internal.util.SslConnect;

public class GNSImageRequestTask implements Runnable {

	private String TAG = "GNSImageRequestTask";

	private String mUrl = "";
	private Handler mHandler;
	private Handler mUiHandler;

	private GNAdLogger log;
	/**
	 * Held weakly so a pending download does not keep the view alive; if the view is collected
	 * first, the bitmap is dropped and only logged.
	 */
	private WeakReference<ImageView> imageViewReference;
	
	/**
	 * Called on the background thread, not the UI thread, after the image has been set.
	 */
	private GNSImageRequestTaskListener mListener;

	// コンストラクタ
	public GNSImageRequestTask(Context context) {
		log = GNAdLogger.getInstance();

		// Each instance starts a new HandlerThread, which is quit once the result has been
		// reported.
		HandlerThread handlerThread = new HandlerThread(
				"GNSImageRequestTask");
		handlerThread.start();
		mHandler = new Handler(handlerThread.getLooper());
	}
	
	public void setImageView(ImageView imageView) {
		imageViewReference = new WeakReference<ImageView>(imageView);
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	@Override
	public void run() {
		if (mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					// ----------------------------
					// backgroundRunnable
					// ----------------------------
					Bitmap result = null;

					// A null URL skips the download and leaves the result null, which leads to the
					// 9001 failure callback.
					if (mUrl == null) {
						log.debug_e(TAG, "doInBackground mUrl is NULL");
					} else {
						result = downloadBitmap(mUrl);
					}
					final Bitmap bitmap = result;

					// ----------------------------
					// UiHandler
					// ----------------------------
					if (mUiHandler != null) {
						mUiHandler.post(new Runnable() {

							@Override
							public void run() {
								// ----------------------------
								// onPostExecute
								// ----------------------------

								if (imageViewReference != null) {
									ImageView imageView = imageViewReference
											.get();
									if (imageView != null) {
										if (bitmap != null) {
											imageView.setImageBitmap(bitmap);
											log.debug_i(TAG,
													"onPostExecute setImageBitmap");
										} else {
											log.debug_e(TAG,
													"onPostExecute bitmap is NULL");
										}
									} else {
										log.debug_e(TAG,
												"onPostExecute imageView is NULL");
									}
								} else {
									log.debug_e(TAG,
											"onPostExecute imageViewReference is NULL");
								}
								
								// Success depends only on the bitmap, so the listener hears
								// success even when the view was gone and nothing was shown.
								if (bitmap != null) {
									log.debug_i(TAG, "downloadSuccess");
									
									mHandler.post(new Runnable(){

										@Override
										public void run() {
											if(mListener != null) {
											    mListener.onDownloadSuccess();
											}
											// Quitting inside the same message ends the thread
											// right after the listener returns.
											mHandler.getLooper().quit();
										}
										
									});
									
								} else {
									mHandler.post(new Runnable(){

										@Override
										public void run() {
											log.debug_i(TAG, "downloadFailed");
											if(mListener != null) {
											    GNSException gnse = new GNSException(9001);  
											    mListener.onDownloadFailed(gnse);
											}
											mHandler.getLooper().quit();
										}
										
									});
								}
							}

						});
					} else {
						mHandler.getLooper().quit();
					}
				}

				private Bitmap downloadBitmap(String Url) {
					Bitmap bitmap = null;

					HttpsURLConnection connection = null;
					try {
						URL url = new URL(Url);
						// A plain http URL fails this cast, and the ClassCastException is caught
						// below as a download failure.
						connection = (HttpsURLConnection) url
								.openConnection();

						if (Url.startsWith("https://other.adserver.example")) {
							connection = SslConnect
									.getDevConnect(connection);
						}
						int httpStatusCode = connection.getResponseCode();

						// Only status 200 counts; any other code, including other 2xx values,
						// returns null.
						if (httpStatusCode == 200) {
							InputStream is = connection.getInputStream();

							// bitmap生成
							if (is != null) {
								// decodeStream returns null for data it cannot decode, which takes
								// the failure path just like a network error.
								bitmap = BitmapFactory.decodeStream(is);
								log.debug_i(TAG,
										"BitmapFactory.decodeStream url="
												+ Url);
							} else {
								return null;
							}
						} else {
							return null;
						}

					} catch (Exception e) {
						log.debug_e(TAG, "URL_CONNECTION_ERROR "
								+ e.toString());
						log.e(TAG, "Error downloading image from " + Url);
						return null;
					} finally {
						// Runs on every return path, including the early returns for a bad status
						// or a missing stream.
						if (connection != null) {
							connection.disconnect();
						}
					}

					return bitmap;
				}
			});
		}
	}
	
	public void setListener(GNSImageRequestTaskListener listener) {
		mListener = listener;
	}
	
	public void setUiHandler(Handler handler){
		mUiHandler = handler;
	}

}
