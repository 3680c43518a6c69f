/*
 * Sends one JSON POST on a background thread and reports the outcome as a local broadcast on the
 * main thread. execute stores the URL, the optional receive type, the body and the path in fields,
 * then hands a RequestWorker to a fresh single-thread executor. The worker calls sendRequest,
 * which wraps postJsonWithSession between requestWifiNetwork and releaseWifiNetwork, and then
 * posts broadcastResponse to the main looper. The static running flag, shared by every instance,
 * allows one request in flight at a time: sendRequest sets it and broadcastResponse clears it, so
 * a call made while another runs gets a null response and sends no broadcast.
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

class RequestTask {

    /**
     * Static, so every instance shares one context, and each new RequestTask overwrites the one
     * set by the last.
     */
    private static Context context;
    /**
     * Static gate shared across all instances; it is set in sendRequest and cleared at the end of
     * broadcastResponse, on the main thread.
     */
    private static boolean running = false;
    private String url = "";
    /**
     * Copied into every broadcast as the receive.type extra; it keeps its earlier value on this
     * instance when execute is given only three arguments.
     */
    private int receiveType = 0;
    private JSONObject body = null;
    private String requestPath = "";

    RequestTask(Context context) {
        this.context = context;
    }

    /**
     * The varargs are ignored; the request is built from the fields that execute filled in.
     */
    protected ApiHttpClient.ApiResponse sendRequest(Object... params) {
        if (!running) {
            running = true;
            ApiHttpClient.ApiResponse response;
            ApiHttpClient httpClient = ApiHttpClient.getInstance();
            httpClient.requestWifiNetwork(context);
            response = httpClient.postJsonWithSession(context, url, body, requestPath);
            // Runs after the post whatever status came back, so the Wi-Fi network request is
            // released before the result is returned.
            httpClient.releaseWifiNetwork();
            return response;
        }
        // Reached when another request is still in flight; broadcastResponse then returns without
        // clearing the flag, leaving it to the running request.
        return null;

    }

    /**
     * Maps the HTTP status to a broadcast: 200 sends the success action with only the receive
     * type, and every other status sends the failure action with an ErrorInfo under the Error.data
     * extra.
     */
    protected void broadcastResponse(ApiHttpClient.ApiResponse response) {
        if (response == null) {
            return;
        }
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        switch (response.getStatusCode()) {
            case HttpURLConnection.HTTP_OK:
                Intent intAck = new Intent("com.velralio.pfu.aldenix.notify.PostOccupiedLockSuccess.msg");
                intAck.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                broadcastManager.sendBroadcast(intAck);
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
                ErrorInfo errorResultBadRequest = new ErrorInfo(66560, "occupied lock bad request error");
                Intent errIntentBadRequest = new Intent("com.velralio.pfu.aldenix.notify.PostOccupiedLockFailure.msg");
                errIntentBadRequest.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorResultBadRequest);
                errIntentBadRequest.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                broadcastManager.sendBroadcast(errIntentBadRequest);
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                String errorCode = response.getErrorCode();
                String errorDescription = response.getErrorDescription();
                // For 401 the server's own error code and description are turned into an error id,
                // and the description becomes the message.
                final int errorId = ErrorInfo.mapErrorCode(errorCode, errorDescription);
                ErrorInfo errorResult = new ErrorInfo(errorId, errorDescription);
                Intent errIntent = new Intent("com.velralio.pfu.aldenix.notify.PostOccupiedLockFailure.msg");
                errIntent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorResult);
                errIntent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                broadcastManager.sendBroadcast(errIntent);
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                // For 500 the raw response body is used as the error message.
                ErrorInfo errorResultInternalError = new ErrorInfo(66816,
                        response.getBody());
                Intent errIntentInternalError = new Intent("com.velralio.pfu.aldenix.notify.PostOccupiedLockFailure.msg");
                errIntentInternalError.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorResultInternalError);
                errIntentInternalError.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                broadcastManager.sendBroadcast(errIntentInternalError);
                break;
            // client-side status for a timed-out request
            case 901:
                ErrorInfo errorResultNetworkTimeout = new ErrorInfo(196610, "timeout error");
                Intent errIntentNetworkTimeout = new Intent("com.velralio.pfu.aldenix.notify.PostOccupiedLockFailure.msg");
                errIntentNetworkTimeout.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorResultNetworkTimeout);
                errIntentNetworkTimeout.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                broadcastManager.sendBroadcast(errIntentNetworkTimeout);
                break;
            // client-side status for a failed connection
            case 900:
                ErrorInfo errorResultNetworkError = new ErrorInfo(196609, "network error");
                Intent errIntentNetworkError = new Intent("com.velralio.pfu.aldenix.notify.PostOccupiedLockFailure.msg");
                errIntentNetworkError.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorResultNetworkError);
                errIntentNetworkError.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                broadcastManager.sendBroadcast(errIntentNetworkError);
                break;
            // This failure goes out under the PostOccupiedLockFailure action, like the other
            // failures of this task.
            case HttpURLConnection.HTTP_UNSUPPORTED_TYPE:
                ErrorInfo errorResultUnsupportedMediaType = new ErrorInfo(66581,
                        "occupied lock unsupported media type");
                Intent errIntentUnsupportedMediaType =
                        new Intent("com.velralio.pfu.aldenix.notify.PostOccupiedLockFailure.msg");
                errIntentUnsupportedMediaType.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorResultUnsupportedMediaType);
                errIntentUnsupportedMediaType.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                broadcastManager.sendBroadcast(errIntentUnsupportedMediaType);
                break;
            // Any status not listed, including other 2xx codes such as 201, is reported as a
            // failure with the generic code.
            default:
                ErrorInfo errorResultOtherError = new ErrorInfo(262145, "undefined");
                Intent errIntentOtherError = new Intent("com.velralio.pfu.aldenix.notify.PostOccupiedLockFailure.msg");
                errIntentOtherError.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorResultOtherError);
                errIntentOtherError.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                broadcastManager.sendBroadcast(errIntentOtherError);
                break;
        }
        // Cleared only after a non-null response has been broadcast, which lets the next
        // sendRequest call proceed.
        running = false;
    }

    /**
     * With four or more arguments the order is URL, receive type, body, path, and extra ones are
     * ignored; with fewer it must be exactly URL, body, path. For example execute("u", 2, json,
     * "/p") sets receiveType to 2. A wrong type throws ClassCastException, and fewer than three
     * arguments throws ArrayIndexOutOfBoundsException.
     */
    public void execute(Object... params) {
        if(params.length > 3) {
            url = (String) params[0];
            receiveType = (int) params[1];
            body = (JSONObject) params[2];
            requestPath = (String)params[3];
        } else {
            url = (String) params[0];
            body = (JSONObject) params[1];
            requestPath = (String)params[2];
        }

        // A new single-thread executor per call; it is shut down after its task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new RequestWorker());
        // shutdown still lets the submitted worker run to the end but accepts no more tasks, so
        // the thread ends once the request is done.
        executor.shutdown();
    }

    private class RequestWorker implements Runnable {
        /**
         * Bound to the main looper when the worker is created, so the broadcast always runs on the
         * main thread whichever thread created the worker.
         */
        Handler mainHandler = new Handler(Looper.getMainLooper());
        private ApiHttpClient.ApiResponse response;

        @Override
        public void run() {
            // The blocking network call runs here, on the executor thread.
            response = sendRequest();
            // The response is kept in a field so the posted Runnable can read it on the main
            // thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    broadcastResponse(response);
                }
            });
        }
    }
}
