/*
 * Looks up a host name and returns its first address as text, or null when resolution fails.
 */
package com.galdarix.library.common.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DnsResolver {

    /**
     * 解析域名，失败时返回null。
     */
    public static String resolve(String host) {
        try {
            // May block on a network lookup in the caller's thread.
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
