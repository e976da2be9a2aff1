/*
 * Starts the app's long-lived parts when the process starts. It publishes itself as the singleton,
 * opens the database, begins watching Wi-Fi and subscribes CameraManager to IP changes. It also
 * registers itself for activity lifecycle callbacks and counts the started activities, which tells
 * whether the app is in the foreground.
 */
package com.valsadex.baixiaoer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valsadex.baixiaoer.logicrelated.camera.CameraManager;
import com.valsadex.baixiaoer.logicrelated.database.DataBaseManager;
import com.valsadex.baixiaoer.logicrelated.ipchange.IpChangManager;

/**
 * Function:应用入口 启动Wi-Fi监听并把相机连接挂到Wi-Fi变化上
 */
public class WDApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static WDApplication sInstance;
    //已启动(可见)的页面数
    private int mStartedActivityCount;

    public static WDApplication getInstance() {
        return sInstance;
    }

    /**
     * True while an activity of the app is started, that is while the app is in the foreground.
     */
    public boolean isCurrentIsStart() {
        return mStartedActivityCount > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the managers start, because CameraManager reaches the Wi-Fi service through
        // getInstance when an IP change arrives.
        sInstance = this;
        registerActivityLifecycleCallbacks(this);
        DataBaseManager.init(this);
        IpChangManager.getInstance().start(this);
        IpChangManager.getInstance().addWifiChangeListener(CameraManager.getInstance());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Android starts the next activity before it stops the previous one. Moving from page A to
        // page B therefore counts 1, 2, 1 and never reaches zero.
        mStartedActivityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivityCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
