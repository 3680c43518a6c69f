package com.belnonex.pfu.mobile.device;

import java.io.Serializable;

/**
 * This class has host information and ScanSnap settings information.
 *
 */
class HostInfo implements Serializable {
	public static final int DEVICE_NO_BATTERY = 0;
	public static final int DEVICE_BATTERY_NO_CHARGE = DEVICE_NO_BATTERY + 1;
	public static final int DEVICE_BATTERY_CHARGING = DEVICE_NO_BATTERY + 2;
	public static final int DEVICE_BATTERY_CHARGING_STOP = DEVICE_NO_BATTERY + 3;
	/**
	 * States 0 to 3 are consecutive values counted from DEVICE_NO_BATTERY. 0xFE and 0xFF are set
	 * well apart from that run so they never collide with a state.
	 */
	public static final int DEVICE_BATTERY_ERR = 0xFE;// 254
	public static final int DEVICE_BATTERY_LEVEL_UNKNOWN = 0xFF;// 255
	public static final int IX100_BATTERY_WARNING_LEVEL = 9;
	public static final int IX100_DEVICE_INFRASTRUCTURE_MODE = 0;
	public static final int IX100_DEVICE_SOFTAP_MODE = 1;
	public static final short HOST_TYPE_WIN = 1;
	public static final short HOST_TYPE_MAC = 2;
	public static final short HOST_TYPE_SCANNER = 48;
	public static final String HOST_TYPE_SCANNER_IX100 = "ix100";
	public static final String HOST_TYPE_SCANNER_IX500 = "ix500";
	public static final String HOST_TYPE_SCANNER_IX1500 = "ix1500";
	public static final String HOST_TYPE_SCANNER_IX1300 = "ix1300";
	public static final String HOST_TYPE_SCANNER_IX1600 = "ix1600";
	private int actionMode;
	/** Scanner status. */
	private int scannerStatus;
	/** Occupied status of ScanSnap. */
	private int occupiedStatus;
	/** Notification code. */
	private int notifyCode;
	/** The name of the host. */
	private String hostName;
	/** The IP address. */
	private String ipAddress;
	/** The MAC address. */
	private String macAddress;
	/** The port (port1). */
	private int port1;
	/** The port (port2). */
	private int port2;
	/** Whether the password is needed or not. */
	private boolean needPassword;
	/** Online/Offline. */
	private int status;
	/** Inquiry data. Byte array. */
	private byte[] inquiryData;
	/** HostType. */
	private int hostType;
	/** Start Mode */
	private int startMode;
	/** The version. */
	private short ifVersion;
	/** The vendor inforamtion. */
	private String vendor;
	/** The product name. */
	private String productName;
	/** The revision. */
	private String revision;
	/** The serial number. */
	private int serialNumber;
	/** The region code. */
	byte regionCode;
	/** The host using. */
	private String hostUsing;
	/** The ScanSnap key information. */
	int keyCode;
	// Wireless mode (infrastructure or softAP)
	private int deviceWifiMode;
	// WiFi status
	private int wifiStatus;
	// Battery status, see the DEVICE_ battery constants
	private int batteryStatus;
	// Battery level
	private int batteryLevel;

	/**
	 * All support flags stay false until a setter is called. getCopy does not carry them over.
	 */
	private boolean supportRotate = false;

	private boolean supportDualScan = false;

	private boolean supportManualFeed = false;
	private boolean supportContinuous = false;

	/**
	 * getCopy relies on this constructor leaving every field at its Java default.
	 */
	public HostInfo() {
	}

	/**
	 * Gets the action mode.
	 *
	 * @return The action mode.
	 */
	public int getActionMode() {
		return this.actionMode;
	}

	/**
	 * Gets the battery level.
	 *
	 * @return The battery level.
	 */
	public int getBatteryLevel() {
		return batteryLevel;
	}

	/**
	 *
	 * Gets the battery status.
	 *
	 * @return Battery status of PC scanner.
	 */
	public int getBatteryStatus() {
		return batteryStatus;
	}

