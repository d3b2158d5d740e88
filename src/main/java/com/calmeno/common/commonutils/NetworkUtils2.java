/*
 * Walks the device's network interfaces and their addresses in enumeration order. It returns the
 * first non-loopback IPv4 address as text, or null when there is no such address or the
 * enumeration throws.
 */
package com.calmeno.common.commonutils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 获取手机ip
 */
public class NetworkUtils2 {

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // IPv6 addresses are skipped, as is the loopback address 127.0.0.1.
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address
                            ) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        } catch (Exception ex) {
        }
        // Reached both when no address matches and after any exception, because both catch blocks
        // are empty.
        return null;
    }

}
