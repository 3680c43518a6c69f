/*
 * Builds and dispatches requests to a scanner's HTTP API rooted at a host given once to the
 * constructor. Each request method checks its arguments and returns an ErrorInfo with code 1 and a
 * message on the first failure. Otherwise it builds either a GET-style URL with a query string or
 * a JSON body shaped as {"mode": ..., "parameters": {...}}. It hands that to a per-call request
 * helper built with the stored Context and returns code 0 at once. getImages alone waits for the
 * response, returning its stream or throwing HttpException. The constructor must run first, since
 * it fills the static appContext and baseUrl that every method reads.
 */
package app.aldenix;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScannerApi {
    /**
     * Read only by the constructor, so it must be set before an instance is created; changing it
     * later does not alter an already built baseUrl.
     */
    public static boolean useHttps = true;
    /**
     * Static, so each new ScannerApi replaces the Context for all instances; every request helper
     * below is constructed with whichever Context was stored last.
     */
    private static Context appContext;
    private static String baseUrl;
    /**
     * Tells appendParam whether the query string already has a parameter. Each query-building
     * method resets it to false before its first appendParam call; the synchronized methods
     * serialize this per instance only, since the field itself is static.
     */
    private static boolean queryStarted;

    /**
     * Fails with HttpException code 1 before touching any static field, so a rejected call leaves
     * the previous context and base URL in place.
     */
    public ScannerApi(String scannerIP, Context context) throws HttpException {
        // TextUtils.isEmpty is true for both null and "", so either is rejected.
        if (TextUtils.isEmpty(scannerIP)) {
            throw new HttpException(1, "parameter scannerIP can not be null or empty.");
        }
        if (context == null) {
            throw new HttpException(1, "context can not be null ");
        }
        appContext = context;
        if (useHttps) {
            baseUrl = "https://" + scannerIP;
        } else {
            baseUrl = "http://" + scannerIP;
        }
    }

    /**
     * Returns only the fragment for one key/value pair, which the caller concatenates onto the
     * URL: "k=v" for the first pair after a reset, "&k=v" afterwards. Value and key are inserted
     * verbatim. Example: after queryStarted=false, appendParam("a","1") gives "a=1" and then
     * appendParam("b","2") gives "&b=2".
     */
    private String appendParam(String value, String newStr) {
        if (queryStarted) {
            return "&" + value + "=" + newStr;
        }
        queryStarted = true;
        return value + "=" + newStr;
    }

    /**
     * Drains the stream in chunks of up to 1024 bytes until read returns -1 and returns all bytes
     * in order. An empty stream yields a zero-length array. The input stream is not closed here,
     * so the caller still owns it. Any IOException from read propagates and discards what was
     * buffered.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while (true) {
            int len = inStream.read(buffer);
            if (len != -1) {
                outStream.write(buffer, 0, len);
            } else {
                byte[] data = outStream.toByteArray();
                outStream.close();
                return data;
            }
        }
    }

    /**
     * Returns null both for a null array and when any element fails getString, so callers cannot
     * tell those cases apart and never receive a partial result. An empty array gives an empty
     * String[].
     */
    public static String[] jsonArrayToStrings(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        try {
            List<String> list = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
            return list.toArray(new String[0]);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requires at least one of eep, inquiry, firm_version or system; eepIndex and eepSize are also
     * required when eep is "raw". sessionId is passed on without a check. Example: eep="raw",
     * eepIndex="0", eepSize="16", the rest empty, gives
     * ".../api/v2/device-info?eep=raw&eep_index=0&eep_size=16&sop=raw&sop_default=raw&imff=raw&state=raw&other_info=raw".
     */
    public synchronized ErrorInfo getDeviceInfo(int reqId, String sessionId, String eep, String eepIndex, String eepSize, String inquiry, String firm_version, String system) {
        if (TextUtils.isEmpty(eep) && TextUtils.isEmpty(inquiry) && TextUtils.isEmpty(firm_version) && TextUtils.isEmpty(system)) {
            return new ErrorInfo(1, "parameters can not be null or empty.");
        }
        if ("raw".equals(eep) && (TextUtils.isEmpty(eepIndex) || TextUtils.isEmpty(eepSize))) {
            return new ErrorInfo(1, "EepIndex OR EepSize can not be null or empty.");
        }
        // The trailing "?" is always present; the first appended pair must therefore carry no "&",
        // which is why queryStarted is reset next.
        String baseUrl_ = baseUrl + "/api/v2/device-info?";
        // Without this reset a flag left true by an earlier call would make the first pair
        // "&eep=...", producing "?&eep=...".
        queryStarted = false;
        if (!TextUtils.isEmpty(eep)) {
            baseUrl_ = baseUrl_ + appendParam("eep", eep);
        }
        // eepIndex and eepSize are added whenever non-empty, even if eep is not "raw"; the "raw"
        // check above only makes them mandatory.
        if (!TextUtils.isEmpty(eepIndex)) {
            baseUrl_ = baseUrl_ + appendParam("eep_index", eepIndex);
        }
        if (!TextUtils.isEmpty(eepSize)) {
            baseUrl_ = baseUrl_ + appendParam("eep_size", eepSize);
        }
        if (!TextUtils.isEmpty(inquiry)) {
            baseUrl_ = baseUrl_ + appendParam("inquiry", inquiry);
        }
        if (!TextUtils.isEmpty(firm_version)) {
            baseUrl_ = baseUrl_ + appendParam("firm_version", firm_version);
        }
        // sop, sop_default, imff, state and other_info are always requested with value "raw", so
        // the query string is never empty; system is slotted between imff and state when given.
        String url = baseUrl_ + appendParam("sop", "raw");
        url = url + appendParam("sop_default", "raw");
        url = url + appendParam("imff", "raw");
        if (!TextUtils.isEmpty(system)) {
            url = url + appendParam("system", system);
        }
        url = url + appendParam("state", "raw");
        url = url + appendParam("other_info", "raw");
        // The returned ErrorInfo only reports that the URL was handed to DeviceInfoRequest; the
        // device's answer is not part of this return value.
        new DeviceInfoRequest(appContext).start(url, reqId, sessionId);
        return new ErrorInfo(0, "");
    }

    /**
     * Requires sessionId, localId and operation_code; accountId is optional. data_type_code is
     * sent only when operation_code is exactly "4". Example: localId "L1", operation_code "4",
     * data_type_code "2" gives "?local_id=L1&operation_code=4&data_type_code=2"; with
     * operation_code "3" the data_type_code is dropped.
     */
    public synchronized ErrorInfo getHardwareStatus(int reqId, String sessionId, String localId, String accountId, String operation_code, String data_type_code) {
        String strUrl = null;
        if (TextUtils.isEmpty(sessionId)) {
            return new ErrorInfo(1, "parameter session id can not be null or empty.");
        } else if (TextUtils.isEmpty(localId)) {
            return new ErrorInfo(1, "parameter local id can not be null or empty.");
        } else if (TextUtils.isEmpty(operation_code)) {
            return new ErrorInfo(1, "parameter operation code can not be null or empty.");
        } else {
            strUrl = baseUrl + "/api/v2/device-info/hardware-status?";
            queryStarted = false;
            strUrl = strUrl + appendParam("local_id", localId);
            if (!TextUtils.isEmpty(accountId)) {
                strUrl = strUrl + appendParam("account_id", accountId);
            }
            strUrl = strUrl + appendParam("operation_code", operation_code);
            // operation_code is known non-empty at this point from the check above, so calling
            // equals on it cannot hit null.
            if (operation_code.equals("4") && !TextUtils.isEmpty(data_type_code)) {
                strUrl = strUrl + appendParam("data_type_code", data_type_code);
            }
            new GetHardwareStatusTask(appContext).start(strUrl, reqId, sessionId);
            return new ErrorInfo(0, "");
        }
    }

    /**
     * Requires imageBlockNum of at least 1; imagePartNum is optional and any value below 1 leaves
     * image_part_num out of the URL. Unlike most methods it takes no reqId.
     */
    public synchronized ErrorInfo getImageInfo(String sessionId, String localId, String accountId, String mode, int imageBlockNum, int imagePartNum) {
        String strUrl = null;
        if (TextUtils.isEmpty(sessionId)) {
            return new ErrorInfo(1, "parameter session id can not be null or empty.");
        } else if (TextUtils.isEmpty(localId)) {
            return new ErrorInfo(1, "parameter local id can not be null or empty.");
        } else if (TextUtils.isEmpty(mode)) {
            return new ErrorInfo(1, "parameter mode can not be null or empty.");
        } else if (imageBlockNum < 1) {
            return new ErrorInfo(1, "parameter image block num can not be less than 1.");
        } else {
            strUrl = baseUrl + "/api/v2/scan-control/images/info?";
            queryStarted = false;
            strUrl = strUrl + appendParam("local_id", localId);
            if (!TextUtils.isEmpty(accountId)) {
                strUrl = strUrl + appendParam("account_id", accountId);
            }
            strUrl = strUrl + appendParam("mode", mode);
            strUrl = strUrl + appendParam("image_block_num", String.valueOf(imageBlockNum));
            if (imagePartNum >= 1) {
                strUrl = strUrl + appendParam("image_part_num", String.valueOf(imagePartNum));
            }
            // Dispatched with execute rather than start, passing imageBlockNum alongside the URL
            // and session id instead of a request id.
            new ImageInfoRequest(appContext).execute(strUrl, sessionId, imageBlockNum);
            return new ErrorInfo(0, "");
        }
    }

    /**
     * Validates like getImageInfo, then issues the request through the shared ApiHttpClient and
     * maps the status. 200 returns the body stream, which the caller must read and close. A 200
     * with no stream throws code 3, 400 throws 66560, 401 throws the code from
     * ErrorInfo.mapErrorCode, and 500 throws 66816 with the body as message. A null response or
     * any other status throws 262145.
     */
    public synchronized InputStream getImages(String sessionId, String localId, String accountId, int imageBlockNum, int imagePartNum) throws HttpException {
        String strUrl = null;
        if (TextUtils.isEmpty(sessionId)) {
            throw new HttpException(1, "parameter session id can not be null or empty.");
        } else if (TextUtils.isEmpty(localId)) {
            throw new HttpException(1, "parameter local id can not be null or empty.");
        } else if (imageBlockNum < 1) {
            throw new HttpException(1, "parameter image block num can not be less than 1.");
        } else {
            strUrl = baseUrl + "/api/v2/scan-control/images?";
            queryStarted = false;
            strUrl = strUrl + appendParam("local_id", localId);
            if (!TextUtils.isEmpty(accountId)) {
                strUrl = strUrl + appendParam("account_id", accountId);
            }
            strUrl = strUrl + appendParam("image_block_num", String.valueOf(imageBlockNum));
            if (imagePartNum >= 1) {
                strUrl = strUrl + appendParam("image_part_num", String.valueOf(imagePartNum));
            }
            // getStream takes the same URL and sessionId that the asynchronous helpers receive;
            // the response is examined here rather than in a helper.
            ApiHttpClient.StreamResponse response = ApiHttpClient.getInstance().getStream(appContext, strUrl, sessionId);
            if (response == null) {
                throw new HttpException(262145, "undefined error.");
            }
            switch (response.getStatusCode()) {
                case 200:
                    InputStream is = response.getStream();
                    if (is != null) {
                        return is;
                    }
                    throw new HttpException(3, "get image error");
                case 400:
                    throw new HttpException(66560, "get images bad request error");
                case 401:
                    // strUrl is reused to hold the server's error code; the URL is no longer
                    // needed once the response exists.
                    strUrl = response.getErrorCode();
                    String errorDes = response.getErrorDescription();
                    throw new HttpException(ErrorInfo.mapErrorCode(strUrl, errorDes), errorDes);
                case 500:
                    throw new HttpException(66816, response.getBody());
                default:
                    throw new HttpException(262145, "undefined");
            }
        }
    }

    /**
     * Sends the delete as a JSON body rather than a query string. lastImageBlockNum takes
     * precedence over imagePartNum. Example: imageBlockNum 3, imagePartNum 2, lastImageBlockNum 5
     * gives parameters {connector_id:{local_id}, image_block_num:3, last_image_block_num:5}, and
     * the part number is not sent. With lastImageBlockNum 0 the same call would send
     * image_part_num:2 instead.
     */
    public synchronized ErrorInfo deleteImages(int reqId, String sessionId, String localId, String accountId, int imageBlockNum, int imagePartNum, int lastImageBlockNum) {
        String strUrl = null;
        if (TextUtils.isEmpty(sessionId)) {
            return new ErrorInfo(1, "parameter session id can not be null or empty.");
        } else if (TextUtils.isEmpty(localId)) {
            return new ErrorInfo(1, "parameter local id can not be null or empty.");
        } else if (imageBlockNum < 1) {
            return new ErrorInfo(1, "parameter image block num can not be less than 1.");
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("mode", "delete");
                JSONObject parameters = new JSONObject();
                JSONObject connectorId = new JSONObject();
                // The (Object) casts only select the put(String, Object) overload at compile time
                // and do nothing at run time.
                connectorId.put("local_id", (Object) localId);
                if (!TextUtils.isEmpty(accountId)) {
                    connectorId.put("account_id", (Object) accountId);
                }
                parameters.put("connector_id", (Object) connectorId);
                parameters.put("image_block_num", imageBlockNum);
                // Any value of 0 or below counts as "no last block", which lets image_part_num be
                // considered instead.
                if (lastImageBlockNum > 0) {
                    parameters.put("last_image_block_num", lastImageBlockNum);
                } else if (imagePartNum >= 1) {
                    parameters.put("image_part_num", imagePartNum);
                }
                json.put("parameters", (Object) parameters);
                strUrl = baseUrl + "/api/v2/scan-control/images/";
                new DeleteImageTask(appContext).start(strUrl, reqId, json, sessionId);
                return new ErrorInfo(0, "");
            } catch (JSONException e) {
                e.printStackTrace();
                return new ErrorInfo(1, "JSONException." + e.getMessage());
            }
        }
    }

    /**
     * Requires sessionId and connectorInfo. The connector is serialized with its own toJson.
     * send_to is sent only when sendToArray is non-null and non-empty, each target converted by
     * PowerOnTarget.from in list order. selected is sent only when it is 0 or 1, so any other
     * value, such as -1, omits the key.
     */
    public synchronized ErrorInfo registerConnector(int reqId, String sessionId, ConnectorInfo connectorInfo, ArrayList<PowerOnTarget> sendToArray, int selected) {
        String strUrl = null;
        if (TextUtils.isEmpty(sessionId)) {
            return new ErrorInfo(1, "parameter session id can not be null or empty.");
        } else if (connectorInfo == null) {
            return new ErrorInfo(1, "parameter connectorInfo can not be null.");
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("mode", "register");
                JSONObject parameters = new JSONObject();
                parameters.put("connector_info", (Object) connectorInfo.toJson());
                if (sendToArray != null && !sendToArray.isEmpty()) {
                    JSONArray sendTo = new JSONArray();
                    for (PowerOnTarget target : sendToArray) {
                        sendTo.put(PowerOnTarget.from(target));
                    }
                    if (sendTo.length() > 0) {
                        parameters.put("send_to", (Object) sendTo);
                    }
                }
                if (selected == 0 || selected == 1) {
                    parameters.put("selected", selected);
                }
                json.put("parameters", (Object) parameters);
                strUrl = baseUrl + "/api/v2/init-function/connector-info/";
                new ConnectorCreateRequest(appContext).start(strUrl, reqId, json, sessionId);
                return new ErrorInfo(0, "");
            } catch (JSONException e) {
                e.printStackTrace();
                return new ErrorInfo(1, "JSONException." + e.getMessage());
            }
        }
    }

    /**
     * Requires sessionId, localId and streamsPayload. The task body is streamsPayload.toJson under
     * "task" beside the connector_id object, posted to the scan-control task path.
     */
    public synchronized ErrorInfo registerTask(int reqId, String sessionId, String localId, String accountId, StreamsPayload streamsPayload, ScanSettings scanSettings) {
        String strUrl = null;
        if (TextUtils.isEmpty(sessionId)) {
            return new ErrorInfo(1, "parameter session id can not be null or empty.");
        } else if (TextUtils.isEmpty(localId)) {
            return new ErrorInfo(1, "parameter local id can not be null or empty.");
        } else if (streamsPayload == null) {
            return new ErrorInfo(1, "parameter task info can not be null.");
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("mode", "register");
                JSONObject parameters = new JSONObject();
                JSONObject connectorId = new JSONObject();
                connectorId.put("local_id", (Object) localId);
                if (!TextUtils.isEmpty(accountId)) {
                    connectorId.put("account_id", (Object) accountId);
                }
                parameters.put("connector_id", (Object) connectorId);
                parameters.put("task", (Object) streamsPayload.toJson());
                json.put("parameters", (Object) parameters);
                // The full request body is written to the debug log under tag "TASK" before
                // dispatch.
                Log.d("TASK", json.toString());
                strUrl = baseUrl + "/api/v2/scan-control/task/";
                new PostSendTask(appContext).start(strUrl, reqId, json, sessionId);
                return new ErrorInfo(0, "");
            } catch (JSONException e) {
                e.printStackTrace();
                return new ErrorInfo(1, "JSONException." + e.getMessage());
            }
        }
    }

    /**
     * Posts mode "cancel" to /api/v2/scan-control/. endSession, notifySession and beginScan post
     * to the same path and differ only in "mode" and parameters. control_function is added only
     * when notification_only is non-empty, and its value is sent as a string.
     */
    public synchronized ErrorInfo cancelSession(int reqId, String sessionId, String localId, String accountId, String notification_only) {
        String strUrl = null;
        if (TextUtils.isEmpty(sessionId)) {
            return new ErrorInfo(1, "parameter session id can not be null or empty.");
        } else if (TextUtils.isEmpty(localId)) {
            return new ErrorInfo(1, "parameter local id can not be null or empty.");
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("mode", "cancel");
                JSONObject parameters = new JSONObject();
                JSONObject connectorId = new JSONObject();
                connectorId.put("local_id", (Object) localId);
                if (!TextUtils.isEmpty(accountId)) {
                    connectorId.put("account_id", (Object) accountId);
                }
                parameters.put("connector_id", (Object) connectorId);
                if (!TextUtils.isEmpty(notification_only)) {
                    JSONObject object = new JSONObject();
                    object.put("notification_only", (Object) notification_only);
                    parameters.put("control_function", object);
                }
                json.put("parameters", (Object) parameters);
                strUrl = baseUrl + "/api/v2/scan-control/";
                // Dispatched with startAsync rather than start.
                new CancelCapturingRequest(appContext).startAsync(strUrl, reqId, json, sessionId);
                return new ErrorInfo(0, "");
            } catch (JSONException e) {
                e.printStackTrace();
                return new ErrorInfo(1, "JSONException." + e.getMessage());
            }
        }
    }

    /**
     * Needs at least one of system, network, server or security. sessionId becomes mandatory only
     * when security is requested. Example: network="x" with an empty sessionId is still sent as
     * "?network=x", while system="a", security="b" with an empty sessionId returns the session-id
     * error.
     */
    public synchronized ErrorInfo setNetworkConfig(int reqId, String sessionId, String system, String network, String server, String security) {
        String strUrl = null;
        if (TextUtils.isEmpty(system) && TextUtils.isEmpty(network) && TextUtils.isEmpty(server) && TextUtils.isEmpty(security)) {
            return new ErrorInfo(1, "parameters can not be null or empty.");
        } else {
            strUrl = baseUrl + "/api/v2/network-config?";
            queryStarted = false;
            if (!TextUtils.isEmpty(system)) {
                strUrl = strUrl + appendParam("system", system);
            }
            if (!TextUtils.isEmpty(network)) {
                strUrl = strUrl + appendParam("network", network);
            }
            if (!TextUtils.isEmpty(server)) {
                strUrl = strUrl + appendParam("server", server);
            }
            if (!TextUtils.isEmpty(security)) {
                // This check runs after some pairs are already appended and queryStarted is set,
                // but the partial URL is discarded on return, and every query-building method
                // resets the flag before use.
                if (TextUtils.isEmpty(sessionId)) {
                    return new ErrorInfo(1, "parameter session id can not be null or empty.");
                }
                strUrl = strUrl + appendParam("security", security);
            }
            new NetworkConfigFetcher(appContext).startRequest(strUrl, reqId, sessionId);
            return new ErrorInfo(0, "");
        }
    }

    /**
     * Posts mode "unlock" to the term-function device path. The local and account ids go under
     * "occupier_info" rather than "connector_id", despite the local variable's name. function_type
     * is included only when it is 1, 2 or 4; any other value omits it.
     */
    public synchronized ErrorInfo unlockDevice(int reqId, String sessionId, int function_type, String localId, String accountId) {
        String strUrl = null;
        if(TextUtils.isEmpty(sessionId)){
            return new ErrorInfo(1, "parameter session id can not be null or empty.");
        }else if(TextUtils.isEmpty(localId)){
            return new ErrorInfo(1, "parameter local id can not be null or empty.");
        }else{
            JSONObject json = new JSONObject();
            try {
                json.put("mode", "unlock");
                JSONObject parameters = new JSONObject();
                JSONObject connectorId = new JSONObject();
                connectorId.put("local_id", (Object) localId);
                if (!TextUtils.isEmpty(accountId)) {
                    connectorId.put("account_id", (Object) accountId);
                }
                if (function_type == 1 || function_type ==  2 || function_type == 4) {
                    connectorId.put("function_type", function_type);
                }
                parameters.put("occupier_info", (Object) connectorId);
                json.put("parameters", (Object) parameters);
                strUrl = baseUrl + "/api/v2/term-function/device/";
                new PostOccupiedUnlockTask(appContext).start(strUrl, reqId, json, sessionId);
                return new ErrorInfo(0, "");
            }catch(JSONException e){
                e.printStackTrace();
                return new ErrorInfo(1, "JSONException." + e.getMessage());
            }
        }
    }

    /**
     * Posts mode "lock" to /api/v2/init-function/device/, the same path keepAlive uses with mode
     * "keep_alive". Besides occupier_info, built as in unlockDevice, it sends the phone's current
     * time as system_time.
     */
    public synchronized ErrorInfo lockDevice(int reqId, String sessionId, int function_type, String localId, String accountId) {
        String strUrl = null;
        if(TextUtils.isEmpty(sessionId)){
            return new ErrorInfo(1, "parameter session id can not be null or empty.");
        }else if (TextUtils.isEmpty(localId)){
            return new ErrorInfo(1,"parameter connectorInfo can not be null.");
        }else{
            JSONObject json = new JSONObject();
            try{
                json.put("mode", "lock");
                JSONObject parameters = new JSONObject();
                JSONObject occupierInfo = new JSONObject();
                occupierInfo.put("local_id", localId);
                if (!TextUtils.isEmpty(accountId)) {
                    occupierInfo.put("account_id", accountId);
                }
                if(function_type == 1 || function_type == 2 || function_type == 4 ){
                    occupierInfo.put("function_type", function_type);
                }

                // A new formatter is built on every call, as SimpleDateFormat instances are not
                // thread-safe. Locale.US keeps the digits ASCII, and the time uses the default
                // time zone with its offset appended.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
                String date = simpleDateFormat.format(new Date());
                parameters.put("system_time",date);
                parameters.put("occupier_info", occupierInfo);
                json.put("parameters", parameters);
                strUrl = baseUrl + "/api/v2/init-function/device/";
                // Dispatched with execute rather than start.
                new RequestTask(appContext).execute(strUrl, reqId, json, sessionId);
                return new ErrorInfo(0, "");
            }catch (JSONException e){
                e.printStackTrace();
                return new ErrorInfo(1, "JSONException." + e.getMessage());
            }
        }
    }

    /**
     * Sends a profile change as a hand-built multipart body. display_function must be 0 or 1, and
     * if it is 1, prof_kind must be 1 or 2. prof_kind 1 needs prof_id, and prof_kind 2 needs a
     * non-null stream. With display_function 0 any prof_kind passes the first checks. prof_id is
     * sent whenever non-empty.
     */
    public synchronized ErrorInfo changeProfile(int reqId, String sessionId, String localId, String accountId,
                                                int display_function, int prof_kind, String prof_id, InputStream is, String file_name) {
        if (TextUtils.isEmpty(sessionId)) {
            return new ErrorInfo(1, "parameter session id can not be null or empty.");
        } else if (TextUtils.isEmpty(localId)) {
            return new ErrorInfo(1, "parameter local id can not be null or empty.");
        } else if (!(display_function == 0 || display_function == 1)) {
            return new ErrorInfo(1, "parameter displayFunction can not be 0 or 1.");
        } else if (display_function == 1 && !(prof_kind == 1 || prof_kind == 2)) {
            return new ErrorInfo(1, "parameter profKind can not be 1 or 2.");
        } else if (prof_kind == 1 && TextUtils.isEmpty(prof_id)) {
            return new ErrorInfo(1, "parameter profId can not be null or empty.");
        } else if (prof_kind != 2 || is != null) {
            String boundary = "boundary";
            byte[] imageData = null;
            // Any exception while reading is printed and imageData stays null. The request then
            // goes out with an empty binary part and still returns code 0.
            if (is != null) {
                try {

                    imageData = readStream(is);

                } catch (Exception e) {
                    e. printStackTrace();
                }
            }
            // The body starts with two newlines before the first delimiter "--boundary". Part
            // headers use bare "\n" line ends; only the footer begins with "\r\n".
            String str = new StringBuilder(String.valueOf("\n\n--" + boundary + "\n")).append("Content-Disposition: form-data; name=\"json_data\"\n").toString() + "Content-Type: application/json; charset=UTF-8\n\n";
            try {
                JSONObject json = new JSONObject();
                json.put("mode", "change");
                JSONObject parameters = new JSONObject();
                JSONObject connectorId = new JSONObject();
                connectorId.put("local_id", (Object) localId);
                if (!TextUtils.isEmpty(accountId)) {
                    connectorId.put("account_id", (Object) accountId);
                }
                parameters.put("connector_id", (Object) connectorId);
                parameters.put("display_function", display_function);
                parameters.put("prof_kind", prof_kind);
                if (!TextUtils.isEmpty(prof_id)) {
                    parameters.put("prof_id", (Object) prof_id);
                }
                json.put("parameters", (Object) parameters);
                str = str + json.toString() + " \n";
                str = str + "--" + boundary + "\n";
                // file_name is placed inside the quoted filename attribute verbatim.
                str = (str + "Content-Disposition: form-data; name=\"binary_data\";filename=\"" + file_name + "\"\n") + "Content-Type:application/octet-stream\n\n";
                byte[] buffer;
                try {

                    // UTF-8 is a charset every Java platform must support, so the catch below is
                    // not reached in practice.
                    byte[] headBuffer = str.getBytes("utf-8");
                    byte[] footBuffer = "\r\n--boundary--\n".getBytes("utf-8");
                    if (imageData != null && imageData.length != 0) {
                        // The body is head, then image bytes, then the 15-byte footer
                        // "\r\n--boundary--\n". Example: a 300-byte head and 1000-byte image give
                        // a 1315-byte buffer with the image at offsets 300–1299 and the footer
                        // from 1300. With no image data, the footer follows the head directly.
                        buffer = new byte[((headBuffer.length + imageData.length) + footBuffer.length)];
                        System.arraycopy(headBuffer, 0, buffer, 0, headBuffer.length);
                        System.arraycopy(imageData, 0, buffer, headBuffer.length, imageData.length);
                        System.arraycopy(footBuffer, 0, buffer, headBuffer.length + imageData.length, footBuffer.length);
                    } else {
                        buffer = new byte[(headBuffer.length + footBuffer.length)];
                        System.arraycopy(headBuffer, 0, buffer, 0, headBuffer.length);
                        System.arraycopy(footBuffer, 0, buffer, headBuffer.length, footBuffer.length);
                    }
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                    return new ErrorInfo(1, "parameter inputStream can not be null or empty.");
                }
                // The boundary string is passed along with the body, so it must match the literal
                // "boundary" used in the delimiters above.
                new ProfilesChangeRequest(appContext).startAsync(new StringBuilder(String.valueOf(baseUrl)).append("/api/v2/profiles/").toString(), reqId, buffer, sessionId, boundary);
                return new ErrorInfo(0, "");
            } catch (JSONException e) {
                e.printStackTrace();
                return new ErrorInfo(1, "JSONException." + e.getMessage());
            }
        } else {
            return new ErrorInfo(1, "parameter inputStream can not be null or empty.");
        }
    }

    /**
     * Opens a session, so it needs no sessionId. accessMode must be 0 or 1, and timeoutMinute must
     * be 1 to 480. localId is not checked here. scan_method is sent only for 1 or 2. password is
     * sent only with accessMode 0, and scanner_code only with scan_method 2. Example: accessMode 1
     * with password "p" drops the password.
     */
    public synchronized ErrorInfo createSession(int reqId, String localId, String accountId, int timeoutMinute, int accessMode, int scan_method, String password, String scanner_code) {
        String strUrl = null;
        if (accessMode == 0 || accessMode == 1) {
            if (timeoutMinute <= 0 || timeoutMinute > 480) {
                return new ErrorInfo(1, "parameters timeoutMinute is invalid.");
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("mode", "create");
                    JSONObject parameters = new JSONObject();
                    JSONObject connector_id = new JSONObject();
                    connector_id.put("local_id", (Object) localId);
                    if (!TextUtils.isEmpty(accountId)) {
                        connector_id.put("account_id", (Object) accountId);
                    }
                    parameters.put("connector_id", (Object) connector_id);
                    parameters.put("timeout_minute", timeoutMinute);
                    parameters.put("access_mode", accessMode);
                    // Two separate ifs give the same result as one test for 1 or 2; any other
                    // value, including 0, leaves scan_method out.
                    if (scan_method == 1) {
                        parameters.put("scan_method", scan_method);
                    }
                    if (scan_method == 2) {
                        parameters.put("scan_method", scan_method);
                    }
                    if (accessMode == 0 && !TextUtils.isEmpty(password)) {
                        parameters.put("password", (Object) password);
                    }
                    if (scan_method == 2 && !TextUtils.isEmpty(scanner_code)) {
                        parameters.put("scanner_code", (Object) scanner_code);
                    }
                    json.put("parameters", (Object) parameters);
                    strUrl = baseUrl + "/api/v2/session/";
                    new SessionCreateRequest(appContext).start(strUrl, reqId, json);
                    return new ErrorInfo(0, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return new ErrorInfo(1, "JSONException." + e.getMessage());
                }
            }
        } else {
            return new ErrorInfo(1, "parameters accessMode is invalid.");
        }
    }

    /**
     * The body carries only {"mode":"delete"}; the session to delete is identified solely by the
     * sessionId handed to the helper.
     */
    public synchronized ErrorInfo deleteSession(int reqId, String sessionId) {
        String strUrl = null;
        if (TextUtils.isEmpty(sessionId)) {
            return new ErrorInfo(1, "parameter session id can not be null or empty.");
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("mode", "delete");
                strUrl = baseUrl + "/api/v2/session/";
                new DeleteSessionTask(appContext).start(strUrl, reqId, json, sessionId);
                return new ErrorInfo(0, "");
            } catch (JSONException e) {
                e.printStackTrace();
                return new ErrorInfo(1, "JSONException." + e.getMessage());
            }
        }
    }

    /**
     * Posts mode "end" with only the connector id to the shared scan-control path.
     */
    public synchronized ErrorInfo endSession(int reqId, String sessionId, String localId, String accountId) {
        String strUrl = null;
        if (TextUtils.isEmpty(sessionId)) {
            return new ErrorInfo(1, "parameter session id can not be null or empty.");
        } else if (TextUtils.isEmpty(localId)) {
            return new ErrorInfo(1, "parameter local id can not be null or empty.");
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("mode", "end");
                JSONObject parameters = new JSONObject();
                JSONObject connectorId = new JSONObject();
                connectorId.put("local_id", (Object) localId);
                if (!TextUtils.isEmpty(accountId)) {
                    connectorId.put("account_id", (Object) accountId);
                }
                parameters.put("connector_id", (Object) connectorId);
                json.put("parameters", (Object) parameters);
                strUrl = baseUrl + "/api/v2/scan-control/";
                new EndCapturingTask(appContext).start(strUrl, reqId, json, sessionId);
                return new ErrorInfo(0, "");
            } catch (JSONException e) {
                e.printStackTrace();
                return new ErrorInfo(1, "JSONException." + e.getMessage());
            }
        }
    }

    /**
     * Posts mode "notify". error_code is always sent, whatever its value. scan_counter is sent
     * only when it is 0 or more, so passing -1 omits it.
     */
    public synchronized ErrorInfo notifySession(int reqId, String sessionId, String localId, String accountId, int error_code, int scan_counter) {
        String strUrl = null;
        if (TextUtils.isEmpty(sessionId)) {
            return new ErrorInfo(1, "parameter session id can not be null or empty.");
        } else if (TextUtils.isEmpty(localId)) {
            return new ErrorInfo(1, "parameter local id can not be null or empty.");
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("mode", "notify");
                JSONObject parameters = new JSONObject();
                JSONObject connectorId = new JSONObject();
                connectorId.put("local_id", (Object) localId);
                if (!TextUtils.isEmpty(accountId)) {
                    connectorId.put("account_id", (Object) accountId);
                }
                parameters.put("connector_id", (Object) connectorId);
                JSONObject notifyData = new JSONObject();
                notifyData.put("error_code", error_code);
                if (scan_counter >= 0) {
                    notifyData.put("scan_counter", scan_counter);
                }
                parameters.put("notify_data", (Object) notifyData);
                json.put("parameters", (Object) parameters);
                strUrl = baseUrl + "/api/v2/scan-control/";
                new PostNotifyCapturingTask(appContext).start(strUrl, reqId, json, sessionId);
                return new ErrorInfo(0, "");
            } catch (JSONException e) {
                e.printStackTrace();
                return new ErrorInfo(1, "JSONException." + e.getMessage());
            }
        }
    }

    /**
     * Posts mode "begin". scanType must be 0 to 3 and is sent as control_function.scan_mode, while
     * application_type is sent unchecked beside it. prof_id, when non-empty, goes under
     * other_info.
     */
    public synchronized ErrorInfo beginScan(int reqId, String sessionId, String localId, String accountId, String extra_utility_parameter1,
                                            String extra_utility_parameter2, String extra_utility_parameter3, int scanType, int application_type, String prof_id) {
        String strUrl = null;
        if (TextUtils.isEmpty(sessionId)) {
            return new ErrorInfo(1, "parameter session id can not be null or empty.");
        } else if (TextUtils.isEmpty(localId)) {
            return new ErrorInfo(1, "parameter local id can not be null or empty.");
        } else if (scanType < 0 || scanType > 3) {
            return new ErrorInfo(1, "parameter scan_mode cannot be less than 0 or greater than 3.");
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("mode", "begin");
                JSONObject parameters = new JSONObject();
                JSONObject connectorId = new JSONObject();
                connectorId.put("local_id", (Object) localId);
                if (!TextUtils.isEmpty(accountId)) {
                    connectorId.put("account_id", (Object) accountId);
                }
                parameters.put("connector_id", (Object) connectorId);
                JSONObject object = new JSONObject();
                object.put("scan_mode", scanType);
                object.put("application_type", application_type);
                parameters.put("control_function", object);
                if (!TextUtils.isEmpty(prof_id)) {
                    JSONObject object2 = new JSONObject();
                    object2.put("prof_id", (Object) prof_id);
                    parameters.put("other_info", object2);
                }
                json.put("parameters", (Object) parameters);
                strUrl = baseUrl + "/api/v2/scan-control/";
                // Dispatched with startAsync, like cancelSession and changeProfile.
                new BeginCapturingRequest(appContext).startAsync(strUrl, reqId, json, sessionId);
                return new ErrorInfo(0, "");
            } catch (JSONException e) {
                e.printStackTrace();
                return new ErrorInfo(1, "JSONException." + e.getMessage());
            }
        }
    }

    /**
     * Requires sessionId, localId and target. The body is connector_id plus target as a string,
     * posted to the same init-function device path as lockDevice.
     */
    public synchronized ErrorInfo keepAlive(int reqId, String sessionId, String localId, String accountId, String target) {
        if (TextUtils.isEmpty(sessionId)) {
            return new ErrorInfo(1, "parameter session id can not be null or empty.");
        } else if (TextUtils.isEmpty(localId)) {
            return new ErrorInfo(1, "parameter localId can not be null.");
        } else if (TextUtils.isEmpty(target)) {
            return new ErrorInfo(1, "parameter target can not be null.");
        } else {
            String strUrl = null;
            JSONObject json = new JSONObject();
            try {
                json.put("mode", "keep_alive");
                JSONObject parameters = new JSONObject();
                JSONObject connectorId = new JSONObject();
                connectorId.put("local_id", (Object) localId);
                if (!TextUtils.isEmpty(accountId)) {
                    connectorId.put("account_id", (Object) accountId);
                }
                parameters.put("connector_id", (Object) connectorId);
                parameters.put("target", (Object) target);
                json.put("parameters", (Object) parameters);
                strUrl = baseUrl + "/api/v2/init-function/device/";
                new KeepAliveRequest(appContext).start(strUrl, reqId, json, sessionId);
                return new ErrorInfo(0, "");
            } catch (JSONException e) {
                e.printStackTrace();
                return new ErrorInfo(1, "JSONException." + e.getMessage());
            }
        }
    }
}
