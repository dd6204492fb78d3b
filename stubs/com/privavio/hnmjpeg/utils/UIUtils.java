package com.privavio.hnmjpeg.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Stand-in for the drone camera library's helper: the SSID of the connected Wi-Fi.
 */
public class UIUtils {

    /**
     * The SSID of the connected Wi-Fi, read from WifiManager, without quotes.
     */
    public static String getConnectWifiSsid3(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getSSID().replace("\"", "");
    }
}
