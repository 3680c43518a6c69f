/*
 * Fetches banner ad data for an app id over HTTP and hands the parsed GNBanner list to a
 * GNAdLoadEventListener on the main thread. Setters store targeting values in a parameter map,
 * ignoring null or empty input. setAdTagRequestURL appends those values to the request URL, so a
 * setter takes effect only after the URL is rebuilt. loadAd starts a thread that posts the work to
 * a background HandlerThread, where the advertising id is looked up once, the request is sent and
 * the body is parsed. The outcome is then posted back to the main looper. Mediation mode switches
 * the endpoint, adds a flag to the query and selects a different parser.
 */
package jp.co.privonia.gnadsdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.common.GNSHttpConnection;

class GNAdLoader {

  private final static String TAG = "GNAdLoader";
  private final static int TIMEOUT_CONNECTION = 1000;
  private final static int TIMEOUT_SO = 10000;

  private boolean testMode = false;
  private final GNAdLogger log;
  private String sdk_base_url_test = null;
  private String appId = null;
  private final HashMap<String, String> params = new HashMap<String, String>();
  /**
   * Passed to GNBanner.fromJson in non-mediation mode; created empty by the constructor.
   */
  private ArrayList<GNBanner> tags = null;

  /**
   * Empty until setAdTagRequestURL runs, and callAPI sends whatever value it holds at request
   * time.
   */
  private String adTagURL = "";
  /**
   * Set by loadAd and cleared on the main thread when a result is delivered; while true, further
   * loadAd calls are ignored.
   */
  private boolean bAdLoading = false;
  private String strLatitude = "";
  private String strLongitude = "";
  private boolean adIDUpdated = false;
  private Context context = null;
  private String strUa = null;
  /**
   * Remembers the last blank flag so the no-argument rebuild, used after the advertising id
   * lookup, keeps it.
   */
  private boolean _ad_blank = false;

  private Handler handler = null;
  private Handler uiHandler = null;

  // Mediation広告取得の場合はtrue
  private boolean isUsingMediation = false;

  protected void setAdTagRequestURL() {
    setAdTagRequestURL(_ad_blank);
  }
  
  protected void setAdTagRequestURL(boolean ad_blank) {
    _ad_blank = ad_blank;
    // For example, with app id "A", no mediation, no blank flag and params {ad_track=1}, the query
    // becomes ?ver=8.7.3&zoneid=A&app_id=A&yield=1&ad_track=1. Keys and values are appended as
    // stored, with no URL encoding, and HashMap iteration gives them no fixed order.
    adTagURL = BASE_URL()
            + "?ver=" + "8.7.3"
            + "&zoneid=" + appId
            + "&app_id=" + appId
            + "&yield=" + "1"
            + (ad_blank ? "&ad_blank=1" : "")
            + (isUsingMediation ? "&tkf=1" : "");
    if(params != null) {
      for (Map.Entry<String,String> entry : params.entrySet()) {
        adTagURL += "&"+entry.getKey()+"="+entry.getValue();
      }
    }
  }

  /**
   * Runs on a new Thread that only posts the real work to the HandlerThread's looper, so each
   * request runs in turn on that one background thread.
   */
  public class APITask implements Runnable {
    GNAdLoadEventListener listener;
    String appId;
    public APITask(GNAdLoadEventListener aListener, String _appId) {
      listener = aListener;
      this.appId = _appId;
    }
    private ArrayList<GNBanner> callAPI(
      final String appId
    ) throws GNSException {

      String response = "";

      // An empty app id raises code 30001; run catches it and the listener receives loadFailed.
      if (appId == null || "".equals(appId)) {
        throw new GNSException(30001);
      }

      // The advertising id lookup blocks, which is why it runs here on the background looper and
      // not on the main thread. It rebuilds the URL, so the request below already carries the id.
      if(!adIDUpdated) {
        getIdThread();
      }

      // Http request
      log.i(TAG, "willStartLoadURL : " + adTagURL);
      try{
        GNSHttpConnection request = new GNSHttpConnection();
        request.setUrl(adTagURL)
              .setConnectTimeout(TIMEOUT_CONNECTION)
              .setReadTimeout(TIMEOUT_SO).setUserAgent(strUa);

        request.execGet();
        // A non-200 status leaves the response as the empty string, which is still passed to the
        // parser.
        if(request.getStatusCode() == HttpURLConnection.HTTP_OK) {
          response =  request.getBody();
          log.i(TAG, "didReceiveResponse : " + response);
        } else {
          log.w(TAG, "STATUS_CODE="+request.getStatusCode());
        }

        // Mediation広告の場合は独自パーサーを使う
        if (!isUsingMediation) {
          return GNBanner.fromJson(response, getTags());
        } else {
          return GNBanner.extractMediationBanner(response);
        }
      }catch(GNSException e){
        log.w(TAG, "callAPI "+e.getMessage());
        e.printStackTrace();
      }
      return null;
    }

