/*
 * Drives the message center against the test backend. Devices are bound through the real bind
 * call, device-side events are posted through send with no token, and results are read back from
 * the list adapter and from row views. The device picker is a wheel dialog tapped by pick, which
 * takes one wheel row to be a fifth of the wheel's height. The live-alarm test waits for the app's
 * socket to the backend before pushing anything, so the WarningDialog can only come from a message
 * that reached an open connection. Alarms and device messages share rv_message_list, whose content
 * follows the selected tab.
 */
package com.jalrator.yjstar.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.widget.WarningDialog;
import com.jalrator.yjstar.utils.Url;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Alarms and device messages in the message center, and a live radar alarm. */
public class MessageTest extends DeviceTest {

    @Test
    public void reviewsAlarmsAndDeviceMessages() throws Exception {
        JsonObject user = signedIn("13800000041");
        bound(user, "R2200001", "客厅雷达", "张三");
        bound(user, "L3300001", "床头灯", "张三");
        // Both devices report online first; the device-message tab later expects exactly these two
        // entries, one per device.
        for (String code : new String[]{"R2200001", "L3300001"}) {
            send("/device/online", json("code", code), null);
        }
        // Two radar alarms and one light alarm. The light's alarm carries a status field instead
        // of a type.
        send("/device/alarm", json("code", "R2200001", "type", "614"), null);
        send("/device/alarm", json("code", "R2200001", "type", "616"), null);
        send("/device/alarm", json("code", "L3300001", "status", "11"), null);
        Activity main = deviceTab();
        AppDriver.click(main, R.id.ll_message_center);
        Activity center = AppDriver.next(main);
        assertEquals("客厅雷达", AppDriver.text(center, R.id.tv_name));
        // The center opens on the first bound device, so only the radar's two alarms are counted,
        // not the light's.
        assertEquals(2, count(center));
        assertEquals("生命体征异常", text(center, 0, R.id.tv_warning_type));
        assertEquals("跌倒", text(center, 1, R.id.tv_warning_type));
        // The tv_new marker is shown on row 0, which has not been handled yet.
        assertTrue(row(center, R.id.rv_message_list, 0, R.id.tv_new).isShown());

        // Switching to the light marks the fall radar's alarms shown as handled.
        AppDriver.click(center, R.id.ll_name);
        // One row below the shown device is the light, the second device bound.
        pick(ShadowDialog.getLatestDialog(), 1);
        assertEquals("床头灯", AppDriver.text(center, R.id.tv_name));
        // The light's message-list call sends its code as a one-element JSON array in ids; the
        // call is looked up under the path with the /test-api prefix.
        assertEquals("[\"L3300001\"]", backend.last("/test-api" + Url.MESSAGE_LIST).str("ids"));
        assertEquals("离床", text(center, 0, R.id.tv_warning_type));
        // This checks every alarm row in the store, the light's own alarm included, not only the
        // radar's two.
        assertTrue(backend.store.where("alarms", r -> true).stream().allMatch(r -> "2".equals(r.get("status").getAsString())));

        AppDriver.click(center, R.id.ll_device_message);
        assertEquals(2, count(center));
        // The light came online after the radar, yet it is expected at row 0.
        assertEquals("床头灯", text(center, 0, R.id.tv_device_name));
        assertEquals("设备上线", text(center, 0, R.id.tv_warning_type));
        assertEquals("客厅雷达", text(center, 1, R.id.tv_device_name));
    }

    @Test
    public void withoutDevicesEveryTabIsEmpty() {
        signedIn("13800000042");
        Activity main = deviceTab();
        AppDriver.click(main, R.id.ll_message_center);
        Activity center = AppDriver.next(main);
        assertEquals(0, count(center));
        assertFalse(center.findViewById(R.id.ll_name).isShown());
        AppDriver.click(center, R.id.ll_device_message);
        assertEquals(0, count(center));
        assertNull(backend.last("/test-api" + Url.MESSAGE_LIST));
    }

