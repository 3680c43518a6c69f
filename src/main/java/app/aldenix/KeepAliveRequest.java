/*
 * Posts a JSON keep-alive payload with a session id on a background thread and reports the outcome
 * through local broadcasts. start fills the request fields and runs a KeepAliveWorker on a one-off
 * executor. The worker calls fetchResponse, which claims the static busy flag, binds Wi-Fi, posts
 * and releases the network, then hands the response to broadcastResult on the main thread. A 200
 * sends a success intent with no data; every other status sends a failure intent with an
 * ErrorInfo.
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

/**
 * キープアライブを送信するクラス
 */
class KeepAliveRequest {
    private String path = "";
    /**
     * Shared by all KeepAliveRequest instances but separate from DeviceInfoRequest's flag, so a
     * device-info request in flight does not block a keep-alive.
     */
    private static boolean busy = false;
    /**
     * Static: each new instance replaces it for all instances, including one whose request is
     * still pending.
     */
    private static Context context;
    private int receiveType = 0;
    /**
     * Null until start sets it; sent as the JSON body of the post.
     */
    private JSONObject payload = null;
    private String sessionId = "";

    KeepAliveRequest(Context context) {
        this.context = context;
    }

    /**
     * All inputs come from the fields set by start. While another keep-alive holds busy, it
     * returns null without touching the network.
     */
    protected ApiHttpClient.ApiResponse fetchResponse(Object... args) {
        ApiHttpClient.ApiResponse response = null;

        if (busy) return response;

        busy = true;

        ApiHttpClient client = ApiHttpClient.getInstance();
        client.requestWifiNetwork(context);

        // Unlike DeviceInfoRequest's GET, this call passes explicit timeout values, both 20000,
        // together with the session id.
        response = client.postJsonWithSessionTimeout(context, path, payload, sessionId, 20000, 20000);

        client.releaseWifiNetwork();

        return response;
    }

    protected void broadcastResult(ApiHttpClient.ApiResponse response) {
        // A null response, the busy case, sends nothing and leaves busy for the request that set
        // it.
        if (response == null) return;
        LocalBroadcastManager localbroadcastmanager = LocalBroadcastManager.getInstance(context);
        switch (response.getStatusCode()) {
            // Success carries only receiveType; the response body is not read.
            case 200: { // ok
                // 処理に成功した場合、処理結果を通知する
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostKeepAliveSuccess.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localbroadcastmanager.sendBroadcast(intent);
                break;
            }

            // 415 has its own code here. In DeviceInfoRequest the same status falls to the generic
            // branch.
            case 415: { // unsupported media type
                //リクエストが異常終了した場合、エラーが発生したことと、エラーコードを通知する
                ErrorInfo err = new ErrorInfo(66581, "keep alive unsupported media type");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostKeepAliveFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", err);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localbroadcastmanager.sendBroadcast(intent);
                break;
            }

            case 500: { // internal server error
                //リクエストが異常終了した場合、エラーが発生したことと、エラーコードを通知する
                ErrorInfo err = new ErrorInfo(66816, response.getBody());
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostKeepAliveFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", err);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localbroadcastmanager.sendBroadcast(intent);
                break;
            }

            case 400: { // bad request error
                //リクエストが異常終了した場合、エラーが発生したことと、エラーコードを通知する
                ErrorInfo err = new ErrorInfo(66560, "keep alive bad request error");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostKeepAliveFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", err);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localbroadcastmanager.sendBroadcast(intent);
                break;
            }

            case 401: { //unauthorized error
                String errorCode = response.getErrorCode();
                String errorDescription = response.getErrorDescription();
                // As in DeviceInfoRequest, the 401 error number comes from mapErrorCode, and the
                // description becomes the message.
                int error = ErrorInfo.mapErrorCode(errorCode, errorDescription);
                //リクエストが異常終了した場合、エラーが発生したことと、エラーコードを通知する
                ErrorInfo err = new ErrorInfo(error, errorDescription);
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostKeepAliveFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", err);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localbroadcastmanager.sendBroadcast(intent);
                break;
            }

            case 900: { // networkerror
                //リクエストが異常終了した場合、エラーが発生したことと、エラーコードを通知する
                ErrorInfo err = new ErrorInfo(196609, "network error");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostKeepAliveFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", err);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localbroadcastmanager.sendBroadcast(intent);
                break;
            }

            case 901: { //timeout error
                //リクエストが異常終了した場合、エラーが発生したことと、エラーコードを通知する
                ErrorInfo err = new ErrorInfo(196610, "timeout error");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostKeepAliveFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", err);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localbroadcastmanager.sendBroadcast(intent);
                break;
            }

            default: {
                //リクエストが異常終了した場合、エラーが発生したことと、エラーコードを通知する
                ErrorInfo err = new ErrorInfo(262145, "undefined");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostKeepAliveFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", err);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localbroadcastmanager.sendBroadcast(intent);
                break;
            }
        }
        // Cleared after every non-null response, so the next keep-alive can pass the busy check.
        busy = false;
    }

    public void start(Object... args) {
        // Four or more values are read as (path, receiveType, payload, sessionId). Exactly three
        // are read as (path, payload, sessionId), which leaves receiveType at its previous value,
        // 0 on a fresh instance. Fewer than three throws on the caller's thread.
        if (args.length > 3) {
            this.path = (String)args[0];
            this.receiveType = (Integer)args[1];
            this.payload = (JSONObject)args[2];
            this.sessionId = (String) args[3];
        } else {
            this.path = (String) args[0];
            this.payload = (JSONObject) args[1];
            this.sessionId = (String) args[2];
        }
        // シングルスレッドのexecutorでリクエストを実行する
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new KeepAliveWorker());
        executor.shutdown();
    }

    //処理を非同期で行う
    private class KeepAliveWorker implements Runnable {
        Handler handler;
        private ApiHttpClient.ApiResponse response;

        KeepAliveWorker() {
            // Main-looper Handler, so broadcastResult runs on the main thread no matter which
            // thread called start.
            handler = new Handler(Looper.getMainLooper());
        }

        public void run() {
            // The network call blocks this background thread; the response field is then read by
            // the posted Runnable on the main thread.
            response = fetchResponse();
            handler.post(new Runnable() {
                public void run() {
                    outer().broadcastResult(response);
                }
            });
        }

        /**
         * Lets the anonymous Runnable reach the enclosing request rather than itself.
         */
        final KeepAliveRequest outer() {
            return KeepAliveRequest.this;
        }
    }

}
