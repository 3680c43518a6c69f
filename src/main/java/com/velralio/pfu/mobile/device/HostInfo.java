/*
 * Holds the attributes of one discovered host as a Serializable value: identity strings,
 * addresses, ports, status words and flag bytes. Most members are plain accessors. The derived
 * ones decode bits: profile display and save modes from profileFlags, encryption and RED mode from
 * the top byte of actionMode or status, and firmware and RED support from deviceFlags. getCopy
 * builds a new instance from a subset of the fields, and isScanSnapSame compares a subset field by
 * field.
 */
package com.velralio.pfu.mobile.device;

import java.io.Serializable;

class HostInfo implements Serializable {

	private String      serialNumber;
	private String      hostName;
	private String      productName;
	private String      vendor;
	private String      revision;
	private String      macAddress;
	private boolean     needPassword;
	private String      ipAddress;
	private int         hostType;
	private int         port1;
	private int         port2;
	private int         deviceWifiMode;
	private int         status;
	private short       ifVersion;
	private short       occupiedState;
	/**
	 * Package-visible, so same-package code can write it without the setter.
	 */
	byte                regionCode;
	private byte        profileFlags;
	private byte[]      inquiryData;
	private String 		hostUsing;
	private int         wifiStatus;
	private byte		deviceFlags;
	private int			startMode;
	/**
	 * Package-visible like regionCode, and the first field isScanSnapSame compares.
	 */
	int                 keyCode;
	private int			actionMode;
	private int         scannerStatus;
	private int         occupiedStatus;
	private int         notifyCode;
	private boolean   supportRotate = false;
	private boolean   supportDualScan = false;
	private boolean   supportManualFeed = false;
	private boolean   supportContinuous = false;
	private int batteryLevel;
	private int batteryStatus;
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static final int IX100_BATTERY_WARNING_LEVEL = 10-1;
	
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private final static int DEVICE_FIRM_FORCE_UPDATED = 0x01 << 6;
	/**
	 * Bit 4 (value 16) of deviceFlags; the force-update bit above is bit 6 (value 64).
	 */
	private final static int DEVICE_RED_FULLY_SUPPORTED = 1 << 4;
	
	// Types of Host connection information
	public static final short HOST_TYPE_SCANNER     = 0x30;
	/**
	 * Numeric host types stored in hostType; the model strings below are separate constants and
	 * are not stored in any field here.
	 */
	public static final short HOST_TYPE_WIN         = 0x01;
	public static final short HOST_TYPE_MAC         = 0x02;
	public static final short HOST_TYPE_SCANNER_IRIS = 0x00;
	public static final String HOST_TYPE_SCANNER_IX100 = "ix100";
	public static final String HOST_TYPE_SCANNER_IX500 = "ix500";
	public static final String HOST_TYPE_SCANNER_IX1300 = "ix1300";
	public static final String HOST_TYPE_SCANNER_IX1500 = "ix1500";
	public static final String HOST_TYPE_SCANNER_IX2500 = "ix2500";
	public static final String HOST_TYPE_SCANNER_IX1600 = "ix1600";

	// Types of device information
	public static final int DEVICE_NO_BATTERY           = 0;
	public static final int DEVICE_BATTERY_NO_CHARGE    = 1;
	public static final int DEVICE_BATTERY_CHARGING     = 2;
	public static final int DEVICE_BATTERY_CHARGING_STOP= 3;
	/**
	 * Both codes lie outside the 0 to 3 charging states.
	 */
	public static final int DEVICE_BATTERY_ERR= 254;
	public static final int DEVICE_BATTERY_LEVEL_UNKNOWN = 255;
    public static final int IX100_DEVICE_INFRASTRUCTURE_MODE = 0;	// インフラストラクチャモード
    public static final int IX100_DEVICE_SOFTAP_MODE = 1;	// ソフトAPモード

    /**
     * All fields start at Java defaults: null strings, zero numbers and false flags.
     */
    public HostInfo() {}


    //  占有状態を設定します。
    void setOccupiedState(short occupiedState) {
        // isDeviceOccupied is true only for the value 1; any other value counts as not occupied.
        this.occupiedState = occupiedState;
    }

    //  デバイスプロファイルを有効にするか否かの設定をビット列で受け取るメソッドです。
	void setProfileFlags(byte profileFlags) {
        // Bits 3 and 4 feed getProfileDisplayMode, and bit 6 feeds isProfileSaveMode.
        this.profileFlags = profileFlags;
    }

