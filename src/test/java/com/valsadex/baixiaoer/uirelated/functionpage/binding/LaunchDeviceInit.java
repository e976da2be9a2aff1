/*
 * Launches the app's launcher activity under Robolectric from JVM system properties, then prints
 * which panels it shows. The launch intent carries the model and bind extras. The activity is set
 * up first, and only then is Wi-Fi set through DeviceInitConnectingActivityTest's helpers and the
 * looper run. After that, each visible panel's texts, the next started activity and the finishing
 * flag are read.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.binding;

import static com.valsadex.baixiaoer.uirelated.functionpage.binding.DeviceInitConnectingActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.valsadex.cchic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as the phone would (see README): opens the launcher page with
 * -Dmodel and -Dbind, then joins the phone to the Wi-Fi -Dssid, whose gateway is 127.0.0.1, where
 * the camera stand-in of stubs/ may listen. Prints what the page shows and the page it opened.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchDeviceInit {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null without a launcher activity, which makes putExtra
        // throw. An unset -Dmodel stores a null extra. Boolean.getBoolean is true only for a
        // "true" property, ignoring case.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("DEVICE_MODEL_TAG", System.getProperty("model"))
                .putExtra(DeviceInitConnectingActivity.NEED_BIND_DEVICE_TAG, Boolean.getBoolean("bind"));
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        // setup() runs create, start and resume before returning.
        Activity page = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Without -Dssid or -Dip, the given defaults are used.
        DeviceInitConnectingActivityTest.setWifi(System.getProperty("ssid", "wifi-camera_MS5_1234"), System.getProperty("ip", "192.168.1.20"));
        // The condition is always false, so only runUntil's own handling of 3 ends the wait.
        DeviceInitConnectingActivityTest.runUntil(() -> false, 3);

        System.out.println("title: " + text(page, R.id.app_topbar_center_text));
        if (shown(page, R.id.bind_device_loading_ll)) {
            System.out.println("panel: binding wait | " + text(page, R.id.connect_progress_tv) + " | " + text(page, R.id.connect_progress_tip));
        }
        if (shown(page, R.id.device_init_rl)) {
            System.out.println("panel: init | " + text(page, R.id.device_init_tip1) + " | " + text(page, R.id.device_init_tip2)
                    + (shown(page, R.id.device_init_btn) ? " | button: " + text(page, R.id.device_init_btn) : ""));
        }
        if (shown(page, R.id.device_wifi_setting_rl)) {
            System.out.println("panel: Wi-Fi connect | " + text(page, R.id.device_wifi_setting_title) + " | " + text(page, R.id.device_wifi_setting_tip));
        }
        // Returns null when nothing was started, and removes the intent it returns from the queue.
        Intent started = shadowOf(page).getNextStartedActivity();
        System.out.println("started: " + (started == null ? "nothing" : started.getComponent().getShortClassName() + " " + started.getExtras()));
        System.out.println("page finishing: " + page.isFinishing());
    }

    private static boolean shown(Activity page, int id) {
        // isShown is true only when the view and every ancestor are visible and attached.
        return page.findViewById(id).isShown();
    }
}
