/*
 * Drives the device setup screen: from the camera's online state, the reported firmware and the
 * phone's current Wi-Fi SSID, it decides whether to show Wi-Fi connect instructions, an
 * initialization panel or a binding wait view, and it saves a binding record before opening the
 * camera image page. onCreate reads the bind flag and model from the launching intent, fills the
 * views and queues START_CONNECT_DEVICE. IP-change and camera-online callbacks only queue handler
 * messages, so every decision runs in the handler. Binding runs bindForReception,
 * bindDeviceRecord, checkIsRecoder, then startBIndRecoder or bindDeviceEnd, sharing bindSsid and
 * bindModel.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.binding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsadex.baixiaoer.BaseActivity;
import com.valsadex.baixiaoer.WDApplication;
import com.valsadex.baixiaoer.logicrelated.camera.CameraEventObserver;
import com.valsadex.baixiaoer.logicrelated.camera.CameraManager;
import com.valsadex.baixiaoer.logicrelated.camera.bean.CameraFirmInfo;
import com.valsadex.baixiaoer.logicrelated.database.DataBaseManager;
import com.valsadex.baixiaoer.logicrelated.ipchange.IpChangManager;
import com.valsadex.baixiaoer.logicrelated.ipchange.IpListenerDelagate;
import com.valsadex.baixiaoer.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.dialog.DeviceInitHelpDialog;
import com.valsadex.baixiaoer.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.bean.UserDeviceInfoBean;
import com.valsadex.baixiaoer.uirelated.maininitframe.permission.GuidePermissionForStorageActivity;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;
import com.valsadex.baixiaoer.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.baixiaoer.uirelated.otherabout.function.Power7AudioSupportFormat;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.baixiaoer.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.cchic.R;

import java.util.List;

/**
 * Function:设备初始化界面
 */


public class DeviceInitConnectingActivity extends BaseActivity implements View.OnClickListener, IpListenerDelagate, CameraEventObserver.OnAcceptFwInfoListener ,CameraEventObserver.OfflineListener {


    //获取不到ssid
    private static final int CANNOT_GET_SSID = 10;
    //上线重连
    private static final int START_CONNECT_DEVICE = 11;
    //当前ip为空
    private static final int IP_IS_NULL = 13;
    //上线成功 进入图像页处理
    private static final int GO_CAMERA_SHOW = 12;


    /**
     * Read once in onCreate from NEED_BIND_DEVICE_TAG. When false, the online path never shows the
     * wait view or binds, and the offline path stops after the connect view with the Wi-Fi panel
     * hidden.
     */
    private boolean isNeedBindDevice = false;
    private boolean isNeedBind = false;
    private boolean isNeedJump = false;

