/*
 * Fetches a hardware status over HTTP and reports the outcome through local broadcasts. start
 * stores the address, receive type and path in fields, then runs Worker on a fresh background
 * thread. Worker calls requestStatus there and posts broadcastResult to the main thread. The busy
 * flag links the two halves: requestStatus sets it and broadcastResult clears it after sending, so
 * a start made while a result is still pending gets a null response and broadcasts nothing. Every
 * broadcast carries the receive type, and every failure also carries an ErrorInfo.
 */
package app.aldenix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GetHardwareStatusTask {
    private final Context context;
    /**
     * Tested and set under this object's lock in requestStatus, but cleared in broadcastResult,
     * which runs on the main thread without that lock.
     */
    private boolean busy = false;

    private String address = "";
    /**
     * The value 11 selects getWithSessionTimeout with 5000 and 5000; any other value uses
     * getWithSession. The value is also copied into every broadcast under the receive.type extra.
     */
    private int receiveType = 0;

    private String path = "";

    GetHardwareStatusTask(final Context context) {
        this.context = context;
    }

    /**
     * Returns null without any network call while busy; otherwise the Wi-Fi network is requested
     * before the GET and released after it.
     */
    protected synchronized ApiHttpClient.ApiResponse requestStatus(){
        ApiHttpClient.ApiResponse response = null;
        if (!this.busy) {
            busy = true;
            ApiHttpClient httpClient = ApiHttpClient.getInstance();
            httpClient.requestWifiNetwork(context);
            if (receiveType == 11) {
                response = httpClient.getWithSessionTimeout(this.context, address, path, 5000, 5000);
            } else {
                response = httpClient.getWithSession(this.context, address, path);
            }
            httpClient.releaseWifiNetwork();
        }
        return response;
    }

    protected void broadcastResult(ApiHttpClient.ApiResponse response) {
        // A null response, which requestStatus returns while busy, is dropped: nothing is
        // broadcast and busy is not cleared here.
        if (response == null) return;

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        int statusCode = response.getStatusCode();
        // A 200 goes to the success action; every other code, including unknown ones through
        // default, goes to the failure action with a fixed ErrorInfo code, except 401, whose code
        // comes from the server's error fields.
        switch (statusCode) {
            case 200: {
        try {
                    String strResponse = response.getBody();
                    JSONObject jsonObject = new JSONObject(strResponse);

                    // Logs the whole body under an empty tag before any field is read.
                    Log.d("", strResponse);

                    int[] data_type00 = null;
                    int[] data_type01 = null;
                    int[] data_type02 = null;

                    // A missing or non-object hardware_status leaves all three arrays null, and
                    // success is still broadcast. Example:
                    // {"hardware_status":{"data_type00":[1,2],"data_type01":[]}} gives data_type00
                    // {1,2}, data_type01 null because it is empty, and data_type02 null because it
                    // is absent.
                    JSONObject hardwareStatus = jsonObject.optJSONObject("hardware_status");
                    if (hardwareStatus != null) {
                        JSONArray dataType00 = hardwareStatus.optJSONArray("data_type00");
                        if (dataType00 != null && dataType00.length() > 0) {
                            data_type00 = new int[dataType00.length()];
                            for (int i = 0; i < dataType00.length(); i++) {
                                // getInt throws JSONException for an element that cannot be read
                                // as an int, which sends the whole response to the json error
                                // branch.
                                data_type00[i] = dataType00.getInt(i);
                            }
                        }

                        JSONArray dataType01 = hardwareStatus.optJSONArray("data_type01");
                        if (dataType01 != null && dataType01.length() > 0) {
                            data_type01 = new int[dataType01.length()];
                            for (int i = 0; i < dataType01.length(); i++) {
                                data_type01[i] = dataType01.getInt(i);
                            }
                        }
                        JSONArray dataType02 = hardwareStatus.optJSONArray("data_type02");
                        if (dataType02 != null && dataType02.length() > 0) {
                            data_type02 = new int[dataType02.length()];
                            for (int i = 0; i < dataType02.length(); i++) {
                                data_type02[i] = dataType02.getInt(i);
                            }
                        }
                    }

                    ScanArrays info = new ScanArrays(data_type00, data_type01, data_type02);

                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetHardwareStatusSuccess.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.GetHardwareStatusSuccess.data", info);
                    localBroadcastManager.sendBroadcast(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorInfo error = new ErrorInfo(131073, "json error");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetHardwareStatusFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                    localBroadcastManager.sendBroadcast(intent);
                }
                break;
            }
            case 400: {
                ErrorInfo error = new ErrorInfo(66560, "get hardware status bad request error");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetHardwareStatusFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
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
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetHardwareStatusFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case 500: {
                ErrorInfo error = new ErrorInfo(66816, response.getBody());
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetHardwareStatusFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            // 900 and 901 are not HTTP statuses. They come back from ApiHttpClient for network
            // failure and timeout.
            case 900: {
                ErrorInfo error = new ErrorInfo(196609, "network error");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetHardwareStatusFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            case 901: {
                ErrorInfo error = new ErrorInfo(196610, "timeout error");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetHardwareStatusFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            default: {
                ErrorInfo error = new ErrorInfo(262145, "undefined");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetHardwareStatusFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", error);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
        }

        // Cleared for every non-null response, whichever branch ran; only after this can the next
        // requestStatus go to the network.
        busy = false;
    }

    // 引数は"address,receiveType,path"の順
    public void start(Object... args) {
        // Wrong types throw ClassCastException, and fewer than three arguments throws
        // ArrayIndexOutOfBoundsException. The values stay in fields and are read later on the
        // worker and main threads, not captured per call.
        this.address = (String) args[0];
        this.receiveType = (int) args[1];
        this.path = (String) args[2];
        // A new single-thread executor is made per call and shut down after its task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // shutdown only refuses new tasks; the submitted Worker still runs to completion.
        executor.submit(new Worker());
        executor.shutdown();
    }

    // リクエストは別スレッドで実行し、結果はメインスレッドで通知する。
    private class Worker implements Runnable {
        /**
         * Bound to the main looper explicitly, so the result is delivered on the main thread
         * whichever thread built the Worker.
         */
        Handler handler = new Handler(Looper.getMainLooper());
        private ApiHttpClient.ApiResponse result;

        @Override
        public void run() {
            result = requestStatus();
            // result is set before posting, so the posted runnable sends the response this run
            // produced.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    broadcastResult(result);
                }
            });
        }
    }
}
