/*
 * Performs one HTTPS POST of a log string and reports the outcome through a callback. The
 * constructor starts a dedicated HandlerThread. run can be called from any thread; it posts the
 * request onto that looper, stores the response code in mStatus, invokes the callback, then quits
 * the looper. The URL, log string and callback must all be set before run.
 */
package jp.co.privonia.gnadsdk.internal.logreporter;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import jp.co.privonia.gnadsdk.internal.util.SslConnect;

public class GNSConnectionTask implements Runnable {

    private String destinationUrl;
    private String logString;
    private CallbackInterface mCallback;
    private Handler mHandler;
    /**
     * -1 means no response code was read, either because the request has not finished or because
     * it threw.
     */
    private int mStatus = -1;

    interface CallbackInterface {
        void callback();
    }

    /**
     * Only stores the callback; the request does not start until run is called.
     */
    void ThreadWithCallback(CallbackInterface callback) {
        mCallback = callback;
    }

    String getDestinationUrl() {
        return destinationUrl;
    }

    String getLogString() {
        return logString;
    }

    public int getStatus() {
        return mStatus;
    }

    public GNSConnectionTask() {
        HandlerThread handlerThread = new HandlerThread("GNSConnectionTask");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void run() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStatus = -1;

                    // With an empty URL or log nothing is sent and the callback is not invoked,
                    // but the looper below still quits.
                    if (!destinationUrl.equals("") && !logString.equals("")) {
                        try {
                            HttpsURLConnection connection = (HttpsURLConnection) new URL(destinationUrl).openConnection();
                            // Only URLs with this prefix have their connection passed through
                            // SslConnect.getDevConnect; the two endpoints set by the connection
                            // manager do not match it.
                            if (destinationUrl.startsWith("https://other.ads-dev.example")) {
                                connection = SslConnect.getDevConnect(connection);
                            }
                            connection.setDoOutput(true);
                            connection.setRequestMethod("POST");
                            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                            connection.setConnectTimeout(5000);

                            OutputStream outputStream = connection.getOutputStream();
                            PrintStream printStream =
                                    new PrintStream(outputStream);
                            printStream.print(logString);
                            printStream.close();

                            // Reading the response code completes the exchange; the response body
                            // is never read.
                            mStatus = connection.getResponseCode();

                            connection.disconnect();
                            // The callback runs once a response code was read. On any exception
                            // the stack trace is printed and the callback runs with status -1.
                            mCallback.callback();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mCallback.callback();
                        }
                    }
                    // Quitting ends the HandlerThread, so each task instance serves a single run.
                    mHandler.getLooper().quit();
                }
            });
        }
    }

    void setDestinationUrl(String destinationUrl) {
        this.destinationUrl = destinationUrl;
    }

    void setLogString(String logString) {
        this.logString = logString;
    }
}
