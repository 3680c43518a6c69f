/*
 * Runs one configuration request on a worker thread and reports the reply as a local broadcast on
 * the main thread. startRequest stores the URL, receive type and body in fields and submits a
 * FetchTask to a new single-thread executor. The task calls fetchConfig, which wraps the HTTP call
 * between requestWifiNetwork and releaseWifiNetwork, and then posts the response to
 * sendResultBroadcast. A 200 reply is parsed into a RequestContext and sent with the success
 * action, while other status codes and JSON errors go out as ErrorInfo with the failure action.
 * The static fetching flag makes an overlapping request return null and broadcast nothing.
 */
package app.aldenix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches network configuration via HTTP and broadcasts the result.
 */
class NetworkConfigFetcher {
    /**
     * Static, so one flag is shared by every instance in the process. Once fetchConfig sets it,
     * any fetcher's fetchConfig returns null until sendResultBroadcast clears it after handling a
     * non-null response.
     */
    private static boolean fetching = false;
    /**
     * Also static, so each new NetworkConfigFetcher replaces the context for all instances. That
     * context is used both for the Wi-Fi network request in fetchConfig and for getting the
     * LocalBroadcastManager in sendResultBroadcast.
     */
    private static Context context;

    /**
     * startRequest overwrites all three of these before it submits the task, so the worker thread
     * reads the values passed to that call.
     */
    private String requestUrl = "";
    /**
     * Never interpreted here. It is copied into every broadcast this class sends, under the
     * receive.type extra, which lets receivers tell one request's result from another's.
     */
    private int receiveType = 0;
    private String requestBody = "";

    /**
     * Inner task that performs HTTP request and dispatches the result
     * via a Handler on the main thread.
     */
    private class FetchTask implements Runnable {
        /**
         * Created when FetchTask is constructed, which happens on the thread that calls
         * startRequest. Binding it to the main looper, not to the current thread, is what lets run
         * hand the response back to the main thread from the executor's worker thread.
         */
        Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Written on the worker thread and read by the posted runnable on the main thread. It is
         * null when another request already had the fetching flag set.
         */
        private ApiHttpClient.ApiResponse result;

