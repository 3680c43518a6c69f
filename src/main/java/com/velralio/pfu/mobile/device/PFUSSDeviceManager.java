/*
 * Runs scanner discovery through one shared manager and its DeviceFinder. On the first call with
 * an accepted type, getDeviceManager records the device type, picks a receive port and statistics
 * code, stores the app context and starts receiving. After that, searches, unicast finds,
 * keep-alive and the device list all go through that finder. Searches read the app context through
 * LocalHostInfo, so getDeviceManager must succeed before any search. Termination disconnects the
 * connected device unless a scan session is open, then stops receiving and clears the host list.
 */
package com.velralio.pfu.mobile.device;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** This is SSDeviceManager for ScanSnap iXX00 devices. */
public class PFUSSDeviceManager extends PFUDeviceManager {
	/**
	 * Set in the constructor; the methods that skip a null check rely on it being present.
	 */
	private DeviceFinder deviceFinder = null;
	/**
	 * Created eagerly, so every successful getDeviceManager call returns this same object.
	 */
	private static PFUSSDeviceManager instance = new PFUSSDeviceManager();
	String timeStamp = null;
	static PFULog log = PFULog.getInstance();
	static ScanController stats = new ScanController();

	public static final int PFUSCANSNAP_IX1600 = 0x0400;		/* ScanSnap iX1600 */
	public static final int PFUSCANSNAP_IX1500 = 0x0100;		/* ScanSnap iX1500 */
	public static final int PFUSCANSNAP_IX500 = 0x0040;			/* ScanSnap iX500 */
	public static final int PFUSCANSNAP_IX100 = 0x0008;			/* ScanSnap iX100 */
	public static final int PFUSCANSNAP_IX1300 = 0x00400000;            /* ScanSnap iX1300 */
	public static final int PFUDEVICETYPE_SCANSNAP = 0x1036;	/* Common device type of the ScanSnap products */
	public static final int PFUSCANSNAP_IX2500 = 0x40000000;        /* ScanSnap iX2500 */

	/**
	 * Method to get the shared instance of SSDeviceManager.
	 * @return - The shared instance.
	 */
	static PFUSSDeviceManager getInstance() {
		return instance;
	}

	void addHostInfo(HostInfo hostInfo) {
		if (deviceFinder != null)
			deviceFinder.startKeepAlive(hostInfo);
	}

	@Override
	public SSDeviceError terminatePFUDeviceManager() {
		log.addLog("", "terminatePFUDeviceManager : Begin", 2);
		// If a scan session is still open, the method returns SSDEVICEERR_SEQUENCE_ERR before it
		// reaches stopReceiving, so the finder keeps receiving.
		PFUSSDevice device = (PFUSSDevice) m_connectedDevice;
		if (device != null) {
			if (device.isBeginScanSession()) {
				log.addLog("",
						"terminatePFUDeviceManager : " +
								"SSDEVICEERR_SEQUENCE_ERR", 1);
				log.addLog("", "terminatePFUDeviceManager : End",
						2);
				return new SSDeviceError(
						SSDeviceError.SSDEVICEERR_SEQUENCE_ERR);
			} else {
				device.disconnect();
			}
		}
		// Runs whether or not a device was connected. It ends the reception that getDeviceManager
		// started and forgets the known hosts.
		deviceFinder.stopReceiving();
		deviceFinder.clearHostList();
		log.addLog("", "terminatePFUDeviceManager : End", 2);
		return new SSDeviceError(0);
	}

	void stopDeviceFinding() {
		if (deviceFinder != null)
			deviceFinder.stopKeepAlive();
	}

	@Override
	public synchronized List<PFUDevice> getDeviceList() {
		return deviceFinder.getSSDeviceList();
	}

