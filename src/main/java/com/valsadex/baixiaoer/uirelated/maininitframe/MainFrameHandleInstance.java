/*
 * Opens the app's function pages and sends the in-app bind-finished broadcast, through one shared
 * instance. Each show method builds the page's Intent with its extras and hands it to
 * showActivity, which can also close the calling page.
 */
package com.valsadex.baixiaoer.uirelated.maininitframe;

import android.app.Activity;
import android.content.Intent;

import com.valsadex.baixiaoer.WDApplication;
import com.valsadex.baixiaoer.uirelated.functionpage.album.AlbumListActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.camera.CameraShowActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.setting.DeviceSettingActivity;

/**
 * Function:页面跳转与应用内通知
 */
public class MainFrameHandleInstance {

    public static final String DEVICE_BIND_END_NOTIFY = "DEVICE_BIND_END_NOTIFY";
    private static MainFrameHandleInstance sInstance;

    public static synchronized MainFrameHandleInstance getInstance() {
        if (sInstance == null) {
            sInstance = new MainFrameHandleInstance();
        }
        return sInstance;
    }

    //发送设备绑定完成广播 (仅本应用)
    public void sendBindDeviceEndBoradcastNotify() {
        WDApplication application = WDApplication.getInstance();
        // setPackage limits delivery to receivers in this app's own package.
        application.sendBroadcast(new Intent(DEVICE_BIND_END_NOTIFY).setPackage(application.getPackageName()));
    }

    public void showCameraShowActivity(Activity activity, boolean isFinish, String model, boolean isBind) {
        Intent intent = new Intent(activity, CameraShowActivity.class);
        // The extra keys are the contract with the opened page, which reads them by the same
        // strings.
        intent.putExtra("DEVICE_MODEL_TAG", model);
        intent.putExtra("IS_BIND_TAG", isBind);
        showActivity(activity, intent, isFinish);
    }

    public void showAlbumListActivity(Activity activity, boolean isFinish, boolean isFromCamera) {
        Intent intent = new Intent(activity, AlbumListActivity.class);
        intent.putExtra("IS_FROM_CAMERA_TAG", isFromCamera);
        showActivity(activity, intent, isFinish);
    }

    public void showDeviceSettingActivity(Activity activity, boolean isFinish) {
        showActivity(activity, new Intent(activity, DeviceSettingActivity.class), isFinish);
    }

    private void showActivity(Activity activity, Intent intent, boolean isFinish) {
        // The new page is started before finish. With isFinish true, the new page takes the
        // caller's place in the back stack, and back does not return to the caller.
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
        }
    }
}
