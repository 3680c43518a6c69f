/*
 * Listens on UDP port 55265 for fixed 68-byte trigger datagrams from a scanner, decodes each into
 * a FileChunk and, by its command code, either broadcasts a local notification or tells the
 * current PFUSSDevice to disconnect. In the other direction, one LocalBroadcastManager receiver
 * turns the success and failure broadcasts of the request layer into calls on that same device:
 * mostly executeAction for a success and onActionFailure for a failure, keyed by an integer API
 * code carried in the intent. Both paths read the device field set through setDevice, and the
 * packet parser also needs that device's host info for its key check. getInstance lazily creates
 * one shared instance, whose constructor registers the receiver; startListening spawns the
 * listener thread and stopListening ends it by closing and clearing the socket. Trigger commands
 * are throttled per command code to one every two seconds.
 */
package com.velralio.pfu.mobile.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.aldenix.CastCheck;
import app.aldenix.ErrorInfo;
import app.aldenix.HttpPair;
import app.aldenix.ProfileList;
import app.aldenix.RequestContext;
import app.aldenix.ScanArrays;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class TriggerManager {
    /**
     * Log tag returned by getTag and used by every log call here, including those made from the
     * listener thread and from the anonymous receiver.
     */
    private static final String tag = "com.velralio.pfu.mobile.device.i";
    /**
     * Static, so it is shared by every instance; registerReceiver adds each result action to it
     * before registering. createReceiver needs a branch spelled exactly like each action here, or
     * a matching broadcast arrives and falls through every branch with no effect.
     */
    static IntentFilter actionFilter = new IntentFilter();
    /**
     * The transient modifier keeps the logger out of Java serialization of this object; the
     * numeric argument passed to addLog in this class is 2 or 3.
     */
    transient PFULog log = PFULog.getInstance();
    /**
     * Assigned by the listener thread from createTriggerSocket and checked before every receive.
     * stopListening closes and clears it to end that loop, and startListening uses a non-null
     * value to mean a listener already exists.
     */
    private DatagramSocket triggerSocket;
    /**
     * The scanner that trigger commands and request results are routed to. It stays null until
     * setDevice is called, and while it is null nearly every receiver branch does nothing.
     */
    private PFUSSDevice device;
    /**
     * Context passed to the first getInstance call; used for the local id lookups, the listener's
     * broadcast manager, the connectivity service and PFUSSDevice.setAppContext.
     */
    private final Context context;
    /**
     * Filled in by registerReceiver from the same context the constructor receives.
     */
    private LocalBroadcastManager broadcastManager = null;
    /**
     * Built by createReceiver and registered once, from the constructor through registerReceiver.
     */
    private BroadcastReceiver receiver = null;
    /**
     * Raw map from a command code, as a decimal string, to the time in milliseconds, also as a
     * decimal string, at which shouldProcess last let that command through; only shouldProcess
     * reads or writes it.
     */
    private final Map lastTriggerTimes = new HashMap();

    /**
     * Static accessor for the tag, so the listener and the receiver log under the same name as the
     * rest of the class.
     */
    static String getTag() {
        return tag;
    }


    /**
     * Starts a background thread that opens the trigger socket and handles datagrams until the
     * socket is cleared. It returns at once if a socket already exists, so a second call while
     * listening does nothing. After stopListening, or after socket creation failed and left the
     * field null, a new call starts a fresh thread.
     */
    protected void startListening() {
        if (triggerSocket != null) {
            return;
        }

        (new Thread(new Runnable() {
            @Override
            public void run() {
                // One 68-byte buffer and one packet are reused for every datagram;
                // parseTriggerPacket reads the buffer right after each receive, before the next
                // datagram overwrites it.
                byte[] bArray = new byte[68];
                DatagramPacket datagramPacket = new DatagramPacket(bArray, bArray.length);
                // The socket is created on the worker thread. If createTriggerSocket returns null,
                // the while test fails at once and the thread ends without handling any packet.
                triggerSocket = createTriggerSocket(55265);

                // Tested before every receive, so the null written by stopListening ends the loop
                // within one timeout period.
                while (triggerSocket != null) {
                    try {
                        // Blocks for at most the socket's timeout; each datagram that arrives
                        // overwrites bArray and sets the packet's length to the received size.
                        triggerSocket.receive(datagramPacket);
                    } catch (Exception exception) {
                        // the socket times out every 100 ms so the loop notices when it was closed
                        continue;
                    }
                    // A datagram of any other received size is logged and dropped without parsing.
                    if (datagramPacket.getLength() != 68) {
                        Log.d(TriggerManager.getTag(), "收到的 TRIGGER 数据长度不正确");
                    } else {
                        // New result holders for each datagram, so no field decoded from an
                        // earlier packet carries over to this one.
                        FileChunk fileChunk = new FileChunk();
                        ErrorState errorState = new ErrorState();
                        if (datagramPacket.getAddress() != null) {
                            datagramPacket.getAddress().getHostAddress();
                        }
                        // Parsing fails when the embedded length field is not 68 or the key
                        // differs from the device's host key code; such packets are logged and
                        // dropped.
                        if (!parseTriggerPacket(bArray, fileChunk, errorState)) {
                            Log.d(TriggerManager.getTag(), "收到的 TRIGGER 数据解析不正确");
                        } else {
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                            Log.d(TriggerManager.getTag(), "trigger 收到的 local id " + fileChunk.name);
                            Log.d(TriggerManager.getTag(),"扫描仪的 Mac 地址：" + fileChunk.mimeType);
                            Log.d(TriggerManager.getTag(),"扫描仪的 ip 地址：" + fileChunk.path);
                            // getOrCreateLocalId is called again in every check below. The
                            // comparisons ignore case, and the decoded packet id is always
                            // upper-case hex, so a local id in either case matches.
                            Log.d(TriggerManager.getTag(), "当前设备的 local id " + DeviceUtils.getOrCreateLocalId(context));
                            // Dispatches on the command word from bytes 8 to 11. Commands 1, 16,
                            // 17, 32 and 33 act only when the throttle allows and the packet id
                            // equals this host's local id or the literal string of 32 zeros.
                            // Commands 2 and 3 accept only a non-empty local id that matches, and
                            // command 35 acts on ids that do not match. Unknown codes are only
                            // logged.
                            switch (fileChunk.status) {
                                default: {
                                    Log.d(TriggerManager.getTag(), "未知 socket 状态：" + fileChunk.status);
                                    break;
                                }
                                // Command 1 ends in the scan-button notification for the app.
                                case 1: {
                                    Log.d(TriggerManager.getTag(), "SSDef.TRIGGER_COMMAND_SCAN_PAPER");
                                    // shouldProcess runs first here, so every command-1 packet
                                    // stamps the throttle, even one whose id does not match. A
                                    // non-matching packet can therefore hold back a matching one
                                    // that arrives within the next two seconds.
                                    if (shouldProcess(1) && (!TextUtils.isEmpty(DeviceUtils.getOrCreateLocalId(context)) && DeviceUtils.getOrCreateLocalId(context).equalsIgnoreCase(fileChunk.name) || fileChunk.name.equalsIgnoreCase("00000000000000000000000000000000"))) {
                                        // The scan-button broadcast goes out only when a device is
                                        // set and its scan status, not its connection status,
                                        // equals 4099.
                                        if (device != null && device.getScanStatus().getStatus() == 4099) {
                                            localBroadcastManager.sendBroadcast(new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidPressScanButton.msg"));
                                        }
                                    }
                                    break;
                                }
                                // Command 2 ends in the finish-scan notification.
                                case 2: {
                                    Log.d(TriggerManager.getTag(), "SSDef.TRIGGER_COMMAND_SCAN_END_PAPER");
                                    // Unlike command 1, there is no all-zero alternative here: the
                                    // local id must be non-empty and equal to the packet id.
                                    if (shouldProcess(2) && !TextUtils.isEmpty(DeviceUtils.getOrCreateLocalId(context)) && DeviceUtils.getOrCreateLocalId(context).equalsIgnoreCase(fileChunk.name)) {
                                        localBroadcastManager.sendBroadcast(new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishScan.msg"));
                                    }
                                    break;
                                }
                                // Command 3 ends in the cancel-button notification and uses the
                                // same strict id test as command 2.
                                case 3: {
                                    Log.d(TriggerManager.getTag(), "SSDef.TRIGGER_COMMAND_SCAN_CANCEL_PAPER");
                                    if (shouldProcess(3) && !TextUtils.isEmpty(DeviceUtils.getOrCreateLocalId(context)) && DeviceUtils.getOrCreateLocalId(context).equalsIgnoreCase(fileChunk.name)) {
                                        localBroadcastManager.sendBroadcast(new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidPressCancelButton.msg"));
                                    }
                                    break;
                                }
                                case 48:{
                                    Log.d(TriggerManager.getTag(), "SSDef.TRIGGER_COMMAND_PROFILE_INFO_UPDATE_NOTIFICATION");
                                    if(!TextUtils.isEmpty(DeviceUtils.getOrCreateLocalId(context))) {
                                        DeviceUtils.getOrCreateLocalId(context).equalsIgnoreCase((fileChunk.name));
                                    }
                                    break;
                                }
                                // Command 16 ends in the power-off notification.
                                case 16: {
                                    Log.d(TriggerManager.getTag(), "SSDef.TRIGGER_COMMAND_RELEASE_SCANNER_NORMAL");
                                    if (shouldProcess(16) && (!TextUtils.isEmpty(DeviceUtils.getOrCreateLocalId(context)) && DeviceUtils.getOrCreateLocalId(context).equalsIgnoreCase(fileChunk.name) || fileChunk.name.equalsIgnoreCase("00000000000000000000000000000000"))) {
                                        // The device is told it was disconnected only when it is
                                        // set and its connection status is 4099. The power-off
                                        // broadcast below goes out whenever the outer guard
                                        // passes, whether or not a device is set.
                                        if (device != null && device.getConnectionStatus().getStatus() == 4099) {
                                            device.handleDisconnected();
                                        }
                                        localBroadcastManager.sendBroadcast(new Intent("com.velralio.pfu.mobile.device.notify.SSDeviceDidPowerOff.msg"));

                                    }
                                    break;
                                }
                                // Command 18 is only logged; it does not touch the throttle.
                                case 18: {
                                    Log.d(TriggerManager.getTag(), "SSDef.TRIGGER_COMMAND_RELEASE_SCANNER_ORDER");
                                    break;
                                }
                                // Command 17 calls disconnect on the device instead of only
                                // marking it disconnected.
                                case 17: {
                                    Log.d(TriggerManager.getTag(), "SSDef.TRIGGER_COMMAND_RELEASE_SCANNER_ENFORCE");
                                    // The connection status is part of the same condition, so
                                    // disconnect runs only when throttle, id and status all pass.
                                    // A device must be set by the time the throttle and id checks
                                    // pass, because its status is read right after them.
                                    if (shouldProcess(17) && (!TextUtils.isEmpty(DeviceUtils.getOrCreateLocalId(context)) && DeviceUtils.getOrCreateLocalId(context).equalsIgnoreCase(fileChunk.name) || fileChunk.name.equalsIgnoreCase("00000000000000000000000000000000")) && device.getConnectionStatus().getStatus() == 4099) {
                                        device.disconnect();
                                    }
                                    break;
                                }
                                // Command 32 adds a MAC comparison to the usual throttle and id
                                // checks before marking the device disconnected.
                                case 32: {
                                    Log.d(TriggerManager.getTag(), "SSDef.TRIGGER_COMMAND_SCAN_TIME_OUT");
                                    if (shouldProcess(32) && (!TextUtils.isEmpty(DeviceUtils.getOrCreateLocalId(context)) && DeviceUtils.getOrCreateLocalId(context).equalsIgnoreCase(fileChunk.name) || fileChunk.name.equalsIgnoreCase("00000000000000000000000000000000"))) {
                                        Log.d(TriggerManager.getTag(), "Lot6タイムアウト前通知");
                                        // Besides status 4099, the device's MAC string must equal
                                        // the decoded one exactly. equals is case-sensitive and
                                        // the decoded form is upper-case pairs joined by colons,
                                        // such as "00:1B:2C:3D:4E:5F", so the device must report
                                        // its MAC in that same form.
                                        if (device.getConnectionStatus().getStatus() == 4099 && device.getMacAddress().equals(fileChunk.mimeType)) {
                                            device.handleDisconnected();
                                        }
                                    }
                                    break;
                                }
                                // Command 33 only logs a second line when its guard passes.
                                case 33: {
                                    Log.d(TriggerManager.getTag(), "SSDef.TRIGGER_COMMAND_CONNECT");
                                    // Here the id test comes before shouldProcess, so only packets
                                    // whose id passes stamp the command-33 throttle.
                                    if ((!TextUtils.isEmpty(DeviceUtils.getOrCreateLocalId(context)) && DeviceUtils.getOrCreateLocalId(context).equalsIgnoreCase(fileChunk.name) || fileChunk.name.equalsIgnoreCase("00000000000000000000000000000000")) && shouldProcess(33)) {
                                        Log.d(TriggerManager.getTag(), "SSDef.TRIGGER_COMMAND_CONNECT connect");
                                    }
                                    break;
                                }
                                // Command 35 may end this host's session when another id holds the
                                // scanner.
                                case 35: {
                                    Log.d(TriggerManager.getTag(), "SSDef.TRIGGER_COMMAND_HOST_ID_REGISTRATION_NOTIFICATION");
                                    // Enters for packets whose id differs from this host's local
                                    // id, or when no local id exists, which is the opposite of the
                                    // other commands.
                                    if (TextUtils.isEmpty(DeviceUtils.getOrCreateLocalId(context)) || !DeviceUtils.getOrCreateLocalId(context).equalsIgnoreCase(fileChunk.name)) {
                                        //当前扫描仪被其他device占用
                                        Log.d(TriggerManager.getTag(), "other device connect");
                                        // The throttle is consulted only for such packets. The
                                        // session is dropped only when the connected device's MAC
                                        // equals the decoded one, and disconnectSession's error
                                        // code is only logged.
                                        if (shouldProcess(35) && device.getConnectionStatus().getStatus() == 4099 && device.getMacAddress().equals(fileChunk.mimeType)) {
                                            PFUDeviceError error = device.disconnectSession();
                                            Log.d(TriggerManager.getTag(), "error ："+error.getErrorCode());
                                        }
                                    }
                                    break;
                                }
                                // Command 34 is only logged.
                                case 34: {
                                    Log.d(TriggerManager.getTag(), "SSDef.TRIGGER_COMMAND_RELEASE_SCANNER_BATTERY_SAVE_MODE");
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        })).start();
    }


    /**
     * Adds every success and failure action of the request layer to the static filter, builds the
     * receiver and registers it with the process-local broadcast manager. It is called from the
     * constructor, so it runs once for the single instance. Because the filter is static, another
     * instance would add the same actions to the same filter again.
     */
    private void registerReceiver(Context context) {
        // The manager is kept in a field for registration; the listener thread fetches its own
        // manager from the stored context.
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.GetDeviceInfoSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.GetDeviceInfoFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostOccupiedLockSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostOccupiedLockFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostCreateSessionSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostCreateSessionFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostDeleteSessionSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostDeleteSessionFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostDeviceInfoUpdateSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostDeviceInfoUpdateFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostOccupiedUnlockSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostOccupiedUnlockFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostCreateConnectorSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostCreateConnectorFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.GetHardwareStatusSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.GetHardwareStatusFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostSendTaskSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostSendTaskFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostBeginCapturingSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostBeginCapturingFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostEndCapturingSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostEndCapturingFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostCancelCapturingSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostCancelCapturingFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.GetImagesInfoSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.GetImagesInfoFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostDeleteImageSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostDeleteImageFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.DownloadImageSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.DownloadImageFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostDeleteConnectorSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostDeleteConnectorFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.GetNetworkConfigSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.GetNetworkConfigFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.GetProfilesSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.GetProfilesFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostProfilesSettingSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostProfilesSettingFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.GetConnectorInfoSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.GetConnectorInfoFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostProfilesApplySuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostProfilesApplyFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.SyncProfilesSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.SyncProfilesFailure.msg");
        // The lower-case "success" in this name, and in the UpdateFirmware, downloadInfo and
        // UploadFirmware success actions, matches the strings the receiver compares against; any
        // rename must change both places.
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostUpdateFirmwaresuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostUpdateFirmwareFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.GetdownloadInfosuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.GetdownloadInfoFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostKeepAliveSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostKeepAliveFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostNetworkUpdateSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostNetworkUpdateFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostScloudCheckSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostScloudCheckFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostNotifyCapturingSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostNotifyCapturingFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostUploadFirmwaresuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostUploadFirmwareFailure.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostProfilesChangeSuccess.msg");
        actionFilter.addAction("com.velralio.pfu.aldenix.notify.PostProfilesChangeFailure.msg");

        // Must come before registration, because registerReceiver is given this.receiver, which is
        // null until createReceiver assigns it.
        createReceiver();
        this.broadcastManager.registerReceiver(this.receiver, actionFilter);
    }


    /**
     * Returns the process-wide instance, creating it with the first non-null context; later calls
     * reuse it and ignore their context. A null context returns null and leaves any existing
     * instance untouched.
     */
    public static TriggerManager getInstance(Context context) {
        if (context != null) {
            if (instance == null) instance = new TriggerManager(context);
            return instance;
        } else {
            return null;
        }
    }

    /**
     * The shared instance; stays null until getInstance is first called with a non-null context.
     */
    private static TriggerManager instance = null;

    /**
     * Replaces the device that triggers and request results are routed to. If a device with a
     * different MAC (compared ignoring case) is already set, the old one is torn down first, in
     * order: auto-disconnect timer stopped, actions cleared, told it was disconnected, state
     * cleared. A device with the same MAC only swaps the reference, with no teardown. The argument
     * must be non-null when a device is already set, since its MAC is read.
     */
    public void setDevice(PFUSSDevice device) {
        if (this.device != null && !this.device.getMacAddress().equalsIgnoreCase(device.getMacAddress())) {
            // release the previously set device
            this.device.stopAutoDisconnectTimer();
            this.device.clearActions();
            this.device.handleDisconnected();
            this.device.clearState();
        }
        this.device = device;
        // Passes the stored context to PFUSSDevice's static setter on every call, including the
        // first.
        PFUSSDevice.setAppContext(this.context);
    }

    /**
     * Opens a UDP socket on the given port, tries to bind it to a Wi-Fi network, then gives it a
     * 100 ms receive timeout. Returns null if the port cannot be opened or the timeout cannot be
     * set. A failure while binding to a network is only logged, and the socket is then returned
     * without that binding.
     */
    private DatagramSocket createTriggerSocket(int port) {
        DatagramSocket datagramSocket;
        log.addLog(tag, "Current Thread id :" + Thread.currentThread().getId() + ";Method Begin", 3);

        try {
            // The single-argument constructor binds to the port on the wildcard address; it throws
            // SocketException if the port is in use, which is caught at the end.
            datagramSocket = new DatagramSocket(port);
            log.addLog(tag, " Success to create the trigger socket. ", 3);
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method getAllNetworks;
            Method getNetworkInfo;
            Method bindSocket;
            try {
                if (connectivityManager != null) {
                    // bind the socket to the first Wi-Fi network, looked up by reflection
                    getAllNetworks = ConnectivityManager.class.getDeclaredMethod("getAllNetworks");
                    // getNetworkInfo takes an android.net.Network argument and bindSocket is
                    // looked up on Network itself. A missing method or class throws into the catch
                    // below, which leaves the socket unbound.
                    getNetworkInfo = ConnectivityManager.class.getDeclaredMethod("getNetworkInfo", Class.forName("android.net.Network"));
                    bindSocket = Class.forName("android.net.Network").getDeclaredMethod("bindSocket", DatagramSocket.class);

                    // Each element is a Network object; a null array skips binding altogether.
                    Object[] objects = (Object[]) getAllNetworks.invoke(connectivityManager);
                    if (objects != null) {
                        log.addLog(TriggerManager.getTag(), "AllNetworks count:" + objects.length, 2);
                        for (Object object : objects) {
                            log.addLog(TriggerManager.getTag(), "network toString:" + object.toString(), 2);
                            // The NetworkInfo of each network is logged in full before its type is
                            // tested.
                            NetworkInfo networkInfo = (NetworkInfo) getNetworkInfo.invoke(connectivityManager, object);
                            String networkInfoString = "networkInfo info: getDetailedState():" + networkInfo.getDetailedState()
                                    + "|| getExtraInfo():" + networkInfo.getExtraInfo()
                                    + "|| getReason():" + networkInfo.getReason()
                                    + "|| getState():" + networkInfo.getState()
                                    + "|| getSubtype():" + networkInfo.getSubtype()
                                    + "|| getSubtypeName():" + networkInfo.getSubtypeName()
                                    + "|| getType():" + networkInfo.getType()
                                    + "|| getTypeName():" + networkInfo.getTypeName()
                                    + "|| isAvailable():" + networkInfo.isAvailable()
                                    + "|| isConnected(():" + networkInfo.isConnected()
                                    + "|| isConnectedOrConnecting():" + networkInfo.isConnectedOrConnecting()
                                    + "|| isFailover():" + networkInfo.isFailover()
                                    + "|| isRoaming():" + networkInfo.isRoaming()
                                    + "|| toString():" + networkInfo.toString();
                            log.addLog(TriggerManager.getTag(), networkInfoString, 2);
                            // The first network whose type is TYPE_WIFI receives the socket and
                            // the loop stops there; if none is Wi-Fi, the socket keeps the
                            // system's default routing.
                            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                bindSocket.invoke(object, datagramSocket);
                                String bindSocketString = "bindSocket:" + datagramSocket;
                                log.addLog(TriggerManager.getTag(), bindSocketString, 2);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Binding problems, including failures inside the reflective calls, end up here
                // and are only logged; socket creation carries on.
                e.printStackTrace();
                log.addLog(tag, "Device Create Trigger DatagramSocket is bind to network Failed!", 2);

                log.printExceptionLog(e, 3);
            }

            try {
                // The 100 ms timeout makes receive return regularly by throwing, which lets the
                // listener loop recheck the triggerSocket field.
                int soTimeout = 100;
                datagramSocket.setSoTimeout(soTimeout);
            } catch (IOException e) {
                log.addLog(tag, " Failed to set trigger server socket option.", 2);
                log.printExceptionLog(e, 3);
                log.addLog(tag, "Current Thread id :" + Thread.currentThread().getId() + ";Err : Failed to set trigger server socket option.", 3);
                // A null return here makes the listener thread exit without listening.
                return null;
            }
            log.addLog(tag, "Current Thread id :" + Thread.currentThread().getId() + ";Method End", 3);
            return datagramSocket;
        } catch (SocketException socketException) {
            log.addLog(tag, " Faile to create the trigger socket. ", 2);
            log.printExceptionLog(socketException, 3);
        }

        return null;
    }

    /**
     * Decodes one 68-byte big-endian trigger datagram into fileChunk and returns true on success.
     * Byte offsets: 0–3 length field, which must be 68; 4–7 key, which must equal
     * device.hostInfo's key code; 8–11 command into status; 12–15 into buffer[0..3]; 16 into
     * length; 17–19 skipped; 20–23 path; 24–31 MAC field; 32–51 skipped; 52–67 id. On failure,
     * errorState.errorCode names the reason. A device with host info must be set before a packet
     * passes the length check.
     */
    private boolean parseTriggerPacket(byte[] bytes, FileChunk fileChunk, ErrorState errorState) {
        log.addLog(tag, "Current Thread id :" + Thread.currentThread().getId() + ";Method Begin", 3);
        // Clears any earlier code, so a true result leaves errorState in its reset state.
        errorState.reset();
        // errParamCheckFailed covers a null array or one whose size is not 68.
        if (bytes == null || bytes.length != 68) {
            errorState.errorCode = ErrorState.ErrorCode.errParamCheckFailed;
            log.addLog(tag, "Current Thread id :" + Thread.currentThread().getId() + ";Method End  Err : parse Trigger Fialed to check param", 3);
            return false;
        } else {
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
            // Fields are read most significant byte first, so bytes 00 00 00 44 give 68.
            byteBuffer.order(ByteOrder.BIG_ENDIAN);

            int nLenField = byteBuffer.getInt();
            // errLenFieldIncorrect is set when the datagram's own length field disagrees with 68.
            if (68 != nLenField) {
                errorState.errorCode = ErrorState.ErrorCode.errLenFieldIncorrect;
                log.addLog(tag, "Current Thread id :" + Thread.currentThread().getId() + ";Method End  Err : parse Trigger data length incorrect", 3);
                return false;
            } else {
                // The key int is read inside the condition, so the position moves to offset 8
                // whether or not it matches; a mismatch sets errKeyFieldIncorrect.
                if (device.hostInfo.getKeyCode() == byteBuffer.getInt()) {
                    fileChunk.status = byteBuffer.getInt();
                    fileChunk.buffer[0] = byteBuffer.get();
                    fileChunk.buffer[1] = byteBuffer.get();
                    fileChunk.buffer[2] = byteBuffer.get();
                    fileChunk.buffer[3] = byteBuffer.get();
                    // One byte at offset 16 goes into length, and the three bytes after it are
                    // skipped so that path starts at offset 20.
                    fileChunk.length = byteBuffer.get();
                    byteBuffer.get();
                    byteBuffer.get();
                    byteBuffer.get();
                    // Each of the four bytes becomes unpadded hex, and the whole string is then
                    // upper-cased. Bytes C0 A8 01 05 give "c0"+"a8"+"1"+"5", which becomes
                    // "C0A815"; any byte below 0x10 contributes a single digit.
                    byte[] path = new byte[4];
                    byteBuffer.get(path);
                    StringBuilder sb = new StringBuilder();
                    int i = 0;
                    while (i < 4) {
                        String hex = Integer.toHexString(path[i] & 0xff);
                        sb.append(hex);
                        i++;
                    }
                    fileChunk.path = sb.toString().toUpperCase();
                    // Eight bytes are consumed to keep later offsets aligned, but only the first
                    // six are formatted. For example, 00 1B 2C 3D 4E 5F followed by two more bytes
                    // gives "00:1B:2C:3D:4E:5F". The Formatter prints a negative Byte as unsigned,
                    // so 0xAB shows as "AB".
                    byte[] mac = new byte[8];
                    byteBuffer.get(mac);
                    StringBuilder sbMac = new StringBuilder();
                    int m = 0;
                    while (m < 5) {
                        sbMac.append(String.format(Locale.US, "%02X", mac[m]));
                        sbMac.append(":");
                        m++;
                    }
                    sbMac.append(String.format(Locale.US, "%02X", mac[5]));
                    fileChunk.mimeType = sbMac.toString();
                    // Sixteen bytes at offsets 32–47 are skipped here and four more at 48–51
                    // below, which puts the position at the id.
                    byteBuffer.getInt();
                    byteBuffer.getInt();
                    byteBuffer.getInt();
                    byteBuffer.getInt();

                    byteBuffer.get();
                    byteBuffer.get();
                    byteBuffer.get();
                    byteBuffer.get();
                    // The sixteen id bytes become 32 zero-padded upper-case hex digits, such as 0A
                    // 1B … giving "0A1B…". This is the form startListening compares with the local
                    // id and the all-zero literal.
                    byte[] uuid = new byte[16];
                    byteBuffer.get(uuid);
                    StringBuilder sbUUID = new StringBuilder();
                    int y = 0;
                    while (y < 16) {
                        String uuidStr = String.format("%02X", uuid[y] & 0xff);
                        sbUUID.append(uuidStr);
                        y++;
                    }
                    // After the last read the position is exactly 68, the end of the buffer.
                    fileChunk.name = sbUUID.toString().toUpperCase();
                    log.addLog(tag, "Current Thread id :" + Thread.currentThread().getId() + ";Method End", 3);
                    return true;
                } else {
                    errorState.errorCode = ErrorState.ErrorCode.errKeyFieldIncorrect;
                    log.addLog(tag, "Current Thread id :" + Thread.currentThread().getId() + ";Method End  Err : parse Trigger key field incorrect", 3);
                    return false;
                }


            }
        }
    }


    /**
     * Builds the receiver for all request-result actions. Each branch reads the API code from the
     * receive.type int extra, which defaults to -9999 when the extra is absent. A success branch
     * usually passes that code and a fresh Bundle to executeAction; a failure branch passes the
     * code, the action name and the ErrorInfo extra to onActionFailure. When no device is set, no
     * device method is called.
     */
    private void createReceiver() {
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents with no action are ignored. Every other intent gets its own empty exData
                // Bundle, so no data carries over between broadcasts.
                if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                    Log.d(TriggerManager.getTag(), intent.getAction());
                    Bundle exData = new Bundle();
                    ErrorInfo errorInfo;
                    if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.GetDeviceInfoSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.GetDeviceInfoSuccess.msg", 3);
                        // Branches that test for -9999 treat an intent without this extra
                        // differently from one with a real code.
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        // The HttpPair is both stored on the device and put into exData under the
                        // same key, so executeAction can reach it either way.
                        HttpPair httpPair = (HttpPair) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.GetDeviceInfoSuccess.data");
                        if (device != null) {
                            exData.putSerializable("com.velralio.pfu.aldenix.notify.GetDeviceInfoSuccess.data", httpPair);
                            device.setHttpPair(httpPair);
                            PFUDeviceError error = device.executeAction(apiCode, exData);
                            Log.d(TriggerManager.getTag(), "error code " + error.getErrorCode());
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.GetDeviceInfoFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.GetDeviceInfoFailure.msg", 3);
                        // The ErrorInfo extra may be missing, in which case null is passed on to
                        // onActionFailure unchanged.
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);

                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }

                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostOccupiedLockSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostOccupiedLockSuccess.msg success", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            // Marks the occupied lock as held on the device before the action for
                            // this API code is executed.
                            device.setOccupiedLockHeld(true);
                            PFUDeviceError error = device.executeAction(apiCode, exData);
                            Log.d(TriggerManager.getTag(), "error code " + error.getErrorCode());
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostOccupiedLockFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostOccupiedLockFailure.msg", 3);

                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostCreateSessionSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostCreateSessionSuccess.msg success", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            // The session id arrives as a Serializable String. A missing or empty
                            // id, or a non-zero error code from executeAction, is reported as a
                            // failure for the same API code with no ErrorInfo.
                            String sessionID = (String) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.PostCreateSessionSuccess.data");

                            Log.d(TriggerManager.getTag(), "m_sessionID : " + sessionID);
                            if (!TextUtils.isEmpty(sessionID)) {
                                device.setSessionId(sessionID);
                                PFUDeviceError error = device.executeAction(apiCode, exData);
                                // Error code 0 counts as success; any other value sends this
                                // branch to onActionFailure.
                                if (error.getErrorCode() == 0) {
                                    Log.d(TriggerManager.getTag(), "SESSION Function over");
                                } else {
                                    device.onActionFailure(apiCode, intent.getAction(), (ErrorInfo) null);
                                }
                            } else {
                                device.onActionFailure(apiCode, intent.getAction(), (ErrorInfo) null);
                            }
                        } else {
                            // Without a device, the created session is only logged.
                            log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostCreateSessionSuccess.msg failure", 3);
                            Log.d(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostCreateSessionSuccess.msg error");
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostCreateSessionFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostCreateSessionFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostDeleteSessionSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostDeleteSessionSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            PFUDeviceError error = device.executeAction(apiCode, exData);
                            Log.d(TriggerManager.getTag(), "error code " + error.getErrorCode());
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostDeleteSessionFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostDeleteSessionFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostDeviceInfoUpdateSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostDeviceInfoUpdateSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            PFUDeviceError error = device.executeAction(apiCode, exData);
                            Log.d(TriggerManager.getTag(), "error code " + error.getErrorCode());
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostDeviceInfoUpdateFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostDeviceInfoUpdateFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostOccupiedUnlockSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostOccupiedUnlockSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            // Clears the device's lock flag before executing the action for this
                            // code, mirroring the lock-success branch.
                            device.setOccupiedLockHeld(false);
                            PFUDeviceError error = device.executeAction(apiCode, exData);
                            Log.d(TriggerManager.getTag(), "error code " + error.getErrorCode());
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostOccupiedUnlockFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostOccupiedUnlockFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostCreateConnectorSuccess.msg")) {
                        Log.d(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostCreateConnectorSuccess.msg");
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);

                        if (device != null) {
                            // Here executeAction's result is not read; without a device the
                            // success is only logged.
                            device.executeAction(apiCode, exData);
                        } else {
                            log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostCreateConnectorSuccess.msg failure", 3);
                            Log.d(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostCreateConnectorSuccess.msg error");
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostCreateConnectorFailure.msg")) {
                        Log.d(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostCreateConnectorFailure.msg");
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostDeleteConnectorSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostDeleteConnectorSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            PFUDeviceError error = device.executeAction(apiCode, exData);
                            Log.d(TriggerManager.getTag(), "error code " + error.getErrorCode());
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostDeleteConnectorFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostDeleteConnectorFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.GetHardwareStatusSuccess.msg")) {
                        Log.d(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.GetHardwareStatusSuccess.msg");
                        // The hardware status arrives as ScanArrays and is handed to the device
                        // directly, not through executeAction.
                        ScanArrays scanArray = (ScanArrays) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.GetHardwareStatusSuccess.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        exData.putSerializable("com.velralio.pfu.aldenix.notify.GetHardwareStatusSuccess.data", scanArray);
                        if (device != null) {
                            // API code 18 sends the status to onScanPauseStatus; every other code
                            // goes to onHardwareStatus together with its code.
                            if (18 == apiCode) {
                                device.onScanPauseStatus(scanArray);
                            } else {
                                device.onHardwareStatus(apiCode, scanArray);
                            }
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.GetHardwareStatusFailure.msg")) {
                        Log.d(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.GetHardwareStatusFailure.msg");
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        // A failure intent without ErrorInfo results in no device call at all.
                        if (errorInfo != null) {
                            Log.d(TriggerManager.getTag(), "ACTION_ALDENIX_GET_HARDWARE_STATUS_FAILURE ErrorCode = " + errorInfo.getCode() + " " + errorInfo.getMessage());
                            if (device != null) {
                                // For code 18 the device gets a pause status of null instead of a
                                // failure callback.
                                if (18 == apiCode) {
                                    device.onScanPauseStatus((ScanArrays) null);
                                } else {
                                    device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                                }
                            }
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostSendTaskSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostSendTaskSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            PFUDeviceError error = device.executeAction(apiCode, exData);
                            Log.d(TriggerManager.getTag(), "error code " + error.getErrorCode());
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostSendTaskFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostSendTaskFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostBeginCapturingSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostBeginCapturingSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        // The URL comes from a String extra, which may be null, and goes with the
                        // code to onCapturingResult instead of executeAction.
                        String url = intent.getStringExtra("com.velralio.pfu.aldenix.notify.PostBeginCapturingSuccess.data");
                        if (device != null) {
                            device.onCapturingResult(apiCode, url);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostBeginCapturingFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostBeginCapturingFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostEndCapturingSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostEndCapturingSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            // Without a type extra, the device is told that end-capturing
                            // succeeded; with one, the action for that code runs next.
                            if (apiCode == -9999) {
                                device.onEndCapturingSuccess();
                            } else {
                                PFUDeviceError error = device.executeAction(apiCode, exData);
                                Log.d(TriggerManager.getTag(), "error code " + error.getErrorCode());
                            }
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostEndCapturingFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostEndCapturingFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);

                        if (device != null) {
                            // The failure is split the same way: without a code the device only
                            // logs the error, and with one it gets the usual failure callback.
                            if (apiCode == -9999) {
                                device.logFailure(errorInfo);
                            } else {
                                device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                            }
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostCancelCapturingSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostCancelCapturingSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            PFUDeviceError error = device.executeAction(apiCode, exData);
                            Log.d(TriggerManager.getTag(), "error code " + error.getErrorCode());
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostCancelCapturingFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostCancelCapturingFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.GetImagesInfoSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.GetImagesInfoSuccess.msg", 3);
                        ArrayList imageInfoList = (ArrayList) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.GetImagesInfo.data");
                        // The block count defaults to -1 when missing. This branch never reads the
                        // API code.
                        int imageBlockNum = intent.getIntExtra("com.velralio.pfu.aldenix.notify.GetImagesInfo.imageBlockNum", -1);

                        if (device != null) {
                            // An empty list is passed on as null, so the device sees a single form
                            // for "no image info".
                            if (imageInfoList != null && !imageInfoList.isEmpty()) {
                                device.onImageBlocksReceived(imageInfoList, imageBlockNum);
                            } else {
                                device.onImageBlocksReceived(null, imageBlockNum);
                            }
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.GetImagesInfoFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.GetImagesInfoFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            // Without a type extra the failure goes to handleScanFailure; with
                            // one, to onActionFailure.
                            if (apiCode == -9999) {
                                device.handleScanFailure(errorInfo);
                            } else {
                                device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                            }
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostDeleteImageSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostDeleteImageSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);

                        if (device != null) {
                            PFUDeviceError error = device.executeAction(apiCode, exData);
                            Log.d(TriggerManager.getTag(), "error code " + error.getErrorCode());
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostDeleteImageFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostDeleteImageFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            // For API code 4 a delete failure is handled like a success and the
                            // action runs; any other code reports the failure.
                            if (apiCode == 4) {
                                PFUDeviceError error = device.executeAction(apiCode, exData);
                                Log.d(TriggerManager.getTag(), "error code " + error.getErrorCode());
                            } else {
                                device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                            }
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.DownloadImageSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.DownloadImageSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            PFUDeviceError error = device.executeAction(apiCode, exData);
                            Log.d(TriggerManager.getTag(), "error code " + error.getErrorCode());
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.DownloadImageFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.DownloadImageFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.GetNetworkConfigSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.GetNetworkConfigSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);

                        if (device != null) {
                            // The network config is read only when a device is set, and it is
                            // stored before the action runs, so executeAction can see it.
                            RequestContext networkConfig = (RequestContext) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.GetNetworkConfigSuccess.data");

                            device.setRequestContext(networkConfig);
                            PFUDeviceError error = device.executeAction(apiCode, exData);
                            Log.d(TriggerManager.getTag(), "error code " + error.getErrorCode());
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.GetNetworkConfigFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.GetNetworkConfigFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.GetProfilesSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.GetProfilesSuccess.msg", 3);
                        ProfileList profileList = (ProfileList) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.GetProfilesSuccess.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        exData.putSerializable("com.velralio.pfu.aldenix.notify.GetProfilesSuccess.data", profileList);
                        if (device != null) {
                            // The list is stored on the device only when present, but exData
                            // carries it, possibly null, to executeAction either way.
                            if (profileList != null) {
                                device.setProfileList(profileList);
                            }

                            PFUDeviceError error = device.executeAction(apiCode, exData);
                            Log.d(TriggerManager.getTag(), "error code " + error.getErrorCode());
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.GetProfilesFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.GetProfilesFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostProfilesSettingSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostProfilesSettingSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);

                        if (device != null) {
                            // This branch passes a null Bundle instead of exData.
                            PFUDeviceError error = device.executeAction(apiCode, (Bundle) null);
                            Log.d(TriggerManager.getTag(), "error code " + error.getErrorCode());
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostProfilesSettingFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostProfilesSettingFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.GetConnectorInfoSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.GetConnectorInfoSuccess.msg", 3);
                        // The data extra goes to CastCheck.assertNull, and exData gets an explicit
                        // null under the same key, so the key is present with no value when
                        // executeAction runs.
                        CastCheck.assertNull(intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.GetConnectorInfoSuccess.data"));
                        exData.putSerializable("com.velralio.pfu.aldenix.notify.GetConnectorInfoSuccess.data", null);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.executeAction(apiCode, exData);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.GetConnectorInfoFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.GetConnectorInfoFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostProfilesApplySuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostProfilesApplySuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.executeAction(apiCode, exData);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostProfilesApplyFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostProfilesApplyFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.SyncProfilesSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.SyncProfilesSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);

                        if (device != null) {
                            device.executeAction(apiCode, exData);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.SyncProfilesFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.SyncProfilesFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostUpdateFirmwaresuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostUpdateFirmwaresuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.executeAction(apiCode, exData);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostUpdateFirmwareFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostUpdateFirmwareFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.GetdownloadInfosuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.GetdownloadInfosuccess.msg", 3);
                        // Follows the connector-info pattern, but its data key spells
                        // "GetDownloadInfoSuccess" with capitals while the action name uses
                        // lower-case letters.
                        CastCheck.assertNull(intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.GetDownloadInfoSuccess.data"));
                        exData.putSerializable("com.velralio.pfu.aldenix.notify.GetDownloadInfoSuccess.data", null);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.executeAction(apiCode, exData);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.GetdownloadInfoFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.GetdownloadInfoFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostKeepAliveSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostKeepAliveSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);

                        if (device != null) {
                            device.executeAction(apiCode, exData);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostKeepAliveFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostKeepAliveFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostNetworkUpdateSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostNetworkUpdateSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.executeAction(apiCode, exData);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostNetworkUpdateFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostNetworkUpdateFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostScloudCheckSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostScloudCheckSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);

                        if (device != null) {
                            device.executeAction(apiCode, exData);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostScloudCheckFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostScloudCheckFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostNotifyCapturingSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostNotifyCapturingSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);

                        if (device != null) {
                            device.executeAction(apiCode, exData);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostNotifyCapturingFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostNotifyCapturingFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostUploadFirmwaresuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostUploadFirmwaresuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.executeAction(apiCode, exData);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostUploadFirmwareFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostUploadFirmwareFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostProfilesChangeSuccess.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostProfilesChangeSuccess.msg", 3);
                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);

                        if (device != null) {
                            device.executeAction(apiCode, exData);
                        }
                    } else if (intent.getAction().equals("com.velralio.pfu.aldenix.notify.PostProfilesChangeFailure.msg")) {
                        log.addLog(TriggerManager.getTag(), "com.velralio.pfu.aldenix.notify.PostProfilesChangeFailure.msg", 3);
                        errorInfo = (ErrorInfo) intent.getSerializableExtra("com.velralio.pfu.aldenix.notify.Error.data");

                        int apiCode = intent.getIntExtra("com.velralio.pfu.aldenix.notify.receive.type", -9999);
                        if (device != null) {
                            device.onActionFailure(apiCode, intent.getAction(), errorInfo);
                        }
                    }

                }
            }
        };
    }

    // lets each trigger command through at most once every two seconds
    private boolean shouldProcess(int commend) {
        // Example for command 1: a first call at 10000 ms stores "10000" and returns true. A call
        // at 11500 sees 1500, which is not over 2000, so it returns false and leaves "10000". A
        // call at 12001 sees 2001, passes, and stores "12001". Rejected calls do not refresh the
        // stamp, so the window runs from the last accepted call.
        long currentTime = System.currentTimeMillis();
        final int validWindowMs = 2 * 1000;
        if (lastTriggerTimes.containsKey(String.valueOf(commend))) {
            String timeStr = (String) lastTriggerTimes.get(String.valueOf(commend));
            if (TextUtils.isEmpty(timeStr)) {
                lastTriggerTimes.put(String.valueOf(commend), String.valueOf(currentTime));
                return true;
            } else {
                // Only this method writes values into the map, and they are decimal longs, so this
                // parse succeeds for any key found here.
                long timestamp = Long.parseLong(timeStr);
                // The comparison is strict, so a repeat exactly 2000 ms later is still rejected.
                if (currentTime - timestamp > validWindowMs) {
                    lastTriggerTimes.put(String.valueOf(commend), String.valueOf(currentTime));
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            lastTriggerTimes.put(String.valueOf(commend), String.valueOf(currentTime));
            return true;
        }
    }


    /**
     * Private, so instances come only from getInstance. The result receiver is registered at once,
     * so results arrive from the first call on, and they have no effect until a device is set.
     */
    private TriggerManager(Context context) {
        this.context = context;
        this.registerReceiver(context);
    }

    /**
     * Closing makes a blocked receive throw; the listener catches that, and the null written next
     * ends its loop at the following check. When no socket exists, this does nothing.
     */
    protected void stopListening() {
        if (this.triggerSocket != null) {
            this.triggerSocket.close();
            this.triggerSocket = null;
        }

    }
}
