/*
 * Writes info-level log lines, each prefixed with the type number in brackets, for example [2].
 */
package com.valsadex.baixiaoer.uirelated.otherabout.logmanage;

import android.util.Log;

/**
 * Function:日志 以调用者的类名为tag
 */
public class LogWD {

    public static void writeMsg(Object caller, int type, String msg) {
        Log.i(caller.getClass().getName(), "[" + type + "] " + msg);
    }
}