    @Test
    public void liveRadarAlarmOpensTheMessageCenter() throws Exception {
        JsonObject user = signedIn("13800000043");
        bound(user, "R2200001", "客厅雷达", "张三");
        Activity main = deviceTab();
        // A push sent before the app's socket connects could not reach it, so the test waits for
        // at least one socket.
        AppDriver.until(() -> backend.socketCount() > 0);
        // A device not in my list raises nothing.
        backend.push(token(), "{\"type\":11,\"data\":{\"type\":614,\"dev_id\":\"9999\"}}");
        AppDriver.pass(500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof WarningDialog);

        // A real alarm sent through the device path must reach the app over the socket and raise
        // the WarningDialog.
        send("/device/alarm", json("code", "R2200001", "type", "614"), null);
        AppDriver.until(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您有1条新的预警消息，请及时关注。", ((TextView) dialog.findViewById(R.id.tv_warn)).getText().toString());
        // A second alarm while the dialog is open updates the same dialog's text to a count of
        // two.
        send("/device/alarm", json("code", "R2200001", "type", "615"), null);
        AppDriver.until(() -> ((TextView) dialog.findViewById(R.id.tv_warn)).getText().toString().contains("2条"));
        AppDriver.click(dialog.findViewById(R.id.tv_confirm));
        // Confirming opens the message center with the alarming device in the devId extra and its
        // alarms listed.
        Activity center = AppDriver.next(main);
        assertEquals("9021", center.getIntent().getStringExtra("devId"));
        assertEquals("客厅雷达", AppDriver.text(center, R.id.tv_name));
        assertEquals("疑似跌倒", text(center, 0, R.id.tv_warning_type));
        assertEquals(2, count(center));
    }

    @Test
    public void pickerStillWorksAfterThePickedDeviceIsRemoved() throws Exception {
        JsonObject user = signedIn("13800000044");
        bound(user, "R1100001", "卧室雷达", "张三");
        bound(user, "R1100002", "书房雷达", "李四");
        Activity main = deviceTab();
        AppDriver.click(main, R.id.ll_message_center);
        Activity center = AppDriver.next(main);
        AppDriver.click(center, R.id.ll_name);
        pick(ShadowDialog.getLatestDialog(), 1);
        assertEquals("书房雷达", AppDriver.text(center, R.id.tv_name));

        // Removing the picked device from the store means the next picker opens with only one
        // device.
        backend.store.remove("devices", r -> "R1100002".equals(r.get("code").getAsString()));
        AppDriver.click(center, R.id.ll_name);
        // Confirming without moving the wheel falls back to the remaining device.
        AppDriver.pass(100);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals("卧室雷达", AppDriver.text(center, R.id.tv_name));
    }

    /**
     * Reads the token the app saved at sign-in; backend.push uses it to choose which connection
     * receives the message.
     */
    private String token() {
        return (String) com.jalrator.yjstar.utils.SharedPreferencesUtils.getValue(
                org.robolectric.RuntimeEnvironment.getApplication(), "token", "");
    }

    /** Taps the wheel's row that many rows below the one shown, then confirms. */
    private static void pick(Dialog dialog, int rowsDown) {
        // Lets the dialog lay out first; at zero height y would be 0 and the tap would land on the
        // wheel's top edge.
        AppDriver.pass(100);
        View wheel = ((ViewGroup) dialog.findViewById(R.id.option_wheel_layout)).getChildAt(0);
        // Example: a wheel 500 px high with rowsDown 1 gives y = 250 + 100 = 350, one row below
        // the centre row.
        float y = wheel.getHeight() / 2f + rowsDown * wheel.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        AppDriver.click(dialog.findViewById(R.id.tv_confirm));
    }

    /**
     * Counts the adapter's data, not laid-out children, so rows scrolled off screen are counted
     * too.
     */
    private static int count(Activity center) {
        RecyclerView list = center.findViewById(R.id.rv_message_list);
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /**
     * row lays the list out before the child TextView is read.
     */
    private static String text(Activity center, int position, int id) {
        return ((TextView) row(center, R.id.rv_message_list, position, id)).getText().toString();
    }
}