	void setDeviceFlags(byte deviceFlags) {
		// Only bit 6 and bit 4 are read, by isDeviceFirmForceUpdated and isREDFullySupported.
		this.deviceFlags = deviceFlags;
	}

    // HostInfoの値のコピーを取得するメソッドです。
    public HostInfo getCopy() {

		// Fields not set below keep defaults in the copy: profileFlags, deviceFlags,
		// occupiedState, inquiryData, battery values, support flags, deviceWifiMode and startMode.
		// isScanSnapSame compares the deviceFlags bits.
		HostInfo newHostInfo = new HostInfo();

		// Host name, IP and MAC are copied into new String objects only when non-null; the
		// remaining strings are passed as references, nulls included.
		if (hostName != null)
			newHostInfo.setHostName(new String(hostName));
		newHostInfo.setHostType(hostType);
		if (ipAddress != null)
			newHostInfo.setIPAddress(new String(ipAddress));
	
		if (macAddress != null)
			newHostInfo.setMacAddress(new String(macAddress));
		newHostInfo.setNeedPassword(needPassword);
		newHostInfo.setPort1(port1);
		newHostInfo.setPort2(port2);
		newHostInfo.setStatus(status);
		newHostInfo.setIFVersion(ifVersion);
		newHostInfo.setVendor(vendor);
		newHostInfo.setProductName(productName);
		newHostInfo.setRevision(revision);
		newHostInfo.setSerialNumber(serialNumber);
		newHostInfo.setRegionCode(regionCode);
		newHostInfo.setHostUsing(hostUsing);
		newHostInfo.setWifiStatus(wifiStatus);
		newHostInfo.setKeyCode(keyCode);
		newHostInfo.setActionMode(actionMode);
		newHostInfo.setScannerStatus(scannerStatus);
		newHostInfo.setOccupiedStatus(occupiedStatus);
		newHostInfo.setNotifyCode(notifyCode);

		return newHostInfo;
    }


    //  HostInfoと等価であるかどうかを返すメソッドです。
    public boolean isScanSnapSame(HostInfo _that) {
        // A null argument is never equal.
        if (_that == null) {
            return false;
        }
        // Numeric fields are checked first, so most differing hosts exit before any string
        // comparison.
        if (keyCode    != _that.getKeyCode())            return false;
        if (ifVersion  != _that.getIFVersion())          return false;
        if (hostType   != _that.getHostType())           return false;
        if (needPassword != _that.getNeedPassword())     return false;
        // If this side holds a value and the other side's value is null, the hosts differ.
        if((ipAddress != null) && (_that.getIPAddress() == null || ipAddress.compareTo(_that.getIPAddress()) != 0)){
            return false;
        }else if(ipAddress == null && _that.getIPAddress() != null){
            return false; //this.ipAddressがnullでthat.ipAddressがnullでない場合は両者は等しくないので処理を抜けます。
        }

        if (port1 != _that.getPort1())                   return false;

        if (port2 != _that.getPort2())                   return false;

        if(macAddress != null && (_that.getMacAddress() == null || macAddress.compareToIgnoreCase(_that.getMacAddress()) != 0)){
            return false;
        }else if(macAddress == null && _that.getMacAddress() != null) {
            return false;
            //thisがnullでthatがnullでない場合は両者は等しくないので処理を抜けます。
        }

        if(hostName != null && (_that.getHostName() == null || hostName.compareToIgnoreCase(_that.getHostName()) != 0)){
            return false;
        }else if(hostName == null && _that.getHostName() != null){
            return false; //thisがnullでthatがnullでない場合は両者は等しくないので処理を抜けます。
        }
        if(productName != null && (_that.getProductName() == null || productName.compareToIgnoreCase(_that.getProductName()) != 0)){
            return false;
        }else if(productName == null && _that.getProductName() != null){
            return false; //this.productNameがnullでthat.productNameがnullでない場合は両者は等しくないので処理を抜けます。
        }
        if(vendor != null && (_that.getVendor() == null || vendor.compareToIgnoreCase(_that.getVendor()) != 0)){
            return false;
        }else if(vendor == null && _that.getVendor() != null){
            return false; //thisがnullでthatがnullでない場合は両者は等しくないので処理を抜けます。
        }
        if(revision != null && (_that.getRevision() == null || revision.compareToIgnoreCase(_that.getRevision()) != 0)){
            return false;
        }else if((revision == null) && (_that.getRevision() != null)){
            return false; //this.revisionがnullでthat.revisionがnullでない場合は両者は等しくないので処理を抜けます。
        }
        if(serialNumber != null && (_that.getSerialNumber() == null || serialNumber.compareToIgnoreCase(_that.getSerialNumber()) != 0)){
            return false;
        }else if(serialNumber == null && _that.getSerialNumber() != null){
            return false; //thisがnullでthatがnullでない場合は両者は等しくないので処理を抜けます。
        }

        // status, wifiStatus, scannerStatus, occupiedStatus, profileFlags and battery values are
        // not compared, so hosts differing only there still count as the same.
        if (regionCode != _that.getRegionCode()) {
        	return false;
        }
        if ((hostUsing != null) && (_that.getHostUsing() == null || hostUsing.compareToIgnoreCase(_that.getHostUsing()) != 0)) {
        	return false;
        } else if ((hostUsing == null) && (_that.getHostUsing() != null)){
        	return false;
        }
        
        if (actionMode != _that.getActionMode()) {
            return false;
        }

        if (notifyCode != _that.getNotifyCode()) {
            return false;
        }

        // Only the two decoded bits of deviceFlags take part, not the whole byte.
        if (isDeviceFirmForceUpdated() != _that.isDeviceFirmForceUpdated()){
            return false;
        }

        if (isREDFullySupported() != _that.isREDFullySupported()){
            return false;
        }

        return true;
    }

