package com.xa.heard;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the device side of a second-generation speaker's Bluetooth LE set-up, not part of
 * the app: a test helper, as it stands on Robolectric's Bluetooth shadows. The speaker is found by
 * the app's next LE scan under its name; when the app connects it offers the service the app's
 * BleUtil writes to (0000ffe0: commands on ffe1, answers notified on ffe2), answers
 * "$,CALL,GET_STATUS" with its status (model, hardware version, serial, MAC, software version,
 * AP/Ethernet/WLAN/LTE switches, audio mode, links) and takes the network of "$,CALL,ADD_WIFI"
 * (SSID and password in hex) and the static wired network of "$,CALL,SET_ETH_CONFIG,5,STATIC" (IP, mask,
 * gateway, DNS), answering TRUE. Answers come in 20-byte notifications.
 */
public final class BleSpeaker {

    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID COMMANDS = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID ANSWERS = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    private final String mac;
    private final StringBuilder call = new StringBuilder();
    /** The Wi-Fi network the app gave the speaker; null until it has. */
    public volatile String ssid;
    public volatile String password;
    /** The wired network the app gave the speaker (IP, mask, gateway, DNS); null until it has. */
    public volatile String[] wired;

    private BleSpeaker(String mac) {
        this.mac = mac;
    }

    /** A speaker of this name and MAC ("A1:B2:..."), in range of the app's next LE scan. */
    public static BleSpeaker advertise(String name, String mac) {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        BleSpeaker speaker = new BleSpeaker(mac);
        shadowOf(device).setGattConnectionInterceptor(speaker::serve);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        return speaker;
    }

    /** Takes the app's connection: offers the service, hears the commands, then connects. */
    private void serve(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic answers = new BluetoothGattCharacteristic(ANSWERS,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(new BluetoothGattCharacteristic(COMMANDS,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(answers);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(answers);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
                hear(written.getValue(), g, answers, app); // before the app writes its next packet
                app.onCharacteristicWrite(g, written, status);
            }
        });
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(mac));
    }

    @SuppressWarnings("deprecation")
    private void hear(byte[] packet, BluetoothGatt gatt, BluetoothGattCharacteristic answers, BluetoothGattCallback app) {
        call.append(new String(packet, UTF_8));
        if (call.indexOf("\n") < 0) return;
        String[] fields = call.toString().trim().split(",");
        call.setLength(0);
        String answer = "$,RET," + fields[2] + ",1,FALSE";
        if ("GET_STATUS".equals(fields[2])) {
            answer = "$,RET,GET_STATUS,13,HL-BLE,1.0,SN" + mac.replace(":", "") + "," + mac.replace(":", "")
                    + ",1.0.0,0,0,1,0,0,0," + (ssid == null ? 0 : 1) + ",0";
        } else if ("ADD_WIFI".equals(fields[2]) && fields.length == 7) {
            ssid = text(fields[4]);
            password = text(fields[6]);
            answer = "$,RET,ADD_WIFI,1,TRUE";
        } else if ("SET_ETH_CONFIG".equals(fields[2]) && fields.length == 9 && "STATIC".equals(fields[4])) {
            wired = Arrays.copyOfRange(fields, 5, 9);
            answer = "$,RET,SET_ETH_CONFIG,1,TRUE";
        }
        byte[] bytes = (answer + "\r\n").getBytes(UTF_8);
        for (int i = 0; i < bytes.length; i += 20) {
            answers.setValue(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
            app.onCharacteristicChanged(gatt, answers);
        }
    }

    /** Text sent as the hex of its bytes. */
    private static String text(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return new String(bytes, UTF_8);
    }
}
