/*
 * Shared constants: the camera hotspot name prefixes and the TCP port that CameraManager connects
 * to.
 */
package com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil;

/**
 * Function:常量
 */
public class Constant {

    //设备热点名称前缀
    public static final String CONNECT_WIFI_KEY1 = "Cam-";
    public static final String CONNECT_WIFI_KEY2 = "wifi-";
    //相机在Wi-Fi网关上监听的端口
    public static final int CAMERA_PORT = 8686;
}
