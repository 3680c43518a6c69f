/*
 * Finds scanners on the local Wi‑Fi network over UDP and watches a connected one with keep-alive
 * traffic. startDeviceFinding starts a worker thread. That thread probes for a free receive port
 * and starts the receive thread, which opens the single shared DatagramSocket used for both
 * sending and receiving. The worker waits for that socket, then sends search requests three times.
 * The receive thread sorts each datagram by key code and packet type: search responses are parsed,
 * filtered by searchForType, de-duplicated, cached by MAC and announced with a broadcast Intent,
 * while keep-alive packets set searchPending. startKeepAlive runs a thread that keeps sending
 * search packets to one host and reports it dead when a send window passes with no keep-alive
 * reply, and m_appContext must be set before any of this runs.
 */
package com.belnonex.pfu.mobile.device;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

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
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import broadcast.BroadcastHelper;

/**
 * ScanSnapの検索クラス
 */
class DeviceFinder {

    /*****************************************************************************************/
    /*** UDP送受信パケット Key Code ***/
    public static final int KEY_CODE = 1397966158;
    /**
     * Every incoming packet must start with one of these five key codes as a big-endian int, or
     * parseSearchResponse, isKeepAlivePacket and getPacketType reject it; outgoing requests pick
     * one of them by deviceType.
     */
    public static final int KEY_CODE_WIFI_SCANNER = 1447382611;

    private static PFULog log = PFULog.getInstance();
    private static String TAG = "";
    // 【検索】の要求を行うスレッドの停止要求
    private volatile boolean keepAliveRunning;
    // Keep Alive Packets 待ち中の場合は、trueにして【検索】の要求をさせる
    private static boolean searchPending = true;
    // 内部パラメータ
    private int deviceType = 0;
    /**
     * Filter for search responses. 0 and 4096 accept any name from the same fixed list, and 512
     * accepts one name. Any other value is read as a bitmask where each bit enables one product
     * name. Together with deviceType 4150, the values 512 and 4096 also make sendSearchRequests
     * add SE-key packets.
     */
    private int searchForType = 0;
    public static final int KEY_CODE_WIFI_SCANNER_IX1500_AND_IX1600 = 1936936530;
    public static final int KEY_CODE_WIFI_SCANNERSS = 1397642062;
    public static final int KEY_CODE_WIFI_SCANNERSE = 1396790834;

    // 検索されたホストのリスト
    private HostInfoCache hostList = new HostInfoCache();
    // レスポンスを取得するPORT
    private int receivePort = 55274;
    // 【検索依頼】を送信するPORT
    private int serverPort = 52217;
    // ソケット
    private volatile DatagramSocket socket = null;
    // 【検索結果の受信】を行うスレッド
    private volatile boolean receiving;
    /**
     * Runs receiveSearchResponses, which creates the shared socket field; startDeviceFinding polls
     * this thread and that socket to know when sending may begin.
     */
    private Thread receiveThread = null;
    // 【検索】の要求を行うスレッド
    private Thread findingThread = null;
    // 【Keep Alive】処理を行うスレッド
    private Thread keepAliveThread = null;
    // コンテキスト
    public Context m_appContext = null;
    /**
     * Set true by startDeviceFinding, and back to false when its worker thread ends or the thread
     * fails to start.
     */
    boolean finding = false;

    // 【検索結果】のパケットを解析する
    private static synchronized HostInfo parseSearchResponse(byte[] searchRes) {
        log.addLog(TAG, "Method : Begin", 3);
        // Fields are read in order from a big-endian buffer, and the layout sums to 124 bytes: key
        // 4, notify 2, zero 2, IF version 2, host type 2, password flag 4, IPv4 4, two ports 4+4,
        // MAC block 8, status 4, host name 64, product name 16. The caller passes only exactly
        // 124-byte packets, so every read stays in bounds.
        final HostInfo host = new HostInfo();

        ByteBuffer byteBuffer = ByteBuffer.wrap(searchRes);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        final int keyCode = byteBuffer.getInt();
        host.setKeyCode(keyCode);
        // An unknown key code marks a foreign packet, and the null return tells the caller to drop
        // it.
        if (KEY_CODE != keyCode
                && KEY_CODE_WIFI_SCANNER != keyCode
                && KEY_CODE_WIFI_SCANNER_IX1500_AND_IX1600 != keyCode
                && KEY_CODE_WIFI_SCANNERSS != keyCode
                && KEY_CODE_WIFI_SCANNERSE != keyCode) {
            log.addLog(TAG, "Method : End", 3);
            return null;
        }

        host.setNotifyCode(byteBuffer.getShort());
        // The short after the notify code must be zero; any other value rejects the whole packet.
        if ((byteBuffer.getShort() != 0x0)) {
            log.addLog(TAG, "Method : End", 3);
            return null;
        }

        host.setIFVersion(byteBuffer.getShort());
        host.setHostType(byteBuffer.getShort());
        // A non-zero 4-byte flag marks the host as needing a password.
        if (0 == byteBuffer.getInt()) {
            host.setNeedPassword(false);
        } else {
            host.setNeedPassword(true);
        }
        byte[] ipAddr = new byte[4];
        byteBuffer.get(ipAddr);
        InetAddress addr;
        try {
            addr = InetAddress.getByAddress(ipAddr);
        } catch (UnknownHostException e) {
            log.addLog(TAG, "Parse RecvSearch Data : UnknownHostException", 2);
            log.printExceptionLog(e, 3);
            log.addLog(TAG, "Method : End", 3);
            return null;
        }
        // The four raw bytes are stored as dotted decimal text, one number per byte in packet
        // order.
        host.setIPAddress(addr.getHostAddress());
        host.setPort1(byteBuffer.getInt());
        host.setPort2(byteBuffer.getInt());

        // Eight bytes are consumed so later offsets stay aligned, but only the first six are
        // formatted, as upper-case hex pairs joined by colons; e.g. 00 1A 2B 3C 4D 5E gives
        // "00:1A:2B:3C:4D:5E". This string is the key in HostInfoCache.
        byte[] mac = new byte[8];
        byteBuffer.get(mac);
        String macstring = new String();
        for (int i = 0; i < 5; i++) {
            macstring += String.format("%02X", mac[i]);
            macstring += ":";
        }
        macstring += String.format("%02X", mac[5]);
        host.setMacAddress(macstring);
        // Both branches consume four bytes, so the host-name offset is the same for every IF
        // version. From version 6 on, those bytes split into action mode, scanner status and a
        // 2-byte occupied status.
        if (host.getIFVersion() < 6) {
            host.setStatus(byteBuffer.getInt());
        } else {
            byte[] abyStatus = new byte[2];
            byteBuffer.get(abyStatus);
            host.setActionMode(abyStatus[0]);
            host.setScannerStatus(abyStatus[1]);
            host.setOccupiedStatus(byteBuffer.getShort());
        }

        byte[] name = new byte[64];
        byteBuffer.get(name);

        // The 64-byte name is decoded with the platform default charset; trim removes the zero
        // padding because it strips every leading and trailing char at or below a space.
        String strHostName = new String(name).trim();
        if (strHostName != null && !strHostName.equals("")) {
            log.addLog(TAG, "ParseRecvData-> setHostName:" + strHostName, 3);
            host.setHostName(strHostName);
        } else {
            log.addLog(TAG, "ParseRecvData--> setHostName: empty!" + strHostName, 3);
            host.setHostName("");
        }

        // Only host type 48 carries the 16-byte product name. It is lower-cased, which is why the
        // receive filter compares names case-insensitively against 16-character padded strings.
        // Other host types get the fixed name "PC", and their last 16 bytes are not read.
        if (host.getHostType() == 48) {
            byte[] aydeviceName = new byte[16];
            byteBuffer.get(aydeviceName);
            host.setProductName(new String(aydeviceName).toLowerCase());
        } else {
            host.setProductName("PC");
        }
        log.addLog(TAG, "Method : End", 3);
        return host;
    }