    private LinearLayout mBindDeviceLl;
    private ScrollView mDeviceInitView;
    protected TextView mTitle;
    protected ImageView mBack;
    protected ImageView mSetting;
    protected RelativeLayout mDeviceInitRl;
    protected TextView mDeviceInitTip1;
    protected TextView mDeviceInitTip2;
    protected TextView mDeviceInitTip3;
    protected TextView mDeviceInitBtn;
    protected ImageView mInitBg;
    protected LinearLayout mDeviceWiFiRl;
    protected TextView mDeviceWiFITitle;
    protected TextView mDeviceWiFiTip;
    protected ImageView mDeviceWiFiTipImg;
    protected TextView mDeviceWiFiBtn;
    protected TextView mConnecting;
    protected TextView mConnectingTip;
    /**
     * Model key from the DEVICE_MODEL_TAG extra, compared against exact literals such as "w01a",
     * "ms4" or "USB" in every per-model chain. A value that matches nothing gets a chain's final
     * else where there is one, and no change where there is none.
     */
    private String model;


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity. IP and camera callbacks only post messages here, which keeps every view change
     * in this switch on that thread. Because dispatchMessage is overridden, each message goes
     * straight to the switch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {

                case START_CONNECT_DEVICE:
                    // Cleared before each attempt, so a background SSID failure stays flagged only
                    // until the next pass.
                    isGetSsidError = false;
                    //设备初始化  包含上线重连 以及判断当前能否进行初始化
                    initDevice();
                    break;
                case IP_IS_NULL:
                    //当前ip为空 显示初始化view
                    deviceInitConnectView();
                    deviceInitHandler();
                    break;
                case GO_CAMERA_SHOW:
                    // The online device is checked again here, not only in initDevice, because
                    // this message can also come later from onOnlineListener once firmware info is
                    // known. A true result means the Wi-Fi page is already showing.
                    LogWD.writeMsg(this, 8, "GO_CAMERA_SHOW 上线成功 进入图像页处理");
                    //在线设备不符合或已绑定时显示wifi连接页
                    if (checkOnlineDevice()) {
                        return;
                    }
                    //需要绑定 先显示绑定等待并进行绑定
                    if (isNeedBindDevice) {
                        LogWD.writeMsg(this, 8, "GO_CAMERA_SHOW 上线成功 绑定设备");
                        // The wait view goes up before binding starts. bindForReception binds only
                        // if the camera is still online; otherwise the wait view stays until
                        // another message arrives.
                        deviceBindLoading();
                        bindForReception();

                    }
                    break;
                // Comes from the GeneralDialog built in showGoSettingPermissionDialog, which is
                // handed this handler.
                case GeneralDialog.CONFIRM_WHAT:
                    //去设置页申请权限
                    goSettingPermission();
                    break;
                case CANNOT_GET_SSID:
                    deviceInitHandler();
                    if (isNeedBindDevice) {
                        showWiFiConnect();
                    }
                    break;
            }
        }
    };

    /**
     * Puts the init panel into its prompt state. It sets the Device_Initing_Please and
     * Device_Init_Tip2 texts, shows the model line and start button, hides the Wi-Fi panel, and
     * lets showConnectBg pick the model's error-style background. Callers in the bind flow follow
     * it with showWiFiConnect, which swaps the two panels again.
     */
    private void deviceInitHandler() {
        mDeviceWiFiRl.setVisibility(View.GONE);
        mDeviceInitRl.setVisibility(View.VISIBLE);
        mDeviceInitTip1.setText(Strings.getString(R.string.Device_Initing_Please, this));
        mDeviceInitTip2.setText(Strings.getString(R.string.Device_Init_Tip2, this));
        mDeviceInitTip3.setVisibility(View.VISIBLE);
        mDeviceInitBtn.setVisibility(View.VISIBLE);
        showConnectBg();
    }

    /**
     * Sets the title and the error-style background for each model. "wifi30" changes only the
     * background, and a model matching no branch leaves both unchanged.
     */
    private void showConnectBg() {
        if ("w01a".equals(model)) {
            mTitle.setText("W01A");
            mInitBg.setImageResource(R.drawable.ic_device_init_error_bg_w01a);
        } else if ("ms4".equals(model)) {
            mTitle.setText("MS4");
            mInitBg.setImageResource(R.drawable.ic_device_init_error_bg_ms4);
        } else if ("ms2".equals(model)) {
            mTitle.setText("MS2");
            mInitBg.setImageResource(R.drawable.ic_device_init_error_bg_ms2);
        } else if ("wifi30".equals(model)) {
            mInitBg.setImageResource(R.drawable.ic_device_init_error_bg_wifi30);
        } else if ("cm2".equals(model)) {
            mTitle.setText("CM2");
            mInitBg.setImageResource(R.drawable.ic_device_init_error_bg_cm2);
        } else if ("USB".equals(model)) {
            mTitle.setText("USB");
            mInitBg.setImageResource(R.drawable.ic_device_init_error_bg_usb);
        } else if ("ms5".equals(model)) {
            mTitle.setText("MS5");
            mInitBg.setImageResource(R.drawable.ic_device_init_error_bg_ms5);
        } else if ("f1".equals(model)) {
            mTitle.setText("F1");
            mInitBg.setImageResource(R.drawable.ic_device_init_error_f1_ms5);
        } else if ("b3".equals(model)) {
            mTitle.setText("B3");
            mInitBg.setImageResource(R.drawable.ic_device_init_error_b3_ms5);
        }
        else if ("bk-public".equals(model)) {
            mTitle.setText("BK-PUBLIC");
            mInitBg.setImageResource(R.drawable.ic_device_init_error_bk_public);
        }
    }


    /**
     * Function:进入初始化流程
     */

    private void deviceInitingHandler() {
        // In-progress variant of deviceInitHandler. It does the same panel swap but uses the
        // Device_Initing texts, hides the model line and start button, and takes the normal
        // background from showConnectInitBg.
        mDeviceWiFiRl.setVisibility(View.GONE);
        mDeviceInitRl.setVisibility(View.VISIBLE);
        mDeviceInitTip1.setText(Strings.getString(R.string.Device_Initing, this));
        mDeviceInitTip2.setText(Strings.getString(R.string.Device_Init_Tip1, this));
        mDeviceInitTip3.setVisibility(View.GONE);
        mDeviceInitBtn.setVisibility(View.GONE);
        showConnectInitBg();

    }

    /**
     * Uses the same model keys as showConnectBg, but with the non-error backgrounds and no title
     * change. An unmatched model keeps the previous image.
     */
    private void showConnectInitBg() {
        if ("w01a".equals(model)) {
            mInitBg.setImageResource(R.drawable.ic_device_init_bg_w01a);
        } else if ("ms4".equals(model)) {
            mInitBg.setImageResource(R.drawable.ic_device_init_bg_ms4);
        } else if ("ms2".equals(model)) {
            mInitBg.setImageResource(R.drawable.ic_device_init_bg_ms2);
        } else if ("wifi30".equals(model)) {
            mInitBg.setImageResource(R.drawable.ic_device_init_bg_wifi30);
        } else if ("cm2".equals(model)) {
            mInitBg.setImageResource(R.drawable.ic_device_init_bg_cm2);
        } else if ("USB".equals(model)) {
            mInitBg.setImageResource(R.drawable.ic_device_init_bg_usb);
        } else if ("ms5".equals(model)) {
            mInitBg.setImageResource(R.drawable.ic_device_init_bg_ms5);
        } else if ("f1".equals(model)) {
            mInitBg.setImageResource(R.drawable.ic_device_init_bg_f1);
        } else if ("b3".equals(model)) {
            mInitBg.setImageResource(R.drawable.ic_device_init_bg_b3);
        }
        else if ("bk-public".equals(model)) {
            mInitBg.setImageResource(R.drawable.ic_device_init_bg_public);
        }
    }


    /**
     * Function:进入等待界面
     */

    private void deviceBindLoading() {
        // Replaces the whole content with the binding wait layout by hiding the scrollable connect
        // view; deviceInitConnectView does the reverse.
        mTitle.setText(Strings.getString(R.string.App_Device_Binding, this));
        mBindDeviceLl.setVisibility(View.VISIBLE);
        mDeviceInitView.setVisibility(View.GONE);
    }

    private void deviceInitConnectView() {
        // showTitle runs first because deviceBindLoading overwrote the title with the binding
        // text.
        showTitle();
        mBindDeviceLl.setVisibility(View.GONE);
        mDeviceInitView.setVisibility(View.VISIBLE);
    }

    /**
     * Filled by checkIsRecoder from the firmware SSID and product before any record is written.
     * bindModel later becomes FunctionSwitch.mCurrentDeviceModel.
     */
    private String bindSsid = "";
    private String bindModel = "";
    /**
     * Set only when the bind flow runs in the background and the SSID read is empty or
     * CANNOT_GET_SSID. It is cleared at the start of each connect pass and when binding ends.
     */
    private boolean isGetSsidError = false;//获取ssid错误

    /**
     * Receives the four actions added in registerReceiver. Every case only passes through the log
     * line and takes no other action.
     */
    private final BroadcastReceiver mWifiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 2, "WifiChangeReceiver onReceive() action = " + action);
            switch (action) {

                case "DEVICE_REGIST_SUCCFUL_NOTIFY":
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    break;
                case "LANGUAGE_CHANGE_NOTIFY":
                case "DEVICE_FIND":
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devcie_init);
        SystemUtil.setStatusBarColor(DeviceInitConnectingActivity.this, R.color.app_style_bg, true);
        // Missing extras give false and null. A null model matches none of the per-model branches.
        isNeedBindDevice = getIntent().getBooleanExtra(NEED_BIND_DEVICE_TAG, false);
        model = getIntent().getStringExtra("DEVICE_MODEL_TAG");
        getIntent().setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The order matters: initData and initListener use the views found by initView, and the
        // first connect message is queued last, so the handler only runs once views and listeners
        // exist.
        initView();
        initData();
        initListener();
        //注册设备通知广播
        registerReceiver();
        // Queued rather than called, so initDevice runs after onCreate returns and through the
        // same path later IP changes use.
        mHandler.sendEmptyMessage(START_CONNECT_DEVICE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogWD.writeMsg(this, 8, "DeviceInitConnectingActivity  onDestroy()");
        // Pairs with registerReceiver in onCreate. Android throws IllegalArgumentException when
        // unregistering a receiver that was never registered.
        unregisterReceiver(mWifiChangeReceiver);
        // Detaches this activity from the IP listener list it joined in initListener.
        IpChangManager.getInstance().removerWifiChangeListener(this);
        CameraManager.getInstance().removeEventObserverListenser(1, this);
        CameraManager.getInstance().removeEventObserverListenser(12, this);
        // Drops every pending message, including a delayed GO_CAMERA_SHOW, so no handler case
        // touches views after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);
        mSetting = findViewById(R.id.app_topbar_right_image);
        mDeviceInitRl = findViewById(R.id.device_init_rl);
        mDeviceInitTip1 = findViewById(R.id.device_init_tip1);
        mDeviceInitTip2 = findViewById(R.id.device_init_tip2);
        mDeviceInitTip3 = findViewById(R.id.device_init_tip3);
        mDeviceInitBtn = findViewById(R.id.device_init_btn);
        mInitBg = findViewById(R.id.device_init_bg);
        mDeviceWiFiRl = findViewById(R.id.device_wifi_setting_rl);
        mDeviceWiFITitle = findViewById(R.id.device_wifi_setting_title);
        mDeviceWiFiTip = findViewById(R.id.device_wifi_setting_tip);
        mDeviceWiFiTipImg = findViewById(R.id.device_wifi_setting_iv);
        mDeviceWiFiBtn = findViewById(R.id.device_wifi_setting_btn);
        mConnecting = findViewById(R.id.connect_progress_tv);
        mConnectingTip = findViewById(R.id.connect_progress_tip);
        mBindDeviceLl = findViewById(R.id.bind_device_loading_ll);
        mDeviceInitView = findViewById(R.id.device_connect_view);
    }

    private void initData() {
        mTitle.setTextSize(18);
        mTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back_black);
        mBack.setVisibility(View.VISIBLE);
        mSetting.setImageResource(R.drawable.ic_setting_icon);
        mSetting.setVisibility(View.VISIBLE);
        mDeviceInitTip1.setText(Strings.getString(R.string.Device_Initing, this));
        mDeviceInitTip2.setText(Strings.getString(R.string.Device_Init_Tip1, this));
        // Shows FunctionSwitch.mCurrentDeviceModel as it stands when the screen opens.
        // bindDeviceEnd later overwrites that static value.
        mDeviceInitTip3.setText(FunctionSwitch.mCurrentDeviceModel);
        mDeviceInitBtn.setText(Strings.getString(R.string.Device_Init_Start, this));
        mDeviceWiFITitle.setText(Strings.getString(R.string.Device_Init_WiFi_Title, this));
        mDeviceWiFiBtn.setText(Strings.getString(R.string.Device_Init_WiFi_Connect, this));
        mConnecting.setText(Strings.getString(R.string.Device_Connecting, this));
        mConnectingTip.setText(Strings.getString(R.string.Device_Connecting_Tip, this));

        // Sets the title, the Wi-Fi instruction image and the SSID hint for the current model.
        showTitle();

    }

    private void showTitle() {
        String wifiTip;
        String wifiTip2;
        // Default SSID pattern, kept for "w01a" and "bk-public". Other models overwrite it, and
        // the final else uses "Cam-W01A-XXX" for "USB" or any unmatched model.
        String ssid = "Cam-XXXX";
        if ("w01a".equals(model)) {
            mTitle.setText("W01A");
            // Any language other than "schinese" gets the _en variant of the instruction image.
            if (!"schinese".equals(Strings.getLanguage())) {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_w01a_en);
            } else {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_w01a);
            }
        } else if ("ms4".equals(model)) {
            mTitle.setText("MS4");
            if (!"schinese".equals(Strings.getLanguage())) {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_ms4_en);
            } else {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_ms4);
            }
            ssid = "Cam-MS4-XXX";
        } else if ("ms2".equals(model)) {
            mTitle.setText("MS2");
            if (!"schinese".equals(Strings.getLanguage())) {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_ms2_en);
            } else {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_ms2);
            }
            ssid = "wifi-camera_MS2_XXXX";
        } else if ("wifi30".equals(model)) {
            mTitle.setText("WIFI30");
            if (!"schinese".equals(Strings.getLanguage())) {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_wifi30_en);
            } else {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_wifi30);
            }
            ssid = "wifi-camera_WIFI30_XXXX";
        } else if ("cm2".equals(model)) {
            mTitle.setText("CM2");
            if (!"schinese".equals(Strings.getLanguage())) {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_cm2_en);
            } else {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_cm2);
            }
            ssid = "wifi-CM2-XXX";
        } else if ("ms5".equals(model)) {
            mTitle.setText("MS5");
            if (!"schinese".equals(Strings.getLanguage())) {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_ms5_en);
            } else {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_ms5);
            }
            ssid = "wifi-camera_MS5_XXXX";
        } else if ("f1".equals(model)) {
            mTitle.setText("F1");
            if (!"schinese".equals(Strings.getLanguage())) {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_f1_en);
            } else {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_f1);
            }
            ssid = "WIFI-F1-XXX";
        }  else if ("b3".equals(model)) {
            mTitle.setText("B3");
            if (!"schinese".equals(Strings.getLanguage())) {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_b3_en);
            } else {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_b3);
            }
            ssid = "WIFI-B3-XXX";
        }
        else if ("bk-public".equals(model)) {
            mTitle.setText("BK-PUBLIC");
            if (!"schinese".equals(Strings.getLanguage())) {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_w01a_en);
            } else {
                mDeviceWiFiTipImg.setImageResource(R.drawable.ic_wifi_connect_w01a);
            }

        } else {
            // Both language branches use the same USB image. An unmatched model reaching this else
            // gets no title or image change, only the SSID below.
            if ("USB".equals(model)) {
                mTitle.setText("USB");
                if (!"schinese".equals(Strings.getLanguage())) {
                    mDeviceWiFiTipImg.setImageResource(R.drawable.ic_usb_connect);
                } else {
                    mDeviceWiFiTipImg.setImageResource(R.drawable.ic_usb_connect);
                }
            }
            ssid = "Cam-W01A-XXX";
        }

        // USB shows its own tip and title and hides the Wi-Fi button, so the ssid is unused. Every
        // other model splices it between the two tip strings; for example, "ms4" yields
        // Device_Init_WiFi_Tip + "Cam-MS4-XXX" + Device_Init_WiFi_Tip2.
        if ("USB".equals(model)) {
            wifiTip = Strings.getString(R.string.Device_Init_USB_Tip, this);
            mDeviceWiFiTip.setText(wifiTip);
            mDeviceWiFITitle.setText(Strings.getString(R.string.Device_Init_USB_Title, this));
            mDeviceWiFiBtn.setVisibility(View.GONE);
        } else {
            wifiTip = Strings.getString(R.string.Device_Init_WiFi_Tip, this);
            wifiTip2 = Strings.getString(R.string.Device_Init_WiFi_Tip2, this);
            mDeviceWiFiTip.setText(wifiTip + ssid + wifiTip2);
            mDeviceWiFITitle.setText(Strings.getString(R.string.Device_Init_WiFi_Title, this));
            mDeviceWiFiBtn.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mDeviceInitBtn.setOnClickListener(this);
        mDeviceWiFiBtn.setOnClickListener(this);
        //Wi-Fi变化监听回调
        IpChangManager.getInstance().addWifiChangeListener(this);
        // Registers with CameraManager for the camera callbacks below, including onOnlineListener,
        // which posts GO_CAMERA_SHOW.
        CameraManager.getInstance().setOnOfflineListener(this);
    }

    private void initDevice() {

        LogWD.writeMsg(this, 8, "initDevice  start");
        // An online device that is mismatched or already bound ends here, with the Wi-Fi page
        // already shown by checkOnlineDevice.
        if (checkOnlineDevice())
            return;

        // Resets to the connect layout and hides the Wi-Fi panel, undoing any wait view or Wi-Fi
        // page left by an earlier pass.
        deviceInitConnectView();

        mDeviceWiFiRl.setVisibility(View.GONE);
        // When the camera is online, the image-page step is delayed 500 ms and goes through
        // GO_CAMERA_SHOW, which checks the device again. onOnlineListener removes any pending
        // GO_CAMERA_SHOW before posting its own, so only one runs.
        if (CameraManager.getInstance().getDeviceOnlineStatus()) {
            LogWD.writeMsg(this, 8, "initDevice  设备已在线 ");
            if (isNeedBindDevice) {
                //绑定流程需要包含等待窗口
                LogWD.writeMsg(this, 8, "initDevice  设备已在线 绑定流程  显示绑定view");
                deviceBindLoading();
            }
            //上线了 进入图像页
            mHandler.sendEmptyMessageDelayed(GO_CAMERA_SHOW, 500);
        } else {

            // When offline and not binding, nothing more happens: the connect view stays with the
            // Wi-Fi panel hidden.
            LogWD.writeMsg(this, 8, "initDevice  设备不在线");
            //如果当前wifi不是设备ssid的wifi 那就显示wifi设置页 提示去连接设备ssid
            String ssid = UtilTools.acceptCurrentWifiId(this);
            Log.d("bindtrace", "initDevice  获取当前ssid:" + ssid);
            LogWD.writeMsg(this, 8, "initDevice  获取当前ssid:" + ssid);
            if (isNeedBindDevice) {
                LogWD.writeMsg(this, 8, "initDevice  设备不在线  绑定流程");
                // An SSID containing either Constant key counts as the device's own network, so
                // the wait view is shown and onOnlineListener is expected to carry on. Any other
                // SSID gets the init panel and then the Wi-Fi instructions.
                if (ssid.contains(Constant.CONNECT_WIFI_KEY1) || ssid.contains(Constant.CONNECT_WIFI_KEY2)) {
                    LogWD.writeMsg(this, 8, "initDevice  设备不在线  绑定流程  当前ssid是设备的ssid  等待上线");
                    deviceBindLoading();
                } else {
                    LogWD.writeMsg(this, 8, "initDevice  设备不在线  绑定流程  当前ssid不是设备ssid  提示用户未连接");
                    deviceInitHandler();
                    showWiFiConnect();
                    // A false isCurrentIsStart is the background case. Only there is an empty or
                    // CANNOT_GET_SSID result flagged in isGetSsidError instead of being treated as
                    // a real network.
                    if (!WDApplication.getInstance().isCurrentIsStart()) {
                        if (TextUtils.isEmpty(ssid)||"CANNOT_GET_SSID".equals(ssid)) {//只有在后台才需要这么处理
                            LogWD.writeMsg(this, 8, "当前后台获取ssid失败 等待前台重试 ssid: " + ssid);
                            isGetSsidError = true;
                        }
                    }

                }
            }
        }

    }


    /**
     * Returns true, after switching to the Wi-Fi page, when the online device should not be used
     * here. It returns false when the camera is offline or the device fits, and callers then
     * continue. Example: with model "ms4", a device whose product alias is "ms2" returns true, and
     * so does an "ms4" whose product already has a binding record.
     */
    private boolean checkOnlineDevice() {
        if (CameraManager.getInstance().getDeviceOnlineStatus()) {//当前有在线设备 判断是否需要显示wifi连接界面
            // For "bk-public" only an online BK program whose product is already bound is
            // rejected; no alias comparison is made.
            if ("bk-public".equals(model)) {
                // The argument is false only for "USB". Missing firmware info makes the product
                // "", and the lookups below use that empty product.
                CameraFirmInfo info = CameraManager.getInstance().getDeviceFirmInfo2Type(!"USB".equals(model));
                String deviceModel = info != null ? info.getproduct() : "";
                if (CameraManager.getInstance().onlineProgrameIsBK()
                        && DataBaseManager.getInstance().getmBindingDeviceDataBaseManager().acceptBindDeviceInfoFromModel(deviceModel) != null) {
                    deviceInitHandler();
                    showWiFiConnect();
                    return true;
                }
            } else {
                CameraFirmInfo info = CameraManager.getInstance().getDeviceFirmInfo2Type(!"USB".equals(model));
                String ialias = Power7AudioSupportFormat.getDeviceModelAlias(info != null ? info.getproduct() : "");
                String deviceModel = info != null ? info.getproduct() : "";
                LogWD.writeMsg(this, 8, "ialias: " + info);
                // The binding lookup here uses the reported product, while checkIsRecoder looks up
                // by this screen's model key.
                if (!ialias.equals(model)
                        || DataBaseManager.getInstance().getmBindingDeviceDataBaseManager().acceptBindDeviceInfoFromModel(deviceModel) != null) {
                    deviceInitHandler();
                    showWiFiConnect();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Intent extra key read in onCreate; a true value turns on the binding flow.
     */
    public static final String NEED_BIND_DEVICE_TAG = "NEED_BIND_DEVICE_TAG";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.app_topbar_left_image:
                LogWD.writeMsg(this, 8, "DeviceInitConnectingActivity finish");
                finish();
                break;
            //设置按钮
            case R.id.app_topbar_right_image:
                // Opens device settings from the top-bar icon, which showWiFiConnect hides.
                MainFrameHandleInstance.getInstance().showDeviceSettingActivity(this, false);
                break;
            //开始
            case R.id.device_init_btn:
                // The start button only switches to the Wi-Fi page.
                showWiFiConnect();
                break;
            // Opens the system Wi-Fi picker through the PICK_WIFI_NETWORK action. A later IP
            // change then queues START_CONNECT_DEVICE again through onIpChangeListener.
            case R.id.device_wifi_setting_btn:
                LogWD.writeMsg(this, 8, "DeviceInitConnectingActivity  去wifi连接页面");
                Intent intent = new Intent();
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    @Override
    public void onIpChangeListener(String oldIp, String newIp) {
        // Removing first merges a burst of IP changes into one queued pass instead of one
        // initDevice run per change.
        mHandler.removeMessages(START_CONNECT_DEVICE);
        mHandler.sendEmptyMessage(START_CONNECT_DEVICE);
    }

    @Override
    public void onEmptyIpListener() {
        // Same merging for empty-IP reports. The result is always the init prompt state, whether
        // or not binding is on.
        mHandler.removeMessages(IP_IS_NULL);
        mHandler.sendEmptyMessage(IP_IS_NULL);
    }


    /**
     * Shows the Wi-Fi instructions in place of the init panel and hides the settings icon. No
     * other method here shows that icon again.
     */
    private void showWiFiConnect() {
        mDeviceWiFiRl.setVisibility(View.VISIBLE);
        mDeviceInitRl.setVisibility(View.GONE);
        mSetting.setVisibility(View.GONE);

    }


    private void showHelpDialog() {
        // Back presses and outside touches do not dismiss this dialog.
        DeviceInitHelpDialog dialog = new DeviceInitHelpDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @Override
    public void onConnectingListener() {

    }

    @Override
    public void onOnlineListener() {
        Log.d("bindtrace","回调接收  绑定流程  上线");
        // Checks for cached firmware info because checkOnlineDevice, run by GO_CAMERA_SHOW, needs
        // the product. When it is missing, the message waits until acceptFwInfo reports back,
        // whatever the result.
        CameraFirmInfo cameraFirmInfo = CameraManager.getInstance().getDeviceFirmInfo2Type(!"USB".equals(model));
        if (cameraFirmInfo == null) {
            CameraManager.getInstance().acceptFwInfo(new CameraEventObserver.OnAcceptFwInfoListener() {
                @Override
                public void onOnAcceptFwInfoListener(boolean hasFirmInfo, CameraFirmInfo info) {
                    mHandler.removeMessages(GO_CAMERA_SHOW);
                    mHandler.sendEmptyMessage(GO_CAMERA_SHOW);
                }
            });
        } else {
            // Removing first drops any 500 ms GO_CAMERA_SHOW that initDevice queued, so the check
            // and the bind run once.
            mHandler.removeMessages(GO_CAMERA_SHOW);
            mHandler.sendEmptyMessage(GO_CAMERA_SHOW);
        }
    }



    /**
     * Function:开始绑定流程
     */
    private void bindDeviceRecord() {
        Log.d("bindtrace","开始走绑定流程");
        LogWD.writeMsg(this, 8, "开始绑定流程");

        // With no cached firmware info, this activity itself is the acceptFwInfo listener, and
        // onOnAcceptFwInfoListener continues into checkIsRecoder with the reported result.
        CameraFirmInfo info = CameraManager.getInstance().getDeviceFirmInfo2Type(!"USB".equals(model));
        if (info == null) {
            CameraManager.getInstance().acceptFwInfo(this);
        } else {
            checkIsRecoder(true, info);
        }
    }

    @Override
    public void onOnAcceptFwInfoListener(boolean hasFirmInfo, CameraFirmInfo receiveFirmwareInfo) {
        checkIsRecoder(hasFirmInfo, receiveFirmwareInfo);
    }


    @Override
    public void onOfflineListener() {

    }

    @Override
    public void onUpdataDeviceListener() {

    }


    @Override
    public void onConnectErrorListener(int response) {

    }



    private void checkIsRecoder(boolean hasFirmInfo, CameraFirmInfo receiveFirmwareInfo) {
        // When hasFirmInfo is true, receiveFirmwareInfo must be non-null. Otherwise the fallbacks
        // "Cam-XXXX" and "" are used.
        bindSsid = hasFirmInfo ? receiveFirmwareInfo.getSsid() : "Cam-XXXX";
        bindModel = hasFirmInfo ? receiveFirmwareInfo.getproduct() : "";
        // The record is looked up by this screen's model key, not by the product just read. An
        // existing record skips saving and goes straight to bindDeviceEnd.
        boolean hasRecoder = DataBaseManager.getInstance().getmBindingDeviceDataBaseManager().acceptBindDeviceInfoFromModel(model) != null;
        LogWD.writeMsg(this, 2, "判断当前设备ssid :" + bindSsid + " 是否有绑定记录 " + hasRecoder);
        if (!hasRecoder) {
            startBIndRecoder(hasFirmInfo, receiveFirmwareInfo);
        } else {
            bindDeviceEnd();
        }
    }

    private void startBIndRecoder(boolean hasFirmInfo, CameraFirmInfo receiveFirmwareInfo) {

        //1.创建绑定信息数据
        UserDeviceInfoBean deviceInfoBean = new UserDeviceInfoBean();
        // The alias comes from the product whenever the info object exists, even if hasFirmInfo is
        // false. A null info gives the alias of "", and the type and display name follow from that
        // alias.
        String ialias = Power7AudioSupportFormat.getDeviceModelAlias(receiveFirmwareInfo == null ? "" : receiveFirmwareInfo.getproduct());
        deviceInfoBean.setmDeviceType(getDeviceType(ialias));
        deviceInfoBean.setmDeviceSsid(bindSsid);
        deviceInfoBean.setmDeviceSn(hasFirmInfo ? receiveFirmwareInfo.getSn() : "");
        deviceInfoBean.setmModleName(hasFirmInfo ? receiveFirmwareInfo.getproduct() : "");
        deviceInfoBean.setmDeviceFirmwareVersion(hasFirmInfo ? receiveFirmwareInfo.getVersion() : "");
        deviceInfoBean.setmDeviceModelAlias(ialias);
        deviceInfoBean.setmDisplayName(getDeviceDisplayName(ialias));
        DataBaseManager.getInstance().getmBindingDeviceDataBaseManager().saveBindingDeviceInfo(deviceInfoBean);
        // The saved bean also becomes the static FunctionSwitch.selectDeviceInfoBean before the
        // image page opens.
        FunctionSwitch.selectDeviceInfoBean = deviceInfoBean;
        bindDeviceEnd();
    }

    private int getDeviceType(String model) {
        // Maps an alias to a type from 1 ("w01a") to 10 ("bk-public"); for example, "f1" gives 8.
        // Any unmatched alias also gives 10.
        if ("w01a".equals(model)) {
            return 1;
        } else if ("ms4".equals(model)) {
            return 2;
        } else if ("ms2".equals(model)) {
            return 3;
        } else if ("wifi30".equals(model)) {
            return 4;
        } else if ("cm2".equals(model)) {
            return 5;
        } else if ("USB".equals(model)) {
            return 6;
        } else if ("ms5".equals(model)) {
            return 7;
        } else if ("f1".equals(model)) {
            return 8;
        }
        else if ("b3".equals(model)) {
            return 9;
        }
        else if ("bk-public".equals(model)) {
            return 10;
        }
        return 10;
    }

    private String getDeviceDisplayName(String model) {
        // Upper-case label for an alias. Unmatched aliases, "" included, fall back to "BK-PUBLIC",
        // in line with getDeviceType's fallback to 10.
        if ("w01a".equals(model)) {

            return "W01A";
        } else if ("ms4".equals(model)) {

            return "MS4";
        } else if ("ms2".equals(model)) {

            return "MS2";
        } else if ("wifi30".equals(model)) {

            return "WIFI30";
        } else if ("cm2".equals(model)) {

            return "CM2";
        } else if ("USB".equals(model)) {

            return "USB";
        } else if ("ms5".equals(model)) {

            return "MS5";
        } else if ("f1".equals(model)) {

            return "F1";
        }
        else if ("b3".equals(model)) {

            return "B3";
        }
        else if ("bk-public".equals(model)) {

            return "BK-PUBLIC";
        }
        return "BK-PUBLIC";
    }


    private void bindDeviceEnd() {
        // bindModel is the firmware product, or "" without firmware info, so the shared current
        // model can become empty here.
        FunctionSwitch.mCurrentDeviceModel = bindModel;
        //发送设备绑定完成广播
        MainFrameHandleInstance.getInstance().sendBindDeviceEndBoradcastNotify();
        isGetSsidError = false;
        isNeedBind = false;
        // The image page opens only if the camera is still online at this moment.
        goCameraShowActivity();
    }



    private boolean checkDeviceModel(List<UserDeviceInfoBean> deviceInfoBeans) {
        // Returns false at the first bean whose alias is "w01a". An empty list returns true.
        for (UserDeviceInfoBean userDeviceInfo : deviceInfoBeans) {
            if ("w01a".equals(userDeviceInfo.getmDeviceModelAlias())) {
                return false;
            }
        }
        return true;
    }


    private void checkPermission() {
        // There are three outcomes. With storage permission, the album list opens. Otherwise a
        // stored STORAGE_PERMISSION_TAG of true leads to the settings dialog, while false or
        // missing leads to the guide activity, whose result arrives in onActivityResult under
        // request code 123.
        if (PermissionInstans.getInstance().isHavaStoragePermission(this)) {
            MainFrameHandleInstance.getInstance().showAlbumListActivity(this, false, false);
        } else {
            if (new SpUtils(this).getBoolean("STORAGE_PERMISSION_TAG", false)) {
                //显示提示框
                showGoSettingPermissionDialog();
            } else {
                showGuidePermission();
            }
        }
    }

    private void showGuidePermission() {
        Intent intent = new Intent();
        intent.setClass(this, GuidePermissionForStorageActivity.class);
        intent.putExtra("isFirst", false);
        startActivityForResult(intent, 123);
    }

    private void showGoSettingPermissionDialog() {
        // The handler is passed in so that confirming the dialog reaches
        // GeneralDialog.CONFIRM_WHAT in mHandler, which calls goSettingPermission.
        GeneralDialog generalDialog = new GeneralDialog(this, mHandler, R.string.App_Permission_Title);
        generalDialog.show();
        generalDialog.setButtonText(R.string.App_Go_Setting, R.string.App_Button_Cancel);
    }

    private void goSettingPermission() {
        Log.d("bindtrace", "设置申请权限管理界面");
        // Opens this app's system details page; the result returns under request code 131.
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivityForResult(localIntent, 131);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guide's end result is matched by result code alone, whatever the requestCode.
        if (resultCode == GuidePermissionForStorageActivity.RESULT_GUIDE_END) {
            if (PermissionInstans.getInstance().isHavaStoragePermission(this)) {
                MainFrameHandleInstance.getInstance().showAlbumListActivity(this, false, false);
            } else {
                // Toasts are skipped once the activity is finishing or destroyed.
                if (!isDestroyed() && !isFinishing()) {
                    Toast.makeText(this, "权限被拒绝", Toast.LENGTH_LONG).show();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {//从设置页返回 重新判断权限

            // A return from the settings page rechecks permission. If it is still missing, the
            // dialog is shown again, so the user keeps cycling until permission is granted or the
            // dialog is declined.
            if (requestCode == 131) {
                if (PermissionInstans.getInstance().isHavaStoragePermission(this)) {
                    SpUtils spUtils = new SpUtils(this);
                    // Clearing the flag sends the next denied check to the guide activity instead
                    // of the settings dialog.
                    spUtils.putBoolean("STORAGE_PERMISSION_TAG", false);
                    if (!isDestroyed() && !isFinishing()) {
                        Toast.makeText(this, "权限申请成功", Toast.LENGTH_LONG).show();
                    }
                } else {
                    showGoSettingPermissionDialog();
                }
            }
        }
    }

    private void goCameraShowActivity() {
        LogWD.writeMsg(this, 8, "当前在前台   准备跳转图像页");
        Log.d("bindtrace", "当前在前台   准备跳转图像页");
        // When the camera is offline, the user stays on this screen. Only a later online callback,
        // through GO_CAMERA_SHOW, starts the check and bind again.
        if (CameraManager.getInstance().getDeviceOnlineStatus()) {
            LogWD.writeMsg(this, 8, "当前在前台 且在线 跳转");
            MainFrameHandleInstance.getInstance().showCameraShowActivity(this, true, model, true);
        } else {
            LogWD.writeMsg(this, 8, "当前在前台 不在线  不跳转");

        }

    }




    private void bindForReception() {
        // Covers a camera that drops between the wait view and this call. When offline, the wait
        // view stays up without binding.
        if (CameraManager.getInstance().getDeviceOnlineStatus()) {
            LogWD.writeMsg(this, 8, "开始绑定 当前在线  开始绑定");
            bindDeviceRecord();
        } else {
            LogWD.writeMsg(this, 8, "开始绑定 当前不在线  不绑定");
        }
    }

    public void registerReceiver() {
        // Lists the same four actions the receiver switches on. It is registered in onCreate and
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        filter.addAction("DEVICE_FIND");
        registerReceiver(mWifiChangeReceiver, filter);
    }


}
