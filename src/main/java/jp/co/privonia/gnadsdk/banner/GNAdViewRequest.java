/*
 * Fetches banner ads for one or more numeric zone ids and hands them to a listener as ready-made
 * GNAdView objects. The constructor validates the ids and prepares a GNRequest. loadAds later
 * reads that request's URL on a background thread and parses the JSON reply into GNBanner objects
 * there. It then posts the outcome to the main looper, where each banner is wrapped in its own
 * view and either onGNAdViewsLoaded or onGNAdViewsFailedToLoad is called. The ad_loading flag is
 * set on entry to loadAds and cleared only by the success and failure paths, so a second call
 * before the result arrives is ignored.
 */
package jp.co.privonia.gnadsdk.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNRequest;
import jp.co.privonia.gnadsdk.common.GNUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 広告情報を取得するクラスです
 * 
 */
public class GNAdViewRequest {

	private final static String TAG = "GNAdViewRequest";
	private static final String LOG_TAG = "GNAdSDK";

	// 広告ロード中フラグ
	private boolean ad_loading = false;
	// 広告ロードイベントリスナ
	private GNAdViewRequestListener adListener = null;

	/**
	 * Holds the zone ids and URL settings; the test-mode, test URL and geo-location setters below
	 * only forward to it.
	 */
	private GNRequest req;
	// アプリケーションコンテキスト
	private Context mContext;
	// ロガーインスタンス
	private final GNAdLogger log = GNAdLogger.getInstance();

	/**
	 * GNAdViewRequestクラスのコンストラクタです。
	 *
	 * @param context コンテキスト。（例：アクティビティインスタンス）
	 * @param zoneids AdnetworkSDKの広告枠ID。カンマ区切りで複数設定できます。<br />
	 *                ExampleData：123,345<br />
	 *
	 * @throws IllegalArgumentException zoneidが設定されていない場合、また数値以外の文字が含まれている場合に発生します。
	 *
	 */
	public GNAdViewRequest( Context context, String zoneids ) {

		// Check log settings.
		log.setManifestMetaData(context);

		// Null or empty input fails with E003 before any splitting.
		if(zoneids == null || zoneids.length() < 1) {
			throw new IllegalArgumentException("GNAdViewRequest: zoneids argument is empty.[E003]");
		}

		// String to Array
		String[] adids = zoneids.split(",");
		// Each comma-separated piece must parse as an int, otherwise E004; for example "123,,345"
		// fails on the empty middle piece, while "123," passes because split drops trailing empty
		// strings.
		try {
			for(int i = 0; i < adids.length; i++) {
				Integer.parseInt(adids[i]);
			}
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("GNAdViewRequest: zoneid argument is not number.[E004]");
		}

		this.mContext = context;

		// The request receives the original comma-separated string, not the split array.
		req = new GNRequest(log, context, zoneids);

		// サーバ launch URL設定
		req.setSdkBaseUrl("https://ad-server.example/yie/ld/ms");
		req.setSdkBaseUrlTest("");
	}

	/**
	 * 広告リスナーを取得します。
	 */
	public GNAdViewRequestListener getAdListener() {
		return this.adListener;
	}

