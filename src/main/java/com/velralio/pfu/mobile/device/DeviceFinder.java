package com.velralio.pfu.mobile.device;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds devices on the local network by UDP broadcast.
 */
class DeviceFinder {

    /**
     * The five key codes below are compared against the first four bytes of every received packet,
     * and one of them is written as the first four bytes of every sent packet. A reply is accepted
     * only if it starts with one of these five values.
     */
    public static final int KEY_CODE_WIFI_SCANNERSS = 1397642062;
    public static final int KEY_CODE_WIFI_SCANNERSE = 1396790834;
    public static final int KEY_CODE = 1397966158;
    public static final int KEY_CODE_WIFI_SCANNER = 1447382611;
    public static final int KEY_CODE_WIFI_SCANNER_IX1500_AND_IX1600 = 1936936530;

    private int deviceType = 0x0000;
    private int searchForType = 0x0000;

    private HostInfoStore hostStore = new HostInfoStore();

    private int receivePort = 55274;
    private int serverPort = 52217;

    private volatile DatagramSocket receiveSocket = null;

    private volatile boolean receiving;
    private volatile boolean keepAliveRunning;

    private Thread receiveThread = null;
    private Thread findingThread = null;
    private Thread keepAliveThread = null;
    public Context m_appContext = null;

    /********************************************/
    /*               Log Setting               */
    /*******************************************/
    /** Log handle */
    private static PFULog logger = PFULog.getInstance();

    /** Log tag */
    private static final String logTag = "";
    private Timer timer = null;

    /** true while the device finding thread is running */
    boolean finding = false;
    private static boolean keepAliveFirstPass = true;

