/*
 * Robolectric tests of DeviceInitConnectingActivity as seen from outside. They check which panels
 * it shows for each Wi-Fi and camera state, where its buttons lead, how it handles storage
 * permission results and how it binds a camera that comes online. setWifi fakes the phone's Wi-Fi
 * and fires a connectivity broadcast, so IpChangManager and CameraManager react as they would on a
 * device. startCamera runs a separate Java process that listens on CAMERA_PORT and sends firmware
 * info, so the real socket path runs. runUntil pumps the main looper while the reader thread
 * works.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.binding;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.baixiaoer.logicrelated.camera.CameraManager;
import com.valsadex.baixiaoer.logicrelated.database.DataBaseManager;
import com.valsadex.baixiaoer.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.baixiaoer.uirelated.functionpage.album.AlbumListActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.camera.CameraShowActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.setting.DeviceSettingActivity;
import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.bean.UserDeviceInfoBean;
import com.valsadex.baixiaoer.uirelated.maininitframe.permission.GuidePermissionForStorageActivity;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;
import com.valsadex.baixiaoer.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.cchic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DeviceInitConnectingActivityTest {

    /**
     * Begins with the wifi- prefix of CONNECT_WIFI_KEY2. The ms5 page's hint shows the pattern
     * wifi-camera_MS5_XXXX.
     */
    private static final String CAMERA_SSID = "wifi-camera_MS5_1234";
    /**
     * Every opened page, so tearDown can destroy any a test left open.
     */
    private final List<ActivityController<DeviceInitConnectingActivity>> pages = new ArrayList<>();
    private Process camera;

    @After
    public void tearDown() throws Exception {
        for (ActivityController<DeviceInitConnectingActivity> page : pages) {
            // Skips pages a test already destroyed itself, as
            // closedPageGetsNoMoreWifiOrCameraEvents does.
            if (!page.get().isDestroyed()) {
                page.pause().stop().destroy();
            }
        }
        if (camera != null) {
            // waitFor holds until the process has exited, before the next test starts another one
            // on the same port.
            camera.destroy();
            camera.waitFor();
        }
        // No IP: the camera link drops and the next test starts from no address.
        setWifi("", null);
    }

    /** Sets the phone's Wi-Fi (gateway 127.0.0.1, where the camera stand-in listens) and tells the app. */
    static void setWifi(String ssid, String ip) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // A fresh info has address 0. Without an ip, the app therefore sees no address and reports
        // an empty IP.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        if (ip != null) {
            shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        }
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcpInfo = new DhcpInfo();
        // Formatter.formatIpAddress reads the int low byte first, so 0x0100007F becomes 127.0.0.1.
        dhcpInfo.gateway = 0x0100007F;
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);
        // The broadcast reaches IpChangManager's receiver, which runs at the next idle of the main
        // looper.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    /** Starts the camera stand-in, joins its Wi-Fi and waits until the app has its firmware info. */
    private void startCamera(String product, String program) throws Exception {
        // Runs stubs/CameraDevice.java in a child JVM. The arguments are the port, link type,
        // SSID, product, serial, version and program. Errors go to the same stream.
        camera = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/CameraDevice.java",
                String.valueOf(Constant.CAMERA_PORT), "wifi", CAMERA_SSID, product, "SN0001", "1.0.2", program)
                .redirectErrorStream(true).start();
        // Blocks until the process writes its first line, before the Wi-Fi is joined.
        new BufferedReader(new InputStreamReader(camera.getInputStream())).readLine();
        setWifi(CAMERA_SSID, "192.168.1.20");
        // Wi-Fi firmware info means the link is up and the JSON line was parsed.
        runUntil(() -> CameraManager.getInstance().getDeviceFirmInfo2Type(true) != null, 10);
    }

    static void runUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        // Each round sleeps 20 ms of real time for the reader thread and runs 20 ms of looper time
        // for what it posted, so 10 seconds allow 500 rounds. A timeout returns quietly and leaves
        // the failure to the next assertion.
        for (int i = 0; i < seconds * 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private DeviceInitConnectingActivity open(String model, boolean bind) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceInitConnectingActivity.class)
                .putExtra("DEVICE_MODEL_TAG", model)
                .putExtra(DeviceInitConnectingActivity.NEED_BIND_DEVICE_TAG, bind);
        // setup drives the page through create, start, post-create, resume and visible. The idle
        // after it runs what the page posted.
        ActivityController<DeviceInitConnectingActivity> page = Robolectric.buildActivity(DeviceInitConnectingActivity.class, intent).setup();
        pages.add(page);
        shadowOf(getMainLooper()).idle();
        return page.get();
    }

    private static boolean shown(DeviceInitConnectingActivity page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static Intent startedBy(DeviceInitConnectingActivity page) {
        // getNextStartedActivity takes the intent off the queue. Each call returns the next start,
        // or null when none is left.
        return shadowOf(page).getNextStartedActivity();
    }

    private static UserDeviceInfoBean record(String modelName) {
        return DataBaseManager.getInstance().getmBindingDeviceDataBaseManager().acceptBindDeviceInfoFromModel(modelName);
    }

    private static int imageRes(DeviceInitConnectingActivity page, int id) {
        // The resource id that the ImageView's drawable was loaded from.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pageShowsTheModelsTitleAndWifiOrUsbHint() {
        // The title is the model upper-cased: ms5 shows MS5.
        DeviceInitConnectingActivity ms5 = open("ms5", false);
        assertEquals("MS5", text(ms5, R.id.app_topbar_center_text));
        assertTrue(text(ms5, R.id.device_wifi_setting_tip).contains("wifi-camera_MS5_XXXX"));
        assertEquals(R.drawable.ic_wifi_connect_ms5_en, imageRes(ms5, R.id.device_wifi_setting_iv));

        Locale locale = Locale.getDefault();
        // The Chinese locale picks the image without the _en suffix. The finally block restores
        // the locale for the other tests.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            assertEquals(R.drawable.ic_wifi_connect_ms5, imageRes(open("ms5", false), R.id.device_wifi_setting_iv));
        } finally {
            Locale.setDefault(locale);
        }

        // USB shows its own tip and title and hides the Wi-Fi settings button.
        DeviceInitConnectingActivity usb = open("USB", false);
        assertEquals("USB", text(usb, R.id.app_topbar_center_text));
        assertEquals(usb.getString(R.string.Device_Init_USB_Tip), text(usb, R.id.device_wifi_setting_tip));
        assertEquals(usb.getString(R.string.Device_Init_USB_Title), text(usb, R.id.device_wifi_setting_title));
        assertFalse(shown(usb, R.id.device_wifi_setting_btn));

        // A null model gives an empty title.
        assertEquals("", text(open(null, false), R.id.app_topbar_center_text));
    }

    @Test
    public void offlineOutsideTheBindFlowShowsTheConnectViewWithoutTheWifiPanel() throws Exception {
        // HomeNet with no address: the camera is offline, and the page is opened outside the bind
        // flow.
        setWifi("HomeNet", null);
        DeviceInitConnectingActivity page = open("ms5", false);
        assertTrue(shown(page, R.id.device_connect_view));
        assertTrue(shown(page, R.id.device_init_rl));
        assertFalse(shown(page, R.id.device_wifi_setting_rl));
        assertFalse(shown(page, R.id.bind_device_loading_ll));
    }

    @Test
    public void bindFlowOnTheCamerasWifiWaitsForTheCamera() throws Exception {
        // The camera's SSID but no address yet, so the page waits in the binding view.
        setWifi(CAMERA_SSID, null);
        DeviceInitConnectingActivity page = open("ms5", true);
        assertTrue(shown(page, R.id.bind_device_loading_ll));
        assertFalse(shown(page, R.id.device_connect_view));
        assertEquals(page.getString(R.string.App_Device_Binding), text(page, R.id.app_topbar_center_text));
    }

    @Test
    public void bindFlowOnAnotherWifiShowsTheErrorPanelAndTheWifiPage() throws Exception {
        // An SSID that is not the camera's puts the bind flow straight on the Wi-Fi panel. The
        // panel shows the model's error background and hides the settings icon.
        setWifi("HomeNet", null);
        DeviceInitConnectingActivity page = open("ms5", true);
        assertTrue(shown(page, R.id.device_wifi_setting_rl));
        assertFalse(shown(page, R.id.device_init_rl));
        assertFalse(shown(page, R.id.app_topbar_right_image));
        assertEquals(page.getString(R.string.Device_Initing_Please), text(page, R.id.device_init_tip1));
        assertEquals(R.drawable.ic_device_init_error_bg_ms5, imageRes(page, R.id.device_init_bg));
    }

    @Test
    public void ipChangesStartANewAttemptAndALostIpShowsTheErrorPanel() throws Exception {
        setWifi(CAMERA_SSID, null);
        DeviceInitConnectingActivity page = open("ms5", true);

        // Still no address, so IpChangManager reports an empty IP again. The page switches to the
        // connect view with its tips and retry button.
        setWifi(CAMERA_SSID, null);
        assertTrue(shown(page, R.id.device_connect_view));
        assertTrue(shown(page, R.id.device_init_tip3));
        assertTrue(shown(page, R.id.device_init_btn));
        assertFalse(shown(page, R.id.bind_device_loading_ll));

        // An address counts as a change, so a new attempt starts and the binding wait shows again.
        setWifi(CAMERA_SSID, "192.168.1.20");
        assertTrue(shown(page, R.id.bind_device_loading_ll));

        // The view is hidden by hand and the same address is sent again. IpChangManager reports
        // nothing, so the view stays hidden.
        page.findViewById(R.id.bind_device_loading_ll).setVisibility(View.GONE);
        setWifi(CAMERA_SSID, "192.168.1.20");
        assertFalse(shown(page, R.id.bind_device_loading_ll));
    }

    @Test
    public void topBarAndButtons() {
        DeviceInitConnectingActivity page = open("ms5", false);
        // The init button opens the Wi-Fi panel. The Wi-Fi button opens the system picker, the
        // right icon opens the device settings page, and the left icon closes the page.
        page.findViewById(R.id.device_init_btn).performClick();
        assertTrue(shown(page, R.id.device_wifi_setting_rl));
        assertFalse(shown(page, R.id.device_init_rl));

        page.findViewById(R.id.device_wifi_setting_btn).performClick();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", startedBy(page).getAction());

        page.findViewById(R.id.app_topbar_right_image).performClick();
        assertEquals(new ComponentName(page, DeviceSettingActivity.class), startedBy(page).getComponent());

        page.findViewById(R.id.app_topbar_left_image).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void storagePermissionResults() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInitConnectingActivity page = open("ms5", false);
        ShadowActivity shadowPage = shadowOf(page);

        shadowOf(app).grantPermissions(PermissionInstans.STORAGE_PERMISSION);
        // A guide result with the permission granted opens the album list. With the permission
        // denied, a toast reports the refusal.
        page.onActivityResult(123, GuidePermissionForStorageActivity.RESULT_GUIDE_END, null);
        assertEquals(new ComponentName(page, AlbumListActivity.class), startedBy(page).getComponent());

        shadowOf(app).denyPermissions(PermissionInstans.STORAGE_PERMISSION);
        page.onActivityResult(123, GuidePermissionForStorageActivity.RESULT_GUIDE_END, null);
        assertEquals("权限被拒绝", ShadowToast.getTextOfLatestToast());

        // With the refused-for-good flag stored, the cancelled result leads to a GeneralDialog
        // whose confirm button goes to the settings.
        new SpUtils(page).putBoolean("STORAGE_PERMISSION_TAG", true);
        page.onActivityResult(131, Activity.RESULT_CANCELED, null);
        GeneralDialog dialog = (GeneralDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(page.getString(R.string.App_Go_Setting), ((TextView) dialog.findViewById(R.id.dialog_general_confirm)).getText().toString());
        dialog.findViewById(R.id.dialog_general_confirm).performClick();
        // Idling delivers CONFIRM_WHAT to the page's handler, which opens the app details screen
        // for this package.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent settings = startedBy(page);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.fromParts("package", "com.valsadex.cchic", null), settings.getData());

        shadowOf(app).grantPermissions(PermissionInstans.STORAGE_PERMISSION);
        // Coming back from the settings with the permission granted shows a success toast and
        // resets the flag. Reading with default true proves the flag was written false, not
        // removed.
        shadowPage.receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("权限申请成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new SpUtils(page).getBoolean("STORAGE_PERMISSION_TAG", true));
    }

    @Test
    public void cameraComingOnlineInTheBindFlowIsBoundAndOpensTheCameraPage() throws Exception {
        // Cleared so that the later check proves the bind set it.
        FunctionSwitch.selectDeviceInfoBean = null;
        setWifi(CAMERA_SSID, null);
        DeviceInitConnectingActivity page = open("ms5", true);
        startCamera("MS5", "STD");
        // Binding ends with the page finishing.
        runUntil(page::isFinishing, 10);

        UserDeviceInfoBean bound = record("MS5");
        // Type 7 is ms5's place, counting from 1, in Power7AudioSupportFormat's alias list. The
        // display name is the alias upper-cased, as bk-public giving BK-PUBLIC shows.
        assertEquals(7, bound.getmDeviceType());
        assertEquals("MS5", bound.getmDisplayName());
        assertEquals("ms5", bound.getmDeviceModelAlias());
        assertEquals(CAMERA_SSID, bound.getmDeviceSsid());
        assertEquals("SN0001", bound.getmDeviceSn());
        assertEquals("1.0.2", bound.getmDeviceFirmwareVersion());
        assertEquals("MS5", FunctionSwitch.selectDeviceInfoBean.getmModleName());
        assertEquals("MS5", FunctionSwitch.mCurrentDeviceModel);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "DEVICE_BIND_END_NOTIFY".equals(intent.getAction())));
        Intent cameraPage = startedBy(page);
        assertEquals(new ComponentName(page, CameraShowActivity.class), cameraPage.getComponent());
        // The camera page gets the alias, not the product, as its model.
        assertEquals("ms5", cameraPage.getStringExtra("DEVICE_MODEL_TAG"));
    }

    @Test
    public void cameraAlreadyOnlineShowsTheBindingWaitThenBinds() throws Exception {
        // The camera is online before the page opens.
        startCamera("MS5", "STD");
        DeviceInitConnectingActivity page = open("ms5", true);
        assertTrue(shown(page, R.id.bind_device_loading_ll));
        // Right after opening, nothing has been started. The bind runs in later main-looper work.
        assertNull(startedBy(page));

        runUntil(page::isFinishing, 10);
        assertEquals(new ComponentName(page, CameraShowActivity.class), startedBy(page).getComponent());
        assertEquals(7, record("MS5").getmDeviceType());
    }

    @Test
    public void ms2CameraIsRecordedUnderItsOwnDisplayName() throws Exception {
        startCamera("MS2", "STD");
        DeviceInitConnectingActivity page = open("ms2", true);
        runUntil(page::isFinishing, 10);
        // ms2 is third in the alias list.
        assertEquals(3, record("MS2").getmDeviceType());
        assertEquals("MS2", record("MS2").getmDisplayName());
    }

    @Test
    public void onlineCameraOfAnotherModelOrAlreadyBoundIsRefused() throws Exception {
        startCamera("MS5", "STD");
        // A page for ms4 refuses an MS5 camera and saves nothing.
        DeviceInitConnectingActivity otherModel = open("ms4", true);
        assertTrue(shown(otherModel, R.id.device_wifi_setting_rl));
        assertNull(startedBy(otherModel));
        assertNull(record("MS5"));

        UserDeviceInfoBean bound = new UserDeviceInfoBean();
        bound.setmModleName("MS5");
        // Any row with model MS5 counts as bound, even when every other field is empty.
        DataBaseManager.getInstance().getmBindingDeviceDataBaseManager().saveBindingDeviceInfo(bound);
        DeviceInitConnectingActivity alreadyBound = open("ms5", true);
        assertTrue(shown(alreadyBound, R.id.device_wifi_setting_rl));
        assertNull(startedBy(alreadyBound));
    }

    @Test
    public void bkPublicBindsABkCameraOnlyWhileItsProductIsUnbound() throws Exception {
        // Product BK100 with program BK, the program that onlineProgrameIsBK checks.
        startCamera("BK100", "BK");
        DeviceInitConnectingActivity first = open("bk-public", true);
        runUntil(first::isFinishing, 10);
        assertEquals(new ComponentName(first, CameraShowActivity.class), startedBy(first).getComponent());
        // Recorded under the product name BK100 with type 10, which is bk-public's place in the
        // alias list.
        assertEquals(10, record("BK100").getmDeviceType());
        assertEquals("BK-PUBLIC", record("BK100").getmDisplayName());

        // BK100 is now bound, so a second bk-public page is refused.
        DeviceInitConnectingActivity again = open("bk-public", true);
        assertTrue(shown(again, R.id.device_wifi_setting_rl));
        assertNull(startedBy(again));
    }

    @Test
    public void closedPageGetsNoMoreWifiOrCameraEvents() throws Exception {
        setWifi(CAMERA_SSID, null);
        DeviceInitConnectingActivity page = open("ms5", true);
        // Destroyed before the camera shows up.
        pages.get(0).pause().stop().destroy();

        startCamera("MS5", "STD");
        // The condition is always false, so this only pumps events for one second.
        runUntil(() -> false, 1);
        // The title still reads binding, nothing was started and nothing was saved, so the
        // destroyed page no longer reacts.
        assertEquals(page.getString(R.string.App_Device_Binding), text(page, R.id.app_topbar_center_text));
        assertNull(startedBy(page));
        assertNull(record("MS5"));
    }
}