    // 接信されたパケットがKeep Alive パケットかどうかのチェック
    private static synchronized boolean isKeepAlivePacket(byte[] searchRes) {
        log.addLog(TAG, "Method : Begin", 3);

        // Walks the keep-alive layout: key code, a packet type that must be -32767, a zero short,
        // then the IF version. Only IF versions 0x100–0x1FF carry the extended block; its 18 bytes
        // of fields and 8-byte ID are skipped to reach one flag byte.
        final ByteBuffer byteBuffer = ByteBuffer.wrap(searchRes);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        // Key Code
        int nKeyCode = byteBuffer.getInt();
        if (KEY_CODE != nKeyCode
                && KEY_CODE_WIFI_SCANNER != nKeyCode
                && KEY_CODE_WIFI_SCANNER_IX1500_AND_IX1600 != nKeyCode
                && KEY_CODE_WIFI_SCANNERSS != nKeyCode
                && KEY_CODE_WIFI_SCANNERSE != nKeyCode) {
            log.addLog(TAG, "Method : End", 3);
            return false;
        }

        // パケット種別
        short shPacketSize = byteBuffer.getShort();
        if (shPacketSize != -32767) {
            log.addLog(TAG, "Method : End", 3);
            return false;
        }

        short shRequest = byteBuffer.getShort();
        if (shRequest != 0x00) {
            log.addLog(TAG, "Method : End", 3);
            return false;
        }

        boolean IsIfRel3 = false;
        // IF Version
        shRequest = byteBuffer.getShort();
        // A packet whose IF version is outside this range counts as keep-alive as soon as the
        // first three fields match, with no flag check.
        if (shRequest >= 0x100 && shRequest <= 0x1FF) {
            IsIfRel3 = true;
        }

        if (IsIfRel3) {

            byteBuffer.getShort();
            byteBuffer.getInt();
            byteBuffer.getInt();
            byteBuffer.getInt();
            byteBuffer.getInt();
            byte[] contactorID = new byte[8];
            byteBuffer.get(contactorID);

            byte[] aywPCReserve3 = new byte[1];
            byteBuffer.get(aywPCReserve3);
            byte byPCFlag = aywPCReserve3[0];
            // モバイル装置のみフラッグチェック
            if ((0x40 & byPCFlag) > 0) {
                return false;
            }
            if ((0x20 & byPCFlag) > 0) {
                return false;
            }
        }
        log.addLog(TAG, "Method : End", 3);
        return true;
    }

    // Keep Alive機能を停止する
    protected void stopKeepAlive() {
        log.addLog(TAG, "Method : Begin", 3);
        // Clearing the flag first makes the keep-alive thread skip its waits and leave its loop,
        // so the join below returns once runKeepAlive finishes its current send cycle.
        keepAliveRunning = false;
        if (keepAliveThread == null) {
            log.addLog(TAG, "Method : End", 3);
            return;
        }
        try {
            // join blocks the caller. If it is interrupted, the reference is dropped anyway, so a
            // later startKeepAlive always creates a new thread.
            keepAliveThread.join();
            keepAliveThread = null;
            log.addLog(TAG, "Method : End", 3);
        } catch (InterruptedException e) {
            Log.e(TAG, " Device Finder (ReceivingUDP) Faile to join the thread!", e);
            e.printStackTrace();
            log.addLog(TAG, "Stop Server Receiving UDP Throwable.e", 2);
            keepAliveThread = null;
            log.printExceptionLog(e, 3);
            log.addLog(TAG, "Method : End", 3);
        }
    }

