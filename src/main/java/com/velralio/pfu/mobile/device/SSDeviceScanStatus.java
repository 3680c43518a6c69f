package com.velralio.pfu.mobile.device;

/**
 *  Class to provide accessor for the scan status.
 */
public class SSDeviceScanStatus extends PFUDeviceConnectStatus {
	/**
	 * Device is scanning.
	 */
	public final static int DEVICE_STATUS_SCANNING 				= 0x0a001;
	/**
	 * Device is paused for multi-feed error.
	 */
	public final static int DEVICE_STATUS_PAUSED_FOR_MULTIFEED 	= 0x0a002;
	/**
	 * Device is paused until scan error resolves.
	 */
	public final static int DEVICE_STATUS_PAUSED_FOR_ERROR 		= 0x0a003;
	/**
	 * Device is waiting for additional scan command.
	 */
	public final static int DEVICE_STATUS_PAUSED_FOR_WAITINGSCAN = 0x0a004;
	/**
	 * Package-private. DEVICE_STATUS_* values 0xA001 to 0xA004 numerically equal SSDeviceError
	 * codes with other meanings, so read them only as a status.
	 */
	SSDeviceScanStatus(int status) {
		super(status);
	}
}
