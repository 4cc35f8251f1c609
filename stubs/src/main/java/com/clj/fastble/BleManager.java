// Stand-in for the FastBle library (not served by any registry here): only the members this app calls.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the Bluetooth LE side: it drives no radio. Scans run for ten seconds and find
 * only the {@link Peripheral} set with {@link #setPeripheral}; with none set (the default) no
 * device is in range, so scans find nothing and connects and writes fail through their
 * callbacks. All callbacks arrive on the main thread. The reconnect and timeout settings are
 * accepted; the stand-in answers at once.
 */
public class BleManager {

    private static final String TAG = "BleManager";
    private static final long SCAN_TIME_MS = 10000;
    private static final int PACKET_SIZE = 20;

    /**
     * A device the stand-in can reach in place of a radio, for a simulation to plug in.
     */
    public interface Peripheral {

        /** The device as a scan sees it. */
        BleDevice getDevice();

        /** Opens a connection and returns its GATT, or null when the connection fails. */
        BluetoothGatt connect();

        /** Writes one packet (at most 20 bytes); false when the write fails. */
        boolean write(String serviceUuid, String characteristicUuid, byte[] packet);
    }

    private static final BleManager INSTANCE = new BleManager();
    private static volatile Peripheral sPeripheral;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Map<BleDevice, BleGattCallback> connections = new LinkedHashMap<>();
    private final Map<BleDevice, BluetoothGatt> gatts = new LinkedHashMap<>();
    private BleScanCallback scanCallback;
    private boolean logEnabled;

    private final Runnable finishScan = new Runnable() {
        @Override
        public void run() {
            BleScanCallback callback = scanCallback;
            if (callback != null) {
                scanCallback = null;
                callback.onScanFinished(new ArrayList<>(scanResults));
            }
        }
    };

    private BleManager() {
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public static void setPeripheral(Peripheral peripheral) {
        sPeripheral = peripheral;
    }

    public void init(Application app) {
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long intervalMs) {
        return this;
    }

    public BleManager setConnectOverTime(long timeMs) {
        return this;
    }

    public BleManager setOperateTimeout(int timeMs) {
        return this;
    }

    public void scan(final BleScanCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scanCallback != null) {
                    callback.onScanStarted(false);
                    return;
                }
                scanCallback = callback;
                scanResults.clear();
                callback.onScanStarted(true);
                handler.postDelayed(finishScan, SCAN_TIME_MS);
                Peripheral peripheral = sPeripheral;
                BleDevice device = peripheral != null ? peripheral.getDevice() : null;
                if (device == null) {
                    log("scan: no device in range");
                    return;
                }
                scanResults.add(device);
                callback.onLeScan(device);
                if (scanCallback == callback) {
                    callback.onScanning(device);
                }
            }
        });
    }

    public void cancelScan() {
        handler.removeCallbacks(finishScan);
        finishScan.run();
    }

    public void connect(final BleDevice device, final BleGattCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
                Peripheral peripheral = sPeripheral;
                BluetoothGatt gatt = peripheral != null ? peripheral.connect() : null;
                if (gatt == null) {
                    log("connect: device absent");
                    callback.onConnectFail(device, new BleException("Device not found"));
                    return;
                }
                connections.put(device, callback);
                gatts.put(device, gatt);
                callback.onConnectSuccess(device, gatt, BluetoothGatt.GATT_SUCCESS);
            }
        });
    }

    /**
     * Sends the data in packets of 20 bytes; each packet written is reported by onWriteSuccess,
     * and the first that fails stops the rest.
     */
    public void write(final BleDevice device, final String serviceUuid, final String characteristicUuid,
                      final byte[] data, final BleWriteCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Peripheral peripheral = sPeripheral;
                if (peripheral == null || !connections.containsKey(device)) {
                    callback.onWriteFailure(new BleException("This device is not connected"));
                    return;
                }
                if (data == null || data.length == 0) {
                    callback.onWriteFailure(new BleException("No data to write"));
                    return;
                }
                int total = (data.length + PACKET_SIZE - 1) / PACKET_SIZE;
                for (int i = 0; i < total; i++) {
                    byte[] packet = Arrays.copyOfRange(data, i * PACKET_SIZE, Math.min(data.length, (i + 1) * PACKET_SIZE));
                    if (!peripheral.write(serviceUuid, characteristicUuid, packet)) {
                        callback.onWriteFailure(new BleException("Write failed"));
                        return;
                    }
                    callback.onWriteSuccess(i + 1, total, packet);
                }
            }
        });
    }

    public void disconnectAllDevice() {
        for (Map.Entry<BleDevice, BleGattCallback> entry : new ArrayList<>(connections.entrySet())) {
            BluetoothGatt gatt = gatts.remove(entry.getKey());
            connections.remove(entry.getKey());
            entry.getValue().onDisConnected(true, entry.getKey(), gatt, BluetoothGatt.GATT_SUCCESS);
        }
    }

    public void destroy() {
        handler.removeCallbacks(finishScan);
        scanCallback = null;
        connections.clear();
        gatts.clear();
    }

    private void log(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }
}
