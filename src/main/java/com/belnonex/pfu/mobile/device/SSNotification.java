package com.belnonex.pfu.mobile.device;

/**
 * 各種デバイスからのスキャンステータス通知をアプリに配信するのに利用されるデバイスステータス更新通知のインターフェース 
 * 各種アプリではBroadcast Receiverを使用し、このインターフェースで定義されているアクションでスキャン中に各デバイスからの通知を受け取ります
 * 
 *
 */
public interface SSNotification {

	/**
	 * デバイス情報を受信した際に発生するブロードキャストのアクション
	 */
	public final String ACTION_SS_DEVICE_INFO_DID_RECEIVE = "com.belnonex.pfu.mobile.device.notify.SSDeviceInfoDidReceive.msg";
	/**
	 * スキャン関係の情報が取れた際に発生するブロードキャストのアクション
	 */
	public final String ACTION_SS_DEVICE_SCAN_STATUS_DID_CHANGE = "com.belnonex.pfu.mobile.device.notify.SSDeviceScanStatusDidChange.msg";
	/**
	 * デバイス情報を伝えるブロードキャストで送られるデータ
	 */
	public final String EXTRA_DATA_SS_DEVICE_INFO = "com.belnonex.pfu.mobile.device.notify.SSDeviceInfo.data";
	/**
	 * スキャン状態の変化を伝えるブロードキャストで送られるデータ
	 */
	public final String EXTRA_DATA_SS_DEVICE_SCAN_STATUS_DID_CHANGE = "com.belnonex.pfu.mobile.device.notify.SSDeviceScanStatusDidChange.data";
	/**
	 * 	ScanSnapが電源オフしたことを伝えるブロードキャストアクション
	 */
	public final String ACTION_SS_DEVICE_DID_POWER_OFF = "com.belnonex.pfu.mobile.device.notify.SSDeviceDidPowerOff.msg";
	/**
	 * ScanSnapでユーザがSCANボタンを押したことを伝えるブロードキャストアクション
	 */
	public static final String ACTION_SS_DEVICE_DID_PRESS_SCAN_BUTTON = "com.belnonex.pfu.mobile.device.notify.SSDeviceDidPressScanButton.msg";
	/**
	 * ScanSnapでユーザがSTOPボタンを押したことを伝えるブロードキャストアクション
	 */
	public static final String ACTION_SS_DEVICE_DID_PRESS_STOP_BUTTON = "com.belnonex.pfu.mobile.device.notify.SSDeviceDidPressStopButton.msg";
	/**
	 * ScanSnapでユーザがCANCELボタンを押したことを伝えるブロードキャストアクション
	 */
	public static final String ACTION_SS_DEVICE_DID_PRESS_CANCEL_BUTTON = "com.belnonex.pfu.mobile.device.notify.SSDeviceDidPressCancelButton.msg";
	/**
	 * ScanSnapでユーザがENDSCANボタンを押したことを伝えるブロードキャストアクション
	 */
	public static final String ACTION_SS_DEVICE_DID_PRESS_ENDSCAN_BUTTON = "com.belnonex.pfu.mobile.device.notify.SSDeviceDidPressEndScanButton.msg";

	/**
	 * 開始モードが変更されたことを伝えるブロードキャストアクション
	 */
	public static final String ACTION_SS_DEVICE_DID_STARTMODE_CHANGE = "com.belnonex.pfu.mobile.device.notify.SSDeviceDidModeChange.msg";
	/**
	 * 開始モードが変更されたことを伝えるブロードキャストアクションのデータ
	 */
	public static final String EXTRA_DATA_SS_DEVICE_DID_STARTMODE_CHANGE = "com.belnonex.pfu.mobile.device.notify.SSDeviceDidModeChange.data";

	/**
	 * スキャンエラーが発生したことを伝えるブロードキャストアクション
	 */
	public static final String ACTION_SS_DEVICE_DID_ERROR_DURING_SCAN = "com.belnonex.pfu.mobile.device.notify.SSDeviceDidErrorDuringScan.msg";
	/**
	 * スキャンエラーが発生したことを伝えるブロードキャストアクションのデータ
	 */
	public static final String EXTRA_DATA_SS_DEVICE_DID_ERROR_DURING_SCAN = "com.belnonex.pfu.mobile.device.notify.SSDeviceDidErrorDuringScan.data";
	/**
	 * 	ScanSnapで1ページ読み取りが終了したことを伝えるブロードキャストアクション
	 */
	public static final String ACTION_SS_DEVICE_DID_SCAN_PAGE = "com.belnonex.pfu.mobile.device.notify.SSDeviceDidScanPage.msg";
	/**
	 * 	ScanSnapで1ページ読み取りが終了したことを伝えるブロードキャストアクションのデータ
	 */
	public static final String EXTRA_DATA_SS_DEVICE_DID_SCAN_PAGE = "com.belnonex.pfu.mobile.device.notify.SSDeviceDidScanPage.data";
	/**
	 * 	ScanSnapで読み取りが終了したことを伝えるブロードキャストアクション
	 */
	public static final String ACTION_SS_DEVICE_DID_FINISH_SCAN = "com.belnonex.pfu.mobile.device.notify.SSDeviceDidFinishScan.msg";
	/**
	 * 	ScanSnapでPDFの作成ができたことを伝えるブロードキャストアクション
	 */
	public static final String ACTION_SS_DEVICE_DID_FINISH_MAKE_PDF = "com.belnonex.pfu.mobile.device.notify.SSDeviceDidFinishMakePDF.msg";
	/**
	 * 	ScanSnapでPDFの作成ができたことを伝えるブロードキャストアクションのデータ
	 */
	public static final String EXTRA_DATA_SS_DEVICE_DID_FINISH_MAKE_PDF = "com.belnonex.pfu.mobile.device.notify.SSDeviceDidFinishMakPdf.data";
	/**
	 * 	ScanSnapがマルチフィード検出で一時停止したことを伝えるブロードキャストアクション
	 */
	public static final String ACTION_SS_DEVICE_DID_PAUSE_FOR_MULTIFEED = "com.belnonex.pfu.mobile.device.notify.SSDeviceDidPauseForMultifeed.msg";
}
