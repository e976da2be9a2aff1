package com.valsadex.baixiaoer.logicrelated.camera;

import com.valsadex.baixiaoer.logicrelated.camera.bean.CameraFirmInfo;

/**
 * Function:相机事件回调 由CameraManager在主线程调用
 */
public class CameraEventObserver {

    /**
     * The camera link's state.
     */
    public interface OfflineListener {
        //开始连接
        void onConnectingListener();

        //上线
        void onOnlineListener();

        //离线
        void onOfflineListener();

        //收到设备固件信息
        void onUpdataDeviceListener();

        //连接失败
        void onConnectErrorListener(int response);
    }

    /**
     * The firmware info asked for with CameraManager.acceptFwInfo: (true, info) once it is there,
     * (false, null) when the link is down first.
     */
    public interface OnAcceptFwInfoListener {
        void onOnAcceptFwInfoListener(boolean hasFirmInfo, CameraFirmInfo info);
    }
}
