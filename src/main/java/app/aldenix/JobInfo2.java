/*
 * Holds the settings and radio readings of one scanner network interface as eighteen final values
 * set once by the constructor: IPv4 and IPv6 addressing, wireless mode, channel, standard, bit
 * rate, power and signal figures. No getters or setters are declared. It implements Serializable,
 * but whether an instance serializes also depends on the List implementations and elements placed
 * in the two list fields.
 */
package app.aldenix;

import java.io.Serializable;
import java.util.List;

/** One network interface of the scanner (wlan or ethernet) as the network configuration gives it. */
public class JobInfo2 implements Serializable {
    private final String macAddr;
    private final int ipv4SettingMode;
    private final String ipv4Addr;
    private final String ipv4Subnetmask;
    private final String ipv4Gateway;
    private final int ipv6SettingMode;
    private final int ipv6Ra;
    /**
     * A raw List, so its element type is not checked when it is stored or read.
     */
    private final List ipv6Addresses;
    private final List ipv6Gateways;
    private final String mode;
    private final String frequency;
    private final int channel;
    private final String standard;
    private final String bitRate;
    private final int outputPower;
    private final int powerManagement;
    private final String connectionQuality;
    private final int noiseLevel;

    /**
     * Assigns each argument directly, with no checks; the two lists are kept as the same objects
     * the caller passed, so later changes to those lists show through this object.
     */
    public JobInfo2(String macAddr, int ipv4SettingMode, String ipv4Addr, String ipv4Subnetmask, String ipv4Gateway,
                    int ipv6SettingMode, int ipv6Ra, List ipv6Addresses, List ipv6Gateways, String mode,
                    String frequency, int channel, String standard, String bitRate, int outputPower,
                    int powerManagement, String connectionQuality, int noiseLevel) {
        this.macAddr = macAddr;
        this.ipv4SettingMode = ipv4SettingMode;
        this.ipv4Addr = ipv4Addr;
        this.ipv4Subnetmask = ipv4Subnetmask;
        this.ipv4Gateway = ipv4Gateway;
        this.ipv6SettingMode = ipv6SettingMode;
        this.ipv6Ra = ipv6Ra;
        this.ipv6Addresses = ipv6Addresses;
        this.ipv6Gateways = ipv6Gateways;
        this.mode = mode;
        this.frequency = frequency;
        this.channel = channel;
        this.standard = standard;
        this.bitRate = bitRate;
        this.outputPower = outputPower;
        this.powerManagement = powerManagement;
        this.connectionQuality = connectionQuality;
        this.noiseLevel = noiseLevel;
    }
}
