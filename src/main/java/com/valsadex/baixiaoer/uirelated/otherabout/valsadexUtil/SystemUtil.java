/*
 * Colours the status bar and picks the tone of its icons.
 */
package com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * Function:系统栏
 */
public class SystemUtil {

    //lightIcons为false时状态栏图标为深色
    public static void setStatusBarColor(Activity activity, int colorRes, boolean lightIcons) {
        Window window = activity.getWindow();
        window.setStatusBarColor(activity.getColor(colorRes));
        // Replaces all visibility flags, so any other system UI flags on the decor view are
        // cleared.
        window.getDecorView().setSystemUiVisibility(lightIcons ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
