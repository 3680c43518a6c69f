/*
 * Holds one shared manager that sets up ScanSnap device discovery and passes searches to a
 * DeviceFinder. The first getDeviceManager call with an accepted type does a one-time setup: it
 * records the type, picks the finder's receive port and the connection mode, hands the Context to
 * the finder and to static helpers, then starts the finder receiving. After that,
 * findDeviceUnicast and searchForDevices each check for a running search and for Wi-Fi before
 * asking the finder to start. getDeviceList reads the finder's results, and applyHostInfo and
 * resetFinder start and stop the finder's keep-alive.
 */
package com.belnonex.pfu.mobile.device;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * ScanSnap接続管理クラス
 * 各種アプリからはScanSnapのデバイス検索・選択時に使用します
 *
 */
public class PFUSSDeviceManager extends PFUDeviceManager {
   
    /**
     * ScanSanp iX100型番定数
     */    
    public static final int PFUSCANSNAP_IX100 = 0x08;
    /**
     * ScanSanp iX500型番定数
     */    
    public static final int PFUSCANSNAP_IX500 =  0x40;
    /**
     * ScanSanp iX1500型番定数
     */
    public static final int PFUSCANSNAP_IX1500 =  0x100;
    /**
     * ScanSanp iX1600型番定数
     */
    public static final int PFUSCANSNAP_IX1600 = 0x400;
    /**
     * ScanSanp iX1300型番定数
     */    
    public static final int PFUSCANSNAP_IX1300 =  0x400000;
    /**
     * ScanSnapデバイスタイプ定数
     */    
    public static final int PFUDEVICETYPE_SCANSNAP = 4150;

    /**
     * Created eagerly when the class loads, so getSharedManager and getDeviceManager return this
     * same object; m_nDeviceType stays 0 until getDeviceManager accepts a type.
     */
    private static PFUSSDeviceManager instance = new PFUSSDeviceManager();   
    private DeviceFinder finder = new DeviceFinder();
    /**
     * log and notifier are static, so all callers share one logger and one connection whose mode
     * getDeviceManager sets.
     */
    static PFULog log = PFULog.getInstance();
    static ScanSnapConnection notifier = new ScanSnapConnection();
    
    /**
     * Set once in the constructor from the clock at the moment the singleton is built.
     */
    String sessionId = null;

    void applyHostInfo(HostInfo _hostInfo) {
        if (finder != null) {
            finder.startKeepAlive(_hostInfo);
        }
    }
    
    void resetFinder() {
        if (finder != null) {
            finder.stopKeepAlive();
        }
    }
    
    PFUSSDeviceManager() {
        super();
     
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleFormat = new SimpleDateFormat("MM:dd:HH:mm:ss:SSS");
        sessionId = simpleFormat.format(date);
        // Drops the last character, so the three-digit millisecond field keeps only its first two
        // digits and the ID ends in hundredths of a second.
        sessionId = sessionId.substring(0, sessionId.length() - 1);       
    }
    
    /**
     * @return ScanSnapManagerのシングルトンインスタンス
     */    
    static PFUSSDeviceManager getSharedManager(){
        return instance;
    }
    
    /**
     * 接続対象をScanSnapの各タイプで初期化し、マネージャを取得
     * @param _nDeviceType 端末初期化対象タイプ
     * @param _appContext　Context
     * @return ScanSnapManagerのインスタンス、未初期化で対象外のタイプが指定された場合はnull
     */    
    public static PFUSSDeviceManager getDeviceManager(int _nDeviceType, Context _appContext)
    {        
    	// Setup runs only while the type is still 0; once a type is stored, later calls skip it
    	// and return the instance even when they pass a different or unaccepted type.
    	if (instance.m_nDeviceType ==0) {
    		// Accepts only 4150, 4167 and 4192; before setup, any other type returns null and
    		// changes nothing.
    		if (_nDeviceType != PFUDEVICETYPE_SCANSNAP  && _nDeviceType != 4167  && _nDeviceType != 4192) {
    			return null;
    		}
    		
            instance.m_nDeviceType = _nDeviceType;
            instance.finder.setDeviceType(_nDeviceType);
            
            // 4150 and 4192 share port 55274 and CURRENT_MODE + 1; 4167 falls through to the else
            // branch with port 55284 and LEGACY_MODE + 1.
            if (_nDeviceType == PFUDEVICETYPE_SCANSNAP) {
                instance.finder.setReceivePort(55274);
                notifier.setMode(ScanSnapConnection.CURRENT_MODE + 1);
            } else if (_nDeviceType == 4192) {
                instance.finder.setReceivePort(55274);
                notifier.setMode(ScanSnapConnection.CURRENT_MODE + 1);
            } else{
                instance.finder.setReceivePort(55284);
            	notifier.setMode(ScanSnapConnection.LEGACY_MODE + 1);
            }
            
            // The Context is handed out before receiving starts, so the finder and helpers already
            // hold it once the port is open.
            instance.setAppContext(_appContext);
            instance.finder.startReceiving(instance.finder.getReceivePort());
        }    
    	
        return instance;
    }

