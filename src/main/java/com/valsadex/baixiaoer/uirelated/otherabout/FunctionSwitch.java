package com.valsadex.baixiaoer.uirelated.otherabout;

import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.bean.UserDeviceInfoBean;

/**
 * Function:全局状态
 */
public class FunctionSwitch {

    //当前选中的设备
    public static UserDeviceInfoBean selectDeviceInfoBean;
    //当前设备型号
    public static String mCurrentDeviceModel = "";
}
