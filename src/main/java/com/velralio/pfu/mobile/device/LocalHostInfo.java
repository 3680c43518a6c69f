package com.velralio.pfu.mobile.device;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

// This class represents network information about the device running our SDK
class LocalHostInfo {
	// Getters
	public String getDeviceName() {
		return deviceName;
	}

	public int getIpAddress() {
		return ipAddress;
	}

	public byte[] getMacAddress() {
		return macAddress;
	}

	// Setters
	private void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	private void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	private void setFlags(int flags) {
		this.flags = flags;
	}

	private void setIpAddress(int ipAddress) {
		this.ipAddress = ipAddress;
	}

	private void setScreenLayout(int screenLayout) {
		this.screenLayout = screenLayout;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	private void setMacAddress(byte[] macAddress) {
		this.macAddress = macAddress;
	}

	// Data fields
	private String deviceName = null;
	private int ipAddress = 0;
	private String androidId = null;
	private byte[] macAddress = null;
	private int screenLayout;
	private int flags = 0;
	private String ssid = null;

	// The instance of this class
	private static LocalHostInfo instance = null;

	// Empty constructor
	public LocalHostInfo() {
	}

	// Builds the instance from the current Wi-Fi connection
	public static synchronized LocalHostInfo fromContext(Context context) {
		if (context == null) {
			Log.d("LocalHostInfo", "Context is null!");
			return null;
		}

		String strAndroidId = null;
		WifiManager mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		// Only proceed when Wi-Fi is enabled
		if (mainWifi != null && mainWifi.isWifiEnabled()) {
			// Get the connected information
			WifiInfo mainWifiInfo = mainWifi.getConnectionInfo();

			// Not connected, leave
			if (mainWifiInfo == null) {
				Log.d("LocalHostInfo", "LocalHostInfo: WIFI Not Connected!");
				return null;
			}

			// Create the object of LocalHostInfo
			instance = new LocalHostInfo();

			// Device name from manufacturer and model
			instance.setDeviceName(Build.MANUFACTURER + " - " + Build.MODEL);

			// IP address of the Wi-Fi connection
			instance.setIpAddress(Integer.reverseBytes(mainWifiInfo.getIpAddress()));

			strAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			instance.setAndroidId(strAndroidId);

			// The first 12 hex digits of the Android ID serve as the address bytes
			byte[] tmpMacAddress;
			// Needs an id with at least 12 hex digits. A shorter, null or non-hex id lands in the
			// catch and returns null.
			try {
				tmpMacAddress = new byte[] {
						(byte) Integer.parseInt(strAndroidId.substring(0, 2), 16),
						(byte) Integer.parseInt(strAndroidId.substring(2, 4), 16),
						(byte) Integer.parseInt(strAndroidId.substring(4, 6), 16),
						(byte) Integer.parseInt(strAndroidId.substring(6, 8), 16),
						(byte) Integer.parseInt(strAndroidId.substring(8, 10), 16),
						(byte) Integer.parseInt(strAndroidId.substring(10, 12), 16) };
			} catch (final Throwable e) {
				Log.e("LocalHostInfo", "Failed to get local mac address bytes.", e);
				e.printStackTrace();
				return null;
			}

			instance.setMacAddress(tmpMacAddress);

			// Only the screen size class selects among these three values. Any other size,
			// including small and normal, falls through to the last one.
			instance.setFlags(0);

			// Screen size class from the configuration
			if ((context.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				instance.setScreenLayout(8195);
			} else if ((context.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				instance.setScreenLayout(8194);
			} else {
				instance.setScreenLayout(8193);
			}

			instance.setSsid(mainWifiInfo.getSSID());
		} else {
			Log.d("LocalHostInfo", "LocalHostInfo: WIFI Not Enabled!");
			return null;
		}

		return instance;
	}
}
