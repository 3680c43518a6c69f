package com.velralio.pfu.mobile.device;

import android.content.Context;

/**
 * Controller of the scanners that PFUSSDevice does not drive through the HTTP API (every model but
 * the ix2500): PFUSSDeviceManager keeps one shared instance and PFUSSDevice.connect hands it the
 * device. Those models speak their own binary connection protocol, which this project does not
 * contain, so start() reports failure (connect answers SSDEVICEERR_UNKNOWERR) and no scan is
 * started on them; the state the device and DeviceFinder read is kept here.
 */
class ScanController {
    static final int SCANSNAP_CODE = 0x0100;
    static final int OTHER_DEVICE_CODE = 0x0200;

    /** Set by DeviceFinder when keep-alive replies stop. */
    static volatile boolean deviceDead = false;
    private static Context appContext;

    boolean cancelAllowed = true;
    boolean continuousScan = false;

    private PFUSSDevice device;
    private int deviceCode;
    private boolean scanning = false;
    private boolean cancelRequested = false;
    private boolean stopRequested = false;

    static void init(Context context) {
        appContext = context;
    }

    void setDeviceCode(int deviceCode) {
        this.deviceCode = deviceCode;
    }

    void setDevice(PFUSSDevice device) {
        this.device = device;
    }

    HostInfo getHostInfo() {
        return device == null ? null : device.hostInfo;
    }

    /** Opens the connection to the device; not available for these models in this build. */
    boolean start() {
        deviceDead = false;
        return false;
    }

    boolean isScanning() {
        return scanning;
    }

    void setCancelRequested(boolean cancelRequested) {
        this.cancelRequested = cancelRequested;
    }

    void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    void setContinuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
    }

    void prepareRescan() {
        cancelRequested = false;
        stopRequested = false;
    }

    boolean startScan(ScanSnapSettings settings, String saveFolder) {
        return false;
    }

    boolean continueScan(ScanSnapSettings settings, String saveFolder) {
        return false;
    }

    int endSession() {
        scanning = false;
        return 0;
    }

    int removeMultifeedPage() {
        return 0;
    }

    void requestScannerInfo() {
    }

    void onKeepAliveLost() {
        scanning = false;
        disconnect();
    }

    void disconnect() {
        scanning = false;
        device = null;
    }
}