	/**
	 * Gets the copy of HostInfo.
	 *
	 * @return Copy of HostInfo.
	 */
	public HostInfo getCopy() {
		// Only the fields set below are copied. inquiryData, startMode, deviceWifiMode,
		// batteryStatus, batteryLevel and the support flags keep their defaults in the copy: null,
		// zero or false.
		HostInfo host = new HostInfo();
		// A null name is skipped, so it stays null in the copy instead of being wrapped. The same
		// applies to the IP and MAC addresses below.
		if (this.hostName != null) {
			host.setHostName(new String(this.hostName));
		}
		host.setHostType(this.hostType);
		if (this.ipAddress != null) {
			host.setIPAddress(new String(this.ipAddress));
		}
		if (this.macAddress != null) {
			host.setMacAddress(new String(this.macAddress));
		}
		host.setNeedPassword(this.needPassword);
		host.setPort1(this.port1);
		host.setPort2(this.port2);
		host.setStatus(this.status);
		host.setIFVersion(this.ifVersion);
		// vendor, productName, revision and hostUsing are passed as the same String references.
		// This is harmless because String is immutable.
		host.setVendor(this.vendor);
		host.setProductName(this.productName);
		host.setRevision(this.revision);
		host.setSerialNumber(this.serialNumber);
		host.setRegionCode(this.regionCode);
		host.setHostUsing(this.hostUsing);
		host.setWifiStatus(this.wifiStatus);
		host.setKeyCode(this.keyCode);
		host.setActionMode(this.actionMode);
		host.setScannerStatus(this.scannerStatus);
		host.setOccupiedStatus(this.occupiedStatus);
		host.setNotifyCode(this.notifyCode);

		return host;
	}

	/**
	 * Gets the device wi-fi mode.
	 *
	 * @return The device wi-fi mode.
	 */
	public int getDeviceWifiMode() {
		return deviceWifiMode;
	}

	/**
	 *
	 * Gets the host name.
	 *
	 * @return The host name.
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 *
	 * Gets the host type.
	 *
	 * @return The host type.
	 */
	public int getHostType() {
		return hostType;
	}

	/**
	 *
	 * Gets the host using.
	 *
	 * @return The host using.
	 */
	public String getHostUsing() {
		return hostUsing;
	}

	/**
	 *
	 * Gets the interface version.
	 *
	 * @return The interface version.
	 */
	public short getIFVersion() {
		return ifVersion;
	}

	/**
	 * Gets the IP address.
	 *
	 * @return The IP address.
	 */
	public String getIPAddress() {
		return ipAddress;
	}

	/**
	 * Gets the inquiry data.
	 *
	 * @return The inquiry data.
	 */
	public byte[] getInquiryData() {
		return inquiryData;
	}

	/**
	 * Gets the key code.
	 *
	 * @return The key code.
	 */
	public int getKeyCode() {
		return keyCode;
	}

	/**
	 * Gets the MAC address.
	 *
	 * @return The MAC address.
	 */
	public String getMacAddress() {
		return macAddress;
	}

	/**
	 * Gets password need or not.
	 *
	 * @return If TRUE then password need is enabled else password need is
	 *         disabled.
	 */
	public boolean getNeedPassword() {
		return needPassword;
	}

	/**
	 *
	 * Gets the notification code.
	 *
	 * @return The notification code.
	 */
	public int getNotifyCode() {
		return notifyCode;
	}

	/**
	 * Gets the OccupiedStatus.
	 *
	 * @return The OccupiedStatus of ScanSnap.
	 */
	public int getOccupiedStatus() {
		return occupiedStatus;
	}

	/**
	 *
	 * Gets the port 1.
	 *
	 * @return The port1.
	 */
	public int getPort1() {
		return port1;
	}

	/**
	 *
	 * Gets the port2.
	 *
	 * @return The port2.
	 */
	public int getPort2() {
		return port2;
	}

	/**
	 * Gets the product name.
	 *
	 * @return The product name.
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * Gets the region code.
	 *
	 * @return The region code.
	 */
	public byte getRegionCode() {
		return regionCode;
	}

	/**
	 * Gets the revision.
	 *
	 * @return The revision.
	 */
	public String getRevision() {
		return revision;
	}

	/**
	 * Gets the ScannerStatus.
	 *
	 * @return The ScannerStatus of ScanSnap.
	 */
	public int getScannerStatus() {
		return scannerStatus;
	}

	/**
	 * Gets the serial number.
	 *
	 * @return The serial number.
	 */
	public int getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Gets the start mode.
	 *
	 * @return The start mode.
	 */
	public int getStartMode() {
		return startMode;
	}

	/**
	 * Gets the online/offline status.
	 *
	 * @return The status.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Gets the dual scan setting information.
	 *
	 * @return The dual scan setting information.
	 */
	public boolean getSupportDualScan() {
		return supportDualScan;
	}

	/**
	 * Gets the vendor information.
	 *
	 * @return The vendor information.
	 */
	public String getVendor() {
		return vendor;
	}