    /**
     * Sends keep-alive packets to one scanner. There are 4 rounds; each round has 3 sends 500 ms
     * apart and then a 5 s wait. That makes about 26 s in total, or less once keepAliveRunning
     * turns false. The receive thread must see a valid reply in that window, or runKeepAliveLoop
     * reports the device as lost.
     */
    private void sendKeepAlivePackets(HostInfo hostInfo) {
        logger.addLog(logTag, "Method : Begin", Log.DEBUG);
        if (null != hostInfo) {
            String strStoreHostInfoIpV4Address = hostInfo.getIPAddress();
            // Only hosts of type 48 (0x0030) with a non-empty address get packets. For any other
            // host this returns at once, and the next loop pass then treats the device as dead.
            if ((0 != strStoreHostInfoIpV4Address.compareTo("")) && (48 == hostInfo.getHostType())) {
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 3; j++) {
                        sendPacket(strStoreHostInfoIpV4Address, serverPort, receivePort, hostInfo.getKeyCode(), true);
                        // The sleep is split into 100 ms steps so that stopKeepAlive can end the
                        // wait within about 100 ms.
                        for (int k = 0; k < 5 && keepAliveRunning; k++) {
                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // 25 steps of 200 ms give the 5 s pause between rounds.
                    for (int k = 0; k < 5 * 5 && keepAliveRunning; k++) {
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        logger.addLog(logTag, "Method : End", Log.DEBUG);
    }

    void setReceivePort(int nRecvPort) {
        receivePort = nRecvPort;
    }

    /**
     * This method is used to start a thread.
     * <p>In a thread, implement the keep alive UDP packet sending
     * @return <code>true</code> : successful, <code>false</code> : unsuccessful
     */
    protected boolean startKeepAlive(final HostInfo hostInfo) {

        logger.addLog(logTag, "Method : Begin", Log.DEBUG);
        // Stopping first joins any previous keep-alive thread, so at most one runs at a time.
        stopKeepAlive();
        keepAliveRunning = true;
        // keepAliveFirstPass is static, so it is shared by every DeviceFinder. Setting it here
        // makes the first loop pass send packets instead of reporting a lost device.
        keepAliveFirstPass = true;

        try {
            /* Create and start a new thread */
            keepAliveThread = new Thread(null, new Runnable() {

                @Override
                public void run() {
                    runKeepAliveLoop(hostInfo);
                }
            }, "doKeepAliveProcess");

            keepAliveThread.start();
        } catch (final Throwable e) {
            keepAliveRunning = false;
            e.printStackTrace();
            logger.addLog(logTag, "Check Keep Alive Throwable.e", 2);
            logger.printExceptionLog(e,Log.DEBUG);
            logger.addLog(logTag, "Method : End", Log.DEBUG);
            return false;
        }

        logger.addLog(logTag, "Method : End", Log.DEBUG);
        return true;
    }

    /**
     * The flag works as a handshake. Each pass clears it and sends packets. When the receive
     * thread gets a valid keep-alive reply (packet type 0x8001), it sets the flag again. If a pass
     * finds the flag still clear, no reply came during the last round of sends, so the device is
     * reported dead and the loop ends.
     */
    private void runKeepAliveLoop(final HostInfo intent) {
        logger.addLog(logTag, "Method : Begin", Log.DEBUG);
        keepAliveFirstPass = true;
        while (keepAliveRunning) {
            if (keepAliveFirstPass) {

                keepAliveFirstPass = false;

                sendKeepAlivePackets(intent);

            } else {
                logger.addLog(logTag, "Keep Alive Device Deaded", 1);
                // The global flag is set before onKeepAliveLost is called, so the controller
                // already sees the device as dead when the callback runs.
                ScanController.deviceDead = true;
                PFUDevice dev = PFUSSDeviceManager.getInstance().getConnectedDevice();
                if (null != dev) {
                    ScanController scanController = ((PFUSSDevice) dev).scanController;
                    if (null != scanController) {
                        scanController.onKeepAliveLost();
                    }
                }
                keepAliveFirstPass = false;
                break;
            }
        }/* wend of while (keepAliveRunning) true*/
        logger.addLog(logTag, "Method : End", Log.DEBUG);
    }

    /**
     * Check if received UDP packet is valid.
     * @param recvData Received UDP packet
     * @return <code>true</code> : broadcast reply from a PFU host, <code>false</code> : other packet (illegal packet)
     */
    private synchronized static boolean isValidPacket(byte[] recvData) {
        logger.addLog(logTag, "Method : Begin", Log.DEBUG);
        ByteBuffer bb = ByteBuffer.wrap(recvData);
        bb.order(ByteOrder.BIG_ENDIAN);
//*************************** Required Section *****************************//
        int iKeycode = bb.getInt();	//Key code is in first 4 bytes
        if ((KEY_CODE != iKeycode) && (KEY_CODE_WIFI_SCANNER != iKeycode) && (KEY_CODE_WIFI_SCANNER_IX1500_AND_IX1600 != iKeycode)
                && (KEY_CODE_WIFI_SCANNERSS != iKeycode) && (KEY_CODE_WIFI_SCANNERSE != iKeycode)) /* Return value is false if the value is other than the specified value */ {
            logger.addLog(logTag, "Method : End", Log.DEBUG);
            return false;

        } else {
            // getShort sign-extends, so 0x8001 in the packet compares as -32767.
            iKeycode = bb.getShort();
            if (-32767 != iKeycode) /* Return value is false if the value is other than the specified value */ {
                logger.addLog(logTag, "Method : End", Log.DEBUG);
                return false;

            } else {
                iKeycode = bb.getShort();
                if (0 != iKeycode) /* Return value is false if the value is other than the specified value */ {
                    logger.addLog(logTag, "Method : End", Log.DEBUG);
                    return false;
                } else {

//*************************** Additional Section when predetermined value needs to be checked*****************************//
                    iKeycode = bb.getShort();
                    // The second short read here is the host type. It is checked against
                    // 0x0100-0x01FF, the same range that parseHostInfo uses for the I/F version.
                    if ((iKeycode >= 0x0100) && (iKeycode <= 0x01FF)) {
                        // These reads only move past the host type, password flag, IPv4 address
                        // and the two ports, so the position lands on the 8-byte MAC field at
                        // offset 28.
                        iKeycode = bb.getShort();
                        iKeycode = bb.getInt();
                        iKeycode = bb.getInt();
                        iKeycode = bb.getInt();
                        iKeycode = bb.getInt();

                        byte macAddressKeycode[] = new byte[8];
                        bb.get(macAddressKeycode);

                        byte scannerStatusKeycode[] = new byte[1];
                        bb.get(scannerStatusKeycode);

                        // A reply whose status byte has bit 0x40 or 0x20 set is not counted as a
                        // live answer, so the keep-alive flag stays clear.
                        if (((scannerStatusKeycode[0] & 0x40) > 0) || ((scannerStatusKeycode[0]& 0x20) > 0)) /* Return value is false if the value is other than the specified value */ {
                            return false;
                        }
                    }
                    logger.addLog(logTag, "Method : End", Log.DEBUG);
                    return true;
                }
            }
        }

    }

    /**
     * This method is used to analyze a UDP packet.
     * @param recvData Received UDP packet
     * @return Host information or null in case of error
     */
    private synchronized static HostInfo parseHostInfo(byte[] recvData) {
        logger.addLog(logTag, "Method : Begin", Log.DEBUG);
        HostInfo rtnHostInfo = new HostInfo();
        // The buffer wraps the whole 163-byte receive array, not just the received length. Reads
        // past the end of a short packet therefore return the zeros that receiveLoop wrote before
        // the receive, and the limit() checks further down are always against 163.
        ByteBuffer bb = ByteBuffer.wrap(recvData);
        bb.order(ByteOrder.BIG_ENDIAN);

//***************** Start of the Required section **********************//

        int iKeycode = bb.getInt();
        rtnHostInfo.setKeyCode(iKeycode);


        // Compare with the key code of the broadcast response UDP packet and determine if the key code matches or not
        if ((iKeycode != KEY_CODE) &&
                (iKeycode != KEY_CODE_WIFI_SCANNER) &&
                (iKeycode != KEY_CODE_WIFI_SCANNER_IX1500_AND_IX1600) &&
                (iKeycode != KEY_CODE_WIFI_SCANNERSS) &&
                (iKeycode != KEY_CODE_WIFI_SCANNERSE)) {

            logger.addLog(logTag, "Method : End", Log.DEBUG);
            return null;
        }

        // Get Notification code
        iKeycode = bb.getShort();
        rtnHostInfo.setNotifyCode(iKeycode);


        // Get the Packet Data Size
        iKeycode = bb.getShort();
        //Determine whether the broadcast response packet is a search type packet or not based on the value of packet data size
        if (0 != iKeycode) {
            logger.addLog(logTag, "Method : End", Log.DEBUG);
            return null;
        }

//***************** End of the Required section **********************//

        //Get IF version
        iKeycode = bb.getShort();
        rtnHostInfo.setIFVersion((short) iKeycode);

        // Host type
        iKeycode = bb.getShort();
        rtnHostInfo.setHostType(iKeycode);

        // Whether Password is required
        int password = bb.getInt();
        // Any non-zero value means a password is needed.
        if (0 == password) {
            rtnHostInfo.setNeedPassword(false);

        } else { //othersは True
            rtnHostInfo.setNeedPassword(true);
        }

        // Get the IPV4 IP Address assigned to a host
        byte IPV4address[] = new byte[4];
        bb.get(IPV4address);
        InetAddress addr = null;
        try {
            addr = InetAddress.getByAddress(IPV4address);

        } catch (final UnknownHostException e) {
            logger.addLog(logTag, "Parse RecvSearch Data : UnknownHostException", 2);
            logger.printExceptionLog(e,Log.DEBUG);
            logger.addLog(logTag, "Method : End", Log.DEBUG);
            return null;
        }
        rtnHostInfo.setIPAddress(addr.getHostAddress());

        // Get the login port number for the host
        iKeycode = bb.getInt();
        rtnHostInfo.setPort1(iKeycode);

        // Get the port number at which a host receives packets
        iKeycode = bb.getInt();
        rtnHostInfo.setPort2(iKeycode);

        // Get the MAC address (Ether address)
        byte macAddressKeycode[] = new byte[8];
        bb.get(macAddressKeycode);
        // Only the first 6 of the 8 MAC bytes are used. For example, bytes 00 80 17 AB CD EF give
        // "00:80:17:AB:CD:EF". This string is the key for hostMap.
        String macAddress = new String();
        for (int i = 0; i < 5; i++) {
            macAddress += String.format("%02X", macAddressKeycode[i]);
            macAddress += ":";
        }
        //Add the last element of the MAC address
        macAddress += String.format("%02X", macAddressKeycode[5]);
        rtnHostInfo.setMacAddress(macAddress);

        // Before I/F version 6 this field is one 4-byte status. From version 6 on, the same 4
        // bytes are split into action mode (1), scanner status (1) and occupied status (2). The
        // host name offset of 40 is the same in both cases.
        if (rtnHostInfo.getIFVersion() < 0x00000006) {
            //Get the Scanner status
            iKeycode = bb.getInt();
            rtnHostInfo.setStatus(iKeycode);
        } else
        {
            byte[] actionmod = new byte[2];
            bb.get(actionmod);
            rtnHostInfo.setActionMode(actionmod[0]);
            rtnHostInfo.setScannerStatus(actionmod[1]);
            iKeycode = bb.getShort();
            rtnHostInfo.setOccupiedStatus(iKeycode);
        }

        // Get host name
        byte HostNameKeycode[] = new byte[64];
        bb.get(HostNameKeycode);
        // Bytes are decoded with the platform charset and trimmed, so trailing NUL padding is
        // removed.
        String strHostName = new String(HostNameKeycode).trim();
        if (strHostName == null || strHostName.equals("")) {
            logger.addLog(logTag, "ParseRecvData--> setHostName: empty!" + strHostName, Log.DEBUG);
            rtnHostInfo.setHostName("");
        } else {
            logger.addLog(logTag, "ParseRecvData-> setHostName:" + strHostName, Log.DEBUG);
            rtnHostInfo.setHostName(strHostName);
        }

        // Get the product name for each host type
        switch (rtnHostInfo.getHostType()) {
            case 0x0030:
            case 0x0000:
                // Product name
                byte productNameKeycode[] = new byte[16];
                bb.get(productNameKeycode);
                // The product name is not trimmed. Its 16 bytes are kept, including padding, and
                // only lowercased. This is why the filters in receiveLoop compare against strings
                // padded to 16 characters, such as "ScanSnap iX500  ", or else call trim() first.
                String strProductName = new String(productNameKeycode);
                rtnHostInfo.setProductName(strProductName.toLowerCase());
                break;

            // For other host types the 16 product bytes are not consumed. Every later field is
            // then read 16 bytes earlier, and the position checks below at 144 and later do not
            // match.
            default:
                rtnHostInfo.setProductName("PC");
        }

        //Maximum number of LNW RJ45 Link
        byte maxNumberOfLNWRJ45Link[] = new byte[4];
        bb.get(maxNumberOfLNWRJ45Link);

        //Maximum number of LNW WiFi Link
        byte maxNumberOfLNWWiFiLink[] = new byte[8];
        bb.get(maxNumberOfLNWWiFiLink);

        byte iSerialNumber[] = new byte[12];
        StringBuilder builder = null;

        /*If the I/F version is 0x0100-0x01FF or it is a PC*/
        if (((rtnHostInfo.getIFVersion() >= 0x00000100) && (rtnHostInfo.getIFVersion() <= 0x000001FF)) || (rtnHostInfo.getHostType() == 0x0000)) {
            //Get the serial number
            bb.get(iSerialNumber);
            builder = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                builder.append((char) Integer.parseInt(String.valueOf(iSerialNumber[i])));
            }
            rtnHostInfo.setSerialNumber(builder.toString());
        }/* Determine Endif */

        // Device occupied status
        if (bb.position() == 144 && bb.position() < bb.limit()) {
            iKeycode = bb.getShort();
            rtnHostInfo.setOccupiedState((short) iKeycode);
        }

        // Optional flag bytes
        if (bb.position() == 146 && bb.position() < bb.limit() )
            rtnHostInfo.setProfileFlags(bb.get());

        if (bb.position() == 147 && bb.position() < bb.limit() )
            rtnHostInfo.setDeviceFlags(bb.get());

        logger.addLog(logTag, "Method : End", Log.DEBUG);
        return rtnHostInfo;
    }

    /**
     * Get the type of received UDP packet.
     * @param recvData Received UDP packet
     * @return Packet type error:0, broadcast:0x0001, broadcast after:0x0002
     */
    private synchronized static int getPacketType(byte[] recvData) {

        logger.addLog(logTag, "Method : Begin", Log.DEBUG);
        ByteBuffer bb = ByteBuffer.wrap(recvData);
        bb.order(ByteOrder.BIG_ENDIAN);

//*************************** Required Section *****************************//
        int iKeyCode = bb.getInt(); //Key code is in first 4 bytes
        // Compare with the key code of the broadcast response UDP packet and determine if the key code matches or not
        if ((KEY_CODE != iKeyCode) &&
                (KEY_CODE_WIFI_SCANNER != iKeyCode) &&
                (KEY_CODE_WIFI_SCANNER_IX1500_AND_IX1600 != iKeyCode)&&
                (KEY_CODE_WIFI_SCANNERSS != iKeyCode) &&
                (KEY_CODE_WIFI_SCANNERSE != iKeyCode)) {

            logger.addLog(logTag, "Method : End", Log.DEBUG);
            return UDP_PACKETTYPE_ERROR;

        } else {
            short iPacketType = bb.getShort();
            if ((0 == iPacketType) || (1 == iPacketType)) {
                // Broadcast Find

                logger.addLog(logTag, "Method : End", Log.DEBUG);
                return UDP_PACKETTYPE_BROADCAST;

            } else if (-32767 == iPacketType) {
                // Broadcast Find after
                logger.addLog(logTag, "Method : End", Log.DEBUG);
                return UDP_PACKETTYPE_BROADCAST_AFTER;

            } else {
                logger.addLog(logTag, "Method : End", Log.DEBUG);
                return UDP_PACKETTYPE_ERROR;
            }
        }
    }

    /**
     * This is the event handler for receiving UDP packets.
     * <p>In an event handler, implement the following:
     * <ol>
     * <li>UDP packet receiving
     * <li>Host information analysis
     * <li>Host information save
     * </ol>
     */
    private void receiveLoop(int receivePortArgument) {
        logger.addLog(logTag, "Method : Begin", Log.DEBUG);

        //UDP packet: in byte type buffer
        byte[] recvDatas = new byte[163];

        DatagramPacket dgPkt = null;
        try {
            try {
                receiveSocket = new DatagramSocket(receivePortArgument);
                // Binding happens right after the socket is created, before any send or receive,
                // so the traffic uses the chosen Wi-Fi network.
                bindReceiveSocketToNetwork();
            } catch (final SocketException e) {
                logger.addLog(logTag, "Device Finding(Receiving) Socket Creation Failed!", 2);
                logger.printExceptionLog(e,Log.DEBUG);
                logger.addLog(logTag, "Method : End", Log.DEBUG);
                throw e;
            }
            try {
                // The 500 ms timeout lets the loop wake up regularly and check receiving.
                // stopReceiving therefore returns within about half a second, even when no packets
                // arrive.
                receiveSocket.setReuseAddress(true);
                receiveSocket.setSoTimeout(500);
            } catch (final SocketException e) {
                logger.addLog(logTag, "Device Finding(Receiving) DatagramSocket Option Setting Failed!", 2);
                logger.printExceptionLog(e,Log.DEBUG);
                logger.addLog(logTag, "Method : End", Log.DEBUG);
                throw e;
            }
            while (receiving) {
                // Initalize the UDP buffer area
                for (int i = 0; i < recvDatas.length; i++) {
                    recvDatas[i] = 0;
                }

                dgPkt = new DatagramPacket(recvDatas, recvDatas.length);
                // Reception of UDP packets
                try {
                    receiveSocket.receive(dgPkt);

                } catch (final SocketTimeoutException stoe)
                {
                    continue;
                } catch (final IOException e) {
                    logger.addLog(logTag, "Device Finder Socket receive data fail", 2);
                    logger.printExceptionLog(e,Log.DEBUG);
                    e.printStackTrace();
                    continue;
                }

                // Skip packets shorter than the header
                if (dgPkt.getLength() < UDP_PACKETHEADER_SIZE) {
                    logger.addLog(logTag, "Pasrse receive response UDP packet Length Error.", Log.DEBUG);

                    continue;
                }

                int packetType = getPacketType(recvDatas);
                String dumpStr = "";
                switch (packetType) {
                    case UDP_PACKETTYPE_BROADCAST: //Broadcast packet
                        logger.addLog(logTag, "Pasrse receive response search UDP packet after broadcast : Begin", Log.DEBUG);

                        HostInfo hostInfo = parseHostInfo(recvDatas);
                        if (hostInfo == null) {
                            logger.addLog(logTag, " Incrrect device finding UDP packet received!", Log.DEBUG);
                            logger.addLog(logTag, "Pasrse receive response search UDP packet after broadcast : Over", Log.DEBUG);
                            break;
                        }

                        if(hostInfo.getProductName() == null){
                            continue;
                        }
                        // For this model the advertised IP is replaced by the datagram's source
                        // address. A reply without a firmware update is dropped, and so is one in
                        // RED mode without full RED support.
                        if(hostInfo.getProductName().trim().compareToIgnoreCase("scansnap ix2500") == 0){
                            boolean isFirmForceUpdated = hostInfo.isDeviceFirmForceUpdated();
                            boolean isREDMode = hostInfo.isREDMode();
                            boolean isREDFullySupported = hostInfo.isREDFullySupported();
                            if ((!isFirmForceUpdated) || (isREDMode && (!isREDFullySupported))) {
                                continue;
                            }
                            hostInfo.setIPAddress(dgPkt.getAddress().getHostAddress());
                        }

                        /* Filter by the requested search type */
                        if (searchForType == 4096) {
                            if (!(hostInfo.getProductName().compareToIgnoreCase("ScanSnap iX500  ") == 0
                                    || hostInfo.getProductName().compareToIgnoreCase("ScanSnap iX100  ") == 0
                                    || hostInfo.getProductName().compareToIgnoreCase("ScanSnapiX500EE ") == 0 || hostInfo.getProductName().compareToIgnoreCase("scansnap ix1300 ") == 0
                                    || hostInfo.getProductName().compareToIgnoreCase("scansnap ix1500 ") == 0 || hostInfo.getProductName().compareToIgnoreCase("scansnap ix1600 ") == 0 || hostInfo.getProductName().compareToIgnoreCase("scansnap ix2500 ") == 0)) {
                                continue;
                            }
                        } else if (searchForType == 512) {
                            if (!(hostInfo.getProductName().compareToIgnoreCase("ScanSnap iX500  ") == 0)) {
                                continue;
                            }
                        } else if (searchForType == 0) {
                            if (hostInfo.getKeyCode() == KEY_CODE_WIFI_SCANNERSE) {
                                continue;
                            }
                            if (!(hostInfo.getProductName().trim().compareToIgnoreCase("ScanSnap iX500") == 0
                                    || hostInfo.getProductName().trim().compareToIgnoreCase("ScanSnap iX100") == 0
                                    || hostInfo.getProductName().trim().compareToIgnoreCase("ScanSnapiX500EE") == 0 || hostInfo.getProductName().trim().compareToIgnoreCase("scansnap ix1300") == 0
                                    || hostInfo.getProductName().trim().compareToIgnoreCase("scansnap ix1500") == 0 || hostInfo.getProductName().trim().compareToIgnoreCase("scansnap ix1600") == 0 || hostInfo.getProductName().trim().compareToIgnoreCase("scansnap ix2500") == 0)) {
                                continue;
                            }
                        } else {/* search type is a bit mask of models */
                            if(hostInfo.getKeyCode() == KEY_CODE_WIFI_SCANNERSE){
                                continue;
                            }

                            // The empty branches mean "accept". A reply falls through to the store
                            // only when its model's bit is set in searchForType; if not, the final
                            // else skips it.
                            if (hostInfo.getProductName().compareToIgnoreCase("ScanSnap iX500  ") == 0
                                    && (searchForType & 0x40) != 0){
                            }else if (hostInfo.getProductName().compareToIgnoreCase("ScanSnap iX100  ") == 0 &&
                                    (searchForType & 0x8) != 0){
                            }else if (hostInfo.getProductName().compareToIgnoreCase("ScanSnapiX500EE ") == 0 &&
                                    (searchForType & 0x10000) != 0){
                            }else if (hostInfo.getProductName().compareToIgnoreCase("ScanSnap iX500  ") == 0 &&
                                    (searchForType & 0x100000) != 0){
                            }else if (hostInfo.getProductName().compareToIgnoreCase("scansnap ix1500 ") == 0 &&
                                    (searchForType & 0x100) != 0){
                            }else if (hostInfo.getProductName().compareToIgnoreCase("scansnap ix1600 ") == 0 &&
                                    (searchForType & 0x400) != 0){
                            }else if (hostInfo.getProductName().compareToIgnoreCase("scansnap ix1300 ") == 0 &&
                                    (searchForType & 0x400000) != 0){
                            }else if (hostInfo.getProductName().trim().compareToIgnoreCase("scansnap ix2500") == 0 &&
                                    (searchForType & 0x40000000) != 0){
                                logger.addLog(logTag, "scansnap ix2500", Log.DEBUG);
                            }
                            else{
                                logger.addLog(logTag, "break", Log.DEBUG);
                                continue;
                            }
                        }
                        /*Skip devices that are already stored*/
                        Iterator<Map.Entry<String, HostInfo>> hm1 = hostStore.hostMap.entrySet().iterator();
                        boolean scanSnapSame = false;
                        while (hm1.hasNext()) {
                            Map.Entry<String, HostInfo> mEntry = hm1.next();
                            HostInfo hostInfoEntry = mEntry.getValue();
                            if (hostInfo.isScanSnapSame(hostInfoEntry)) {
                                scanSnapSame = true;
                                break;
                            }
                        }/*end of while (hm1.hasNext())*/
                        if (scanSnapSame) {
                            continue;/*ScanSnap is get, do nothing*/
                        }
                        /*dump Search Packet Start*/
                        try {
                            for (int i = 0; i < recvDatas.length; i++) {
                                dumpStr += String.format("0x%02X ", recvDatas[i]);
                            }
                            logger.addLog(logTag, "Broadcast-Response UDP search packet:" + dumpStr, Log.DEBUG);
                        } catch (Exception e) {
                        }/*dump Search Packet End*/

                        // Not stored when the I/F version is 0x0100-0x01FF and action mode bit 0x20 is set
                        if ((hostInfo.getIFVersion() < 256) || (hostInfo.getIFVersion() > 511) || (0 == (hostInfo.getActionMode() & (byte) 0x20))) {
                            hostStore.addHost(hostInfo);
                        }

                        // Listeners get this local broadcast after every accepted new reply, not
                        // once per search.
                        LocalBroadcastManager.getInstance(m_appContext).sendBroadcast(new Intent("com.velralio.pfu.mobile.device.notify.PfuListOfDeviceDidChange.msg"));
                        logger.addLog(logTag, "Pasrse receive response search UDP packet after broadcast : Over", Log.DEBUG);
                        break;


                    case UDP_PACKETTYPE_BROADCAST_AFTER:
                        //It means a keep alive search packet has been sent and there is a response to it.
                        logger.addLog(logTag, "Pasrse receive response keep alive UDP packet after broadcast : Begin", Log.DEBUG);

                        // This is the only place that sets keepAliveFirstPass back to true. That
                        // is how a keep-alive reply keeps runKeepAliveLoop from declaring the
                        // device dead.
                        if (isValidPacket(recvDatas) == true) {
                            keepAliveFirstPass = true;
                        }

                        /*dump KeepAlive Packet Start*/
                        try {
                            dumpStr = "";
                            for (int i = 0; i < recvDatas.length; i++) {
                                dumpStr += String.format("0x%02X ", recvDatas[i]);
                            }
                            logger.addLog(logTag, "Broadcast-Response keep alive UDP packet:" + dumpStr, Log.DEBUG);
                        } catch (Exception e) {
                        }
                        /*dump KeepAlive Packet End*/
                        logger.addLog(logTag, "Pasrse receive response keep alive UDP packet after broadcast : Over", Log.DEBUG);
                        break;

                    case UDP_PACKETTYPE_ERROR:
                    default: {
                        logger.addLog(logTag, "Pasrse receive response UDP packet type Error.", Log.DEBUG);
                        break;
                    }
                }
            } /* broadcast finding while loop */
        } catch (final SocketException e) {
            logger.printExceptionLog(e,Log.DEBUG);
            logger.addLog(logTag, "error occured while ReceiveDataUDP ", 2);
            e.printStackTrace();
        }
        finally {
            if (receiveSocket != null) {
                receiveSocket.close();
                // Clearing receiving when the socket closes lets startReceiving start a new thread
                // after a socket error, instead of treating the old one as still running.
                receiving = false;
            }
            logger.addLog(logTag, "Method : End", Log.DEBUG);
        }
    }/* Broadcast finding Loop */

    /**
     * This method is used to start a thread.
     * <p>In a thread, implement the UDP packet receiving
     * @return <code>true</code> : successful, <code>false</code> : unsuccessful
     */
    protected synchronized boolean startReceiving(final int receivePortArg) {

        logger.addLog(logTag, "Method : Begin", Log.DEBUG);
        boolean nReturn = true;

        if (receiving) {
            logger.addLog(logTag, "Method : End", Log.DEBUG);
            return true;
        }
        receiving = true;
        try {
            /*create and start a new thread */
            receiveThread = new Thread(null, new Runnable() {

                @Override
                public void run() {
                    try {

                        receiveLoop(receivePortArg);
                    } catch (final Throwable e) {
                        logger.addLog(logTag, "Unknown error in the server receiving UDP thread.", 2);
                        logger.printExceptionLog(e,Log.DEBUG);
                        e.printStackTrace();
                    }
                }
            }, "ReceiveDataUDP");
            receiveThread.start();
        } catch (final Throwable e) {
            logger.addLog(logTag, "Failed to start server receiving UDP thread.", 2);
            e.printStackTrace();
            logger.printExceptionLog(e,Log.DEBUG);
            logger.addLog(logTag, "Method : End", Log.DEBUG);
            nReturn = false;
            receiving = false;
            return nReturn;
        }

        logger.addLog(logTag, "Method : End", Log.DEBUG);
        return true;
    }

    /**
     * This method is used to end the receiving thread.
     * <p>The thread closes the socket when it ends
     * @return <code>true</code> : the thread was joined, <code>false</code> : no thread or join failed
     */
    protected boolean stopReceiving() {
        logger.addLog(logTag, "Method : Begin", Log.DEBUG);
        boolean nReturn = true;

        // The flag is cleared before the join. The receive loop notices it within one 500 ms
        // socket timeout, then closes the socket and ends.
        receiving = false;
        try {
            if (receiveThread == null) {
                logger.addLog(logTag, "Method : End", Log.DEBUG);
                nReturn = false;
                return nReturn;
            }
            receiveThread.join();
            receiveThread = null;

        } catch (InterruptedException e) {
            logger.addLog(logTag, " DeviceFinder (ReceivingUDP) Faile to join the thread!", 2);
            e.printStackTrace();
            receiveThread = null;
            logger.printExceptionLog(e,Log.DEBUG);
            logger.addLog(logTag, "Current Thread id :" + Thread.currentThread().getId() + ";Method over", Log.DEBUG);
            return false;
        }

        logger.addLog(logTag, "Method : End", Log.DEBUG);
        return nReturn;
    }

    /**
     * Binds an unbound socket to the first Wi-Fi network, calling the network methods by reflection.
     */
    protected synchronized void bindSocketToWifiNetwork(boolean isSearch) {

        if (isSearch) {
            return;
        }
        if (receiveSocket == null) {
            return;
        }
        if (receiveSocket.isBound()) {
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) m_appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                Class[] paramTypes = new Class[1];
                paramTypes[0] = Class.forName("android.net.Network");
                Method getAllNetworks = ConnectivityManager.class.getDeclaredMethod("getAllNetworks", null);
                Method getNetworkInfo = ConnectivityManager.class.getDeclaredMethod("getNetworkInfo", paramTypes);
                Method bindSocket = Class.forName("android.net.Network").getDeclaredMethod("bindSocket", DatagramSocket.class);
                Object[] networks = (Object[]) getAllNetworks.invoke(connectivityManager, null);
                logger.addLog(logTag, "AllNetworks count:" + networks.length, 2);
                for (int i = 0; i < networks.length; i++) {
                    logger.addLog(logTag, "Network toString:" + networks[i].toString(), 2);
                    NetworkInfo networkInfo = (NetworkInfo) getNetworkInfo.invoke(connectivityManager, networks[i]);
                    logger.addLog(logTag, "networkInfo info: getDetailedState():" + networkInfo.getDetailedState() + "|| getExtraInfo():" + networkInfo.getExtraInfo() + "|| getReason():" + networkInfo.getReason() + "|| getState():" + networkInfo.getState() + "|| getSubtype():" + networkInfo.getSubtype() + "|| getSubtypeName():" + networkInfo.getSubtypeName() + "|| getType():" + networkInfo.getType() + "|| getTypeName():" + networkInfo.getTypeName() + "|| isAvailable():" + networkInfo.isAvailable() + "|| isConnected(():" + networkInfo.isConnected() + "|| isConnectedOrConnecting():" + networkInfo.isConnectedOrConnecting() + "|| isFailover():" + networkInfo.isFailover() + "|| isRoaming():" + networkInfo.isRoaming() + "|| toString():" + networkInfo.toString(), 2);
                    // Type 1 is ConnectivityManager.TYPE_WIFI. Only the first Wi-Fi network found
                    // is used.
                    if (networkInfo.getType() == 1) {
                        bindSocket.invoke(networks[i], receiveSocket);
                        logger.addLog(logTag, "bindSocket:" + receiveSocket, 2);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.addLog(logTag, "Device SendData DatagramSocket is bind to network Failed!", 2);
                logger.printExceptionLog(e,Log.DEBUG);
            }
        }
    }

    protected synchronized void bindReceiveSocketToNetwork(){
        if(m_appContext == null){
            return;
        }

        if(receiveSocket == null){
            return;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) m_appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {

                Network[] allNetworks = connectivityManager.getAllNetworks();

                // First, try to find the target network by name
                for (int i = 0; i < allNetworks.length; i++) {
                    // A network whose toString equals this exact text is preferred. Once it is
                    // found the method returns, whether or not binding succeeded or the network is
                    // Wi-Fi. The fallback below is used only when no network matches.
                    if (allNetworks[i].toString().equals("iX1300#Setup!")) {
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(allNetworks[i]);
                        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            Class[] paramTypes = {DatagramSocket.class};
                            Method bindSocket = Network.class.getDeclaredMethod("bindSocket", paramTypes);
                            if (bindSocket != null) {
                                bindSocket.invoke(allNetworks[i], receiveSocket);
                                return; // Successfully bound, no need to search further
                            }
                        }
                        return; // Found the target network, return after processing
                    }
                }

                // If the target network wasn't found, fall back to finding the first WiFi network
                for (Network network : allNetworks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        Class[] paramTypes = {DatagramSocket.class};
                        Method bindSocket = Network.class.getDeclaredMethod("bindSocket", paramTypes);
                        if (bindSocket != null) {
                            bindSocket.invoke(network, receiveSocket);
                        }
                        return; // Only the first WiFi network is used
                    }
                }
            }
        }catch (final Exception e) {
            e.printStackTrace();
            logger.addLog(logTag, "bindSocket(DatagramSocket - receive) Exception!!"+e.getMessage(), Log.DEBUG);
        }
    }

