/*
 * Reads and writes booleans in the private valsadex_sp preferences file.
 */
package com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Function:SharedPreferences存取
 */
public class SpUtils {

    private final SharedPreferences mSp;

    public SpUtils(Context context) {
        mSp = context.getSharedPreferences("valsadex_sp", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background. A read right after it already sees the new value
        // from memory.
        mSp.edit().putBoolean(key, value).apply();
    }
}
