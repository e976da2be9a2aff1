/*
 * A plain Dialog on the given context that sets no content of its own.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.binding.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Function:设备初始化帮助弹窗
 */
public class DeviceInitHelpDialog extends Dialog {

    public DeviceInitHelpDialog(Context context) {
        super(context);
    }
}
