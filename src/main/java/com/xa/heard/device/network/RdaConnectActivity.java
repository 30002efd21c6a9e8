/*
 * Provisions a found device with Wi-Fi credentials over two paths at once, BLE and AirKiss.
 * Scanning starts when the view is built. The scan callback picks a device, stops the scan and
 * starts both paths with the same SSID and password. Each path's callbacks set bleSuccess or
 * airKissSuccess and then call netWorkSuccess or netWorkFail. Those two methods share the isFail
 * and isSuccess latches to choose the screen that follows: the rename screen when either path
 * succeeds, the failure screen when both fail. onDestroy stops both transports.
 */
package com.xa.heard.device.network;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.WeakActivityManager;
import com.xa.heard.device.util.AirKissUtil;
import com.xa.heard.device.util.DeviceConstant;
import com.xa.heard.device.util.NewBleUtil;
import com.xa.heard.ui.listenbox.activity.distribution.DeviceRenameActivity;
import com.xa.heard.utils.LiveDataBus;

public class RdaConnectActivity extends AActivity implements NewBleUtil.BleConnectCallBack {
    private static final String TAG = "NetworkLink";

    Intent GetIntent;
    NewBleUtil mBleUtil;

    ImageView BleGif;
    BluetoothDevice device;
    /**
     * Both result flags start true, so one path failing alone cannot meet the both-failed test in
     * netWorkFail. Each flag turns false only when its own path reports failure.
     */
    boolean bleSuccess = true;
    AirKissUtil mAirKissUtil;
    boolean airKissSuccess = true;
    /**
     * isFail and isSuccess are one-shot latches, each cleared after its outcome screen is
     * launched. Both must still be true for netWorkSuccess and for the first branch of netWorkFail
     * to act.
     */
    boolean isFail = true;
    boolean isSuccess = true;


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_ble_connect);
        initDefaultTitleBar("准备联网");

        BleGif = findViewById(R.id.ani);
        Glide.with(this).asGif().load("file:///android_asset/ble_loading.gif").into(BleGif);
        GetIntent = getIntent();
        mBleUtil = new NewBleUtil();
        bleScan();
    }

    /**
     * 蓝牙搜索
     */
    void bleScan() {
        mBleUtil.setBleCallBack(this);
        mBleUtil.setTimeout();
        mBleUtil.getDeviceList(this, bluetoothDevices -> {
            findViewById(R.id.bleFind).setVisibility(View.VISIBLE);
            // Only the first device in the returned list is used.
            device = bluetoothDevices.get(0);
            // The scan is stopped before connecting to the chosen device.
            mBleUtil.stopScanBle();
            // BLE and AirKiss run side by side with the same credentials. The first callback that
            // meets an outcome check decides the screen that follows.
            bleConnect();
            airKissConnect();
        });
    }

    /**
     * 蓝牙连接
     */
    void bleConnect() {
        mBleUtil.setUUID("0000fee7-0000-1000-8000-00805f9b34fb",
                "0000fec7-0000-1000-8000-00805f9b34fb",
                "",
                "0000fec8-0000-1000-8000-00805f9b34fb");
        // The payload is the SSID and the password joined by a newline character, e.g. SSID home
        // and password 1234 are sent as home, newline, 1234.
        mBleUtil.setMessage(DeviceConstant.WIFI_SSID + "\n" + DeviceConstant.WIFI_PASSWORD);
        mBleUtil.connectBle(device, this);
    }

    /**
     * AirKiss
     */
    void airKissConnect() {
        mAirKissUtil = new AirKissUtil(this, getLocalClassName());
        mAirKissUtil.setAirKissCallBack(new AirKissUtil.AirKissCallBack() {
            @Override
            public void onSuccess() {
                airKissSuccess = true;
                netWorkSuccess();
            }

            @Override
            public void onFail() {
                airKissSuccess = false;
                netWorkFail();
                // After a failure report the broadcast is stopped here; on success netWorkSuccess
                // stops it once the rename screen opens.
                mAirKissUtil.setStopAirKiss();
                Log.d(TAG, "AirKiss连接失败");
            }
        });
        mAirKissUtil.sendAirKiss(DeviceConstant.WIFI_SSID, DeviceConstant.WIFI_PASSWORD);
    }

    /**
     * 联网失败
     */
    void netWorkFail() {
        // Opens the failure screen in two cases: both paths have failed while neither latch has
        // fired, or BLE failed while no device was found. With only one path failed, the first
        // branch stays false because the other flag is still true.
        if ((!bleSuccess && !airKissSuccess && isFail && isSuccess) || (!bleSuccess && device == null)) {
            startActivity(new Intent(this, NetworkFailActivity.class));
            isFail = false;
            finish();
        }
    }

    /**
     * 联网成功
     */
    void netWorkSuccess() {
        // Either path succeeding is enough, as long as neither latch has been cleared yet.
        if ((bleSuccess || airKissSuccess) && isSuccess && isFail) {
            // Without a found device there is no MAC to pass on, so all tracked activities are
            // closed and this one finishes.
            if (device == null) {
                WeakActivityManager.getInstance().killAllActivity();
                finish();
            } else {
                Intent intent = new Intent(this, DeviceRenameActivity.class);
                // The MAC is trimmed and its colons are removed, e.g. AA:BB:CC:DD:EE:FF becomes
                // AABBCCDDEEFF.
                intent.putExtra("Mac", device.getAddress().trim().replaceAll(":", ""));
                startActivity(intent);
                WeakActivityManager.getInstance().killAllActivity();
                finish();
                if (mBleUtil != null)
                    mBleUtil.connectStop();
                if (mAirKissUtil != null)
                    mAirKissUtil.setStopAirKiss();
                // Cleared last. Later callbacks from either path then fail both outcome checks,
                // because device is no longer null.
                isSuccess = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both transports are also stopped here, which covers exits that never reached an outcome.
        if (mBleUtil != null)
            mBleUtil.connectStop();
        if (mAirKissUtil != null)
            mAirKissUtil.setStopAirKiss();
    }

    /**
     * 蓝牙连接成功数据回调
     */
    @Override
    public void connectSuccess() {
        // Each progress callback only reveals its step indicator, posted through runOnUiThread.
        runOnUiThread(() -> findViewById(R.id.bleConnect).setVisibility(View.VISIBLE));
    }

    /**
     * 蓝牙连接失败错误回调
     */
    @Override
    public void connectFail() {
        bleSuccess = false;
        netWorkFail();
        mBleUtil.connectStop();
        Log.d(TAG, "BLE连接失败");
    }

    /**
     * 开始发送WiFi数据
     */
    @Override
    public void writeStart() {
        runOnUiThread(() -> findViewById(R.id.bleSenWifi).setVisibility(View.VISIBLE));
    }

    /**
     * WiFi数据发送完成
     */
    @Override
    public void writeSuccess() {
        runOnUiThread(() -> findViewById(R.id.bleWriteSuccess).setVisibility(View.VISIBLE));
    }

    /**
     * 蓝牙Notify 消息回调
     */
    @Override
    public void getBleMessage(String notifyData) {
        runOnUiThread(() -> {
            // Three reply shapes are checked: r:1 only logs, any reply longer than seven
            // characters counts as success, and r:2 counts as failure. r:1 and r:2 are three
            // characters long, so they never reach the success branch.
            if (notifyData.equals("r:1")) {
                Log.d(TAG, "发送成功，收到Ble回调");
            }
            if (notifyData.length() > 7) {
                Log.d(TAG, "配网成功");
                bleSuccess = true;
                netWorkSuccess();
                LiveDataBus.get().with("operation")
                        .setValue("ConnectSuccess:1");
            }
            if (notifyData.equals("r:2")) {
                Log.d(TAG, "配网失败");
                bleSuccess = false;
                netWorkFail();
                mBleUtil.connectStop();
            }
        });
    }
}