    @Override
    public void run() {
      if (handler == null) {
        return;
      }
      handler.post(new Runnable() {
        public void run() {
          ArrayList<GNBanner> ret = null;
          try {
            log.i(TAG, "appId="+APITask.this.appId);
            ret = callAPI(APITask.this.appId);
          }
          catch (GNSException ge) {
            log.w(TAG, "Failed load Ad tag", ge);
          }
          final ArrayList<GNBanner> finalRet = ret;

          uiHandler.post(new Runnable() {
            public void run() {
              if (listener != null) {
                // The flag is cleared before the listener runs, so a listener may start the next
                // load from inside loadFinished or loadFailed.
                bAdLoading = false;
                if(finalRet != null) {
                  listener.loadFinished(finalRet);
                } else {
                  listener.loadFailed();
                }
              }
            }
          });
        }
      });
    }

  }

  /**
   * Test mode takes priority and returns the configured test URL, or an empty string if none was
   * set; otherwise the mediation flag picks one of two endpoints.
   */
  private final String BASE_URL() {
    if (testMode) return sdk_base_url_test != null ? sdk_base_url_test: "";

    // Mediation広告取得の場合は別のAPIを使う
    if(!isUsingMediation) return "https://a-mobile.genieesspv.jp/yie/ld/ms";
    return "https://a-mobile.genieesspv.jp/yie/ld/sm";
  }

  protected String getApId() {
    return params.get("ap_id");
  }

  protected String getApName() {
    return params.get("ap_name");
  }

  protected String getAppId() {
    return this.appId;
  }

  protected int getGender() {
    // Returns 0 when unset; stored values come only from setGender as decimal strings, so parsing
    // them back succeeds.
    Integer ret = 0;
    String tmp = params.get("GenderID");
    if(tmp != null) {
      ret = Integer.valueOf(tmp);
    }
    return ret;
  }

  protected int getGeneration() {
    Integer ret = 0;
    String tmp = params.get("GenerationID");
    if(tmp != null) {
      ret = Integer.valueOf(tmp);
    }
    return ret;
  }

  /**
   * Any exception from the lookup leaves adInfo null. The id is stored and the URL rebuilt only
   * for a non-empty id, but adIDUpdated becomes true in every case, so the lookup runs at most
   * once per loader.
   */
  public void getIdThread(){
    AdvertisingIdClient.Info adInfo = null;
    try {
      adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
    }
    catch (IOException exception) {
      log.w(TAG, exception.toString());
    }
    catch (GooglePlayServicesNotAvailableException exception) {
      log.w(TAG, exception.toString());
    }
    catch (IllegalStateException exception) {
      log.w(TAG, exception.toString());
    } catch (GooglePlayServicesRepairableException exception) {
      log.w(TAG, exception.toString());
    } catch (Exception exception) {
      log.w(TAG, exception.toString());
    }

    if (adInfo != null) {
      String advertisingId = adInfo.getId();
      boolean limitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
      if(advertisingId != null && advertisingId.length() > 0){
        setAdId(advertisingId);
        setAdLimitTrack(limitAdTrackingEnabled);
        setAdTagRequestURL();
      }
    }
    adIDUpdated = true;
  }


  protected String getLocale() {
    return params.get("LocaleID");
  }

  protected String getLocation() {
    return params.get("Location");
  }

  protected ArrayList<GNBanner> getTags() {
    return tags;
  }

  protected String getTerminalKey() {
    return params.get("a_adid");
  }

