/*
 * Issues a JSON POST with a session id and token on a background thread and reports the result as
 * a local broadcast from the main thread. startAsync fills the instance fields and submits a
 * CancelCaptureTask. The task calls execute off the main thread, then posts broadcastResult to the
 * main looper. A static running flag, shared across instances, turns any overlapping execute into
 * a no-op that returns null. broadcastResult skips null and clears the flag after sending. The
 * success intent carries only receiveType, while failures add an ErrorInfo.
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

class CancelCapturingRequest {

    /**
     * Shared by every instance; each constructor call replaces it with the newest context.
     */
    private static Context context;

    /**
     * Inputs set by startAsync on the calling thread and consumed by execute on the worker thread;
     * the defaults apply only before the first call.
     */
    private String sessionId = "";
    /**
     * Echoed into every broadcast under the receive.type extra, independent of the response.
     */
    private int receiveType = 0;
    private JSONObject body = null;
    private String token = "";

    // Set while a request is in flight; cleared once its result is broadcast
    private static boolean running = false;

    CancelCapturingRequest(Context context) {
        this.context = context;
    }

    /**
     * Worker-thread call. It takes the running flag, then wraps the single post in
     * requestWifiNetwork and releaseWifiNetwork. If the flag is already taken it returns null
     * without any request, and that null later produces no broadcast.
     */
    protected ApiHttpClient.ApiResponse execute() {
        if (!running) {
            running = true;
            ApiHttpClient client = ApiHttpClient.getInstance();
            client.requestWifiNetwork(context);
            ApiHttpClient.ApiResponse response = client.postJsonWithSession(
                    context, sessionId, body, token);
            client.releaseWifiNetwork();
            return response;
        }
        return null;
    }

    /**
     * Main-thread step that maps the status code to an intent. Only 200 counts as success, and
     * unlike the begin-capturing request it attaches no response body. A null response produces no
     * intent and leaves running set for the request still in flight.
     */
    protected void broadcastResult(ApiHttpClient.ApiResponse response) {
        if (response != null) {
            LocalBroadcastManager broadcaster =
                    LocalBroadcastManager.getInstance(context);
            switch (response.getStatusCode()) {
                case 200: {
                    Intent intent = new Intent(
                            "com.velralio.pfu.aldenix.notify.PostCancelCapturingSuccess.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type",receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                }
                case 401: {
                    String errorCode=response.getErrorCode();
                    String errorDescription=response.getErrorDescription();
                    // The 401 code is computed by ErrorInfo.mapErrorCode from the server's code
                    // and description instead of being fixed.
                    int rc = ErrorInfo.mapErrorCode(errorCode, errorDescription);

                    ErrorInfo error=new ErrorInfo(rc,errorDescription);
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCancelCapturingFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data",error);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type",receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                }
                case 500: {
                    // The response body itself serves as the description for 500.
                    ErrorInfo error=new ErrorInfo(0x10500,response.getBody());
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCancelCapturingFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data",error);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type",receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                }
                case 400: {
                    // A fixed code and message are sent, and the response body is ignored.
                    ErrorInfo error = new ErrorInfo(0x10400, "cancel capturing bad request error");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCancelCapturingFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                }
                case 415: {
                    ErrorInfo error=new ErrorInfo(0x10415,"cancel capturing unsupported media type");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCancelCapturingFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data",error);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type",receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                }
                case 900: {
                    // 3 << 16 | 1 equals 0x30001 (196609), because shift is applied before bitwise
                    // or.
                    ErrorInfo error = new ErrorInfo(3 << 16 | 1, "network error");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCancelCapturingFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                }
                case 901: {
                    // 3 << 16 | 2 equals 0x30002 (196610).
                    ErrorInfo error = new ErrorInfo(3 << 16 | 2, "timeout error");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCancelCapturingFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                }
                default: {
                    // Any other status, such as 204 or 503, is reported with 4 << 16 | 1, which is
                    // 0x40001.
                    ErrorInfo error = new ErrorInfo(4 << 16 | 1, "undefined");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostCancelCapturingFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                }
            }
            // Released only after a non-null response has been broadcast, which makes the next
            // startAsync able to send a request.
            running = false;
        }
    }

    /**
     * args must be String sessionId, Integer receiveType, JSONObject body and String token, in
     * that order. A mismatched type throws ClassCastException, a short array throws
     * ArrayIndexOutOfBoundsException, and a null receiveType throws NullPointerException. All of
     * these surface on the caller's thread before a task is submitted.
     */
    public void startAsync(Object... args) {
        sessionId = (String) args[0];
        receiveType = (int) args[1];
        body = (JSONObject) args[2];
        token = (String) args[3];

        // Each call creates a new single-thread executor that is shut down after its task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new CancelCaptureTask());
        // The call returns without waiting; the queued task still runs to completion.
        executor.shutdown();
    }

    /**
     * Runs execute off the main thread and stores its response in result for the posted runnable.
     */
    private class CancelCaptureTask implements Runnable {
        /**
         * Created with the main looper, so the posted broadcastResult always executes on the main
         * thread.
         */
        Handler handler = new Handler(Looper.getMainLooper());
        private ApiHttpClient.ApiResponse result;

        @Override
        public void run() {
            result = execute();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getOuter().broadcastResult(result);
                }
            });
        }

        /**
         * Lets the inner anonymous runnable call the enclosing request's broadcastResult.
         */
        final CancelCapturingRequest getOuter() {
            return CancelCapturingRequest.this;
        }
    }
}
