package com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Function:工具
 */
public class UtilTools {

    /**
     * The current Wi-Fi's SSID without quotes; "CANNOT_GET_SSID" when Android hides it; "" with
     * Wi-Fi off. Never null.
     */
    public static String acceptCurrentWifiId(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.isWifiEnabled() ? wifiManager.getConnectionInfo() : null;
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID().replace("\"", "");
        return "<unknown ssid>".equals(ssid) ? "CANNOT_GET_SSID" : ssid;
    }
}