    /**
     * This method is used to send the search UDP packets.
     * @return <code>true</code> : successful, <code>false</code> : unsuccessful
     */
    protected boolean sendSearchRequests(int hostPortArg, int receivePortArg, boolean isBroadcastSend, String targetAddr) {
        logger.addLog(logTag, "Method : Begin", Log.DEBUG);
        boolean nReturn = true;
        /* Send to the broadcast address of the local network and to 255.255.255.255 */
        if (isBroadcastSend) {
            int scanTypeBC = KEY_CODE;
            if (deviceType == 4150) {

                scanTypeBC = KEY_CODE_WIFI_SCANNER_IX1500_AND_IX1600; /*iX1500/iX1600 scan type*/

                if (!sendPacket(getBroadcastAddress(), hostPortArg, receivePortArg, scanTypeBC, false)) {
                    nReturn = false;
                }
                if (!sendPacket("255.255.255.255", hostPortArg, receivePortArg, scanTypeBC, false)) {
                    nReturn = false;
                }
                scanTypeBC = KEY_CODE_WIFI_SCANNER;

            } else if (deviceType == 4192) {
                scanTypeBC = KEY_CODE_WIFI_SCANNERSS;
            }

            if (!sendPacket(getBroadcastAddress(), hostPortArg, receivePortArg, scanTypeBC, false)) {
                nReturn = false;
            } else if (deviceType == 4150 && (searchForType == 512 || searchForType == 4096)) {
                if (!sendPacket(getBroadcastAddress(), hostPortArg, receivePortArg, KEY_CODE_WIFI_SCANNERSE, false)) {
                    nReturn = false;
                }
            }

            if (!sendPacket("255.255.255.255", hostPortArg, receivePortArg, scanTypeBC, false)) {
                nReturn = false;
            } else if (deviceType == 4150 && (searchForType == 512 || searchForType == 4096)) {
                scanTypeBC = KEY_CODE_WIFI_SCANNERSE;
                if (!sendPacket("255.255.255.255", hostPortArg, receivePortArg, scanTypeBC, false)) {
                    nReturn = false;
                }
            }
        }

        // A unicast target gets the same sequence of key codes as each broadcast address.
        if (targetAddr != null && targetAddr.compareTo("") != 0) { /* When a target address is given */
            int scanTypeBC = KEY_CODE;
            if (deviceType == 4150) {

                scanTypeBC = KEY_CODE_WIFI_SCANNER_IX1500_AND_IX1600; /*iX1500/iX1600 scan type*/

                if (!sendPacket(targetAddr, hostPortArg, receivePortArg, scanTypeBC, false)) {
                    nReturn = false;
                }
                scanTypeBC = KEY_CODE_WIFI_SCANNER;

            } else if (deviceType == 4192) {

                scanTypeBC = KEY_CODE_WIFI_SCANNERSS;
            }

            if (!sendPacket(targetAddr, hostPortArg, receivePortArg, scanTypeBC, false)) {
                nReturn = false;
            } else if (deviceType == 4150 && (searchForType == 512 || searchForType == 4096)) {
                scanTypeBC = KEY_CODE_WIFI_SCANNERSE;
                if (!sendPacket(targetAddr, hostPortArg, receivePortArg, scanTypeBC, false)) {
                    nReturn = false;
                }
            }
        }

        logger.addLog(logTag, "Method : End", Log.DEBUG);
        return nReturn;
    }

