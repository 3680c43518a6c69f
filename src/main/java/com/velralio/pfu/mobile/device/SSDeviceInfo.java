package com.velralio.pfu.mobile.device;

import java.io.Serializable;

/**
 *  Class to provide accessor for device information.
 */
public class SSDeviceInfo implements Serializable {
	/**
	 * Strengths 0 to 3 rise with signal.
	 */
	public static final int DEVICE_INFO_WIFI_STRENGHT_NONE       = 0;
	public static final int DEVICE_INFO_WIFI_STRENGHT_WEAK       = 1;
	public static final int DEVICE_INFO_WIFI_STRENGHT_MDEIUM     = 2;
	public static final int DEVICE_INFO_WIFI_STRENGHT_STRONG     = 3;
	/**
	 * 16 lies outside the 0 to 3 scale, so compare strength values by equality rather than by
	 * ordering.
	 */
	public static final int DEVICE_INFO_WIFI_STRENGHT_ACCESSPOINT= 16;

	/**
	 * -1 marks an unavailable value here. SSDeviceScanSettings uses -9999 for the same purpose.
	 */
	public static final int INVALID_VALUE = -1;
	private int totalScanPageCount;
	private int rollerCount;
	private int wifiStrength;
	private String firmware;
	private int batteryLevel;

	/**
	 * Values are stored as given, with no range check. firmware may be null.
	 */
	SSDeviceInfo(int totalScanPageCount, int rollerCount, int wifiStrength, String firmware, int batteryLevel){
		this.totalScanPageCount = totalScanPageCount;
		this.rollerCount = rollerCount;
		this.wifiStrength = wifiStrength;
		this.firmware = firmware;
		this.batteryLevel = batteryLevel;
	}

	/**
	 * Gets remaining battery level.
	 * @return - Battery level.
	 */
	public int getBatteryLevel() {
		return batteryLevel;
	}

	/**
	 * Gets firmware version of the device.
	 * @return - Firmware version information.
	 */
	public String getFirmware() {
		return firmware;
	}

	/**
	 * Gets counter of roller used for pick.
	 * @return - Pick roller count.
	 */
	public int getRollerCount() {
		return rollerCount;
	}

	/**
	 * Gets total scanned page count scanned by the device.
	 * @return - Total scanned page count.
	 */
	public int getTotalScanPageCount() {
		return totalScanPageCount;
	}

	/**
	 * Gets WIFI signal strength.
	 * @return - One of the predefined WIFI status by SSDeviceInfo.DEVICE_INFO_WIFI_STRENGHT_*.
	 */
	public int getWIFIStrength() {
		return wifiStrength;
	}
}
