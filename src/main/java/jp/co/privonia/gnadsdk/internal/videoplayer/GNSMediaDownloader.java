/*
 * Downloads a video on a HandlerThread created by each run() call and stores it in the
 * GNSCacheService disk cache under its URL, reporting outcomes to the listener through the UI
 * handler. The advertised length is checked against a fixed 30 MB limit and against the cache's
 * maximum size before the body is stored. A stream of unknown length is instead read into memory
 * up to the 30 MB limit. The UI handler must be set before run(), since each outcome posts to it,
 * and the worker thread is quit before the success callback runs.
 */
package jp.co.privonia.gnadsdk.internal.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.internal.cache.GNSCacheService;
import jp.co.privonia.gnadsdk.internal.util.SslConnect;

/**
 * 動画ダウンローダー
 *
 */
public class GNSMediaDownloader implements Runnable {

	private String TAG = "GNSMediaDownloader";

	private String mUrl = "";
	private Handler mHandler;
	private Handler mUiHandler;

	private GNSMediaDownloaderListener mListener;

	private GNAdLogger log;
	
	private Context mContext;

	// Max size of a video that can be downloaded.
	private static final int MAX_VIDEO_SIZE = 30 * 1024 * 1024; // 30 MB

	// コンストラクタ
	public GNSMediaDownloader(Context context) {
		log = GNAdLogger.getInstance();

		mContext = context;
	}
	
	public void setUrl(String url) {
		mUrl = url;
	}	

