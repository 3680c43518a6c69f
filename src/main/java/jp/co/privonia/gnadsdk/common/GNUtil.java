/*
 * Static helpers for dp/px conversion, reflective instantiation, JavaScript-style URI encoding,
 * network and locale queries, a cached WebView user agent, and a blocking HTTP GET. getHttp starts
 * an HttpRunnable on a new thread, and the runnable drives GNSHttpConnection. getHttp then waits
 * for it up to a deadline and returns whatever body the runnable has stored. The user-agent string
 * is shared static state: getUA fills it once from a WebView and returns the cached copy
 * afterward.
 */
package jp.co.privonia.gnadsdk.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Log;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public final class GNUtil {

    /**
     * Connect timeout in milliseconds for HttpRunnable, separate from the read timeout the caller
     * gives in seconds.
     */
    private static final int TIMEOUT_CONNECTION = 1000; // 1秒

    /**
     * dip値からpx値を求める
     *
     * @param bit_dip dip値
     * @param context コンテキスト
     * @return px値
     */
    public static int convertDpToPxInt(final int bit_dip, final Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The product is truncated toward zero, e.g. 10 dp at density 2.75 gives 27.5 and returns
        // 27.
        return (int)((bit_dip * density));
    }

    /**
     * px値からdip値を求める
     *
     * @param bit_no px値
     * @param context コンテキスト
     * @return dip値
     */
    public static int convertPxToDpInt(final int bit_no, final Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Also truncated: 27 px at density 2.75 gives 9.8 and returns 9, so a round trip from 10
        // dp comes back as 9.
        return (int)((bit_no / density));
    }

    /**
     * classの作成
     *
     * @param classname 作成するclassのname
     * @return 作成したclass、失敗ならnullが返る
     */
    public static Object createClassWithName(String classname) {
        Object obj = null;
        final String TAG = "GNAdSDK";
        try {
            // The class needs a public no-argument constructor; any failure, from an unknown name
            // to a throwing constructor, is logged and yields null.
            Class<?> objClass = Class.forName(classname);
            Constructor<?> objConstructor = objClass.getConstructor();
            obj = objConstructor.newInstance();
        } catch( Exception e ) {
            Log.e(TAG, "[ERROR]GNUtil Can not create class from name=" + classname);
        }
        return obj;
    }

    /**
     * エンコード関数
     *
     * @param str  ウェブアドレス
     * @return エンコードした文字列
     */
    public static String encodeURIComponent(String str) {
        String result = str;
        try {
            // URLEncoder produces form encoding, and the replacements restore ( ) ' ! ~ and turn
            // "+" into %20, e.g. "a b(c)" becomes "a+b%28c%29" and then "a%20b(c)". A literal plus
            // in the input is already %2B, so only spaces are changed. If encoding fails, the
            // input is returned unchanged.
            result = URLEncoder.encode(str, "UTF-8");
            result = result.replaceAll("\\%28", "(");
            result = result.replaceAll("\\%29", ")");
            result = result.replaceAll("\\+", "%20");
            result = result.replaceAll("\\%27", "'");
            result = result.replaceAll("\\%21", "!");
            result = result.replaceAll("\\%7E", "~");
        } catch( UnsupportedEncodingException e ) {
            
        }
        return result;
    }

    /**
     * 通信状態を取得する.
     *
     * @param context コンテキスト
     * @return 通信状態
     */
    public static int getConnectionState(Context context) {
        final ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cManager == null) {
            return 0;
        }

        // Returns 1 only when the active network has a Wi-Fi transport; cellular, other transports
        // and no capabilities all give 0.
        final NetworkCapabilities networkCapability = cManager.getNetworkCapabilities(cManager.getActiveNetwork());
        if (networkCapability == null) {
            return 0;
        }

        if(networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            // Wi-Fi接続
            return 1;
        }
        return 0;
    }

    /**
     * 現在の時間を取得する(分)
     *
     * @return 現在の時間
     */
    public static long getCurMinutes() {
        final long MILLI_SECOND_UNITS = 60 * 1000;
        Date today = new Date();
        long now = today.getTime();
        // Whole minutes since the epoch, rounded down, e.g. 119999 ms gives 1.
        return now / MILLI_SECOND_UNITS;
    }

    /**
     * リクエストパラメータを指定して`GET`メソッドを実行する.
     *
     * @param clickUrl GETURL
     * @param timeout タイムアウト（秒）
     * @param userAgent User-Agent
     * @return 取得した文字列, 失敗時はnullが返ります
     */
    public static String getHttp(String clickUrl, int timeout, String userAgent) {
        try {
            HttpRunnable runnable = new HttpRunnable(clickUrl, timeout, userAgent);
            Thread thread = new Thread(runnable);
            // The caller blocks until the worker ends or timeout seconds pass, and the worker
            // keeps running after the deadline. A timeout of 0 makes join wait without limit. If
            // the body has not been stored yet, or the request failed, the result is null.
            thread.start();
            thread.join(timeout * 1000);
            return runnable.getResponse();
        } catch (InterruptedException e) {
            return null;
        }
    }

    /**
     * Shared cache, filled by the first getUA call that has a Context and never reset.
     */
    private static String uaString = null;

    /**
     * 端末からIPv4アドレス(文字列表現)を取得する.
     *
     * @return IPv4アドレス(文字列表現)
     */
    @SuppressLint("UseSparseArrays")
    public static final String getIPv4() {
        try {
            for( Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface ni = en.nextElement();
                for( Enumeration<InetAddress> enumIPAddr = ni.getInetAddresses(); enumIPAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIPAddr.nextElement();
                    byte[] addr = inetAddress.getAddress();
                    if( addr.length == 4 ) {
                        if( !(inetAddress.isLoopbackAddress() || inetAddress.isAnyLocalAddress() ||
                                inetAddress.isMulticastAddress() || inetAddress.isLinkLocalAddress() ) ) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch( Exception e ) {
            /* 無視して処理を続行する */
        }
        // 取得に失敗したらループバックアドレス(127.0.0.1)を返却する
        return "127.0.0.1";
    }

    /**
     * ロケール情報取得
     *
     * @param context コンテキスト
     * @return ロケール情報
     */
    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Index 0 is the first, most preferred entry in the configuration's locale list.
        return config.getLocales().get(0);
    }

    /**
     * 取得端末UA情報
     *
     * @return 端末UA情報
     */
    public static String getUA(Context context) {
        // With a null Context no WebView can be made, so only the cached value is returned, and it
        // is null if no earlier call had a Context.
        if (null == context) {
            return uaString;
        }

        if (null == uaString) {
            // The temporary WebView only supplies its default user agent and is destroyed right
            // after.
            WebView wv = new WebView(context);
            uaString = wv.getSettings().getUserAgentString();
            wv.setWebChromeClient(null);
            wv.setWebViewClient(null);
            wv.destroy();
        }

        return uaString;
    }

    // ネットワーク接続確認
    public static boolean isConnected(Context aContext) {
        final ConnectivityManager cManager = (ConnectivityManager)aContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Unlike getConnectionState, which reads NetworkCapabilities, this checks NetworkInfo and
        // is true only when an active network exists and reports itself connected.
        if( (cManager.getActiveNetworkInfo() != null) && (cManager.getActiveNetworkInfo().isConnected()) ) {
            return true;
        }
        return false;
   }

    /**
     * ホワイトスペースチェック
     * @param val 文字列
     * @return nullまたは空白のみならtrue
     */
    public static boolean isWhitespaceString(String val) {
        if( val==null ) return true;
        // trim only removes characters up to U+0020, so a string of non-breaking spaces counts as
        // not blank.
        return val.trim().isEmpty();
    }

    /**
     * YDNのバナーかどうかをチェックする
     */
    public static final boolean isYDNBanner(String html) {
        // True when the marker text appears anywhere in the HTML.
        return  html.indexOf("privonia_sdk_tagtype_ydn") == -1 ? false : true;
    }

    /**
     * Worker for getHttp: it makes one request and stores the body in response, which stays null
     * on any failure.
     */
    private static class HttpRunnable implements Runnable {
        private final int timeoutSecond;
        private final String url;
        private final String ua;
        private String response;

        public HttpRunnable(String url, int timeoutSecond, String ua) {
            this.url = url;
            this.timeoutSecond = timeoutSecond;
            this.ua = ua;
        }

        public String getResponse() {
            return response;
        }

        @Override
        public void run() {
            final String TAG = "GNUtil";
            try {
                GNSHttpConnection conn = new GNSHttpConnection();
                conn.setUrl(url);
                // Retry is left at its default, so only one attempt is made; the read timeout is
                // converted from seconds to milliseconds, e.g. 3 becomes 3000.
                conn.setConnectTimeout(TIMEOUT_CONNECTION).setReadTimeout(timeoutSecond * 1000);
                if (ua != null) {
                    // This sets a process-wide property, so the agent also applies to later
                    // connections in the process.
                    conn.setUserAgent(ua);
                }
                conn.execGet();
                //通信ステータスの評価
                if (conn.getStatusCode() != HttpsURLConnection.HTTP_OK) {
                    Log.e(TAG, "HTTP STATUS_CODE=" + conn.getStatusCode());
                    throw new GNSException(1011);
                }

                response = conn.getBody();
            } catch (GNSException e) {
                // Failures are only logged; getHttp sees them as a null response.
                Log.e(TAG, "GNSException", e);
            } catch (Exception e) {
                Log.e(TAG, "Exception", e);
            }
        }
    }
}
