/*
 * Turns connectivity broadcasts into Wi-Fi IP events for its listeners. Once start has registered
 * the receiver, each broadcast reads the current address. It compares that address with
 * mCurrentIp, the last address it reported, to choose between an empty event, a change event and
 * nothing.
 */
package com.valsadex.baixiaoer.logicrelated.ipchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Function:监听网络变化 把Wi-Fi IP的变化分发给监听者
 */
public class IpChangManager {

    private static IpChangManager sInstance;
    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being sent out.
     */
    private final List<IpListenerDelagate> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Null means no address. The first address after start, or after an empty report, therefore
     * comes with oldIp null.
     */
    private String mCurrentIp;

    public static synchronized IpChangManager getInstance() {
        if (sInstance == null) {
            sInstance = new IpChangManager();
        }
        return sInstance;
    }

    /**
     * Called by WDApplication at start: every CONNECTIVITY_ACTION from then on reads the Wi-Fi IP.
     */
    public void start(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkWifiIp(context);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * No address tells every listener the IP is empty; a new address tells them the change; the
     * same address again tells nothing.
     */
    private void checkWifiIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getIpAddress returns 0 when there is no address.
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // Empty reports are not compared with the last state, so every broadcast without an
        // address tells the listeners again.
        if (ip == 0) {
            mCurrentIp = null;
            for (IpListenerDelagate listener : mListeners) {
                listener.onEmptyIpListener();
            }
            return;
        }
        String newIp = Formatter.formatIpAddress(ip);
        if (newIp.equals(mCurrentIp)) {
            return;
        }
        String oldIp = mCurrentIp;
        mCurrentIp = newIp;
        for (IpListenerDelagate listener : mListeners) {
            listener.onIpChangeListener(oldIp, newIp);
        }
    }

    public void addWifiChangeListener(IpListenerDelagate listener) {
        // A listener that is already present is not added a second time.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removerWifiChangeListener(IpListenerDelagate listener) {
        mListeners.remove(listener);
    }
}
