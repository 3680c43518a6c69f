/*
 * Posts a JSON body over HTTP and turns the reply into a local broadcast of success or failure.
 * start fills the job id, body, path and optionally the receive type, then a Worker on a
 * background thread calls requestNotify and posts broadcastResult to the main thread. busy is set
 * by requestNotify and cleared by broadcastResult, and because it is static the guard covers every
 * instance: while one result is pending, requestNotify from any instance returns null and nothing
 * is broadcast. A 200 reply is broadcast with only the receive type, no data.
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

class PostNotifyCapturingTask {
    /**
     * Static, so each constructor call replaces the context used by all instances, including
     * workers already started.
     */
    private static Context context;
    /**
     * Shared by all instances; requestNotify tests and sets it without synchronization.
     */
    private static boolean busy;
    private String jobId = "";

    /**
     * Keeps its previous value, initially 0, when start is given only three arguments.
     */
    private int receiveType = 0;
    private JSONObject body = null;

    private String path = "";

    PostNotifyCapturingTask(Context context) {
        this.context = context;
    }

    /**
     * Returns null without any network call while busy; otherwise the response of
     * postJsonWithSession, made between requesting and releasing the Wi-Fi network.
     */
    protected ApiHttpClient.ApiResponse requestNotify() {
        ApiHttpClient.ApiResponse response;
        if (!this.busy) {
            busy = true;
            ApiHttpClient httpClient = ApiHttpClient.getInstance();
            httpClient.requestWifiNetwork(this.context);
            response = httpClient.postJsonWithSession(this.context, jobId, body, path);
            httpClient.releaseWifiNetwork();
        }
        else {
            response = null;
        }
        return response;
    }

    protected void broadcastResult(ApiHttpClient.ApiResponse response) {
        // A null response, which requestNotify returns while busy, is dropped, and busy is left
        // for the pending request to clear.
        if (response == null) return;

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        int statusCode = response.getStatusCode();
        switch (statusCode) {
            case 200: {
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostNotifyCapturingSuccess.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case 400: {
                ErrorInfo error = new ErrorInfo(66560, "end Notify bad request error");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostNotifyCapturingFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case 401: {
                // mapErrorCode turns the server's error code and description into the numeric
                // code, and the description alone becomes the message.
                String temperr = response.getErrorCode();
                String temperrcode = response.getErrorDescription();
                int tempcode = ErrorInfo.mapErrorCode(temperr,temperrcode);
                ErrorInfo error = new ErrorInfo(tempcode, temperrcode);
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostNotifyCapturingFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case 415: {
                ErrorInfo error = new ErrorInfo(66581, "end Notify unsupported media type");
                // The 415 case is broadcast on the PostNotifyCapturingFailure action, like the
                // other failures of this task.
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostNotifyCapturingFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case 500: {
                ErrorInfo error = new ErrorInfo(66816, response.getBody());
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostNotifyCapturingFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case 900: {
                ErrorInfo error = new ErrorInfo(196609, "network error");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostNotifyCapturingFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case 901: {
                ErrorInfo error = new ErrorInfo(196610, "timeout error");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostNotifyCapturingFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            default: {
                ErrorInfo error = new ErrorInfo(262145, "undefined");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostNotifyCapturingFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
        }

        // Reset after every non-null response, so the next request from any instance can go to the
        // network.
        busy = false;
    }

    public void start(Object... args) {
        // More than three arguments are read as jobId, receiveType, body, path; otherwise as
        // jobId, body, path. Example: start("j", 5, json, "/p") sets receiveType to 5, while
        // start("j", json, "/p") keeps the old receiveType. Wrong types throw ClassCastException.
        if (args.length > 3) {
            jobId = (String) args[0];
            receiveType = (int) args[1];
            body = (JSONObject) args[2];
            path = (String) args[3];
        }
        else {
            jobId = (String) args[0];
            body = (JSONObject) args[1];
            path = (String) args[2];
        }
        // A fresh single-thread executor per call; shutdown refuses new tasks but lets the
        // submitted Worker finish.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Worker());
        executor.shutdown();
    }

    private class Worker implements Runnable {
        /**
         * Bound to the main looper, so broadcastResult always runs on the main thread.
         */
        Handler handler = new Handler(Looper.getMainLooper());
        private ApiHttpClient.ApiResponse result;

        @Override
        public void run() {
            result = requestNotify();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    broadcastResult(result);
                }
            });
        }
    }

}
