/*
 * Static helpers that create a directory tree, give the phone's current time as text, and find the
 * first IPv4 address on an active non-loopback interface.
 */
package com.dratelor;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * 摄像头模块的通用工具
 */
public class CommonUtil {

    /**
     * 创建目录（含上级目录），已存在时不做任何事
     */
    public static void createDirectory(String path) {
        File dir = new File(path);
        // mkdirs also creates missing parent folders, and its boolean result is ignored here.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 当前手机时间，格式 yyyy-MM-dd HH:mm:ss（设置页面可以改了再发给设备）
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 本机在局域网里的 IPv4 地址（第一个已启用的非回环网卡），取不到时返回 null
     */
    public static String getLocalIpAddress() {
        try {
            // NetworkInterface.getNetworkInterfaces returns null when the device has no
            // interfaces, and Collections.list could not take that null.
            if (NetworkInterface.getNetworkInterfaces() == null) {
                return null;
            }
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped. The first matching address of the first matching
                    // interface wins, in enumeration order.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException is printed, and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
