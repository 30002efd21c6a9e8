// Stand-in for FastBle (com.clj.fastble, not served): scanning, connecting, notify, write (in
// 20-byte packets) and read over Android's own BLE classes. Callbacks arrive on the main thread.
// It needs the application context: BleManager.getInstance().init(application).
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In this stub, connect, notify, read and write have no time limit and a failed connect is never
 * retried, so ERROR_CODE_TIMEOUT is never raised and a GATT callback that never arrives is never
 * reported. FastBle ends such operations with a time-out error and can retry a connect a set
 * number of times.
 */
@SuppressLint("MissingPermission")
public class BleManager {
    private static final int SPLIT_SIZE = 20;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager INSTANCE = new BleManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private Application context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private ScanCallback activeScan;
    private Runnable scanTimeout;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    // ---- scan

    public void scan(BleScanCallback callback) {
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null || activeScan != null) {
            callback.onScanStarted(false);
            return;
        }
        final LinkedHashMap<String, BleDevice> found = new LinkedHashMap<>();
        activeScan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes(), result.getTimestampNanos());
                main.post(() -> {
                    if (!found.containsKey(device.getMac())) {
                        found.put(device.getMac(), device);
                        callback.onScanning(device);
                    }
                });
            }
        };
        scanTimeout = () -> {
            cancelScan();
            callback.onScanFinished(new ArrayList<>(found.values()));
        };
        scanner.startScan(activeScan);
        callback.onScanStarted(true);
        // Only the scan rule's time-out is applied here. FastBle also drops results that don't
        // match the rule's service UUIDs, device names or MAC address.
        main.postDelayed(scanTimeout, scanRule.getScanTimeOut());
    }

    public void cancelScan() {
        BluetoothAdapter adapter = adapter();
        if (activeScan != null && adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(activeScan);
        }
        activeScan = null;
        if (scanTimeout != null) main.removeCallbacks(scanTimeout);
        scanTimeout = null;
    }

    // ---- connect

    private class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        int state = BluetoothProfile.STATE_CONNECTING;
        boolean activeDisconnect;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        BleNotifyCallback pendingNotify;
        BleReadCallback pendingRead;
        WriteJob pendingWrite;

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
                return;
            }
            if (newState != BluetoothProfile.STATE_DISCONNECTED) return;
            int previous = state;
            state = BluetoothProfile.STATE_DISCONNECTED;
            gatt.close();
            main.post(() -> {
                connections.remove(device.getMac());
                if (previous == BluetoothProfile.STATE_CONNECTED) {
                    callback.onDisConnected(activeDisconnect, device, gatt, status);
                } else {
                    callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    state = BluetoothProfile.STATE_CONNECTED;
                    callback.onConnectSuccess(device, gatt, status);
                } else {
                    gatt.disconnect();
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BleNotifyCallback cb = pendingNotify;
            pendingNotify = null;
            if (cb == null) return;
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) cb.onNotifySuccess();
                else cb.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "notify failed, status " + status));
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BleNotifyCallback cb = notifyCallbacks.get(characteristic.getUuid());
            byte[] value = characteristic.getValue();
            if (cb != null) main.post(() -> cb.onCharacteristicChanged(value));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleReadCallback cb = pendingRead;
            pendingRead = null;
            if (cb == null) return;
            byte[] value = characteristic.getValue();
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) cb.onReadSuccess(value);
                else cb.onReadFailure(new BleException(BleException.ERROR_CODE_GATT, "read failed, status " + status));
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            WriteJob job = pendingWrite;
            if (job == null) return;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                pendingWrite = null;
                main.post(() -> job.callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write failed, status " + status)));
                return;
            }
            byte[] sent = job.packets.get(job.next);
            int current = ++job.next;
            main.post(() -> job.callback.onWriteSuccess(current, job.packets.size(), sent));
            if (job.next < job.packets.size()) {
                job.send(gatt);
            } else {
                pendingWrite = null;
            }
        }
    }

    private static class WriteJob {
        final BluetoothGattCharacteristic characteristic;
        final List<byte[]> packets = new ArrayList<>();
        final BleWriteCallback callback;
        int next;

        WriteJob(BluetoothGattCharacteristic characteristic, byte[] data, BleWriteCallback callback) {
            this.characteristic = characteristic;
            this.callback = callback;
            for (int i = 0; i < data.length; i += SPLIT_SIZE) {
                packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + SPLIT_SIZE)));
            }
        }

        @SuppressWarnings("deprecation")
        boolean send(BluetoothGatt gatt) {
            characteristic.setValue(packets.get(next));
            return gatt.writeCharacteristic(characteristic);
        }
    }

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        callback.onStartConnect();
        if (bleDevice == null || bleDevice.getDevice() == null || context == null) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "Not Found Device Exception Occurred!"));
            return null;
        }
        Connection connection = new Connection(bleDevice, callback);
        connections.put(bleDevice.getMac(), connection);
        connection.gatt = bleDevice.getDevice().connectGatt(context, false, connection);
        if (connection.gatt == null) {
            connections.remove(bleDevice.getMac());
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_GATT, "connectGatt failed"));
        }
        return connection.gatt;
    }

    public int getConnectState(BleDevice bleDevice) {
        Connection connection = bleDevice == null ? null : connections.get(bleDevice.getMac());
        return connection == null ? BluetoothProfile.STATE_DISCONNECTED : connection.state;
    }

    public void disconnect(BleDevice bleDevice) {
        Connection connection = bleDevice == null ? null : connections.get(bleDevice.getMac());
        if (connection != null && connection.gatt != null) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        }
    }

    public void disconnectAllDevice() {
        for (Connection connection : new ArrayList<>(connections.values())) {
            disconnect(connection.device);
        }
    }

    public void destroy() {
        cancelScan();
        for (Connection connection : new ArrayList<>(connections.values())) {
            if (connection.gatt != null) {
                connection.gatt.disconnect();
                connection.gatt.close();
            }
        }
        connections.clear();
    }

    // ---- characteristics

    private BluetoothGattCharacteristic find(Connection connection, String serviceUuid, String characteristicUuid) {
        if (connection == null || connection.gatt == null || connection.state != BluetoothProfile.STATE_CONNECTED) return null;
        BluetoothGattService service = connection.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    private Connection connectionOf(BleDevice device) {
        return device == null ? null : connections.get(device.getMac());
    }

    @SuppressWarnings("deprecation")
    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        Connection connection = connectionOf(bleDevice);
        BluetoothGattCharacteristic characteristic = find(connection, serviceUuid, notifyUuid);
        if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!"));
            return;
        }
        connection.notifyCallbacks.put(characteristic.getUuid(), callback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            callback.onNotifySuccess();
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        connection.pendingNotify = callback;
        if (!connection.gatt.writeDescriptor(descriptor)) {
            connection.pendingNotify = null;
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt writeDescriptor fail"));
        }
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        Connection connection = connectionOf(bleDevice);
        BluetoothGattCharacteristic characteristic = find(connection, serviceUuid, writeUuid);
        if (characteristic == null || data == null || data.length == 0) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!"));
            return;
        }
        WriteJob job = new WriteJob(characteristic, data, callback);
        connection.pendingWrite = job;
        if (!job.send(connection.gatt)) {
            connection.pendingWrite = null;
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt writeCharacteristic fail"));
        }
    }

    public void read(BleDevice bleDevice, String serviceUuid, String readUuid, BleReadCallback callback) {
        Connection connection = connectionOf(bleDevice);
        BluetoothGattCharacteristic characteristic = find(connection, serviceUuid, readUuid);
        if (characteristic == null) {
            callback.onReadFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support read!"));
            return;
        }
        connection.pendingRead = callback;
        if (!connection.gatt.readCharacteristic(characteristic)) {
            connection.pendingRead = null;
            callback.onReadFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt readCharacteristic fail"));
        }
    }
}