	/**
	 * Gets the wifi status.
	 *
	 * @return The wifi status.
	 */
	public int getWifiStatus() {
		return wifiStatus;
	}

	/**
	 * Checks two host information are same or not except status.
	 *
	 * @param host
	 *            : the HostInfo instance for checking.
	 *
	 * @return The result.
	 *
	 *         TRUE if two host info are same else FALSE.
	 */
	public boolean isScanSnapSame(HostInfo host) {
		// Only identity and connection fields are compared. status, scannerStatus, occupiedStatus,
		// notifyCode, actionMode, battery and wifi values may differ and the hosts still count as
		// the same.
		if (host == null) {
			return false;
		}
		// The cheap numeric and boolean checks come first, so most mismatches return before any
		// string comparison.
		if (keyCode != host.getKeyCode()) {
			return false;
		}
		if (ifVersion != host.getIFVersion()) {
			return false;
		}
		if (hostType != host.getHostType()) {
			return false;
		}
		if (needPassword != host.getNeedPassword()) {
			return false;
		}
		// The IP address is compared case-sensitively. A null address matches only another null
		// address.
		if (!(((ipAddress != null) && (host.getIPAddress() != null) && (ipAddress.compareTo(host
				.getIPAddress()) == 0)) || ((ipAddress == null) && (host
				.getIPAddress() == null)))) {
			return false;
		}
		if (port1 != host.getPort1()) {
			return false;
		}
		if (port2 != host.getPort2()) {
			return false;
		}
		// The MAC address, host name and product name are compared ignoring case, so "AA:BB"
		// matches "aa:bb". A null value matches only null.
		if (!(((macAddress != null) && (host.getMacAddress() != null) && (macAddress
				.compareToIgnoreCase(host.getMacAddress()) == 0)) || ((macAddress == null) && (host
				.getMacAddress() == null)))) {
			return false;
		}
		if (!(((hostName != null) && (host.getHostName() != null) && (hostName.compareToIgnoreCase(host
				.getHostName()) == 0)) || ((hostName == null) && (host
				.getHostName() == null)))) {
			return false;
		}
		if (!(((productName != null) && (host.getProductName() != null) && (productName.compareToIgnoreCase(host
				.getProductName()) == 0)) || ((productName == null) && (host
				.getProductName() == null)))) {
			return false;
		}
		return true;
	}

	/** Checks whether continuous device or not. */
	public boolean isSupportContinuous() {
		return supportContinuous;
	}

	/**
	 * Checks whether dual scan is supported with the current paper size
	 * setting.
	 *
	 * @return Boolean value which indicate whether Dual Scan is supported or
	 *         not.
	 */
	public boolean isSupportDualScan() {
		// Dual scan is reported only while the shared settings hold paper size 0. The answer
		// therefore changes with that setting at call time, while getSupportDualScan returns the
		// raw stored flag.
		ScanSnapSettings settings = ScanSnapSettings.getInstance();
		return (supportDualScan && (settings.getPaperSize() == 0));

	}

	/** Checks whether manual feeder supported or not. */
	public boolean isSupportManualFeed() {
		return supportManualFeed;
	}

	/**
	 *
	 * Checks the device supports auto rotation or not.
	 *
	 * @return Boolean value which indicate whether auto rotation is supported
	 *         or not.
	 */
	public boolean isSupportRotate() {
		return supportRotate;
	}

	/**
	 * Sets the action mode.
	 *
	 * @param mode
	 *            Action mode
	 */
	public void setActionMode(int mode) {
		this.actionMode = mode;
	}

	/**
	 * Sets the battery level.
	 *
	 * @param level
	 *            Battery level
	 */
	public void setBatteryLevel(int level) {
		this.batteryLevel = level;
	}

	/**
	 * Sets the battery status.
	 *
	 * @param status
	 *            Battery status of PC scanner.
	 */
	public void setBatteryStatus(int status) {
		this.batteryStatus = status;
	}

	/**
	 *
	 * Sets the device wifi mode.
	 *
	 * @param mode
	 *            Device wifi mode.
	 */
	public void setDeviceWifiMode(int mode) {
		this.deviceWifiMode = mode;
	}

	/**
	 *
	 * Sets the host name.
	 *
	 * @param name
	 *            The host name.
	 */
	public void setHostName(String name) {
		this.hostName = name;
	}

	/**
	 *
	 * Sets the host type.
	 *
	 * @param type
	 *            The host type.
	 */
	public void setHostType(int type) {
		this.hostType = type;
	}

