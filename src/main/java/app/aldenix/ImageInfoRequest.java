/*
 * Fetches image metadata over HTTP on a background thread and reports the outcome to the rest of
 * the app as local broadcasts. execute stores the path, token and block number, then runs
 * FetchTask on a new single-thread executor. FetchTask calls fetchResponse on that thread and
 * posts broadcastResult to the main looper. A static fetching flag, shared by every instance along
 * with the static context, makes fetchResponse return null while a fetch is pending;
 * broadcastResult clears it once a non-null response has been handled. A 200 response becomes a
 * list of JobInfo entries sent with the success action, and every other status code becomes an
 * ErrorInfo sent with the failure action.
 */
package app.aldenix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ImageInfoRequest {
    /**
     * Static, so each constructor call replaces the context that every instance uses, including
     * the broadcastResult of a fetch that is already running.
     */
    private static Context context;

    /**
     * Shared by all instances: set in fetchResponse and cleared only at the end of
     * broadcastResult, after a non-null response has been broadcast.
     */
    private static boolean fetching = false;

    private String requestPath = "";
    /**
     * Overwritten by the third execute argument and sent back unchanged in the success intent's
     * imageBlockNum extra; it is not sent when metadata is absent or on any failure.
     */
    int imageBlockNum=0;

    private String authToken = "";

    ImageInfoRequest(Context _context) {
        context = _context;
    }

    /**
     * Runs on the executor thread. If another fetch has set the flag it returns null without a
     * request; otherwise it sets the flag and wraps the session GET of requestPath with authToken
     * between requestWifiNetwork and releaseWifiNetwork on the shared client.
     */
    protected ApiHttpClient.ApiResponse fetchResponse() {
        if (fetching) {
            return null;
        }
        fetching = true;
        ApiHttpClient client = ApiHttpClient.getInstance();

        client.requestWifiNetwork(context);
        ApiHttpClient.ApiResponse response = client.getWithSession(context, requestPath, authToken);
        client.releaseWifiNetwork();
        return response;
    }

    /**
     * Runs on the main thread when FetchTask posts it. A null response sends nothing and leaves
     * fetching set. Any other response sends a success or failure intent through
     * LocalBroadcastManager, which delivers only within this app's process, and then clears
     * fetching.
     */
    protected void broadcastResult(ApiHttpClient.ApiResponse response) {
        if (response != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
            switch (response.getStatusCode()) {
                case 200:
                    try {
                        String json = response.getBody();

                        // Every later read in this block uses opt accessors, which return a
                        // default instead of throwing, so a body that fails to parse here ends in
                        // the json error failure while missing or mistyped fields fall back to
                        // defaults.
                        JSONObject root = new JSONObject(json);

                        JSONArray metadataArray = root.optJSONArray("metadata");

                        Intent intent;
                        // Without a metadata array the success intent goes out with no extras, not
                        // even imageBlockNum; an empty array instead sends an empty list.
                        if (metadataArray != null) {

                            ArrayList<JobInfo> jobInfoList = new ArrayList<>();


                            for (int i = 0; i < metadataArray.length(); i++) {
                                JSONObject metadataObj = metadataArray.optJSONObject(i);
                                // Non-object entries are skipped, so the list can be shorter than
                                // the array: [{...}, 5, {...}] yields two JobInfo entries.
                                if (metadataObj == null) continue;

                                JSONObject address = metadataObj.optJSONObject("address");
                                // Empty strings stand in when address is absent, so JobIdentity is
                                // built for every entry.
                                String src = "";
                                String uri = "";
                                if (address != null) {
                                    src = address.optString("source", "");
                                    uri = address.optString("uri", "");
                                }

                                JSONObject image = metadataObj.optJSONObject("image");
                                // All eight stay null when image is missing; when it is present
                                // each key is converted on its own, so some keys can be absent
                                // while others are filled.
                                String[] read80 = null;
                                String[] read81 = null;
                                String[] read82 = null;
                                String[] read83 = null;
                                String[] read84 = null;
                                String[] read85 = null;
                                String[] read86 = null;
                                String[] read87 = null;
                                if (image != null) {
                                    read80 = ScannerApi.jsonArrayToStrings(image.optJSONArray("read80"));
                                    read81 = ScannerApi.jsonArrayToStrings(image.optJSONArray("read81"));
                                    read82 = ScannerApi.jsonArrayToStrings(image.optJSONArray("read82"));
                                    read83 = ScannerApi.jsonArrayToStrings(image.optJSONArray("read83"));
                                    read84 = ScannerApi.jsonArrayToStrings(image.optJSONArray("read84"));
                                    read85 = ScannerApi.jsonArrayToStrings(image.optJSONArray("read85"));
                                    read86 = ScannerApi.jsonArrayToStrings(image.optJSONArray("read86"));
                                    read87 = ScannerApi.jsonArrayToStrings(image.optJSONArray("read87"));
                                }

                                // other_info
                                int dataSize = 0;
                                int multifeed = 0;
                                String endOfScan = "";
                                String feeder = "";
                                String imageQualityMode = "";
                                int impCounter = 0;
                                String detected = "";
                                // A missing other_info leaves zeros and empty strings, and the
                                // explicit defaults give the same values when only some of its
                                // keys are missing.
                                JSONObject otherInfo = metadataObj.optJSONObject("other_info");
                                if (otherInfo != null) {
                                    dataSize = otherInfo.optInt("data_size", 0);
                                    multifeed = otherInfo.optInt("multifeed", 0);
                                    endOfScan = otherInfo.optString("end_of_scan", "");
                                    feeder = otherInfo.optString("feeder", "");
                                    imageQualityMode = otherInfo.optString("image_quality_mode", "");
                                    impCounter = otherInfo.optInt("imp_counter", 0);
                                    detected = otherInfo.optString("detected", "");
                                }

                                // Stays null unless edge_image_process is present, and JobInfo
                                // receives that null.
                                JobInfo.JobSettings jobSettings = null;

                                JSONObject edgeImageNode = metadataObj.optJSONObject("edge_image_process");
                                if (edgeImageNode != null) {
                                    JSONObject imageInfoNode = edgeImageNode.optJSONObject("image_info");
                                    // defaults are used when image_info is missing
                                    String path = "";
                                    int type = 0;
                                    int color = 0;
                                    int width = 0;
                                    int height = 0;
                                    int dpiX = 0;
                                    int dpiY = 0;
                                    // -1 appears only when image_info itself is missing; optInt
                                    // without a default gives 0 when image_info exists but lacks
                                    // is_front, so an edge_image_process of {} gives -1 and one of
                                    // {"image_info":{}} gives 0.
                                    int isFront = -1;
                                    if (imageInfoNode != null) {
                                        // The no-default opt accessors return an empty string or 0
                                        // for missing or mistyped keys.
                                        path = imageInfoNode.optString("path");
                                        type = imageInfoNode.optInt("type");
                                        color = imageInfoNode.optInt("color");
                                        width = imageInfoNode.optInt("width");
                                        height = imageInfoNode.optInt("height");
                                        dpiX = imageInfoNode.optInt("dpi_x");
                                        dpiY = imageInfoNode.optInt("dpi_y");
                                        isFront = imageInfoNode.optInt("is_front");
                                    }
                                    JobInfo.JobSettings.JobSettingsDetail detail = new JobInfo.JobSettings.JobSettingsDetail(path, type, color, width, height, dpiX, dpiY, isFront);
                                    String thumbnail_path = edgeImageNode.optString("thumbnail_path");
                                    String ocr_data_path = edgeImageNode.optString("ocr_data_path");
                                    String barcode_data_path = edgeImageNode.optString("barcode_data_path");
                                    int document_type = edgeImageNode.optInt("document_type");
                                    int blank_page_detection = edgeImageNode.optInt("blank_page_detection");
                                    int rotation = edgeImageNode.optInt("rotation");
                                    int vertical_line = edgeImageNode.optInt("vertical_line");
                                    int aiqc = edgeImageNode.optInt("aiqc");
                                    // The explicit 0 is the same value optInt would return without
                                    // it.
                                    int carrier_sheet_detection = edgeImageNode.optInt("carrier_sheet_detection", 0);
                                    jobSettings = new JobInfo.JobSettings(detail, thumbnail_path, ocr_data_path, barcode_data_path, document_type, blank_page_detection, rotation, vertical_line, aiqc, carrier_sheet_detection);
                                }

                                // Null unless rtos_image_proc is present; its blank_page_detection
                                // and carrier_sheet_detection are read from this node, independent
                                // of the same-named keys under edge_image_process.
                                JobInfo.JobCounters jobCountters = null;
                                JSONObject rtos_image_node = metadataObj.optJSONObject("rtos_image_proc");
                                if (rtos_image_node != null) {
                                    int scan_mode = rtos_image_node.optInt("scan_mode");
                                    int crop_state = rtos_image_node.optInt("crop_state");
                                    String crop_data_path = rtos_image_node.optString("crop_data_path");
                                    int rt_blank_page_detection = rtos_image_node.optInt("blank_page_detection");
                                    int rt_carrier_sheet_detection = rtos_image_node.optInt("carrier_sheet_detection");
                                    int rt_color_detection = rtos_image_node.optInt("color_detection");
                                    int image_width = rtos_image_node.optInt("image_width");
                                    int image_height = rtos_image_node.optInt("image_height");
                                    int image_dpi = rtos_image_node.optInt("image_dpi");
                                    jobCountters = new JobInfo.JobCounters(scan_mode, crop_state, crop_data_path, rt_blank_page_detection, rt_carrier_sheet_detection, rt_color_detection, image_width, image_height, image_dpi);
                                }


                                JobInfo.JobIdentity addressObj = new JobInfo.JobIdentity(src, uri);
                                JobInfo.JobArrays imageObj = new JobInfo.JobArrays(read80, read81, read82, read83, read84, read85, read86, read87);
                                JobInfo.JobStatus otherObj = new JobInfo.JobStatus(dataSize, detected, multifeed, endOfScan, feeder, imageQualityMode, impCounter);

                                // Each object entry yields one JobInfo even if all its nodes are
                                // missing, with defaults in the first three parts and null
                                // settings and counters.
                                JobInfo jobInfo = new JobInfo(addressObj, imageObj, otherObj, jobSettings, jobCountters);

                                jobInfoList.add(jobInfo);
                            }

                            intent = new Intent("com.velralio.pfu.aldenix.notify.GetImagesInfoSuccess.msg");
                            // ArrayList matches Intent's Serializable overload of putExtra, so the
                            // list travels as a Serializable extra.
                            intent.putExtra("com.velralio.pfu.aldenix.notify.GetImagesInfo.data", jobInfoList);
                            intent.putExtra("com.velralio.pfu.aldenix.notify.GetImagesInfo.imageBlockNum", imageBlockNum);
                        } else {
                            intent = new Intent("com.velralio.pfu.aldenix.notify.GetImagesInfoSuccess.msg");
                        }

                        broadcastManager.sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that cannot be parsed goes out on the failure action with code
                        // 131073 instead of a success intent.
                        int error_code = 131073;
                        String error_string = "json error";

                        ErrorInfo errorInfo = new ErrorInfo(error_code, error_string);
                        Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetImagesInfoFailure.msg");
                        intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                        broadcastManager.sendBroadcast(intent);
                    }

                    break;
                case 400:
                    // These four variables are declared in this case but share the switch block's
                    // scope, so the later cases assign the same variables; moving or renaming
                    // these declarations breaks those cases.
                    int error_code = 66560;
                    String error_string = "get images info bad request error";
                    ErrorInfo errorInfo = new ErrorInfo(error_code, error_string);
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetImagesInfoFailure.msg");

                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    broadcastManager.sendBroadcast(intent);
                    break;
                case 401: {
                    String error_code_text = response.getErrorCode();
                    error_string = response.getErrorDescription();

                    // The error code text and description from the response go through
                    // ErrorInfo.mapErrorCode to get the numeric type, and the description is also
                    // used as the message.
                    int errorType = ErrorInfo.mapErrorCode(error_code_text, error_string);

                    errorInfo = new ErrorInfo(errorType, error_string);
                    intent = new Intent("com.velralio.pfu.aldenix.notify.GetImagesInfoFailure.msg");

                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    broadcastManager.sendBroadcast(intent);

                }
                break;
                // 900 and 901 lie outside the HTTP status range; here they select the network
                // error and timeout error failures.
                case 900: {
                    error_code = 196609;
                    error_string = "network error";
                    errorInfo = new ErrorInfo(error_code, error_string);
                    intent = new Intent("com.velralio.pfu.aldenix.notify.GetImagesInfoFailure.msg");

                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    broadcastManager.sendBroadcast(intent);
                }
                break;
                case 901: {
                    error_code = 196610;
                    error_string = "timeout error";
                    errorInfo = new ErrorInfo(error_code, error_string);
                    intent = new Intent("com.velralio.pfu.aldenix.notify.GetImagesInfoFailure.msg");

                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    broadcastManager.sendBroadcast(intent);
                }
                break;
                case 500: {
                    // For 500 the raw response body becomes the error message instead of a fixed
                    // string.
                    String detailMessage = response.getBody();

                    errorInfo = new ErrorInfo(66816, detailMessage);
                    intent = new Intent("com.velralio.pfu.aldenix.notify.GetImagesInfoFailure.msg");

                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    broadcastManager.sendBroadcast(intent);
                }
                break;

                default:
                    // Any other status, for example 204, 302, 403 or 404, ends up here with code
                    // 262145.
                    errorInfo = new ErrorInfo(262145, "undefined");
                    intent = new Intent("com.velralio.pfu.aldenix.notify.GetImagesInfoFailure.msg");

                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    broadcastManager.sendBroadcast(intent);
                    break;

            }
            // Cleared whichever case ran, so the next execute can fetch again.
            fetching = false;
        }
    }

    /**
     * Reads a String path, a String token and a boxed Integer, in that order; a wrong type throws
     * ClassCastException, a null third value throws NullPointerException, and fewer than three
     * arguments throw ArrayIndexOutOfBoundsException on the caller's thread. Extra arguments are
     * ignored.
     */
    public void execute(Object... params) {
        requestPath = (String) params[0];
        authToken = (String) params[1];
        imageBlockNum= (int)params[2];
        // A new single-thread executor per call; calling shutdown right after submit still lets
        // the queued task run, then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new FetchTask());
        executor.shutdown();
    }

    /**
     * Created on the caller's thread; its Handler is bound to the main looper, so broadcastResult
     * runs on the main thread while the fetch itself runs on the executor thread.
     */
    private class FetchTask implements Runnable {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Kept in a field so the posted Runnable can read the response fetched on the worker
         * thread.
         */
        private ApiHttpClient.ApiResponse response;

        @Override
        public void run  () {
            response = fetchResponse();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    broadcastResult(response);
                }
            });
        }
    }

}
