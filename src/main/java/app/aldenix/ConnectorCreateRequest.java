/*
 * Sends a JSON body and a session token as a POST to a given URL off the main thread, and reports
 * the outcome as one local broadcast. start stores the arguments and hands a ConnectorCreateTask
 * to a fresh single-thread executor. The task calls sendRequest, which wraps the POST in a Wi-Fi
 * network request and release, and then posts broadcastResult to the main looper. The static
 * context and running flag are shared by every instance; running keeps a second send from starting
 * until broadcastResult has handled a non-null response.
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
 * コネクタ設定 > POST
 */
class ConnectorCreateRequest {
    /**
     * Static, so each new instance overwrites the context used by every instance, including tasks
     * that are still pending.
     */
    private static Context context;
    private String url = "";
    private int receiveType = 0;
    private JSONObject body = null;
    private String token = "";
    /**
     * Set by sendRequest and cleared only at the end of broadcastResult for a non-null response;
     * while it is set, sendRequest returns null without sending anything.
     */
    private static boolean running = false;

    ConnectorCreateRequest(Context context) {
        ConnectorCreateRequest.context = context;
    }

    /**
     * Runs on the executor thread and returns the client's response, or null when another request
     * is already in flight.
     */
    protected ApiHttpClient.ApiResponse sendRequest() {

        ApiHttpClient.ApiResponse response = null;

        if(ConnectorCreateRequest.running == false) {
            ConnectorCreateRequest.running = true;

            ApiHttpClient apiHttpClient = ApiHttpClient.getInstance();
            apiHttpClient.requestWifiNetwork(ConnectorCreateRequest.context);
            response =  apiHttpClient.postJsonWithSession(ConnectorCreateRequest.context, url, body, token);
            apiHttpClient.releaseWifiNetwork();
        }
        return response;
    }

    /**
     * Runs on the main thread. Each non-null response produces exactly one broadcast carrying
     * receiveType: the success action for 200, and the failure action with an ErrorInfo for every
     * other code. A null response sends nothing and leaves running as it is.
     */
    protected void broadcastResult(ApiHttpClient.ApiResponse response) {

        if(response != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ConnectorCreateRequest.context);

            switch (response.getStatusCode()) {
                case 200:
                    {
                                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCreateConnectorSuccess.msg");
                                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                                broadcastManager.sendBroadcast(intent);
                    }
                    break;
                case 401:
                    {
                        // For 401, the server's error code and description go through
                        // ErrorInfo.mapErrorCode to get the app's code, and the description is
                        // kept as the message.
                        String errorCode = response.getErrorCode();
                        String errorDescription = response.getErrorDescription();
                        int mappedCode = ErrorInfo.mapErrorCode(errorCode, errorDescription);

                        ErrorInfo errorInfo = new ErrorInfo(mappedCode, errorDescription);
                        Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCreateConnectorFailure.msg");
                        intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                        intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                        broadcastManager.sendBroadcast(intent);
                    }
                    break;
                case 400:
                    {
                                // 400 gets a fixed code and message rather than anything taken
                                // from the response.
                                ErrorInfo errorInfo = new ErrorInfo(66560, "create connector bad request error");
                                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCreateConnectorFailure.msg");
                                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                                broadcastManager.sendBroadcast(intent);
                    }
                    break;
                // This case sends the PostCreateConnectorFailure action, so connector receivers
                // see it.
                case 415:
                    {
                                ErrorInfo errorInfo = new ErrorInfo(66581, "create connector unsupported media type");
                                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCreateConnectorFailure.msg");
                                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                                broadcastManager.sendBroadcast(intent);
                    }
                    break;
                case 500:
                    {
                                // 500 uses the raw response body as the error message.
                                ErrorInfo errorInfo = new ErrorInfo(66816, response.getBody());
                                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCreateConnectorFailure.msg");
                                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                                broadcastManager.sendBroadcast(intent);
                    }
                    break;
                // 900 and 901 are not HTTP statuses; this switch treats them as network and
                // timeout failures, each with its own code.
                case 900:
                    {
                                ErrorInfo errorInfo = new ErrorInfo(196609, "network error");
                                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCreateConnectorFailure.msg");
                                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                                broadcastManager.sendBroadcast(intent);
                    }
                    break;
                case 901:
                    {
                                ErrorInfo errorInfo = new ErrorInfo(196610, "timeout error");
                                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCreateConnectorFailure.msg");
                                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                                broadcastManager.sendBroadcast(intent);
                    }
                    break;
                // Any other status, for example 403 or 404, ends up here with the undefined error.
                default:
                    {
                                ErrorInfo errorInfo = new ErrorInfo(262145, "undefined");
                                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCreateConnectorFailure.msg");
                                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                                broadcastManager.sendBroadcast(intent);
                    }
                    break;
            }

            // Clearing the flag after the broadcast lets the next sendRequest go ahead.
            ConnectorCreateRequest.running = false;
        }
    }

    /**
     * 引数をセットして送信タスクを開始する
     */
    public void start(Object... args) {
        // Arguments are positional: URL string, receive type Integer, JSON body, token string. A
        // wrong type throws ClassCastException, fewer than four throws
        // ArrayIndexOutOfBoundsException, and a null receive type fails on unboxing. The fields
        // are set before the task is submitted, so the task reads these values.
        this.url = (String)args[0];
        this.receiveType = (Integer)args[1];
        this.body = (JSONObject)args[2];
        token = (String)args[3];

        // A new single-thread executor is created on every call and shut down after its task.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.submit(new ConnectorCreateTask());
        // shutdown still lets the submitted task run; it only refuses new submissions, so the
        // thread ends once the task finishes.
        executor.shutdown();
    }

    /**
     * Inner rather than static, so it calls sendRequest and broadcastResult on the instance that
     * started it.
     */
    private class ConnectorCreateTask implements Runnable {

        /**
         * Created with the task, on the thread calling start, and bound to the main looper so the
         * result is handled on the main thread.
         */
        Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Kept in a field so the posted runnable can read it after run returns.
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