	/**
	 * Sets the host using.
	 *
	 * @param using
	 *            The host using.
	 */
	public void setHostUsing(String using) {
		this.hostUsing = using;
	}

	/**
	 * Sets the interface version.
	 *
	 * @param version
	 *            The interface version.
	 */
	public void setIFVersion(short version) {
		this.ifVersion = version;
	}

	/**
	 *
	 * Sets the IP address.
	 *
	 * @param ipAddress
	 *            The IP address.
	 */
	public void setIPAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * Sets the inquiry data.
	 *
	 * @param inquiry
	 *            : The inquiry data.
	 */
	public void setInquiryData(byte[] inquiry) {
		this.inquiryData = inquiry;
	}

	/**
	 * Sets the key code.
	 *
	 * @param key
	 *            The key code.
	 */
	public void setKeyCode(int key) {
		this.keyCode = key;
	}

	/**
	 *
	 * Sets the MAC address.
	 *
	 * @param macAddress
	 *            The MAC address.
	 */
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	/**
	 *
	 * Sets password needed or not.
	 *
	 * @param need
	 *            password variable.
	 */
	public void setNeedPassword(boolean need) {
		this.needPassword = need;
	}

	/**
	 *
	 * Sets the notification code.
	 *
	 * @param code
	 *            The notification code.
	 */
	public void setNotifyCode(int code) {
		this.notifyCode = code;
	}

	/**
	 * Sets the OccupiedStatus.
	 *
	 * @param status
	 *            Occupied status of ScanSnap.
	 */
	public void setOccupiedStatus(int status) {
		this.occupiedStatus = status;
	}

	/**
	 *
	 * Sets the port 1.
	 *
	 * @param port
	 *            The port1.
	 */
	public void setPort1(int port) {
		this.port1 = port;
	}

	/**
	 * Sets the port 2.
	 *
	 * @param port
	 *            The port2.
	 */
	public void setPort2(int port) {
		this.port2 = port;
	}

	/**
	 * Sets the product name.
	 *
	 * @param name
	 *            The product name.
	 */
	public void setProductName(String name) {
		this.productName = name;
	}

	/**
	 * Sets the region code.
	 *
	 * @param code
	 *            The region code.
	 */
	public void setRegionCode(byte code) {
		this.regionCode = code;
	}

	/**
	 * Sets the revision.
	 *
	 * @param revision
	 *            The revision.
	 */
	public void setRevision(String revision) {
		this.revision = revision;
	}

	/**
	 * Sets the ScannerStatus.
	 *
	 * @param status
	 *            of ScanSnap.
	 */
	public void setScannerStatus(int status) {
		this.scannerStatus = status;
	}

	/**
	 * Sets the serial number.
	 *
	 * @param number
	 *            The serial number.
	 */
	public void setSerialNumber(int number) {
		this.serialNumber = number;
	}

	/**
	 * Sets the start mode.
	 *
	 * @param startMode
	 *            The start mode.
	 */
	public void setStartMode(int startMode) {
		this.startMode = startMode;
	}

	/**
	 * Sets the online status.
	 *
	 * @param status
	 *            The online status.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Sets if supports continuous.
	 *
	 * @param continuous
	 *            Boolean continuous mode.
	 */
	public void setSupportContinuous(boolean continuous) {
		supportContinuous = continuous;
	}

	/**
	 *
	 * Sets the status of dual scan setting information.
	 *
	 * @param supDuplex
	 *            The setting information.
	 */
	public void setSupportDualScan(boolean supDuplex) {
		// This stores the capability only. Whether dual scan is usable also depends on the paper
		// size checked in isSupportDualScan.
		supportDualScan = supDuplex;
	}

	/**
	 * Sets if supports manual feed.
	 *
	 * @param manualFeed
	 *            Manual feed.
	 */
	public void setSupportManualFeed(boolean manualFeed) {
		supportManualFeed = manualFeed;
	}

	/**
	 * Sets if supports auto rotation.
	 *
	 * @param autoRotate
	 *            Auto rotation.
	 */
	public void setSupportRotate(boolean autoRotate) {
		supportRotate = autoRotate;
	}

	/**
	 *
	 * Sets the vendor.
	 *
	 * @param vendor
	 *            The vendor information.
	 */
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	/**
	 *
	 * Sets the wifi status.
	 *
	 * @param status
	 *            The wifi status.
	 */
	public void setWifiStatus(int status) {
		this.wifiStatus = status;
	}

}
