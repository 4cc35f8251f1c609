/*
 * Walks the add-device screen through each binding path against the fake backend. The serial comes
 * from the camera scanner or is typed in, then comes the person form, then a step that depends on
 * the device type: a radar's hotspot, a sleep light over Bluetooth, nothing for the fall radar, or
 * a health card for 4G scales. A bind that finishes is judged by the devType extra passed to the
 * next screen (11, 22, 33 here) and by the devices row the backend keeps. The helpers at the
 * bottom stand in for the user and the hardware: radarPairing flags a serial for its hotspot,
 * scanned returns a scan result, and SleepLight is the Bluetooth peripheral that collects the
 * Wi-Fi packets and reports itself online.
 */
package com.jalrator.yjstar.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.device.widget.WlanTipDialog;
import com.jalrator.yjstar.main.widget.ConfirmDialog;
import com.jalrator.yjstar.main.widget.DescribeDialog;
import com.jalrator.yjstar.utils.Url;
import com.king.zxing.CameraScan;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import backend.Backend;

/** Binding a device found by a scanned or typed serial number. */
public class BindDeviceTest extends DeviceTest {

    @Test
    public void bindsVitalSignsRadarThroughItsHotspot() {
        JsonObject user = signedIn("13800000001");
        // Camera serves the scan button; fine location is granted in every test here that reaches
        // a network step.
        grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        // Flagged before the flow starts, so the hotspot is ready when tv_next_hotspot is pressed.
        radarPairing("R1100001");
        Activity add = addDevice();
        scanned(add, "R1100001");
        assertEquals("体征雷达监测仪", AppDriver.text(add, R.id.tv_device_type));
        // Scanning a vital-signs radar opens DescribeDialog and queries the agreement with type 1.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DescribeDialog);
        assertEquals("1", backend.last(Url.QUERY_AGREEMENT).str("type"));
        personForm(add, "卧室雷达");
        AppDriver.click(add, R.id.tv_next_require);
        wifi(add, "HomeWifi", "pass1234");
        AppDriver.click(add, R.id.rl_read);
        AppDriver.click(add, R.id.tv_next_hotspot);
        // The screen finishes only once the device has reported, and the next screen receives
        // devType 11 for this radar.
        AppDriver.until(add::isFinishing);
        assertEquals(11, AppDriver.next(add).getIntent().getIntExtra("devType", 0));
        Backend.Call hotspot = backend.last("/settings.htm");
        assertEquals("HomeWifi", hotspot.str("SSID"));
        assertEquals("pass1234", hotspot.str("PSK"));
        JsonObject device = device("R1100001");
        assertEquals("卧室雷达", device.get("name").getAsString());
        assertEquals("张三", device.get("person_name").getAsString());
        // Binding records the owner, the device shows online because it reported over the new
        // network, and is_attention is set to 1.
        assertEquals(user.get("id"), device.get("user_id"));
        assertEquals(1, device.get("online").getAsInt());
        assertEquals(1, device.get("is_attention").getAsInt());
    }

    @Test
    public void bindsFallRadarByTypedSerialWithoutNetworkStep() {
        signedIn("13800000002");
        Activity add = addDevice();
        AppDriver.type(add, R.id.et_serial_number, "R2200001");
        AppDriver.click(add, R.id.tv_sure);
        assertEquals("防跌倒雷达", AppDriver.text(add, R.id.tv_device_type));
        // A fall radar has no network step: submitting the person form already finishes the
        // screen.
        personForm(add, "客厅雷达");
        AppDriver.until(add::isFinishing);
        assertEquals(22, AppDriver.next(add).getIntent().getIntExtra("devType", 0));
        assertEquals(1, device("R2200001").get("is_attention").getAsInt());
        // No hotspot call was made.
        assertNull(backend.last("/settings.htm"));
    }