    // 受信パケットの種別を判定する（1：検索応答、2：Keep Alive、0：不明）
    private static synchronized int getPacketType(byte[] packet) {
        log.addLog(TAG, "Method : Begin", 3);
        // Returns 1 for packet types 0 and 1 (search responses), 2 for -32767 (keep-alive), and 0
        // for an unknown key code or any other type. Only the first six bytes are read; the
        // receiver drops anything under 8 bytes before calling this.
        int nResult = 0;
        ByteBuffer byteBuffer = ByteBuffer.wrap(packet);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        final int keyCode = byteBuffer.getInt();
        if (KEY_CODE != keyCode
                && KEY_CODE_WIFI_SCANNER != keyCode
                && KEY_CODE_WIFI_SCANNER_IX1500_AND_IX1600 != keyCode
                && KEY_CODE_WIFI_SCANNERSS != keyCode
                && KEY_CODE_WIFI_SCANNERSE != keyCode) {
            log.addLog(TAG, "Method : End", 3);
            return nResult;
        }
        final short packetType = byteBuffer.getShort();
        switch (packetType) {
            case 0:
            case 1:
                nResult = 1;
                break;
            case -32767:
                nResult = 2;
                break;
            default:
                break;
        }
        log.addLog(TAG, "Method : End", 3);
        return nResult;
    }