    /**
     * This method is used to send a UDP packet.
     * @param host Device's IP Address
     * @param hostPort Port for the devie to specify a destination
     * @return <code>true</code> : successful, <code>false</code> : unsuccessful
     */
    private boolean sendPacket(final String host, final int hostPort, final int localPort, final int iKeyCode, boolean isKeepAlive) {
        logger.addLog(logTag, "Method : Begin", Log.DEBUG);

        // IP Address and MAC Address of the local host
        LocalHostInfo lastDevice = LocalHostInfo.fromContext(m_appContext);
        if (null == lastDevice) {
            // There is no local host information.
            logger.addLog(logTag, "No Local Host Info to send!", 2);
            logger.addLog(logTag, "Method : End", Log.DEBUG);
            return false;
        }
        int hostIPaddress = lastDevice.getIpAddress();
        byte[] hostMacAddress = lastDevice.getMacAddress();

        try {
            // To send from the Network
            byte[] buf = buildPacket(iKeyCode, hostIPaddress, hostMacAddress, localPort, isKeepAlive);
            InetAddress addr = null;
            try {
                addr = InetAddress.getByName(host);
            } catch (final UnknownHostException e) {
                logger.addLog(logTag, " Device Finding Target Host Unknown!", 2);
                logger.printExceptionLog(e,Log.DEBUG);
                logger.addLog(logTag, "Method : End", Log.DEBUG);
                throw e;
            }
            DatagramPacket packet = new DatagramPacket(buf, buf.length, addr, hostPort);
            //call bindSocketToWifiNetwork() only for non-Xiaomi phones
            if(!Build.BRAND.equalsIgnoreCase("xiaomi")) {
                bindSocketToWifiNetwork(false);
            }
            try {
                receiveSocket.send(packet);
            } catch (final IOException e) {
                logger.addLog(logTag, " Device Finding Packet Sending Failed!", 2);
                logger.printExceptionLog(e,Log.DEBUG);
                logger.addLog(logTag, "Method : End", Log.DEBUG);
                throw e;
            }
        } catch(Throwable e) {
            e.printStackTrace();
            logger.addLog(logTag, "SocketException occured", 2);
            logger.printExceptionLog(e,Log.DEBUG);
            logger.addLog(logTag, "Method : End", Log.DEBUG);
            return false;
        }

        return true;
    }/* Broadcast Finding Send */


