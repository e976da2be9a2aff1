/*
 * Answers whether the app holds write access to external storage, through one shared instance.
 */
package com.valsadex.baixiaoer.logicrelated.permissionmanage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Function:权限判断
 */
public class PermissionInstans {

    public static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static PermissionInstans sInstance;

    public static synchronized PermissionInstans getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionInstans();
        }
        return sInstance;
    }

    public boolean isHavaStoragePermission(Context context) {
        // Checks the current grant on each call, so a grant or refusal made in the system settings
        // shows at the next call.
        return context.checkSelfPermission(STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }
}
