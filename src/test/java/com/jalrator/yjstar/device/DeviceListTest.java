/*
 * Checks the My Devices list against the fake backend: rows come from DEVICE_LIST in pages, online
 * state arrives through a socket for the open list or with the LIGHT_IDS request, and unbinding
 * goes through a confirm dialog. myDevices opens the list from the device tab. count reads the
 * adapter's data size, so it counts loaded rows, not visible views. status reads one text view of
 * a row.
 */
package com.jalrator.yjstar.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.utils.Url;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** My devices, their online state, search, and unbinding. */
public class DeviceListTest extends DeviceTest {

    @Test
    public void listsSearchesAndShowsOnlineState() throws Exception {
        JsonObject user = signedIn("13800000011");
        bound(user, "R1100001", "卧室雷达", "张三");
        bound(user, "L3300001", "床头灯", "张三");
        Activity center = myDevices();
        assertEquals(2, count(center));
        // Rows start offline before any report.
        assertEquals("离线", ((android.widget.TextView) row(center, R.id.rv_device_center, 0, R.id.tv_device_status)).getText().toString());
        // Once open, the list calls KEEP_DEVICE with the radar's dev_id 9011 and LIGHT_IDS with
        // the light codes as a JSON array.
        AppDriver.until(() -> backend.last(Url.KEEP_DEVICE) != null && backend.last("/test-api" + Url.LIGHT_IDS) != null);
        assertEquals("9011", backend.last(Url.KEEP_DEVICE).str("dev_id"));
        assertEquals("[\"L3300001\"]", backend.last("/test-api" + Url.LIGHT_IDS).str("ids"));
        // The radar joins its network: the socket tells the open list; the light's state comes with the next LIGHT_IDS.
        AppDriver.until(() -> backend.socketCount() > 0);
        send("/device/online", json("code", "R1100001"), null);
        send("/device/online", json("code", "L3300001"), null);
        AppDriver.until(() -> "在线".equals(status(center, 0)) && "在线".equals(status(center, 1)));

        // Search filters on device name: 床头 matches only 床头灯.
        AppDriver.type(center, R.id.et_search, "床头");
        AppDriver.click(center, R.id.tv_search);
        assertEquals(1, count(center));
        assertEquals("床头灯", status(center, 0, R.id.tv_device_name));
    }

    @Test
    public void unbindingRemovesTheDeviceFromEveryList() throws Exception {
        JsonObject owner = signedIn("13800000012");
        JsonObject sharer = backend.store.addUser("13900000012", "abc123456");
        // The first radar is shared with a second user, so a device_users row exists.
        shared(owner, bound(owner, "R1100001", "卧室雷达", "张三"), sharer);
        bound(owner, "R2200001", "客厅雷达", "张三");
        Activity center = myDevices();
        assertEquals(2, count(center));
        AppDriver.click(row(center, R.id.rv_device_center, 0, R.id.ll_unbind));
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals(1, count(center));
        assertEquals("客厅雷达", status(center, 0, R.id.tv_device_name));
        // Unbinding deletes the devices row with id 9011, and no device_users row of any kind
        // remains.
        assertTrue(backend.store.where("devices", r -> "9011".equals(r.get("id").getAsString())).isEmpty());
        assertNull(backend.store.first("device_users", r -> true));
    }

    @Test
    public void unbindingADeviceNoLongerThereShowsTheServerMessage() throws Exception {
        JsonObject user = signedIn("13800000013");
        bound(user, "R1100001", "卧室雷达", "张三");
        Activity center = myDevices();
        // The device is deleted behind the list's back, so unbinding fails with the server's 设备不存在
        // (device does not exist) and the row stays.
        backend.store.remove("devices", r -> true);
        AppDriver.click(row(center, R.id.rv_device_center, 0, R.id.ll_unbind));
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals("设备不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(center));
    }

    @Test
    public void emptyListOffersToAddADevice() {
        signedIn("13800000014");
        Activity center = myDevices();
        assertEquals(0, count(center));
        View plus = center.findViewById(R.id.rl_plus_device);
        // With no devices, the list shows the plus entry, which opens AddDeviceActivity.
        assertTrue(plus.isShown());
        AppDriver.click(plus);
        assertEquals("AddDeviceActivity", AppDriver.next(center).getClass().getSimpleName());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        signedIn("13800000015");
        // Thirteen devices, ids 9501 to 9513 and codes R1100101 to R1100113; with a first page of
        // 12 rows this leaves one for page two.
        for (int i = 1; i <= 13; i++) {
            JsonObject device = json("id", String.valueOf(9500 + i), "code", "R" + (1100100 + i), "name", "雷达" + i, "person_name", "张三");
            device.addProperty("type", 11);
            device.addProperty("online", 0);
            backend.store.insert("devices", device);
        }
        // One-shot failure flag in an array, so the lambda can clear it: the first request after
        // it is set fails with 500 and resets it.
        boolean[] busy = {false};
        backend.route(Url.DEVICE_LIST, call -> {
            if (busy[0]) {
                busy[0] = false;
                throw new Backend.Fail(500, "服务繁忙");
            }
            // Otherwise the route answers with all stored devices through call.page.
            return call.page(backend.store.where("devices", r -> true));
        });
        Activity center = myDevices();
        assertEquals(12, count(center));
        busy[0] = true;
        // The failed load shows the server text and adds no rows.
        loadMore(center);
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        loadMore(center);
        // The next load asks for the failed page again and gets the thirteenth row; if that page
        // had been skipped, nothing would be left to load and count would stay 12.
        assertEquals(13, count(center));
    }

    private Activity myDevices() {
        Activity main = deviceTab();
        AppDriver.click(main, R.id.ll_my_device);
        return AppDriver.next(main);
    }

    private static void loadMore(Activity center) {
        ((SmartRefreshLayout) center.findViewById(R.id.srl_device_center)).autoLoadMore();
        // autoLoadMore starts a load; 2000 ms give the request and its toast time to complete.
        AppDriver.pass(2000);
    }

    private static int count(Activity center) {
        RecyclerView list = center.findViewById(R.id.rv_device_center);
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static String status(Activity center, int position) {
        return status(center, position, R.id.tv_device_status);
    }

    private static String status(Activity center, int position, int id) {
        return ((android.widget.TextView) row(center, R.id.rv_device_center, position, id)).getText().toString();
    }
}
