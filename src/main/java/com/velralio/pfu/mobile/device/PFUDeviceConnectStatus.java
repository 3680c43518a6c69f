/*
 * Wraps one connection-state code in a serializable value. Four codes, 0x1001 to 0x1004, are
 * defined. PFUDevice.getConnectionStatus returns a new instance holding its current code.
 */
package com.velralio.pfu.mobile.device;

import java.io.Serializable;

/**
 * デバイスで接続状態を取得するためのクラスです。
 */
public class PFUDeviceConnectStatus implements Serializable {
    
    /**
	 * 切断済みの接続状態です。
	 */
	public static final int DEVICE_STATUS_DISCONNECTED			= 0x1001;
	
    /**
	 * 切断中の接続状態です。
	 */
	public static final int DEVICE_STATUS_DISCONNECTING			= 0x1002;
	
    /**
	 * 接続済みの接続状態です。
	 */
	public static final int DEVICE_STATUS_CONNECTED					= 0x1003;

    /**
	 * 接続試行中の接続状態です。
	 */
	public static final int DEVICE_STATUS_ATTEMPTING_CONNECTION= 0x1004;


    /**
	 * デバイスステータスコードを取得するAPIです。
     * @return int
     */
    public int getStatus()
    {
        return m_statusCode;
    }

    /**
     * Package-private and unchecked; any int is stored as given.
     */
    PFUDeviceConnectStatus( int statusCode )
    {
        m_statusCode = statusCode;
    }

    /**
     * A fixed value keeps serialized instances readable across changes to the class.
     */
    private static final long serialVersionUID = 8348532494960332271L;
	private int m_statusCode;
	

}
