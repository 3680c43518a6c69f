package com.velralio.pfu.mobile.device;

/** This is error class holds error information of the SSDeviceManager for SDK API execution failures */
public class SSDeviceError extends PFUDeviceError{
	/**
	 * Codes run contiguously from 0xA001 (40961) to 0xA009. The manager returns 0 for success and
	 * 65535 for an unknown failure. The range overlaps SSDeviceScanStatus values with different
	 * meanings.
	 */
	public static final int SSDEVICEERR_OTHERDEVICECONNECTED = 0x0a001;//another device is already connected
	
	/**
	 * Error shows if the parameter of API is wrong.
	 */
	public static final int SSDEVICEERR_PARAMERR = 0x0a002;//wrong parameter
	
	/**
	 * Error shows if the device is not connected.
	 */
	public static final int SSDEVICEERR_DEVICE_NOT_CONNECTED = 0x0a003; //device is not connected

	/**
	 * Error shows if the API sequence is wrong.
	 * E.g. If startScanSession is called without connection.
	 */
	public static final int SSDEVICEERR_SEQUENCE_ERR = 0x0a004; //wrong sequence

	/**
	 * Error shows if scanning is running.
	 */
	public static final int SSDEVICEERR_SCANNING_ERR = 0x0a005; //scanning error

	/**
	 * Error shows if folder information is not valid.
	 */
	public static final int SSDEVICEERR_INVALID_SAVE_FOLDER = 0x0a006; //invalid saving folder

	public static final int SSDEVICEERR_SAVE_PDF_FILE_ERR = 0x0a007; //failed to save PDF file

	/**
	 * Error shows if the password is not correct.
	 */
	public static final int SSDEVICEERR_INVALID_PASSWORD = 0x0a008; //invalid password

	public static final int SSDEVICEERR_SEARCH_DEVICE_FAIL = 0x0a009; //failed to search device

	/**
	 * Package-private, so only this package creates these errors.
	 */
	SSDeviceError(int code) {
		super(code);
	}
}
