/*
 * Opens a device's settings from the first row of My Devices and covers the owner's edit and Wi-Fi
 * change and what a sharer may not do. An edit must show on the settings screen, in the list and
 * in every devices row the backend holds. A Wi-Fi change goes through the add-device screen's
 * network steps and ends on WelcomeToUseActivity. settings runs settle after opening, so the
 * screen's data has loaded before any assert.
 */
package com.jalrator.yjstar.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Editing a device and its monitored person, and giving it a new Wi-Fi, from its settings. */
public class DeviceSettingsTest extends DeviceTest {

    @Test
    public void editsNameAndPersonSeenInEveryList() throws Exception {
        JsonObject owner = signedIn("13800000021");
        JsonObject sharer = backend.store.addUser("13900000021", "abc123456");
        // Sharing the radar with a second user; the loop at the end checks every devices row,
        // including any that sharing added.
        shared(owner, bound(owner, "R1100001", "卧室雷达", "张三"), sharer);
        Activity center = myDevices();
        Activity setting = settings(center);
        // The owner sees the edit icon.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.iv_edit).getVisibility());
        AppDriver.click(setting, R.id.ll_edit);
        Activity edit = AppDriver.next(setting);
        assertEquals("卧室雷达", AppDriver.text(edit, R.id.et_device_name));
        assertEquals("张三", AppDriver.text(edit, R.id.et_nick_name));
        assertEquals("男", AppDriver.text(edit, R.id.tv_sex));
        AppDriver.type(edit, R.id.et_device_name, "主卧雷达");
        AppDriver.type(edit, R.id.et_nick_name, "王五");
        // The last ENTER_INFO call is kept so that assertSame can show a bad phone sends nothing
        // new.
        Object bindCall = backend.last(Url.ENTER_INFO);
        // 1380000 has seven digits and is refused with 请输入正确的手机号 before any request.
        AppDriver.type(edit, R.id.et_phone_one, "1380000");
        AppDriver.click(edit, R.id.tv_submit);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertSame(bindCall, backend.last(Url.ENTER_INFO));
        AppDriver.pass(600);
        AppDriver.type(edit, R.id.et_phone_one, "13800000021");
        AppDriver.click(edit, R.id.tv_submit);
        assertTrue(edit.isFinishing());
        // The new name shows on the settings screen and in the list, and the person shows as
        // 用户：王五.
        assertEquals("主卧雷达", AppDriver.text(setting, R.id.tv_name));
        assertEquals("主卧雷达", text(center, R.id.tv_device_name));
        assertEquals("用户：王五", text(center, R.id.tv_user_name));
        for (JsonObject row : backend.store.where("devices", r -> true)) {
            assertEquals("主卧雷达", row.get("name").getAsString());
            assertEquals("王五", row.getAsJsonObject("person_info").get("name").getAsString());
        }
    }

    @Test
    public void givesTheRadarANewWifi() throws Exception {
        bound(signedIn("13800000022"), "R1100001", "卧室雷达", "张三");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Flags the radar's serial row with hotspot, as radarPairing does in BindDeviceTest.
        backend.store.first("device_serials", r -> "9011".equals(r.get("id").getAsString())).addProperty("hotspot", true);
        Activity setting = settings(myDevices());
        AppDriver.click(setting, R.id.tv_distribution_network);
        Activity add = AppDriver.next(setting);
        // Changing the Wi-Fi opens the add-device screen straight at the network requirements.
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_network_require).getVisibility());
        AppDriver.click(add, R.id.tv_next_require);
        AppDriver.type(add, R.id.et_wifi_name, "NewWifi");
        AppDriver.type(add, R.id.et_wifi_password, "new12345");
        AppDriver.click(add, R.id.tv_next);
        AppDriver.click(add, R.id.rl_read);
        AppDriver.click(add, R.id.tv_next_hotspot);
        AppDriver.until(add::isFinishing);
        // Both the add-device and settings screens finish, and WelcomeToUseActivity follows; the
        // device is online on NewWifi.
        assertTrue(setting.isFinishing());
        assertEquals("WelcomeToUseActivity", AppDriver.next(add).getClass().getSimpleName());
        assertEquals("NewWifi", backend.last("/settings.htm").str("SSID"));
        assertEquals(1, backend.store.first("devices", r -> true).get("online").getAsInt());
    }

    @Test
    public void aSharerCanNeitherEditNorReprovision() throws Exception {
        JsonObject owner = backend.store.addUser("13900000023", "abc123456");
        JsonObject sharer = signedIn("13800000023");
        shared(owner, bound(owner, "R1100001", "卧室雷达", "张三"), sharer);
        Activity setting = settings(myDevices());
        // A sharer sees neither the edit icon nor the Wi-Fi entry.
        assertEquals(View.GONE, setting.findViewById(R.id.iv_edit).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.tv_distribution_network).getVisibility());
        AppDriver.click(setting, R.id.ll_edit);
        // Clicking ll_edit still starts no screen for a sharer.
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    private Activity myDevices() {
        Activity main = deviceTab();
        AppDriver.click(main, R.id.ll_my_device);
        return AppDriver.next(main);
    }

    /**
     * Opens the settings of the first row and waits for it to load.
     */
    private static Activity settings(Activity center) {
        AppDriver.click(row(center, R.id.rv_device_center, 0, R.id.ll_setting));
        Activity setting = AppDriver.next(center);
        AppDriver.settle();
        return setting;
    }

    /**
     * Text of one view in the first row of the list.
     */
    private static String text(Activity center, int id) {
        return ((android.widget.TextView) row(center, R.id.rv_device_center, 0, id)).getText().toString();
    }
}
