/*
 * Posts a JSON body with a session token off the main thread and announces the result as a local
 * broadcast on the main thread. start fills the fields and submits a SendResultRunnable to a new
 * single-thread executor. The runnable calls performRequest, which wraps the post in a Wi-Fi
 * network request and release, and then posts broadcastResult to the main looper. Both the running
 * flag and the context are static, so state set by one PostSendTask affects every other instance.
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

class PostSendTask {
    private String path;
    private JSONObject jsonBody;
    private String token;
    /**
     * Shared by all instances. Each constructor call replaces it, so the latest context is the one
     * used for the network request and the broadcasts.
     */
    private static Context context;
    private int receiveType = 0;
    /**
     * Static, so while it is set, performRequest on any PostSendTask returns null without posting.
     * It is cleared only in broadcastResult after a non-null result.
     */
    private static boolean running = false;

    PostSendTask(Context context) {
        this.path = "";
        this.jsonBody = null;
        this.token = "";
        PostSendTask.context = context;
    }

    /**
     * Called on the executor thread. If the class-wide flag is already set, it returns null and
     * sends nothing.
     */
    protected ApiHttpClient.ApiResponse performRequest() {
        ApiHttpClient.ApiResponse response = null;
        if(running == false) {
            running = true;
            ApiHttpClient fwClient = ApiHttpClient.getInstance();
            // The network request comes first and the release comes right after the post returns,
            // so the post runs on the requested network.
            fwClient.requestWifiNetwork(context);

            response = fwClient.postJsonWithSession(context, path, jsonBody, token);
            fwClient.releaseWifiNetwork();
        }

        return response;
    }

    /**
     * Runs on the main thread. A null result skips every broadcast and keeps running set.
     */
    protected void broadcastResult(ApiHttpClient.ApiResponse result) {
        if(result != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);

            int statsCode = result.getStatusCode();
            // A 200 status sends the success action. All other statuses send the failure action
            // with an ErrorInfo and the same receive type.
            switch(statsCode) {
                case 200:
                {
                    Intent intentNotify = new Intent("com.velralio.pfu.aldenix.notify.PostSendTaskSuccess.msg");
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intentNotify);
                }
                break;

                case 400:
                {
                    ErrorInfo errorInfo = new ErrorInfo(66560, "send task bad request error");
                    Intent intentNotify = new Intent("com.velralio.pfu.aldenix.notify.PostSendTaskFailure.msg");
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intentNotify);
                }
                break;

                case 401:
                {
                    // For 401, the code and description parsed from the response are turned into
                    // an ErrorInfo code through mapErrorCode.
                    String errCode = result.getErrorCode();
                    String errDesc = result.getErrorDescription();
                    int fwIfErr = ErrorInfo.mapErrorCode(errCode, errDesc);
                    ErrorInfo errorInfo = new ErrorInfo(fwIfErr, errDesc);
                    Intent intentNotify = new Intent("com.velralio.pfu.aldenix.notify.PostSendTaskFailure.msg");
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intentNotify);
                }
                break;

                case 415:
                {
                    ErrorInfo errorInfo = new ErrorInfo(66581, "send task unsupported media type");
                    Intent intentNotify = new Intent("com.velralio.pfu.aldenix.notify.PostSendTaskFailure.msg");
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intentNotify);
                }
                break;

                case 500:
                {
                    // For 500, the message carried to receivers is the response body itself.
                    ErrorInfo errorInfo = new ErrorInfo(66816, result.getBody());
                    Intent intentNotify = new Intent("com.velralio.pfu.aldenix.notify.PostSendTaskFailure.msg");
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intentNotify);
                }
                break;

                case 900:
                {
                    // 900 and 901 are codes produced by the client rather than by HTTP, and are
                    // reported as network and timeout errors.
                    ErrorInfo errorInfo = new ErrorInfo(196609, "network error");
                    Intent intentNotify = new Intent("com.velralio.pfu.aldenix.notify.PostSendTaskFailure.msg");
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intentNotify);
                }
                break;

                case 901:
                {
                    ErrorInfo errorInfo = new ErrorInfo(196610, "timeout error");
                    Intent intentNotify = new Intent("com.velralio.pfu.aldenix.notify.PostSendTaskFailure.msg");
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intentNotify);
                }
                break;

                default:
                {
                    // Unlisted statuses, such as 403, fall through to this undefined error.
                    ErrorInfo errorInfo = new ErrorInfo(262145, "undefined");
                    Intent intentNotify = new Intent("com.velralio.pfu.aldenix.notify.PostSendTaskFailure.msg");
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intentNotify.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcastManager.sendBroadcast(intentNotify);
                }
                break;
            }
            // Clearing the shared flag here lets the next start on any instance post again.
            running = false;
        }
    }

    /**
     * Splits the work so the post runs on the executor thread and the broadcast runs on the main
     * thread. The result field carries the value between them.
     */
    private class SendResultRunnable implements Runnable {
        private Handler handler;
        private ApiHttpClient.ApiResponse result;

        SendResultRunnable() {
            // Created on the thread that calls start, but tied to the main looper.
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
        // The argument order must match the comment above. A short array or a wrong type throws
        // here, before any thread is started.
        this.path = (String) args[0];
        this.receiveType = (int) args[1];
        this.jsonBody = (JSONObject) args[2];
        this.token = (String) args[3];

        // A fresh single-thread executor is used for each call. After shutdown, the one submitted
        // task still runs to completion.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new SendResultRunnable());
        executor.shutdown();
    }
}
