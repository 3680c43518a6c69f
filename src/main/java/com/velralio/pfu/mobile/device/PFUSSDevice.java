/*
 * Drives one scanner connection for the app and reports every outcome as a local broadcast. For
 * the model matched by isIx2500(), each request (connect, scan start, end session, device info,
 * disconnect) is built as an EventQueue of named steps and stored in pendingActions under a
 * function-type key. executeAction sends one step at a time through IrisDeviceControl, and
 * callbacks such as onHardwareStatus and onCapturingResult call it again for the next step; the
 * success_end step or a failure ends in onActionSuccess or onActionFailure. Other models are
 * driven through a shared ScanController and the global ScanSnapSettings. The status code, changed
 * only by updateScanStatus, and the session flag gate every public call, which must come in the
 * order connect, beginScanSession, scanDocuments, endScanSession, disconnect. Pages flow from
 * onImageBlocksReceived to processScannedPage, which downloads them, adds them one step late to a
 * PDF and requests the next image.
 */
package com.velralio.pfu.mobile.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.aldenix.ColorParametersWrapper;
import app.aldenix.ColorSetting;
import app.aldenix.ConnectorInfo;
import app.aldenix.ErrorInfo;
import app.aldenix.HttpPair;
import app.aldenix.JobInfo;
import app.aldenix.NetworkAddress;
import app.aldenix.ProfileList;
import app.aldenix.RequestContext;
import app.aldenix.ScanArrays;
import app.aldenix.ScanSettings;
import app.aldenix.StreamsPayload;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

public class PFUSSDevice extends PFUDevice implements Serializable {

    /**
     * Shared logger; in this class its third argument is 1 next to "err :" lines, 2 for method
     * begin and end and status updates, and 3 for tracing each device step.
     */
    transient PFULog log = PFULog.getInstance();
    /**
     * Password handed to createSessionAction when the connect queue's createSession step runs; set
     * through setPassword and, unlike the transient fields, kept when the object is serialized.
     */
    String password = null;
    /**
     * Current status code, read through getScanStatus and changed only through updateScanStatus;
     * it starts at 4097, the same value that handleDisconnected and a failed connect set.
     */
    transient int scanStatusCode = 4097;

    /**
     * Controller used for every model that isIx2500() rejects; connect() takes the shared instance
     * from PFUSSDeviceManager.stats, and checkConnectionState() sets it to null when it belongs to
     * another host.
     */
    transient ScanController scanController = null;
    /**
     * True between a successful beginScanSession and the end of the session. Most public calls
     * check it to refuse calls out of order with 40964, and processScannedPage checks it to drop
     * pages that arrive after the session closed.
     */
    private transient boolean scanSessionBegun = false;
    /**
     * Only used on the controller path: false until the first scanDocuments of a session starts
     * the controller, after which scanDocuments continues the same run instead of starting a new
     * one.
     */
    private transient boolean documentsQueued = false;

    /**
     * Bridge that sends each queued step to the device and runs the PDF, timer, polling and
     * download helpers; set to null by checkConnectionState when it serves another host, and
     * rebuilt by connectIx2500.
     */
    transient IrisDeviceControl irisDeviceControl = new IrisDeviceControl();
    /**
     * Description of the scanner this object stands for; the product name, key code, addresses and
     * revision getters all read it and return null or 0 when it is null.
     */
    HostInfo hostInfo = null;
    /**
     * Set lazily in connectIx2500; most broadcasts go through it, while a few call
     * LocalBroadcastManager.getInstance directly.
     */
    private LocalBroadcastManager localBroadcastManager = null;

    /**
     * Session id stored by setSessionId once the device has a session; it goes with every device
     * call and is cleared on disconnect, on keep-alive loss, and on a failed connect when no
     * occupied lock is held.
     */
    private String sessionId;
    /**
     * Set from outside through setOccupiedLockHeld. When true, the end-session and disconnect
     * queues add an occupiedUnlock step, startScanning skips its occupiedLock step, and
     * onActionFailure releases the lock after a failed connect, disconnect, scan start or end
     * session.
     */
    private boolean occupiedLockHeld = false;
    /**
     * Step queues waiting to run, keyed by function type as a string: 1 connect, 2 disconnect, 4
     * end session, 5 scan start and 13 device info are built here, and the callbacks also handle 8
     * and 11. A key that is still present makes a second request of the same kind return 40964.
     */
    private final Map pendingActions = new HashMap();
    /**
     * Built once by getConnectorInfo the first time executeAction runs a createConnector step,
     * then reused by later connects.
     */
    private ConnectorInfo connectorInfo;
    /**
     * Set from outside; when the key 13 queue succeeds, onActionSuccess reads the security setting
     * level from its result if every link in that chain is non-null.
     */
    private RequestContext  requestContext;
    /**
     * Random id made by createDefaultProfileList when the default profile is published;
     * buildProfile copies it into the scan profile, and executeAction falls back to it for the
     * startCapturing step.
     */
    private String profileId = null;
    /**
     * Set when the hardware status reports a long press of the scan button; buildProfile turns it
     * into the manual flag of the profile, and startScanSession and finishScanSession clear it.
     */
    private boolean scanLongPressed = false;
    /**
     * Number of the next image that requestNextImagesInfo asks for. It starts at 1 per session and
     * moves by 2 for double-sided and 1 for single-sided pages; sendScanError and a stop move it
     * back by the same step.
     */
    private int imageCount = 0;
    /**
     * Retries made by handleScanFailure after error_code 1; reset when image blocks arrive and
     * when a session starts.
     */
    private int retryCount = 0;
    /**
     * Profile list last sent by the setProfile step or given through setProfileList.
     */
    private ProfileList profileList;
    /**
     * Last non-zero code passed to sendScanError, cleared when a scan start succeeds;
     * onScanPauseStatus uses 15 for its paper protection toggle and 0 or 3 for its manual-feed
     * trigger.
     */
    private int scanErrorCode = 0;
    /**
     * Feed mode of the profile when the last scan start was sent: normal, continuous or manual.
     */
    private String feedValue = "normal";
    /**
     * Scan profile of the current session: built by startScanning on the first scan, updated by
     * the status callbacks with feed and long-page values, and set to null by finishScanSession.
     */
    private ProfileList.Profile profile;
    /**
     * Images saved on the phone this session, one per side; removeMultifeedPageIx2500 subtracts a
     * dropped multifeed page, and a count of 0 at the end of a run is reported as error 12.
     */
    private int savedPageCount = 0;
    /**
     * Sheets processed this session, one per sheet with any side that was not ignored; sent in the
     * notifyCapturing step and used to choose between the end and cancel broadcasts.
     */
    private int scannedCount = 0;
    /**
     * Folder for downloaded images: an internal default set in connectIx2500, replaced by the scan
     * settings' folder on the first scan; in PDF mode the images go to its .temp subfolder.
     */
    private String saveFolderPath;
    /**
     * Passed with every download and PDF page so the helper can name files; the timestamp is taken
     * once per connect, and sessionIndex is only ever set to 0 in this class.
     */
    private String sessionTimestamp;
    private int sessionIndex;
    /**
     * Page waiting to be added to the PDF. Pages are added one step late: each new page adds the
     * previous one and finishScanSession adds the last, so removeMultifeedPageIx2500 can keep a
     * multifeed page out of the PDF by clearing this field.
     */
    private SSDevicePageInfo lastPageInfo;
    /**
     * Device-info reply set from outside and read when the key 13 queue succeeds.
     */
    private HttpPair httpPair;

    /**
     * scanStarted turns the next scan start into a continued capture and makes onActionSuccess
     * advance imageCount; scanCancelled and scanFinished record a cancel or a stop reported for
     * the current run.
     */
    private boolean scanStarted = false;
    private boolean scanCancelled = false;
    private int keepAliveFailCount = 0;
    private boolean scanFinished = false;
    /**
     * saveMultifeedImage tells the next startCapturing step whether the device keeps the multifeed
     * image; multiFeedEnabled and paperProtectionEnabled go into the sendTask payload.
     */
    private boolean saveMultifeedImage = true;
    private boolean multiFeedEnabled = true;
    private boolean paperProtectionEnabled = true;

    /**
     * Static application context set by setAppContext; it must be set before connect, since the
     * local id, the preferences and the broadcast managers all come from it.
     */
    private static Context appContext;
    /**
     * Fallback profile name and description used when the preferences hold no value.
     */
    private String defaultProfileName = "Scan to the mobile device";
    private String defaultProfileDesc = "Scanned images will be sent to the App on the mobile device. Operate using the App.";

    /**
     * Writes the connection status field inherited from PFUDevice; only updateScanStatus calls it,
     * and only with 4097 to 4100.
     */
    private synchronized void setConnectionStatus(int status) {
        m_connectionStatus = status;
    }

    private synchronized void setScanStatusCode(int status) {
        scanStatusCode = status;
    }


    /**
     * Tears the connection down after a disconnect step succeeds or fails: stops keep-alive,
     * polling, timers and trigger listening, finishes an open session and unregisters this device
     * from the manager.
     */
    void handleDisconnected() {

        // Runs only when the connection status is 4099 or 4098. Because updateScanStatus(4097)
        // below also sets the connection status to 4097, a second call returns here at once.
        if (getConnectionStatus().getStatus() != 4099 && getConnectionStatus().getStatus() != 4098) {
            return;
        }

        // Keep-alive stops first; an error is only logged, so the teardown always goes on.
        PFUDeviceError stopError = stopKeepAlive();
        if (stopError.getErrorCode() != 0) {
            log.addLog("", "stopKeepAlive error " + stopError.getErrorCode(), 3);
        }

        updateScanStatus(4097);
        Intent intent1 = new Intent("com.velralio.pfu.mobile.device.notify.PfuDeviceDidDisconnect.msg");
        localBroadcastManager.sendBroadcast(intent1);

        // The session id is cleared and the status is already 4097 before finishScanSession runs,
        // so that method does not restart keep-alive or the auto-disconnect timer.
        sessionId = null;
        irisDeviceControl.stopAutoDisconnectTimer();
        irisDeviceControl.stopStatusPolling();
        TriggerManager.getInstance(appContext).stopListening();

        // A session still open at disconnect is finished so a pending PDF is written and its temp
        // folder removed.
        if (scanSessionBegun)
        {
            finishScanSession();
        }

        // The manager forgets this device only after everything above has run.
        PFUSSDeviceManager.getInstance().m_connectedDevice = null;
    }

    /**
     * Closes the local side of a scan session: drops a multifeed page that should not be kept,
     * finishes or discards the PDF, resets the session flags and profile, and restarts keep-alive
     * and the auto-disconnect timer while the status is still 4099.
     */
    private void finishScanSession() {

        if (getScanStatus().getStatus() == 40962) {
            removeMultifeedPageIx2500();
        }
        if (!saveMultifeedImage) {
            saveMultifeedImage = true;
        }

        // The PDF is finished only for a profile in pdf format with classification type 1; any
        // other pdf profile gets a finish broadcast without a path, and other formats send
        // nothing.
        if (irisDeviceControl != null && profile != null && Objects.equals(profile.getTemporaryScanInfo().getFileFormat(), "pdf")) {
            if (profile.getClassificationType() == 1) {
                // The last page is still held in lastPageInfo because pages are added one behind,
                // so it goes in before finishPdf.
                if (lastPageInfo != null) {
                    addPdfImage(lastPageInfo);
                }
                irisDeviceControl.finishPdf(buildPdfTitle());
                // The finish broadcast carries the PDF path only when the file exists and is not
                // empty; a zero-length file is deleted and the broadcast goes out without a path.
                if (TextUtils.isEmpty(irisDeviceControl.pdfPath)) {
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishMakePDF.msg"));
                } else {
                    File file = new File(irisDeviceControl.pdfPath);
                    if (!file.exists()) {
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishMakePDF.msg"));
                    } else {
                        if (file.length() > 0L) {
                            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(appContext);
                            Intent intent = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishMakePDF.msg");
                            intent.putExtra("com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishMakPdf.data", irisDeviceControl.pdfPath);
                            lbm.sendBroadcast(intent);
                        } else {
                            if (file.delete()) {
                                Log.d("", "pdf size == 0, pdf delete success");
                                log.addLog("", "pdf size == 0, pdf delete success", 2);
                            }
                            LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishMakePDF.msg"));
                        }
                    }
                }

                // With the PDF done, the .temp folder that held the page images in PDF mode is
                // deleted with its contents.
                irisDeviceControl.resetPdf();
                if (Objects.equals(profile.getTemporaryScanInfo().getFileFormat(), "pdf")) {
                    String tempPath = saveFolderPath + File.separator + ".temp";
                    File tempDir = new File(tempPath);
                    DeviceUtils.deleteRecursively(tempDir);
                }
            } else {
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishMakePDF.msg"));
            }
        }
        // The flags and profile are reset, so the next session builds a fresh profile from its own
        // settings.
        scanSessionBegun = false;
        scanStarted = false;
        scanCancelled = false;
        saveMultifeedImage = true;
        profile = null;
        scanLongPressed = false;

        // Keep-alive and the auto-disconnect timer restart only while the status is 4099; on the
        // disconnect path the status is 4097 and they stay off. Status polling stops in every
        // case.
        if (getConnectionStatus().getStatus() == 4099) {
            startKeepAliveAction();
        }
        if (irisDeviceControl != null) {
            if (getConnectionStatus().getStatus() == 4099) {
                irisDeviceControl.startAutoDisconnectTimer();
            }
            irisDeviceControl.stopStatusPolling();
        }
    }

    /**
     * Collects the phone's Wi-Fi MAC, IPv4 and IPv6 addresses together with the fixed value 55265
     * for the connector record.
     */
    private NetworkAddress buildNetworkAddress() {
        String macAddress = DeviceUtils.getWifiMacAddress(appContext);
        String ipv4 = DeviceUtils.getLocalIpv4Address();
        String ipv6 = DeviceUtils.getLocalIpv6Address();

        return new NetworkAddress(
                macAddress,
                ipv4,
                ipv6,
                55265
        );
    }

    /**
     * Returns the stored connector record or builds a new one; this method does not store what it
     * builds, but executeAction keeps the result in connectorInfo.
     */
    private ConnectorInfo getConnectorInfo() {
        if (connectorInfo == null) {
            String deviceLocalId = DeviceUtils.getOrCreateLocalId(appContext);
            Object colorSetting = new ColorSetting("#0099CC", 13);
            Object colorParametersWrapper = new ColorParametersWrapper(null, (ColorSetting) colorSetting);
            String configId = null;
            // The connector name is the manufacturer and model joined by " - ", e.g. "Maker -
            // Model1".
            String nameText = Build.MANUFACTURER + " - " + Build.MODEL;
            Object networkAddress = buildNetworkAddress();

            ConnectorInfo connectorInfo = new ConnectorInfo(
                    0,
                    deviceLocalId,
                    configId,
                    (ColorParametersWrapper) colorParametersWrapper,
                    2,
                    6,
                    "ScanSnap",
                    1,
                    0,
                    nameText,
                    null,
                    null,
                    (NetworkAddress) networkAddress
            );
            return connectorInfo;
        } else {
            return connectorInfo;
        }

    }

    /**
     * Scan settings sent with every sendTask step: five fields are "enable" and two are null.
     */
    private ScanSettings createDefaultScanSettings() {

        Object scanSettings = new ScanSettings(
                "enable",
                "enable",
                "enable",
                "enable",
                null,
                null,
                "enable"
        );
        return (ScanSettings) scanSettings;
    }

    /**
     * Stores a string in the app's private preferences file; apply() writes to disk in the
     * background, while getPreference sees the new value at once.
     */
    private static synchronized void setPreference(final Context context, final String key,
                                      final String value) {
        SharedPreferences settings;
        settings = context.getSharedPreferences("preferences_file_name", Context.MODE_PRIVATE);
        settings.edit().putString(key, value).apply();
    }

    /**
     * Returns null for an empty key or for a key that was never stored.
     */
    private static synchronized String getPreference(final Context context, final String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        SharedPreferences settings;
        settings = context.getSharedPreferences("preferences_file_name", Context.MODE_PRIVATE);
        return settings.getString(key, (String) null);
    }

    /**
     * Builds the PDF title: a longer base title when the scan mode is 2, then " #" and the product
     * ID text after "scansnap", trimmed, with each lower-case x made upper case. For the product
     * ID "scansnap ab1x" the suffix is "ab1X". The product ID must be non-null; when the marker is
     * missing, indexOf gives -1 and the text from index 7 on is used.
     */
    private String buildPdfTitle() {
        String pdfTitle = profile.getTemporaryScanInfo().getScanMode() == 2 ? "PFU ScanSnap SDK for Android Quality for e-Scan" : "PFU ScanSnap SDK for Android";
        pdfTitle += " #";
        String productName = getProductID();
        String model = productName.substring(productName.indexOf("scansnap") + 8).trim().replace("x", "X");
        pdfTitle += model;
        return pdfTitle;
    }

