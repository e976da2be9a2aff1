/*
 * Carries one bound device between the binding_device table and the pages.
 * BindingDeviceDataBaseManager fills and saves it field by field, and FunctionSwitch holds the
 * selected one. Each field maps to one column of the table.
 */
package com.valsadex.baixiaoer.uirelated.maininitframe.homepage.bean;

/**
 * Function:已绑定设备信息
 */
public class UserDeviceInfoBean {

    //设备类型 1-10
    private int mDeviceType;
    private String mDeviceSsid;
    private String mDeviceSn;
    //设备型号(固件上报的product)
    private String mModleName;
    private String mDeviceFirmwareVersion;
    private String mDeviceModelAlias;
    private String mDisplayName;

    /**
     * An int, so it is 0 when never set.
     */
    public int getmDeviceType() {
        return mDeviceType;
    }

    public void setmDeviceType(int mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    public String getmDeviceSsid() {
        return mDeviceSsid;
    }

    public void setmDeviceSsid(String mDeviceSsid) {
        this.mDeviceSsid = mDeviceSsid;
    }

    public String getmDeviceSn() {
        return mDeviceSn;
    }

    public void setmDeviceSn(String mDeviceSn) {
        this.mDeviceSn = mDeviceSn;
    }

    /**
     * The key that acceptBindDeviceInfoFromModel looks up. The SQL comparison is exact, so case
     * matters.
     */
    public String getmModleName() {
        return mModleName;
    }

    public void setmModleName(String mModleName) {
        this.mModleName = mModleName;
    }

    public String getmDeviceFirmwareVersion() {
        return mDeviceFirmwareVersion;
    }

    public void setmDeviceFirmwareVersion(String mDeviceFirmwareVersion) {
        this.mDeviceFirmwareVersion = mDeviceFirmwareVersion;
    }

    public String getmDeviceModelAlias() {
        return mDeviceModelAlias;
    }

    public void setmDeviceModelAlias(String mDeviceModelAlias) {
        this.mDeviceModelAlias = mDeviceModelAlias;
    }

    public String getmDisplayName() {
        return mDisplayName;
    }

    public void setmDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }
}
