/*
 * Fetches the scanner's device information over HTTP on a background thread and reports the
 * outcome through local broadcasts. start stores the inputs and runs a DeviceInfoWorker on a
 * one-off executor. The worker calls fetchResponse, which claims the static busy flag, binds
 * Wi-Fi, sends the GET and releases the network, then posts broadcastResult to the main thread.
 * broadcastResult turns a 200 reply into a DeviceInfo2 plus RawDeviceData in a success intent,
 * maps every other status to an ErrorInfo failure intent, and clears busy.
 */
package app.aldenix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * デバイス情報を取得するクラス
 */
class DeviceInfoRequest {
    /**
     * Request path set by start; used by both the plain and the session GET.
     */
    private String path = "";
    /**
     * Static, so at most one device-info request runs at a time across all instances.
     * fetchResponse sets it on the worker thread, and the end of broadcastResult clears it on the
     * main thread.
     */
    private static boolean busy = false;
    /**
     * Static: each constructor call replaces it for every instance, so a pending request uses the
     * context of the most recently created instance.
     */
    private static Context context;
    /**
     * The caller's tag, copied into every broadcast (success or failure) so receivers can tell
     * which request a result belongs to.
     */
    private int receiveType = 0;
    /**
     * Chooses between the two GET variants in fetchResponse; set by start.
     */
    private String filter = "";

    DeviceInfoRequest(Context context) {
        this.context = context;
    }

    /**
     * Runs on the worker thread. While another request holds busy, it returns null without any
     * network work. Otherwise it sets busy and leaves it set for broadcastResult to clear.
     */
    protected ApiHttpClient.ApiResponse fetchResponse() {
        ApiHttpClient.ApiResponse response = null;
        if (busy) return response;
        busy = true;
        ApiHttpClient client = ApiHttpClient.getInstance();
        // The Wi-Fi network is requested before the call and released after it, on both branches.
        client.requestWifiNetwork(context);
        // A null or empty filter (TextUtils.isEmpty) selects the plain GET. Any other value is
        // passed to getWithSession as its third argument.
        if (TextUtils.isEmpty(filter)) {
            response = client.get(context, path);
        } else {
            response = client.getWithSession(context, path, filter);
        }
        client.releaseWifiNetwork();
        return response;
    }

