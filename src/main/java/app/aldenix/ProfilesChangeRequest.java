/*
 * Uploads profile bytes and a profile name as a multipart POST on a background thread, then
 * announces the result as a local broadcast on the main thread. startAsync copies five arguments
 * into fields and submits a ProfilesChangeTask. The task runs execute off the main thread and
 * posts broadcastResult to the main looper. A static running flag, shared by all instances, makes
 * overlapping calls return null without a request. broadcastResult ignores null and clears the
 * flag after broadcasting. The success intent carries only receiveType, and failures also carry an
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

public class ProfilesChangeRequest {

    /**
     * Static and shared; the newest constructor call decides which context every instance uses.
     */
    private static Context context;

    /**
     * Inputs assigned by startAsync and read by execute on the worker thread; the initial values
     * are placeholders.
     */
    private String sessionId = "";
    private int receiveType = 0;
    /**
     * Sent as the multipart content together with profileName; stored by reference as received.
     */
    private byte[] profileData = null;
    private String token = "";
    private String profileName="";

    // Set while a request is in flight; cleared once its result is broadcast
    private static boolean running = false;

    ProfilesChangeRequest(Context context) {
        this.context = context;
    }

    /**
     * Worker-thread call that sets running, then surrounds the single postMultipart with
     * requestWifiNetwork and releaseWifiNetwork. It returns null and sends nothing when a request
     * is already running.
     */
    protected ApiHttpClient.ApiResponse execute() {
        if (!running) {
            running = true;
            ApiHttpClient client = ApiHttpClient.getInstance();
            client.requestWifiNetwork(context);
            ApiHttpClient.ApiResponse response = client.postMultipart(
                    context, sessionId, profileData,profileName, token);
            client.releaseWifiNetwork();
            return response;
        }
        return null;
    }

    /**
     * Main-thread dispatch on the status code. 200 sends the success action with no body, and any
     * other code sends the failure action with an ErrorInfo. A null response does nothing and
     * leaves the flag set.
     */
    protected void broadcastResult(ApiHttpClient.ApiResponse response) {
        if (response != null) {
            LocalBroadcastManager broadcaster =
                    LocalBroadcastManager.getInstance(context);
            switch (response.getStatusCode()) {
                case 200: {
                    Intent intent = new Intent(
                            "com.velralio.pfu.aldenix.notify.PostProfilesChangeSuccess.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                }
                case 400: {
                    ErrorInfo error = new ErrorInfo(0x10400, "profiles Change bad request error");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostProfilesChangeFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                }
                case 401: {
                    String errorCode=response.getErrorCode();
                    String errorDescription=response.getErrorDescription();
                    // ErrorInfo.mapErrorCode turns the server's code and description into the
                    // result code for 401, and the description is forwarded as is.
                    int rc = ErrorInfo.mapErrorCode(errorCode, errorDescription);

                    ErrorInfo error=new ErrorInfo(rc,errorDescription);
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostProfilesChangeFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data",error);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type",receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                }
                case 415: {
                    // Fixed code and message; the response body is not consulted.
                    ErrorInfo error=new ErrorInfo(0x10415,"profiles Change unsupported media type");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostProfilesChangeFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data",error);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type",receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                }
                case 500: {
                    // The body of a 500 response becomes the error description unchanged.
                    ErrorInfo error=new ErrorInfo(0x10500,response.getBody());
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostProfilesChangeFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data",error);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type",receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                }
                case 900: {
                    // 3 << 16 | 1 evaluates to 0x30001 (196609); shift precedes bitwise or.
                    ErrorInfo error = new ErrorInfo(3 << 16 | 1, "network error");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostProfilesChangeFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                }
                case 901: {
                    // 3 << 16 | 2 evaluates to 0x30002 (196610).
                    ErrorInfo error = new ErrorInfo(3 << 16 | 2, "timeout error");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostProfilesChangeFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                }
                default: {
                    // Unlisted statuses, for instance 201 or 404, all report 4 << 16 | 1, which is
                    // 0x40001.
                    ErrorInfo error = new ErrorInfo(4 << 16 | 1, "undefined");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.PostProfilesChangeFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                }
            }
            // Cleared only once a non-null response has been broadcast, so the next request can
            // proceed.
            running = false;
        }
    }

    /**
     * args must be String sessionId, Integer receiveType, byte[] profileData, String profileName
     * and String token, five elements in this order. A wrong type throws ClassCastException and a
     * short array throws ArrayIndexOutOfBoundsException, both before submission.
     */
    public void startAsync(Object... args) {
        sessionId = (String) args[0];
        receiveType = (int) args[1];
        profileData = (byte[]) args[2];
        profileName=(String)args[3];
        token=(String)args[4];

        // Each call creates a new single-thread executor that is shut down after its task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new ProfilesChangeTask());
        // Returns immediately; the submitted upload still runs to the end.
        executor.shutdown();
    }

    /**
     * Holds execute's response in result so that the runnable posted to the main thread can
     * broadcast it.
     */
    private class ProfilesChangeTask implements Runnable {
        /**
         * Tied to the main looper at construction, so broadcastResult always runs on the main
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
         * Reaches the enclosing request from the anonymous runnable.
         */
        final ProfilesChangeRequest getOuter() {
            return ProfilesChangeRequest.this;
        }
    }
}
