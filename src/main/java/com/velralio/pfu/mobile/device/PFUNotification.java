package com.velralio.pfu.mobile.device;

/**
 * 各種通知処理のAPIです。
 */
public interface PFUNotification
{
   /**
	 * PfuListOfDeviceDidChange通知です。<br>デバイスが発見または、消失された場合に本通知が発行されます。
   *
   * 内容 : 
  * 保持しているデバイスが発見されたり、消失された際に発行されます。<br> 
  * 通知を受け取った側は本APIをコールして、最新のデバイス一覧を取得してください。
	* 　　PFUDeviceManager.getDeviceList<br /> 
	 */
	public final static String ACTION_PFU_LIST_OF_DEVICES_DID_CHANGE = "com.velralio.pfu.mobile.device.notify.PfuListOfDeviceDidChange.msg";
	
   /**
	 * PfuDeviceDidConnect通知です。<br>デバイスが接続された場合に本通知が発行されます。
   *  
   * 内容 : 
   * 接続APIがコールされ、接続が完了されたタイミングで発行されます。
	 */
	public final static String ACTION_PFU_DEVICE_DID_CONNECT = "com.velralio.pfu.mobile.device.notify.PfuDeviceDidConnect.msg";
	
   /**
	 * PfuDeviceDidDisconnect通知です。<br>デバイスが切断された場合に本通知が発行されます。
   *
   * ＜発行タイミング＞<br> 
  * 切断APIがコールされ、切断が完了されたタイミングで発行されます。
	 */
	public final static String ACTION_PFU_DEVICE_DID_DISCONNECT = "com.velralio.pfu.mobile.device.notify.PfuDeviceDidDisconnect.msg";
	
   /**
	 * PfuDeviceFailToConnect通知です。<br>デバイスに接続できなかった場合に本通知が発行されます。
   *
  * ＜発行タイミング＞<br> 
  *  接続APIがコールされ、接続に失敗したタイミングで発行されます。
	 */
	public final static String ACTION_PFU_DEVICE_FAIL_TO_CONNECT = "com.velralio.pfu.mobile.device.notify.PfuDeviceFailToConnect.msg";
	
   /**
	 * PfuConnectedDeviceDidChange通知です。<br>接続中のデバイスが変化した場合に本通知が発行されます。
	 */
	public final static String ACTION_PFU_CONNECTED_DEVICE_DID_CHANGE = "com.velralio.pfu.mobile.device.notify.PfuConnectedDeviceDidChange.msg";

   /**
	 * PfuLogOutput通知です。
  * ＜発行タイミング＞<br>
  *   ライブラリ内部のログ出力、例外発生時等が本通知で応答されます。
	 */
	public final static String ACTION_PFU_LOG_OUTPUT = "com.velralio.pfu.mobile.device.notify.PfuLogOutput.msg";
	
	/**
	 * PfuDeviceFailToConnect通知のデータキーです。
	 */
	public final static String EXTRA_DATA_PFU_DEVICE_FAIL_TO_CONNECT = "com.velralio.pfu.mobile.device.notify.PfuDeviceFailToConnect.data";
	
	/**
	 * Data1: ライブラリのログ内容が格納されます
	 */
	public final static String EXTRA_DATA_PFU_LOG_OUTPUT = "com.velralio.pfu.mobile.device.notify.PfuLogOutput.data";
}