    @Test
    public void bindsSleepLightOverBluetooth() {
        signedIn("13800000003");
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SleepLight light = new SleepLight("L3300001");
        // Registered before the flow starts, so the Bluetooth step finds this light by its code.
        BleManager.setPeripheral(light);
        Activity add = addDevice();
        AppDriver.type(add, R.id.et_serial_number, "L3300001");
        AppDriver.click(add, R.id.tv_sure);
        personForm(add, "床头灯");
        AppDriver.click(add, R.id.tv_next_require);
        wifi(add, "HomeWifi", "pass1234");
        AppDriver.click(add, R.id.tv_next_tip);
        AppDriver.until(add::isFinishing);
        assertEquals(33, AppDriver.next(add).getIntent().getIntExtra("devType", 0));
        // All written packets joined together parse as one JSON object carrying ssid and password.
        JsonObject written = JsonParser.parseString(light.received.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("HomeWifi", written.get("ssid").getAsString());
        assertEquals("pass1234", written.get("password").getAsString());
        assertEquals(1, device("L3300001").get("online").getAsInt());
        // The credentials go out in several packets; the device is attended once, after the last.
        AppDriver.pass(2000);
        // Every ATTENTION_DEVICE call made so far is counted, so a repeat sent during the wait
        // also fails the check.
        assertEquals(1, backend.received.stream().filter(c -> c.path.endsWith(Url.ATTENTION_DEVICE)).count());
    }

    @Test
    public void binds4GScaleWithTheHealthCard() {
        JsonObject user = signedIn("13800000007");
        Activity add = addDevice();
        AppDriver.type(add, R.id.et_serial_number, "S4400001");
        AppDriver.click(add, R.id.tv_sure);
        assertEquals("4G体脂秤", AppDriver.text(add, R.id.tv_device_type));
        // A 4G scale shows ll_no_card while the user has no health card.
        assertTrue(add.findViewById(R.id.ll_no_card).isShown());
        AppDriver.click(add, R.id.tv_add_card);
        assertTrue(shadowOf(add).getNextStartedActivity().getComponent().getClassName().endsWith(".HealthRecordCardActivity"));
        // The card filled in there; back on this screen it is read again.
        JsonObject card = json("name", "张三", "sex", "1", "age", "70", "customer_height", "170", "customer_weight", "65");
        card.add("user_id", user.get("id"));
        backend.store.insert("customers", card);
        // Pausing and resuming stands in for coming back to this screen, whose resume reads the
        // card again; settle lets that request finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(add);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(add);
        AppDriver.settle();
        // customer_height 170 is shown as 170cm.
        assertEquals("170cm", AppDriver.text(add, R.id.tv_height));
        AppDriver.click(add, R.id.tv_commit);
        // Committing binds the scale to this user and swaps to ll_bind_success with the product
        // name.
        assertTrue(add.findViewById(R.id.ll_bind_success).isShown());
        assertEquals("智能4G体脂秤", AppDriver.text(add, R.id.tv_device));
        assertEquals(user.get("id"), device("S4400001").get("user_id"));
        AppDriver.click(add, R.id.tv_complete);
        assertTrue(add.isFinishing());
    }

    @Test
    public void a4GDeviceBoundMeanwhileByAnotherIsRefused() throws Exception {
        JsonObject user = signedIn("13800000008");
        Activity add = addDevice();
        AppDriver.type(add, R.id.et_serial_number, "B6600001");
        // The serial is first accepted for this user.
        AppDriver.click(add, R.id.tv_sure);
        JsonObject other = backend.store.addUser("13900000008", "abc123456");
        // Another user binds the same serial directly through ADD_BODY_FAT with their own token,
        // between this user's check and commit.
        send(Url.ADD_BODY_FAT, json("code", "B6600001"), backend.store.newToken(other));
        AppDriver.click(add, R.id.tv_commit);
        assertEquals("该设备已被其他用户绑定", ShadowToast.getTextOfLatestToast());
        // The refusal leaves tv_commit enabled, and the device stays with the other user.
        assertTrue(add.findViewById(R.id.tv_commit).isEnabled());
        assertEquals(other.get("id"), device("B6600001").get("user_id"));
    }

    @Test
    public void serialNumberRules() throws Exception {
        JsonObject other = backend.store.addUser("13900000009", "abc123456");
        // A radar already bound by someone else.
        bound(other, "R1100002", "别人的雷达", "李四");
        signedIn("13800000004");
        Activity add = addDevice();
        AppDriver.type(add, R.id.et_serial_number, "NOPE0000");
        AppDriver.click(add, R.id.tv_sure);
        // An unknown serial is refused as not stocked (当前设备未入库).
        assertEquals("当前设备未入库，请联系管理员", ShadowToast.getTextOfLatestToast());
        AppDriver.pass(600);
        AppDriver.type(add, R.id.et_serial_number, "R1100002");
        AppDriver.click(add, R.id.tv_sure);
        assertEquals("该设备已被其他用户绑定", ShadowToast.getTextOfLatestToast());
        // Neither refusal opens the binding form.
        assertEquals(View.GONE, add.findViewById(R.id.ll_device_binding).getVisibility());
    }

    @Test
    public void radarThatDoesNotReportShowsWlanTip() throws Exception {
        // Already bound by this user.
        bound(signedIn("13800000005"), "R1100001", "卧室雷达", "张三");
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity add = addDevice();
        AppDriver.type(add, R.id.et_serial_number, "R1100001");
        AppDriver.click(add, R.id.tv_sure);
        // Already bound by this user: straight to the network step.
        AppDriver.click(add, R.id.tv_next_require);
        wifi(add, "HomeWifi", "pass1234");
        AppDriver.click(add, R.id.rl_read);
        AppDriver.click(add, R.id.tv_next_hotspot);
        // Unlike the first test, this serial has no hotspot flag and the device does not report;
        // after 30 seconds WlanTipDialog is shown.
        AppDriver.pass(30000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WlanTipDialog);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // Confirming the tip leaves the hotspot tip visible, and the device stays offline.
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_hotspot_tip).getVisibility());
        assertEquals(0, device("R1100001").get("online").getAsInt());
    }

    @Test
    public void sleepLightOutOfRangeIsNotFound() {
        signedIn("13800000006");
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity add = addDevice();
        AppDriver.type(add, R.id.et_serial_number, "L3300001");
        AppDriver.click(add, R.id.tv_sure);
        personForm(add, "床头灯");
        AppDriver.click(add, R.id.tv_next_require);
        wifi(add, "HomeWifi", "pass1234");
        AppDriver.click(add, R.id.tv_next_tip);
        // No SleepLight is registered in this test, so the search finds nothing; after 30 seconds
        // a ConfirmDialog appears and the device stays offline.
        AppDriver.pass(30000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals(0, device("L3300001").get("online").getAsInt());
    }

    private Activity addDevice() {
        Activity main = deviceTab();
        AppDriver.click(main, R.id.iv_add_device);
        return AppDriver.next(main);
    }

    /**
     * First devices row with that code, or null when none matches.
     */
    private JsonObject device(String code) {
        return backend.store.first("devices", r -> code.equals(r.get("code").getAsString()));
    }

    /**
     * Fills the monitored-person form with fixed values (张三, age 70, 13800000001) and submits it;
     * only the device name varies.
     */
    private static void personForm(Activity add, String deviceName) {
        AppDriver.type(add, R.id.et_device_name, deviceName);
        AppDriver.type(add, R.id.et_nick_name, "张三");
        AppDriver.type(add, R.id.et_age, "70");
        AppDriver.type(add, R.id.et_phone_one, "13800000001");
        AppDriver.click(add, R.id.tv_submit);
    }

    private static void wifi(Activity add, String ssid, String password) {
        AppDriver.type(add, R.id.et_wifi_name, ssid);
        AppDriver.type(add, R.id.et_wifi_password, password);
        AppDriver.click(add, R.id.tv_next);
    }

    private static void grant(String... permissions) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The radar's pairing button: its hotspot comes up at Url.DEVICE_HOTSPOT. */
    private void radarPairing(String code) {
        // Sets hotspot true on the device_serials row for this code; a NullPointerException
        // follows if no such row exists.
        backend.store.first("device_serials", r -> code.equals(r.get("code").getAsString())).addProperty("hotspot", true);
    }

    /** The code scanner hands its text back as CaptureActivity does. */
    private static void scanned(Activity add, String code) {
        // tv_scan starts the scanner for a result; answering that same intent with RESULT_OK and
        // SCAN_RESULT delivers the code, and settle lets the serial lookup finish.
        AppDriver.click(add, R.id.tv_scan);
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CameraScan.SCAN_RESULT, code));
        AppDriver.settle();
    }

    /** The sleep light in pairing mode: advertises its code, takes the Wi-Fi bytes, joins that network and reports. */
    private class SleepLight implements BleManager.Peripheral {
        /**
         * Every packet written so far, in order; read back as the full credentials.
         */
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        private final String code;

        SleepLight(String code) {
            this.code = code;
        }

        @Override
        public BleDevice getDevice() {
            return new BleDevice(code);
        }

        @Override
        public BluetoothGatt connect() {
            // A shadow GATT at a fixed address offering service ff01 with writable characteristic
            // ff02; services are discovered before it is returned.
            BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
            BluetoothGattService service = new BluetoothGattService(
                    UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowOf(gatt).addDiscoverableService(service);
            gatt.discoverServices();
            return gatt;
        }

        @Override
        public boolean write(String serviceUuid, String characteristicUuid, byte[] packet) {
            received.write(packet, 0, packet.length);
            String text = received.toString(StandardCharsets.UTF_8);
            // Packets arrive split, so the buffer is parsed only once it ends in "}"; it then
            // reports /device/online with its code and the received ssid.
            if (text.endsWith("}")) {
                try {
                    JsonObject wifi = JsonParser.parseString(text).getAsJsonObject();
                    send("/device/online", json("code", code, "ssid", wifi.get("ssid").getAsString()), null);
                } catch (Exception e) {
                    // A buffer ending in "}" that does not parse makes the write return false.
                    return false;
                }
            }
            return true;
        }
    }
}
