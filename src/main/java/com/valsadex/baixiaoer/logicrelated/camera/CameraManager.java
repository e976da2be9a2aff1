/*
 * Keeps one current camera link and turns its socket events into listener calls. IpChangManager
 * drives it: an IP change tears the old link down and starts a reader thread on a fresh socket,
 * while an empty IP only tears it down. The reader thread changes no fields. It posts each step to
 * the main handler, and every posted step first checks that its socket is still mSocket, so events
 * from a replaced or closed link are dropped. disconnect resets the socket, the online flag, the
 * firmware info and the waiting firmware listeners together.
 */
package com.valsadex.baixiaoer.logicrelated.camera;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import com.valsadex.baixiaoer.WDApplication;
import com.valsadex.baixiaoer.logicrelated.camera.bean.CameraFirmInfo;
import com.valsadex.baixiaoer.logicrelated.ipchange.IpListenerDelagate;
import com.valsadex.baixiaoer.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.Constant;

import org.json.JSONException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Function:相机连接管理
 * On every new Wi-Fi IP it connects by TCP to the Wi-Fi gateway, where the camera listens at
 * Constant.CAMERA_PORT; connected means online. The camera then writes its firmware info as one
 * JSON line. The socket is read on its own thread; the state changes and every listener run on the
 * main thread.
 */
public class CameraManager implements IpListenerDelagate {

    /**
     * Milliseconds that connect waits for the camera before the attempt fails with an IOException.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    private static CameraManager sInstance;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners that called acceptFwInfo while the camera was online but before the firmware info
     * came. Each one is called once and then dropped.
     */
    private final List<CameraEventObserver.OnAcceptFwInfoListener> mFwInfoListeners = new ArrayList<>();
    private CameraEventObserver.OfflineListener mOfflineListener;
    private Socket mSocket;
    private boolean isOnline;
    private CameraFirmInfo mFirmInfo;

    public static synchronized CameraManager getInstance() {
        if (sInstance == null) {
            sInstance = new CameraManager();
        }
        return sInstance;
    }

    public boolean getDeviceOnlineStatus() {
        return isOnline;
    }

    /**
     * The online camera's firmware info when it is of the asked type (Wi-Fi or USB), else null.
     */
    public CameraFirmInfo getDeviceFirmInfo2Type(boolean isWifi) {
        if (!isOnline || mFirmInfo == null) {
            return null;
        }
        // The match is case-sensitive. For example, info of type "usb" asked for with isWifi true
        // gives null.
        return (isWifi ? CameraFirmInfo.TYPE_WIFI : CameraFirmInfo.TYPE_USB).equals(mFirmInfo.getType()) ? mFirmInfo : null;
    }

    public boolean onlineProgrameIsBK() {
        return isOnline && mFirmInfo != null && "BK".equals(mFirmInfo.getProgram());
    }

    /**
     * The listener gets (true, info) at once when the info is there, else when it arrives, and
     * (false, null) when the camera is offline or goes offline first.
     */
    public void acceptFwInfo(CameraEventObserver.OnAcceptFwInfoListener listener) {
        if (!isOnline) {
            listener.onOnAcceptFwInfoListener(false, null);
        } else if (mFirmInfo != null) {
            listener.onOnAcceptFwInfoListener(true, mFirmInfo);
        } else {
            mFwInfoListeners.add(listener);
        }
    }

    public void setOnOfflineListener(CameraEventObserver.OfflineListener listener) {
        mOfflineListener = listener;
    }

    /**
     * type 1: the OfflineListener; type 12: a listener waiting in acceptFwInfo.
     */
    public void removeEventObserverListenser(int type, Object listener) {
        // Type 1 clears only when the given listener is still the one that is set, so a page that
        // leaves does not remove a listener another page set after it.
        if (type == 1 && mOfflineListener == listener) {
            mOfflineListener = null;
        } else if (type == 12) {
            mFwInfoListeners.remove(listener);
        }
    }

    @Override
    public void onIpChangeListener(String oldIp, String newIp) {
        // The old link is closed first, so its offline and failed-firmware callbacks fire before
        // the connecting callback of the new attempt.
        disconnect();
        WifiManager wifiManager = (WifiManager) WDApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String gateway = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
        Socket socket = new Socket();
        // mSocket is set before the thread starts, so the posted steps of this attempt pass the
        // socket check.
        mSocket = socket;
        if (mOfflineListener != null) {
            mOfflineListener.onConnectingListener();
        }
        new Thread(() -> readCamera(socket, gateway), "camera-link").start();
    }

    @Override
    public void onEmptyIpListener() {
        disconnect();
    }

    private void readCamera(Socket socket, String gateway) {
        try {
            // A failed connect or a timeout throws IOException and goes straight on to onClosed.
            // Closing this socket from disconnect also ends a blocked connect or readLine the same
            // way.
            socket.connect(new InetSocketAddress(gateway, Constant.CAMERA_PORT), CONNECT_TIMEOUT);
            mMainHandler.post(() -> onConnected(socket));
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                // Each line replaces the firmware info. A line that is not a JSON object ends the
                // read loop, just as a socket error does.
                CameraFirmInfo info = CameraFirmInfo.fromJson(line);
                mMainHandler.post(() -> onFirmInfo(socket, info));
            }
        } catch (IOException | JSONException e) {
            LogWD.writeMsg(this, 2, "camera link " + gateway + " closed: " + e);
        }
        // Posted on every exit of the reader: when the camera closed the stream, when a read
        // failed, or when the socket was closed here.
        mMainHandler.post(() -> onClosed(socket));
    }

    private void onConnected(Socket socket) {
        if (socket != mSocket) {
            return;
        }
        isOnline = true;
        if (mOfflineListener != null) {
            mOfflineListener.onOnlineListener();
        }
    }

    private void onFirmInfo(Socket socket, CameraFirmInfo info) {
        if (socket != mSocket) {
            return;
        }
        mFirmInfo = info;
        if (mOfflineListener != null) {
            mOfflineListener.onUpdataDeviceListener();
        }
        notifyFwInfo(true, info);
    }

    private void onClosed(Socket socket) {
        if (socket != mSocket) {
            return;
        }
        // Read before disconnect, because disconnect clears the flag. A link that never got online
        // reports a connect error with -1, while one that was online reports offline through
        // disconnect.
        boolean wasOnline = isOnline;
        disconnect();
        if (!wasOnline && mOfflineListener != null) {
            mOfflineListener.onConnectErrorListener(-1);
        }
    }

    private void disconnect() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                LogWD.writeMsg(this, 2, "camera link close: " + e);
            }
            mSocket = null;
        }
        // Firmware info belongs to one link, so it is cleared even when no socket was open.
        mFirmInfo = null;
        if (isOnline) {
            isOnline = false;
            if (mOfflineListener != null) {
                mOfflineListener.onOfflineListener();
            }
        }
        // Waiting listeners get (false, null), so none of them keeps waiting after the link is
        // lost.
        notifyFwInfo(false, null);
    }

    private void notifyFwInfo(boolean hasFirmInfo, CameraFirmInfo info) {
        // The list is copied and cleared before the calls. The list may then change while the
        // listeners run without breaking the loop, and each waiting listener is called only once.
        List<CameraEventObserver.OnAcceptFwInfoListener> listeners = new ArrayList<>(mFwInfoListeners);
        mFwInfoListeners.clear();
        for (CameraEventObserver.OnAcceptFwInfoListener listener : listeners) {
            listener.onOnAcceptFwInfoListener(hasFirmInfo, info);
        }
    }
}
