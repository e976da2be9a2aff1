package com.valsadex.baixiaoer.uirelated.maininitframe.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valsadex.baixiaoer.BaseActivity;
import com.valsadex.baixiaoer.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SpUtils;

/**
 * Function:引导申请存储权限 结束时返回结果114
 */
public class GuidePermissionForStorageActivity extends BaseActivity {

    public static final int RESULT_GUIDE_END = 114;
    private static final int REQUEST_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(new String[]{PermissionInstans.STORAGE_PERMISSION}, REQUEST_STORAGE);
    }

    /**
     * A refusal for good (no rationale is to be shown any more) is recorded, so that the next time
     * the user is sent to the app's settings page instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && !shouldShowRequestPermissionRationale(PermissionInstans.STORAGE_PERMISSION)) {
            new SpUtils(this).putBoolean("STORAGE_PERMISSION_TAG", true);
        }
        setResult(RESULT_GUIDE_END);
        finish();
    }
}
