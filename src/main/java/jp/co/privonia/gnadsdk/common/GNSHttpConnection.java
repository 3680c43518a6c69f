/*
 * Performs HTTPS GET requests with a configurable content type, timeouts and retry count. It keeps
 * the status code, body and last exception on the instance for the caller to read afterward.
 * Configuration goes through chained setters, and setUrl must run before execGet because it also
 * fetches the logger that error handling writes through. execGet repeats execGetCore until one
 * attempt gets a 200 response or the attempts run out. execGetCore turns every thrown failure into
 * GNSException code 1001 after recording it with loggingException.
 */
package jp.co.privonia.gnadsdk.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import jp.co.privonia.gnadsdk.internal.util.SslConnect;

public class GNSHttpConnection {

    private static final String TAG = "GNSHttpConnection";

    public static final int HTTP_OK = 200;

    /**
     * Sent as a request header on every GET attempt; it can be replaced through setContentType.
     */
    private String mContentType = "application/json; charset=UTF-8";
    private int mConnectTimeout = 5000;
    private int mReadTimeout = 2000;
    /**
     * Extra attempts after the first: execGet makes mRetry + 1 tries in total, so 0 means exactly
     * one request.
     */
    private int mRetry = 0;

    /**
     * Only updated once a response code is read, so a failure before the server answers leaves the
     * value from an earlier attempt (initially 0).
     */
    private int mStatusCode = 0;
    /**
     * Only replaced on a 200 response; a non-200 or failed attempt leaves the previous body,
     * initially empty.
     */
    private String mBody = "";
    private String mUrl;

    private GNAdLogger mLog;

    /**
     * Holds the last exception passed to loggingException, with its frames in mTrace; a later
     * success does not clear either one.
     */
    private Exception mException;
    private StackTraceElement[] mTrace;

    /**
     * ServerData読み込み処理コア
     *
     * @return 成否
     * @throws GNSException
     */
    private boolean execGetCore() throws GNSException {

        String resultBody = "";

        HttpsURLConnection conn = null;
        BufferedReader reader = null;

        try {
            URL url = new URL(mUrl);
            // The cast requires the connection to be an HttpsURLConnection; any other type throws
            // ClassCastException, which the generic catch reports as 1001.
            conn = (HttpsURLConnection)url.openConnection();
            conn.addRequestProperty("Content-Type", mContentType);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(mConnectTimeout);
            conn.setReadTimeout(mReadTimeout);
            // URLs with this prefix switch to the connection returned by SslConnect.getDevConnect,
            // and that object is used from here on.
            if( mUrl.startsWith("https://sdk-dev.example") ) {
                conn = SslConnect.getDevConnect(conn);
            }
            conn.connect();

            // HttpURLConnectionを開き、HTTPヘッダのステータスコードを取得
            mStatusCode = conn.getResponseCode();

            // A non-200 status is a soft failure: it returns false without throwing or reading the
            // body, and execGet tries again if attempts remain.
            if( mStatusCode != HttpsURLConnection.HTTP_OK ) {
                return false;
            }

            InputStream ins = conn.getInputStream();
            reader = new BufferedReader(new InputStreamReader(ins));

            StringBuilder bld = new StringBuilder();
            String str = "";

            // readLine drops line terminators, so a multi-line body is joined with no separators,
            // e.g. "a\nb" is stored as "ab".
            while( (str = reader.readLine()) != null ) {
                bld.append(str);
            }

            resultBody = bld.toString();
            mBody = resultBody;

        } catch( SocketTimeoutException ste ) {
            loggingException(ste);
            throw new GNSException(1001);
        } catch( IOException ioe ) {
            loggingException(ioe);
            throw new GNSException(1001);
        } catch( Exception e ) {
            loggingException(e);
            throw new GNSException(1001);
        } finally {
            // Cleanup errors are also converted to 1001, and a throw from this block replaces
            // whatever the try block returned or threw.
            try {
                if( reader != null ) {
                    reader.close();
                }
                if( conn != null ) {
                    conn.disconnect();
                }
            } catch( IOException ioe ) {
                loggingException(ioe);
                throw new GNSException(1001);
            } catch( Exception e ) {
                loggingException(e);
                throw new GNSException(1001);
            }
        }

        return true;
    }

