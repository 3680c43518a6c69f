/*
 * Sends one JSON POST with a session token on a background thread and reports the outcome as a
 * local broadcast on the main thread. start stores the path, receive type, body and token in
 * fields, then hands an UnlockResultRunnable to a fresh single-thread executor. That runnable
 * calls performRequest, which wraps the post between requesting and releasing the Wi-Fi network,
 * and then posts broadcastResult to the main looper. broadcastResult turns the status code into
 * either a success intent or a failure intent carrying an ErrorInfo, each tagged with the caller's
 * receive type.
 */
package app.aldenix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

class PostOccupiedUnlockTask {
    private String path;
    private JSONObject jsonBody;
    private String token;
    /**
     * Static, so every instance shares the context given to the most recently constructed one;
     * performRequest and the broadcast manager both use it.
     */
    private static Context context;
    private int receiveType = 0;
    /**
     * Per-instance guard against a second request. performRequest sets it, and broadcastResult
     * clears it only after a non-null result.
     */
    private boolean started = false;

    PostOccupiedUnlockTask(Context context) {
        this.path = "";
        this.jsonBody = null;
        this.token = "";
        PostOccupiedUnlockTask.context = context;
    }

    /**
     * Runs on the executor thread. While this instance is still marked started it sends nothing
     * and returns null, and broadcastResult then broadcasts nothing.
     */
    protected ApiHttpClient.ApiResponse performRequest() {
        ApiHttpClient.ApiResponse response = null;
        if(started == false) {
            started = true;
            ApiHttpClient fwClient = ApiHttpClient.getInstance();
            // The network is requested before the post and released once the post returns.
            fwClient.requestWifiNetwork(context);

            response = fwClient.postJsonWithSession(context, path, jsonBody, token);
            fwClient.releaseWifiNetwork();
        }

        return response;
    }

    /**
     * Runs on the main thread through the runnable's handler. A null result sends no broadcast and
     * leaves started set.
     */
    protected void broadcastResult(ApiHttpClient.ApiResponse result) {
        if(result != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);

            int statsCode = result.getStatusCode();
            // Only 200 produces the success action. Every other status, listed or not, produces
            // the failure action with an ErrorInfo extra.
            switch(statsCode) {
                case 200:
                {
                    Intent intentNotify = new Intent("com.velralio.pfu.aldenix.notify.PostOccupiedUnlockSuccess.msg");
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intentNotify);
                }
                break;

                case 400:
                {
                    ErrorInfo errorInfo = new ErrorInfo(66560, "occupied unlock bad request error");
                    Intent intentNotify = new Intent("com.velralio.pfu.aldenix.notify.PostOccupiedUnlockFailure.msg");
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intentNotify);
                }
                break;

                case 401:
                {
                    // On 401 the response's error code and description are mapped to an ErrorInfo
                    // code, and the description becomes the message.
                    String errCode = result.getErrorCode();
                    String errDesc = result.getErrorDescription();
                    int fwIfErr = ErrorInfo.mapErrorCode(errCode, errDesc);
                    ErrorInfo errorInfo = new ErrorInfo(fwIfErr, errDesc);
                    Intent intentNotify = new Intent("com.velralio.pfu.aldenix.notify.PostOccupiedUnlockFailure.msg");
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intentNotify);
                }
                break;

                case 415:
                {
                    ErrorInfo errorInfo = new ErrorInfo(66581,"occupied unlock unsupported media type");
                    Intent intentNotify = new Intent("com.velralio.pfu.aldenix.notify.PostOccupiedUnlockFailure.msg");
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intentNotify);
                }
                break;

                case 500:
                {
                    // On 500 the raw response body is used as the message.
                    ErrorInfo errorInfo = new ErrorInfo(66816, result.getBody());
                    Intent intentNotify = new Intent("com.velralio.pfu.aldenix.notify.PostOccupiedUnlockFailure.msg");
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intentNotify);
                }
                break;

                case 900:
                {
                    // Statuses 900 and 901 come from the client rather than an HTTP server, and
                    // are reported as network and timeout errors.
                    ErrorInfo errorInfo = new ErrorInfo(196609, "network error");
                    Intent intentNotify = new Intent("com.velralio.pfu.aldenix.notify.PostOccupiedUnlockFailure.msg");
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intentNotify);
                }
                break;

                case 901:
                {
                    ErrorInfo errorInfo = new ErrorInfo(196610, "timeout error");
                    Intent intentNotify = new Intent("com.velralio.pfu.aldenix.notify.PostOccupiedUnlockFailure.msg");
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intentNotify);
                }
                break;

                default:
                {
                    // Any status without its own case, for example 404, ends up here as an
                    // undefined error.
                    ErrorInfo errorInfo = new ErrorInfo(262145, "undefined");
                    Intent intentNotify = new Intent("com.velralio.pfu.aldenix.notify.PostOccupiedUnlockFailure.msg");
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intentNotify);
                }
                break;
            }
            // Reset only after a broadcast has gone out, so this instance can run another request
            // later.
            started = false;
        }
    }

    /**
     * Keeps the result in a field so the main-thread runnable below can read it after
     * performRequest returns on the executor thread.
     */
    private class UnlockResultRunnable implements Runnable {
        private Handler handler;
        private ApiHttpClient.ApiResponse result;

        UnlockResultRunnable() {
            // The handler is bound to the main looper, so it can be built on whatever thread calls
            // start and still deliver broadcastResult on the main thread.
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void run() {
            result = performRequest();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    broadcastResult(result);
                }
            });
        }
    }

    // arguments
    // 0...String path
    // 1...Integer receive type
    // 2...JSONObject json body
    // 3...String session token
    public void start(Object... args) {
        // With fewer than four arguments or wrong types, this throws on the caller's thread before
        // anything is submitted. A null receive type fails when it is unboxed to int.
        this.path = (String) args[0];
        this.receiveType = (int) args[1];
        this.jsonBody = (JSONObject) args[2];
        this.token = (String) args[3];

        // A new executor is created on each call. shutdown lets the submitted task finish and then
        // lets the thread end, so start returns right away.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new UnlockResultRunnable());
        executor.shutdown();
    }
}
