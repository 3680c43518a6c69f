package com.velralio.pfu.mobile.device;

import java.io.Serializable;

/**
 *  Class to provide accessor for connection error reason.
 */
public class SSDeviceConnectionError implements Serializable {
	/**
	 * Normally one of the constants below. Value 3 has no constant, and the constructor stores any
	 * code without checking it.
	 */
	private int errorCode;
	/**
	 * Device is locked by others.
	 */
	public final static int DEVICE_USED = 0x0001;
	/**
	 * Password is not correct.
	 */
	public final static int WRONG_PASSWORD = 0x0002;
	/**
	 * Network connection with the device is not available.
	 */
	public final static int BAD_NETWORK_CONNECTION = 0x0004;
	/**
	 * Unexpected error in SDK library.
	 */
	public final static int UNEXPECTED_SW_ERROR = 0x0005;
	/**
	 * Creates an SSDeviceConnectionError object.
	 * @param code - Failure id of SDK APIs.
	 */
	SSDeviceConnectionError(int code) {
		errorCode = code;
	}
	/**
	 * Gets error code of the error.
	 * @return - Failure id of SDK APIs.
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
