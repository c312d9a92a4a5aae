/*
 * Walks the device's network interfaces and their addresses in enumeration order and returns the
 * first qualifying address as text. It returns an empty string when nothing qualifies or
 * enumeration throws.
 */
package cc.klw.framework.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/** 获取本机网络接口的第一个非回环、非链路本地IP */
public class NetUtil {

    public static String getNetIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        // The address family is not filtered, so the result is an IPv6 literal if
                        // such an address is met first.
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

}
