/*
 * Public type constructed only within its package; the constructor hands all five values unchanged
 * to SSDeviceInfo.
 */
package com.velralio.pfu.mobile.device;

public class ScanSnapDevice extends SSDeviceInfo {
	private final DeviceSession.Settings deviceSettings = null;

	ScanSnapDevice(int battery, int usageCount, int sort, String firm, int side) {
		super(battery, usageCount, sort, firm, side);
	}
}
