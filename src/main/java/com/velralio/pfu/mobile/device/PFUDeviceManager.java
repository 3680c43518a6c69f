/*
 * Abstract base for device managers. A concrete manager is obtained by reflection through its
 * static getDeviceManager(int, Context). The base keeps the connected device and the device type,
 * and forwards log-level calls to the PFULog singleton.
 */
package com.velralio.pfu.mobile.device;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.List;

public abstract class PFUDeviceManager
{

	public static final int PFUSCANSNAP_ALL						= 0x0000;
	
    /**
	 * PFUDeviceTypeを不明であることを示す定数
	 */
    public static final int PFUDEVICETYPE_UNKNOW             = 0x00;
	
	public static PFUDeviceManager getDeviceManagerWithType( Class<? extends PFUDeviceManager> c,
                                                             int deviceType, Context context) 
    {
        PFUDeviceManager mgr = null;
        try
        {
             // getMethod finds only a public getDeviceManager(int, Context), and invoking it with
             // a null receiver requires it to be static. Any failure, including a missing method,
             // an exception inside it or a bad cast, is printed and null is returned.
             Method m = c.getMethod("getDeviceManager", new Class[]
                {int.class, Context.class } );
             mgr = (PFUDeviceManager)m.invoke(null, deviceType, context );
        }
        catch ( Exception e )
        {
            System.err.println(e);
        }
        return mgr;
    }
    
    public abstract PFUDeviceError searchForDevices( int deviceType );

    /**
    * 引数にデバイスのIPアドレスを指定してデバイスを検索します。
    * @param ipAddress IPアドレス
    */
    public abstract PFUDeviceError findDeviceUnicast( String ipAddress );

    public abstract List<PFUDevice> getDeviceList();

    public PFUDevice getConnectedDevice()
    {
        return m_connectedDevice;
    }

    public abstract PFUDeviceError terminatePFUDeviceManager();

	abstract void setAppContext( Context con );

    PFUDevice   m_connectedDevice   = null;
	int m_nDeviceType   = PFUDEVICETYPE_UNKNOW;

	/**
	 * Same values as PFULog's levels, which setLogLevel passes through unchanged.
	 */
	public static final int LOG_LEVEL_NOLOG	= 0x0000;
	public static final int LOG_LEVEL_ERROR	= 0x0001;
	public static final int LOG_LEVEL_INFO	    = 0x0002;
	public static final int LOG_LEVEL_DEBUG	= 0x0003;

    /**
	 *　ログ出力処理のログレベルを設定します。
	 *<pre>
	 * ログレベルの設定値については以下の通りとなります。
	 *  LOG_LEVEL_NOLOG   0x0000 ログ出力なし
	 *  LOG_LEVEL_ERROR   0x0001 エラー出力
	 *  LOG_LEVEL_INFO    0x0002 情報出力
	 *  LOG_LEVEL_DEBUG   0x0003 デバッグ出力
	 *</pre>
     * @param logLevel 
     */
    public void setLogLevel( int logLevel )
    {
        // PFULog ignores values outside 0 to 3, so the previous level stays in effect.
        PFULog.getInstance().setLogLevel( logLevel );
    }

	/**
	 * 現在設定されているログレベルを取得します。
	 * @return ログレベル
	 */
	 public int getLogLevel()
	{
		return PFULog.getInstance().getLogLevel();
	}

}