  /**
   * A new main-thread handler is created on each accepted call. The app id is captured when the
   * task is made, so a later setAppId does not affect a load in flight.
   */
  protected void loadAd(GNAdLoadEventListener adLoadEventListener) {
    if (!bAdLoading) {
      bAdLoading = true;

      uiHandler = new Handler(Looper.getMainLooper());
      // The first load starts the HandlerThread, and later loads reuse its looper.
      if (this.handler == null) {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
      }

      APITask task = new APITask(adLoadEventListener, appId);
      Thread t = new Thread(task);
      t.start();
    }
  }

  protected void setAdId(String adId) {
    if( adId==null || adId.length() <= 0 )	return;
    params.put("i_adid",adId);
  }

  protected void setAdLimitTrack(boolean limitEnabled) {
    // Limited tracking is sent as ad_track=0 and unrestricted tracking as ad_track=1.
    if(limitEnabled)
      params.put("ad_track","0");
    else
      params.put("ad_track","1");
  }

  protected void setApId(String apId) {
    if( apId==null || apId.length() <= 0 )	return;
    params.put("ap_id",apId);
  }

  protected void setApName(String apName) {
    if( apName==null || apName.length() <= 0 )	return;
    params.put("ap_name",apName);
  }

  protected void setAppId(String _appId) {
    if ((_appId==null) || (_appId.isEmpty())) {
      throw new IllegalArgumentException("Invalid App ID: "+_appId+" [E002]");
    }
    appId = _appId;
  }

  protected void setCarrier(String con) {
    if( con==null || con.length() <= 0 )	return;
    params.put("carrie",con);
  }

  protected void setGender(int gender) {
    params.put("GenderID",String.valueOf(gender));
  }

  protected void setGeneration(int generation) {
    params.put("GenerationID",String.valueOf(generation));
  }

  protected void setLan(String con_language) {
    if( con_language==null || con_language.length() <= 0 )	return;
    params.put("lan",con_language);
  }

  protected void setLocale(String locale) {
    // Only two-character codes such as "ja" are stored; anything longer or shorter is ignored.
    if( (locale == null) || (locale.length() != 2) ) return;
    params.put("LocaleID",locale);
  }

  protected void setLocation(String location) {
    if( location==null || location.length() <= 0 )	return;
    params.put("Location",location);
  }

  protected void setModelName(String device) {
    if( device==null || device.length() <= 0 )	return;
    params.put("dv_model",device);
  }

  protected void setTerminalKey(String adId) {
    if( adId==null || adId.length() <= 0 )	return;
    params.put("a_adid",adId);
  }

  public final void setTestMode(boolean testMode) {
    this.testMode = testMode;
  }

  /**
   * テストモード時に通常のエントリポイントURLの代わりに使うURLを設定する。
   * 有効にするには、先にsetTestMode()でテストモードを有効にする必要がある。
   * @param url テストモードで使うベースURL
   */
  public void setTestSdkBaseUrl(final String url) {
    if( testMode && url != null && url.length() > 0 ) {
      sdk_base_url_test = url;
    }
  }

  protected void setUa(String ua) {
    if( ua==null || ua.length() <= 0 )	return;
    params.put("ua",ua);
  }

  /**
   * strUa becomes the HTTP User-Agent header, separate from the "ua" query parameter that setUa
   * stores.
   */
  protected void setUaStr(String _strUa) {
    if( _strUa==null || _strUa.length() <= 0 )	return;
    strUa = _strUa;
  }

  public void setUsingMediation(final boolean isWaterfall) {
    isUsingMediation = isWaterfall;
  }

  /**
   * Returns true only when either coordinate differs from the stored pair. For example, repeating
   * ("35.6", "139.7") after storing it returns false. Both values are stored together, and the URL
   * is not rebuilt here.
   */
  protected boolean updateGeoLocation(String latitude, String longitude) {
    if (latitude == null
            || longitude == null
            || latitude.length() <= 0
            || longitude.length() <= 0) {
      return false;
    }

    boolean updated = false;
    if (!latitude.equals(strLatitude)
            || !longitude.equals(strLongitude)) {

      strLatitude = latitude;
      params.put("geo_lat",strLatitude);
      strLongitude = longitude;
      params.put("geo_lng",strLongitude);

      updated = true;
    }
    return updated;
  }

  protected GNAdLoader(GNAdLogger _log, Context context) {
    log = _log;
    tags = new ArrayList<GNBanner>();
    this.context = context;
  }

}
