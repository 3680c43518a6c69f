/*
 * String constants naming scanner events: each ACTION_ value ends in ".msg", and each EXTRA_DATA_
 * value ends in ".data" and is a key paired with one action. Interface fields are implicitly
 * public static final, so they are compile-time constants for anyone importing or implementing the
 * interface. Actions with no EXTRA_DATA_ partner have no payload key here.
 */
package com.velralio.pfu.mobile.device;

/**
 * ScanSnap 上报事件
 *
 */
public interface SSNotification {

    /***
     * 主动上报的事件，扫描完一页
     */
    String ACTION_SS_DEVICE_DID_SCAN_PAGE = "com.velralio.pfu.mobile.device.notify.SSDeviceDidScanPage.msg";
    /**
     * Paired with the page-scanned action just above; both share the SSDeviceDidScanPage segment.
     */
    String EXTRA_DATA_SS_DEVICE_DID_SCAN_PAGE = "com.velralio.pfu.mobile.device.notify.SSDeviceDidScanPage.data";

    /***
     * 主动上报的事件，扫描停止
     */
    String ACTION_SS_DEVICE_DID_FINISH_SCAN = "com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishScan.msg";

    /**
     * 用户在扫描过程中按下了扫描键
     */
    String ACTION_SS_DEVICE_DID_PRESS_SCAN_BUTTON = "com.velralio.pfu.mobile.device.notify.SSDeviceDidPressScanButton.msg";


    /**
     * 用户在扫描过程中按下了结束键
     */
    String ACTION_SS_DEVICE_DID_PRESS_ENDSCAN_BUTTON = "com.velralio.pfu.mobile.device.notify.SSDeviceDidPressEndScanButton.msg";

    /**
     * 用户在扫描过程中按下了取消键
     */
    String ACTION_SS_DEVICE_DID_PRESS_CANCEL_BUTTON = "com.velralio.pfu.mobile.device.notify.SSDeviceDidPressCancelButton.msg";


    /**
     * 用户在扫描过程中按了扫描停止按钮
     */
    String ACTION_SS_DEVICE_DID_PRESS_STOP_BUTTON = "com.velralio.pfu.mobile.device.notify.SSDeviceDidPressStopButton.msg";

    /**
     * 启动模式变更事件
     */
    String ACTION_SS_DEVICE_DID_STARTMODE_CHANGE = "com.velralio.pfu.mobile.device.notify.SSDeviceDidModeChange.msg";
    /**
     * Paired with the start-mode change action; both use the segment SSDeviceDidModeChange, not
     * StartModeChange.
     */
    String EXTRA_DATA_SS_DEVICE_DID_STARTMODE_CHANGE = "com.velralio.pfu.mobile.device.notify.SSDeviceDidModeChange.data";


    /**
     * 扫描过程中出现错误
     */
    String ACTION_SS_DEVICE_DID_ERROR_DURING_SCAN = "com.velralio.pfu.mobile.device.notify.SSDeviceDidErrorDuringScan.msg";
    String EXTRA_DATA_SS_DEVICE_DID_ERROR_DURING_SCAN = "com.velralio.pfu.mobile.device.notify.SSDeviceDidErrorDuringScan.data";

    /***
     * PDF文件生成完成的事件
     */
    String ACTION_SS_DEVICE_DID_FINISH_MAKE_PDF = "com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishMakePDF.msg";
    /**
     * Its segment reads SSDeviceDidFinishMakPdf, unlike the action's SSDeviceDidFinishMakePDF, so
     * a key derived from the action string would not match; refer to this constant directly.
     */
    String EXTRA_DATA_SS_DEVICE_DID_FINISH_MAKE_PDF = "com.velralio.pfu.mobile.device.notify.SSDeviceDidFinishMakPdf.data";

    /***
     * 出现多进纸时，扫描暂停的事件
     */
    String ACTION_SS_DEVICE_DID_PAUSE_FOR_MULTIFEED = "com.velralio.pfu.mobile.device.notify.SSDeviceDidPauseForMultifeed.msg";

    /**
     * 设备关机事件
     */
    String ACTION_SS_DEVICE_DID_POWER_OFF = "com.velralio.pfu.mobile.device.notify.SSDeviceDidPowerOff.msg";

    /**
     * 收到设备信息的事件
     */
    String ACTION_SS_DEVICE_INFO_DID_RECEIVE = "com.velralio.pfu.mobile.device.notify.SSDeviceInfoDidReceive.msg";
    /**
     * Paired with ACTION_SS_DEVICE_INFO_DID_RECEIVE even though its segment, SSDeviceInfo, drops
     * the DidReceive part.
     */
    String EXTRA_DATA_SS_DEVICE_INFO = "com.velralio.pfu.mobile.device.notify.SSDeviceInfo.data";

    /**
     * 扫描状态变更的事件
     */
    String ACTION_SS_DEVICE_SCAN_STATUS_DID_CHANGE= "com.velralio.pfu.mobile.device.notify.SSDeviceScanStatusDidChange.msg";
    String EXTRA_DATA_SS_DEVICE_SCAN_STATUS_DID_CHANGE = "com.velralio.pfu.mobile.device.notify.SSDeviceScanStatusDidChange.data";

}
