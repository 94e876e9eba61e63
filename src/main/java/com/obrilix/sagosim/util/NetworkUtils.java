/*
 * Reads the Wi-Fi DHCP gateway from WifiManager and formats it as a dotted IPv4 string.
 */
package com.obrilix.sagosim.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

/**
 * @description 用途：Wi-Fi 网络信息
 */
public class NetworkUtils {

    private NetworkUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 当前 Wi-Fi 的网关地址（连着 iBox 热点时即 iBox 的地址），点分十进制；没有 Wi-Fi 时为 "0.0.0.0"
     */
    public static String getlocalip(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
        int gateway = dhcpInfo == null ? 0 : dhcpInfo.gateway;
        return (gateway & 0xFF) + "." + ((gateway >> 8) & 0xFF) + "." + ((gateway >> 16) & 0xFF) + "." + ((gateway >> 24) & 0xFF);
    }
}
