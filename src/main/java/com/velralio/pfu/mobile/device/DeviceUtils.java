/*
 * Static helpers that read the first IPv4 or IPv6 address of a non-loopback, non-virtual network
 * interface, read the Wi-Fi MAC address, keep a random local id in SharedPreferences behind an
 * in-memory cache, delete a file tree, and strip ASCII control characters. The IPv6 path runs the
 * address through compressIpv6Address before dropping the scope suffix, and removeControlChars
 * calls removeChar once per control code. Every member is static, and localId is the only state
 * shared between calls.
 */
package com.velralio.pfu.mobile.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 工具类
 */
public abstract class DeviceUtils {
    /**
     * Process-wide cache for getOrCreateLocalId; null until the first call, then reused so the
     * preferences are read at most once while it holds a non-empty value.
     */
    private static String localId;

    /**
     * 获取当前本地IP地址（IPv4）
     *
     * @return ipv4地址
     */
    public static String getLocalIpv4Address() {
        // Returns the first IPv4 address met while walking interfaces and their addresses in the
        // order the system lists them, so with several active interfaces the result depends on
        // that order; a SocketException is printed and yields null, as does finding no IPv4
        // address at all.
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (!networkInterface.isLoopback() && !networkInterface.isVirtual()) {
                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress inetAddress = inetAddresses.nextElement();
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getWifiMacAddress(Context context) {
        // Takes the MAC from WifiManager's current connection info, so the result is whatever that
        // info object reports.
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = wm.getConnectionInfo().getMacAddress();
        return macAddress;
    }

    /**
     * 获取当前本地IP地址（IPv6）
     *
     * @return ipv6地址
     */
    public static String getLocalIpv6Address() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (!networkInterface.isLoopback() && !networkInterface.isVirtual()) {
                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress inetAddress = inetAddresses.nextElement();
                        // IPv6地址长度：128位
                        if (inetAddress instanceof Inet6Address) {
                            // Only the first IPv6 address found is used, link-local included.
                            // Example: Java reports fe80:0:0:0:1:2:3:4%wlan0, compression gives
                            // fe80::1:2:3:4%wlan0, the split drops the scope part and the result
                            // is FE80::1:2:3:4.
                            String ipv6Address = compressIpv6Address(inetAddress.getHostAddress());
                            if (TextUtils.isEmpty(ipv6Address)) {
                                return null;
                            }
                            if (ipv6Address.contains("%")) {
                                return ipv6Address.split("%")[0].toUpperCase();
                            }
                            return ipv6Address.toUpperCase();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据UUID 生成本地Id，并保存在SharedPreferences中
     *
     * @param context 上下文
     * @return 本地Id
     */
    protected static String getOrCreateLocalId(Context context) {
        if (!TextUtils.isEmpty(localId)) {
            return localId;
        }
        SharedPreferences sp = context.getSharedPreferences("iris_sp_file_name", Context.MODE_PRIVATE);
        // The assignment inside the test loads the stored id into the cache; a missing or empty
        // value triggers a fresh UUID with dashes removed and upper-cased, 32 hex characters,
        // saved with apply(), which writes asynchronously while the cache already holds the new
        // id.
        if (TextUtils.isEmpty(localId = sp.getString("tvLocalId", null))) {
            localId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sp.edit().putString("tvLocalId", localId).apply();
        }
        return localId;
    }

    /**
     * 压缩IPv6地址，将连续的0块替换为"::"
     *
     * @param original 原始IPv6地址
     * @return 压缩的地址
     */
    public static String compressIpv6Address(String original) {
        String rs = null;
        if (!TextUtils.isEmpty(original)) {
            // Runs of two or more zero groups become "::". Example: fe80:0:0:0:1:2:3:4 matches
            // ":0:0:0:" and becomes fe80::1:2:3:4, while a single zero group as in 1:0:2 is left
            // alone. Empty or null input skips this and returns null.
            rs = original.replaceAll("((^|:)(0(:|$)){2,})", "::");
            if (rs.equals("0:0:0:0:0:0:0:0")) {
                rs = "::";
            }
        }
        return rs;
    }

    /**
     * 删除指定的某个文件或着文件夹
     *
     * @param file 文件或者文件夹
     */
    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }

        if (!file.exists()) {
            Log.e("Utils", "delete file no exists " + file.getAbsolutePath());
           return;
        }

        if (file.isFile()) {
            if (file.delete()) {
                Log.d("Utils", file.getName() + " del success");
                return;
            }
        } else if (file.isDirectory()) {
            // Children are deleted first so the directory is empty by the time it is deleted
            // itself; a null listing, which File.listFiles gives on an I/O error, skips straight
            // to the delete attempt.
            File[] childFile = file.listFiles();
            if (childFile != null) {
                for (File f : childFile) {
                    deleteRecursively(f);
                }
            }
            if (file.delete()) {
                Log.e("Utils", file.getName() + "  del success");
            }
        }
    }


    /**
     * 去除所有的控制字符（0-31 及 127）
     *
     * @param inPutStr 输入字符串
     * @return 去除后的字符串，输入为空时返回""，去除后为空时返回null
     */
    public static String removeControlChars(String inPutStr) {

        // Empty or null input returns an empty string, while input made only of control characters
        // returns null, so callers have to handle both results.
        if (TextUtils.isEmpty(inPutStr)) {
            return "";
        }

        StringBuilder outputStrN = null;
        StringBuilder outputStrNew;
        outputStrN = new StringBuilder(inPutStr);

        // One pass per code 0 to 31, then one for 127, 33 passes in all. Example: a, tab, b,
        // newline loses the tab on pass 9 and the newline on pass 10, giving "ab"; a lone newline
        // empties on pass 10 and returns null at once.
        for (int i = 0; i <= 31; i++) {
            outputStrNew = removeChar(outputStrN, i);
            if (TextUtils.isEmpty(outputStrNew)) {
                return null;
            }

            outputStrN = outputStrNew;
        }
        outputStrN = removeChar(outputStrN, 127);

        if (TextUtils.isEmpty(outputStrN)) {
            return null;
        }

        return outputStrN.toString();
    }

    /**
     * Copies every char except those equal to code i into a new builder, leaving the argument
     * unchanged.
     */
    private static StringBuilder removeChar(StringBuilder outputStrN, int i) {
        StringBuilder outputStr1 = new StringBuilder();

        if (TextUtils.isEmpty(outputStrN)) {
            return null;
        }

        char[] charArr = outputStrN.toString().toCharArray();
        for (char c : charArr) {
            if (c == i) {
                continue;
            }
            outputStr1.append(c);
        }
        return outputStr1;
    }

}
