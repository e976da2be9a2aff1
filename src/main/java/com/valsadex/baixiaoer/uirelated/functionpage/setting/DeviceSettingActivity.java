/*
 * Device settings page. It shows just the shared top bar, with the settings title and a back
 * button that closes it.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.setting;

import android.os.Bundle;

import com.valsadex.baixiaoer.BaseActivity;
import com.valsadex.cchic.R;

/**
 * Function:设备设置
 */
public class DeviceSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTopBarPage(R.string.Device_Setting_Title);
    }
}