    /**
     * Same steps as searchForDevices, except that an address AddressUtil rejects returns 40962
     * first, the search type is forced to 0, and the finder is asked for a directed search of that
     * one address.
     */
    @Override
    public PFUDeviceError findDeviceUnicast(String _ipAddr) {
        log.addLog("", "Method : Begin", 2);
    	if (!AddressUtil.isValidIpAddress(_ipAddr)) {
            log.addLog("", "err : SSDEVICEERR_PARAMERR", 1);
            log.addLog("", "Method : End", 2);
    		return new SSDeviceError(40962);
    	}

        // A search already in progress returns 40964 before any finder setting is changed.
        if(finder.finding){
            log.addLog("", "Finding", 2);        	
            return new SSDeviceError(40964);
        }
        
        finder.setSearchForType(0);
		// Reads Wi-Fi state through the context that setAppContext stored on the finder; a null
		// monitor or state 0 returns 40969, after the search type has already been set.
		WifiMonitor wifiManager= WifiMonitor.getInstance(finder.m_appContext);
		if (wifiManager == null || wifiManager.getWifiState() == 0) {
			log.addLog("", "WIFI shutdown during search for devices.", 2);	
            log.addLog("", "Method : End", 2);
			return new SSDeviceError(40969);
		}
        
        // Returns code 0 when the finder reports that it started, and 65535 otherwise.
        if (finder.startDeviceFinding(false, _ipAddr)) {
            log.addLog("", "Method : End", 2); 

        	return new SSDeviceError(0);
        }
        else {
            log.addLog("", "err : SSDEVICEERR_UNKNOWERR", 1); 
            log.addLog("", "Method : End", 2);

        	return new SSDeviceError(65535);
        }
    }
    
    /**
     * Synchronized on the manager; returns whatever list the finder keeps.
     */
    @Override
    public synchronized List<PFUDevice> getDeviceList() {
        return finder.getSSDeviceList();
    }

    @Override
    public PFUDeviceError searchForDevices(int nSearchType){
        log.addLog("", "Method : Begin", 2);
        if(finder.finding){
            log.addLog("", "Finding", 2);        	
            return new SSDeviceError(40964);
        }
        finder.setSearchForType(nSearchType);
		WifiMonitor wifiManager = WifiMonitor.getInstance(finder.m_appContext);
		if (wifiManager == null || wifiManager.getWifiState() == 0) {
			log.addLog("", "WIFI shutdown during search for devices.", 2);	
            log.addLog("", "Method : End", 2);
			return new SSDeviceError(40969);
		}
		
        // Passes true with a null address, where findDeviceUnicast passes false with a specific
        // address.
        if (finder.startDeviceFinding(true, null)) {
        	log.addLog("", "Method : End", 2);
        	return new SSDeviceError(0);
        }
        else{
        	log.addLog("", "err : SSDEVICEERR_UNKNOWERR", 1);
        	log.addLog("", "Method : End", 2);
        	return new SSDeviceError(65535);
        }
    }

	/**
	 * Spreads one Context to the finder and to ScanSnapConnection, PFUSSDevice and PFULog through
	 * their static setters, so a later call replaces it for all of them.
	 */
	@Override
	void setAppContext(Context _appContext) {
	        finder.m_appContext =_appContext;
	        ScanSnapConnection.setAppContext(_appContext);
	        PFUSSDevice.setAppContext(_appContext);	        
	        PFULog.setContext(_appContext);
	}
}