	@Override
	public void run() {
		// A new thread is started on every run() and quit once that download ends.
		final HandlerThread handlerThread = new HandlerThread("GNSMediaDownloader");
		handlerThread.start();
		mHandler = new Handler(handlerThread.getLooper());
		if (mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					// Starts true and is cleared by each size rejection and by URL or I/O errors;
					// only a value still true triggers onDownloadSuccess.
					boolean result = true;
					InputStream mediaFileInputStream = null;

					if (mUrl == null) {
						log.debug_e(TAG, "doInBackground mUrl is NULL");
					}

					try {

						// ローカルファイルキャッシュ準備
						URL url = new URL(mUrl);
						HttpURLConnection urlConn = (HttpURLConnection) url
								.openConnection();
						if (mUrl.startsWith("https://other.adserver.example")) {
							urlConn = SslConnect.getDevConnect((HttpsURLConnection) urlConn);
						}
						mediaFileInputStream = urlConn.getInputStream();
						
						//動画サイズチェック
						int videoSize = urlConn.getContentLength();
						log.debug_i(TAG, String.format("videosize= (%d bytes).", videoSize));
						if (videoSize > MAX_VIDEO_SIZE) {
							log.debug_e(
										TAG,
										String.format(
												"MediaDownloader encountered video larger than maxVideoSize. (%d bytes / %d maximum).",
												videoSize, MAX_VIDEO_SIZE));

							mUiHandler.post(new Runnable(){

								@Override
								public void run() {
									if(mListener != null) {
									    GNSException gnse = new GNSException(21011);  
									    mListener.onDownloadFailed(gnse);
									}
								}
								
							});							
							
							result = false;
						}

						//キャッシュサイズチェック
						long cacheSize = GNSCacheService.getMaxSize();
						log.debug_i(TAG, String.format("cachesize= (%d bytes).", cacheSize));
						// Both checks can fire: a 40 MB video against a 20 MB cache posts
						// onDownloadFailed(21011) and then onNotPreload.
						if (videoSize > cacheSize) {
							log.debug_e(
										TAG,
										String.format(
												"MediaDownloader encountered video larger than cacheSize. (%d bytes / %d maximum).",
												videoSize, cacheSize));
							
							mUiHandler.post(new Runnable(){

								@Override
								public void run() {
									if(mListener != null) {
									    mListener.onNotPreload();
									}
								}
								
							});
							result = false;
						}
						
						if (result) {
							InputStream bis = new BufferedInputStream(
									urlConn.getInputStream());

							// Reading into memory gives the cache a complete stream of known size,
							// at the cost of up to 30 MB of heap.
							if (videoSize < 0) {
								// サイズ不明の場合は上限まで読み込む
								byte[] data = readAtMost(bis, MAX_VIDEO_SIZE);
								if (data == null) {
									log.debug_e(
											TAG,
											String.format(
													"MediaDownloader encountered video larger than maxVideoSize. (unknown length / %d maximum).",
													MAX_VIDEO_SIZE));

									mUiHandler.post(new Runnable(){

										@Override
										public void run() {
											if(mListener != null) {
											    GNSException gnse = new GNSException(21011);  
											    mListener.onDownloadFailed(gnse);
											}
										}

									});
									result = false;
									// Null skips the cache write; result is already false, so no
									// success follows.
									bis = null;
								} else {
									bis = new ByteArrayInputStream(data);
								}
							}

							if (bis != null) {
								// The cache result is only logged, so success is reported whether
								// or not the write succeeded.
								boolean diskPutResult = GNSCacheService
										.putToDiskCache(mUrl, bis);
								log.debug_i(TAG, "doInBackground diskPutResult="
										+ diskPutResult);
							}
						}

					} catch (MalformedURLException e) {
						loggingException(e);
						result = false;
						
						mUiHandler.post(new Runnable(){

							@Override
							public void run() {
								if(mListener != null) {
									GNSException gnse = new GNSException(21001);  
									mListener.onDownloadFailed(gnse);
								}
							}
							
						});
						
					} catch (IOException e) {
						loggingException(e);
						result = false;

						mUiHandler.post(new Runnable(){

							@Override
							public void run() {
								GNSException gnse = new GNSException(21001);  
								if(mListener != null) {
									mListener.onDownloadFailed(gnse);
								}
								
							}
							
						});
						
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (KeyManagementException e) {
						e.printStackTrace();
					} finally {
						if (null != mediaFileInputStream) {
							try {
								mediaFileInputStream.close();
							} catch (IOException e) {
								loggingException(e);
								// A close failure also clears result, so it replaces any success
								// with a 21001 failure.
								result = false;
								
								mUiHandler.post(new Runnable(){

									@Override
									public void run() {
										if(mListener != null) {
											GNSException gnse = new GNSException(21001);  
										    mListener.onDownloadFailed(gnse);
										}
									}
									
								});
							}
						}
					}

					// Quitting here does not affect the callbacks below, which run on the UI
					// handler's thread.
					handlerThread.quit();

					final boolean finalResult = result;
					if (finalResult) {
						log.debug_i(TAG, "downloadSuccess");
						mUiHandler.post(new Runnable(){

							@Override
							public void run() {
								if(mListener != null) {
								    mListener.onDownloadSuccess();
								}
							}
							
						});
						
					}
				}
				
				private void loggingException(Exception e) {
					if (e.getCause() != null) {
						log.debug_e(TAG, "Error Causee: " + e.getCause());
					}
					if (e.getMessage() != null) {
						log.debug_e(TAG, "Error Msg: " + e.getMessage());
					}
					StackTraceElement[] stackTraceElements = e.getStackTrace();
					for (StackTraceElement stackTraceElement : stackTraceElements) {
						log.debug_e(TAG, stackTraceElement.toString());
					}
				}
			});

		}

	}
	
	/**
	 * リスナーを設定します。
	 */
	public void setListener(GNSMediaDownloaderListener listener) {
		mListener = listener;
	}

	public void setUiHandler(Handler handler){
		mUiHandler = handler;
	}

	/**
	 * Returns null as soon as the total would pass the limit, so exactly limit bytes are accepted.
	 * With a 30 MB limit and full 8192-byte reads, 3840 reads reach 31,457,280 bytes and any
	 * further byte returns null; an empty stream yields an empty array.
	 */
	private static byte[] readAtMost(InputStream in, int limit) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			if (out.size() + read > limit) {
				return null;
			}
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}
}