    /**
     * エラーロギング処理
     *
     * @param e 例外
     */
    private void loggingException(Exception e) {
        // Relies on mLog, which is only assigned in setUrl; each stack frame is then logged as its
        // own line.
        mTrace = e.getStackTrace();
        mException = e;
        if( e.getCause()!=null ) {
            mLog.debug_e(TAG, "Error Causee: " + e.getCause());
        }
        if( e.getMessage()!=null ) {
            mLog.debug_e(TAG, "Error Msg: " + e.getMessage());
        }
        StackTraceElement[] stackTrace = e.getStackTrace();
        for( StackTraceElement stackTraceElement : stackTrace ) {
            mLog.debug_e(TAG, stackTraceElement.toString());
        }
    }

    /**
     * ServerData読み込み処理
     *
     * @return 成否
     * @throws GNSException
     */
    public boolean execGet() throws GNSException {

        boolean isSuccess = false;

        GNSException savedException = null;

        // 接続試行
        for( int i=0; i<=mRetry; i++ ) {
            try {
                isSuccess = execGetCore();
                if( isSuccess ) {
                    break;
                }
            } catch( GNSException e ) {
                // Only the most recent thrown exception is kept; attempts that merely return false
                // do not clear it.
                savedException = e;
            }
        }

        // Example: attempt 1 times out and attempt 2 gets a 404, so isSuccess is false and the
        // saved timeout exception is thrown; if every attempt only got non-200 statuses, false is
        // returned instead.
        if( !isSuccess && (savedException!=null) ) {
            throw savedException;
        }

        return isSuccess;
    }

    /**
     * mBodyゲッター
     *
     * @return レスポンスボディ
     */
    public String getBody() {
        return mBody;
    }

    /**
     * mExceptionゲッター
     *
     * @return Exception
     */
    public Exception getException() {
        return mException;
    }

    /**
     * mStatusCodeゲッター
     *
     * @return HTTPレスポンスコード
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * mTraceゲッター
     *
     * @return StackTraceElement例外
     */
    public StackTraceElement[] getTrace() {
        return mTrace;
    }

    /**
     * 接続タイムアウトセッター
     *
     * @param connectTimeout 接続タイムアウト（ミリ秒）
     */
    public GNSHttpConnection setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
        return this;
    }

    /**
     * Content-Typeセッター
     *
     * @param headerValue Content-Typeに設定する内容
     */
    public GNSHttpConnection setContentType(String headerValue) {
        mContentType = headerValue;
        return this;
    }

    /**
     * データ読込時のタイムアウトセッター
     *
     * @param readTimeout タイムアウト（ミリ秒）
     */
    public GNSHttpConnection setReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
        return this;
    }

    /**
     * mRetryセッター
     *
     * @param retry Retry回数
     */
    public GNSHttpConnection setRetry(int retry) {
        mRetry = retry;
        return this;
    }

    /**
     * アクセス先URLセッター
     *
     * @param url データ取得URL
     */
    public GNSHttpConnection setUrl(String url) {
        mUrl = url;
        // The logger is obtained here, so setUrl must run before execGet for error logging to
        // work.
        mLog = GNAdLogger.getInstance();
        return this;
    }

    /**
     * UserAgentセッター
     *
     * @param ua User-Agent
     */
    public GNSHttpConnection setUserAgent(String ua) {
        // Sets the JVM-wide http.agent system property instead of a header on this connection, so
        // it affects every later connection in the process.
        System.setProperty("http.agent", ua);
        return this;
    }
}
