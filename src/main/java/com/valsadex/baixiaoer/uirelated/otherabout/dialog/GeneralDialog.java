/*
 * Shows a title and two buttons. A confirm tap sends CONFIRM_WHAT to the caller's handler, and
 * either tap closes the dialog.
 */
package com.valsadex.baixiaoer.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valsadex.cchic.R;

/**
 * Function:通用确认弹窗 确认时向handler发送205
 */
public class GeneralDialog extends Dialog implements View.OnClickListener {

    public static final int CONFIRM_WHAT = 205;
    private final Handler mHandler;
    private final TextView mConfirm;
    private final TextView mCancel;

    /**
     * Builds the view at once, so setButtonText may be called before show. The handler receives
     * the confirm message on its own looper, after the click returns.
     */
    public GeneralDialog(Context context, Handler handler, int titleRes) {
        super(context);
        mHandler = handler;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_general);
        ((TextView) findViewById(R.id.dialog_general_title)).setText(titleRes);
        mConfirm = findViewById(R.id.dialog_general_confirm);
        mCancel = findViewById(R.id.dialog_general_cancel);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    public void setButtonText(int confirmRes, int cancelRes) {
        mConfirm.setText(confirmRes);
        mCancel.setText(cancelRes);
    }

    @Override
    public void onClick(View v) {
        // Cancel sends nothing; the caller knows of it only because no message arrives.
        if (v == mConfirm) {
            mHandler.sendEmptyMessage(CONFIRM_WHAT);
        }
        dismiss();
    }
}
