/*
 * Language helpers that read the default Locale and the context's resources.
 */
package com.valsadex.baixiaoer.uirelated.otherabout.Language;

import android.content.Context;

import java.util.Locale;

/**
 * Function:多语言
 */
public class Strings {

    //中文环境为schinese 其余为english
    public static String getLanguage() {
        // Any zh region, zh_TW for example, also gives schinese.
        return "zh".equals(Locale.getDefault().getLanguage()) ? "schinese" : "english";
    }

    public static String getString(int id, Context context) {
        return context.getString(id);
    }
}
