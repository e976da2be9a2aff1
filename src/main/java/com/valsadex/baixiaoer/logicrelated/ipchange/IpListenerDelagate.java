package com.valsadex.baixiaoer.logicrelated.ipchange;

/**
 * Function:Wi-Fi IP变化回调 (主线程)
 */
public interface IpListenerDelagate {

    //IP变为新地址 首次获得地址时oldIp为null
    void onIpChangeListener(String oldIp, String newIp);

    //当前没有IP
    void onEmptyIpListener();
}
