/*
 * Holds the firmware details a camera reports once it is connected. fromJson parses them from one
 * JSON line and the getters read them.
 */
package com.valsadex.baixiaoer.logicrelated.camera.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:相机固件信息 相机连接后发来的一行JSON
 */
public class CameraFirmInfo {

    /**
     * Values of the type field. CameraManager.getDeviceFirmInfo2Type compares them with equals, so
     * case matters.
     */
    public static final String TYPE_WIFI = "wifi";
    public static final String TYPE_USB = "usb";

    private String ssid;
    private String product;
    private String sn;
    private String version;
    //固件程序 如BK
    private String program;
    //连接方式 wifi 或 usb
    private String type;

    public static CameraFirmInfo fromJson(String line) throws JSONException {
        // A line that is not a JSON object throws JSONException. A missing key gives an empty
        // string through optString, so the getters return no null for absent keys.
        JSONObject json = new JSONObject(line);
        CameraFirmInfo info = new CameraFirmInfo();
        info.ssid = json.optString("ssid");
        info.product = json.optString("product");
        info.sn = json.optString("sn");
        info.version = json.optString("version");
        info.program = json.optString("program");
        info.type = json.optString("type");
        return info;
    }

    public String getSsid() {
        return ssid;
    }

    public String getproduct() {
        return product;
    }

    public String getSn() {
        return sn;
    }

    public String getVersion() {
        return version;
    }

    public String getProgram() {
        return program;
    }

    public String getType() {
        return type;
    }

}
