/*
 * Holds a MAC address, IPv4 and IPv6 addresses and a notification port, and writes only the ones
 * that are set into a JSON object.
 */
package app.aldenix;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class NetworkAddress implements Serializable {

    private String macAddress;
    private String ipv4Address;
    private String ipv6Address;
    private int notificationPort;

    public NetworkAddress(String macAddress,
            String ipv4Address,
            String ipv6Address,
            int notificationPort) {
        this.macAddress = macAddress;
        this.ipv4Address = ipv4Address;
        this.ipv6Address = ipv6Address;
        this.notificationPort = notificationPort;
    }

    protected JSONObject toJson() {
        JSONObject jsonData = new JSONObject();
        try {
            // TextUtils.isEmpty treats both null and "" as empty, so any unset address omits its
            // key.
            if (!TextUtils.isEmpty(macAddress)) {
                jsonData.put("mac_address", this.macAddress);
            }

            if (!TextUtils.isEmpty(ipv4Address)) {
                jsonData.put("ipv4_address", this.ipv4Address);
            }

            if (!TextUtils.isEmpty(ipv6Address)) {
                jsonData.put("ipv6_address", this.ipv6Address);
            }

            if (notificationPort > 0) {
                // The port is written as a string rather than a number, so 8080 becomes "8080"; 0
                // or a negative port omits notification_port.
                jsonData.put("notification_port", String.valueOf(this.notificationPort));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData;
    }
}
