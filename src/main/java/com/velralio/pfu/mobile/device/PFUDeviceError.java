/*
 * Abstract holder of one integer result code, 0 for success and 0xFFFF for an unidentified
 * failure; its package-private constructor limits subclasses to this package.
 */
package com.velralio.pfu.mobile.device;

/**
 * PFUDeviceの操作結果を取得するためのクラスです。
 */
public abstract class PFUDeviceError {
    
	/**
	 * 操作成功の場合のエラーコードです。
	 */
	public static final int PFUDEVICEERR_NOERR					= 0x0000;
	
	/**
	 * 操作失敗の場合で、且つ操作失敗の原因を特定できないエラーコードです。
	 */
	public static final int PFUDEVICEERR_UNKNOWERR			= 0xFFFF;

    /**
     * エラーコードを取得するAPIです。
     * @return エラーコードを返します。整数となります。
     */
    public int getErrorCode()
    {
        return m_errorCode;
    }
	
    PFUDeviceError( int errorCode )
    {
        m_errorCode = errorCode;
    }
    
	private int m_errorCode;
}