        @Override
        public void run() {
            // A blocking call that waits for the Wi-Fi network and the HTTP round trip, so it runs
            // here on the executor thread and not on the main thread.
            result = fetchConfig();
            // Parsing, broadcasting and clearing the fetching flag all happen inside this posted
            // runnable. The flag therefore stays set until the main looper has run it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendResultBroadcast(result);
                }
            });
        }
    }

    /**
     * Stores the context in the static field, so the most recently constructed fetcher decides the
     * context for all of them.
     */
    NetworkConfigFetcher(Context c) {
        context = c;
    }

    /**
     * Performs the HTTP request on the worker thread.
     * @return the API response, or null if already fetching
     */
    protected ApiHttpClient.ApiResponse fetchConfig() {
        // Stays null when the flag is already set, and sendResultBroadcast treats null as nothing
        // to report.
        ApiHttpClient.ApiResponse response = null;

        if (!fetching) {
            // Set before any network work so that a later call sees the request as busy. It is not
            // cleared in this method: sendResultBroadcast clears it, which keeps the flag raised
            // through parsing on the main thread.
            fetching = true;
            ApiHttpClient httpClient = ApiHttpClient.getInstance();
            // requestWifiNetwork and releaseWifiNetwork bracket the single getWithSession call on
            // the same singleton client. The release line is reached only when getWithSession
            // returns rather than throws.
            httpClient.requestWifiNetwork(context);
            // Sends the stored URL and body with the context. The response carries the status code
            // that sendResultBroadcast switches on.
            response = httpClient.getWithSession(context, this.requestUrl, requestBody);
            httpClient.releaseWifiNetwork();
        }
        return response;
    }

    /**
     * Parses the HTTP response and sends a broadcast on the main thread.
     */
    protected void sendResultBroadcast(ApiHttpClient.ApiResponse response) {
        // A null response, which fetchConfig returns when the flag was already set, produces no
        // broadcast and leaves fetching as the in-flight request set it.
        if (response != null) {
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);

            // The status code picks the broadcast. 200 parses the body; 400, 401, 500, 900 and 901
            // each build their own ErrorInfo; any other code goes to default. The intent variable
            // declared in the 400 case is in scope for the whole switch block and is reassigned by
            // the later cases, so moving or removing that declaration breaks them.
            switch (response.getStatusCode()) {
                case 200:
                    try {
                        String responsebody = response.getBody();
                        // A body that is not a JSON object throws JSONException here. The catch
                        // below turns that into the json error failure broadcast, and nothing
                        // further in this case runs.
                        JSONObject rootJson = new JSONObject(responsebody);

                        // The four section results start null and stay null when the matching
                        // top-level key is missing. For example, a reply of {"system":{}} yields a
                        // RequestContext with only the system part set, and ds, downloadConf and
                        // ItemList all null.
                        SystemConfig is = null;
                        DeviceStatus ds = null;
                        ScanJobInfo downloadConf = null;
                        ItemList ItemList = null;

                        JSONObject systemObject = rootJson.optJSONObject("system");
                        if (systemObject != null) {
                            JSONObject base_conf = systemObject.optJSONObject("base_conf");
                            // These zeros apply only when base_conf is absent. When base_conf is
                            // present, each key missing from it becomes -1 instead, so 0 means no
                            // base_conf and -1 means base_conf without that key. For example,
                            // base_conf {"nw_usage_mode":2} gives nw_usage_mode 2 and -1 for the
                            // other six.
                            int nw_usage_mode = 0;
                            int bt_usage_mode = 0;
                            int wifi_mode_device = 0;
                            int wifi_mode_current = 0;
                            int frequency_mode = 0;
                            int roaming_mode = 0;
                            int cifs_mode = 0;

                            if (base_conf != null) {
                                nw_usage_mode = base_conf.optInt("nw_usage_mode", -1);
                                bt_usage_mode = base_conf.optInt("bt_usage_mode", -1);
                                wifi_mode_device = base_conf.optInt("wifi_mode_device", -1);
                                wifi_mode_current = base_conf.optInt("wifi_mode_current", -1);
                                frequency_mode = base_conf.optInt("frequency_mode", -1);
                                roaming_mode = base_conf.optInt("roaming_mode", -1);
                                cifs_mode = base_conf.optInt("cifs_mode", -1);
                            }

                            // mode stays an empty string both when internal_proc is absent and
                            // when it has no mode key.
                            JSONObject internal_proc = systemObject.optJSONObject("internal_proc");
                            String mode = "";
                            if (internal_proc != null) {
                                mode = internal_proc.optString("mode", "");
                            }

                            // The seven modes are passed in the order they were read. is becomes a
                            // SystemConfig whenever system exists, even when both base_conf and
                            // internal_proc are missing.
                            SystemConfig.BaseConfig base = new SystemConfig.BaseConfig(
                                    nw_usage_mode,
                                    bt_usage_mode,
                                    wifi_mode_device,
                                    wifi_mode_current,
                                    frequency_mode,
                                    roaming_mode,
                                    cifs_mode);
                            is = new SystemConfig(base, mode);
                        }

                        // Both start null. They stay null unless the network object contains a
                        // wlan object (for js) or a bluetooth object (for identifier).
                        JobRequest js = null;
                        Identifier identifier = null;

                        // ds is built whenever network exists. If network contains none of wlan,
                        // eth or bluetooth, all three DeviceStatus parts are null.
                        JSONObject networkObject = rootJson.optJSONObject("network");
                        if (networkObject != null) {
                            JSONObject wlanObject = networkObject.optJSONObject("wlan");
                            if (wlanObject != null) {
                                JSONObject interfaceObject = wlanObject.optJSONObject("interface");
                                // Stays null when wlan has no interface object, and is then passed
                                // to JobRequest as null.
                                JobInfo2 interfaceInfo = null;

                                if (interfaceObject != null) {
                                    // Fresh lists are made for this interface, so its IPv6 entries
                                    // never mix with those parsed later for eth. An absent or
                                    // empty array leaves the lists empty rather than null.
                                    List<ErrorCodeInfo> ipv6InfoList = new ArrayList();
                                    List<ValueRecord> ipv6RouterInfoList = new ArrayList();

                                    String mac_addr = interfaceObject.optString("mac_addr", "");
                                    int ipv4_setting_mode = interfaceObject.optInt("ipv4_setting_mode", 0);
                                    String ipv4_addr = interfaceObject.optString("ipv4_addr", "");
                                    String ipv4_subnetmask = interfaceObject.optString("ipv4_subnetmask", "");
                                    String ipv4_gateway = interfaceObject.optString("ipv4_gateway", "");
                                    int ipv6_setting_mode = interfaceObject.optInt("ipv6_setting_mode", 0);
                                    int ipv6_ra = interfaceObject.optInt("ipv6_ra", 0);

                                    JSONArray ipv6Addresses = interfaceObject.optJSONArray("ipv6_addr");
                                    if (ipv6Addresses != null && ipv6Addresses.length() > 0) {
                                        for (int i = 0; i < ipv6Addresses.length(); i++) {
                                            // getJSONObject throws JSONException for any element
                                            // that is not an object. That aborts the whole parse
                                            // and sends the json error failure instead of a
                                            // partial result. optInt and optString without
                                            // defaults give 0 and an empty string for missing
                                            // keys.
                                            JSONObject item = ipv6Addresses.getJSONObject(i);
                                            int type = item.optInt("type");
                                            String prefix = item.optString("prefix");
                                            String address = item.optString("addr");
                                            ipv6InfoList.add(new ErrorCodeInfo(type, prefix, address));
                                        }
                                    }

                                    JSONArray ipv6RouterAddresses = interfaceObject.optJSONArray("ipv6_gateway");
                                    if (ipv6RouterAddresses != null && ipv6RouterAddresses.length() > 0) {
                                        for (int i = 0; i < ipv6RouterAddresses.length(); i++) {
                                            JSONObject item = ipv6RouterAddresses.getJSONObject(i);
                                            int metrix = item.optInt("metrix");
                                            int type = item.optInt("type");
                                            String address = item.optString("addr");
                                            ipv6RouterInfoList.add(new ValueRecord(metrix, type, address));
                                        }
                                    }

                                    // These radio fields are read only for wlan. The eth branch
                                    // passes blanks in the same JobInfo2 positions.
                                    String wifi_mode = interfaceObject.optString("mode", "");
                                    String frequency = interfaceObject.optString("frequency", "");
                                    int channel = interfaceObject.optInt("channel", 0);
                                    String standard = interfaceObject.optString("standard", "");
                                    String bit_rate = interfaceObject.optString("bit_rate", "");
                                    int output_power = interfaceObject.optInt("output_power", 0);
                                    int power_management = interfaceObject.optInt("power_management", 0);
                                    String connection_quality = interfaceObject.optString("connection_quality", "");
                                    int noise_level = interfaceObject.optInt("noise_level", 0);

                                    // The first nine arguments match what the eth branch passes
                                    // from its own interface object, so both interfaces share this
                                    // constructor's argument order.
                                    interfaceInfo = new JobInfo2(
                                            mac_addr,
                                            ipv4_setting_mode,
                                            ipv4_addr,
                                            ipv4_subnetmask,
                                            ipv4_gateway,
                                            ipv6_setting_mode,
                                            ipv6_ra,
                                            ipv6InfoList,
                                            ipv6RouterInfoList,
                                            wifi_mode,
                                            frequency,
                                            channel,
                                            standard,
                                            bit_rate,
                                            output_power,
                                            power_management,
                                            connection_quality,
                                            noise_level);
                                }

                                // Starts empty, so JobRequest receives an empty list, not null,
                                // when there is no profile array.
                                ArrayList<WlanProfile> profileList = new ArrayList();
                                JSONArray profileArray = wlanObject.optJSONArray("profile");
                                if (profileArray != null && profileArray.length() > 0) {
                                    for (int i = 0; i < profileArray.length(); i++) {
                                        JSONObject item = profileArray.getJSONObject(i);

                                        String ssid = item.optString("ssid", "");
                                        String auth = item.optString("auth", "");
                                        String cipher = item.optString("cipher", "");

                                        JSONObject eepObject = item.optJSONObject("eep");
                                        // These stay null when eep is absent but become an empty
                                        // string when eep exists without the key. The same holds
                                        // for security_key and personal below, so null marks a
                                        // missing object and an empty string marks a missing key.
                                        String eap_mode = null;
                                        String phase2auth = null;
                                        if (eepObject != null) {
                                            eap_mode = eepObject.optString("eap_mode", "");
                                            phase2auth = eepObject.optString("phase2auth", "");
                                        }

                                        JSONObject personalObject = item.optJSONObject("personal");
                                        String security_key = null;
                                        if (personalObject != null) {
                                            security_key = personalObject.optString("security_key", "");
                                        }

                                        JSONObject enterpriseObject = item.optJSONObject("enterprise");
                                        // Null unless an enterprise object is present. Inside that
                                        // object, each of the five strings defaults to an empty
                                        // string on its own.
                                        WlanProfile.EnterpriseSettings enterprise = null;
                                        if (enterpriseObject != null) {
                                            String user_id = enterpriseObject.optString("user_id", "");
                                            String password = enterpriseObject.optString("password", "");
                                            String certificate_validation = enterpriseObject.optString("certificate_validation", "");
                                            String client_certificate = enterpriseObject.optString("client_certificate", "");
                                            String anonymous_id = enterpriseObject.optString("anonymous_id", "");
                                            enterprise = new WlanProfile.EnterpriseSettings(
                                                    user_id,
                                                    password,
                                                    certificate_validation,
                                                    client_certificate,
                                                    anonymous_id);
                                        }

                                        // Adds one WlanProfile per array element, in array order.
                                        // A profile with none of eep, personal or enterprise gets
                                        // null for eap_mode, phase2auth, security_key and
                                        // enterprise.
                                        profileList.add(new WlanProfile(
                                                ssid,
                                                auth,
                                                cipher,
                                                eap_mode,
                                                phase2auth,
                                                security_key,
                                                enterprise));
                                    }
                                }

                                // profile_ap_mode, dns and status are each optional. A missing
                                // object passes null to JobRequest in its position, and missing
                                // keys inside a present object default to 0 or an empty string.
                                JSONObject apProfileObject = wlanObject.optJSONObject("profile_ap_mode");
                                ApProfile apProfile = null;
                                if (apProfileObject != null) {
                                    String ap_ssid = apProfileObject.optString("ssid", "");
                                    String ap_auth = apProfileObject.optString("auth", "");
                                    String ap_cipher = apProfileObject.optString("cipher", "");
                                    String ap_security_key = apProfileObject.optString("security_key", "");
                                    int ap_security_key_display = apProfileObject.optInt("security_key_display", 0);
                                    String ap_wps_status = apProfileObject.optString("wps_status", "");
                                    int ap_channel = apProfileObject.optInt("channel", 0);
                                    int ap_hidden_ssid = apProfileObject.optInt("hidden_ssid", 0);
                                    int ap_dhcp_mode = apProfileObject.optInt("dhcp_mode", 0);
                                    String ap_lease_ip_start = apProfileObject.optString("lease_ip_start", "");
                                    String ap_lease_ip_end = apProfileObject.optString("lease_ip_end", "");
                                    int ap_lease_ip_term = apProfileObject.optInt("lease_ip_term", 0);

                                    apProfile = new ApProfile(
                                            ap_ssid,
                                            ap_auth,
                                            ap_cipher,
                                            ap_security_key,
                                            ap_security_key_display,
                                            ap_wps_status,
                                            ap_channel,
                                            ap_hidden_ssid,
                                            ap_dhcp_mode,
                                            ap_lease_ip_start,
                                            ap_lease_ip_end,
                                            ap_lease_ip_term);
                                }

                                DeviceInfo dnsInfoItem = null;
                                JSONObject dnsObject = wlanObject.optJSONObject("dns");
                                if (dnsObject != null) {
                                    int dns_ipv4_mode = dnsObject.optInt("ipv4_mode", 0);
                                    String dns_ipv4_primary_host = dnsObject.optString("ipv4_primary_host", "");
                                    String dns_ipv4_secondary_host = dnsObject.optString("ipv4_secondary_host", "");
                                    String dns_ipv4_tertiary_host = dnsObject.optString("ipv4_tertiary_host", "");

                                    dnsInfoItem = new DeviceInfo(
                                            dns_ipv4_mode,
                                            dns_ipv4_primary_host,
                                            dns_ipv4_secondary_host,
                                            dns_ipv4_tertiary_host);
                                }

                                // A status object without the profile counters reports 0 applied
                                // and 0 total, the same values an explicit zero would give.
                                CaptureStatus capStatus = null;
                                JSONObject statusObject = wlanObject.optJSONObject("status");
                                if (statusObject != null) {
                                    int cap_wireless_signal_strength = statusObject.optInt("wireless_signal_strength", 0);
                                    int cap_wireless_signal_strength_level = statusObject.optInt("wireless_signal_strength_level", 0);
                                    String cap_ap_connection_status = statusObject.optString("ap_connection_status", "");

                                    String cap_mac_addr = statusObject.optString("mac_addr", "");
                                    int cap_applied_profile_number = statusObject.optInt("applied_profile_number", 0);
                                    int cap_total_profile_num = statusObject.optInt("total_profile_num", 0);

                                    capStatus = new CaptureStatus(
                                            cap_wireless_signal_strength,
                                            cap_wireless_signal_strength_level,
                                            cap_ap_connection_status,
                                            cap_mac_addr,
                                            cap_applied_profile_number,
                                            cap_total_profile_num);
                                }

                                // Built whenever wlan is present, whichever of its sub-objects
                                // existed.
                                js = new JobRequest(
                                        interfaceInfo,
                                        profileList,
                                        apProfile,
                                        dnsInfoItem,
                                        capStatus);
                            }

                            // configHolder stays null when there is no eth object. It is used only
                            // by DeviceStatus below.
                            JSONObject ethObject = networkObject.optJSONObject("eth");
                            ConfigHolder configHolder = null;
                            if (ethObject != null) {
                                JSONObject ethInterfaceObject = ethObject.optJSONObject("interface");
                                JobInfo2 ethInterfaceInfo = null;

                                if (ethInterfaceObject != null) {
                                    List<ErrorCodeInfo> ipv6InfoList = new ArrayList();
                                    List<ValueRecord> ipv6RouterInfoList = new ArrayList();

                                    String mac_addr = ethInterfaceObject.optString("mac_addr", "");
                                    int ipv4_setting_mode = ethInterfaceObject.optInt("ipv4_setting_mode", 0);
                                    String ipv4_addr = ethInterfaceObject.optString("ipv4_addr", "");
                                    String ipv4_subnetmask = ethInterfaceObject.optString("ipv4_subnetmask", "");
                                    String ipv4_gateway = ethInterfaceObject.optString("ipv4_gateway", "");
                                    int ipv6_setting_mode = ethInterfaceObject.optInt("ipv6_setting_mode", 0);
                                    int ipv6_ra = ethInterfaceObject.optInt("ipv6_ra", 0);

                                    JSONArray ipv6Addresses = ethInterfaceObject.optJSONArray("ipv6_addr");
                                    if (ipv6Addresses != null && ipv6Addresses.length() > 0) {
                                        for (int i = 0; i < ipv6Addresses.length(); i++) {
                                            JSONObject item = ipv6Addresses.getJSONObject(i);
                                            int type = item.optInt("type");
                                            String prefix = item.optString("prefix");
                                            String address = item.optString("addr");
                                            ipv6InfoList.add(new ErrorCodeInfo(type, prefix, address));
                                        }
                                    }

                                    JSONArray ipv6RouterAddresses = ethInterfaceObject.optJSONArray("ipv6_gateway");
                                    if (ipv6RouterAddresses != null && ipv6RouterAddresses.length() > 0) {
                                        for (int i = 0; i < ipv6RouterAddresses.length(); i++) {
                                            JSONObject item = ipv6RouterAddresses.getJSONObject(i);
                                            int metrix = item.optInt("metrix");
                                            int type = item.optInt("type");
                                            String address = item.optString("addr");
                                            ipv6RouterInfoList.add(new ValueRecord(metrix, type, address));
                                        }
                                    }

                                    // eth reuses JobInfo2 with the wireless fields fixed to an
                                    // empty string or 0, because the eth interface object is not
                                    // read for mode, frequency, channel, standard, bit rate,
                                    // output power, power management, connection quality or noise
                                    // level.
                                    ethInterfaceInfo = new JobInfo2(
                                            mac_addr,
                                            ipv4_setting_mode,
                                            ipv4_addr,
                                            ipv4_subnetmask,
                                            ipv4_gateway,
                                            ipv6_setting_mode,
                                            ipv6_ra,
                                            ipv6InfoList,
                                            ipv6RouterInfoList,
                                            "",
                                            "",
                                            0,
                                            "",
                                            "",
                                            0,
                                            0,
                                            "",
                                            0);
                                }

                                DeviceInfo ethDnsItem = null;
                                JSONObject ethDnsObject = ethObject.optJSONObject("dns");
                                if (ethDnsObject != null) {
                                    int dns_ipv4_mode = ethDnsObject.optInt("ipv4_mode", 0);
                                    String dns_ipv4_primary_host = ethDnsObject.optString("ipv4_primary_host", "");
                                    String dns_ipv4_secondary_host = ethDnsObject.optString("ipv4_secondary_host", "");
                                    String dns_ipv4_tertiary_host = ethDnsObject.optString("ipv4_tertiary_host", "");

                                    ethDnsItem = new DeviceInfo(
                                            dns_ipv4_mode,
                                            dns_ipv4_primary_host,
                                            dns_ipv4_secondary_host,
                                            dns_ipv4_tertiary_host);
                                }

                                // Created whenever eth exists. If both interface and dns are
                                // missing, it holds two nulls.
                                configHolder = new ConfigHolder(ethInterfaceInfo, ethDnsItem);
                            }

                            JSONObject bluetoothObject = networkObject.optJSONObject("bluetooth");
                            if (bluetoothObject != null) {
                                JSONObject bluetoothInterfaceObject = bluetoothObject.optJSONObject("interface");
                                String bluetoothAddress = null;
                                if (bluetoothInterfaceObject != null) {
                                    bluetoothAddress = bluetoothInterfaceObject.optString("mac_addr", "");
                                }

                                // When bluetooth has no interface object, the Identifier is still
                                // created but with a null address. An interface without mac_addr
                                // gives an empty string instead.
                                identifier = new Identifier(bluetoothAddress);
                            }

                            // Built after all three subsections so that the values parsed in them
                            // are passed together. Any of js, configHolder or identifier may be
                            // null.
                            ds = new DeviceStatus(js, configHolder, identifier);
                        }

                        // server follows the same pattern: downloadConf is non-null only when the
                        // server key exists.
                        JSONObject serverObject = rootJson.optJSONObject("server");
                        if (serverObject != null) {
                            JSONObject generalObject = serverObject.optJSONObject("general");
                            // secure_mode is 0 both when general is missing and when general lacks
                            // the key, so neither case can be told apart from an explicit 0.
                            int secure_mode = 0;
                            if (generalObject != null) {
                                secure_mode = generalObject.optInt("secure_mode", 0);
                            }

                            JSONObject proxyObject = serverObject.optJSONObject("proxy");
                            ConfigBundle.ConfigOptions configOptions = null;
                            ConfigBundle.ConfigSetting configSetting = null;
                            ConfigBundle.ConfigDetail configDetail = null;

                            // Each of http, ftp and smtp is optional on its own. A missing one
                            // leaves its slot in ConfigBundle null.
                            if (proxyObject != null) {
                                JSONObject httpObject = proxyObject.optJSONObject("http");
                                if (httpObject != null) {
                                    int http_mode = httpObject.optInt("mode", 0);
                                    String http_host = httpObject.optString("host", "");
                                    int http_port = httpObject.optInt("port", 0);
                                    int http_auth_mode = httpObject.optInt("auth_mode", 0);
                                    String http_user = httpObject.optString("user", "");
                                    String http_password = httpObject.optString("password", "");
                                    // ScannerApi.jsonArrayToStrings converts exception_url to a
                                    // String array. optJSONArray hands it null when the key is
                                    // missing or is not an array.
                                    String[] http_exception_url = ScannerApi.jsonArrayToStrings(httpObject.optJSONArray("exception_url"));

                                    configOptions = new ConfigBundle.ConfigOptions(
                                            http_mode,
                                            http_host,
                                            http_port,
                                            http_auth_mode,
                                            http_user,
                                            http_password,
                                            http_exception_url);
                                }

                                JSONObject ftpObject = proxyObject.optJSONObject("ftp");
                                if (ftpObject != null) {
                                    int ftp_mode = ftpObject.optInt("mode", 0);
                                    String ftp_host = ftpObject.optString("host", "");
                                    int ftp_port = ftpObject.optInt("port", 0);
                                    int ftp_auth_mode = ftpObject.optInt("auth_mode", 0);
                                    String ftp_user = ftpObject.optString("user", "");
                                    String ftp_password = ftpObject.optString("password", "");

                                    configSetting = new ConfigBundle.ConfigSetting(
                                            ftp_mode,
                                            ftp_host,
                                            ftp_port,
                                            ftp_auth_mode,
                                            ftp_user,
                                            ftp_password);
                                }

                                JSONObject smtpObject = proxyObject.optJSONObject("smtp");
                                if (smtpObject != null) {
                                    int smtp_mode = smtpObject.optInt("mode", 0);
                                    String smtp_host = smtpObject.optString("host", "");
                                    int smtp_port = smtpObject.optInt("port", 0);
                                    int smtp_auth_mode = smtpObject.optInt("auth_mode", 0);
                                    String smtp_user = smtpObject.optString("user", "");
                                    String smtp_password = smtpObject.optString("password", "");

                                    configDetail = new ConfigBundle.ConfigDetail(
                                            smtp_mode,
                                            smtp_host,
                                            smtp_port,
                                            smtp_auth_mode,
                                            smtp_user,
                                            smtp_password);
                                }
                            }

                            // Created whenever server exists, even without proxy. Receivers then
                            // get a non-null bundle whose three parts are null, rather than a null
                            // bundle.
                            ConfigBundle configBundle = new ConfigBundle(configOptions, configSetting, configDetail);

                            DetailedErrorInfo ntpInfo = null;
                            JSONObject ntpObject = serverObject.optJSONObject("ntp");
                            if (ntpObject != null) {
                                int ntp_mode = ntpObject.optInt("mode", 0);
                                String ntp_primary_host = ntpObject.optString("primary_host", "");
                                String ntp_secondary_host = ntpObject.optString("secondary_host", "");
                                String ntp_timezone = ntpObject.optString("timezone", "");
                                int ntp_summer_time = ntpObject.optInt("summer_time", 0);

                                ntpInfo = new DetailedErrorInfo(
                                        ntp_mode,
                                        ntp_primary_host,
                                        ntp_secondary_host,
                                        ntp_timezone,
                                        ntp_summer_time);
                            }

                            // ntp, nxm and sca are independent optional objects. Each missing one
                            // leaves its argument to ScanJobInfo null, and missing keys inside a
                            // present one default to 0 or an empty string.
                            ScanJobInfo.SourceInfo nxmInfo = null;
                            JSONObject nxmObject = serverObject.optJSONObject("nxm");
                            if (nxmObject != null) {
                                int nxm_mode = nxmObject.optInt("mode", 0);
                                String nxm_host = nxmObject.optString("host", "");
                                int nxm_port = nxmObject.optInt("port", 0);

                                nxmInfo = new ScanJobInfo.SourceInfo(
                                        nxm_mode,
                                        nxm_host,
                                        nxm_port);
                            }

                            ScanJobInfo.TargetInfo scaInfo = null;
                            JSONObject scaObject = serverObject.optJSONObject("sca");
                            if (scaObject != null) {
                                int sca_mode = scaObject.optInt("mode", 0);
                                String sca_host = scaObject.optString("host", "");
                                int sca_port = scaObject.optInt("port", 0);

                                scaInfo = new ScanJobInfo.TargetInfo(
                                        sca_mode,
                                        sca_host,
                                        sca_port);
                            }

                            downloadConf = new ScanJobInfo(
                                    secure_mode,
                                    configBundle,
                                    ntpInfo,
                                    nxmInfo,
                                    scaInfo);
                        }

                        // If security contains neither certificate nor ssh, the result is an
                        // ItemList with an empty certificate list and an empty algorithm.
                        JSONObject securityObject = rootJson.optJSONObject("security");
                        if (securityObject != null) {
                            ArrayList<CertificateInfo> certInfoList = new ArrayList();
                            JSONArray certArray = securityObject.optJSONArray("certificate");

                            if (certArray != null && certArray.length() > 0) {
                                for (int i = 0; i < certArray.length(); i++) {
                                    JSONObject item = certArray.getJSONObject(i);
                                    // Certificates are added in array order. type and version
                                    // default to 0, and the string fields default to an empty
                                    // string, when their keys are missing.
                                    if (item != null) {
                                        int type = item.optInt("type");
                                        int version = item.optInt("version");
                                        String serial_number = item.optString("serial_number", "");
                                        String signature_algorithm = item.optString("signature_algorithm", "");
                                        String issuer = item.optString("issuer", "");
                                        String issuer_cn = item.optString("issuer_cn", "");
                                        String not_before = item.optString("not_before", "");
                                        String not_after = item.optString("not_after", "");
                                        String subject = item.optString("subject", "");
                                        String subject_cn = item.optString("subject_cn", "");
                                        String publickey_algorithm = item.optString("publickey_algorithm", "");
                                        String filename = item.optString("filename", "");
                                        String status = item.optString("status", "");

                                        certInfoList.add(new CertificateInfo(
                                                type,
                                                version,
                                                serial_number,
                                                signature_algorithm,
                                                issuer,
                                                issuer_cn,
                                                not_before,
                                                not_after,
                                                subject,
                                                subject_cn,
                                                publickey_algorithm,
                                                filename,
                                                status));
                                    }
                                }
                            }

                            String algorithm = "";
                            JSONObject sshObject = securityObject.optJSONObject("ssh");
                            // The algorithm is read only when ssh and its public_key are both
                            // objects; otherwise it stays an empty string.
                            if (sshObject != null && sshObject.optJSONObject("public_key") != null) {
                                algorithm = sshObject.optJSONObject("public_key").optString("algorithm", "");
                            }

                            ItemList = new ItemList(certInfoList, algorithm);
                        }

                        // Any of the four parts may be null here, depending on which top-level
                        // keys the reply contained. Receivers read the result from the success
                        // data extra.
                        RequestContext configResponse = new RequestContext(is, ds, downloadConf, ItemList);
                        Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetNetworkConfigSuccess.msg");
                        intent.putExtra("com.velralio.pfu.aldenix.notify.GetNetworkConfigSuccess.data", configResponse);
                        // Every broadcast from this method carries receiveType under this same
                        // key, whether it reports success or failure.
                        intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                        broadcaster.sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorInfo errdata = new ErrorInfo(131073, "json error");
                        Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetNetworkConfigFailure.msg");
                        intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errdata);
                        intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                        broadcaster.sendBroadcast(intent);
                    }
                    break;
                case 400:
                    // A 400 reply ignores the response body and reports a fixed ErrorInfo message.
                    ErrorInfo errdata = new ErrorInfo(66560, "get network config bad request error");
                    Intent intent = new Intent("com.velralio.pfu.aldenix.notify.GetNetworkConfigFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errdata);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                case 401:
                    // 401 is the only case that builds its ErrorInfo from the response's error
                    // code and description. ErrorInfo.mapErrorCode turns the pair into the numeric
                    // id, and the description becomes the message.
                    String errcode = response.getErrorCode();
                    String desc = response.getErrorDescription();
                    int id = ErrorInfo.mapErrorCode(errcode, desc);
                    ErrorInfo errInfo = new ErrorInfo(id, desc);
                    intent = new Intent("com.velralio.pfu.aldenix.notify.GetNetworkConfigFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errInfo);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                case 500:
                    // 500 hands the raw response body to ErrorInfo as its message instead of a
                    // fixed text.
                    ErrorInfo errorInfo = new ErrorInfo(66816, response.getBody());
                    intent = new Intent("com.velralio.pfu.aldenix.notify.GetNetworkConfigFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                // 900 and 901 lie outside the HTTP status range. They arrive through getStatusCode
                // like real status codes and are reported as a network error and a timeout error.
                case 900:
                    ErrorInfo errorInfo1 = new ErrorInfo(196609, "network error");
                    intent = new Intent("com.velralio.pfu.aldenix.notify.GetNetworkConfigFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", errorInfo1);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                case 901:
                    ErrorInfo errorInfo2 = new ErrorInfo(196610, "timeout error");
                    intent = new Intent("com.velralio.pfu.aldenix.notify.GetNetworkConfigFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data",errorInfo2);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type",receiveType);
                    broadcaster.sendBroadcast(intent);
                    break;
                // Any status not listed above, such as 201, 302 or 404, is reported as undefined
                // under the same failure action.
                default:
                    ErrorInfo underInfo = new ErrorInfo(262145, "undefined");
                    intent = new Intent("com.velralio.pfu.aldenix.notify.GetNetworkConfigFailure.msg");
                    intent.putExtra("com.velralio.pfu.aldenix.notify.Error.data", underInfo);
                    intent.putExtra("com.velralio.pfu.aldenix.notify.receive.type", receiveType);
                    broadcaster.sendBroadcast(intent);
            }

            // Cleared only here, after the switch has sent its broadcast, so the flag covers both
            // the network call and the parse. The JSON error path also reaches this line, because
            // its catch block is followed by break.
            fetching = false;
        }
    }

    /**
     * Expects arguments in this order: args[0] the URL String, args[1] an Integer receive type,
     * args[2] the body String. A wrong type throws ClassCastException, and fewer than three
     * arguments throw ArrayIndexOutOfBoundsException, both before any task is submitted.
     */
    public void startRequest(Object... args) {
        this.requestUrl = (String) args[0];
        // Casting an Object to int unboxes it through Integer, so a null second argument throws
        // NullPointerException here.
        this.receiveType = (int) args[1];
        this.requestBody = (String) args[2];
        // Each call creates its own single-thread executor. Calling shutdown right after submit
        // still lets the queued FetchTask run and then lets the thread end, so no executor has to
        // be kept or closed later.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new FetchTask());
        executor.shutdown();
    }
}