    /**
     * Runs on the main thread through the worker's Handler. Each status branch sends exactly one
     * intent, and every intent carries receiveType.
     */
    protected void broadcastResult(ApiHttpClient.ApiResponse response) {
        // A null response, which fetchResponse returns when busy is already held, sends nothing
        // and leaves busy for the request that set it.
        if (response == null) return;
        LocalBroadcastManager localbroadcastmanager = LocalBroadcastManager.getInstance(context);
        switch (response.getStatusCode()) {
            case 200: { // ok
                // 処理に成功した場合、レスポンスには処理結果のデータが含まれます。
                try {
                    String body = response.getBody();
                    // The opt* lookups below return defaults or null instead of throwing. A body
                    // that is not JSON object text makes this constructor throw JSONException,
                    // which sends the failure intent in place of success.
                    JSONObject json = new JSONObject(body);
                    DeviceInfo2 deviceInfo2 = null;
                    // deviceInfo2 stays null when the reply has no parsed key. With the key
                    // present a DeviceInfo2 is always built. If parsed is not an object, all four
                    // of its parts are null.
                    if (json.has("parsed")) {
                        JSONObject parsed = json.optJSONObject("parsed");
                        DeviceInfo2.EepInfo eepInfo = null;
                        DeviceInfo2.InquiryInfo inquiryInfo = null;
                        DeviceInfo2.FirmVersionInfo firmVersionInfo = null;
                        DeviceInfo2.SystemInfo systemInfo = null;
                        if (parsed != null) {
                            JSONObject eep = parsed.optJSONObject("eep");
                            if (eep != null) {
                                String serialNumber = eep.optString("serial_number", "");
                                int language = eep.optInt("language", 0);

                                int countTotal = 0;
                                int countAfterCleaning = 0;
                                int countBrakeRoller = 0;
                                int countBrakeRollerLifespan = 0;
                                int countPickRoller = 0;
                                int countPickRollerLifespan = 0;
                                // A missing count object or missing keys give zeros, and a
                                // CountInfo is created either way.
                                JSONObject count = eep.optJSONObject("count");
                                if (count != null) {
                                    countTotal = count.optInt("total", 0);
                                    countAfterCleaning = count.optInt("after_cleaning", 0);
                                    countBrakeRoller = count.optInt("brake_roller", 0);
                                    countBrakeRollerLifespan = count.optInt("brake_roller_lifespan", 0);
                                    countPickRoller = count.optInt("pick_roller", 0);
                                    countPickRollerLifespan = count.optInt("pick_roller_lifespan", 0);
                                }
                                DeviceInfo2.EepInfo.CountInfo countInfo = new DeviceInfo2.EepInfo.CountInfo(countTotal, countAfterCleaning, countBrakeRoller, countBrakeRollerLifespan, countPickRoller, countPickRollerLifespan);

                                int countFb = 0;
                                // Only the total inside count_fb is kept; it becomes EepInfo's
                                // countFb.
                                JSONObject count_fb = eep.optJSONObject("count_fb");
                                if (count_fb != null) {
                                    countFb = count_fb.optInt("total", 0);
                                }

                                int energySavingTime = eep.optInt("energy_saving_time", 0);
                                int autoPoweroffMode = eep.optInt("auto_poweroff_mode", 0);
                                int autoPoweroffTime = eep.optInt("auto_poweroff_time", 0);
                                int preAutoPoweroffTime = eep.optInt("pre_auto_poweroff_time", 0);

                                int verticalFront = 0;
                                int verticalRear = 0;
                                int horizontalFront = 0;
                                int horizontalRear = 0;
                                // As with count, the OffsetInfo is created even when offset is
                                // absent, holding four zeros.
                                JSONObject offset = eep.optJSONObject("offset");
                                if (offset != null) {
                                    verticalFront = offset.optInt("vertical_front", 0);
                                    verticalRear = offset.optInt("vertical_rear", 0);
                                    horizontalFront = offset.optInt("horizontal_front", 0);
                                    horizontalRear = offset.optInt("horizontal_rear", 0);
                                }
                                DeviceInfo2.EepInfo.OffsetInfo offsetInfo = new DeviceInfo2.EepInfo.OffsetInfo(verticalFront, verticalRear, horizontalFront, horizontalRear);

                                int verticalMagnification = eep.optInt("vertical_magnification", 0);
                                int deviceSpecification = eep.optInt("device_specification", 0);
                                int countryCode = eep.optInt("country_code", 0);
                                int customerCode = eep.optInt("customer_code", 0);

                                String drawingNumber = eep.optString("drawing_number", "");
                                String reserveInfo = eep.optString("reserve_info", "");
                                int batterySaveMode = eep.optInt("battery_save_mode", 0);
                                int batterySaveTimeMinute = eep.optInt("battery_save_time_minute", 0);
                                int preBatterySaveTimeSec = eep.optInt("pre_battery_save_time_sec", 0);
                                int dirtyGlassAlarmMode = eep.optInt("dirty_glass_alarm_mode", 0);
                                int dirtyGlassPos = eep.optInt("dirty_glass_pos", 0);
                                int usbMode = eep.optInt("usb_mode", 0);
                                int ecoMode = eep.optInt("eco_mode", 0);
                                int ppImageSkew = eep.optInt("pp_image_skew", 0);
                                int profileSaveMode = eep.optInt("profile_save_mode", 0);
                                int profileDisplayMode = eep.optInt("profile_display_mode", 0);
                                // Uses the overload without a default, unlike its neighbours;
                                // org.json then returns its own default string when the key is
                                // absent.
                                String selectedScannerId = eep.optString("selected_id");
                                int backlightBrightness = eep.optInt("backlight_brightness", 0);
                                int destinationInfo = eep.optInt("destination_info", 0);
                                int serverReleaseMode = eep.optInt("server_release_mode", 0);
                                // Arguments must follow EepInfo's constructor order exactly. Most
                                // are int, so a misplaced one compiles and lands in the wrong
                                // field.
                                eepInfo = new DeviceInfo2.EepInfo(serialNumber, language, countInfo, countFb, energySavingTime, autoPoweroffMode, autoPoweroffTime, preAutoPoweroffTime, offsetInfo, verticalMagnification, deviceSpecification, countryCode, customerCode, drawingNumber, reserveInfo, batterySaveMode, batterySaveTimeMinute, preBatterySaveTimeSec, dirtyGlassAlarmMode, dirtyGlassPos, usbMode, ecoMode, ppImageSkew, profileSaveMode, profileDisplayMode, selectedScannerId, backlightBrightness, destinationInfo, serverReleaseMode);
                            }
                            JSONObject inquiry = parsed.optJSONObject("inquiry");
                            if (inquiry != null) {
                                String manufacturer = inquiry.optString("manufacturer", "");
                                String model = inquiry.optString("model", "");
                                String radicalModel = inquiry.optString("radical_model", "");
                                String deviceModelColor = inquiry.optString("device_model_color", "");
                                inquiryInfo = new DeviceInfo2.InquiryInfo(manufacturer, model, radicalModel, deviceModelColor);
                            }

                            // main_version here is what DeviceInfo2.getDeviceInfo later splits
                            // into major and minor. When the key is missing, that method yields 0
                            // and 0.
                            JSONObject firm = parsed.optJSONObject("firm_version");
                            if (firm != null) {
                                String mainVersion = firm.optString("main_version", "");
                                String scfBootSubVersion = firm.optString("scf_boot_sub_version", "");
                                String scfMainSubVersion = firm.optString("scf_main_sub_version", "");
                                String acfBl2SubVersion = firm.optString("acf_bl2_sub_version", "");
                                String acfBootSubVersion = firm.optString("acf_boot_sub_version", "");
                                String acfImageSubVersion = firm.optString("acf_image_sub_version", "");
                                String acfRootBaseSubVersion = firm.optString("acf_root_base_sub_version", "");
                                String acfRootPatchSubVersion = firm.optString("acf_root_patch_sub_version", "");
                                String snapshotSubVersion = firm.optString("snapshot_sub_version", "");
                                String systemVersion = firm.optString("system_version", "");
                                firmVersionInfo = new DeviceInfo2.FirmVersionInfo(mainVersion, scfBootSubVersion, scfMainSubVersion, acfBl2SubVersion, acfBootSubVersion, acfImageSubVersion, acfRootBaseSubVersion, acfRootPatchSubVersion, snapshotSubVersion, systemVersion);
                            }

                            JSONObject system = parsed.optJSONObject("system");
                            if (system != null) {
                                String scannerName = system.optString("scanner_name", "");
                                // optInt with no default gives 0 when the key is missing or not
                                // numeric.
                                int notificationIfPort = system.optInt("notification_if_port");
                                String autoLogOffTime = system.optString("auto_log_off_time", "");
                                String scaCheckVersion = system.optString("sca_check_version", "");
                                systemInfo = new DeviceInfo2.SystemInfo(scannerName, notificationIfPort, autoLogOffTime, scaCheckVersion);
                            }
                        }
                        deviceInfo2 = new DeviceInfo2(eepInfo, inquiryInfo, firmVersionInfo, systemInfo);
                    }
                    // rawData stays null unless raw is present and is an object. parsed and raw
                    // are handled independently, so a success intent may carry either, both or
                    // neither.
                    RawDeviceData rawData = null;
                    if (json.has("raw")) {
                        JSONObject raw = json.optJSONObject("raw");
                        if (raw != null) {
                            // Each array goes through ScannerApi.jsonArrayToStrings. optJSONArray
                            // hands it null when the key is missing or is not an array.
                            String[] eep = ScannerApi.jsonArrayToStrings(raw.optJSONArray("eep"));
                            // header stays null when raw has no inquiry object, and info likewise
                            // when it has no state object.
                            RawDeviceData.Header header = null;
                            JSONObject inquiry = raw.optJSONObject("inquiry");
                            if (inquiry != null) {
                                String[] productData = ScannerApi.jsonArrayToStrings(inquiry.optJSONArray("product_data"));
                                String[] vitalProductData = ScannerApi.jsonArrayToStrings(inquiry.optJSONArray("vital_product_data"));
                                String[] radicalDeviceData = ScannerApi.jsonArrayToStrings(inquiry.optJSONArray("radical_device_data"));
                                header = new RawDeviceData.Header(productData, vitalProductData, radicalDeviceData);
                            }
                            String[] firmVersion = ScannerApi.jsonArrayToStrings(raw.optJSONArray("firm_version"));
                            String[] sop = ScannerApi.jsonArrayToStrings(raw.optJSONArray("sop"));
                            String[] sopDefault = ScannerApi.jsonArrayToStrings(raw.optJSONArray("sop_default"));
                            String[] imff = ScannerApi.jsonArrayToStrings(raw.optJSONArray("imff"));
                            String[] system = ScannerApi.jsonArrayToStrings(raw.optJSONArray("system"));

                            RawDeviceData.Info info = null;
                            JSONObject state = raw.optJSONObject("state");
                            if (state != null) {
                                String occupation = state.optString("occupation", "");
                                String device = state.optString("device", "");
                                info = new RawDeviceData.Info(occupation, device);
                            }
                            // feederType is null when other_info is absent, but the optString
                            // default when other_info exists without feeder_type. Receivers can
                            // therefore see two different forms of a missing value.
                            String feederType = null;
                            JSONObject other = raw.optJSONObject("other_info");
                            if (other != null) {
                                feederType = other.optString("feeder_type", "");
                            }
                            rawData = new RawDeviceData(eep, header, firmVersion, sop, sopDefault, imff, system, info, feederType);
                        }
                    }
                    // Both results travel together under the success data key, alongside
                    // receiveType.
                    HttpPair data = new HttpPair(deviceInfo2, rawData);
                    //リクエストが正常に終了した場合、処理が成功したことを通知する
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetDeviceInfoSuccess.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.GetDeviceInfoSuccess.data", data);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    localbroadcastmanager.sendBroadcast(intent);
                } catch (JSONException je) {
                    // A parse failure still sends exactly one broadcast, the failure intent, so a
                    // receiver waiting on this receive type still gets an answer.
                    je.printStackTrace();
                    //リクエストが異常終了した場合、エラーが発生したことと、エラーコードを通知する
                    ErrorInfo err = new ErrorInfo(131073, "json error");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetDeviceInfoFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", err);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    localbroadcastmanager.sendBroadcast(intent);
                }
                break;
            }

            case 500: { // internal server error
                //リクエストが異常終了した場合、エラーが発生したことと、エラーコードを通知する
                ErrorInfo err = new ErrorInfo(66816, response.getBody());
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetDeviceInfoFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", err);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localbroadcastmanager.sendBroadcast(intent);
                break;
            }

            case 400: { // bad request error
                //リクエストが異常終了した場合、エラーが発生したことと、エラーコードを通知する
                ErrorInfo err = new ErrorInfo(66560, "get device info bad request error");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetDeviceInfoFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", err);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localbroadcastmanager.sendBroadcast(intent);
                break;
            }

            case 401: { //unauthorized error
                // For 401 the error number is not fixed. ErrorInfo.mapErrorCode derives it from
                // the reply's error code and description, and the description becomes the message.
                String errorCode = response.getErrorCode();
                String errorDescription = response.getErrorDescription();
                int error = ErrorInfo.mapErrorCode(errorCode, errorDescription);
                //リクエストが異常終了した場合、エラーが発生したことと、エラーコードを通知する
                ErrorInfo err = new ErrorInfo(error, errorDescription);
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetDeviceInfoFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", err);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localbroadcastmanager.sendBroadcast(intent);
                break;
            }

            // This status and 901 below lie outside the standard HTTP range. Their branches report
            // fixed codes and fixed messages.
            case 900: { // networkerror
                //リクエストが異常終了した場合、エラーが発生したことと、エラーコードを通知する
                ErrorInfo err = new ErrorInfo(196609, "network error");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetDeviceInfoFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", err);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localbroadcastmanager.sendBroadcast(intent);
                break;
            }

            case 901: { //timeout error
                //リクエストが異常終了した場合、エラーが発生したことと、エラーコードを通知する
                ErrorInfo err = new ErrorInfo(196610, "timeout error");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetDeviceInfoFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", err);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localbroadcastmanager.sendBroadcast(intent);
                break;
            }

            // Every status not listed above, such as other 4xx or 5xx replies, gets the same
            // generic code and message.
            default: {
                //リクエストが異常終了した場合、エラーが発生したことと、エラーコードを通知する
                ErrorInfo err = new ErrorInfo(262145, "undefined");
                Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetDeviceInfoFailure.msg");
                intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", err);
                intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                localbroadcastmanager.sendBroadcast(intent);
                break;
            }
        }
        // Reached after every non-null response, including the JSON-failure path, so the next
        // start can pass the busy check.
        busy = false;
    }

