/*
 * Posts a JSON request for a session from a background thread and reports the result to the app as
 * a local broadcast on the main thread. start accepts either four or three arguments, stores them
 * in fields, and submits a RequestRunnable to a new single-thread executor. The runnable calls
 * sendRequest, then posts broadcastResult through a main-looper Handler. Here the busy flag is
 * static, so one request in flight blocks sendRequest on every instance of this class until its
 * broadcast has gone out. Every broadcast carries receiveType, and failures carry an ErrorInfo
 * too.
 */
package app.aldenix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.aldenix.ApiHttpClient.ApiResponse;

/**
 * This class sends a REST API request in the background thread.
 */
class EndCapturingTask {
    /**
     * Static: a request started by any instance makes every other instance's sendRequest return
     * null until that request's broadcastResult runs.
     */
    private static boolean busy = false;
    /**
     * Static as well, so constructing any instance replaces the context used by all of them.
     */
    private static Context appContext;

    EndCapturingTask(final Context context) {
        appContext = context;
    }

    /**
     * Filled by start and read later by sendRequest and broadcastResult. receiveType keeps its old
     * value, initially 0, when start is called with three arguments.
     */
    private String sessionId = "";
    private int receiveType = 0;
    private JSONObject payload = null;
    private String token = "";

    /**
     * Sends the web API request and returns its response, or null while another request is in progress
     */
    protected ApiResponse sendRequest() {
        ApiResponse response = null;
        // While the class-wide flag is set, nothing is sent and null is returned.
        if (!busy) {
            busy = true;
            ApiHttpClient httpClient = ApiHttpClient.getInstance();
            // The Wi-Fi network is requested just before the POST and released just after it.
            httpClient.requestWifiNetwork(appContext);
            response = httpClient.postJsonWithSession(appContext, sessionId, payload, token);
            httpClient.releaseWifiNetwork();
        }
        return response;
    }

    /**
     * Sends broadcasted result to the client
     *
     * @param response web API Response
     */
    protected void broadcastResult(final ApiResponse response) {
        if (response != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
            // Maps the status to a success or failure broadcast. Only 200 is a success, and
            // unknown statuses end in the default branch with the "undefined" message.
            switch (response.getStatusCode()) {
                case HttpURLConnection.HTTP_OK:
                    // A success broadcast carries only the receive type.
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostEndCapturingSuccess.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", this.receiveType);
                    localBroadcastManager.sendBroadcast(intent);
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    ErrorInfo errorInfo = new ErrorInfo(66560, "end capturing bad request error");
                    intent = new Intent("com.velralio.pfu.aldenix.notify.PostEndCapturingFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", this.receiveType);
                    localBroadcastManager.sendBroadcast(intent);
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    // For 401, the response's error code and description are turned into a code by
                    // ErrorInfo.mapErrorCode. For example, a description containing "The access
                    // token is expired" gives 70657, and an empty code with an empty description
                    // gives 87041.
                    String errorCode = response.getErrorCode();
                    String errorDescription = response.getErrorDescription();
                    int code = ErrorInfo.mapErrorCode(errorCode, errorDescription);
                    errorInfo = new ErrorInfo(code, errorDescription);
                    intent = new Intent("com.velralio.pfu.aldenix.notify.PostEndCapturingFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", this.receiveType);
                    localBroadcastManager.sendBroadcast(intent);
                    break;
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    // For 500, the response body is used as the error message.
                    errorInfo = new ErrorInfo(66816, response.getBody());
                    intent = new Intent("com.velralio.pfu.aldenix.notify.PostEndCapturingFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", this.receiveType);
                    localBroadcastManager.sendBroadcast(intent);
                    break;
                case HttpURLConnection.HTTP_UNSUPPORTED_TYPE:
                    errorInfo = new ErrorInfo(66581, "end capturing unsupported media type");
                    intent = new Intent("com.velralio.pfu.aldenix.notify.PostEndCapturingFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", this.receiveType);
                    localBroadcastManager.sendBroadcast(intent);
                    break;
                // 900 and 901 are not HTTP statuses; they are reported as "network error" and
                // "timeout error".
                case 900:
                    errorInfo = new ErrorInfo(196609, "network error");
                    intent = new Intent("com.velralio.pfu.aldenix.notify.PostEndCapturingFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", this.receiveType);
                    localBroadcastManager.sendBroadcast(intent);
                    break;
                case 901:
                    errorInfo = new ErrorInfo(196610, "timeout error");
                    intent = new Intent("com.velralio.pfu.aldenix.notify.PostEndCapturingFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", this.receiveType);
                    localBroadcastManager.sendBroadcast(intent);
                    break;
                default:
                    errorInfo = new ErrorInfo(262145, "undefined");
                    intent = new Intent("com.velralio.pfu.aldenix.notify.PostEndCapturingFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", this.receiveType);
                    localBroadcastManager.sendBroadcast(intent);
                    break;
            }
            // Clears the class-wide flag only after a non-null response has been broadcast.
            busy = false;
        }
    }

    /**
     * Executes the web API request in the background
     *
     * @param args values passed to the api request
     */
    public void start(Object... args) {
        // Four or more arguments: session id, receive type, payload, token. Otherwise exactly
        // session id, payload, token are read. For example, start(id, json, tok) has length 3,
        // takes the else branch and leaves receiveType unchanged.
        if (args.length > 3) {
            this.sessionId = (String) args[0];
            this.receiveType = (int) args[1];
            this.payload = (JSONObject) args[2];
            this.token = (String) args[3];
        } else {
            this.sessionId = (String) args[0];
            this.payload = (JSONObject) args[1];
            this.token = (String) args[2];
        }
        // A new single-thread executor is created on every call and shut down after its task.
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.submit(new RequestRunnable());
        // The queued task is not cancelled; the executor's thread ends once the task finishes.
        service.shutdown();
    }

    /**
     * Runs the request on the executor thread and then posts the broadcast to the main thread
     * through a Handler bound to the main looper.
     */
    private class RequestRunnable implements Runnable {
        Handler handler = new Handler(Looper.getMainLooper());
        private ApiResponse result;

        @Override
        public void run() {
            // Null when another request of this class was in flight; the broadcast step then does
            // nothing.
            result = sendRequest();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getOuter().broadcastResult(result);
                }
            });
        }

        /**
         * Lets the anonymous Runnable call the enclosing task's broadcastResult.
         */
        final EndCapturingTask getOuter() {
            return EndCapturingTask.this;
        }
    }
}
