/*
 * Wraps one networked scanner, described by a HostInfo, as a PFUDevice and drives it through
 * connect, scan session, scan and disconnect calls on a shared ScanSnapConnection taken from
 * PFUSSDeviceManager. The scanning operations first check the current status code and the session
 * flag, then forward to the connection and return an SSDeviceError whose code is 0 on success.
 * Caller scan options are translated into the process-wide ScanSnapSettings singleton and checked
 * for a usable save folder and compatible combinations. The settings are then handed to the
 * connection to start or continue a scan. Status changes go through updateStatus, which stores the
 * code and sends a local broadcast when it differs from the previous one. The expected order is
 * connect, beginScanSession, one or more scanDocuments calls, endScanSession, then disconnect.
 */
package com.belnonex.pfu.mobile.device;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import broadcast.LocalBroadcaster;

import java.io.File;
import java.io.Serializable;

public class PFUSSDevice
    extends PFUDevice
    implements Serializable
{

/**
 * Assigned in connect from the manager's shared instance; clearMismatchedSession sets it to null
 * when it serves a different host, so null means no usable link for this device.
 */
ScanSnapConnection connection;
HostInfo hostInfo;

String password;
/**
 * Transient, so excluded from serialization; a deserialized instance holds the language default
 * (null) here until reassigned.
 */
transient PFULog log;
/**
 * Current status code, set to 4097 by the constructor and changed only through setStatusCode;
 * getScanStatus wraps it for callers.
 */
transient int statusCode;
/**
 * True once startScan has succeeded in the current session, which makes the next scanDocuments
 * continue rather than start; cleared by beginScanSession and endScanSession.
 */
private transient boolean scanInProgress;
/**
 * Set by beginScanSession and cleared by endScanSession; while true, disconnect and getScannerInfo
 * refuse with a sequence error, and scanDocuments requires it.
 */
private transient boolean sessionBegun;
/**
 * Static, shared by all instances; set through setAppContext and used only to obtain the
 * LocalBroadcaster in updateStatus.
 */
private static Context appContext = null;

static void setAppContext(Context appContext)
{
    PFUSSDevice.appContext = appContext;
}

private synchronized void setStatusCode(final int status)
{
    statusCode = status;
}

HostInfo getHostInfo()
{
    return hostInfo;
}


private synchronized void setConnectionStatus(int status)
{
  m_connectionStatus = status;
}

/**
 * Stores every new code but broadcasts only on a real change. Example: 4099 updated to 4099 is
 * logged and stored with no intent, while 4099 updated to 40961 sends an intent carrying
 * SSDeviceScanStatus(40961).
 */
synchronized void updateStatus(int newStatus)
{
  PFUDeviceConnectStatus oldState;
  // Read before setStatusCode so the comparison below still sees the previous value.
  oldState = getScanStatus();
  log.addLog("", (new StringBuilder()).append("Update Current Status : ").append(newStatus).toString(), 2);
  setStatusCode(newStatus);
  // only the connection states are mirrored into the connection status
  if (newStatus == 4097 || newStatus == 4098 || newStatus == 4099 || newStatus == 4100)
      setConnectionStatus(newStatus);
  if (oldState.getStatus() != newStatus)
  {
      SSDeviceScanStatus newState = new SSDeviceScanStatus(newStatus);
      LocalBroadcaster lbm = LocalBroadcaster.getInstance(appContext);
      Intent intent = new Intent("com.belnonex.pfu.mobile.device.notify.SSDeviceScanStatusDidChange.msg");
      intent.putExtra("com.belnonex.pfu.mobile.device.notify.SSDeviceScanStatusDidChange.data", newState);
      // Delivered in-process; listeners match on the action string and read the status from the
      // extra key above.
      lbm.sendBroadcast(intent);
  }
}

/**
 * Resets the shared settings to fixed defaults, then overrides side, face and multi-feed options
 * by product ID substring, testing branches in order so the first match wins. Does nothing when
 * the singleton or the product ID is null. beginScanSession calls it, so each session starts from
 * these values before applyScanSettings layers caller options on top.
 */
void applyProductSettings()
{
    ScanSnapSettings settings = ScanSnapSettings.getInstance();
    if (settings == null || getProductID() == null)
        return;
    settings.setFileNameType(0);
    settings.setFileNameMain("");
    settings.setQuality(0);
    settings.setColorMode(0);
    settings.setBinaryDensity(6);
    settings.setDelWhitePage(true);
    settings.setBleedThroughReduction(false);
    settings.setEDocMode(false);
    settings.setPaperSize(0);
    settings.setFileCompression(3);
    settings.setScanFileType(2);
    settings.setFileSavePath("");
    settings.setFileSavePathIsDefault(false);
    settings.setJpegSaveTogether(true);
    if (getProductID().contains("ix100"))
    {
        settings.setScanningSide(1);
        settings.setFaceToRead(1);
        settings.setMultiFeed(false);
    } else
    if (getProductID().contains("ix500"))
    {
        settings.setScanningSide(0);
        settings.setFaceToRead(3);
        settings.setMultiFeed(true);
    } else
    if (getProductID().contains("ix1500") || getProductID().contains("ix1600"))
    {
        settings.setScanningSide(0);
        settings.setFaceToRead(3);
        settings.setMultiFeed(true);
    } else
    if (getProductID().contains("ix1300"))
    {
        settings.setScanningSide(0);
        settings.setReTrunFeedSetting(1);
        settings.setPaperProtection(true);
        settings.setFaceToRead(3);
    }
}

/**
 * Refuses while not connected, while in status 40961 (which scanDocuments rejects as scanning), or
 * while a session is open, so endScanSession must run first. With a connection it asks it to
 * disconnect and returns 0; without one it sets status 4097 itself and returns 40963.
 */
@Override
public synchronized SSDeviceError disconnect()
{
    log.addLog("", "Method : Begin", 2);
    // Runs first so a connection owned by another host is discarded before the null check below.
    clearMismatchedSession();
    if (getScanStatus().getStatus() == 4097 || getScanStatus().getStatus() == 4098)
    {
        log.addLog("", "err : SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40963);
    }
    if (getScanStatus().getStatus() == 40961)
    {
        log.addLog("", "err : SSDEVICEERR_SEQUENCE_ERR", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40964);
    }
    if (sessionBegun)
    {
        log.addLog("", "err : SSDEVICEERR_SEQUENCE_ERR", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40964);
    }
    if (connection != null)
    {
        connection.disconnect();
    } else
    {
        updateStatus(4097);
        log.addLog("", "err : SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40963);
    }
    log.addLog("", "Method : End", 2);
    return new SSDeviceError(0);
}

String getRevision()
{
    if (hostInfo == null)
        return null;
    else
        return hostInfo.getRevision();
}

/**
 * Accepts a path only when external storage reports mounted, the string is non-empty, and it names
 * an existing entry that is not a regular file. Example: an existing folder passes, while a
 * missing path or an existing file fails. Each XOR with true acts as a plain negation.
 */
boolean isSavePathValid(String path)
{
    if (Environment.getExternalStorageState().equals("mounted") ^ true)
        return false;
    if (path == null || path.equals(""))
        return false;
    File saveFolder = new File(path);
    if (saveFolder.exists() ^ true)
        return false;
    return saveFolder.isFile() ^ true;
}

/**
 * Copies the given scan options into the shared ScanSnapSettings.
 * A value of -9999 means the option is unset and is left unchanged.
 * Returns 0 on success or an error code for an unsupported value.
 */
int applyScanSettings(SSDeviceScanSettings options, boolean session)
{
    // Each block below maps one option and returns 40962 at the first unsupported value; settings
    // written by earlier blocks stay written, so a rejected call can leave the singleton partly
    // updated.
    ScanSnapSettings scanSnapSettings = ScanSnapSettings.getInstance();
    // Null options get 40962, the same code used for unsupported values.
    if (options == null)
        return 40962;


    // Paper size goes through a lookup rather than identity: caller value 3 becomes 164 and 8
    // becomes 1. -9999 passes through unchanged and is skipped by the guard after the switch.
    int value = options.getPaperSize();
    switch (value) {
    case -9999:
        break;

    case 0:    
        value = 0;
        break;

    case 1:
        value = 3;
        break;

    case 2:
        value = 4;
        break;

    case 3:
        value = 164;
        break;

    case 4:
        value = 165;
        break;

    case 5:
        value = 166;
        break;

    case 6:
        value = 181;
        break;

    case 7:
        value = 182;
        break;
            
    case 8:
        value = 1;
        break;
            
    case 9:
        value = 2;
        break;
        
    default:
        return 40962;
            
    }

            
    if(value != -9999)
        scanSnapSettings.setPaperSize(value);
    // File format is applied only when starting a scan (session false); a continued scan keeps the
    // type set at start. Only 0 and 1 are accepted, with 1 mapped to 2.
    if(!session)
    {
        value = options.getFileFormat();
        switch (value) {
        default:
            if(value != -9999)
                return 40962;
            else
                break;
            
        case 0:
            value = 0;
            break;
            
        case 1:
            value = 2;
            break;
                
        }  
        if (value != -9999)
            scanSnapSettings.setScanFileType(value); 
    } 

    // Identity mapping kept as a switch so values outside 0 to 3 are rejected.
    value = options.getColorMode();
    switch (value) {
    default:
        if(value != -9999)
            return 40962;
        else
            break;

    case 0:
        value = 0;    
        break;

    case 1:
        value = 1;    
        break;

    case 2:
        value = 2;    
        break;

    case 3:
        value = 3;    
        break;
    }
    
    if (value != -9999)
        scanSnapSettings.setColorMode(value);


    // Brightness -5 to 5 shifts by +6 into binary density 1 to 11; for example -2 becomes 4, and 0
    // becomes 6, the same default set by applyProductSettings.
    value = options.getBrightness();
    switch (value) {
    case -5:    
        value = 1;
        break;

    case -4:
        value = 2;
        break;

    case -3:
        value = 3;
        break;

    case -2:
        value = 4;
        break;

    case -1:
        value = 5;
        break;

    case 0:
        value = 6;
        break;

    case 1:
        value = 7;
        break;

    case 2:
        value = 8;
        break;

    case 3:
        value = 9;
        break;

    case 4:
        value = 10;
        break;

    case 5:
        value = 11;
        break;

    default:
        if(value != -9999)
            return 40962;
        else
            break;
    }
    
    if (value != -9999)
        scanSnapSettings.setBinaryDensity(value);

    
    value = options.getImageQuality();
    switch (value) {
    
    case 0:
        value = 0;    
        break;

    case 1:
        value = 1;    
        break;

    case 2:
        value = 2;    
        break;

    case 3:
        value = 3;    
        break;

    default:
        if(value != -9999)
            return 40962;
        else
            break;
    }

    if (value != -9999)
        scanSnapSettings.setQuality(value);
    
    // Compression accepts only 1 to 5; 0 is rejected with 40962.
    value = options.getCompression();
    switch (value) {
        
    case 1:
        value = 1;    
        break;

    case 2:
        value = 2;    
        break;

    case 3:
        value = 3;    
        break;

    case 4:
        value = 4;    
        break;

    case 5:
        value = 5;    
        break;

    default:
        if(value != -9999)
            return 40962;
        else
            break;
    }

    if (value != -9999)
        scanSnapSettings.setFileCompression(value);



    // Side 0 maps to face 1 and side 1 to face 3. The face is not written for products matching
    // the first model substring or when the product ID is null, but the value is still validated.
    value = options.getScanningSide();
    switch (value) {
        
    case 0:
        value = 1;    
        break;

    case 1:
        value = 3;    
        break;

    default:
        if(value != -9999)
            return 40962;
        else
            break;
        
    }

    if (value != -9999 && getProductID() != null && getProductID().contains("ix100") ^ true)
        scanSnapSettings.setFaceToRead(value);

    // Blank removal and bleed-through write their booleans inside the switch, so no -9999 guard
    // follows them.
    value = options.getBlankRemove();
    switch (value) {
        
    case 0:
        scanSnapSettings.setDelWhitePage(false);
        break;

    case 1:    
        scanSnapSettings.setDelWhitePage(true);
        break;

    default:
        if(value != -9999)
            return 40962;
        else
            break;
    }
    

    value = options.getBleedThrough();
    switch (value) {
    case 0:
        scanSnapSettings.setBleedThroughReduction(false);
        break;

    case 1:    
        scanSnapSettings.setBleedThroughReduction(true);
        break;

    default:
        if(value != -9999)
            return 40962;
        else
            break;
    }



    
    // E-doc mode, like file format, is taken only when starting a scan.
    if (!session)
    {
        value = options.getEDocMode();
        switch (value) {
        case 0:
            scanSnapSettings.setEDocMode(false);
            break;

        case 1:
            scanSnapSettings.setEDocMode(true);
            break;

        default:
            if(value != -9999)
                return 40962;
            else
                break;
        }
        

    }
    


    // Turning multi-feed off is always applied; turning it on is applied only for a known product
    // ID outside the first model family, and is otherwise ignored without error.
    value = options.getMultiFeed();
    switch (value) {
    case 0:
        scanSnapSettings.setMultiFeed(false);
        break;

    case 1:
        if (getProductID() != null && getProductID().contains("ix100") ^ true)
            scanSnapSettings.setMultiFeed(true);
        break;


    default:
        if(value != -9999)
            return 40962;
        else
            break;
    }


    // The save folder is taken only when starting and only when non-null; otherwise the path
    // already in the settings remains and is checked later by validateSaveSettings.
    if (!session && (options.getSaveFolderPath() != null))
        scanSnapSettings.setFileSavePath(new String(options.getSaveFolderPath()));

    // Placed after both color and e-doc options are applied, so e-doc mode raises color mode 0 to
    // 1 whatever order the options came in; validateSaveSettings still rejects modes 2 and 3 with
    // e-doc.
    if (scanSnapSettings.getColorMode() == 0 && scanSnapSettings.isEDocMode())
        scanSnapSettings.setColorMode(1);

    // Feed mode has no -9999 skip: unset or unknown values reset the scanning side to 0, and mode
    // 2 falls back to 0 outside the two listed product families.
    value = options.getFeedMode();
    switch (value) {
    case 0:
        scanSnapSettings.setScanningSide(0);
        break;

    case 1:    
        scanSnapSettings.setScanningSide(1);
        break;

    case 2:    
        if (getProductID() != null && (getProductID().contains("ix1500") || getProductID().contains("ix1600")))
            scanSnapSettings.setScanningSide(2);
        else
            scanSnapSettings.setScanningSide(0);
        break;

    default:
        scanSnapSettings.setScanningSide(0);
        break;
    }
    
    // Return path values other than 0 and 1 leave that setting unchanged, while paper protection
    // is on only for exactly 1, so an unset -9999 turns it off.
    if (getProductID() != null && getProductID().contains("ix1300"))
    {
        value = options.getFeedModeReturnPath();
        switch(value)
        {
            case 0:
                scanSnapSettings.setReTrunFeedSetting(0);
                break;
            case 1:
                scanSnapSettings.setReTrunFeedSetting(1);
                break;
        }
        scanSnapSettings.setPaperProtection(options.getPaperProtection() == 1);
    }
    
    return 0;
}

        
/**
 * Checks the combined settings after options are applied: 40966 for a missing or unusable save
 * folder, 40962 for incompatible combinations, else 0. Example: file type 0 with color mode 3
 * fails; with e-doc on, quality 1, color mode 2 or 3, compression 4 or 5, or bleed-through
 * reduction each fail.
 */
private int validateSaveSettings(ScanSnapSettings scanSnapSettings)
{
    String savePath = scanSnapSettings.getFileSavePath();
    if (savePath == null)
        return 40966;

    if (isSavePathValid(savePath) ^ true)
        return 40966;


    if (scanSnapSettings.getScanFileType() == 0 && scanSnapSettings.getColorMode() == 3)
    {
        return 40962;
    }
    
    if (scanSnapSettings.isEDocMode())
    {
        if (scanSnapSettings.getQuality() == 1
            || scanSnapSettings.getColorMode() == 2
            || scanSnapSettings.getColorMode() == 3
            || scanSnapSettings.getFileCompression() == 4
            || scanSnapSettings.getFileCompression() == 5)
        {
            return 40962;
        }
        
        if (scanSnapSettings.isBleedThroughReduction())
        {
            return 40962;
        }
        
    }
    
    return 0;
}

/**
 * Starts at status 4097, which the scanning operations reject as not connected, with no connection
 * and no session.
 */
PFUSSDevice(HostInfo HostInfoPtr)
  {
    log = PFULog.getInstance();
    connection = null;
    password = null;
    statusCode = 4097;
    scanInProgress = false;
    sessionBegun = false;
    hostInfo = HostInfoPtr;
  }

// Drops the shared connection when it currently belongs to another scanner.
private void clearMismatchedSession()
{
    if (connection == null)
        return;
    
    // The connection is shared through PFUSSDeviceManager, so another device may have taken it;
    // this instance then drops its reference rather than act on another host's link.
    if (connection.getConnectedHostInfo().isScanSnapSame(hostInfo) ^ true)
    {
        connection = null;
    }
}

/**
 * Requires status 4099 and no open session: 4097, 4098 and 4100 return 40963, and any other status
 * returns a sequence error. Opening clears scanInProgress so the first scanDocuments starts a new
 * scan, and reapplies product defaults to the shared settings.
 */
public synchronized SSDeviceError beginScanSession()
{
    log.addLog("", "Method : Begin", 2);

    if (getScanStatus().getStatus() == 4100 || getScanStatus().getStatus() == 4097 || getScanStatus().getStatus() == 4098)
    {
        log.addLog("", "err : SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40963);
    }

    if (getScanStatus().getStatus() != 4099)
    {
        log.addLog("", "err : SSDEVICEERR_SEQUENCE_ERR", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40964);
    }
    
    if (sessionBegun)
    {
        log.addLog("", "err : SSDEVICEERR_SEQUENCE_ERR", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40964);
    }
    
    sessionBegun = true;
    scanInProgress = false;
    
    applyProductSettings();
    log.addLog("", "Method : End", 2);
    return new SSDeviceError(0);
}

/**
 * Allowed only in status 40961. A cancel is refused while the connection is scanning with
 * cancelAllowed false; with no connection the call returns 0 without acting.
 */
public synchronized SSDeviceError cancelScan()
{
    log.addLog("", "Method : Begin", 2);
    clearMismatchedSession();
    if (getScanStatus().getStatus() == 4097 || getScanStatus().getStatus() == 4098)
    {
        log.addLog("", "err : SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40963);
    }
    
    if (getScanStatus().getStatus() != 40961)
    {
        log.addLog("", "err : SSDEVICEERR_SEQUENCE_ERR", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40964);
    }
    
    if (connection != null)
    {
        if (connection.isScanning() && connection.cancelAllowed == false)
        {
            log.addLog("", "err : SSDEVICEERR_SEQUENCE_ERR", 1);
            log.addLog("", "Method : End", 2);
            return new SSDeviceError(40964);
        }
        
        connection.cancelScan(true);
        
    }
    
    log.addLog("", "Method : End", 2);
    return new SSDeviceError(0);
}

/**
 * Checks no status; a false result from the connection's connect becomes 65535.
 */
@Override
public synchronized PFUDeviceError connect()
{
    log.addLog("", "Method : Begin", 2);
    clearMismatchedSession();
    // Replaces any earlier reference and binds the shared connection to this device through
    // setDevice before connecting.
    connection = PFUSSDeviceManager.notifier;
    connection.setDevice(this);
    if (connection.connect() ^ true)
    {
        log.addLog("", "err : SSDEVICEERR_UNKNOWERR", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(65535);
    }
    log.addLog("", "Method : End", 2);
    return new SSDeviceError(0);
}

        
/**
 * Requires an open session and rejects status 40961 with 40965 rather than the usual sequence
 * code. A running scan is stopped before endSession, whose result becomes the returned code.
 */
public synchronized SSDeviceError endScanSession()
{
    log.addLog("", "Method : Begin", 2);
    
    if (sessionBegun ^ true)
    {
        log.addLog("", "err : SSDEVICEERR_SEQUENCE_ERR", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40964);
    }
    
    if (getScanStatus().getStatus() == 40961)
    {
        log.addLog("", "err : SSDEVICEERR_SEQUENCE_ERR", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40965);
    }
    
    clearMismatchedSession();
    
    int ret = 0;
    if (connection != null)
    {
        if (connection.isScanning())
        {
            connection.stopScan(true);
        }
        ret = connection.endSession();
    }
    
    // && binds tighter than ||, so 40963 and 40962 always return to 4099 while 40964 does so only
    // for the three listed product families. Example: 40964 on a product outside them stays 40964.
    if (getScanStatus().getStatus() == 40963 || getScanStatus().getStatus() == 40962 ||
        getScanStatus().getStatus() == 40964 && getProductID() != null && (getProductID().contains("ix1500") || getProductID().contains("ix1600") || getProductID().contains("ix1300")))
    {
        updateStatus(4099);
    }
    
    // Cleared even when endSession reported an error, so a new session can begin afterwards.
    sessionBegun = false;
    scanInProgress = false;
    
    log.addLog("", "Method : End", 2);
    return new SSDeviceError(ret);
}
@Override
public String getDeviceName()
{
    if (hostInfo == null)
        return null;
    else
        return hostInfo.getHostName();
}

/**
 * Maps the host key code to a device type; three key codes share one type, and unknown codes or a
 * null host give 0.
 */
@Override
public int getDeviceType()
{
    int deviceType;
    
    if (hostInfo == null)
        return 0;
    
    switch (hostInfo.getKeyCode()) {
        case 1396790834:
        case 1447382611:
        case 1936936530:
            deviceType = 4150;
            break;
        case 1397642062:
            deviceType = 4192;
            break;
        case 1397966158:
            deviceType = 4167;
            break;
        default:
            deviceType = 0;
            break;
    }
    return deviceType;
}

public String getIPAddress()
{
    if (hostInfo == null)
        return null;
    else
        return hostInfo.getIPAddress();
}

@Override
public String getMacAddress()
{
    if (hostInfo == null)
        return null;
    else
        return hostInfo.getMacAddress();
}

public String getPassword()
{
    return password;
}

@Override
public String getProductID()
{
    if (hostInfo == null)
        return null;
    else
        return hostInfo.getProductName();
}

/**
 * Returns a new wrapper around the current code on each call; the callers compare its getStatus
 * against numeric codes.
 */
public synchronized SSDeviceScanStatus getScanStatus()
{
    return new SSDeviceScanStatus(statusCode);
}

/**
 * Needs a connected status (not 4097, 4098 or 4100) and no open session. The request is only
 * dispatched, so 0 does not mean information has arrived; a missing connection gives 65535.
 */
public synchronized SSDeviceError getScannerInfo()
{
    clearMismatchedSession();
    if (getScanStatus().getStatus() == 4097 || getScanStatus().getStatus() == 4098 || getScanStatus().getStatus() == 4100)
    {
        log.addLog("", "err : SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
        return new SSDeviceError(40963);
    }
    
    if (sessionBegun)
    {
        log.addLog("", "err : SSDEVICEERR_SEQUENCE_ERR", 1);
        return new SSDeviceError(40964);
    }
    
    if (connection != null)
    {
        connection.requestScannerInfo();
    }
    else
    {
        log.addLog("", "err : SSDEVICEERR_UNKNOWERR", 1);
        return new SSDeviceError(65535);
    }
    
    return new SSDeviceError(0);
}
        
/**
 * Reports whether beginScanSession has succeeded without a later endScanSession.
 */
public boolean isBeginScanSession()
{
    return sessionBegun;
}

/**
 * Valid only in status 40962. Returns the connection's removal code, or 0 when there is no
 * connection. Here the mismatched-connection check runs after the status checks.
 */
public synchronized SSDeviceError removeMultifeedDetectedPage()
{
    log.addLog("", "Method : Begin", 2);
    if (getScanStatus().getStatus() == 4100 || getScanStatus().getStatus() == 4097 || getScanStatus().getStatus() == 4098)
    {
        log.addLog("", "err : SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40963);
    }
    if (getScanStatus().getStatus() != 40962)
    {
        log.addLog("", "err : SSDEVICEERR_SEQUENCE_ERR", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40964);
    }
    
    clearMismatchedSession();
    
    if (connection != null)
    {
        int ret = connection.removeMultifeedPage();
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(ret);
    }
    
    log.addLog("", "Method : End", 2);
    return new SSDeviceError(0);
}
        
/**
 * The first call in a session starts a scan with options applied as for a new scan. Once
 * scanInProgress is set, later calls continue on the same connection with only session options
 * applied. Both paths validate the shared settings and pass a copy of the save path to the
 * connection.
 */
public synchronized SSDeviceError scanDocuments(SSDeviceScanSettings options)
{

    int error;

    log.addLog("", "Method : Begin", 2);
    clearMismatchedSession();

    if (getScanStatus().getStatus() == 4100 || getScanStatus().getStatus() == 4097 || getScanStatus().getStatus() == 4098)
    {
        log.addLog("", "err : SSDEVICEERR_DEVICE_NOT_CONNECTED", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40963);
    }

    if (getScanStatus().getStatus() == 40961)
    {
        log.addLog("", "err : SSDEVICEERR_SCANNING_ERR", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40965);
    }
    
    if (sessionBegun ^ true)
    {
        log.addLog("", "err : SSDEVICEERR_SEQUENCE_ERR", 1);
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40964);
    }
    
    // Proceeds only with a connection and status 4099 or 40962, or 40964 for the three listed
    // product families. Example: status 40964 with a product outside them returns 40964.
    if (connection == null || getScanStatus().getStatus() != 4099
        && getScanStatus().getStatus() != 40962
        && (getScanStatus().getStatus() != 40964
            || getProductID() == null
            || !getProductID().contains("ix1500") && !getProductID().contains("ix1600") && !getProductID().contains("ix1300")) )
    {
        log.addLog("", "Method : End", 2);
        return new SSDeviceError(40964);
    }
    
    if (scanInProgress){
        // a scan was already started in this session: continue it
        if (getProductID() != null && (getProductID().contains("ix1500") || getProductID().contains("ix1600") || getProductID().contains("ix1300"))){
            // For the three listed families the resume request flag is raised, once, before
            // prepareNextScan.
            if (connection.resumeRequested == false){
                connection.setResumeRequested(true);
            }
        }
        connection.prepareNextScan();
        // Options may be null on a continued scan, keeping all current settings; on the start path
        // below, null options return 40962 from applyScanSettings.
        if (options != null)
        {
            error = applyScanSettings(options, true);
            if (error != 0)
            {
                log.addLog("", "setScanSnapSettings Error : " + error, 1);
                log.addLog("", "Method : End", 2);
                return new SSDeviceError(error);
            }
        }
        
        ScanSnapSettings scanSnapSettings = ScanSnapSettings.getInstance();
        error = validateSaveSettings(scanSnapSettings);
        if (error != 0)
        {
            log.addLog("", "checkScanSetting Error : " + error, 1);
            log.addLog("", "Method : End", 2);
            return new SSDeviceError(error);
        }
        
        // A null save path cannot reach here because validateSaveSettings returns 40966 first.
        String scanSavePath = new String(scanSnapSettings.getFileSavePath());
        if (connection.continueScan(scanSnapSettings, scanSavePath))
        {
            log.addLog("", "Method : End", 2);
            return new SSDeviceError(0);
        }
        else
        {
            log.addLog("", "err : SSDEVICEERR_UNKNOWERR", 1);
            log.addLog("", "Method : End", 2);
            return new SSDeviceError(65535);
        }
        

    }
    else
    {
        error = applyScanSettings(options, false);
        if (error != 0)
        {
            log.addLog("", "setScanSnapSettings Error : " + error, 1);
            log.addLog("", "Method : End", 2);
            return new SSDeviceError(error);
        }
        
            
        ScanSnapSettings scanSnapSettings = ScanSnapSettings.getInstance();
        error = validateSaveSettings(scanSnapSettings);
        if (error != 0)
        {
            log.addLog("", "Method : End", 2);
            return new SSDeviceError(error);
        }
            
        
        String scanSavePath = new String(scanSnapSettings.getFileSavePath());
        if (connection.startScan(scanSnapSettings, scanSavePath))
        {    
            // Set only after startScan succeeds, so after a failed start the next call takes the
            // start path again.
            scanInProgress = true;
            log.addLog("", "Method : End", 2);
            return new SSDeviceError(0);
        }
        else
        {
            log.addLog("", "Method : End", 2);
            return new SSDeviceError(65535);
        }
            
    }
    
}
        
public synchronized void setPassword(String device_password)
{
    password = device_password;
}

}
