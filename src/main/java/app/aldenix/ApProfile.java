/*
 * Holds one access point profile of the scanner as twelve values: seven strings and five ints, all
 * final and set once by the constructor. No getters or setters are declared, and every field is a
 * String or an int, so the whole object can go through Java serialization.
 */
package app.aldenix;

import java.io.Serializable;

/** The scanner's own access point profile (access point mode). */
public class ApProfile implements Serializable {
    private final String ssid;
    private final String auth;
    private final String cipher;
    private final String securityKey;
    private final int securityKeyDisplay;
    private final String wpsStatus;
    private final int channel;
    private final int hiddenSsid;
    private final int dhcpMode;
    private final String leaseIpStart;
    private final String leaseIpEnd;
    private final int leaseIpTerm;

    /**
     * Copies each argument into its field exactly as given and checks nothing, so null strings and
     * any int values, zero or negative included, are kept.
     */
    public ApProfile(String ssid, String auth, String cipher, String securityKey, int securityKeyDisplay,
                     String wpsStatus, int channel, int hiddenSsid, int dhcpMode, String leaseIpStart,
                     String leaseIpEnd, int leaseIpTerm) {
        this.ssid = ssid;
        this.auth = auth;
        this.cipher = cipher;
        this.securityKey = securityKey;
        this.securityKeyDisplay = securityKeyDisplay;
        this.wpsStatus = wpsStatus;
        this.channel = channel;
        this.hiddenSsid = hiddenSsid;
        this.dhcpMode = dhcpMode;
        this.leaseIpStart = leaseIpStart;
        this.leaseIpEnd = leaseIpEnd;
        this.leaseIpTerm = leaseIpTerm;
    }
}