    /**
     * This method is used to build a UDP packet.
     * @param iIpAddress Device's IP Address
     * @param bMacAddresses MAC Address
     * @param iPort Port for the devie to specify a destinationParameters
     * @return The 32 byte packet
     */
    private byte[] buildPacket(final int iKey, final int iIpAddress, final byte[] bMacAddresses, final int iPort, boolean isKeepAlive) {
        logger.addLog(logTag, "Method : Begin", Log.DEBUG);

        byte[] buf = new byte[32];
        ByteBuffer bb = ByteBuffer.allocate(buf.length);

        bb.order(ByteOrder.BIG_ENDIAN);
        bb.putInt(iKey);
        if (isKeepAlive) {
            bb.putInt(1);
        } else {
            bb.putInt(0);
        }
        bb.putInt(iIpAddress);
        bb.put(bMacAddresses);
        bb.put((byte) 0x00);    //Reserved
        bb.put((byte) 0x00);    //Reserved

        bb.putInt(iPort);

        // Only KEY_CODE_WIFI_SCANNER packets carry 0x0010 in this field. All other key codes carry
        // 0x0100.
        if (iKey == KEY_CODE_WIFI_SCANNER) {
            bb.putShort((short) 0x0010);
        } else {
            bb.putShort((short) 0x0100);
        }
        // Packet Data Size 2byte reserve
        bb.putShort((short) 0x00);
        bb.putInt(0);

        logger.addLog(logTag, "Method : End", Log.DEBUG);
        return bb.array();
    }

