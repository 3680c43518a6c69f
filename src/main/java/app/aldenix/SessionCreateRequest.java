/*
 * Posts a JSON body to a given URL off the main thread to open a session, and reports the outcome
 * as one local broadcast. start stores the arguments and submits a SessionCreateTask to a new
 * single-thread executor. The task calls sendRequest around a Wi-Fi network request and release,
 * then posts broadcastResult to the main looper. On 200, the session_id from the response body is
 * broadcast; every other status, and any body that cannot be parsed, yields a failure intent with
 * an ErrorInfo. The static context and running flag are shared across instances.
 */
package app.aldenix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

class SessionCreateRequest {
    /**
     * Static, so every constructor call replaces the context used by all instances.
     */
    private static Context context;
    private String url = "";
    private int receiveType = 0;
    private JSONObject body = null;
    /**
     * Blocks overlapping sends: it is set in sendRequest and cleared only after broadcastResult
     * handles a non-null response.
     */
    private static boolean running = false;

    SessionCreateRequest(Context context) {
        SessionCreateRequest.context = context;
    }

    /**
     * Returns null without contacting the server when a request is already running, which makes
     * broadcastResult do nothing.
     */
    protected ApiHttpClient.ApiResponse sendRequest() {

        ApiHttpClient.ApiResponse response = null;

        if(SessionCreateRequest.running == false) {
            SessionCreateRequest.running = true;

            ApiHttpClient apiHttpClient = ApiHttpClient.getInstance();
            apiHttpClient.requestWifiNetwork(SessionCreateRequest.context);
            // Unlike the connector request, no token is sent; postJson carries only the body.
            response =  apiHttpClient.postJson(SessionCreateRequest.context, url, body);
            apiHttpClient.releaseWifiNetwork();
        }
        return response;
    }

    /**
     * Called on the main thread with the task's response; a null response is ignored and the flag
     * is left untouched.
     */
    protected void broadcastResult(ApiHttpClient.ApiResponse response) {

        if(response != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(SessionCreateRequest.context);

            switch (response.getStatusCode()) {
                case 200:
                {
                    try {
                        String responseBody = response.getBody();
                        // optString returns the fallback for a missing key, so
                        // {"session_id":"abc"} broadcasts "abc" and {} broadcasts an empty string.
                        // A body that is not a JSON object throws and lands in the catch.
                        JSONObject root = new JSONObject(responseBody);
                        String sessionId = root.optString("session_id", "");

                        Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCreateSessionSuccess.msg");
                        intent.putExtra("com.velralio.pfu.aldenix.notify.PostCreateSessionSuccess.data", sessionId);
                        intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                        broadcastManager.sendBroadcast(intent);
                    } catch (JSONException e) {
                        // A parse failure still produces a failure broadcast with the json error
                        // code, so listeners always get a reply for a non-null response.
                        e.printStackTrace();

                        ErrorInfo errorInfo = new ErrorInfo(131073, "json error");
                        Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCreateSessionFailure.msg");
                        intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                        intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                        broadcastManager.sendBroadcast(intent);
                    }
                }
                break;
                case 500:
                {
                    // 500 passes the raw response body through as the error message.
                    ErrorInfo errorInfo = new ErrorInfo(66816, response.getBody());
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCreateSessionFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intent);
                }
                break;
                case 400:
                {
                    // 400 and 415 use fixed codes and messages and ignore the body.
                    ErrorInfo errorInfo = new ErrorInfo(66560, "create session bad request error");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCreateSessionFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intent);
                }
                break;
                // Sends the PostCreateSessionFailure action, as the other failure cases do.
                case 415:
                {
                    ErrorInfo errorInfo = new ErrorInfo(66581, "create session unsupported media type");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCreateSessionFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intent);
                }
                break;
                // 900 and 901 are not HTTP statuses; here they stand for network and timeout
                // failures.
                case 900:
                {
                    ErrorInfo errorInfo = new ErrorInfo(196609, "network error");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCreateSessionFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intent);
                }
                break;
                case 901:
                {
                    ErrorInfo errorInfo = new ErrorInfo(196610, "timeout error");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCreateSessionFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intent);
                }
                break;
                default:
                {
                    ErrorInfo errorInfo = new ErrorInfo(262145, "undefined");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCreateSessionFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intent);
                }
            }
            // Reset after the broadcast so the next sendRequest can proceed.
            SessionCreateRequest.running = false;
        }
    }

    /**
     * 引数をセットして送信タスクを開始する
     */
    public void start(Object... args) {
        // Takes three positional arguments: URL string, receive type Integer and JSON body. Wrong
        // types throw ClassCastException, and a null receive type fails on unboxing. They are
        // stored before the task is submitted.
        this.url = (String)args[0];
        this.receiveType = (Integer)args[1];
        this.body = (JSONObject)args[2];

        // Creates an executor on every call that is shut down after its task.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.submit(new SessionCreateTask());
        // The submitted task still runs after shutdown; the executor only stops accepting new
        // work, and its thread ends afterwards.
        executor.shutdown();
    }

    private class SessionCreateTask implements Runnable {

        /**
         * Bound to the main looper so broadcastResult runs on the main thread.
         */
        Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Held in a field so the posted runnable can read the value after run has returned.
         */
        private ApiHttpClient.ApiResponse response;

        @Override
        public void run() {
            // ネットワーク処理を実行
            response = sendRequest();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    broadcastResult(response);
                }
            });
        }
    }
}
