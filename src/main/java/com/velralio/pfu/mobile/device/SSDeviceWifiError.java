package com.velralio.pfu.mobile.device;

import java.io.Serializable;

/**
 *  Class to provide accessor for Wi-Fi setting error reason.
 */
public class SSDeviceWifiError implements Serializable {
	/**
	 * -1 is shared by two UNKNOWN constants, so a value of -1 alone does not say which operation
	 * failed.
	 */
	public static final int APP_SET_PROF_INFO_ERR_UNKNOWN      = -1;			// Unexpected error
	public static final int APP_SET_PROF_INFO_ERR_DISCONNECTED = 1;				// Lost connection to device
	public static final int APP_SET_PROF_INFO_ERR_NOT_EXIST    = 2;				// SSID or password incorrect
	public static final int APP_SET_PROF_INFO_ERR_LIMIT_OVER   = 3;				// Too many application added
	public static final int APP_SET_START_MODE_FAIL_UNKNOWN    = -1;
	/**
	 * Start-mode failures are the negative values -1 to -4.
	 */
	public static final int APP_SET_START_MODE_FAIL_PARAMERR   = -2;
	public static final int APP_SET_START_MODE_FAIL_NOTREVERSE = -3;
	public static final int APP_SET_START_MODE_FAIL_REVERSED   = -4;
	// Error when updating network environment information
	public static final int APP_SCT_RET_SUCCESS                = 0;
	public static final int APP_SCT_PROF_INFO_ERR_UNSUPPORT_VERSION = 4;		// Unsupported version
	public static final int APP_SCT_PROF_INFO_ERR_NOT_UPDATE   = 5;				// The communication path has already been established
	public static final int APP_SCT_PROF_INFO_ERR_NUM          = 6;				// Exceeds the upper limit of the number of application to be set
	public static final int APP_SCT_PROF_INFO_ERR_ENROLL       = 7;				// Failed to update application profile
	/**
	 * These codes are 0xA0000000 (-1610612736) plus a small offset. For example, -1610612729 is
	 * 0xA0000007. Offsets run from 3 to 17 without gaps between 7 and 17.
	 */
	public static final int APP_SCT_RET_BAD_NETWORK_CONNECTION = -1610612729;	// Communication error(1)
	public static final int APP_SCT_RET_DISCONNECTED           = -1610612733;	// No device is connected
	public static final int APP_SCT_RET_INVALID_PARAM          = -1610612732;	// Invalid parameter
	public static final int APP_SCT_RET_UNEXPECTED_SW_ERROR    = -1610612728;	// Communication error(2)
	public static final int APP_SCT_RET_FIRMUPDATE_FAIL        = -1610612726;	// Firmware update failure
	public static final int APP_SCT_RET_UNSUPPORT_VERSION      = -1610612727;	// Firmware version is not supported
	public static final int APP_SCT_RET_SSID_NO_FIND           = -1610612724;	// SSID not found
	public static final int APP_SCT_RET_FIRMUPDATE_CANCEL      = -1610612723;	// Firmware update cancelled
	public static final int APP_SCT_RET_SERVICE_CONNECT_FAIL   = -1610612722;	// Connect to service failed
	public static final int APP_SCT_RET_INTERNAL_ERR           = -1610612721;	// Internal error occurred
	public static final int APP_SCT_RET_UNSUPPORT_DEVICE       = -1610612720;	// Unsupported device
	public static final int APP_SCT_RET_RESET_SCANNER_INFO_SERVER_ERROR           = -1610612719;	// Server returned server side error

	/**
	 * 0x10 is 16 and is positive, unlike the 0xA0000000-based codes above.
	 */
	public static final int APP_SCT_RET_ERROR                = 0x10;			// General error other than the above

	/**
	 * Access Token Error Code
	 */
	public static final int APP_SCLOUD_ACCESS_TOKEN_PARAM_ERROR 					= -268435455;		// Invalid argument
	public static final int APP_SCLOUD_ACCESS_TOKEN_AUTH_ERROR                   	= -268435454;		// Invalid Access Token
	public static final int APP_SCLOUD_ACCESS_TOKEN_COMMUNICATION_ERROR          	= -268435453;		// Communication error
	public static final int APP_SCLOUD_ACCESS_TOKEN_UNEXPECTED_ERROR             	= -268435452;		// Unexpected error occurred

	/**
	 * No constructor or setter in this class assigns it, so it holds 0 (APP_SCT_RET_SUCCESS) until
	 * assigned.
	 */
	private int errorCode;
	/**
	 * Get the failure errorCode of SDK API.
	 * @return - SDK API failure error information.
	 */
	public int getErrorCode(){
		return errorCode;
	}
}