    // Starts a scan session on the ix2500 and resets the per-session counters.
    private synchronized SSDeviceError startScanSession() {
        // A second begin without an end is refused with 40964, the code logged as
        // SSDEVICEERR_SEQUENCE_ERR.
        if (scanSessionBegun) {
            log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40964);
        }
        scanSessionBegun = true;
        // imageCount starts at 1 because requestNextImagesInfo asks for image numbers from 1
        // upward; the multifeed and paper-protection flags return to enabled for the first
        // sendTask of the session.
        retryCount = 0;
        imageCount = 1;
        savedPageCount = 0;
        scannedCount = 0;
        lastPageInfo = null;
        multiFeedEnabled = true;
        paperProtectionEnabled = true;
        scanLongPressed = false;
        return new SSDeviceError(0);
    }


    /**
     * Only stores the host description; the app context must already be set through setAppContext
     * before connect is called.
     */
    PFUSSDevice(HostInfo hostInfo) {
        this.hostInfo = hostInfo;
    }

    /**
     * Reads the profile description stored by setScanSettingDescription; buildProfile and
     * createDefaultProfileList use it and fall back to the built-in text when it is empty.
     */
    public static String getScanSettingDescription(Context context) {
        return getPreference(context, "preferences_key_profile_DESC");
    }

    /**
     * Reads the profile name stored by setScanSettingName; the profile builders strip control
     * characters from it and cut it to 32 chars.
     */
    public static String getScanSettingName(Context context) {
        return getPreference(context, "preferences_key_profile_name");
    }

    /**
     * Starts the connect queue for the model matched by isIx2500(). It registers this object as
     * the connected device and binds the device control before any step runs, then queues
     * createSession, getHardwareStatus, createConnector, occupiedLock, setProfile, occupiedUnlock
     * and success_end under key 1. Only the first step runs now; the rest run as callbacks call
     * executeAction again.
     */
    private synchronized PFUDeviceError connectIx2500() {
        // A connect while the status is any of 40961 to 40964 is refused with 40964.
        if (getScanStatus().getStatus() == 40961 || getScanStatus().getStatus() == 40962
                || getScanStatus().getStatus() == 40963 || getScanStatus().getStatus() == 40964) {
            log.addLog("", "Connect Loop thread has run.", 3);
            log.addLog("", "Current Thread id :" + Thread.currentThread().getId() + ";Method End", 3);
            return new SSDeviceError(40964);
        }
        PFUSSDeviceManager.getInstance().m_connectedDevice = this;
        TriggerManager.getInstance(appContext).setDevice(this);
        // checkConnectionState may have dropped the device control, so it is rebuilt here before
        // being bound to this device and context.
        if (irisDeviceControl == null) {
            irisDeviceControl = new IrisDeviceControl();
        }
        irisDeviceControl.setDevice(appContext, this);
        irisDeviceControl.setContext(appContext);

        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        }

        // Default download folder until the first scan replaces it with the folder from the scan
        // settings.
        saveFolderPath = appContext.getFilesDir().getAbsolutePath() + File.separator + "ScanSnap" + File.separator + ".temp";
        sessionIndex = 0;
        // The timestamp is fixed for the whole connection and goes with every downloaded image and
        // PDF page.
        sessionTimestamp = String.valueOf(System.currentTimeMillis());

        multiFeedEnabled = true;

        PFUDeviceError error = null;

        // A queue still stored under key 1 means a connect is running, so a second one is refused.
        if (pendingActions.containsKey(String.valueOf(1))) {
            Log.d("", "connect 正在执行");
            return new SSDeviceError(40964);
        }

        EventQueue actionQueue = new EventQueue();
        if (!actionQueue.reset()) {
            return new SSDeviceError(40964);
        }

        if (!actionQueue.setCurrentId(1)) {
            return new SSDeviceError(65535);
        }

        if (!actionQueue.enqueue("createSession")) {
            return new SSDeviceError(65535);
        }

        if (!actionQueue.enqueue("getHardwareStatus")) {
            return new SSDeviceError(65535);
        }

        if (!actionQueue.enqueue("createConnector")) {
            return new SSDeviceError(65535);
        }

        if (!actionQueue.enqueue("occupiedLock")) {
            return new SSDeviceError(65535);
        }

        if (!actionQueue.enqueue("setProfile")) {
            return new SSDeviceError(65535);
        }

        if (!actionQueue.enqueue("occupiedUnlock")) {
            return new SSDeviceError(65535);
        }

        if (!actionQueue.enqueue("success_end")) {
            return new SSDeviceError(65535);
        }

        // function_type 2 becomes the lock type of the occupiedLock and occupiedUnlock steps when
        // no data bundle comes with the call, and display_function 1 goes to the setProfile step.
        // These extras hold no "profiles" entry, so that step publishes createDefaultProfileList
        // unless the resuming call supplies one.
        Bundle bundle = new Bundle();
        bundle.putInt("function_type", 2);
        bundle.putInt("display_function", 1);
        actionQueue.putExtras(bundle);

        // The queue must be stored before executeAction, which looks it up by key and polls its
        // first step.
        pendingActions.put(String.valueOf(1), actionQueue);

        // The result only covers sending the createSession step. On success the status becomes
        // 4100 and any disconnect queue under key 2 is dropped; on failure the key 1 queue is
        // removed so a later connect is not blocked by the check above.
        error = executeAction(1, null);
        if (error.getErrorCode() == 0) {
            updateScanStatus(4100);
            pendingActions.remove(String.valueOf(2));
        } else {
            pendingActions.remove(String.valueOf(1));
        }
        return error;
    }

    /**
     * Ends a session for the model matched by isIx2500(): the local PDF and state are finished at
     * once, then delete_image, endCapturing if a capture was started, occupiedUnlock if the lock
     * is held, and success_end are queued under key 4; success sets the status to 4099.
     */
    private synchronized SSDeviceError endScanSessionIx2500() {
        if (!scanSessionBegun) {
            log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40964);
        } else if (getScanStatus().getStatus() == 40961) {
            log.addLog("", "err : " + "SSDEVICEERR_SCANNING_ERR", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40965);
        }
        // The flag is cleared before the pending-queue and session-id checks, so those early
        // returns still leave the session marked as ended.
        scanSessionBegun = false;

        SSDeviceError error = null;
        if (pendingActions.containsKey(String.valueOf(4))) {
            Log.d("", "endScanSession 正在执行");
            return new SSDeviceError(40964);
        }

        EventQueue actionQueue = new EventQueue();
        if (!actionQueue.reset()) {
            return new SSDeviceError(40964);
        }

        if (TextUtils.isEmpty(sessionId)) {
            return new SSDeviceError(40963);
        }

        if (!actionQueue.setCurrentId(4)) {
            return new SSDeviceError(65535);
        }

        if (!actionQueue.enqueue("delete_image")) {
            return new SSDeviceError(65535);
        }

        if (scanStarted) {
            if (!actionQueue.enqueue("endCapturing")) {
                return new SSDeviceError(65535);
            }
        }

        if (occupiedLockHeld) {
            if (!actionQueue.enqueue("occupiedUnlock")) {
                return new SSDeviceError(65535);
            }
        }

        if (!actionQueue.enqueue("success_end")) {
            return new SSDeviceError(65535);
        }

        // finishScanSession runs before the queue, so the PDF is closed and the profile reset
        // without waiting for the device.
        finishScanSession();

        // The delete_image step reads image_block_num as its first block and last_image_block_num
        // as its last. With a profile, three double-sided sheets give 3 * 2 + 200 = 206 and three
        // single-sided sheets 203; without one, five saved pages give 5 + 201 = 206.
        Bundle bundle = new Bundle();
        bundle.putInt("function_type", 1);
        bundle.putInt("image_block_num", 1);

        if (profile != null) {
            if (profile.getTemporaryScanInfo().getPaperHandling().equals("single")) {
                bundle.putInt("last_image_block_num", scannedCount + 200);
            } else {
                bundle.putInt("last_image_block_num", scannedCount * 2 + 200);
            }
        } else {
            bundle.putInt("last_image_block_num", savedPageCount + 201);
        }
        actionQueue.putExtras(bundle);

        pendingActions.put(String.valueOf(4), actionQueue);

        // A failed first step removes the key 4 queue so the end can be tried again.
        error = executeAction(4, null);
        if (error.getErrorCode() != 0) {
            pendingActions.remove(String.valueOf(4));
        }
        return error;
    }

    /**
     * Queues getHardwareStatus, GetDeviceInfo, GetNetWork and success_end under key 13; the reply
     * reaches the app as an SSDeviceInfoDidReceive broadcast from onActionSuccess or
     * onActionFailure. Statuses 4097, 4098 and 4100 give 40963, and an open session gives 40964.
     */
    private synchronized SSDeviceError getScannerInfoIx2500() {
        if (getScanStatus().getStatus() == 4097 || getScanStatus().getStatus() == 4098
                || getScanStatus().getStatus() == 4100) {
            log.addLog("", "err : " + "SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
            return new SSDeviceError(40963);
        }
        if (scanSessionBegun) {
            log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
            return new SSDeviceError(40964);
        }

        SSDeviceError error = null;
        if (pendingActions.containsKey(String.valueOf(13))) {
            Log.d("", "getScannerInfo 正在执行");
            return new SSDeviceError(40964);
        }

        EventQueue actionQueue = new EventQueue();
        if (!actionQueue.reset()) {
            return new SSDeviceError(40964);
        }

        if (!actionQueue.setCurrentId(13)) {
            return new SSDeviceError(65535);
        }

        if (!actionQueue.enqueue("getHardwareStatus")) {
            return new SSDeviceError(65535);
        }

        if (!actionQueue.enqueue("GetDeviceInfo")) {
            return new SSDeviceError(65535);
        }

        if (!actionQueue.enqueue("GetNetWork")) {
            return new SSDeviceError(65535);
        }

        if (!actionQueue.enqueue("success_end")) {
            return new SSDeviceError(65535);
        }

        pendingActions.put(String.valueOf(13), actionQueue);
        error = executeAction(13, null);
        // Only the send result of the first step is known here; a failed send removes the queue so
        // the request can be repeated.
        if (error.getErrorCode() == 0) {
            Log.d("", "IRISActionQueue.FUNCTION_TYPE_GET_DEVICE_INFO error.getErrorCode() == PFUDeviceError.PFUDEVICEERR_NOERR");
        } else {
            pendingActions.remove(String.valueOf(13));
        }
        return error;
    }

    public static void setScanSettingDescription(Context context, String  description) {
        setPreference(context, "preferences_key_profile_DESC", description);
    }

    public static void setScanSettingName(Context context, String name){
        setPreference(context, "preferences_key_profile_name", name);
    }

    /**
     * Drops the page that caused a multifeed stop, only in status 40962 and only when the device
     * reported that the multifeed image is not kept (saveMultifeedImage false). savedPageCount
     * falls by 2 for double-sided pages and 1 otherwise, so 6 becomes 4, and lastPageInfo is
     * cleared so the page never reaches the PDF. When the image is kept, nothing changes and 40964
     * is returned.
     */
    private SSDeviceError removeMultifeedPageIx2500() {
        if (this.getScanStatus().getStatus() == 4100 || getScanStatus().getStatus() == 4097 || getScanStatus().getStatus() == 4098) {
            this.log.addLog("", "err : " + "SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
            this.log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40963);
        } else if (this.getScanStatus().getStatus() != 40962) {
            this.log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
            this.log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40964);
        } else if (!this.saveMultifeedImage) {
            this.saveMultifeedImage = true;
            if (this.profile == null) {
                return new SSDeviceError(40964);
            } else {

                if (this.profile.getTemporaryScanInfo().getPaperHandling().equals("both")) {
                    this.savedPageCount -= 2;
                } else {
                    --this.savedPageCount;
                }

                this.lastPageInfo = null;
                return new SSDeviceError(0);
            }
        } else {
            return new SSDeviceError(40964);
        }
    }

    /**
     * Chooses between the two code paths: true only when hostInfo is set and its trimmed product
     * name equals the fixed model string, ignoring case.
     */
    private boolean isIx2500() {
        return this.hostInfo != null && this.hostInfo.getProductName().trim().compareToIgnoreCase("scansnap ix2500") == 0;
    }

    /**
     * Handles a multifeed stop. The status goes to 40962 first so cancelCapturingIfNeeded, which
     * accepts 40962, stops capturing; the device is told with code 85, the same error_code that
     * handleScanFailure routes here; then SSDeviceDidPauseForMultifeed is broadcast.
     */
    private void onMultiFeedDetected() {
        updateScanStatus(40962);
        PFUDeviceError error = this.notifyCapturing(-1, DeviceUtils.getOrCreateLocalId(appContext), 85, -1);
        if (error.getErrorCode() == 0) {
            Log.d("", "sendMultiFeed");
        }

        this.cancelCapturingIfNeeded();
        Intent intent1 = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidPauseForMultifeed.msg");
        this.localBroadcastManager.sendBroadcast(intent1);
    }

    /**
     * Asks the device control to stop capturing, but only in statuses 40962 to 40964 while a
     * session is open; in any other state it does nothing.
     */
    synchronized void cancelCapturingIfNeeded() {

        if (this.getScanStatus().getStatus() == 40964 || this.getScanStatus().getStatus() == 40963 || this.getScanStatus().getStatus() == 40962) {
            if (this.scanSessionBegun) {
                this.irisDeviceControl.stopCapturing(this.sessionId, DeviceUtils.getOrCreateLocalId(appContext));
            }

        }
    }

    /**
     * Wraps the device control's timer stop; as in every wrapper in this class, the int result
     * becomes an SSDeviceError and a missing device control gives 65535.
     */
    synchronized PFUDeviceError stopAutoDisconnectTimer() {
        this.log.addLog("", "stopAutoDisconnectTimer start", 3);
        if (this.irisDeviceControl != null) {
            int errorCode = this.irisDeviceControl.stopAutoDisconnectTimer();

            this.log.addLog("", "stopAutoDisconnectTimer code = " + errorCode, 3);
            this.log.addLog("", "stopAutoDisconnectTimer end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "stopAutoDisconnectTimer end", 3);
            return new SSDeviceError(65535);
        }

    }

    /**
     * Stops the keep-alive loop; called when a scan starts, on scan errors and on teardown, and
     * started again by finishScanSession or a successful connect.
     */
    synchronized PFUDeviceError stopKeepAlive() {
        this.log.addLog("", "stopKeepAlive start", 3);
        if (this.irisDeviceControl != null) {
            int errorCode = this.irisDeviceControl.stopKeepAlive();

            this.log.addLog("", "stopKeepAlive code = " + errorCode, 3);
            this.log.addLog("", "stopKeepAlive end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "stopKeepAlive end", 3);
            return new SSDeviceError(65535);
        }

    }

    /**
     * Public entry that opens a session; it needs status 4099 exactly. Statuses 4097, 4098 and
     * 4100 give 40963, any other status or an already open session gives 40964. The isIx2500()
     * model resets its counters; the other models load default settings into the shared
     * ScanSnapSettings and mark nothing as queued yet.
     */
    public synchronized SSDeviceError beginScanSession() {
        log.addLog("", "Method : " + "Begin", 2);
        if (getScanStatus().getStatus() == 4100 || getScanStatus().getStatus() == 4097 || getScanStatus().getStatus() == 4098) {
            log.addLog("", "err : " + "SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40963);
        } else if (getScanStatus().getStatus() != 4099) {
            log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40964);
        } else if (scanSessionBegun) {
            log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40964);
        }

        if (isIx2500()) {
            return startScanSession();
        } else {

            scanSessionBegun = true;
            documentsQueued = false;

            applyDefaultScanSnapSettings();
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(0);
        }
    }

    /**
     * Cancels a running scan on the controller path. checkConnectionState runs first and may drop
     * a controller bound to another host. Only status 40961 is accepted, and the isIx2500() model
     * always gets 40964 here. A controller that is scanning and does not allow cancel gives 40964;
     * otherwise the cancel request is set and 0 returned, also when no controller exists.
     */
    public synchronized SSDeviceError cancelScan() {
        log.addLog("", "Method : " + "Begin", 2);
        checkConnectionState();
        if (getScanStatus().getStatus() != 4097 && getScanStatus().getStatus() != 4098) {
            if (getScanStatus().getStatus() != 40961) {
                log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
                log.addLog("", "Method : " + "End", 2);
                return new SSDeviceError(40964);
            } else if (isIx2500()) {
                log.addLog("", "err : " + "SSDEVICEERR_NOT_SUPPERT", 1);
                log.addLog("", "Method : " + "End", 2);
                return new SSDeviceError(40964);
            } else {
                if (scanController != null) {
                    if (scanController.isScanning() && !scanController.cancelAllowed) {
                        log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
                        log.addLog("", "Method : " + "End", 2);
                        return new SSDeviceError(40964);
                    }
                    scanController.setCancelRequested(true);
                }
                log.addLog("", "Method : " + "End", 2);
                return new SSDeviceError(0);
            }
        } else {
            log.addLog("", "err : " + "SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40963);
        }
    }

    /**
     * The isIx2500() model goes through the step queue; other models take the shared controller
     * from PFUSSDeviceManager, bind it to this device and start it, returning 65535 if start
     * fails. The controller path returns without checking the current status.
     */
    @Override
    public synchronized PFUDeviceError connect() {
        log.addLog("", "Method : " + "Begin", 2);
        if (isIx2500()) {
            return connectIx2500();
        } else {
            checkConnectionState();
            scanController = PFUSSDeviceManager.stats;
            scanController.setDevice(this);
            if (!scanController.start()) {
                log.addLog("", "err : " + "SSDEVICEERR_UNKNOWERR", 1);
                log.addLog("", "Method : " + "End", 2);
                return new SSDeviceError(65535);
            } else {
                log.addLog("", "Method : " + "End", 2);
                return new SSDeviceError(0);
            }

        }
    }

    /**
     * Closes a session on either path after refusing a session that was never begun (40964) or a
     * running scan (40965).
     */
    public synchronized SSDeviceError endScanSession() {
        log.addLog("", "Method : " + "Begin", 2);
        if (!scanSessionBegun) {
            log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40964);
        }
        if (getScanStatus().getStatus() == 40961) {
            log.addLog("", "err : " + "SSDEVICEERR_SCANNING_ERR", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40965);
        }
        checkConnectionState();
        if (isIx2500()) {
            return endScanSessionIx2500();
        }

        // Controller path: a running scan is asked to stop before endSession, and the code from
        // endSession becomes the result.
        int errorCode = 0;
        if (this.scanController != null) {
            if (this.scanController.isScanning()) {
                this.scanController.setStopRequested(true);
            }

            errorCode = this.scanController.endSession();
        }

        // && binds tighter than ||, so statuses 40963 and 40962 always go back to 4099, while
        // 40964 does so only when the product ID contains one of the three model strings; 40964 on
        // any other model keeps its status.
        if (this.getScanStatus().getStatus() == 40963 || this.getScanStatus().getStatus() == 40962
                || this.getScanStatus().getStatus() == 40964 && this.getProductID() != null && (this.getProductID().contains("ix1500")
                || this.getProductID().contains("ix1600") || this.getProductID().contains("ix1300"))) {
            this.updateScanStatus(4099);
        }

        this.scanSessionBegun = false;
        this.documentsQueued = false;
        this.log.addLog("", "Method : " + "End", 2);
        return new SSDeviceError(errorCode);
    }

    @Override
    public String getDeviceName() {
        if (this.hostInfo == null) {
            return null;
        } else {
            return this.hostInfo.getHostName();
        }
    }

    /**
     * Maps the host's key code to a device type; three key codes share 4150, and unknown codes or
     * a missing host give 0.
     */
    @Override
    public int getDeviceType() {
        if (this.hostInfo == null) {
            return 0;
        } else {
            switch (this.hostInfo.getKeyCode()) {
                case 1396790834:
                case 1447382611:
                case 1936936530:
                    return 4150;
                case 1397642062:
                    return 4192;
                case 1397966158:
                    return 4167;
                default:
                    return 0;
            }
        }
    }

    public String getIPAddress() {
        if (this.hostInfo == null) {
            return null;
        } else {
            return this.hostInfo.getIPAddress();
        }
    }

    @Override
    public String getMacAddress() {
        if (this.hostInfo == null) {
            return null;
        } else {
            return this.hostInfo.getMacAddress();
        }
    }

    public String getPassword() {
        return this.password;
    }

    @Override
    public String getProductID() {
        if (this.hostInfo == null) {
            return null;
        } else {
            return this.hostInfo.getProductName();
        }
    }

    /**
     * Returns a new status object on each call, so code that tests several values calls it, and
     * takes the lock, once per test.
     */
    public synchronized SSDeviceScanStatus getScanStatus() {
        return new SSDeviceScanStatus(this.scanStatusCode);

    }

    /**
     * Checks in order: statuses 4097, 4098 and 4100 give 40963 and an open session 40964; then the
     * isIx2500() model queues the info request, the controller path asks its controller and
     * returns 0 at once, and no controller gives 65535.
     */
    public synchronized SSDeviceError getScannerInfo() {
        checkConnectionState();
        if (this.getScanStatus().getStatus() != 4097 && getScanStatus().getStatus() != 4098 && getScanStatus().getStatus() != 4100) {
            if (this.scanSessionBegun) {
                this.log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
                return new SSDeviceError(40964);
            } else if (this.isIx2500()) {
                return this.getScannerInfoIx2500();
            } else if (this.scanController != null) {
                this.scanController.requestScannerInfo();
                return new SSDeviceError(0);
            } else {
                this.log.addLog("", "err : " + "SSDEVICEERR_UNKNOWERR", 1);
                return new SSDeviceError(65535);
            }
        } else {
            this.log.addLog("", "err : " + "SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
            return new SSDeviceError(40963);
        }
    }

    /**
     * Reads the flag without taking the lock used by the methods that change it.
     */
    public boolean isBeginScanSession() {
        return scanSessionBegun;
    }

    /**
     * Disconnects the isIx2500() model; 4097 and 4098 give 40963, a running scan or open session
     * 40964. The key 2 queue runs setProfile, occupiedUnlock if the lock is held, deleteSessionId
     * and success_end.
     */
    synchronized SSDeviceError disconnectIx2500() {
        if (getScanStatus().getStatus() == 4097 || getScanStatus().getStatus() == 4098) {
            log.addLog("", "err : " + "SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40963);
        }

        if (getScanStatus().getStatus() == 40961) {
            log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40964);
        }
        if (scanSessionBegun) {
            log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40964);
        }

        SSDeviceError error = null;
        if (pendingActions.containsKey(String.valueOf(2))) {
            Log.d("", "disconnect 正在执行");
            return new SSDeviceError(40964);
        }
        EventQueue actionQueue = new EventQueue();
        if (!actionQueue.reset()) {
            return new SSDeviceError(65535);
        }
        if (!actionQueue.setCurrentId(2)) {
            return new SSDeviceError(65535);
        }
        // setProfile runs first with the bundle below as data; that bundle has no "profiles"
        // entry, so executeAction publishes a new default profile list with display_function 0.
        if (!actionQueue.enqueue("setProfile")) {
            return new SSDeviceError(65535);
        }

        if (occupiedLockHeld) {
            if (!actionQueue.enqueue("occupiedUnlock")) {
                return new SSDeviceError(65535);
            }
        }
        if (!actionQueue.enqueue("deleteSessionId")) {
            return new SSDeviceError(65535);
        }

        if (!actionQueue.enqueue("success_end")) {
            return new SSDeviceError(65535);
        }

        Bundle bundle = new Bundle();
        // The session id is copied now, so the deleteSessionId step uses this id even if the field
        // is cleared before that step runs.
        bundle.putString("session_id", sessionId);
        bundle.putInt("display_function",
                0
        );
        bundle.putInt("function_type",
                2
        );
        actionQueue.putExtras(bundle);
        pendingActions.put(String.valueOf(2), actionQueue);

        error = executeAction(2, bundle);
        // Setting 4098 once the first step is sent matters: onActionSuccess for key 2 calls
        // handleDisconnected, which only proceeds from 4099 or 4098. The connect queue is dropped
        // as well.
        if (error.getErrorCode() == 0) {
            updateScanStatus(4098);
            pendingActions.remove(String.valueOf(1));
        } else {
            pendingActions.remove(String.valueOf(2));
        }
        return error;
    }

    /**
     * Public entry after a multifeed stop; only status 40962 is accepted. The isIx2500() model
     * uses removeMultifeedPageIx2500, the controller path returns its controller's code, and with
     * no controller the call returns 0.
     */
    public synchronized SSDeviceError removeMultifeedDetectedPage() {
        log.addLog("", "Method : " + "Begin", 2);
        if (getScanStatus().getStatus() == 4100
                || getScanStatus().getStatus() == 4097
                || getScanStatus().getStatus() == 4098) {
            log.addLog("", "err : SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40963);
        }

        if (getScanStatus().getStatus() == 40962) {
            checkConnectionState();
            if (isIx2500()) {
                return removeMultifeedPageIx2500();
            }
            if (scanController != null) {
                int code = scanController.removeMultifeedPage();
                log.addLog("", "Method : " + "End", 2);
                return new SSDeviceError(code);
            }
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(0);
        }
        log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
        log.addLog("", "Method : " + "End", 2);
        return new SSDeviceError(40964);

    }

    /**
     * Starts or continues a scan. The isIx2500() model goes to startScanning. Other models need a
     * controller and status 4099 or 40962, or 40964 on the three listed models; the first call of
     * a session applies all settings and starts the controller, later calls continue the same run.
     */
    public synchronized SSDeviceError scanDocuments(SSDeviceScanSettings scanSetting) {
        log.addLog("", "Method : " + "Begin", 2);
        checkConnectionState();
        if (this.getScanStatus().getStatus() == 4100 || getScanStatus().getStatus() == 4097 || getScanStatus().getStatus() == 4098) {
            this.log.addLog("", "err : " + "SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
            this.log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40963);
        } else if (getScanStatus().getStatus() == 40961) {
            this.log.addLog("", "err : " + "SSDEVICEERR_SCANNING_ERR", 1);
            this.log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40965);
        } else if (!this.scanSessionBegun) {
            this.log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
            this.log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40964);
        } else if (this.isIx2500()) {
            return startScanning(scanSetting);
        } else if (this.scanController != null && (this.getScanStatus().getStatus() == 4099 || this.getScanStatus().getStatus() == 40962 || this.getScanStatus().getStatus() == 40964 && this.getProductID() != null && (this.getProductID().contains("ix1500") || this.getProductID().contains("ix1600") || this.getProductID().contains("ix1300")))) {

            // Continuing: the three listed models switch the controller to continuous scanning;
            // settings are optional and applied in queue mode, which leaves file type, eDoc mode
            // and save folder as the first call set them.
            if (documentsQueued) {
                if (getProductID() != null && (getProductID().contains("ix1500") || getProductID().contains("ix1600") || getProductID().contains("ix1300"))) {
                    if (!scanController.continuousScan) {
                        scanController.setContinuousScan(true);
                    }
                }

                scanController.prepareRescan();
                if (scanSetting != null) {
                    int result = this.applyScanSettings(scanSetting, true);
                    if (result != 0) {
                        this.log.addLog("", "setScanSnapSettings Error : " + result, 1);
                        this.log.addLog("", "Method : " + "End", 2);
                        return new SSDeviceError(result);
                    }
                }

                ScanSnapSettings iXsettings = ScanSnapSettings.getInstance();
                int errorCode = this.checkScanSnapSettings(iXsettings);
                if (errorCode != 0) {
                    this.log.addLog("", "checkScanSetting Error : " + errorCode, 1);
                    this.log.addLog("", "Method : " + "End", 2);
                    return new SSDeviceError(errorCode);
                }

                // The save path is copied into a new string before it is handed to the controller.
                String tempFolder = new String(iXsettings.getFileSavePath());
                if (this.scanController.continueScan(iXsettings, tempFolder)) {
                    this.log.addLog("", "Method : " + "End", 2);
                    return new SSDeviceError(0);
                }
                this.log.addLog("", "err : " + "SSDEVICEERR_UNKNOWERR", 1);
                this.log.addLog("", "Method : " + "End", 2);
                return new SSDeviceError(65535);
            } else {
                // First call: null settings make applyScanSettings return 40962, so settings are
                // required to start.
                int result = this.applyScanSettings(scanSetting, false);
                if (result != 0) {
                    this.log.addLog("", "setScanSnapSettings Error : " + result, 1);
                    this.log.addLog("", "Method : " + "End", 2);
                    return new SSDeviceError(result);
                }

                ScanSnapSettings iXsettings = ScanSnapSettings.getInstance();
                int errorCode = this.checkScanSnapSettings(iXsettings);
                if (errorCode != 0) {
                    this.log.addLog("", "Method : " + "End", 2);
                    return new SSDeviceError(errorCode);
                }

                String tempFolder = new String(iXsettings.getFileSavePath());
                if (this.scanController.startScan(iXsettings, tempFolder)) {
                    // Only a started controller marks the session as queued, so after a failed
                    // start the next call takes this first-call branch again.
                    this.documentsQueued = true;
                    this.log.addLog("", "Method : " + "End", 2);
                    return new SSDeviceError(0);
                } else {
                    this.log.addLog("", "Method : " + "End", 2);
                    return new SSDeviceError(65535);
                }
            }
        } else {

            this.log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40964);
        }
    }

    /**
     * Stored for the createSession step of the next connect.
     */
    public synchronized void setPassword(String password) {
        this.password = password;
    }

    /**
     * Disconnect without a session check: it refuses only 4097, 4098 (40963) and a running scan
     * (40964). The key 2 queue matches disconnectIx2500's without setProfile: occupiedUnlock if
     * held, deleteSessionId and success_end.
     */
    synchronized SSDeviceError disconnectSession() {
        if (getScanStatus().getStatus() != 4097 && getScanStatus().getStatus() != 4098) {
            if (getScanStatus().getStatus() == 40961) {
                log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
                log.addLog("", "Method : " + "End", 2);
                return new SSDeviceError(40964);
            }

            SSDeviceError error = null;
            if (pendingActions.containsKey(String.valueOf(2))) {
                Log.d("", "disconnect 正在执行");
                return new SSDeviceError(40964);
            }
            EventQueue actionQueue = new EventQueue();
            if (!actionQueue.reset()) {
                return new SSDeviceError(65535);
            }

            if (!actionQueue.setCurrentId(2)) {
                return new SSDeviceError(65535);
            }

            if (occupiedLockHeld) {
                if (!actionQueue.enqueue("occupiedUnlock")) {
                    return new SSDeviceError(65535);
                }
            }

            if (!actionQueue.enqueue("deleteSessionId")) {
                return new SSDeviceError(65535);
            }

            if (!actionQueue.enqueue("success_end")) {
                return new SSDeviceError(65535);
            }

            Bundle bundle = new Bundle();
            bundle.putString("session_id", sessionId);
            bundle.putInt("display_function",
                    0
            );
            bundle.putInt("function_type",
                    2
            );
            actionQueue.putExtras(bundle);
            pendingActions.put(String.valueOf(2), actionQueue);

            error = executeAction(2, bundle);
            if (error.getErrorCode() == 0) {
                updateScanStatus(4098);
                pendingActions.remove(String.valueOf(1));
            } else {
                pendingActions.remove(String.valueOf(2));
            }
            return error;
        } else {
            log.addLog("", "err : " + "SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40963);
        }
    }


    /**
     * Moves to the next image number, 2 ahead for double-sided pages (3 becomes 5) and 1 ahead
     * otherwise, then requests its info; a profile must be set.
     */
    synchronized void scanNextPage() {

        if (this.profile.getTemporaryScanInfo().getPaperHandling().equals("both")) {
            this.imageCount += 2;
        } else {
            ++this.imageCount;
        }
        this.requestNextImagesInfo();
    }

    /**
     * Asks the device for image imageCount and restarts the auto-disconnect timer. imageCount is
     * raised to 1 when a decrement pushed it lower; sendScanError on a double-sided first page
     * leaves -1, which becomes 1 here. No profile gives scan error 256; a failed send gives 256
     * and steps imageCount back.
     */
    void requestNextImagesInfo() {
        irisDeviceControl.startAutoDisconnectTimer();
        Log.d("", "当前Check 的 图片code ：" + this.imageCount);
        if (this.imageCount < 1) {
            this.imageCount = 1;
        }

        if (this.profile == null) {
            this.sendScanError(256, true, true);
            return;
        } else {

            PFUDeviceError error;
            if (this.profile.getTemporaryScanInfo().getPaperHandling().equals("both")) {
                error = this.requestImagesInfo(DeviceUtils.getOrCreateLocalId(appContext), "duplex", this.imageCount);
            } else {
                error = this.requestImagesInfo(DeviceUtils.getOrCreateLocalId(appContext), "simplex", this.imageCount);
            }

            if (error.getErrorCode() != 0) {
                Log.d("", "getImagesInfo error code :" + error.getErrorCode());
                this.sendScanError(256, true, true);
            }
        }
    }

    /**
     * Starts keep-alive with the current session id and local id.
     */
    synchronized PFUDeviceError startKeepAliveAction() {
        this.log.addLog("", "startKeepAlive start", 3);
        if (this.irisDeviceControl != null) {
            int errorCode = this.irisDeviceControl.startKeepAlive(this.sessionId, DeviceUtils.getOrCreateLocalId(appContext));
            this.log.addLog("", "startKeepAlive code = " + errorCode, 3);
            this.log.addLog("", "startKeepAlive end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "startKeepAlive end", 3);
            return new SSDeviceError(65535);
        }
    }

    /**
     * Resets the shared ScanSnapSettings to the controller-path defaults, then sets feed, face and
     * multifeed values by model. The model tests run in order on product-ID substrings, so an ID
     * matching the first never reaches the others, and an ID matching none keeps the earlier feed,
     * face and multifeed values. Nothing changes when the product ID is null.
     */
    void applyDefaultScanSnapSettings() {
        ScanSnapSettings scanSnapSettings = ScanSnapSettings.getInstance();
        if (scanSnapSettings != null && getProductID() != null) {
            scanSnapSettings.setFileNameType(0);
            scanSnapSettings.setFileNameMain("");
            scanSnapSettings.setQuality(0);
            scanSnapSettings.setColorMode(0);
            scanSnapSettings.setBinaryDensity(6);
            scanSnapSettings.setDelWhitePage(true);
            scanSnapSettings.setBleedThroughReduction(false);
            scanSnapSettings.setEDocMode(false);
            scanSnapSettings.setPaperSize(0);
            scanSnapSettings.setFileCompression(3);
            scanSnapSettings.setScanFileType(2);
            scanSnapSettings.setFileSavePath("");
            scanSnapSettings.setSavePathIsDefault(false);
            scanSnapSettings.setAutomaticScan(true);
            if (getProductID().contains("ix100")) {
                scanSnapSettings.setUtrunFeedSetting(1);
                scanSnapSettings.setFaceToRead(1);
                scanSnapSettings.setMultiFeed(false);
            } else if (getProductID().contains("ix500")) {
                scanSnapSettings.setUtrunFeedSetting(0);
                scanSnapSettings.setFaceToRead(3);
                scanSnapSettings.setMultiFeed(true);
            } else if (getProductID().contains("ix1500") || getProductID().contains("ix1600")) {
                scanSnapSettings.setUtrunFeedSetting(0);
                scanSnapSettings.setFaceToRead(3);
                scanSnapSettings.setMultiFeed(true);
            } else if (getProductID().contains("ix1300")) {
                scanSnapSettings.setUtrunFeedSetting(0);
                scanSnapSettings.setReTrunFeedSetting(1);
                scanSnapSettings.setPaperProtection(true);
                scanSnapSettings.setFaceToRead(3);
            }
        }

    }

    /**
     * Drops the device control (isIx2500() model) or the controller (other models) when it is
     * bound to a different host, so later calls find null and take their null branches, most of
     * which return 65535. A device control without host info is dropped too.
     */
    private void checkConnectionState() {
        if (this.isIx2500()) {
            if (this.irisDeviceControl != null && (this.irisDeviceControl.getHostInfo() == null || !this.irisDeviceControl.getHostInfo().isScanSnapSame(this.hostInfo))) {
                this.irisDeviceControl = null;
            }
        } else if (this.scanController != null && !this.scanController.getHostInfo().isScanSnapSame(this.hostInfo)) {
            this.scanController = null;
        }
    }

    /**
     * Turns the caller's numeric scan settings into the string-based profile the device takes at
     * the first scan of a session; the profile id is the one made by createDefaultProfileList.
     */
    private ProfileList.Profile buildProfile(SSDeviceScanSettings scanSettings) {
        String deviceLocalId = DeviceUtils.getOrCreateLocalId(appContext);
        String profileId = this.profileId;

        String nameText = getPreference(appContext, "preferences_key_profile_name");
        // Control characters are stripped from the name; the UTF-8 round trip decodes with the
        // default charset, which is UTF-8 on Android, and the 32 limit counts chars, not bytes.
        // The description and connector name are cut at 256 and 40 the same way.
        nameText = DeviceUtils.removeControlChars(TextUtils.isEmpty(nameText) ? this.defaultProfileName : nameText);
        if (TextUtils.isEmpty(nameText)) {
            nameText = defaultProfileName;
        } else {
            nameText = new String(nameText.getBytes(StandardCharsets.UTF_8));
            if (nameText.length() > 32) {
                nameText = nameText.substring(0, 32);
            }
        }
        String descText = getPreference(appContext, "preferences_key_profile_DESC");
        if (TextUtils.isEmpty(descText)) {
            descText = defaultProfileDesc;
        } else {
            descText = new String(descText.getBytes(StandardCharsets.UTF_8));
            if (descText.length() > 256) {
                descText = descText.substring(0, 256);
            }
        }
        String connectorName = Build.MANUFACTURER + " - " + Build.MODEL;
        if (!TextUtils.isEmpty(connectorName) && connectorName.length() > 40) {
            connectorName = connectorName.substring(0, 40);
        }

        // 1 gives color, 2 gray, 3 monochrome, anything else auto, so -9999 gives auto.
        String colorMode = scanSettings.getColorMode() != 1 ? (scanSettings.getColorMode() != 2 ? (scanSettings.getColorMode() != 3 ? "auto" : "monochrome") : "gray") : "color";

        List<String> colorMaterials = new ArrayList<>();
        colorMaterials.add("auto");
        colorMaterials.add("color");
        colorMaterials.add("gray");
        colorMaterials.add("monochrome");

        // 0 gives single, any other value both.
        String scanningSide = scanSettings.getScanningSide() != 0 ? "both" : "single";
        List<String> sideMaterials = new ArrayList<>();
        sideMaterials.add("both");
        sideMaterials.add("single");

        int imageQuality = scanSettings.getImageQuality();
        // 0 gives auto, 1 normal, 2 fine, 3 superfine, anything else auto.
        String qualityValue = imageQuality != 0 ? (imageQuality != 1 ? (imageQuality != 2 ? (imageQuality != 3 ? "auto" : "superfine") : "fine") : "normal") : "auto";

        List<String> qualityMaterials = new ArrayList<>();
        qualityMaterials.add("auto");
        qualityMaterials.add("normal");
        qualityMaterials.add("fine");
        qualityMaterials.add("superfine");

        // Only 0 gives jpeg; every other value, -9999 included, gives pdf.
        String fileFormat = scanSettings.getFileFormat() == 0 ? "jpeg" : "pdf";

        List<String> formatMaterials = new ArrayList<>();
        formatMaterials.add("classified");
        formatMaterials.add("pdf");
        formatMaterials.add("jpeg");

        // 1 gives continuous, 2 manual, anything else normal; a long press of the scan button also
        // sets the manual flag.
        String feedMode = scanSettings.getFeedMode() != 1 ? (scanSettings.getFeedMode() != 2 ? "normal" : "manual") : "continuous";

        List<String> feedMaterials = new ArrayList<>();
        feedMaterials.add("normal");
        feedMaterials.add("continuous");
        feedMaterials.add("manual");

        boolean isManual = scanLongPressed;
        if (feedMode.equals("manual")) {
            isManual = true;
        }

        boolean isBlankRemove = scanSettings.getBlankRemove() != 0;

        //压缩比
        int compress = scanSettings.getCompression();
        // -9999 means unset and becomes compression 3, the value the default profile uses.
        if (compress == -9999) compress = 3;

        int paperSize;
        // Maps the caller's paper size 1 to 9 to the profile's own codes, e.g. 3 gives 4 and 8
        // gives 16; 0, -9999 and unknown values give 0.
        switch (scanSettings.getPaperSize()) {
            case 1:
                paperSize = 2;
                break;
            case 2:
                paperSize = 1;
                break;
            case 3:
                paperSize = 4;
                break;
            case 4:
                paperSize = 5;
                break;
            case 5:
                paperSize = 7;
                break;
            case 6:
                paperSize = 10;
                break;
            case 7:
                paperSize = 12;
                break;
            case 8:
                paperSize = 16;
                break;
            case 9:
                paperSize = 15;
                break;
            default:
                paperSize = 0;
        }

        // eDoc mode 1 becomes 2 and anything else 1; streak removal 1 stays 1 and anything else 0;
        // an unset brightness becomes 0.
        int eDocMode = scanSettings.getEDocMode() == 1 ? 2 : 1;

        int removeStreakSetting = scanSettings.getRemoveStreakSetting() == 1 ? 1 : 0;
        int density = scanSettings.getBrightness();
        if (density == -9999) density = 0; //invalid

        List<String> reservedFunctionTypeObjects = new ArrayList<>();
        reservedFunctionTypeObjects.add("0");
        reservedFunctionTypeObjects.add("s_1");

        List<Object> paperProtection = Collections.singletonList(false);

        ProfileList.Profile.ScanSettings settings = new ProfileList.Profile.ScanSettings(
                colorMode,
                colorMaterials,
                density,
                scanningSide,
                sideMaterials,
                qualityValue,
                qualityMaterials,
                fileFormat,
                formatMaterials,
                isManual,
                feedMode,
                feedMaterials,
                1,
                isBlankRemove,
                compress,
                paperSize,
                eDocMode,
                0,
                0,
                0,
                0,
                removeStreakSetting,
                null,
                "0",
                reservedFunctionTypeObjects,
                false,
                paperProtection,
                scanSettings.getPaperProtection() != 0
        );

        ProfileList.Profile profile = new ProfileList.Profile(
                deviceLocalId,
                profileId,
                nameText,
                descText,
                connectorName,
                0,
                "#0099CC",
                1,
                1,
                false,
                0,
                0,
                settings,
                null
        );
        return profile;
    }

    /**
     * Sends the endCapturing step with the current session id.
     */
    private synchronized SSDeviceError endCapturingAction(int actionType, String app_id) {
        log.addLog("", "endCapturing start", 3);
        if (this.irisDeviceControl != null) {
            int errorCode = this.irisDeviceControl.endCapturing(actionType, this.sessionId, app_id, null);
            this.log.addLog("", "endCapturing code = " + errorCode, 3);
            this.log.addLog("", "endCapturing end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "endCapturing end", 3);
            return new SSDeviceError(65535);
        }
    }

    /**
     * Called from outside when endCapturing succeeds: clears the capture flags so the next scan is
     * a fresh capture, not a continued one, and broadcasts SSDeviceDidFinishScan.
     */
    void onEndCapturingSuccess() {
        this.log.addLog("", "endCapturingSuccess", 3);
        this.scanStarted = false;
        this.scanCancelled = false;
        this.saveMultifeedImage = true;
        Intent intent1 = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishScan.msg");
        this.localBroadcastManager.sendBroadcast(intent1);

    }

    String getRevision() {
        if (this.hostInfo == null) {
            return null;
        }
        return this.hostInfo.getRevision();
    }

    HostInfo getHostInfo() {
        return this.hostInfo;
    }

    static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Single point for status changes. The scan status always takes the new value, and 4097 to
     * 4100 are also written as the connection status. SSDeviceScanStatusDidChange goes out with
     * the new status only when the value changed, so setting 40961 twice sends one broadcast.
     */
    synchronized void updateScanStatus(int deviceState) {
        PFUDeviceConnectStatus currentScanStatus = getScanStatus();
        log.addLog("", "Update Current Status : " + deviceState, 2);
        setScanStatusCode(deviceState);
        if (deviceState == 4097
                || deviceState == 4098
                || deviceState == 4099
                || deviceState == 4100) {
            setConnectionStatus(deviceState);
        }
        if (currentScanStatus.getStatus() != deviceState) {
            SSDeviceScanStatus currentStatus = new SSDeviceScanStatus(deviceState);
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
            Intent intent = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceScanStatusDidChange.msg");

            intent.putExtra("com.velralio.pfu.mobile.device.notify.SSDeviceScanStatusDidChange.data", currentStatus);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * A save folder is valid only when external storage is mounted and the path is non-empty,
     * exists and is not a plain file; the storage check applies even to an internal path.
     */
    boolean isValidSaveFolder(String savePath) {
        File f;
        if (Environment.getExternalStorageState().equals("mounted")) {
            if (savePath != null && !savePath.equals("")) {
                f = new File(savePath);
                return !f.exists() ? false : !f.isFile();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds the one-profile list that the setProfile step publishes when no list is supplied.
     * Each call makes a new 32-character id, a UUID without dashes in lower case, and stores it in
     * profileId for buildProfile and startCapturing.
     */
    private ProfileList createDefaultProfileList() {

        List<ProfileList.Profile> profileMaterials = new ArrayList<>();

        String deviceLocalId = DeviceUtils.getOrCreateLocalId(appContext);
        String profileId = UUID.randomUUID().toString().replace("-", "").toLowerCase();
        this.profileId = profileId;

        String nameText = getPreference(appContext, "preferences_key_profile_name");
        nameText = DeviceUtils.removeControlChars(TextUtils.isEmpty(nameText) ? this.defaultProfileName : nameText);
        if (TextUtils.isEmpty(nameText)) {
            nameText = "Scan to the mobile device";
        } else {
            nameText = new String(nameText.getBytes(StandardCharsets.UTF_8));
            if (nameText.length() > 32) {
                nameText = nameText.substring(0, 32);
            }
        }
        String descText = getPreference(appContext, "preferences_key_profile_DESC");
        if (TextUtils.isEmpty(descText)) {
            // Unlike buildProfile, the description is cut to 256 before the UTF-8 round trip.
            descText = defaultProfileDesc;
        } else if (descText.length() > 256) {
            descText = descText.substring(0, 256);
        }
        descText = new String(descText.getBytes(StandardCharsets.UTF_8));

        String connectorName = Build.MANUFACTURER + " - " + Build.MODEL;
        if (!TextUtils.isEmpty(connectorName) && connectorName.length() > 40) {
            connectorName = connectorName.substring(0, 40);
        }

        List<String> colorMaterials = new ArrayList<>();
        colorMaterials.add("auto");
        colorMaterials.add("color");
        colorMaterials.add("gray");
        colorMaterials.add("monochrome");

        List<String> sideMaterials = new ArrayList<>();
        sideMaterials.add("both");
        sideMaterials.add("single");

        List<String> qualityModeList = new ArrayList<>();
        qualityModeList.add("auto");
        qualityModeList.add("normal");
        qualityModeList.add("fine");
        qualityModeList.add("superfine");
        // This quality list also offers excellent, which buildProfile's list does not.
        qualityModeList.add("excellent");

        List<String> formatMaterials = new ArrayList<>();
        formatMaterials.add("classified");
        formatMaterials.add("pdf");
        formatMaterials.add("jpeg");

        List<String> feedModeList = new ArrayList<>();
        feedModeList.add("normal");
        feedModeList.add("continuous");
        feedModeList.add("manual");

        List<String> reservedFunctionTypeObjects = new ArrayList<>();
        reservedFunctionTypeObjects.add("0");
        reservedFunctionTypeObjects.add("s_1");

        List<Object> paperProtection = Collections.singletonList(false);

        ProfileList.Profile.ScanSettings settings = new ProfileList.Profile.ScanSettings(
                "auto",
                colorMaterials,
                0,
                "both",
                sideMaterials,
                "auto",
                qualityModeList,
                "pdf",
                formatMaterials,
                false,
                "normal",
                feedModeList,
                0,
                true,
                3,
                15,
                1,
                2,
                0,
                0,
                0,
                0,
                new ProfileList.Profile.ScanSettings.FileNameRule(1, null, 1),
                "0",
                reservedFunctionTypeObjects,
                false,
                paperProtection,
                false
        );

        ProfileList.Profile profile = new ProfileList.Profile(
                deviceLocalId,
                profileId,
                nameText,
                descText,
                connectorName,
                0,
                "#0099CC",
                95,
                5,
                true,
                0,
                0,
                null,
                null
        );

        profileMaterials.add(profile);

        // The list goes out with the values 10 and 1 and the single default profile.
        ProfileList profileList = new ProfileList(
                10,
                1,
                profileMaterials);

        return profileList;
    }

    /**
     * Copies the caller's settings into the shared ScanSnapSettings for the controller path. Each
     * field maps a caller code to a settings code; -9999 keeps the current value, and an unknown
     * code returns 40962 at once, leaving the fields already written in place. In queue mode file
     * type, eDoc mode and save folder are skipped so a continued run keeps them.
     */
    int applyScanSettings(SSDeviceScanSettings iXsettings, boolean isQueue) {
        ScanSnapSettings scanSnapSettings = ScanSnapSettings.getInstance();
        if (iXsettings == null) {
            return 40962;
        } else {
            int scanKey = iXsettings.getPaperSize();
            int settingCode;
            // Paper size codes: 1 gives 3, 3 gives 164, 8 gives 1, and 0 stays 0.
            switch (scanKey) {
                case -9999:
                    settingCode = -9999;
                    break;
                case 1:
                    settingCode = 3;
                    break;
                case 2:
                    settingCode = 4;
                    break;
                case 3:
                    settingCode = 164;
                    break;
                case 4:
                    settingCode = 165;
                    break;
                case 5:
                    settingCode = 166;
                    break;
                case 6:
                    settingCode = 181;
                    break;
                case 7:
                    settingCode = 182;
                    break;
                case 8:
                    settingCode = 1;
                    break;
                case 9:
                    settingCode = 2;
                    break;
                case 0:
                    settingCode = 0;
                    break;
                default:
                    return 40962;
            }

            if (settingCode != -9999) {
                scanSnapSettings.setPaperSize(settingCode);
            }

            if (!isQueue) {
                scanKey = iXsettings.getFileFormat();
                switch (scanKey) {
                    case 0:
                        settingCode = 0;
                        break;
                    case 1:
                        settingCode = 2;
                        break;
                    case -9999:
                        settingCode = -9999;
                        break;
                    default:
                        return 40962;
                }

                if (settingCode != -9999) {
                    scanSnapSettings.setScanFileType(settingCode);
                }
            }

            scanKey = iXsettings.getColorMode();
            switch (scanKey) {
                case 1:
                    settingCode = 1;
                    break;
                case 2:
                    settingCode = 2;
                    break;
                case 3:
                    settingCode = 3;
                    break;
                case -9999:
                    settingCode = -9999;
                    break;
                case 0:
                    settingCode = 0;
                    break;
                default:
                    return 40962;
            }

            if (settingCode != -9999) {
                scanSnapSettings.setColorMode(settingCode);
            }

            // Brightness -5 to 5 maps to 1 to 11, so 0 gives 6 and -2 gives 4.
            scanKey = iXsettings.getBrightness();
            switch (scanKey) {
                case -5:
                    settingCode = 1;
                    break;
                case -4:
                    settingCode = 2;
                    break;
                case -3:
                    settingCode = 3;
                    break;
                case -2:
                    settingCode = 4;
                    break;
                case -1:
                    settingCode = 5;
                    break;
                case 0:
                    settingCode = 6;
                    break;
                case 1:
                    settingCode = 7;
                    break;
                case 2:
                    settingCode = 8;
                    break;
                case 3:
                    settingCode = 9;
                    break;
                case 4:
                    settingCode = 10;
                    break;
                case 5:
                    settingCode = 11;
                    break;
                case -9999:
                    settingCode = -9999;
                    break;
                default:
                    return 40962;
            }

            if (settingCode != -9999) {
                scanSnapSettings.setBinaryDensity(settingCode);
            }

            scanKey = iXsettings.getImageQuality();
            switch (scanKey) {
                case 0:
                    settingCode = 0;
                    break;
                case 1:
                    settingCode = 1;
                    break;
                case 2:
                    settingCode = 2;
                    break;
                case 3:
                    settingCode = 3;
                    break;
                case -9999:
                    settingCode = -9999;
                    break;
                default:
                    return 40962;
            }

            if (settingCode != -9999) {
                scanSnapSettings.setQuality(settingCode);
            }

            scanKey = iXsettings.getCompression();
            switch (scanKey) {
                case 1:
                    settingCode = 1;
                    break;
                case 2:
                    settingCode = 2;
                    break;
                case 3:
                    settingCode = 3;
                    break;
                case 4:
                    settingCode = 4;
                    break;
                case 5:
                    settingCode = 5;
                    break;
                case -9999:
                    settingCode = -9999;
                    break;
                default:
                    return 40962;
            }

            if (settingCode != -9999) {
                scanSnapSettings.setFileCompression(settingCode);
            }

            scanKey = iXsettings.getScanningSide();
            switch (scanKey) {
                case 0:
                    settingCode = 1;
                    break;
                case 1:
                    settingCode = 3;
                    break;
                case -9999:
                    settingCode = -9999;
                    break;
                default:
                    return 40962;
            }

            // Scanning side 0 gives 1 and 1 gives 3; product IDs containing the first model string
            // never take it, and a null product ID skips it too.
            if (settingCode != -9999 && this.getProductID() != null && !this.getProductID().contains("ix100")) {
                scanSnapSettings.setFaceToRead(settingCode);
            }

            scanKey = iXsettings.getBlankRemove();
            if (scanKey == 0) {
                scanSnapSettings.setDelWhitePage(false);
            } else if (scanKey == 1) {
                scanSnapSettings.setDelWhitePage(true);
            } else if (scanKey != -9999) {
                return 40962;
            }

            scanKey = iXsettings.getBleedThrough();
            if (scanKey == 1) {
                scanSnapSettings.setBleedThroughReduction(true);
            } else if (scanKey == 0) {
                scanSnapSettings.setBleedThroughReduction(false);
            } else if (scanKey != -9999) {
                return 40962;
            }

            if (!isQueue) {
                scanKey = iXsettings.getEDocMode();
                if (scanKey == 1) {
                    scanSnapSettings.setEDocMode(true);
                } else if (scanKey == 0) {
                    scanSnapSettings.setEDocMode(false);
                } else if (scanKey != -9999) {
                    return 40962;
                }
            }

            scanKey = iXsettings.getMultiFeed();
            if (scanKey == 0) {
                scanSnapSettings.setMultiFeed(false);
            } else if (scanKey == 1) {
                // Turning multifeed on is ignored for product IDs containing the first model
                // string, while turning it off applies to every model.
                if (this.getProductID() != null && !this.getProductID().contains("ix100")) {
                    scanSnapSettings.setMultiFeed(true);
                }
            } else if (scanKey != -9999) {
                return 40962;
            }

            if (!isQueue && iXsettings.getSaveFolderPath() != null) {
                scanSnapSettings.setFileSavePath(new String(iXsettings.getSaveFolderPath()));
            }

            // eDoc mode does not accept color mode 0, so it is moved to 1.
            if (scanSnapSettings.getColorMode() == 0 && scanSnapSettings.isEDocMode()) {
                scanSnapSettings.setColorMode(1);
            }

            // Unlike the other fields, an unset or unknown feed mode is not kept but becomes 0; 2
            // is accepted only for two of the listed models and becomes 0 elsewhere.
            scanKey = iXsettings.getFeedMode();
            if (scanKey == 0) {
                scanSnapSettings.setUtrunFeedSetting(0);
            } else if (scanKey == 1) {
                scanSnapSettings.setUtrunFeedSetting(1);
            } else if (scanKey == 2 && this.getProductID() != null && (this.getProductID().contains("ix1500") || this.getProductID().contains("ix1600"))) {
                scanSnapSettings.setUtrunFeedSetting(2);
            } else {
                scanSnapSettings.setUtrunFeedSetting(0);
            }

            // Return-path feed and paper protection apply to one model only; paper protection is
            // on only for 1, so -9999 turns it off.
            if (this.getProductID() != null && this.getProductID().contains("ix1300")) {
                scanKey = iXsettings.getFeedModeReturnPath();
                if (scanKey == 0) {
                    scanSnapSettings.setReTrunFeedSetting(0);
                } else if (scanKey == 1) {
                    scanSnapSettings.setReTrunFeedSetting(1);
                }

                scanKey = iXsettings.getPaperProtection();
                if (scanKey == 1) {
                    scanSnapSettings.setPaperProtection(true);
                } else {
                    scanSnapSettings.setPaperProtection(false);
                }
            }

            return 0;
        }
    }

    /**
     * Handles a failed image request. Error code 66816 carries a JSON message whose error_code
     * picks the reaction; 196609 and 196610 give scan error 8; any other code, a null error or a
     * message that is not JSON gives 256.
     */
    void handleScanFailure(ErrorInfo error) {
        if (error != null) {
            if (error.getCode() == 66816) {
                try {
                    Log.d("", error.getMessage());
                    int errorCode = new JSONObject(error.getMessage()).optInt("error_code");
                    // error_code 1 retries the request up to three times; with retryCount already
                    // at 3, the fourth failure sends 257, which also notifies the device to end
                    // capturing.
                    if (errorCode == 1) {
                        if (this.retryCount < 3) {
                            this.retryCount++;
                            this.requestNextImagesInfo();
                            return;
                        }
                        this.sendScanError(257, true, true);
                        return;
                    }
                    // 85 goes to onMultiFeedDetected, 86 gives scan error 1, 61441 gives 256,
                    // 61456 only broadcasts the cancel-button message, 61457 and 65535 give 257,
                    // anything else 256; none of these send the end-capturing notice.
                    if (errorCode == 85) {
                        this.onMultiFeedDetected();
                        return;
                    }
                    if (errorCode == 86) {
                        this.sendScanError(1, false, true);
                        return;
                    }
                    if (errorCode == 61441) {
                        this.sendScanError(256, false, true);
                        return;
                    }
                    if (errorCode == 61456) {
                        Intent intent = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidPressCancelButton.msg");
                        this.localBroadcastManager.sendBroadcast(intent);
                        return;
                    }
                    if (errorCode == 61457) {
                        this.sendScanError(257, false, true);
                        return;
                    }
                    if (errorCode == 65535) {
                        this.sendScanError(257, false, true);
                        return;
                    }
                    this.sendScanError(256, false, true);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.sendScanError(256, false, true);
                    return;
                }
            }
            if (error.getCode() != 196609 && error.getCode() != 196610) {
                this.sendScanError(256, false, true);
                return;
            }
            this.sendScanError(8, false, true);
            return;
        }
        this.sendScanError(256, false, true);
    }

    /**
     * Handles a polled hardware status while a session is open in status 40962 to 40964. A null
     * status is handled as a lost connection. Otherwise it updates paper protection and the
     * profile's feed mode, then turns button presses and paper in the chute into broadcasts for
     * the app.
     */
    synchronized void onScanPauseStatus(ScanArrays scanInfo) {
        Log.d("", "scanPauseStatus start");
        if ((this.getScanStatus().getStatus() == 40964 || this.getScanStatus().getStatus() == 40963 || this.getScanStatus().getStatus() == 40962) && this.scanSessionBegun) {
            if (scanInfo == null) {
                Log.d("", "scanPauseStatus hardwareStatusInfo == null");
                this.handleDisconnected();
            } else {
                HardwareStatusFlags multifeedStatus = this.parseMultifeedStatus(scanInfo);

                if (multifeedStatus != null) {

                    if (multifeedStatus.isJammed()) {
                        Log.d("", "Jam detection (See How to release jam)");
                    }

                    // After error 15, a scan button press sets paperProtectionEnabled from the
                    // device: a reported continue clears it, anything else sets it, and the next
                    // sendTask payload carries it.
                    if (this.scanErrorCode == 15 && multifeedStatus.isScanButtonPressed()) {
                        if (multifeedStatus.isPaperProtectionContinued()) {
                            Log.d("", "继续原稿保护");
                            this.paperProtectionEnabled = false;
                        } else {
                            Log.d("", "停止原稿保护");
                            this.paperProtectionEnabled = true;
                        }
                    }

                    // The feed mode the device reports is written into the profile, so later
                    // manual-feed checks follow the device.
                    if (multifeedStatus.isContinuousMode()) {
                        Log.d("", "Continuous mode");
                        if (this.profile != null) {
                            ProfileList.Profile.ScanSettings settings = this.profile.getTemporaryScanInfo();
                            settings.setFeed("continuous");
                            this.profile.setTemporaryScanInfo(settings);
                        }
                    } else if (multifeedStatus.isManualMode()) {
                        Log.d("", "manual mode");
                        if (this.profile != null) {
                            ProfileList.Profile.ScanSettings settings = this.profile.getTemporaryScanInfo();
                            settings.setFeed("manual");
                            this.profile.setTemporaryScanInfo(settings);
                        }
                    } else {
                        Log.d("", "normal mode");
                        if (this.profile != null) {
                            ProfileList.Profile.ScanSettings settings = this.profile.getTemporaryScanInfo();
                            settings.setFeed("normal");
                            this.profile.setTemporaryScanInfo(settings);
                        }
                    }

                    if (this.getScanStatus().getStatus() == 40963 || this.getScanStatus().getStatus() == 40964 || this.getScanStatus().getStatus() == 40962) {

                        // Checks run in the order end button, cancel button, then scan button;
                        // before each broadcast checkMultifeedStatus records the multifeed choices
                        // made on the device.
                        if (multifeedStatus.isEndPressed()) {
                            Log.d("", "Scan end");
                            this.checkMultifeedStatus(multifeedStatus);
                            this.localBroadcastManager.sendBroadcast(new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidPressEndScanButton.msg"));
                        } else if (multifeedStatus.isCancelPressed()) {
                            Log.d("", "Scan Cancel");
                            this.checkMultifeedStatus(multifeedStatus);
                            // A cancel before any sheet was processed is reported as an end,
                            // otherwise as a cancel.
                            if (this.scannedCount == 0) {
                                this.localBroadcastManager.sendBroadcast(new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidPressEndScanButton.msg"));
                            } else {
                                this.localBroadcastManager.sendBroadcast(new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidPressCancelButton.msg"));
                            }
                        } else if (!multifeedStatus.isScanButtonPressed()) {
                            // && binds tighter than ||: the trigger is allowed when no error is
                            // recorded, or when the error is 3 and the feed was manual. It also
                            // needs the ADF closed, no jam, no cancel or stop, an open session and
                            // a status other than 40962.
                            if (!multifeedStatus.isAdfOpen() && !multifeedStatus.isJammed() && (this.scanErrorCode == 0 || this.scanErrorCode == 3 && this.feedValue.equalsIgnoreCase("manual")) && !this.scanCancelled && !this.scanFinished && this.scanSessionBegun &&

                                    this.getScanStatus().getStatus() != 40962) {
                                if (multifeedStatus.isPaperEmpty()) {
                                    Log.d("", "no paper present");
                                } else {
                                    Log.d("", "paper present");
                                    // In manual feed, paper in the chute stops polling and is
                                    // reported like a scan button press.
                                    if (this.profile != null && this.profile.getTemporaryScanInfo().getFeed().equals("manual")) {


                                        if (this.irisDeviceControl != null) {
                                            this.irisDeviceControl.stopStatusPolling();
                                        }

                                        this.checkMultifeedStatus(multifeedStatus);
                                        this.localBroadcastManager.sendBroadcast(new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidPressScanButton.msg"));
                                    }


                                }
                            }
                        } else {
                            Log.d("", "scan switch");
                            this.checkMultifeedStatus(multifeedStatus);
                            this.localBroadcastManager.sendBroadcast(new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidPressScanButton.msg"));
                        }
                    }
                }
            }


        }

    }

    /**
     * Builds flags from the first non-empty array in the order values, flags, limits, and returns
     * null when all three are null or empty.
     */
    HardwareStatusFlags parseMultifeedStatus(ScanArrays scanStatus) {
        if (scanStatus.getValues() != null && scanStatus.getValues().length > 0) {
            return new HardwareStatusFlags(scanStatus.getValues());
        } else if (scanStatus.getFlags() != null && scanStatus.getFlags().length > 0) {
            return new HardwareStatusFlags(scanStatus.getFlags());
        } else if (scanStatus.getLimits() != null && scanStatus.getLimits().length > 0) {
            return new HardwareStatusFlags(scanStatus.getLimits());
        } else {
            return null;
        }
    }

    /**
     * Handles the result of a getHardwareStatus step and runs the next step of the same queue.
     * Unlike parseMultifeedStatus, later arrays replace earlier ones, so limits win over flags and
     * flags over values. A null status or one with no arrays does not advance the queue.
     */
    synchronized void onHardwareStatus(int queueType, ScanArrays deviceStatus) {

        if (deviceStatus != null) {
            HardwareStatusFlags multifeedStatus;
            if (deviceStatus.getValues() != null && deviceStatus.getValues().length > 0) {
                multifeedStatus = new HardwareStatusFlags(deviceStatus.getValues());
            } else {
                multifeedStatus = null;
            }

            if (deviceStatus.getFlags() != null && deviceStatus.getFlags().length > 0) {
                multifeedStatus = new HardwareStatusFlags(deviceStatus.getFlags());
            }

            if (deviceStatus.getLimits() != null && deviceStatus.getLimits().length > 0) {
                multifeedStatus = new HardwareStatusFlags(deviceStatus.getLimits());
            }

            if (multifeedStatus != null) {
                // For the scan-start queue (5) a long press marks the session and the profile as
                // long-page; the other flags are only logged before the queue continues.
                if (queueType == 5) {

                    if (multifeedStatus.isJammed()) {
                        Log.d("", "Jam detection (See How to release jam)");
                    }

                    if (multifeedStatus.isAdfOpen()) {
                        Log.d("", "ADF 开");
                    }

                    if (!multifeedStatus.isLocked()) {
                        Log.d("", "device unlock");
                    }

                    if (multifeedStatus.isPaperEmpty()) {
                        Log.d("", "no paper present");
                    }

                    if (multifeedStatus.isScanButtonLongPressed()) {
                        Log.d("", "SCAN button pressed for a long time.");
                        this.scanLongPressed = true;
                        if (this.profile != null) {
                            ProfileList.Profile.ScanSettings settings = this.profile.getTemporaryScanInfo();
                            settings.setLongPage(true);
                            this.profile.setTemporaryScanInfo(settings);
                        }
                    } else {
                        Log.d("", "SCAN button not pressed for a long time.");
                    }

                    if (multifeedStatus.isScanButtonPressed()) {
                        Log.d("", "SCAN button pressed.");
                    } else {
                        Log.d("", "SCAN button not pressed.");
                    }
                    executeAction(queueType, null);
                } else if (queueType == 11) {

                    // For queue 11 a long press is recorded only while a scan-start queue is
                    // pending.
                    if (multifeedStatus.isScanButtonLongPressed()) {
                        Log.d("", "SCAN button pressed for a long time.");
                        if (pendingActions.containsKey(String.valueOf(5))) {
                            this.scanLongPressed = true;
                        }
                    } else {
                        Log.d("", "SCAN button not pressed for a long time.");
                    }

                    executeAction(queueType, null);
                } else {
                    executeAction(queueType, null);
                }

            }
        }
    }

    /**
     * Creates the device session with the local id and the password set through setPassword.
     */
    private SSDeviceError createSessionAction(int actionType, String localId, String password) {

        this.log.addLog("", "CreateSession start", 3);
        if (this.irisDeviceControl != null) {

            int errorCode = this.irisDeviceControl.createSession(
                    actionType,
                    localId,
                    null,
                    0,
                    1,
                    password,
                    null
            );

            this.log.addLog("", "CreateSession code = " + errorCode, 3);
            this.log.addLog("", "CreateSession end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "CreateSession end", 3);
            return new SSDeviceError(65535);
        }
    }

    /**
     * Requests device info with "parsed" for four of its fields and null for two.
     */
    private SSDeviceError getDeviceInfoAction(int actionType) {
        this.log.addLog("", "getDeviceInfo start", 3);
        if (this.irisDeviceControl != null) {
            int errorCode = this.irisDeviceControl.getDeviceInfo(
                    actionType,
                    this.sessionId,
                    "parsed",
                    null,
                    null,
                    "parsed",
                    "parsed",
                    "parsed"
            );

            this.log.addLog("", "getDeviceInfo code = " + errorCode, 3);
            this.log.addLog("", "getDeviceInfo end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "getDeviceInfo end", 3);
            return new SSDeviceError(65535);
        }
    }

    /**
     * Reports a scan error. The status always becomes 40963, even for code 0. With the decrease
     * flag and a profile, imageCount steps back by one page step, so the next request asks for the
     * same image again. Non-zero codes are stored in scanErrorCode, stop capture and keep-alive,
     * and with the notify flag tell the device with 61442 for codes 6, 7, 9, 10, 12, 256 and 257.
     */
    private void sendScanError(int errorCode, boolean isNotifyEndCapturing, boolean isNeedDecreaseImageCount) {
        updateScanStatus(40963);
        if (this.profile != null && isNeedDecreaseImageCount) {

            if (this.profile.getTemporaryScanInfo().getPaperHandling().equals("both")) {
                this.imageCount -= 2;
            } else {
                --this.imageCount;
            }
        }

        // Code 0 only broadcasts after the status change; capture and keep-alive keep running and
        // scanErrorCode is left as it was.
        if (errorCode == 0) {
            Log.d("", "sendError error code == 0");
            Intent intent = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidErrorDuringScan.msg");
            intent.putExtra("com.velralio.pfu.mobile.device.notify.SSDeviceDidErrorDuringScan.data", new SSDeviceScanningError(errorCode));
            this.localBroadcastManager.sendBroadcast(intent);
        } else {
            Log.d("", "sendError error code == " + errorCode);

            if (isNotifyEndCapturing) {
                switch (errorCode) {
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                    case 12:
                    case 256:
                    case 257:
                        this.notifyCapturing(-1, DeviceUtils.getOrCreateLocalId(appContext), 61442, -1);
                        break;
                    default:
                        break;
                }
            }

            this.scanErrorCode = errorCode;
            this.cancelCapturingIfNeeded();
            this.stopKeepAlive();
            Intent intent = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidErrorDuringScan.msg");
            intent.putExtra("com.velralio.pfu.mobile.device.notify.SSDeviceDidErrorDuringScan.data", new SSDeviceScanningError(errorCode));
            this.localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Releases the occupied lock of the given type for the current session.
     */
    private synchronized SSDeviceError occupiedUnlockAction(int actionType, int lockType, String deviceId) {
        this.log.addLog("", "occupiedUnlock start", 3);
        if (this.irisDeviceControl != null) {
            int errorCode = this.irisDeviceControl.occupiedUnlock(
                    actionType,
                    this.sessionId,
                    deviceId,
                    null,
                    lockType
            );

            this.log.addLog("", "occupiedUnlock code = " + errorCode, 3);
            this.log.addLog("", "occupiedUnlock end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "occupiedUnlock end", 3);
            return new SSDeviceError(65535);
        }
    }

    /**
     * An empty id is ignored and the previous one kept; this is the only place where a non-null
     * session id is stored.
     */
    void setSessionId(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            this.sessionId = sessionId;
        } else {
            Log.d("", "sessionId is null");
        }
    }

    /**
     * Requests the network configuration; executeAction passes "all" for all four filters.
     */
    private SSDeviceError getNetworkConfig(int actionType, String networkInterface, String deviceName, String addressFilter, String routeFilter) {
        this.log.addLog("", "getNetworkConfig start", 3);
        if (this.irisDeviceControl != null) {
            int errorCode = this.irisDeviceControl.getNetworkConfig(
                    actionType,
                    this.sessionId,
                    networkInterface,
                    deviceName,
                    addressFilter,
                    routeFilter
            );

            this.log.addLog("", "getNetworkConfig code = " + errorCode, 3);
            this.log.addLog("", "getNetworkConfig end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "getNetworkConfig end", 3);
            return new SSDeviceError(65535);
        }
    }

    /**
     * Registers this phone as a connector on the device; executeAction passes no destinations and
     * capacity 0.
     */
    private SSDeviceError createConnector(
            int actionType,
            ConnectorInfo connectorInfo,
            ArrayList appDestinations,
            int storageCapacity) {

        this.log.addLog("", "createConnector start", 3);
        if (this.irisDeviceControl != null) {
            int errorCode = this.irisDeviceControl.createConnector(
                    actionType,
                    this.sessionId,
                    connectorInfo,
                    appDestinations,
                    storageCapacity
            );

            this.log.addLog("", "createConnector code = " + errorCode, 3);
            this.log.addLog("", "createConnector end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "createConnector end", 3);
            return new SSDeviceError(65535);
        }

    }

    /**
     * Refreshes the keep-alive for the current session and device id.
     */
    private SSDeviceError keepAliveUpdate(int actionType, String deviceId) {
        this.log.addLog("", "KeepAliveUpdate start", 3);
        if (this.irisDeviceControl != null) {

            int errorCode = this.irisDeviceControl.keepAliveUpdate(
                    actionType,
                    this.sessionId,
                    deviceId,
                    null
            );

            this.log.addLog("", "KeepAliveUpdate code = " + errorCode, 3);
            this.log.addLog("", "KeepAliveUpdate end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "KeepAliveUpdate end", 3);
            return new SSDeviceError(65535);
        }
    }

    /**
     * Takes the occupied lock of the given type; executeAction passes the queue's function_type as
     * the type.
     */
    private SSDeviceError occupiedLock(int actionType, int lockType, String deviceId) {
        this.log.addLog("", "occupiedLock start", 3);
        if (this.irisDeviceControl != null) {
            int errorCode = this.irisDeviceControl.occupiedLock(
                    actionType,
                    this.sessionId,
                    lockType,
                    deviceId,
                    null
            );

            this.log.addLog("", "occupiedLock code = " + errorCode, 3);
            this.log.addLog("", "occupiedLock end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "occupiedLock end", 3);
            return new SSDeviceError(65535);
        }
    }

    /**
     * Sends the scan task, built by executeAction from the profile and the current multifeed,
     * paper-protection, capture and keep-image flags.
     */
    private synchronized SSDeviceError sendTask(int actionType, String deviceId, StreamsPayload streamsPayload, ScanSettings scanSettings) {

        this.log.addLog("", "sendTask start", 3);
        if (this.irisDeviceControl != null) {
            int errorCode = this.irisDeviceControl.sendTask(
                    actionType,
                    this.sessionId,
                    deviceId,
                    null,
                    streamsPayload,
                    scanSettings
            );

            this.log.addLog("", "sendTask code = " + errorCode, 3);
            this.log.addLog("", "sendTask end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "sendTask end", 3);
            return new SSDeviceError(65535);
        }
    }

    /**
     * Starts a capture; executeAction passes continued "true" once a capture has started in this
     * session.
     */
    private synchronized SSDeviceError startCapturing(int actionType, String deviceId, String keepImage, String continued, String option, int waitTime, int retries, String profileId) {
        this.log.addLog("", "startCapturing start", 3);
        if (this.irisDeviceControl != null) {
            int errorCode = this.irisDeviceControl.startCapturing(
                    actionType,
                    this.sessionId,
                    deviceId,
                    null,
                    keepImage,
                    continued,
                    option,
                    waitTime,
                    retries,
                    profileId
            );

            this.log.addLog("", "startCapturing code = " + errorCode, 3);
            this.log.addLog("", "startCapturing end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "startCapturing end", 3);
            return new SSDeviceError(65535);
        }
    }

    /**
     * Cancels a capture; executeAction passes "false" as keepOriginal.
     */
    private synchronized SSDeviceError cancelCapturing(int actionType, String deviceId, String keepOriginal) {

        this.log.addLog("", "cancelCapturing start", 3);
        if (this.irisDeviceControl != null) {
            int errorCode = this.irisDeviceControl.cancelCapturing(
                    actionType,
                    this.sessionId,
                    deviceId,
                    null,
                    keepOriginal
            );

            this.log.addLog("", "cancelCapturing code = " + errorCode, 3);
            this.log.addLog("", "cancelCapturing end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "cancelCapturing end", 3);
            return new SSDeviceError(65535);
        }
    }

    /**
     * Asks for info on image imageCount; unlike the other wrappers it takes no action type, and
     * duplex is "duplex" or "simplex" as chosen by requestNextImagesInfo.
     */
    private synchronized SSDeviceError requestImagesInfo(String deviceId, String duplex, int imageCount) {
        this.log.addLog("", "getImagesInfo start", 3);
        if (this.irisDeviceControl != null) {
            int errorCode = this.irisDeviceControl.getImagesInfo(
                    this.sessionId,
                    deviceId,
                    null,
                    duplex,
                    imageCount,
                    0
            );

            this.log.addLog("", "getImagesInfo code = " + errorCode, 3);
            this.log.addLog("", "getImagesInfo end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "getImagesInfo end", 3);
            return new SSDeviceError(65535);
        }
    }

    /**
     * Frees image blocks on the device. For a two-sided page at block 7 the callers pass 7, 0 and
     * 8; for one side they pass the side's block, 0 and 0; delete_image passes its first and last
     * block numbers in those places.
     */
    private synchronized SSDeviceError releaseImageBlocks(int actionType, String deviceId, String app_id, int blockStart, int pageCount, int pagesPerTransaction) {

        this.log.addLog("", "releaseImageBlocks start", 3);
        if (this.irisDeviceControl != null) {
            int errorCode = this.irisDeviceControl.releaseImageBlocks(
                    actionType,
                    this.sessionId,
                    deviceId,
                    app_id,
                    blockStart,
                    pageCount,
                    pagesPerTransaction
            );

            this.log.addLog("", "releaseImageBlocks code = " + errorCode, 3);
            this.log.addLog("", "releaseImageBlocks end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "releaseImageBlocks end", 3);
            return new SSDeviceError(65535);
        }

    }

    /**
     * Publishes a profile list. A non-empty list is copied into a new list with the same version
     * and mode after each profile without a user id gets the local id; the profiles themselves are
     * changed in place. A null or empty list is sent as it is.
     */
    private synchronized SSDeviceError setProfiles(
            int actionType,
            String localId,
            int displayFunction,
            ProfileList profileList
    ) {

        this.log.addLog("", "setProfiles start", 3);
        if (this.irisDeviceControl != null) {
            if (profileList != null && !profileList.getProfiles().isEmpty()) {
                List<ProfileList.Profile> profileMaterials = new ArrayList<>();

                for (int i = 0; i < profileList.getProfiles().size(); ++i) {
                    Object profile = profileList.getProfiles().get(i);
                    if (TextUtils.isEmpty(((ProfileList.Profile) profile).getUserId())) {
                        ((ProfileList.Profile) profile).setUserId(localId);
                    }

                    profileMaterials.add((ProfileList.Profile) profile);
                }

                ProfileList profiles = new ProfileList(profileList.getVersion(), profileList.getMode(), profileMaterials);
                int errorCode = this.irisDeviceControl.setProfiles(
                        actionType,
                        this.sessionId,
                        localId,
                        null,
                        displayFunction,
                        2,
                        null,
                        profiles
                );

                this.log.addLog("", "setProfiles code = " + errorCode, 3);
                this.log.addLog("", "setProfiles end", 3);
                return new SSDeviceError(errorCode);
            } else {
                int errorCode = this.irisDeviceControl.setProfiles(
                        actionType,
                        this.sessionId,
                        localId,
                        null,
                        displayFunction,
                        2,
                        null,
                        profileList
                );

                this.log.addLog("", "setProfiles code = " + errorCode, 3);
                this.log.addLog("", "setProfiles end", 3);
                return new SSDeviceError(errorCode);
            }
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "setProfiles end", 3);
            return new SSDeviceError(65535);
        }

    }

    /**
     * Sends a capture notice with the given code; the last argument goes out as the error code,
     * and executeAction passes scannedCount there.
     */
    private synchronized SSDeviceError notifyCapturing(int actionType, String deviceId, int sid, int errorCode) {

        this.log.addLog("", "notifyCapturing start", 3);
        if (this.irisDeviceControl != null) {

            int errorCodeRet = this.irisDeviceControl.notifyCapturing(
                    actionType,
                    this.sessionId,
                    deviceId,
                    null,
                    sid,
                    errorCode
            );

            this.log.addLog("", "notifyCapturing code = " + errorCodeRet, 3);
            this.log.addLog("", "notifyCapturing end", 3);
            return new SSDeviceError(errorCodeRet);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "notifyCapturing end", 3);
            return new SSDeviceError(65535);
        }

    }

    /**
     * Public disconnect. After the status and session checks, the isIx2500() model runs its queue,
     * the controller path disconnects and returns 0, and with no controller the status is set to
     * 4097 and 40963 returned.
     */
    @Override
    public synchronized SSDeviceError disconnect() {
        log.addLog("", "Method : " + "Begin", 2);
        checkConnectionState();
        if (getScanStatus().getStatus() == 4097 || getScanStatus().getStatus() == 4098) {
            log.addLog("", "err : " + "SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40963);
        }

        if (getScanStatus().getStatus() == 40961) {
            log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40964);
        }
        if (scanSessionBegun) {
            log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
            log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40964);
        }

        if (isIx2500()) {
            return disconnectIx2500();
        }

        if (this.scanController != null) {
            this.scanController.disconnect();
            this.log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(0);
        }

        this.updateScanStatus(4097);
        this.log.addLog("", "err : " + "SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
        this.log.addLog("", "Method : " + "End", 2);
        return new SSDeviceError(40963);
    }

    /**
     * Starts or continues a capture for the isIx2500() model by queuing getHardwareStatus,
     * occupiedLock when no lock is held, sendTask, startCapturing and success_end under key 5. It
     * needs an open session, a session id, connection status 4099 and no pending key 5 queue.
     */
    private synchronized SSDeviceError startScanning(SSDeviceScanSettings scanSetting) {
        if (this.getScanStatus().getStatus() != 4100 && this.getScanStatus().getStatus() != 4097 && this.getScanStatus().getStatus() != 4098) {
            if (this.getScanStatus().getStatus() == 40961) {
                this.log.addLog("", "err : " + "SSDEVICEERR_SCANNING_ERR", 1);
                this.log.addLog("", "Method : " + "End", 2);
                return new SSDeviceError(40965);
            } else if (!this.scanSessionBegun) {
                this.log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
                this.log.addLog("", "Method : " + "End", 2);
                return new SSDeviceError(40964);
            } else if (this.pendingActions.containsKey(String.valueOf(5))) {
                Log.d("", "scanDocuments 正在执行");
                return new SSDeviceError(40964);
            } else if (!TextUtils.isEmpty(this.sessionId) && this.getConnectionStatus().getStatus() == 4099) {
                if (!this.scanSessionBegun) {
                    Log.d("", "m_bIsBeginScanSession == false");
                    this.log.addLog("", "err : " + "SSDEVICEERR_SEQUENCE_ERR", 1);
                    this.log.addLog("", "Method : " + "End", 2);
                    return new SSDeviceError(40964);
                } else {
                    // Only the first capture of a session checks the settings, ranges first, then
                    // save folder and combinations; a continued capture ignores the settings
                    // passed.
                    if (!this.scanStarted) {
                        if (scanSetting == null) {
                            return new SSDeviceError(40962);
                        }

                        int errorCode = this.validateScanSettings(scanSetting, false);
                        if (errorCode != 0) {
                            this.log.addLog("", "setScanSnapSettings Error : " + errorCode, 1);
                            this.log.addLog("", "err : " + "SSDEVICEERR_PARAMERR", 1);
                            this.log.addLog("", "Method : " + "End", 2);
                            return new SSDeviceError(errorCode);
                        }

                        errorCode = this.checkScanSettings(scanSetting);
                        if (errorCode != 0) {
                            this.log.addLog("", "checkScanSetting Error : " + errorCode, 1);
                            this.log.addLog("", "err : " + "SSDEVICEERR_PARAMERR", 1);
                            this.log.addLog("", "Method : " + "End", 2);
                            return new SSDeviceError(errorCode);
                        }
                    }

                    SSDeviceError error = null;
                    EventQueue actionQueue = new EventQueue();
                    Bundle bundle = new Bundle();
                    
                    if (TextUtils.isEmpty(this.sessionId)) {
                        return new SSDeviceError(40963);
                    }
                    
                    if (!actionQueue.reset()) {
                        return new SSDeviceError(40964);
                    }
                    
                    if (!actionQueue.setCurrentId(5)) {
                        return new SSDeviceError(65535);
                    }
                    
                    if (!actionQueue.enqueue("getHardwareStatus")) {
                        return new SSDeviceError(65535);
                    }
                    
                    if (!this.scanStarted) {
                        if (scanSetting == null) {
                            return new SSDeviceError(40962);
                        }
                        // The profile is built once per session and kept, since only
                        // finishScanSession clears it; the save folder and multifeed flag come
                        // from these settings.
                        if (this.profile == null) {
                            this.profile = buildProfile(scanSetting);
                            feedValue = profile.getTemporaryScanInfo().getFeed();

                        }
                        
                        saveFolderPath = scanSetting.getSaveFolderPath();
                        
                        multiFeedEnabled = scanSetting.getMultiFeed() != 0;
                        
                        if (profile == null) {
                            return new SSDeviceError(40962);
                        }
                    }
                    
                    // Continuing after a multifeed stop first drops the multifeed page if the
                    // device did not keep it.
                    if (scanStarted) {
                        if (getScanStatus().getStatus() == 40962) {
                            Log.d("", "继续扫描界面，再次扫描");
                            removeMultifeedDetectedPage();
                        }
                    }
                    
                    // saveMultifeedImage returns to true before the steps run; the startCapturing
                    // step turns it into its keepImage argument.
                    if (!saveMultifeedImage) {
                        saveMultifeedImage = true;
                    }
                    
                    if (!occupiedLockHeld) {
                        if (!actionQueue.enqueue("occupiedLock")) {
                            return new SSDeviceError(65535);
                        }
                    }

                    if (!actionQueue.enqueue("sendTask")) {
                        return new SSDeviceError(65535);
                    }
                    
                    if (!actionQueue.enqueue("startCapturing")) {
                        return new SSDeviceError(65535);
                    }
                    if (!actionQueue.enqueue("success_end")) {
                        return new SSDeviceError(65535);
                    }
                    
                    // function_type 1 becomes the lock type of the occupiedLock step.
                    bundle.putInt("function_type",
                            1
                    );
                    
                    actionQueue.putExtras(bundle);
                    pendingActions.put(String.valueOf(5), actionQueue);
                    
                    error = executeAction(5, bundle);
                    
                    // A sent first step sets 40961 and stores the feed mode that onScanPauseStatus
                    // checks; a failed send removes the queue.
                    if (error.getErrorCode() == 0) {
                        updateScanStatus(40961);
                        feedValue = profile.getTemporaryScanInfo().getFeed();
                    } else {
                        pendingActions.remove(String.valueOf(5));
                    }
                    
                    return error;
                }
            } else {
                Log.d("", "m_bIsBeginScanSession == false");
                this.log.addLog("", "mSessionId == null OR Scanner not connected.", 1);
                this.log.addLog("", "Method : " + "End", 2);
                return new SSDeviceError(40963);
            }
        } else {
            this.log.addLog("", "err : " + "SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
            this.log.addLog("", "Method : " + "End", 2);
            return new SSDeviceError(40963);
        }
    }

    /**
     * Checks the shared settings: a missing or invalid save folder gives 40966; file type 0 with
     * color mode 3, or eDoc mode with quality 1, color mode 2 or 3, compression 4 or 5, or
     * bleed-through reduction, gives 40962.
     */
    private int checkScanSnapSettings(ScanSnapSettings iXsettings) {
        String saveFolderPath = iXsettings.getFileSavePath();
        if (saveFolderPath == null) {
            return 40966;
        } else if (!this.isValidSaveFolder(saveFolderPath)) {
            return 40966;
        } else if (iXsettings.getScanFileType() == 0 && iXsettings.getColorMode() == 3) {
            return 40962;
        } else {
            return iXsettings.isEDocMode() && (iXsettings.getQuality() == 1 || iXsettings.getColorMode() == 2 || iXsettings.getColorMode() == 3 || iXsettings.getFileCompression() == 4 || iXsettings.getFileCompression() == 5 || iXsettings.isBleedThroughReduction()) ? 40962 : 0;
        }
    }

    /**
     * Same rules on the caller's settings for the isIx2500() path, where streak removal 1 is also
     * refused in eDoc mode.
     */
    private int checkScanSettings(SSDeviceScanSettings iXsettings) {
        String saveFolderPath = iXsettings.getSaveFolderPath();
        if (saveFolderPath == null) {
            return 40966;
        } else if (!this.isValidSaveFolder(saveFolderPath)) {
            return 40966;
        } else if (iXsettings.getFileFormat() == 0 && iXsettings.getColorMode() == 3) {
            return 40962;
        } else {
            return iXsettings.getEDocMode() == 1 && (iXsettings.getImageQuality() == 1 || iXsettings.getColorMode() == 2 || iXsettings.getColorMode() == 3 || iXsettings.getCompression() == 4 || iXsettings.getCompression() == 5 || iXsettings.getBleedThrough() == 1 || iXsettings.getRemoveStreakSetting() == 1) ? 40962 : 0;
        }
    }

    /**
     * Range check on the caller's settings; each field must be one of its listed codes or -9999,
     * else 40962. With paramInfoValid true, file format and eDoc mode are not checked; feed mode
     * and paper protection are never checked here.
     */
    private int validateScanSettings(SSDeviceScanSettings scanSetting, boolean paramInfoValid) {
        if (scanSetting == null) {
            return 40962;
        } else {
            int settingCode = scanSetting.getPaperSize();
            if (settingCode == 0 || settingCode == 1 || settingCode == 2 || settingCode == 3 || settingCode == 4 || settingCode == 5 || settingCode == 6 || settingCode == 7 || settingCode == 8 || settingCode == 9 || settingCode == -9999) {

                if (!paramInfoValid) {
                    settingCode = scanSetting.getFileFormat();
                    if (settingCode != 1 && settingCode != 0 && settingCode != -9999) {
                        return 40962;
                    }
                }


                settingCode = scanSetting.getColorMode();
                if (settingCode != 1 && settingCode != 2 && settingCode != 3 && settingCode != 0 && settingCode != -9999) {
                    return 40962;
                } else {
                    settingCode = scanSetting.getBrightness();
                    if (settingCode != -5 && settingCode != -4 && settingCode != -3 && settingCode != -2 && settingCode != -1 && settingCode != 0 && settingCode != 1 && settingCode != 2 && settingCode != 3 && settingCode != 4 && settingCode != 5 && settingCode != -9999) {
                        return 40962;
                    } else {
                        settingCode = scanSetting.getImageQuality();
                        if (settingCode != 1 && settingCode != 2 && settingCode != 3 && settingCode != 0 && settingCode != -9999) {
                            return 40962;
                        } else {
                            settingCode = scanSetting.getCompression();
                            if (settingCode != 1 && settingCode != 2 && settingCode != 3 && settingCode != 4 && settingCode != 5 && settingCode != -9999) {
                                return 40962;
                            } else {
                                settingCode = scanSetting.getScanningSide();
                                if (settingCode != 0 && settingCode != 1 && settingCode != -9999) {
                                    return 40962;
                                } else {
                                    settingCode = scanSetting.getBlankRemove();
                                    if (settingCode != 0 && settingCode != 1 && settingCode != -9999) {
                                        return 40962;
                                    } else {
                                        settingCode = scanSetting.getBleedThrough();
                                        if (settingCode != 1 && settingCode != 0 && settingCode != -9999) {
                                            return 40962;
                                        } else {
                                            if (!paramInfoValid) {
                                                settingCode = scanSetting.getEDocMode();
                                                if (settingCode != 1 && settingCode != 0 && settingCode != -9999) {
                                                    return 40962;
                                                }
                                            }

                                            settingCode = scanSetting.getMultiFeed();
                                            return settingCode != 0 && settingCode != 1 && settingCode != -9999 ? 40962 : 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                return 40962;
            }
        }
    }

    /**
     * Replaces the profile list that the setProfile step would otherwise record.
     */
    void setProfileList(ProfileList profileList) {
        this.profileList = profileList;
    }

    /**
     * Logs the code and message of a failed endCapturing; a null error logs nothing.
     */
    void logFailure(ErrorInfo errorInfo) {
        if (errorInfo != null) {
            this.log.addLog("", "endCapturingFailure" + errorInfo.getCode(), 3);
            this.log.addLog("", "endCapturingFailure" + errorInfo.getMessage(), 3);
        }

    }

    /**
     * Called from outside once a lock is taken or released; the queues read it when deciding on
     * lock and unlock steps.
     */
    void setOccupiedLockHeld(boolean occupiedLockHeld) {
        this.occupiedLockHeld = occupiedLockHeld;
    }

    /**
     * Stored for the device-info broadcast built when the key 13 queue succeeds.
     */
    void setHttpPair(HttpPair httpPair) {
       this.httpPair = httpPair;
    }

    void setRequestContext(RequestContext requestContext) {
       this.requestContext = requestContext;
    }

    /**
     * Handles the success_end step of queue queueType. Without data, the extras stored on the
     * queue are used. The queue is removed before the switch, so a handler may start a new request
     * of the same kind.
     */
    private void onActionSuccess(int queueType, Bundle bundle) {
        Intent intent;
        if (bundle == null) {
            EventQueue queue = (EventQueue) this.pendingActions.get(String.valueOf(queueType));
            if (queue != null) {
                bundle = queue.getExtras();
            }
        }

        this.pendingActions.remove(String.valueOf(queueType));
        switch (queueType) {
            // A continued capture advances imageCount by one page step before requesting, while
            // the first capture keeps 1 because scanStarted is still false; a double-sided run
            // that stopped on image 5 restarts at 7. Keep-alive stops, and the timer that
            // requestNextImagesInfo starts is stopped right after.
            case 5:
                Log.d("", "FUNCTION_TYPE_START_SCAN functionSuccess");
                this.log.addLog("", "FUNCTION_TYPE_START_SCAN functionSuccess", 3);
                this.updateScanStatus(40961);
                if (this.scanStarted) {
                    if (this.profile.getTemporaryScanInfo().getPaperHandling().equals("both")) {
                        this.imageCount += 2;
                    } else {
                        ++this.imageCount;
                    }
                }

                this.scanErrorCode = 0;
                this.scanStarted = true;
                this.scanCancelled = false;
                this.stopKeepAlive();
                this.requestNextImagesInfo();
                this.irisDeviceControl.stopAutoDisconnectTimer();
                break;
            case 8:
                Log.d("", "FUNCTION_TYPE_CANCEL_SCAN functionSuccess");
                this.log.addLog("", "FUNCTION_TYPE_CANCEL_SCAN functionSuccess", 3);
                this.scanCancelled = true;
                break;
            case 4:
                Log.d("", "FUNCTION_TYPE_END_SCAN_SESSION functionSuccess");
                this.log.addLog("", "FUNCTION_TYPE_END_SCAN_SESSION functionSuccess", 3);
                this.updateScanStatus(4099);
                break;
            case 2:
                Log.d("", "FUNCTION_TYPE_DISCONNECT functionSuccess");
                this.log.addLog("", "FUNCTION_TYPE_DISCONNECT functionSuccess", 3);
                this.handleDisconnected();
                break;
            // Connect done: status 4099, the connect broadcast, then keep-alive, trigger listening
            // and the auto-disconnect timer start.
            case 1:
                Log.d("", "FUNCTION_TYPE_CONNECT functionSuccess");
                this.log.addLog("", "FUNCTION_TYPE_CONNECT functionSuccess", 3);
                this.updateScanStatus(4099);
                this.localBroadcastManager.sendBroadcast(new Intent("com.velralio.pfu.mobile.device.notify.PfuDeviceDidConnect.msg"));
                PFUSSDeviceManager.getInstance().m_connectedDevice = this;
                PFUDeviceError keepAliveError = this.startKeepAliveAction();
                if (keepAliveError.getErrorCode() != 0) {
                    this.log.addLog("", "startKeepAlive error " + keepAliveError.getErrorCode(), 3);
                }

                TriggerManager.getInstance(appContext).startListening();
                this.irisDeviceControl.startAutoDisconnectTimer();
                break;
            case 11:
                // A successful keep-alive clears the failure count that onActionFailure compares
                // with 4.
                this.keepAliveFailCount = 0;
                break;
            case 13:
                this.log.addLog("", "FUNCTION_TYPE_GET_DEVICE_INFO functionSuccess", 3);
                intent = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceInfoDidReceive.msg");
                // Device info goes into a ScannerInfo when the first reply is present, with the
                // security level from requestContext when every link is non-null and 0 otherwise.
                // With only the second reply all values are 0; with neither, the broadcast goes
                // out without data.
                if (bundle != null && this.httpPair != null) {
                    if(this.httpPair.getFirst() != null){

                        if(this.requestContext != null &&
                        this.requestContext.getResult() != null &&
                        this.requestContext.getResult().getSecurity() != null &&
                        this.requestContext.getResult().getSecurity().getSetting() != null ) {
                            ScannerInfo info = new ScannerInfo(
                                    this.httpPair.getFirst().getDeviceInfo().getVersionInfo().getMajor(),
                                    this.httpPair.getFirst().getDeviceInfo().getVersionInfo().getMinor(),
                                    this.requestContext.getResult().getSecurity().getSetting().getLevel(),
                                    this.httpPair.getFirst().getFirmVersion() != null ? this.httpPair.getFirst().getFirmVersion().getMainVersion() : "0",
                                    this.httpPair.getFirst().getDeviceInfo().getStatus());
                            intent.putExtra("com.velralio.pfu.mobile.device.notify.SSDeviceInfo.data", info);
                        }
                        else {
                            ScannerInfo info = new ScannerInfo(
                                    this.httpPair.getFirst().getDeviceInfo().getVersionInfo().getMajor(),
                                    this.httpPair.getFirst().getDeviceInfo().getVersionInfo().getMinor(),
                                    0,
                                    this.httpPair.getFirst().getFirmVersion() != null ? this.httpPair.getFirst().getFirmVersion().getMainVersion() : "0",
                                    this.httpPair.getFirst().getDeviceInfo().getStatus());
                            intent.putExtra("com.velralio.pfu.mobile.device.notify.SSDeviceInfo.data", info);

                        }
                        Log.d("", "端口号：" + this.httpPair.getFirst().getSystem().getNotificationIfPort());
                    }
                    else {
                        if(this.httpPair.getSecond() != null){
                            ScannerInfo info = new ScannerInfo(0, 0, 0,"0",0);
                            intent.putExtra("com.velralio.pfu.mobile.device.notify.SSDeviceInfo.data", info);
                        }
                    }

                }
                this.localBroadcastManager.sendBroadcast(intent);
                break;
            default:
                break;
        }



    }

    /**
     * Handles a failed step of queue actionType: the queue is removed, the error logged, the
     * per-queue reaction run, and a held lock released after a failed connect, disconnect, scan
     * start or end session.
     */
    void onActionFailure(int actionType, String action, ErrorInfo error) {
        this.pendingActions.remove(String.valueOf(actionType));
        SSDeviceConnectionError connectionError = null;
        if (error != null) {
            String error_msg = error.getMessage();
            Log.d("", "functionFailure error code :" + error.getCode());
            Log.d("", "functionFailure error message :" + error_msg);
            Log.d("", "functionFailure action :" + action);
            this.log.addLog("", "functionFailure action :" + action, 3);
            this.log.addLog("", "functionFailure error code :" + error.getCode(), 3);
            this.log.addLog("", "functionFailure error message :" + error_msg, 3);
            connectionError = new SSDeviceConnectionError(error.getCode());
        }

        Intent intent;
        switch (actionType) {
            case 13:
                this.log.addLog("", "FUNCTION_TYPE_GET_DEVICE_INFO functionFailure", 3);
                intent = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceInfoDidReceive.msg");
                this.localBroadcastManager.sendBroadcast(intent);
                break;
            case 8:
                Log.d("", "FUNCTION_TYPE_CANCEL_SCAN functionFailure");
                this.log.addLog("", "FUNCTION_TYPE_CANCEL_SCAN functionFailure", 3);
                break;
            case 1:
                Log.d("", "FUNCTION_TYPE_CONNECT functionFailure");
                this.log.addLog("", "FUNCTION_TYPE_CONNECT functionFailure", 3);
                intent = new Intent("com.velralio.pfu.mobile.device.notify.PfuDeviceFailToConnect.msg");
                if (connectionError != null) {
                    // Connect failure detail: codes 196609 and 196610 give 4, a failed
                    // occupied-lock step 1, anything else 5; with no error the broadcast carries
                    // no detail.
                    if (error.getCode() != 196609 && error.getCode() != 196610) {
                        if (action.equals("com.velralio.pfu.aldenix.notify.PostOccupiedLockFailure.msg")) {
                            connectionError = new SSDeviceConnectionError(1);
                        } else {
                            connectionError = new SSDeviceConnectionError(5);
                        }
                    } else {
                        connectionError = new SSDeviceConnectionError(4);
                    }

                    intent.putExtra("com.velralio.pfu.mobile.device.notify.PfuDeviceFailToConnect.data", connectionError);
                }

                this.updateScanStatus(4097);
                this.localBroadcastManager.sendBroadcast(intent);
                // The session id is kept while a lock is held, so the unlock below can still use
                // it.
                if (!this.occupiedLockHeld) {
                    this.sessionId = null;
                }
                break;
            case 2:
                Log.d("", "FUNCTION_TYPE_DISCONNECT functionFailure");
                this.log.addLog("", "FUNCTION_TYPE_DISCONNECT functionFailure", 3);
                this.handleDisconnected();
                break;
            case 4:
                Log.d("", "FUNCTION_TYPE_END_SCAN_SESSION functionFailure");
                this.log.addLog("", "FUNCTION_TYPE_END_SCAN_SESSION functionFailure", 3);
                break;
            case 11:
                this.log.addLog("", "FUNCTION_TYPE_KEEP_ALIVE functionFailure", 3);
                // Keep-alive failures count up; from the fourth without a success between, the
                // connection is torn down here without the PDF and session handling of
                // handleDisconnected.
                ++this.keepAliveFailCount;
                if (this.keepAliveFailCount >= 4) {

                    PFUDeviceError stopError = this.stopKeepAlive();
                    if (stopError.getErrorCode() != 0) {
                        this.log.addLog("", "stopKeepAlive error " + stopError.getErrorCode(), 3);
                    }

                    this.updateScanStatus(4097);
                    intent = new Intent("com.velralio.pfu.mobile.device.notify.PfuDeviceDidDisconnect.msg");
                    this.localBroadcastManager.sendBroadcast(intent);
                    this.sessionId = null;
                    this.occupiedLockHeld = false;
                    this.irisDeviceControl.stopAutoDisconnectTimer();
                    PFUSSDeviceManager.getInstance().m_connectedDevice = null;
                }
                break;
            case 5:
                Log.d("", "FUNCTION_TYPE_START_SCAN functionFailure");
                this.log.addLog("", "FUNCTION_TYPE_START_SCAN functionFailure", 3);
                // A failed scan start reports error 8 without moving imageCount.
                this.sendScanError(8, false, false);
                break;
            default:
                break;
        }

        // The unlock uses lock type 2 after a connect failure and 1 otherwise, and -9999 as its
        // action type, which matches no queue key used here.
        if (this.occupiedLockHeld && (actionType == 2 || actionType == 1 || actionType == 5 || actionType == 4)) {
            int lockType = actionType != 1 ? 1 : 2;
            this.occupiedUnlockAction(-9999, lockType, DeviceUtils.getOrCreateLocalId(appContext));
        }

    }

    /**
     * Drops every pending queue, so a later executeAction call for any key finds nothing and
     * returns 0.
     */
    void clearActions(){
        pendingActions.clear();
    }

    /** Forgets the session of a device that another device replaced. */
    void clearState() {
        // Only these four fields change; the status, profile and counters keep their values and
        // nothing is broadcast.
        sessionId = null;
        scanSessionBegun = false;
        documentsQueued = false;
        occupiedLockHeld = false;
    }

    /**
     * Deletes the given session; an empty id gives 65535, the same as a missing device control.
     */
    private SSDeviceError deleteSessionIdAction(int actionType, String app_id) {
        this.log.addLog("", "deleteSessionId start", 3);
        if (this.irisDeviceControl != null && !TextUtils.isEmpty(app_id)) {
            int errorCode = this.irisDeviceControl.deleteSessionId(actionType, app_id);
            this.log.addLog("", "deleteSessionId code = " + errorCode, 3);
            this.log.addLog("", "deleteSessionId end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "deleteSessionId end", 3);
            return new SSDeviceError(65535);
        }
    }

    /**
     * Handles the startCapturing result. The detected string is matched against status substrings
     * in order, so the first match wins; the longer jam pattern gives 15 and other jam matches 1.
     * The multifeed and stop patterns, success, an empty value or JSON that cannot be parsed leave
     * 0, and the queue then runs its next step. A non-zero code removes the queue and reports a
     * scan error.
     */
    void onCapturingResult(int actionType, String result) {
        int errorCode = 0;

        try {
            JSONObject jsonObject = new JSONObject(result);
            String detected = jsonObject.optString("detected");
            if (!TextUtils.isEmpty(detected) && !"success".equalsIgnoreCase(detected)) {
                Log.d("", "beginCapturingResult " + detected);
                if (detected.contains("038001")) {
                    Log.d("", "Jam detection (See How to release jam)");
                    if (detected.contains("0380010000003f")) {
                        errorCode = 15;
                    } else {
                        errorCode = 1;
                    }
                } else if (detected.contains("038002")) {
                    Log.d("", "ADF cover open");
                    errorCode = 2;
                } else if (detected.contains("038003")) {
                    Log.d("", "Document chute empty of paper");
                    errorCode = 3;
                } else if (detected.contains("038004")) {
                    Log.d("", "Special-purpose paper detection");
                    errorCode = 257;
                } else if (detected.contains("038007")) {
                    Log.d("", "Multi feed error");
                    errorCode = 0;
                } else if (detected.contains("038009")) {
                    Log.d("", "Carrier sheet is detected (and scanning stops)");
                    errorCode = 9;
                } else if (detected.contains("03800A")) {
                    Log.d("", "Carrier sheet synthesis assist error");
                    errorCode = 9;
                } else if (detected.contains("038008")) {
                    Log.d("", "The document sensor(s) are dirty.");
                    errorCode = 18;
                } else if (detected.contains("038020")) {
                    Log.d("", "(Scanning) Stop key pressed by user");
                    errorCode = 0;
                } else if (detected.contains("048006")) {
                    Log.d("", "ScanSnapのハードウェアエラーです。");
                    errorCode = 257;
                } else if (detected.contains("048003")) {
                    Log.d("", "装置異常が検出されました。");
                    errorCode = 257;
                } else if (detected.contains("044400")) {
                    Log.d("", "ScanSnapのハードウェアエラーです。");
                    errorCode = 257;
                } else {
                    Log.d("", "other error");
                    errorCode = 257;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (errorCode != 0) {
            Log.e("", "error_code " + errorCode);
            pendingActions.remove(String.valueOf(actionType));
            // Code 9 notifies the device without stepping imageCount back, 18 does neither, and
            // the others step back without the notice.
            switch (errorCode) {
                case 1:
                    sendScanError(1, false, true);
                    break;
                case 2:
                    sendScanError(2, false, true);
                    break;
                case 3:
                    sendScanError(3, false, true);
                    break;
                case 9:
                    sendScanError(9, true, false);
                    break;
                case 15:
                    sendScanError(15, false, true);
                    break;
                case 18:
                    sendScanError(18, false, false);
                    break;
                case 257:
                    sendScanError(257, false, true);
                    break;
            }
        } else {
            // No error: the queue goes on to its next step, normally sendTask or success_end.
            PFUDeviceError error = executeAction(actionType, null);
            Log.d("", "error code " + error.getErrorCode());
        }
    }

    /**
     * Handles the image blocks reported for one sheet, one entry per side.
     */
    void onImageBlocksReceived(ArrayList metaDataInfos, int imageBlockNum) {
        // A cancel is checked first: no saved pages gives error 12 with the end-capturing notice,
        // otherwise 40963 and SSDeviceDidFinishScan. After that a closed session or missing
        // profile drops the data, null data gives 8, an empty list or more than two entries gives
        // 256, and a block number of 0 or less is only logged.
        if (this.scanCancelled) {
            if (this.savedPageCount == 0) {
                this.sendScanError(12, true, false);
            } else {
                this.updateScanStatus(40963);
                Intent intent = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishScan.msg");
                this.localBroadcastManager.sendBroadcast(intent);
            }

        } else if (!this.scanSessionBegun || this.profile == null) {
            return;
        } else if (metaDataInfos == null) {
            this.sendScanError(8, false, false);
        } else if (!metaDataInfos.isEmpty() && metaDataInfos.size() <= 2) {
            if (imageBlockNum <= 0) {
                this.log.addLog("", "imageBlockNum < 0", 3);
            } else {
                this.retryCount = 0;
                int errorCode = 0;
                boolean isMultifeed = false;
                boolean top = false;
                boolean isBack = false;
                boolean isIgnore = false;
                boolean isIgnoreBack = false;
                boolean isLastPage = false;
                boolean result = false;

                // Front and back entries are read the same way; errorCode keeps the first non-zero
                // value found, since every later assignment checks for 0 first.
                for (int i = 0; i < metaDataInfos.size(); ++i) {
                    JobInfo jobInfo = (JobInfo) metaDataInfos.get(i);
                    String detected;
                    if (jobInfo.getImageInfo().getSide().equals("front")) {
                        if (jobInfo.getStatus().getMultifeed() == 2) {
                            isMultifeed = true;
                            Log.d("", "isMultifeed : " + isMultifeed);
                        }

                        if (jobInfo.getStatus().getLastPage().equalsIgnoreCase("true")) {
                            isLastPage = true;
                        }

                        // A carrier-sheet skip marks that side as ignored, so it is neither
                        // downloaded nor counted.
                        if (jobInfo.getCarrierSheet() != null && jobInfo.getCarrierSheet().getSkip() == 1) {
                            isIgnore = true;
                        }

                        if (!TextUtils.isEmpty(jobInfo.getStatus().getDetected())) {
                            Log.d("", "detected : " + jobInfo.getStatus().getDetected());
                        }

                        // Carrier-sheet detection and assist errors give 9, except in manual feed.
                        if (!this.profile.getTemporaryScanInfo().getFeed().equals("manual")) {
                            if (jobInfo.getCarrierSheet() != null && jobInfo.getCarrierSheet().getDetection() != 0 && errorCode == 0) {
                                errorCode = 9;
                            }

                            if (jobInfo.getAssist() != null && jobInfo.getAssist().getError() != 0 && errorCode == 0) {
                                errorCode = 9;
                            }
                        }

                        if (!TextUtils.isEmpty(jobInfo.getStatus().getDetected())) {
                            Log.d("", "detected : " + jobInfo.getStatus().getDetected());
                            detected = jobInfo.getStatus().getDetected();
                            // Same substring order as onCapturingResult; the multifeed pattern
                            // sets no error here because the multifeed path runs from the status
                            // flag above, and the stop pattern sets result, which becomes the
                            // page's stop flag.
                            if (!"success".equalsIgnoreCase(detected) && !TextUtils.isEmpty(detected)) {
                                if (!detected.contains("038001")) {
                                    if (detected.contains("038002")) {
                                        Log.d("", "ADF cover open");
                                        if (errorCode == 0) {
                                            errorCode = 2;
                                        }
                                    } else if (detected.contains("038003")) {
                                        Log.d("", "Document chute empty of paper");
                                        if (errorCode == 0) {
                                            errorCode = 3;
                                        }
                                    } else if (detected.contains("038004")) {
                                        Log.d("", "Special-purpose paper detection");
                                        if (errorCode == 0) {
                                            errorCode = 257;
                                        }
                                    } else if (detected.contains("038007")) {
                                        Log.d("", "Multi feed error");
                                    } else if (detected.contains("038009")) {
                                        Log.d("", "Carrier sheet is detected (and scanning stops)");
                                        if (errorCode == 0) {
                                            errorCode = 9;
                                        }
                                    } else if (detected.contains("03800A")) {
                                        Log.d("", "Carrier sheet synthesis assist error");
                                        if (errorCode == 0) {
                                            errorCode = 9;
                                        }
                                    } else if (detected.contains("038008")) {
                                        Log.d("", "The document sensor(s) are dirty.");
                                        if (errorCode == 0) {
                                            errorCode = 18;
                                        }
                                    } else if (detected.contains("038020")) {
                                        Log.d("", "(Scanning) Stop key pressed by user");
                                        if (!result) {
                                            result = true;
                                        }
                                    } else if (detected.contains("048006")) {
                                        Log.d("", "ScanSnapのハードウェアエラーです。");
                                        if (errorCode == 0) {
                                            errorCode = 257;
                                        }
                                    } else if (detected.contains("048003")) {
                                        Log.d("", "装置異常が検出されました。");
                                        if (errorCode == 0) {
                                            errorCode = 257;
                                        }
                                    } else if (detected.contains("044400")) {
                                        Log.d("", "ScanSnapのハードウェアエラーです。");
                                        if (errorCode == 0) {
                                            errorCode = 257;
                                        }
                                    } else {
                                        Log.d("", "other error");
                                        if (errorCode == 0) {
                                            errorCode = 257;
                                        }
                                    }
                                } else {
                                    Log.d("", "Jam detection (See How to release jam)");
                                    if (errorCode == 0) {
                                        errorCode = detected.contains("0380010000003f") ? 15 : 1;
                                    }
                                }
                            }
                        }

                        Log.d("", "feeder : " + jobInfo.getStatus().getCounter());
                        top = true;
                    } else if (jobInfo.getImageInfo().getSide().equals("back")) {
                        if (jobInfo.getStatus().getMultifeed() == 2) {
                            isMultifeed = true;
                            Log.d("", "isMultifeed : " + isMultifeed);
                        }

                        if (jobInfo.getStatus().getLastPage().equalsIgnoreCase("true")) {
                            isLastPage = true;
                        }

                        if (jobInfo.getCarrierSheet() != null && jobInfo.getCarrierSheet().getSkip() == 1) {
                            isIgnoreBack = true;
                        }

                        if (!TextUtils.isEmpty(jobInfo.getStatus().getDetected())) {
                            Log.d("", "detected : " + jobInfo.getStatus().getDetected());
                        }

                        if (!this.profile.getTemporaryScanInfo().getFeed().equals("manual")) {
                            if (jobInfo.getCarrierSheet() != null && jobInfo.getCarrierSheet().getDetection() != 0 && errorCode == 0) {
                                errorCode = 9;
                            }

                            if (jobInfo.getAssist() != null && jobInfo.getAssist().getError() != 0 && errorCode == 0) {
                                errorCode = 9;
                            }
                        }

                        if (!TextUtils.isEmpty(jobInfo.getStatus().getDetected())) {
                            Log.d("", "detected : " + jobInfo.getStatus().getDetected());
                            detected = jobInfo.getStatus().getDetected();
                            if (!detected.equalsIgnoreCase("success") && !TextUtils.isEmpty(detected)) {
                                if (!detected.contains("038001")) {
                                    if (detected.contains("038002")) {
                                        Log.d("", "ADF cover open");
                                        if (errorCode == 0) {
                                            errorCode = 2;
                                        }
                                    } else if (detected.contains("038003")) {
                                        Log.d("", "Document chute empty of paper");
                                        if (errorCode == 0) {
                                            errorCode = 3;
                                        }
                                    } else if (detected.contains("038004")) {
                                        Log.d("", "Special-purpose paper detection");
                                        if (errorCode == 0) {
                                            errorCode = 257;
                                        }
                                    } else if (detected.contains("038007")) {
                                        Log.d("", "Multi feed error");
                                    } else if (detected.contains("038009")) {
                                        Log.d("", "Carrier sheet is detected (and scanning stops)");
                                        if (errorCode == 0) {
                                            errorCode = 9;
                                        }
                                    } else if (detected.contains("03800A")) {
                                        Log.d("", "Carrier sheet synthesis assist error");
                                        if (errorCode == 0) {
                                            errorCode = 9;
                                        }
                                    } else if (detected.contains("038008")) {
                                        Log.d("", "The document sensor(s) are dirty.");
                                        if (errorCode == 0) {
                                            errorCode = 18;
                                        }
                                    } else if (detected.contains("038020")) {
                                        Log.d("", "(Scanning) Stop key pressed by user");
                                        if (!result) {
                                            result = true;
                                        }
                                    } else if (detected.contains("048006")) {
                                        Log.d("", "ScanSnapのハードウェアエラーです。");
                                        if (errorCode == 0) {
                                            errorCode = 257;
                                        }
                                    } else if (detected.contains("048003")) {
                                        Log.d("", "装置異常が検出されました。");
                                        if (errorCode == 0) {
                                            errorCode = 257;
                                        }
                                    } else if (detected.contains("044400")) {
                                        Log.d("", "ScanSnapのハードウェアエラーです。");
                                        if (errorCode == 0) {
                                            errorCode = 257;
                                        }
                                    } else {
                                        Log.d("", "other error");
                                        if (errorCode == 0) {
                                            errorCode = 257;
                                        }
                                    }
                                } else {
                                    Log.d("", "Jam detection (See How to release jam)");
                                    if (errorCode == 0) {
                                        errorCode = detected.contains("0380010000003f") ? 15 : 1;
                                    }
                                }
                            }
                        }

                        Log.d("", "impCounter : " + jobInfo.getStatus().getCounter());
                        isBack = true;
                    }
                }

                // The page record carries the block number and the flags; the front is block
                // blockNum and the back blockNum + 1.
                PageSaveInfo pageSaveInfo = new PageSaveInfo(
                        imageBlockNum,
                        isMultifeed,
                        top,
                        isBack,
                        isIgnore,
                        isIgnoreBack,
                        isLastPage,
                        result
                );

                // scanFinished takes the stop flag before anything else, which blocks
                // onScanPauseStatus's manual-feed paper trigger.
                this.scanFinished = pageSaveInfo.isStopPressed();
                Intent intent;
                // Unlike onCapturingResult, code 18 here steps imageCount back.
                if (errorCode != 0) {
                    Log.e("", "error_code " + errorCode);
                    switch (errorCode) {
                        case 1:
                            this.sendScanError(1, false, true);
                            break;
                        case 2:
                            this.sendScanError(2, false, true);
                            break;
                        case 3:
                            this.sendScanError(3, false, true);
                            break;
                        case 9:
                            this.sendScanError(9, true, false);
                            break;
                        case 15:
                            this.sendScanError(15, false, true);
                            break;
                        case 18:
                            this.sendScanError(18, false, true);
                            break;
                        case 257:
                            this.sendScanError(257, false, true);
                            break;
                    }

                    // On a carrier-sheet error the page is not downloaded, so its blocks are freed
                    // on the device here.
                    if (errorCode == 9) {
                        if (pageSaveInfo.hasFront() && pageSaveInfo.hasBack()) {
                            PFUDeviceError error = this.releaseImageBlocks(-1, DeviceUtils.getOrCreateLocalId(appContext), null, pageSaveInfo.getBlockNum(), 0, pageSaveInfo.getBlockNum() + 1);
                            if (error.getErrorCode() != 0) {
                                Log.d("", "delete ScanSnap image Front Back file error");
                                this.log.addLog("", "delete ScanSnap image Front Back file error", 3);
                                return;
                            }
                        } else {
                            PFUDeviceError error;
                            if (pageSaveInfo.hasFront()) {
                                error = this.releaseImageBlocks(-1, DeviceUtils.getOrCreateLocalId(appContext), null, pageSaveInfo.getBlockNum(), 0, 0);
                                if (error.getErrorCode() != 0) {
                                    Log.d("", "delete ScanSnap image Front file error");
                                    this.log.addLog("", "delete ScanSnap image Front file error", 3);
                                }
                            }

                            if (pageSaveInfo.hasBack()) {
                                error = this.releaseImageBlocks(-1, DeviceUtils.getOrCreateLocalId(appContext), null, pageSaveInfo.getBlockNum() + 1, 0, 0);
                                if (error.getErrorCode() != 0) {
                                    Log.d("", "delete ScanSnap image Back file error");
                                    this.log.addLog("", "delete ScanSnap image Back file error", 3);
                                    return;
                                }
                            }
                        }
                    }

                } else {
                    // A stop with no error sets 40964, steps imageCount back, stops capture and
                    // broadcasts SSDeviceDidPressStopButton; otherwise the page is downloaded.
                    if (this.scanFinished) {
                        this.updateScanStatus(40964);
                        if (this.profile != null) {
                            if (this.profile.getTemporaryScanInfo().getPaperHandling().equals("both")) {
                                this.imageCount -= 2;
                            } else {
                                --this.imageCount;
                            }
                        }

                        this.cancelCapturingIfNeeded();
                        intent = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidPressStopButton.msg");
                        this.localBroadcastManager.sendBroadcast(intent);
                    } else {
                        this.processScannedPage(pageSaveInfo);
                    }

                }
            }
        } else {
            this.log.addLog("", "metaDataInfos.isEmpty() || metaDataInfos.size() > 2", 3);
            this.sendScanError(256, false, false);
        }
    }

    /**
     * Downloads and reports one page on a new thread, then decides what comes next: another image
     * request, a multifeed pause, the end of the run, or an error. Files go to saveFolderPath, or
     * to its .temp subfolder in PDF mode.
     */
    private void processScannedPage(final PageSaveInfo pageSaveInfo) {
        (new Thread(new Runnable() {
            public void run() {
                if (pageSaveInfo != null && PFUSSDevice.this.scanSessionBegun && PFUSSDevice.this.profile != null) {
                    PFUSSDevice.this.scanFinished = pageSaveInfo.isStopPressed();
                    boolean frontImage = false;
                    boolean backImage = false;
                    String frontPath = null;
                    String backPath = null;
                    int errorCode = 0;
                    // Monochrome images are saved as .tif, all others as .jpg.
                    String extension = PFUSSDevice.this.profile.getTemporaryScanInfo().getColorMode().equals("monochrome") ? ".tif" : ".jpg";
                    String saveFolder = Objects.equals(PFUSSDevice.this.profile.getTemporaryScanInfo().getFileFormat(), "pdf") ? PFUSSDevice.this.saveFolderPath + File.separator + ".temp" : PFUSSDevice.this.saveFolderPath;
                    IrisDeviceControl.ScanImageResult scanFrontImageResult;
                    IrisDeviceControl.ScanImageResult scanBackImageResult;
                    // The front is block blockNum; a failed folder preparation gives 6, a download
                    // result of 1 gives 8, and any other failure or an empty path gives 10. The
                    // back is skipped once the front failed.
                    if (pageSaveInfo.hasFront() && !pageSaveInfo.isFrontIgnored()) {
                        if (PFUSSDevice.this.irisDeviceControl.prepareSaveFolder(PFUSSDevice.this.saveFolderPath)) {
                            scanFrontImageResult = PFUSSDevice.this.irisDeviceControl.downloadImage(PFUSSDevice.this.sessionId, DeviceUtils.getOrCreateLocalId(PFUSSDevice.appContext), pageSaveInfo.getBlockNum(), saveFolder, PFUSSDevice.this.sessionIndex, PFUSSDevice.this.sessionTimestamp, extension, PFUSSDevice.this.buildPdfTitle());
                            if (scanFrontImageResult.code != 0 || TextUtils.isEmpty(scanFrontImageResult.path)) {
                                if (scanFrontImageResult.code == 1) {
                                    errorCode = 8;
                                } else {
                                    errorCode = 10;
                                }
                            } else {
                                frontPath = scanFrontImageResult.path;
                                frontImage = !TextUtils.isEmpty(frontPath);
                                if (frontImage) {
                                    PFUSSDevice.this.savedPageCount++;
                                    Log.d("", "frontPath : " + frontPath);
                                }
                            }
                        } else {
                            errorCode = 6;
                        }
                    }
                    if (errorCode == 0) {
                        if (pageSaveInfo.hasBack() && !pageSaveInfo.isBackIgnored()) {
                            if (PFUSSDevice.this.irisDeviceControl.prepareSaveFolder(PFUSSDevice.this.saveFolderPath)) {
                                // The back is block blockNum + 1 when a front exists, else
                                // blockNum itself.
                                if (pageSaveInfo.hasFront()) {
                                    scanBackImageResult = PFUSSDevice.this.irisDeviceControl.downloadImage(PFUSSDevice.this.sessionId, DeviceUtils.getOrCreateLocalId(PFUSSDevice.appContext), pageSaveInfo.getBlockNum() + 1, saveFolder, PFUSSDevice.this.sessionIndex, PFUSSDevice.this.sessionTimestamp, extension, PFUSSDevice.this.buildPdfTitle());
                                } else {
                                    scanBackImageResult = PFUSSDevice.this.irisDeviceControl.downloadImage(PFUSSDevice.this.sessionId, DeviceUtils.getOrCreateLocalId(PFUSSDevice.appContext), pageSaveInfo.getBlockNum(), saveFolder, PFUSSDevice.this.sessionIndex, PFUSSDevice.this.sessionTimestamp, extension, PFUSSDevice.this.buildPdfTitle());
                                }

                                if (scanBackImageResult.code != 0 || TextUtils.isEmpty(scanBackImageResult.path)) {
                                    if (scanBackImageResult.code == 1) {
                                        errorCode = 8;
                                    } else {
                                        errorCode = 10;
                                    }
                                } else {
                                    backPath = scanBackImageResult.path;
                                    backImage = !TextUtils.isEmpty(backPath);
                                    if (backImage) {
                                        PFUSSDevice.this.savedPageCount++;
                                        Log.d("", "backPath : " + backPath);
                                    }
                                }
                            } else {
                                errorCode = 6;
                            }
                        }
                    }

                    // scannedCount counts sheets: a sheet with both sides saved adds 2 to
                    // savedPageCount but only 1 here.
                    if (pageSaveInfo.hasBack() && !pageSaveInfo.isBackIgnored() || pageSaveInfo.hasFront() && !pageSaveInfo.isFrontIgnored()) {
                        PFUSSDevice.this.scannedCount++;
                    }

                    // && binds tighter than ||: the files are deleted when the session ended
                    // meanwhile, or in manual feed after a cancel; only the second case also sets
                    // 40964 and broadcasts a stop.
                    if (!PFUSSDevice.this.scanSessionBegun || PFUSSDevice.this.profile.getTemporaryScanInfo().getFeed().equals("manual") && PFUSSDevice.this.scanCancelled) {
                        if (!TextUtils.isEmpty(frontPath)) {
                            File file = new File(frontPath);
                            if (file.exists() && file.delete()) {
                                Log.d("", "扫描结束后下载的文件删除成功");
                            }
                        }

                        if (!TextUtils.isEmpty(backPath)) {
                            File file = new File(backPath);
                            if (file.exists() && file.delete()) {
                                Log.d("", "扫描结束后下载的文件删除成功");
                            }
                        }

                        if (PFUSSDevice.this.profile.getTemporaryScanInfo().getFeed().equals("manual") && PFUSSDevice.this.scanCancelled) {
                            PFUSSDevice.this.updateScanStatus(40964);
                            PFUSSDevice.this.cancelCapturingIfNeeded();
                            Intent intent = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidPressStopButton.msg");
                            PFUSSDevice.this.localBroadcastManager.sendBroadcast(intent);
                        }

                    } else {
                        // The page broadcast goes out first, then the device blocks are freed,
                        // then errors and the next step are handled.
                        SSDevicePageInfo scanPageInfo = new SSDevicePageInfo(pageSaveInfo.getBlockNum(), frontPath, backPath, frontImage, backImage);
                        Intent intent = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidScanPage.msg");
                        intent.putExtra("com.velralio.pfu.mobile.device.notify.SSDeviceDidScanPage.data", scanPageInfo);
                        PFUSSDevice.this.localBroadcastManager.sendBroadcast(intent);
                        boolean isMultifeed = false;
                        // A multifeed flag is ignored in manual feed.
                        if (pageSaveInfo.isMultifeed() && !PFUSSDevice.this.profile.getTemporaryScanInfo().getFeed().equals("manual")) {
                            isMultifeed = true;
                        }

                        PFUDeviceError ret;
                        if (pageSaveInfo.hasFront() && pageSaveInfo.hasBack()) {
                            ret = PFUSSDevice.this.releaseImageBlocks(-1, DeviceUtils.getOrCreateLocalId(PFUSSDevice.appContext), null, pageSaveInfo.getBlockNum(), 0, pageSaveInfo.getBlockNum() + 1);
                            if (ret.getErrorCode() != 0) {
                                Log.d("", "delete ScanSnap image Front Back file error");
                                PFUSSDevice.this.log.addLog("", "delete ScanSnap image Front Back file error", 3);
                            }
                        } else {
                            if (pageSaveInfo.hasFront()) {
                                ret = PFUSSDevice.this.releaseImageBlocks(-1, DeviceUtils.getOrCreateLocalId(PFUSSDevice.appContext), null, pageSaveInfo.getBlockNum(), 0, 0);
                                if (ret.getErrorCode() != 0) {
                                    Log.d("", "delete ScanSnap image Front file error");
                                    PFUSSDevice.this.log.addLog("", "delete ScanSnap image Front file error", 3);
                                }
                            }

                            if (pageSaveInfo.hasBack()) {
                                ret = PFUSSDevice.this.releaseImageBlocks(-1, DeviceUtils.getOrCreateLocalId(PFUSSDevice.appContext), null, pageSaveInfo.getBlockNum() + 1, 0, 0);
                                if (ret.getErrorCode() != 0) {
                                    Log.d("", "delete ScanSnap image Back file error");
                                    PFUSSDevice.this.log.addLog("", "delete ScanSnap image Back file error", 3);
                                }
                            }
                        }

                        // A download error is reported with the end-capturing notice; in PDF mode
                        // the previous page is still added so it is not lost.
                        if (errorCode != 0) {
                            PFUSSDevice.this.sendScanError(errorCode, true, false);
                            if ((pageSaveInfo.hasFront() || pageSaveInfo.hasBack()) && PFUSSDevice.this.profile != null && Objects.equals(PFUSSDevice.this.profile.getTemporaryScanInfo().getFileFormat(), "pdf") && PFUSSDevice.this.profile.getClassificationType() == 1) {
                                int pdfErrorCode = PFUSSDevice.this.addPdfImage(PFUSSDevice.this.lastPageInfo);
                                PFUSSDevice.this.lastPageInfo = scanPageInfo;
                                if (pdfErrorCode != 0 && pdfErrorCode != 1) {
                                    PFUSSDevice.this.lastPageInfo = null;
                                    return;
                                }
                            }

                        } else {
                            // After a cancel: no saved pages gives 12; otherwise the status
                            // becomes 40964 and SSDeviceDidFinishScan is broadcast, after the
                            // previous page is added in PDF mode, where a PDF error -18 gives 7
                            // and other errors 10.
                            if (PFUSSDevice.this.scanCancelled) {
                                if (PFUSSDevice.this.savedPageCount == 0) {
                                    PFUSSDevice.this.sendScanError(12, true, false);
                                } else if (PFUSSDevice.this.profile != null && Objects.equals(PFUSSDevice.this.profile.getTemporaryScanInfo().getFileFormat(), "pdf") && PFUSSDevice.this.profile.getClassificationType() == 1) {
                                    int pdfErrorCode = PFUSSDevice.this.addPdfImage(PFUSSDevice.this.lastPageInfo);
                                    PFUSSDevice.this.lastPageInfo = scanPageInfo;
                                    if (pdfErrorCode != 0 && pdfErrorCode != 1) {
                                        PFUSSDevice.this.lastPageInfo = null;
                                        if (pdfErrorCode == -18) {
                                            PFUSSDevice.this.sendScanError(7, true, false);
                                        } else {
                                            PFUSSDevice.this.sendScanError(10, true, false);
                                        }

                                        return;
                                    }

                                    PFUSSDevice.this.updateScanStatus(40964);
                                    Intent cancelIntent = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishScan.msg");
                                    PFUSSDevice.this.localBroadcastManager.sendBroadcast(cancelIntent);
                                } else {
                                    PFUSSDevice.this.updateScanStatus(40964);
                                    Intent cancelIntent = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishScan.msg");
                                    PFUSSDevice.this.localBroadcastManager.sendBroadcast(cancelIntent);
                                }

                                return;
                            }

                            // A last page without multifeed ends the run: normal feed returns to
                            // 4099, other feeds go to 40964 with capture stopped, and no saved
                            // pages at all gives 12.
                            if (pageSaveInfo.isLastPage() && !isMultifeed) {
                                if (PFUSSDevice.this.savedPageCount == 0) {
                                    PFUSSDevice.this.sendScanError(12, true, false);
                                } else {
                                    if (PFUSSDevice.this.profile != null && PFUSSDevice.this.profile.getTemporaryScanInfo().getFeed().equals("normal")) {
                                        PFUSSDevice.this.updateScanStatus(4099);
                                        Intent stopIntent = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishScan.msg");
                                        PFUSSDevice.this.localBroadcastManager.sendBroadcast(stopIntent);
                                    } else {
                                        Log.d("", "继续扫描模式，这个处理方式未定");
                                        PFUSSDevice.this.updateScanStatus(40964);
                                        Intent stopIntent = new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishScan.msg");
                                        PFUSSDevice.this.localBroadcastManager.sendBroadcast(stopIntent);
                                        PFUSSDevice.this.cancelCapturingIfNeeded();
                                    }
                                }
                            } else {
                                Log.d("", "扫描未结束");
                            }

                            // PDF mode adds the previous page and holds this one; the multifeed
                            // pause comes after that, so the held page can still be dropped. A
                            // result of 0 or 1 counts as success.
                            if (PFUSSDevice.this.profile != null && Objects.equals(PFUSSDevice.this.profile.getTemporaryScanInfo().getFileFormat(), "pdf") && PFUSSDevice.this.profile.getClassificationType() == 1) {
                                int pdfErrorCode = PFUSSDevice.this.addPdfImage(PFUSSDevice.this.lastPageInfo);
                                PFUSSDevice.this.lastPageInfo = scanPageInfo;
                                if (isMultifeed) {
                                    PFUSSDevice.this.onMultiFeedDetected();
                                    return;
                                }

                                if (pdfErrorCode != 0 && pdfErrorCode != 1) {
                                    PFUSSDevice.this.lastPageInfo = null;
                                    if (pdfErrorCode == -18) {
                                        PFUSSDevice.this.sendScanError(7, true, false);
                                    } else {
                                        PFUSSDevice.this.sendScanError(10, true, false);
                                    }

                                    return;
                                }

                                if (!pageSaveInfo.isLastPage()) {
                                    PFUSSDevice.this.scanNextPage();
                                }
                            } else if (!pageSaveInfo.isLastPage() && !PFUSSDevice.this.scanFinished) {
                                if (isMultifeed) {
                                    PFUSSDevice.this.onMultiFeedDetected();
                                } else {
                                    PFUSSDevice.this.scanNextPage();
                                }
                            } else {
                                Log.d("", "扫描结束");
                            }
                        }
                    }
                }

            }
        })).start();
    }

    /**
     * Adds pageInfo to the PDF when a page is pending in lastPageInfo; with none pending, as on
     * the first page of a session, it returns 0 and adds nothing. Non-pdf formats also return 0. A
     * profile must be set.
     */
    private int addPdfImage(final SSDevicePageInfo pageInfo) {
        if (PFUSSDevice.this.lastPageInfo == null) {
            return 0;
        } else {
            int pdfErrorCode = 0;
            if (Objects.equals(PFUSSDevice.this.profile.getTemporaryScanInfo().getFileFormat(), "pdf")) {
                pdfErrorCode = PFUSSDevice.this.irisDeviceControl.addPdfImage(PFUSSDevice.this.saveFolderPath, PFUSSDevice.this.sessionIndex, PFUSSDevice.this.sessionTimestamp, pageInfo);
            }

            if (pdfErrorCode != 0 && pdfErrorCode != 1) {
                Log.e("", "pdfImage add image error code :" + pdfErrorCode);
            }
            return pdfErrorCode;
        }
    }

    /**
     * In status 40962 with multifeed detected, records whether the device keeps the multifeed
     * image and whether detection stays on; these steer removeMultifeedPageIx2500, the next
     * startCapturing and the sendTask payload.
     */
    private void checkMultifeedStatus(HardwareStatusFlags multifeedStatus) {
        if (this.getScanStatus().getStatus() == 40962 && multifeedStatus.isMultifeedDetected()) {
            Log.d("", "multi feed detection status.");
            if (multifeedStatus.isSaveMultifeedImage()) {
                Log.d("", "Save the image of the paper on which multifeed occurs： true");
                this.saveMultifeedImage = true;
            } else {
                Log.d("", "Save the image of the paper on which multifeed occurs： false");
                this.saveMultifeedImage = false;
            }

            if (multifeedStatus.isMultifeedDetectionOff()) {
                Log.d("", "Invalidate multifeed detection when restart scanning : false");
                this.multiFeedEnabled = false;
            } else {
                Log.d("", "Invalidate multifeed detection when restart scanning : true");
                this.multiFeedEnabled = true;
            }
        }

    }

    /**
     * Runs the next step of queue actionType. The step name is polled and the queue put back under
     * the same key, then the step is sent and its send result returned; callbacks such as
     * onHardwareStatus and onCapturingResult call back here for the following step. success_end
     * hands over to onActionSuccess. A missing or empty queue, an empty name or an unknown name
     * returns 0 and does nothing.
     */
    synchronized SSDeviceError executeAction(final int actionType, final Bundle data) {
        Log.d("", "actionType == " + actionType);
        // Every call except those for the keep-alive queue (11) resets the auto-disconnect timer
        // while the status is 4099.
        if (this.irisDeviceControl != null && actionType != 11 && this.getScanStatus().getStatus() == 4099) {
            this.irisDeviceControl.resetAutoDisconnectTimer();
        }

        EventQueue info = (EventQueue) this.pendingActions.get(String.valueOf(actionType));
        if (info != null && !info.isEmpty()) {
            String functionName1 = info.poll(actionType);
            this.pendingActions.put(String.valueOf(actionType), info);
            if (!TextUtils.isEmpty(functionName1)) {
                int intFunctionName;
                switch (functionName1) {
                    case "createConnector":
                        intFunctionName = 0;
                        break;
                    case "endCapturing":
                        intFunctionName = 1;
                        break;
                    case "startCapturing":
                        intFunctionName = 2;
                        break;
                    case "setProfile":
                        intFunctionName = 3;
                        break;
                    case "notifyCapturing":
                        intFunctionName = 4;
                        break;
                    case "cancelCapturing":
                        intFunctionName = 5;
                        break;
                    case "success_end":
                        intFunctionName = 6;
                        break;
                    case "delete_image":
                        intFunctionName = 7;
                        break;
                    case "KeepAliveUpdate":
                        intFunctionName = 8;
                        break;
                    case "createSession":
                        intFunctionName = 9;
                        break;
                    case "occupiedLock":
                        intFunctionName = 10;
                        break;
                    case "getHardwareStatus":
                        intFunctionName = 11;
                        break;
                    case "occupiedUnlock":
                        intFunctionName = 12;
                        break;
                    case "GetNetWork":
                        intFunctionName = 13;
                        break;
                    case "sendTask":
                        intFunctionName = 14;
                        break;
                    case "GetDeviceInfo":
                        intFunctionName = 15;
                        break;
                    case "deleteSessionId":
                        intFunctionName = 16;
                        break;
                    default:
                        intFunctionName = -1;
                        break;
                }

                int displayFunction = 0;
                String var14 = null;
                switch (intFunctionName) {
                    case 0:
                        if (this.connectorInfo == null) {
                            this.connectorInfo = this.getConnectorInfo();
                        }

                        return this.createConnector(actionType, this.connectorInfo, null, 0);
                    case 1:
                        return this.endCapturingAction(actionType, DeviceUtils.getOrCreateLocalId(appContext));
                    case 2:
                        // Profile id: the session profile's id, else "prof_id" from data or the
                        // queue extras, else the default profile id.
                        if (this.profile == null) {
                            if (data != null) {
                                var14 = data.getString("prof_id");
                            }
                            if (TextUtils.isEmpty(var14)) {
                                var14 = info.getExtras().getString("prof_id");
                            }
                        } else {

                            var14 = this.profile.getProfileId();

                        }
                        String profId = TextUtils.isEmpty(var14) ? profileId : var14;

                        // keepImage is the inverse of saveMultifeedImage, which is then reset to
                        // true for the next capture.
                        String keepImage = saveMultifeedImage ? "false" : "true";

                        saveMultifeedImage = true;


                        // The first capture of a session sends continued "false", later ones
                        // "true"; 6 and 3 go as wait time and retries.
                        if (!this.scanStarted) {
                            return this.startCapturing(
                                    actionType,
                                    DeviceUtils.getOrCreateLocalId(appContext),
                                    keepImage,
                                    "false",
                                    null,
                                    6,
                                    3,
                                    profId
                            );
                        }
                        return this.startCapturing(
                                actionType,
                                DeviceUtils.getOrCreateLocalId(appContext),
                                keepImage,
                                "true",
                                null,
                                6,
                                3,
                                profId
                        );
                    case 3:
                        // A "profiles" list from data, else from the queue extras, is recorded and
                        // published; with none, a new default list with a new profile id is built.
                        ProfileList profileList = null;
                        if (data != null) {
                            profileList = (ProfileList) data.getSerializable("profiles");
                            displayFunction = data.getInt("display_function");
                        }

                        if (profileList == null) {
                            profileList = (ProfileList) info.getExtras().getSerializable("profiles");
                            displayFunction = info.getExtras().getInt("display_function");
                        }

                        if (profileList != null) {
                            this.profileList = profileList;
                            return this.setProfiles(actionType, DeviceUtils.getOrCreateLocalId(appContext), displayFunction, profileList);
                        }

                        this.profileList = this.createDefaultProfileList();
                        return this.setProfiles(actionType, DeviceUtils.getOrCreateLocalId(appContext), displayFunction, this.profileList);
                    case 4:
                        // Queue 8 notifies with 61456 and every other queue with 65535, passing
                        // scannedCount.
                        int notifyCode = actionType == 8 ? 61456 : 65535;
                        return this.notifyCapturing(actionType, DeviceUtils.getOrCreateLocalId(appContext), notifyCode, this.scannedCount);
                    case 5:
                        return this.cancelCapturing(actionType, DeviceUtils.getOrCreateLocalId(appContext), "false");
                    case 6:
                        Log.d("", "nextFunction success");
                        this.onActionSuccess(actionType, data);
                        return new SSDeviceError(0);
                    case 7:
                        // Block range for delete_image comes from data, else the queue extras,
                        // else from 1 to savedPageCount + 1.
                        int imageName = data != null && data.containsKey("image_block_num")
                                ? data.getInt("image_block_num")
                                : info.getExtras() != null && info.getExtras().containsKey("image_block_num")
                                ? info.getExtras().getInt("image_block_num") : 1;
                        int imageSize = data != null && data.containsKey("last_image_block_num")
                                ? data.getInt("last_image_block_num")
                                : info.getExtras() != null && info.getExtras().containsKey("last_image_block_num")
                                ? info.getExtras().getInt("last_image_block_num") : this.savedPageCount + 1;

                        return this.releaseImageBlocks(actionType, DeviceUtils.getOrCreateLocalId(appContext), null, imageName, 0, imageSize);
                    case 8:
                        return this.keepAliveUpdate(actionType, DeviceUtils.getOrCreateLocalId(appContext));
                    case 9:
                        return this.createSessionAction(actionType, DeviceUtils.getOrCreateLocalId(appContext), this.password);
                    case 10:
                        // The lock type is function_type from data, else from the queue extras,
                        // else -1.
                        int lockType = -1;
                        if (data != null) {
                            lockType = data.getInt("function_type", -1);
                        }

                        return this.occupiedLock(actionType, lockType == -1 ? info.getExtras().getInt("function_type", -1) : lockType, DeviceUtils.getOrCreateLocalId(appContext));
                    case 11:
                        return this.getHardwareStatusAction(actionType, DeviceUtils.getOrCreateLocalId(appContext));
                    case 12:
                        int unlockLockType = -1;
                        if (data != null) {
                            unlockLockType = data.getInt("function_type", -1);
                        }

                        return this.occupiedUnlockAction(actionType, unlockLockType == -1 ? info.getExtras().getInt("function_type", -1) : unlockLockType, DeviceUtils.getOrCreateLocalId(appContext));
                    case 13:
                        return this.getNetworkConfig(actionType, "all", "all", "all", "all");
                    case 14:
                        // Without a profile the step fails through onActionFailure with no error,
                        // which for queue 5 reports scan error 8.
                        if (this.profile == null) {
                            this.onActionFailure(actionType, "sendTask", (ErrorInfo) null);
                            return new SSDeviceError(65535);
                        }

                        return this.sendTask(actionType, DeviceUtils.getOrCreateLocalId(appContext), this.irisDeviceControl.buildStreamsPayload(this.profile, this.multiFeedEnabled, this.paperProtectionEnabled, this.scanStarted, this.saveMultifeedImage), this.createDefaultScanSettings());
                    case 15:
                        return this.getDeviceInfoAction(actionType);
                    case 16:
                        // Session id from data, then the queue extras, then the field; getString
                        // returns the field's value when the key is absent. With no id the step is
                        // skipped by running the next one at once.
                        String sessionId = null;
                        if (data != null) {
                            sessionId = data.getString("session_id", this.sessionId);
                        }

                        if (TextUtils.isEmpty(sessionId)) {
                            sessionId = info.getExtras().getString("session_id", this.sessionId);
                        }

                        if (TextUtils.isEmpty(sessionId)) {
                            return this.executeAction(actionType, null);
                        }
                        return this.deleteSessionIdAction(actionType, sessionId);
                    default:
                        break;
                }
            } else {
                Log.d("", "function name is Empty");
            }
        } else {
            Log.d("", "function list is Empty");
        }
        return new SSDeviceError(0);
    }

    /**
     * Requests hardware status with the fixed values "1" and "0x01" for the current session.
     */
    private synchronized SSDeviceError getHardwareStatusAction(int actionType, String deviceId) {
        this.log.addLog("", "getHardwareStatus start", 3);
        if (this.irisDeviceControl != null) {
            int errorCode = this.irisDeviceControl.getHardwareStatus(
                    actionType,
                    this.sessionId,
                    deviceId,
                    null,
                    "1",
                    "0x01"
            );

            this.log.addLog("", "getHardwareStatus code = " + errorCode, 3);
            this.log.addLog("", "getHardwareStatus end", 3);
            return new SSDeviceError(errorCode);
        } else {
            this.log.addLog("", "m_IRISDevCtl = null", 3);
            this.log.addLog("", "getHardwareStatus end", 3);
            return new SSDeviceError(65535);
        }

    }

}