	public void setHostName(String _hostName) {
		hostName = _hostName;
	}

	public void setProductName(String _productName) {
		productName = _productName;
	}

	public void setVendor(String _vendor) {
		vendor = _vendor;
	}

	public void setRevision(String _revision) {
		revision = _revision;
	}

	public void setMacAddress(String _macAddress) {
		macAddress = _macAddress;
	}

	public void setIPAddress(String _ipAddress) {
		ipAddress = _ipAddress;
	}

	public void setHostType(int _hostType) {
		hostType = _hostType;
	}

	public void setNeedPassword(boolean _needPassword) {
		needPassword = _needPassword;
	}

	public void setPort1(int _port1) {
		port1 = _port1;
	}

	public void setPort2(int _port2) {
		port2 = _port2;
	}

	public void setSerialNumber(String _serialNumber) {
		serialNumber = _serialNumber;
	}

	public int getHostType() {
		return hostType;
	}

    public short getIFVersion() {
    	return ifVersion;
    }

	public String getHostName() {
		return hostName;
	}

	public String getProductName() {
		return productName;
	}

	public String getVendor() {
		return vendor;
	}

	public String getRevision() {
		return revision;
	}

	public boolean getNeedPassword() {
		return needPassword;
	}

	public int getPort1() {
		return port1;
	}