    /**
     * 送受信ソケットをWiFi接続しているNetworkにバインドする
     */
    protected synchronized void bindSocketToWifiNetwork(boolean unBind) {
        // A true argument returns at once without touching the socket.
        if (unBind) {
            return;
        }
        // Only the shared socket opened by the receive thread is bound, so nothing happens before
        // that socket exists.
        if (socket == null) {
            return;
        }
        ConnectivityManager connectivity = (ConnectivityManager)
                m_appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return;
        }
        try {
            // The Network API is reached by reflection: getAllNetworks, getNetworkInfo(Network)
            // and Network.bindSocket(DatagramSocket) are looked up by name. The socket is bound to
            // the first network whose type is TYPE_WIFI, so its datagrams leave through Wi‑Fi even
            // when another network is the default.
            Class Network_class = Class.forName("android.net.Network");
            Method getAllNetworks = ConnectivityManager.class.getDeclaredMethod("getAllNetworks");
            Method getNetworkInfo = ConnectivityManager.class.getDeclaredMethod("getNetworkInfo", Network_class);
            Method bindSocket = Network_class.getDeclaredMethod("bindSocket", DatagramSocket.class);

            Object[] objallNetworks = (Object[]) getAllNetworks.invoke(connectivity);
            String str = "AllNetworks count:" + objallNetworks.length;
            log.addLog(TAG, str, 2);
            for (int i = 0; i < objallNetworks.length; i++) {
                str = "Network toString:" + objallNetworks[i].toString();
                log.addLog(TAG, str, 2);
                NetworkInfo networkInfo = (NetworkInfo) getNetworkInfo.invoke(connectivity, objallNetworks[i]);
                str = "networkInfo info: getDetailedState():" + networkInfo.getDetailedState() +
                        "|| getExtraInfo():" + networkInfo.getExtraInfo() +
                        "|| getReason():" + networkInfo.getReason() +
                        "|| getState():" + networkInfo.getState() +
                        "|| getSubtype():" + networkInfo.getSubtype() +
                        "|| getSubtypeName():" + networkInfo.getSubtypeName() +
                        "|| getType():" + networkInfo.getType() +
                        "|| getTypeName():" + networkInfo.getTypeName() +
                        "|| isAvailable():" + networkInfo.isAvailable() +
                        "|| isConnected(():" + networkInfo.isConnected() +
                        "|| isConnectedOrConnecting():" + networkInfo.isConnectedOrConnecting() +
                        "|| isFailover():" + networkInfo.isFailover() +
                        "|| isRoaming():" + networkInfo.isRoaming() +
                        "|| toString():" + networkInfo.toString();
                log.addLog(TAG, str, 2);
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    bindSocket.invoke(objallNetworks[i], socket);
                    str = "bindSocket:" + socket;
                    log.addLog(TAG, str, 2);
                    break;
                }
            }
        } catch (Exception e) {
            // Any reflection or binding failure is only logged; the socket keeps its previous
            // binding and the send goes ahead.
            e.printStackTrace();
            log.addLog(TAG, "Device SendData DatagramSocket is bind to network Failed!", 2);
            log.printExceptionLog(e, 3);
        }
    }

    // 【検索結果受信】の処理
    private void receiveSearchResponses(int receiverPort) {
        log.addLog(TAG, "Method : Begin", 3);

        // 124 is the exact size of a search response as laid out in parseSearchResponse. The same
        // buffer is reused for every datagram.
        final int nReceiveUDPSize = 124;
        byte[] ayBuffSize = new byte[nReceiveUDPSize];
        try {
            try {
                // This socket is stored in the shared field and also used by sendPacket for every
                // outgoing request, so replies arrive on the port that the requests advertise.
                socket = new DatagramSocket(receiverPort);
            } catch (SocketException e) {
                log.addLog(TAG, "Device Finding(Receiving) Socket Creation Failed!", 2);
                log.printExceptionLog(e, 3);
                log.addLog(TAG, "Method : End", 3);
                throw e;
            }
            try {
                socket.setReuseAddress(true);
                // The 500 ms timeout makes receive return regularly, so the loop notices when
                // receiving is cleared; a timeout simply starts the next pass.
                socket.setSoTimeout(500);
            } catch (SocketException e) {
                log.addLog(TAG, "Device Finding(Receiving) DatagramSocket Option Setting Failed!", 2);
                log.printExceptionLog(e, 3);
                log.addLog(TAG, "Method : End", 3);
                throw e;
            }
            String receiveData = "";
            while (receiving) {
                receiveData = "";
                // The buffer is zeroed before each receive so that a short datagram cannot leave
                // bytes from an earlier one in the tail.
                for (int i = 0; i < nReceiveUDPSize; i++) {
                    ayBuffSize[i] = (byte) 0x00;
                }
                final DatagramPacket receivePacket = new DatagramPacket(ayBuffSize, ayBuffSize.length);
                try {
                    socket.receive(receivePacket);
                } catch (SocketTimeoutException e) {
                    continue;
                } catch (IOException e) {
                    log.addLog(TAG, "Device Finder Socket receive data fail", 2);
                    log.printExceptionLog(e, 3);
                    e.printStackTrace();
                    continue;
                }

                final int packet_size = receivePacket.getLength();
                //size less than 8 ...
                if (packet_size < 8) {
                    log.addLog(TAG, "Pasrse receive response UDP packet Length Error.", 3);
                    continue;
                }

                switch (getPacketType(ayBuffSize)) {
                    // 検索応答
                    case 1: {
                        // A search response must be exactly 124 bytes. Any other length is logged
                        // as hex and dropped, which keeps the fixed reads in parseSearchResponse
                        // in bounds.
                        if (packet_size != nReceiveUDPSize) {
                            log.addLog(TAG, "Lost Datagrams which size is not correct,error packet size=" + packet_size, 3);
                            for (int i = 0; i < nReceiveUDPSize; i++) {
                                receiveData += String.format("0x%02X ", ayBuffSize[i]);
                            }

                            log.addLog(TAG, "error UDP packet:" + receiveData, 3);
                            break;
                        }

                        log.addLog(TAG, "Pasrse receive response search UDP packet after broadcast : Begin", 3);

                        HostInfo receivedhost = parseSearchResponse(ayBuffSize);
                        if (receivedhost == null) {
                            log.addLog(TAG, " Incrrect device finding UDP packet received!", 3);
                            log.addLog(TAG, "Pasrse receive response search UDP packet after broadcast : Over", 3);
                            break;
                        }

                        if (receivedhost.getProductName() == null) {
                            break;
                        }

                        // The filter depends on searchForType: 4096 accepts the six listed names
                        // and 512 only one. 0 accepts the six names, plus any host that answers
                        // with the SE key code. Any other value is a bitmask. Names are compared
                        // case-insensitively with their trailing spaces, matching the raw 16-byte
                        // product field.
                        if (searchForType == 4096) {
                            if (receivedhost.getProductName().compareToIgnoreCase("ScanSnap iX500  ") != 0
                                    && receivedhost.getProductName().compareToIgnoreCase("ScanSnap iX100  ") != 0
                                    && receivedhost.getProductName().compareToIgnoreCase("ScanSnapiX500EE ") != 0
                                    && receivedhost.getProductName().compareToIgnoreCase("scansnap ix1300 ") != 0
                                    && receivedhost.getProductName().compareToIgnoreCase("scansnap ix1500 ") != 0
                                    && receivedhost.getProductName().compareToIgnoreCase("scansnap ix1600 ") != 0) {
                                break;
                            }
                        } else if (searchForType == 512) {
                            if (receivedhost.getProductName().compareToIgnoreCase("ScanSnap iX500  ") != 0) {
                                break;
                            }

                        } else if (searchForType == 0) {
                            if (receivedhost.getKeyCode() != KEY_CODE_WIFI_SCANNERSE) {
                                if (receivedhost.getProductName().compareToIgnoreCase("ScanSnap iX500  ") != 0
                                        && receivedhost.getProductName().compareToIgnoreCase("ScanSnap iX100  ") != 0
                                        && receivedhost.getProductName().compareToIgnoreCase("ScanSnapiX500EE ") != 0
                                        && receivedhost.getProductName().compareToIgnoreCase("scansnap ix1300 ") != 0
                                        && receivedhost.getProductName().compareToIgnoreCase("scansnap ix1500 ") != 0
                                        && receivedhost.getProductName().compareToIgnoreCase("scansnap ix1600 ") != 0) {
                                    break;
                                }
                            }
                        } else {
                            // In bitmask mode a host passes only if its name matches an entry
                            // whose bit is set; e.g. searchForType 0x48 admits the names tied to
                            // 0x40 and 0x8. One name is listed under both 0x40 and 0x100000, so
                            // either bit admits it. Responses with the SE key code skip the name
                            // test.
                            if (receivedhost.getKeyCode() != KEY_CODE_WIFI_SCANNERSE) {
                                if ((receivedhost.getProductName().compareToIgnoreCase("ScanSnap iX500  ") != 0
                                        || (searchForType & 0x40) == 0)
                                        && (receivedhost.getProductName().compareToIgnoreCase("ScanSnap iX100  ") != 0
                                        || (searchForType & 0x8) == 0)
                                        && (receivedhost.getProductName().compareToIgnoreCase("ScanSnapiX500EE ") != 0
                                        || (searchForType & 0x10000) == 0)
                                        && (receivedhost.getProductName().compareToIgnoreCase("ScanSnap iX500  ") != 0
                                        || (searchForType & 0x100000) == 0)
                                        && (receivedhost.getProductName().compareToIgnoreCase("scansnap ix1500 ") != 0
                                        || (searchForType & 0x100) == 0)
                                        && (receivedhost.getProductName().compareToIgnoreCase("scansnap ix1600 ") != 0
                                        || (searchForType & 0x400) == 0)
                                        && (receivedhost.getProductName().compareToIgnoreCase("scansnap ix1300 ") != 0
                                        || (searchForType & 0x400000) == 0)
                                ) {
                                    break;
                                }
                            }
                        }

                        // A host that isScanSnapSame finds already cached is skipped entirely, so
                        // repeated replies to the three search rounds neither re-add it nor send
                        // the notification again.
                        boolean bSSAlreadyExist = false;
                        // 既に登録済みかチェック
                        for (ConcurrentHashMap.Entry<String, HostInfo> entry : hostList.hosts.entrySet()) {
                            HostInfo host = entry.getValue();
                            if (receivedhost.isScanSnapSame(host)) {
                                bSSAlreadyExist = true;
                                break;
                            }
                        }

                        if (bSSAlreadyExist) {
                            break;
                        }

                        for (int i = 0; i < nReceiveUDPSize; i++) {
                            receiveData += String.format("0x%02X ", ayBuffSize[i]);
                        }

                        log.addLog(TAG, "Broadcast-Response UDP search packet:" + receiveData, 3);
                        // IF Version 0x100～0x1FF でフラグ 0x20 が立っている装置はリストに登録しない
                        if (receivedhost.getIFVersion() < 0x100
                                || receivedhost.getIFVersion() > 0x1FF
                                || (receivedhost.getActionMode() & 0x20) <= 0) {
                            hostList.add(receivedhost);
                        }

                        // Each new host that passes the filter triggers one notification through
                        // BroadcastHelper, which is obtained from m_appContext.
                        Intent intent = new Intent("com.belnonex.pfu.mobile.device.notify.PfuListOfDeviceDidChange.msg");
                        final BroadcastHelper handler = BroadcastHelper.getInstance(m_appContext);
                        handler.sendBroadcast(intent);

                        log.addLog(TAG, "Pasrse receive response search UDP packet after broadcast : Over", 3);
                        break;
                    }
                    // Keep Alive
                    case 2: {
                        log.addLog(TAG, "Pasrse receive response keep alive UDP packet after broadcast : Begin", 3);
                        // Only a packet that passes isKeepAlivePacket sets searchPending.
                        // runKeepAlive reads that flag after its send window to decide whether the
                        // device is still alive.
                        boolean bKeepAlivePacket = isKeepAlivePacket(ayBuffSize);
                        if (bKeepAlivePacket) {
                            searchPending = true;
                        }
                        for (int i = 0; i < nReceiveUDPSize; i++) {
                            receiveData += String.format("0x%02X ", ayBuffSize[i]);
                        }

                        log.addLog(TAG, "Broadcast-Response keep alive UDP packet:" + receiveData, 3);
                        log.addLog(TAG, "Pasrse receive response keep alive UDP packet after broadcast : Over", 3);
                        break;
                    }
                    case 0:
                    default:
                        log.addLog(TAG, "Pasrse receive response UDP packet type Error.", 3);
                }

            }

        } catch (SocketException e) {
            // Socket creation and option failures are rethrown from the inner blocks, land here
            // and end the receive thread.
            log.printExceptionLog(e, 3);
            log.addLog(TAG, "error occured while ReceiveDataUDP ", 2);
            e.printStackTrace();
        } finally {
            // Closing the socket and clearing receiving lets a later startReceiving start a fresh
            // thread with a new socket.
            if (socket != null) {
                socket.close();
                receiving = false;
            }
            log.addLog(TAG, "Method : End", 3);
        }
    }

    // START 【検索結果受信】のタスク
    protected synchronized boolean startReceiving(final int port) {
        log.addLog(TAG, "Method : Begin", 3);
        // receiving doubles as the running flag, so a second call while a receive thread is active
        // returns true without starting another.
        if (receiving) {
            log.addLog(TAG, "Method : End", 3);
            return true;
        }
        // The flag is set before the thread starts, so the loop condition is already true when the
        // thread begins; it is reset if starting fails.
        receiving = true;
        try {
            receiveThread = new Thread(null, new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any throwable from the receive loop is caught and logged here, so it
                        // does not escape the thread.
                        receiveSearchResponses(port);
                    } catch (Throwable e) {
                        log.addLog(TAG, "Unknown error in the server receiving UDP thread.", 2);
                        log.printExceptionLog(e, 3);
                        e.printStackTrace();
                    }
                }

            }, "ReceiveDataUDP");
            receiveThread.start();
            log.addLog(TAG, "Method : End", 3);
            return true;
        } catch (Throwable e) {
            log.addLog(TAG, "Failed to start server receiving UDP thread.", 2);
            e.printStackTrace();
            log.printExceptionLog(e, 3);
            log.addLog(TAG, "Method : End", 3);
            receiving = false;
            return false;
        }
    }

    // 【検索依頼】を送信する
    protected boolean sendSearchRequests(int serverPort, int receivePort, boolean isBroadcastSearch, String ipAddress) {
        log.addLog(TAG, "Method : Begin", 3);
        // Every send is attempted even after an earlier one fails, and the result is false if any
        // of them failed.
        boolean result = true;
        if (isBroadcastSearch) {
            int keyCode = KEY_CODE;
            if (deviceType == 4192) {
                keyCode = KEY_CODE_WIFI_SCANNERSS;
            } else if (deviceType == 4150) {
                keyCode = KEY_CODE_WIFI_SCANNER_IX1500_AND_IX1600;
                // 新しいKey Codeでも送信する
                String bcastIP = getBroadcastAddress();
                if (!sendPacket(bcastIP, serverPort, receivePort, keyCode, false)) {
                    result = false;
                }

                bcastIP = "255.255.255.255";
                if (!sendPacket(bcastIP, serverPort, receivePort, keyCode, false)) {
                    result = false;
                }

                keyCode = KEY_CODE_WIFI_SCANNER;
            }

            // The chosen key goes to the subnet broadcast and then to the limited broadcast. With
            // deviceType 4150 and searchForType 512 or 4096, each successful send is followed by
            // an SE-key packet to the same address. One broadcast pass therefore sends 6 packets
            // in that case, 4 for 4150 with other search types, and 2 for any other deviceType.
            String bcastIP = getBroadcastAddress();
            if (sendPacket(bcastIP, serverPort, receivePort, keyCode, false)) {
                if (deviceType == 4150
                        && (searchForType == 512 || searchForType == 4096)) {
                    bcastIP = getBroadcastAddress();
                    if (!sendPacket(bcastIP, serverPort, receivePort, KEY_CODE_WIFI_SCANNERSE, false)) {
                        result = false;
                    }
                }
            } else {
                result = false;
            }
            bcastIP = "255.255.255.255";
            if (sendPacket(bcastIP, serverPort, receivePort, keyCode, false)) {
                if (deviceType == 4150
                        && (searchForType == 512 || searchForType == 4096)) {
                    if (!sendPacket(bcastIP, serverPort, receivePort, KEY_CODE_WIFI_SCANNERSE, false)) {
                        result = false;
                    }
                }
            } else {
                result = false;
            }
        }
        // A non-empty ipAddress is sent the same key codes by unicast, in addition to any
        // broadcasts.
        if (ipAddress != null && ipAddress.compareTo("") != 0) {
            int keyCode = KEY_CODE;
            if (deviceType == 4192) {
                keyCode = KEY_CODE_WIFI_SCANNERSS;
            } else if (deviceType == 4150) {
                keyCode = KEY_CODE_WIFI_SCANNER_IX1500_AND_IX1600;
                if (!sendPacket(ipAddress, serverPort, receivePort, keyCode, false)) {
                    result = false;
                }
                keyCode = KEY_CODE_WIFI_SCANNER;
            }

            if (sendPacket(ipAddress, serverPort, receivePort, keyCode, false)) {
                if (deviceType == 4150
                        && (searchForType == 512 || searchForType == 4096)) {
                    if (!sendPacket(ipAddress, serverPort, receivePort, KEY_CODE_WIFI_SCANNERSE, false)) {
                        result = false;
                    }
                }
            } else {
                result = false;
            }
        }
        log.addLog(TAG, "Method : End", 3);
        return result;
    }

    // udpパケットを送信する
    private boolean sendPacket(String ipAddress, int serverPort, int receivePort, int keyCode, boolean sendTwice) {
        log.addLog(TAG, "Method : Begin", 3);
        boolean result = true;

        // WifiHelperを取得
        WifiHelper wifiHelper = WifiHelper.getInstance(m_appContext);
        // WifiHelper supplies the local IP and MAC that go into the request; without it nothing is
        // sent and the result is false.
        if (wifiHelper == null) {
            log.addLog(TAG, "No Local Host Info to send!", 2);
            log.addLog(TAG, "Method : End", 3);
            return false;
        }

        int ipValue = wifiHelper.getIpValue();
        final byte[] macAddresss = wifiHelper.getMacBytes();

        byte[] pfuNetFinder;

        try {
            // 送信パケット
            pfuNetFinder = buildSearchPacket(keyCode, ipValue, macAddresss, receivePort, sendTwice);

            InetAddress destinationHost;
            try {
                // The inner catches log and rethrow, so the outer Throwable handler turns every
                // failure, including a socket that is still null, into a false return.
                destinationHost = InetAddress.getByName(ipAddress);
            } catch (UnknownHostException e) {
                log.addLog(TAG, " Device Finding Target Host Unknown!", 2);
                result = false;
                log.printExceptionLog(e, 3);
                log.addLog(TAG, "Method : End", 3);
                throw e;
            }

            DatagramPacket sendingPacket = new DatagramPacket(pfuNetFinder, pfuNetFinder.length, destinationHost, serverPort);

            //UDPをWIFI MOBILE NETからWIFIネットワークにバインド　端末に合わせて
            if (!Build.BRAND.equalsIgnoreCase("xiaomi")) {
                bindSocketToWifiNetwork(false);
            }

            try {
                // Sending uses the shared socket opened by receiveSearchResponses, so this must
                // run after the receive thread has created that socket.
                socket.send(sendingPacket);
            } catch (IOException e) {
                log.addLog(TAG, " Device Finding Packet Sending Failed!", 2);
                result = false;
                log.printExceptionLog(e, 3);
                log.addLog(TAG, "Method : End", 3);
                throw e;
            }

        } catch (Throwable e) {
            // Socketエラー
            e.printStackTrace();
            log.addLog(TAG, "SocketException occured", 2);
            result = false;
            log.printExceptionLog(e, 3);
            log.addLog(TAG, "Method : End", 3);
        }
        return result;
    }

    // 送信パケットを作る
    private byte[] buildSearchPacket(int keyCode, int ipAddr, byte[] macAddr, int receivePort, boolean bNeedPassword) {
        log.addLog(TAG, "Method : Begin", 3);
        // バッファを用意
        final ByteBuffer byteBuffer = ByteBuffer.allocate(32);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        // 送信データ
        byteBuffer.putInt(keyCode);

        if (bNeedPassword) {
            byteBuffer.putInt(1);
        } else {
            byteBuffer.putInt(0);
        }

        byteBuffer.putInt(ipAddr);
        byteBuffer.put(macAddr);

        // reserve
        byte reserveByte = (byte) 0x00;
        byteBuffer.put(reserveByte);
        byteBuffer.put(reserveByte);

        byteBuffer.putInt(receivePort);

        // The version short is 16 for KEY_CODE_WIFI_SCANNER and 256 for every other key code.
        if (keyCode == KEY_CODE_WIFI_SCANNER) {
            byteBuffer.putShort((short) 16);
        } else {
            byteBuffer.putShort((short) 256);
        }

        //Reserved2
        byteBuffer.putShort((short) 0x000);
        //Reserved3
        byteBuffer.putInt(0x00000000);
        log.addLog(TAG, "Method : End", 3);
        return byteBuffer.array();
    }

    // 受信用の空きポートを探す
    private boolean bindAvailablePort(int port, int serverPort) {
        log.addLog(TAG, "Method : Begin", 3);
        // The port must differ from the server port and from 52217, the default serverPort;
        // otherwise the probe is refused and receivePort stays unchanged.
        if ((port == serverPort) || (port == 52217)) {
            log.addLog(TAG, "Method End (m_nReceivePort == m_nServerPort) || (m_nServerPort == 52217)", 3);
            return false;
        }
        // Ports are tried upward from the given one; past 65535 the search wraps to 49152, e.g. a
        // failed try at 65535 moves on to 49152. After more than 16383 failures the probe gives up
        // and returns false.
        final int NUMAX = 0xFFFF;
        final int NUALT = 0xC000;  // 49152
        int count = 0;
        // The loop runs only while no receive thread is active; if receiving is already true, the
        // given port is stored as it is. Each probe socket is closed at once in finally, and
        // receiveSearchResponses opens the port again later.
        while (!receiving) {
            DatagramSocket bindedSocket = null;
            try {
                bindedSocket = new DatagramSocket(port);
                break;
            } catch (SocketException e) {
                count++;
                port++;
                if (port > NUMAX) {
                    port = NUALT;
                }
                if (count > NUMAX - NUALT) {// 16383
                    e.printStackTrace();
                    log.printExceptionLog(e, 3);
                    log.addLog(TAG, "Method End (DatagramSocket SocketException)", 3);
                    return false;
                }
            } finally {
                try {
                    if (bindedSocket != null) {
                        bindedSocket.close();
                    }
                } catch (Exception fe) {
                    fe.printStackTrace();
                }
            }
        }

        // The port found becomes receivePort, which startDeviceFinding passes to startReceiving
        // and sendSearchRequests advertises in every request.
        receivePort = port;
        log.addLog(TAG, "Method : End", 3);
        return true;
    }

    // 接信リストをクリアする
    public synchronized void clearHostList() {
        hostList.clear();
    }

    // 送信パケットのブロードキャストIPを補充ロジック
    public String getBroadcastAddress() {
        WifiHelper wifiHelper = WifiHelper.getInstance(m_appContext);
        if (wifiHelper == null) {
            return "";
        }

        Object[] objIP = new Object[4];
        final int ipValue = wifiHelper.getIpValue();
        objIP[0] = ((ipValue >> 24) & 0xFF);
        objIP[1] = ((ipValue >> 16) & 0xFF);
        objIP[2] = ((ipValue >> 8) & 0xFF);
        objIP[3] = 0xFF;
        String strIP = String.format("%d.%d.%d.%d", objIP);
        log.addLog(TAG, "Broad cast address IP ： " + strIP, 3);
        return strIP;
    }

    public int getReceivePort() {
        // When no receive thread is active, the port is probed again from the current value. While
        // receiving, the port in use is returned unchanged.
        if (!receiving) {
            final int port = receivePort;
            bindAvailablePort(port, serverPort);
        }
        return receivePort;
    }

    // 保存されたSSDeviceリスト
    public List<PFUDevice> getSSDeviceList() {
        // Returns null, not an empty list, when no host is cached.
        return hostList.getDevices();
    }

    // device type 設定
    public synchronized void setDeviceType(int type) {
        deviceType = type;
    }

    // Search For Device Type
    public synchronized void setSearchForType(int type) {
        searchForType = type;
    }

    //Device Finding
    public boolean startDeviceFinding(final boolean isBroadcastSearch, final String ipAddress) {
        log.addLog(TAG, "Method : Begin", 3);
        finding = true;
        try {
            // The search runs on its own thread, so this call returns at once. Each call starts a
            // new thread, and that thread begins by clearing the cached hosts.
            findingThread = new Thread(null, new Runnable() {
                @Override
                public void run() {
                    log.addLog(TAG, "Thread Start", 3);
                    clearHostList();

                    if (WifiHelper.getInstance(m_appContext) == null) {
                        log.addLog(TAG, "Thread End (WIFI shutdown during startDeviceFinding call.)", 3);
                        finding = false;
                        return;
                    }

                    // If the port probe fails, no receive thread is started here, but search
                    // requests are still attempted below.
                    if (bindAvailablePort(receivePort, serverPort)) {
                        final int port = receivePort;
                        if (!startReceiving(port)) {
                            log.addLog(TAG, "Thread End (Start Server Receiving UDP Fail)", 3);
                        }
                    }
                    // Polls every 10 ms until the receive thread has opened the shared socket that
                    // sendPacket uses. The wait ends at once if there is no receive thread or it
                    // has died.
                    while (receiveThread != null && receiveThread.isAlive()
                            && (socket == null || socket.isClosed())) {
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                        }
                    }

                    // Requests are repeated three times, 500 ms apart, covering about 1.5 s. The
                    // loop stops at the first round in which sendSearchRequests returns false.
                    final int nCount = 3;
                    for (int i = 0; i < nCount; i++) {
                        if (!sendSearchRequests(serverPort, receivePort, isBroadcastSearch, ipAddress)) {
                            log.addLog(TAG, "Thread End (find device fail)", 3);
                            break;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                        }
                    }

                    finding = false;
                }
            }, "DeviceFinding");

            findingThread.start();
            log.addLog(TAG, "Method : End", 3);
            return true;
        } catch (Throwable e) {
            log.addLog(TAG, "Failed to start server receiving UDP thread.", 2);
            e.printStackTrace();
            log.printExceptionLog(e, 3);
            log.addLog(TAG, "Method : End", 3);
            finding = false;
            return false;
        }
    }

    /**
     * MAC-keyed store of hosts that passed the filter; a second host with the same MAC string
     * replaces the first. Its methods lock the cache object, while the receive loop reads the map
     * directly for its duplicate check.
     */
    private class HostInfoCache {
        private ConcurrentHashMap<String, HostInfo> hosts = new ConcurrentHashMap<String, HostInfo>();

        protected synchronized void add(HostInfo host) {
            hosts.put(host.getMacAddress(), host);
        }

        protected synchronized void clear() {
            hosts.clear();
        }

        protected synchronized List<PFUDevice> getDevices() {
            if (hosts.isEmpty()) {
                return null;
            }

            // When the connected device matches a cached host by isScanSnapSame, its existing
            // PFUDevice object is returned instead of a new wrapper. Other hosts are listed only
            // if their host type is 48, each wrapped around a copy of its HostInfo.
            List<PFUDevice> devices = new ArrayList<>();
            PFUDevice pfuDevice = PFUSSDeviceManager.getSharedManager().getConnectedDevice();
            HostInfo connectedDeviceHostInfo = null;
            if (pfuDevice != null) {
                connectedDeviceHostInfo = ((PFUSSDevice) pfuDevice).getHostInfo();
            }

            for (ConcurrentHashMap.Entry<String, HostInfo> entry : hosts.entrySet()) {
                HostInfo serverHostInfo = entry.getValue();
                if (serverHostInfo != null && serverHostInfo.isScanSnapSame(connectedDeviceHostInfo)) {
                    devices.add(pfuDevice);
                } else if (serverHostInfo != null && (serverHostInfo.getHostType() == 48)) {
                    devices.add(new PFUSSDevice(serverHostInfo.getCopy()));
                }
            }
            return devices;
        }
    }

    /**
     * Sets the starting point for the next port probe; bindAvailablePort may move it further up.
     */
    void setReceivePort(int receivePort) {
        this.receivePort = receivePort;
    }

    private void runKeepAlive(final HostInfo hostInfo) {
        log.addLog(TAG, "Method : Begin", 3);
        // Each pass sends one full window of search packets, and the receive thread sets
        // searchPending when a keep-alive reply arrives during it. If no reply came, the device is
        // treated as dead: the static flag in ScanSnapConnection is set, the connection of the
        // connected device is told, and the loop ends.
        searchPending = true;
        while (keepAliveRunning) {
            if (searchPending) {
                // Clearing the flag before sending means only a reply received during this window,
                // which lasts about 26 s, can set it again.
                searchPending = false;
                sendSearchPackets(hostInfo);
            } else {
                log.addLog(TAG, "Keep Alive Device Deaded", 1);
                ScanSnapConnection.deviceDead = true;
                PFUDevice pfuDevice = PFUSSDeviceManager.getSharedManager().getConnectedDevice();
                if(pfuDevice != null) {
                    ScanSnapConnection connection = ((PFUSSDevice)pfuDevice).connection;
                    if(connection != null) {
                        connection.handleDeviceDead();
                    }
                }
                searchPending = false;
                break;
            }
        }
        log.addLog(TAG, "Method : End", 3);
    }

    // 【Keep Alive】用の検索パケットを送信する
    private void sendSearchPackets(HostInfo mHost) {
        log.addLog(TAG, "Method : Begin", 3);

        int retryOuter = 0;

        // Only a host with a non-empty IP and host type 48 is sent packets. Any other host returns
        // at once, leaving runKeepAlive to judge by replies already received.
        if (mHost != null) {
            String ip = mHost.getIPAddress();
            if (ip.compareTo("") != 0) {
                switch (mHost.getHostType()) {
                    case 48: {
                        // 4 * (3 * 5 * 100 + 25 * 200) ms (約26[sec])
                        // 4回ループ
                        while (retryOuter < 4) {
                            retryOuter++;
                            // 回数内のパケット送信
                            for (int i = 0; i < 3; i++) {

                                sendPacket(ip, serverPort, receivePort, mHost.getKeyCode(), true);
                                // 100[ms]単位でパケット送信再度チェック
                                for (int j = 0; j < 5 && keepAliveRunning; j++) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (Exception e) {
                                    }
                                }

                            }
                            // 200[ms]単位各ループ毎25回５秒　待ち＆キープアライブチェック
                            for (int k = 0; k < 25 && keepAliveRunning; k++) {
                                try {
                                    Thread.sleep(200);
                                } catch (Exception e) {
                                }
                            }
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        }

        log.addLog(TAG, "Method : End", 3);
    }

    // 【Keep Alive】の機能開始
    protected boolean startKeepAlive(final HostInfo host) {
        log.addLog(TAG, "Method : Begin", 3);
        // Stopping and joining any previous keep-alive first means each finder has only one
        // keep-alive thread started through this method.
        stopKeepAlive();
        keepAliveRunning = true;
        // searchPending is static, so it is shared by all instances; setting it here makes the
        // first pass send packets instead of reporting the device dead.
        searchPending = true;
        try {
            keepAliveThread = new Thread(null, new Runnable() {
                @Override
                public void run() {
                    runKeepAlive(host);
                }
            }, "doKeepAliveProcess");

            keepAliveThread.start();
            log.addLog(TAG, "Method : End", 3);
            return true;
        } catch (Throwable e) {
            keepAliveRunning = false;
            e.printStackTrace();
            log.addLog(TAG, "Check Keep Alive Throwable.e", 2);
            log.printExceptionLog(e, 3);
            log.addLog(TAG, "Method : End", 3);
            return false;
        }
    }
}