	/**
	 * 広告リスナーを登録します。
	 *   広告ローディングの結果を受け取ります。
	 *
	 * @param adListener リスナー
	 */
	public void setAdListener( GNAdViewRequestListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * GNAdViews作成
	 */
	private GNAdView[] createAdviews(ArrayList<GNBanner> banners)
	{
		// One GNAdView per banner, in list order, so the returned array has the same length and
		// order as the parsed ads.
		List<GNAdView> adViews = new ArrayList<GNAdView>();

		// Banner to AdView
		for(GNBanner banner: banners) { // for each banners

			GNAdView adView = new GNAdView(mContext, GNAdSize.W320H50, GNTouchType.TAP_AND_FLICK);
			// The banner's cycle is forced to 0 here, overriding whatever was parsed from the
			// server's cycle field.
			banner.cycle = 0;							// Set Cycle=0
			adView.setAppId(banner.zoneid);				// Set ApplicationId
			adView.setLogPriority(log.getPriority());	// Set Log.priority
			adView.pager.addBanner(banner);				// Add GNBanner to AdView
			// Back-reference so the view can reach this request instance.
			adView.adRequest = this;					// Set GNAdViewRequest instance.

			// Add GNAdView instance to list.
			adViews.add(adView);
		}

		// ListObject to ArrayObject
		return adViews.toArray(new GNAdView[adViews.size()]);
	}

	/**
	 * ロード失敗時
	 *   1.ロードフラグをfalseにする
	 *   2.adListenerのonGNAdViewsFailedToLoad()を呼び出す
	 */
	private void load_failed()
	{
		// Clearing the flag before the listener check lets loadAds run again even when no listener
		// is set.
		ad_loading = false;
		log.w(TAG, "load Failed!");

		if(adListener != null) {
			adListener.onGNAdViewsFailedToLoad();
		}
	}

	/**
	 * ロード成功時
	 *   1.ロードフラグをfalseにする
	 *   2.adListenerにAdViewを設定する
	 */
	private void load_sucess(GNAdView[] adViews)
	{
		ad_loading = false;
		log.i(TAG, "load Success");

		// Set adviews to adListener
		if(adListener != null) {
			adListener.onGNAdViewsLoaded(adViews);
		}
	}

	/**
	 * テストモードを設定します。
	 */
	public void setTestMode(boolean testMode) {
		req.setTestMode(testMode);
	}

	/**
	 * テスト用URLを設定します。
	 * 
	 * @param sdkBaseUrl BASE URL
	 */
	public void setTestSdkBaseUrl(String sdkBaseUrl) {
		req.setTestSdkBaseUrl(sdkBaseUrl);
	}

	/**
	 * API リクエストを行います。
	 *
	 * @param activity GNAdViewRequestを呼び出しているアクティビティ。（結果をコールバックするため）
	 */
	public void loadAds(Activity activity) {

		// 二重読み込み防止
		if(ad_loading) {
			// A call while a previous load is in flight returns without any callback.
			log.w(TAG, "ignore double launch!");
			return;
		}
		ad_loading = true;

		// Check network connection.
		if(!GNUtil.isConnected(activity)) {
			// With no connection the failure callback runs right away on the caller's thread, not
			// via the main looper.
			load_failed();
			return;
		}

		// Bound to the main looper so results reach the listener on the UI thread whichever thread
		// called loadAds.
		final Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Filled only on the worker thread and read only after handler.post hands control
				// to the main thread.
				final ArrayList<GNBanner> bannerList = new ArrayList<GNBanner>();
				try {
					String strURL = req.getBannerAdTagRequestURL();
					log.i(TAG, "willStartLoadURL : " + strURL);

					// ＨＴＴＰリクエスト
					String jsonStr = GNUtil.getHttp(strURL, 10, GNUtil.getUA(null));
					log.i(TAG, "didReceiveResponse : " + jsonStr);

					// Parse JSON text into Banner List
					if(jsonStr != null) {
						// A JSON error stops the loop but keeps banners already added, so a reply
						// whose third ad lacks cycle still delivers the first two.
						try {
							JSONObject rootObj = new JSONObject(jsonStr);
							JSONArray adsArray = rootObj.getJSONArray("ads");	// get Json array "ads"
							int count = adsArray.length();
							for (int idx = 0; idx < count; idx++) {
								JSONObject adObj = adsArray.getJSONObject(idx);
								String zoneid = adObj.getString("zoneid");
								int cycle = adObj.getInt("cycle");
								int bt = adObj.getInt("browser_type");
								boolean detectable = adObj.getBoolean("detectblank");

								// Body decode from UTF-8 and "<html><body>%s</body></html>"
								String body = adObj.getString("js_tag");
								// The tag arrives URL-encoded; it is decoded as UTF-8 and then
								// wrapped in the HTML_FORMAT page.
								body = URLDecoder.decode(body, "UTF-8");
								body = String.format(GNBanner.HTML_FORMAT, body);

								// add to list
								if(body.length() < 1)continue;
								GNBanner ad = new GNBanner(zoneid, cycle, bt, body, detectable);
								JSONObject closeButtonObj = adObj.optJSONObject("close_button");
								if (closeButtonObj != null) {
									String colorCode = closeButtonObj.optString("color", "");
									int buttonWidth = closeButtonObj.optInt("width", 0);
									int buttonHeight = closeButtonObj.optInt("height", 0);
									// The button shows only when color is non-empty and both sizes
									// are positive; for example a color with width 20 and height 0
									// stores the values but keeps it hidden.
									ad.showCloseButton = (!colorCode.isEmpty() && buttonHeight > 0 && buttonWidth > 0);
									ad.closeButtonColor = colorCode;
									ad.closeButtonWidth = buttonWidth;
									ad.closeButtonHeight = buttonHeight;
								} else {
									ad.showCloseButton = false;
								}
								bannerList.add(ad);
								log.i(TAG, "zoneid=" + zoneid);
								log.i(TAG, "Ad content is: " + adObj);
							}
						} catch (JSONException ex) {
							log.w(TAG, "json parse error : " + ex.toString());
						}
					}
				} catch (Exception ex) {
					// Errors from building the URL or from the HTTP call are logged and fall
					// through to the empty-list failure path.
					log.w(TAG, "load error:", ex);
				}


				// thead -> UIHandler(Main)に依頼
				handler.post(new Runnable() {
					@Override
					public void run() {
						// ロード結果を通知
						if (bannerList.size() > 0) {
							// Any banner at all counts as success; an empty list, whether from a
							// network error, bad JSON or zero ads, becomes a failure.
							load_sucess(createAdviews(bannerList));
						} else {
							log.w(TAG, "GNAdViewRequest: There is no valid banner ad.");
							load_failed();
						}
					}
				});

			}
		});
		// ネットワークアクセス開始
		thread.start();
	}

	/**
	 * 位置情報の計測を可能とするかをこのメソッドにより設定します。<br />
	 * <br />
	 * @param isEnable
	 *             true：位置情報の計測を可能とする。<br />
	 *             false：位置情報の計測を不可とする。<br />
	 */
	public void setGeoLocationEnable(boolean isEnable){

		req.setGeoLocationEnable(isEnable);

	}

	/**
	 * ログ出力優先度の設定をします。
	 *
	 * @param priority 【指定可能な値】<br />
	 * Log.VERBOSE<br />
	 * Log.DEBUG<br />
	 * Log.INFO<br />
	 * Log.WARN<br />
	 * Log.ERROR<br />
	 * Log.ASSERT<br />
	 * <br />
	 */
	public void setLogPriority(int priority) {
		this.log.setPriority(priority);
	}

	/**
	 * コンテキスト取得
	 */
	protected Context getmContext() {
		return mContext;
	}


}
