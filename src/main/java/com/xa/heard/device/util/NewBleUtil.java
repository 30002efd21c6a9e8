/*
 * Scans for Bluetooth LE devices whose names match fixed patterns, connects to one over GATT,
 * writes a configured message to a chosen characteristic, then subscribes to indications on
 * another characteristic and passes each incoming value to the caller as a string. The GATT
 * callback drives the flow: connect, then service discovery, then the write, then the descriptor
 * write. The UUID strings, the message and the callback are fields shared with that callback. So
 * setBleCallBack, setUUID and setMessage must run before connectBle, because the callback code
 * calls connectCallBack without a null check and writes bleMessage as soon as the write
 * characteristic is found. setTimeout and connectStop wrap the attempt with a 30-second failure
 * report and a teardown.
 */
package com.xa.heard.device.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class NewBleUtil {
    /**
     * Matched devices pile up here and are never cleared in this class, so repeated scans keep
     * adding to the same list that DeviceCallBack receives.
     */
    private List<BluetoothDevice> deviceList = new ArrayList<>();

    /**
     * These are compared with UUID.toString(), which gives lowercase 128-bit text, so the values
     * passed to setUUID must be in exactly that form to match.
     */
    String serverUUID ="";
    String writeUUID ="";
    String readUUID ="";
    String notifyUUID ="";
    private DeviceCallBack searchCallback;
    private BluetoothAdapter mBluetoothAdapter;
    BluetoothGatt mBluetoothGatt;
    public BleConnectCallBack connectCallBack;
    Timer time;
    String bleMessage;
    /**
     * Gates the timer's failure report; connectStop is the only place that sets it to false.
     */
    Boolean isTimeout=true;
    private BluetoothGattCharacteristic writeGattChar = null;
    private BluetoothGattCharacteristic notifyGattChar = null;
    private static final String TAG = "BleNetworkLink";
    /**
     * Together with configSuccess, decides whether a disconnect is reported as a failure.
     */
    private Boolean connected=false;
    /**
     * Set to true once the message write succeeds and never reset here, so a later connect on the
     * same instance skips service discovery.
     */
    private boolean configSuccess = false;
    BluetoothGattCallback bluetoothGattCb=new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // connectSuccess is called on every connected event, whether or not discovery is
            // started.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // 当已经成功连接时的操作
                if (!configSuccess) {
                    gatt.discoverServices();
                    //已连接
                    connected=true;
                }
                connectCallBack.connectSuccess();
                Log.d(TAG, "连接成功");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // 当已经成功断开时的操作
               if (!connected || !configSuccess){
                   //已断开
                   connected=false;
                   // Reached unless both flags are true; a drop after a successful write
                   // (connected true, configSuccess true) is silent, while a drop before the write
                   // reports failure.
                   Log.d(TAG, "连接失败");
                   connectCallBack.connectFail();
               }
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.d(TAG, "进入服务发现");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> gattServices = gatt.getServices();
                boolean discoverServices = false;
                // 对服务进行循环
                for (BluetoothGattService gattService : gattServices) {
                    // Plain string equality, so case and format must match the configured
                    // serverUUID exactly.
                    String uuidService = gattService.getUuid().toString();
                    Log.d(TAG, "获取到的服务UUID:"+uuidService);
                    // 判断当前服务是否与初始化连接时的一致
                    if (uuidService.equals(serverUUID)) {
                        //连接设备成功，已找到对应的服务
                        discoverServices = true;
                        // 对服务下的 Characteristics进行循环
                        for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                            String uuidChar = characteristic.getUuid().toString();
                            Log.d(TAG, "获取当前的UUID "+uuidChar);
                            boolean isWrite = false;
                            if (uuidChar.equals(writeUUID)) {
                                writeGattChar = characteristic;
                                // Loads bleMessage into the characteristic just before the write,
                                // so setMessage must already have been called.
                                characteristic.setValue(bleMessage);
                                isWrite = true;
                            } else if (uuidChar.equals(notifyUUID)) {
                                // Kept so onCharacteristicWrite can subscribe to it once the write
                                // succeeds.
                                notifyGattChar = characteristic;
                            }
                            if (isWrite && writeGattChar != null) {
                                //如果是写入就开始执行写入
                                Log.d(TAG, "开始写入WIFI账号密码 ");
                                //已找到对应服务，开始执行写入连接
                                connectCallBack.writeStart();
                                // The write is asynchronous; its result arrives in
                                // onCharacteristicWrite.
                                mBluetoothGatt.writeCharacteristic(writeGattChar);
                            }
                        }
                    }
                }
                //未找到对应服务
                if (!discoverServices) {
                    // If the service is found but has no characteristic matching writeUUID,
                    // nothing is reported from here and only the setTimeout timer will signal
                    // failure.
                    Log.d(TAG, "找不到对应的服务，请重新选择设备");
                    connectCallBack.connectFail();
                }
            } else {
                Log.d(TAG, "服务发现失败");
                connectCallBack.connectFail();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            //如果当前写入成功 就进行通知用于获取网络连接成功及失败信息
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "数据写入完成");
                //写入成功
                connectCallBack.writeSuccess();
                //设置开启通知获取返回结果
                configSuccess = true;
                // configSuccess is already true at this point, so a disconnect from here on is no
                // longer reported as a failure.
                if (notifyGattChar != null) {
                    Log.d(TAG, "可以获取蓝牙返回通知");
                    //能够获取到当前的 Characteristic 说明当前 Characteristic 是
                    //可以进行通知的
                    mBluetoothGatt.setCharacteristicNotification(notifyGattChar, true);
                    // 0x2902 is the standard Client Characteristic Configuration Descriptor;
                    // writing ENABLE_INDICATION_VALUE to it asks the peripheral to send
                    // indications, which setCharacteristicNotification alone only enables locally.
                    BluetoothGattDescriptor descriptor = notifyGattChar.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    List<BluetoothGattDescriptor> bluetoothGattDescriptors = notifyGattChar.getDescriptors();
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        //开始使用通知
                        mBluetoothGatt.writeDescriptor(descriptor);
                        // Cleared after subscribing so that another successful write does not
                        // subscribe a second time.
                        notifyGattChar = null;

                    }
                }
            } else {
                Log.d(TAG, "数据写入失败");
                connectCallBack.connectFail();

            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            //收到特征值发生改变的返回，表示请求成功返回数据，可以调用getValue获取返回的数据
            super.onCharacteristicChanged(gatt, characteristic);
            // Decodes the whole value from byte offset 0 as a string; null or empty results are
            // dropped.
            String str = characteristic.getStringValue(0);
            Log.d(TAG, "获取返回值:" + str);
            if (str!=null&&str.length()>0){
                connectCallBack.getBleMessage(str);
            }

        }
    };

    /**
     * Saves the listener and starts a scan with the older LE API; it keeps running until
     * stopScanBle is called with the same callback instance.
     */
    public void getDeviceList(Context context,DeviceCallBack deviceCallBack) {
        this.searchCallback=deviceCallBack;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }
    BluetoothAdapter.LeScanCallback mLeScanCallback=new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // First rule: a name longer than 6 characters whose first 5 are "HLBLE". For example,
            // "HLBLE_01" (8 characters) matches, but "HLBLE1" (6 characters) fails the length
            // test.
            if (device.getName() != null && device.getName().length() > 6 && "HLBLE".equals(device.getName().substring(0, 5))) {
                // The contains check stops repeat advertisements from re-adding a device, and each
                // new device reports the whole list.
                if (!deviceList.contains(device)) {
                    deviceList.add(device);
                    if (searchCallback != null) {
                        searchCallback.device(deviceList);
                    }
                }
            }
            // Each later rule checks contains again, so a device matched by an earlier rule is not
            // added twice.
            if (!deviceList.contains(device)) {
                if (device.getName() != null) {
                    if (device.getName().equals("wifi_scs")) {
                        deviceList.add(device);
                        if (searchCallback != null) {
                            searchCallback.device(deviceList);
                        }
                    }
                }
            }
            if (!deviceList.contains(device)) {
                if (device.getName() != null) {
                    if (device.getName().contains("cchip-stroy")) {
                        deviceList.add(device);
                        if (searchCallback != null) {
                            searchCallback.device(deviceList);
                        }
                    }
                }
            }
        }
    };

    /**
     * Closes any previous GATT client first so only one is open. autoConnect false requests a
     * direct connection, and TRANSPORT_LE forces LE on dual-mode devices.
     */
    public void connectBle(BluetoothDevice device, Context context){
        this.connectCallBack=connectCallBack;
        if (mBluetoothGatt!=null) {
            mBluetoothGatt.close();
        }
        mBluetoothGatt = device.connectGatt(context, false, bluetoothGattCb,BluetoothDevice.TRANSPORT_LE);
    }
    public  void  setBleCallBack(BleConnectCallBack callBack){
        this.connectCallBack=callBack;
    }
    public void setUUID(String serviceUUID,String Wuuid,String Ruuid,String Nuuid){
        serverUUID=serviceUUID;
        writeUUID=Wuuid;
        readUUID=Ruuid;
        notifyUUID=Nuuid;
    }
    public void setMessage(String message) {
        bleMessage = message;
    }
    /**
     * Cancels any earlier timer first, so at most one timeout is pending for this instance.
     */
    public void setTimeout(){
        if (time!=null) {
            time.cancel();
            time=null;
        }
        time=new Timer();
        TimerTask timerTask=new TimerTask() {
            @Override
            public void run() {
                if (isTimeout) {
                    if (connectCallBack!=null){
                        connectCallBack.connectFail();
                    }
                }
            }
        };
        // A one-shot delay of 30 × 1000 = 30000 ms. The task runs on the Timer's own background
        // thread and calls connectFail only if isTimeout is still true.
        time.schedule(timerTask,30*1000);
    }
    /**
     * The gatt is disconnected and closed, and isTimeout stays false for any later setTimeout
     * on this instance.
     */
    public void connectStop(){
        isTimeout=false;
        if (mBluetoothGatt!=null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }
        if (time!=null){
            time.cancel();
        }
        Log.d(TAG, "连接失败");
    }
    /**
     * stopLeScan must get the same mLeScanCallback instance that startLeScan used, or the scan is
     * not stopped.
     */
    public void stopScanBle() {
        if (mBluetoothAdapter!=null) {
            mBluetoothAdapter.cancelDiscovery();
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }
    public interface DeviceCallBack{
        void device(List<BluetoothDevice> devices);
    }
    /**
     * On success the calls come in the order connectSuccess, writeStart, writeSuccess, then
     * getBleMessage for each indication; connectFail can come from disconnects, discovery, write
     * failure or the timer.
     */
    public interface BleConnectCallBack{
        void getBleMessage(String message);
        void connectSuccess();
        void connectFail();
        void writeStart();//执行写入操作
        void writeSuccess();
    }
}