	public int getPort2() {
		return port2;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public String getSerialNumber() {
		return serialNumber;
	}


	public int getProfileDisplayMode(){
		int dispType = 1;

		// Both bits must be tested first: 0x18 means bits 3 and 4 are set, giving 4. Only bit 3
		// gives 3, only bit 4 gives 2, and neither gives 1. For example, flags 0x1C mask to 0x18
		// and return 4.
		if((profileFlags & 0x18) == 0x18 ){
			dispType = 4;
		} else if((profileFlags & (1 << 3)) == (1 << 3) ){
			dispType = 3;
		} else if((profileFlags & (1 << 4)) == (1 << 4) ){
			dispType = 2;
		} else {
			dispType = 1;
		}
		
		return dispType;
	}

	public boolean isProfileSaveMode(){
		boolean result = false;
		// Bit 6 (0x40) alone decides, whatever the other bits hold.
		if((profileFlags & 0x40) == 0x40){
			result = true;
		}
		return result;
	}

	public byte getRegionCode() {
		return regionCode;
	}

	public void setIFVersion(short ifVersion) {
		this.ifVersion = ifVersion;
	}

	public void setRegionCode(byte regionCode) {
		this.regionCode = regionCode;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setInquiryData(byte[] inquiryData) {
		this.inquiryData = inquiryData;
	}

	public byte[] getInquiryData() {
		return inquiryData;
	}

	public int getStatus() {
		return status;
	}

	public void setHostUsing(String value) {
		this.hostUsing = value;
	}

	public String getHostUsing() {
		return hostUsing;
	}

	public void setBatteryStatus(int status){
		this.batteryStatus = status;
	}

	public int getBatteryStatus(){
		return this.batteryStatus;
	}

	public void setBatteryLevel(int level){
		this.batteryLevel = level;
	}
	
	public int getBatteryLevel(){
		return this.batteryLevel;
	}

	public void setWifiStatus(int status) {
		this.wifiStatus = status;
	}

	public int getWifiStatus() {
		return wifiStatus;
	}

	//コネクション情報が暗号化されているかをチェックします。
		// 動作モード情報が0の場合はステータス値で判定します。
		public boolean isConnectionEncrypted(){

			int mode = 0;
			int status = 0;
			int scanSnapStatus = 0;

			// The top byte of actionMode is used unless it is zero, in which case the top byte of
			// status is used. The & 0xff drops sign extension on negative ints. Bit value 4 marks
			// encryption: actionMode 0x0C000000 gives 0x0C, so true; actionMode 0 with status
			// 0x04000000 gives 4, so also true.
			mode = (this.actionMode >> 24 ) & 0xff;
			if (mode == 0) {
				status = this.status;
				scanSnapStatus = (status >> 24) & 0xff;
			} else {
				scanSnapStatus = mode;
			}

			return ((scanSnapStatus & 4) == 4);
		}

		public boolean isREDMode(){

			int mode  = 0;
			int status = 0;
			int scanSnapStatus = 0;
			
			// Same byte selection as isConnectionEncrypted, testing bit value 8 instead, so a byte
			// of 0x0C reports both encryption and RED mode.
			mode = (this.actionMode >> 24) & 0xff;
			if (mode == 0) {
				status = this.status;
				scanSnapStatus = (status >> 24) & 0xff;
			}
			else {
				scanSnapStatus = mode;
			}
			
			return ((scanSnapStatus & 8) == 8);
		}

	public boolean isDeviceFirmForceUpdated() {
		// The byte widens to int with sign extension, which leaves bit 6 unchanged, so the test
		// holds for negative bytes too.
		if((deviceFlags & DEVICE_FIRM_FORCE_UPDATED) == DEVICE_FIRM_FORCE_UPDATED){
			return true;
		}else{
			return false;
		}
	}

	public boolean isREDFullySupported(){
		if((deviceFlags & DEVICE_RED_FULLY_SUPPORTED) == DEVICE_RED_FULLY_SUPPORTED){
			return true;
		}else{
			return false;
		}
    }
    
    public int getKeyCode(){
    	return keyCode;
    }

    public int getActionMode(){
    	return actionMode;
    }

	public int getScannerStatus(){
    	return scannerStatus;
    }

	public int getOccupiedStatus(){
    	return occupiedStatus;
    }

	public int getNotifyCode(){
    	return notifyCode;
    }

	public boolean isSupportRotate(){
		return supportRotate;
	}

	public boolean getSupportDualScan() {
		return supportDualScan;
	}

	public boolean isSupportDualScan() {
		boolean _isSupportDualScan = false;
		// Unlike getSupportDualScan, this also needs the settings singleton's paper size to be 0;
		// a supported host with any other paper size reports false.
		ScanSnapSettings settingObj = ScanSnapSettings.getInstance();
		if (supportDualScan && settingObj.getPaperSize() == 0) {
			_isSupportDualScan = true;
		} else {
			_isSupportDualScan = false;
		}
		return _isSupportDualScan;
	}

	public boolean isSupportManualFeed(){
		return supportManualFeed;
	}

	public boolean isSupportContinuous(){
		return supportContinuous;
	}
	
    public void setKeyCode(int keyCode){
        this.keyCode = keyCode;
    }

    public void setActionMode(int actionMode){
        this.actionMode = actionMode;
    }

	public void setScannerStatus(int scannerStatus){
    	this.scannerStatus = scannerStatus;
    }

	public void setOccupiedStatus(int occupiedStatus){
    	this.occupiedStatus = occupiedStatus;
    }

	public void setNotifyCode(int notifyCode){
    	this.notifyCode = notifyCode;
    }

	public void setSupportRotate(boolean supportRotate){
		this.supportRotate = supportRotate;
	}

	public void setSupportDualScan(boolean supportDualScan){
    	this.supportDualScan = supportDualScan;
    }

	public void setSupportManualFeed(boolean supportManualFeed){
    	this.supportManualFeed = supportManualFeed;
    }

    public void setSupportContinuous(boolean SupportContinuous){
    	this.supportContinuous = SupportContinuous;
    }

	public int getDeviceWifiMode() {
    	return this.deviceWifiMode;
	}

	public void setDeviceWifiMode(int mode) {
		this.deviceWifiMode = mode;
	}

    public void setStartMode(int mode) {
        this.startMode = mode;
    }

    public int getStartMode() {
        return this.startMode;
    }

	/********************************
	 *
	 *   占有状態
	 *
	 ********************************/
	public boolean isDeviceOccupied() {
		return (occupiedState == 1);
	}

}