	@Override
	public PFUDeviceError findDeviceUnicast(String ipAddr) {
		log.addLog("", "Method : Begin", 2);
		if (!AddressValidator.isValid(ipAddr)) {
			log.addLog("", "err : SSDEVICEERR_PARAMERR", 1);
			log.addLog("", "Method : End", 2);
			return new SSDeviceError(SSDeviceError.SSDEVICEERR_PARAMERR);
		}
		// A search already in progress is rejected with a sequence error rather than restarted.
		if (deviceFinder.finding) {
			log.addLog("", "Finding", 2);
			return new SSDeviceError(
					SSDeviceError.SSDEVICEERR_SEQUENCE_ERR);
		} else {
			// Uses type mask 0 and passes false with the address, whereas searchForDevices passes
			// its mask, true and null.
			deviceFinder.setSearchForType(0);
			LocalHostInfo currentNetwork = LocalHostInfo
					.fromContext(deviceFinder.m_appContext);
			// A missing network or an IP address of 0 returns SSDEVICEERR_SEARCH_DEVICE_FAIL
			// without starting the finder.
			if (currentNetwork != null
					&& currentNetwork.getIpAddress() != 0) {
				if (deviceFinder.startDeviceFinding(false, ipAddr)) {
					log.addLog("", "Method : End", 2);
					return new SSDeviceError(0);
				} else {
					log.addLog("", "err : SSDEVICEERR_UNKNOWERR",
							1);
					log.addLog("", "Method : End", 2);
					// 65535 is the code this class returns when startDeviceFinding reports
					// failure.
					return new SSDeviceError(65535);
				}
			} else {
				log.addLog("",
						"WIFI shutdown during search for devices.",
						2);
				log.addLog("", "Method : End", 2);
				return new SSDeviceError(
						SSDeviceError.SSDEVICEERR_SEARCH_DEVICE_FAIL);
			}
		}
	}

	@Override
	public PFUDeviceError searchForDevices(int scanTypeMask) {
		log.addLog("", "Method : Begin", 2);
		if (deviceFinder.finding) {
			log.addLog("", "Finding", 2);
			return new SSDeviceError(
					SSDeviceError.SSDEVICEERR_SEQUENCE_ERR);
		} else {
			deviceFinder.setSearchForType(scanTypeMask);
			LocalHostInfo network = LocalHostInfo
					.fromContext(deviceFinder.m_appContext);
			if (network != null && network.getIpAddress() != 0) {
				if (deviceFinder.startDeviceFinding(true, null)) {
					log.addLog("", "Method : End", 2);
					return new SSDeviceError(0);
				} else {
					log.addLog("", "err : SSDEVICEERR_UNKNOWERR",
							1);
					log.addLog("", "Method : End", 2);
					return new SSDeviceError(65535);
				}
			} else {
				log.addLog("",
						"WIFI shutdown during search for devices.",
						2);
				log.addLog("", "Method : End", 2);
				return new SSDeviceError(
						SSDeviceError.SSDEVICEERR_SEARCH_DEVICE_FAIL);
			}
		}
	}

	public static PFUSSDeviceManager getDeviceManager(int deviceType, Context appContext) {
		//first call, device type is still 0
		if (instance.m_nDeviceType == 0)
		{
			// Only these three types are accepted. Any other type returns null and leaves the type
			// at 0, so a later call can still configure the manager. Once the type is set, later
			// calls ignore both arguments: calling with 4192 first and PFUDEVICETYPE_SCANSNAP
			// later returns the manager still set for 4192.
			if (deviceType == PFUDEVICETYPE_SCANSNAP || deviceType == 4167 || deviceType == 4192) {
				instance.m_nDeviceType = deviceType;
				instance.deviceFinder.setDeviceType(deviceType);
				// PFUDEVICETYPE_SCANSNAP and 4192 listen on 55274 with SCANSNAP_CODE + 1; 4167
				// falls to the else branch and uses 55284 with OTHER_DEVICE_CODE + 1.
				if (deviceType == PFUDEVICETYPE_SCANSNAP) {
					instance.deviceFinder.setReceivePort(55274);
					stats.setDeviceCode((ScanController.SCANSNAP_CODE + 1));
				} else if( deviceType == 4192){
					instance.deviceFinder.setReceivePort(55274);
					stats.setDeviceCode(ScanController.SCANSNAP_CODE+1);
				}
				else {
					instance.deviceFinder.setReceivePort(55284);
					stats.setDeviceCode((ScanController.OTHER_DEVICE_CODE + 1));
				}
				// The context is stored before startReceiving is called.
				instance.setAppContext(appContext);
				instance.deviceFinder.startReceiving(instance.deviceFinder.getReceivePort());
			} else {
				return null;
			}
		}
		return instance;
	}

	PFUSSDeviceManager() {
		super();
		deviceFinder = new DeviceFinder();
		Date date = new Date();
		SimpleDateFormat timeFormat = new SimpleDateFormat(
				"MM:dd:HH:mm:ss:SSS");
		timeStamp = timeFormat.format(date);
		// Drops the last character of the three-digit millisecond field, so 589 ms is kept as
		// "58".
		timeStamp = timeStamp.substring(0, timeStamp.length() - 1);
	}

	@Override
	void setAppContext(Context context) {
		// Passes the one context to the finder, ScanController, PFUSSDevice and PFULog.
		deviceFinder.m_appContext = context;
		ScanController.init(context);
		PFUSSDevice.setAppContext(context);
		PFULog.setContext(context);
	}
}
