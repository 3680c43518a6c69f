/*
 * Immutable value of five readings, set once by the constructor and read back through plain
 * getters. Because it implements Serializable, the whole object can be put into an Intent extra or
 * Bundle and read back as one value.
 */
package com.velralio.pfu.mobile.device;

import java.io.Serializable;

/**
 * What getScannerInfo reports for an ix2500 (extra of SSDeviceInfoDidReceive): interface version,
 * security level, firmware version and device status.
 */
public class ScannerInfo implements Serializable {
    private final int majorVersion;
    private final int minorVersion;
    private final int securityLevel;
    private final String firmwareVersion;
    private final int status;

    /**
     * Package-private, so only classes in this package can create one. Nothing is checked, so any
     * int and a null firmwareVersion are stored as given.
     */
    ScannerInfo(int majorVersion, int minorVersion, int securityLevel, String firmwareVersion, int status) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.securityLevel = securityLevel;
        this.firmwareVersion = firmwareVersion;
        this.status = status;
    }

    public int getMajorVersion() { return majorVersion; }
    public int getMinorVersion() { return minorVersion; }
    public int getSecurityLevel() { return securityLevel; }
    public String getFirmwareVersion() { return firmwareVersion; }
    public int getStatus() { return status; }
}
