/*
 * Camera image page. It shows just the shared top bar, with the camera title and a back button
 * that closes it.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.camera;

import android.os.Bundle;

import com.valsadex.baixiaoer.BaseActivity;
import com.valsadex.cchic.R;

/**
 * Function:图像页
 */
public class CameraShowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTopBarPage(R.string.Camera_Show_Title);
    }
}