    /**
     * This method is used to find the available port for broadcast response.
     * <p>If searching for the port has passed 65535, it continues from 49152.
     * <br>The port is not searched while the receiving thread is running.
     * @param UDPport Port number for UDP packet transfer
     * @param serverport Port number specifying the destination
     * @return <code>true</code> : successful, <code>false</code> : unsuccessful
     */
    private boolean findFreePort(int UDPport, int serverport) {
        logger.addLog(logTag, "Method : Begin", Log.DEBUG);
        // Returns false without probing when the start port equals the server port, or equals
        // 52217, the default serverPort.
        if ((UDPport == serverport) || (UDPport == 52217)) {
            logger.addLog(logTag, "Method End (m_nReceivePort == m_nServerPort) || (m_nServerPort == 52217)", Log.DEBUG);
            return false;
        }

        DatagramSocket updSocket = null;
        int counter = 0;
        // If another thread sets receiving while this runs, the loop stops, and receivePort takes
        // whatever port was last tried.
        while (!receiving) {
            try {
                updSocket = new DatagramSocket(UDPport);
                break;
            } catch (final SocketException e) {

                counter += 1;
                // After 65535 the search wraps to 49152, the start of the dynamic port range.
                // 16383 failures, one fewer than the 16384 ports from 49152 to 65535, end the
                // search.
                UDPport += 1;
                if (UDPport > 65535) {
                    UDPport = 49152;
                }

                // Exit the loop if all dynamic ports are being used.
                if (counter > 16383) {
                    e.printStackTrace();
                    logger.printExceptionLog(e,Log.DEBUG);
                    logger.addLog(logTag, "Method End (DatagramSocket SocketException)", Log.DEBUG);
                    return false;
                }
            } finally {
                // The probe socket is always closed, so the port is only known to be free at this
                // moment. receiveLoop opens it again later.
                if (updSocket != null) {
                    try {
                        updSocket.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    updSocket = null;
                }
            }
        }/*While*/
        receivePort = UDPport;

        logger.addLog(logTag, "Method : End", Log.DEBUG);
        return true;
    }/*FreePort*/

    public synchronized void clearHostList() {
        hostStore.clearHosts();
    }

    protected void stopKeepAlive() {
        logger.addLog(logTag, "Method : Begin", Log.DEBUG);
        keepAliveRunning = false;
        try {
            if (keepAliveThread == null) {
                logger.addLog(logTag, "Method : End", Log.DEBUG);
                return;
            }
            // The join returns within about 100 ms once keepAliveRunning is false, because the
            // sleeps check the flag every step.
            keepAliveThread.join();
            keepAliveThread = null;
        } catch (InterruptedException e) {
            Log.e(logTag, " Device Finder (ReceivingUDP) Faile to join the thread!", e);
            e.printStackTrace();
            logger.addLog(logTag, "Stop Server Receiving UDP Throwable.e", 2);
            keepAliveThread = null;
            logger.printExceptionLog(e,Log.DEBUG);
            logger.addLog(logTag, "Method : End", Log.DEBUG);
            return;
        }

        logger.addLog(logTag, "Method : End", Log.DEBUG);
    }

    /**
     * This method is used to get the broadcast address from the local IP address,
     * with the last octet set to 255.
     * @return Broadcast address, or an empty string when there is no local host information
     */
    public String getBroadcastAddress() {
        LocalHostInfo lastDevice = LocalHostInfo.fromContext(m_appContext);

        if (lastDevice == null) {
            return "";
        }

        //keeps the first three octets of the ip address and sets the last one to 255
        int ipAddress = lastDevice.getIpAddress();
        String broadcastIp = String.format("%d.%d.%d.%d",
                ipAddress >> 24 & 0xff,
                ipAddress >> 16 & 0xff,
                ipAddress >> 8 & 0xff,
                255 & 0xFF);
        logger.addLog(logTag, "Broad cast address IP ： " + broadcastIp, Log.DEBUG);

        return broadcastIp;
    }

    public int getReceivePort(){
        if(!receiving){
            // Port probing happens only while no receive thread owns the socket. While one runs,
            // the current port is returned unchanged.
            findFreePort(receivePort,serverPort);
        }
        return receivePort;
    }

    /**
     * Host information storage class.
     */
    private class HostInfoStore {
        /**
         * Keys are the MAC strings built in parseHostInfo, so a second reply from the same MAC
         * replaces the earlier entry.
         */
        private ConcurrentHashMap hostMap = new ConcurrentHashMap();

        /**
         * This method is used to store host information on the map.
         * @param hostInfo Host information to save
         */
        protected synchronized void addHost(final HostInfo hostInfo) {
            hostMap.put(hostInfo.getMacAddress(), hostInfo);
        }

        /**
         * This method is used to clear stored host information from the map.
         */
        protected synchronized void clearHosts() {
            hostMap.clear();
        }

        /**
         * This method is used to create a list of host information.
         * @return List of host information
         */
        protected synchronized List getDeviceList() {
            // Returns null, not an empty list, when nothing has been found. The list can still
            // come back empty if no stored host matches.
            if (hostMap.isEmpty()) {
                return null;
            }

            List list = new ArrayList();
            HostInfo scanPfuHostInfo = null;
            PFUDevice tmp = null;
            /*if there is a connected scansnap device, show it*/
            PFUDevice dev = PFUSSDeviceManager.getInstance().getConnectedDevice();

            if (null != dev) {
                scanPfuHostInfo = ((PFUSSDevice) dev).getHostInfo();
            }

            Iterator<Map.Entry<String, HostInfo>> hm1 = hostMap.entrySet().iterator();
            while (hm1.hasNext()) {

                Map.Entry<String, HostInfo> mEntry = hm1.next();
                HostInfo hostInfo = mEntry.getValue();
                if (hostInfo != null) {
                    // The connected device object is returned as it is, instead of a new wrapper,
                    // so callers see the same instance that holds the live connection. Other hosts
                    // are wrapped around a copy of their HostInfo, and only for host types 48 and
                    // 0.
                    if(hostInfo.isScanSnapSame(scanPfuHostInfo)){
                        list.add(dev);
                    }else if (hostInfo.getHostType() == 48 || hostInfo.getHostType() == 0) {// ss
                        tmp = new PFUSSDevice(hostInfo.getCopy());
                        list.add(tmp);
                    }
                }
            }
            return list;

        }/* end of getDeviceList */

    } /* end of HostInfoStore */

    /**
     * This method is used to get the server information held in variables.
     * @return List of server information
     */
    public List<PFUDevice>
    getSSDeviceList() {
        return hostStore.getDeviceList();
    }

    public synchronized void setDeviceType(final int type) {
        deviceType = type;
    }

    public synchronized void setSearchForType(final int type) {
        searchForType = type;
    }

    /**
     * This method is used to start a thread.
     * <p>In a thread, implement the Device Finding UDP packet sending
     * @return <code>true</code> : successful, <code>false</code> : unsuccessful
     */
    public boolean startDeviceFinding(final boolean is_bcsend, final String target) {

        logger.addLog(logTag, "Method : Begin", Log.DEBUG);

        /* true while the device finding thread is running */
        finding = true;

        try {

            /* create and start a new thread */
            findingThread = new Thread(null, new Runnable() {

                @Override
                public void run() {
                    logger.addLog(logTag, "Thread Start", Log.DEBUG);
                    // Every search starts from an empty host list. Devices found earlier appear
                    // again only if they reply to this search.
                    clearHostList();

                    // No local host information means Wi-Fi is down. In that case the thread exits
                    // before opening any socket.
                    if (null == LocalHostInfo.fromContext(m_appContext)) {
                        finding = false;
                        logger.addLog(logTag, "Thread End (WIFI shutdown during startDeviceFinding call.)", Log.DEBUG);
                        return;
                    }
                    // find a free port and start UDP receiving on it
                    boolean result = findFreePort(receivePort, serverPort);
                    // If startReceiving fails, the loop below still runs, but every send returns
                    // false because receiveSocket is not open, so it stops after the first round.
                    if (result) {
                        result = startReceiving(receivePort);
                        if (!result) {
                            logger.addLog(logTag, "Thread End (Start Server Receiving UDP Fail)", Log.DEBUG);
                        }
                        // Wait until the receive thread has opened its socket, or has ended.
                        Thread rt = receiveThread;
                        while (result && receiving && rt != null && rt.isAlive()
                                && (receiveSocket == null || receiveSocket.isClosed())) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                    }

                    // Three search rounds, 500 ms apart, lower the chance of missing a device
                    // because of a lost UDP packet. The first failed round stops the loop.
                    for (int i = 0; i < 3; i++) {

                        result = sendSearchRequests(serverPort, receivePort, is_bcsend, target);
                        if (!result) {
                            logger.addLog(logTag, "Thread End (find device fail)", Log.DEBUG);
                            break;
                        }
                        try {
                            Thread.sleep(500L);
                        } catch (Exception e) {
                            // ignored
                        }

                    }/* for loop for Resend Broadcast*/
                    // finding turns false when sending ends. The receive thread keeps running and
                    // can still add hosts until stopReceiving is called.
                    finding = false;
                }
            }, "DeviceFinding");
            findingThread.start();
        } catch (final Throwable e) {
            logger.addLog(logTag, "Failed to start server receiving UDP thread.", 2);
            e.printStackTrace();
            logger.printExceptionLog(e,Log.DEBUG);
            logger.addLog(logTag, "Method : End", Log.DEBUG);
            finding = false;
            return false;
        }

        logger.addLog(logTag, "Method : End", Log.DEBUG);
        return true;
    }


    /** UDP packet type:Error */
    private static final int UDP_PACKETTYPE_ERROR = 0x0000;

    /** UDP packet type:Broadcast */
    private static final int UDP_PACKETTYPE_BROADCAST = 0x0001;

    /** UDP packet type:Broadcast after keep alive */
    private static final int UDP_PACKETTYPE_BROADCAST_AFTER = 0x0002;

    /** Size of UDP packet header */
    private static final int UDP_PACKETHEADER_SIZE = 0x08;

}