    /**
     * Expects exactly (String path, Integer receiveType, String filter). A wrong type, a null
     * receiveType or fewer than three values throws on the caller's thread before any work is
     * queued.
     */
    public void start(Object... args) {
        this.path = (String) args[0];
        receiveType = (Integer) args[1];
        filter = (String) args[2];
        // シングルスレッドのexecutorでリクエストを実行する
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new DeviceInfoWorker());
        executor.shutdown();
    }

    //処理を非同期で行う
    private class DeviceInfoWorker implements Runnable {
        /**
         * Bound to the main looper whatever thread calls start, so broadcastResult always runs on
         * the main thread.
         */
        Handler handler;
        /**
         * Written on the worker thread and read by the posted Runnable on the main thread; the
         * post happens only after the write.
         */
        private ApiHttpClient.ApiResponse response;

        DeviceInfoWorker() {
            handler = new Handler(Looper.getMainLooper());
        }

        public void run() {
            // fetchResponse blocks this background thread for the whole HTTP exchange; only the
            // handling of the result moves to the main thread.
            response = fetchResponse();
            handler.post(new Runnable() {
                public void run() {
                    outer().broadcastResult(response);
                }
            });
        }

        /**
         * Gives the anonymous Runnable the enclosing request; inside it, a bare this would mean
         * the Runnable itself.
         */
        final DeviceInfoRequest outer() {
            return DeviceInfoRequest.this;
        }
    }

}
