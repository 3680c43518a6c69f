package com.velralio.pfu.mobile.device;

/**
 * PFUDeviceの基底クラスです。
 */
public abstract class PFUDevice
{
    /**
     * The package-private constructor keeps subclasses inside this package.
     */
    PFUDevice() {}

    /**
	 * デバイスの接続処理のAPIです。
	 * コールすると接続処理が実行され、必要に応じてデバイスとの接続を行い、その後に通知イベントが発行されます。以下のイベントが発行される可能性があります。<br />
	 * 　　デバイスに接続せず終了する場合 - PfuDeviceFailToConnectイベントが発行される<br />
	 * 　　デバイス接続後に終了する場合   - PfuDeviceDidConnectイベントが発行される<br />
     * @return PFUDeviceError  -> PFUDeviceErrorクラスです。
     */
    public abstract PFUDeviceError connect();

    /**
	 * デバイスの切断処理のAPIです。
	 * コールすると切断処理が実行され、以下のイベントが発行される可能性があります。<br />
	 * 　　デバイスに未接続でも終了する場合　     - PfuDeviceDidDisconnectイベントが発行される<br />
	 * 　　デバイスとの切断時に終了する場合       - PfuDeviceDidDisconnectイベントが発行される<br />
     *
     * @return PFUDeviceError  -> PFUDeviceErrorクラスです。
     */
    public abstract PFUDeviceError disconnect();

    /**
	 * 接続状態を取得するAPIです。
     * @return PFUDeviceConnectStatus  -> PFUDeviceConnectStatusクラスです。
     */
    public PFUDeviceConnectStatus getConnectionStatus() {
        // Each call returns a new snapshot, so later status changes do not update an object
        // already returned.
        PFUDeviceConnectStatus status = new PFUDeviceConnectStatus(m_connectionStatus);
        return status;
    }

    /**
	 * デバイス名を取得するAPIです。
     * @return String -> デバイス名
     */
    public abstract String getDeviceName();

    /**
	 * デバイスタイプを取得するAPIです。
     * @return int -> デバイスタイプ
     */
    public abstract int getDeviceType();

    /**
	 * このデバイスのMACアドレスを返します。
     * @return String -> MACアドレス
     */
    public abstract String getMacAddress();

    /**
     * ProductIDを取得するAPIです。
     * @return String - > ProductID
     */
    public abstract String getProductID();


    /**
     * A new device starts in the disconnected state until a subclass changes m_connectionStatus.
     */
    int m_connectionStatus = PFUDeviceConnectStatus.DEVICE_STATUS_DISCONNECTED;

}
