/*
 * Configures a device over BLE in one of two modes read from DeviceConstant.MODE_TYPE: wifi sends
 * an SSID and password, line sends a static IP, mask, gateway and DNS. initView arms a 50-second
 * timeout and starts a 20-second scan. The first matching device is connected and sent a
 * GET_STATUS request. info() takes the MAC from that reply and calls sendMsg, which writes the
 * setup command for the mode. wifiList() reads the command reply and leads to
 * NetworkSuccessActivity or BleFail. Both of those end states, and onDestroy, clear isTimeout so
 * the timer then does nothing.
 */
package com.xa.heard.device.network;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.zennetra.utillib.log.LoggerW;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.WeakActivityManager;
import com.xa.heard.ble.BleUtil;
import com.xa.heard.device.util.DeviceConstant;
import com.xa.heard.listner.BleInfoListener;
import com.xa.heard.listner.BleWifiListListener;
import com.xa.heard.utils.StandToastUtil;
import com.xa.heard.utils.SystemUtil;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.widget.TitleBar;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TwoHearConnectActivity extends AActivity implements BleWifiListListener, BleInfoListener {
    private static final String TAG = "HearBLE";
    @BindView(R.id.title) // 标题
            TitleBar titleBar;
    @BindView(R.id.ble_success_layout)
            LinearLayout successLayout;
    @BindView(R.id.ani)
    ImageView BleGif; //动图
    private Boolean connected = false;//表示设备是否连接成功
    private boolean configSuccess = false;//表示设备的网络配置是否成功
    /**
     * isConnect and isUnConnect make the connection setup and the failure Log.d each run at most
     * once.
     */
    Boolean isConnect = true;//是否连接
    Boolean isUnConnect = true;
    BleDevice device;//要连接的设备
    String type;//传输的参数（line:静态网络，wifi:无线网络）
    String WifiSSID;
    String WifiPassWord;
    String ip;//IP地址
    String mask;//子网掩码
    String gate;//网关
    String dns;
    String deviceMac = "";
    /**
     * Stays true until a final outcome or onDestroy; the timer acts only while it is true.
     */
    Boolean isTimeout = true;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_twoble);
        ButterKnife.bind(this);
        titleBar.setLeftImage(R.drawable.btn_black_return);
        titleBar.setLeftClickBack(true);

        // MODE_TYPE decides which settings are copied. A value other than wifi or line copies
        // none, and sendMsg then writes nothing.
        type = DeviceConstant.MODE_TYPE;
        if (type.equals("wifi")) {
            WifiSSID = DeviceConstant.WIFI_SSID;
            WifiPassWord = DeviceConstant.WIFI_PASSWORD;
        }
        if (type.equals("line")) {
            ip = DeviceConstant.IP;
            mask = DeviceConstant.MASK;
            gate = DeviceConstant.GATE;
            dns = DeviceConstant.DNS;
        }
        Glide.with(this).asGif().load("file:///android_asset/ble_loading.gif").into(BleGif);
        // The timeout is armed before scanning, so it also covers a scan that finds nothing.
        Timeout();
        scan();
    }

    /**
     * 蓝牙搜索
     */
    void scan() {
        // The scan ends after 20 seconds, and matches are looked for only in the finished result
        // list, not while scanning.
        BleManager.getInstance().initScanRule(new BleScanRuleConfig.Builder().setScanTimeOut(20000).build());
        BleManager.getInstance().scan(new BleScanCallback() {

            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                for (BleDevice bleDevice : scanResultList) {
                    // Names that are null or six characters or shorter are skipped, which also
                    // keeps substring(0, 5) in range, e.g. HLBLE1 is skipped and HLBLE12 passes.
                    if (bleDevice.getName() == null || bleDevice.getName().length() <= 6)
                        continue;
                    // The first name starting with HLBLE is taken and the loop stops, so only one
                    // device is connected.
                    if ("HLBLE".equals(bleDevice.getName().substring(0, 5))) {
                        Log.d(TAG, "发现设备");
                        device = bleDevice;
                        findDevice();
                        break;
                    }
                }
            }
        });
    }

    /**
     * 连接蓝牙
     */
    void findDevice() {
        BleManager.getInstance().connect(this.device, new BleGattCallback() {

            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                if (isUnConnect) {
                    Log.d(TAG, "连接失败");
                    isUnConnect = false;
                }
                // Every failure is written to LoggerW with the exception description, even after
                // the first.
                LoggerW.e(SystemUtil.Companion.getDeviceAppointInfo(getApplicationContext(), exception.getDescription()));
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                if (isConnect) {
                    Log.d(TAG, "已连接");
                    // Registers this activity for info replies, then the bleNotify callback writes
                    // GET_STATUS. info() expects that reply, which carries the MAC, before sendMsg
                    // runs.
                    BleUtil.INSTANCE.setInfoResultListener(TwoHearConnectActivity.this);
                    BleUtil.INSTANCE.setBleDevice(device);
                    BleUtil.INSTANCE.bleNotify(data -> {
                        // GET_STATUS ends with a bare newline, while the setup commands in sendMsg
                        // end with a carriage return and a newline.
                        BleUtil.INSTANCE.write("$,CALL,GET_STATUS,0\n");
                    }, error -> {

                    });
                    isConnect = false;
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            }
        });
    }

    /**
     * 开始发送命令
     */
    void sendMsg() {
        // Registers for command replies, then subscribes to notifications again on the same device
        // and writes the one setup command that matches type.
        BleUtil.INSTANCE.setWifiListListener(this);
        if (type.equals("wifi")) {
            BleUtil.INSTANCE.setBleDevice(device);
            BleUtil.INSTANCE.bleNotify(data -> {
                // The SSID and password are each passed through strTo16, with WPA sent as the
                // field between them.
                BleUtil.INSTANCE.write("$,CALL,ADD_WIFI,3," + BleUtil.INSTANCE.strTo16(WifiSSID) + ",WPA," + BleUtil.INSTANCE.strTo16(WifiPassWord) + "\r\n");
            }, error -> {

            });
        }
        if (type.equals("line")) {
            BleUtil.INSTANCE.setBleDevice(device);
            BleUtil.INSTANCE.bleNotify(data -> {
                // After STATIC, the settings follow in the order ip, mask, gateway, dns.
                BleUtil.INSTANCE.write("$,CALL,SET_ETH_CONFIG,5,STATIC," + ip + "," +
                        mask + "," + gate + "," + dns + "\r\n");
            }, error -> {

            });
        }
    }

    @Override
    public void wifiList(String result) {
        // Empty replies are ignored.
        if (result.isEmpty())
            return;
        Log.d(TAG, "Ble回调");
        if (type.equals("wifi")) {
            // Fields are split on commas: the third names the command, and a fifth of FALSE means
            // failure while any other value means success, e.g. a,b,ADD_WIFI,c,FALSE leads to
            // BleFail.
            String[] wifiConfig = result.split(",");
            if (wifiConfig[2].equals("ADD_WIFI")) {
                if (wifiConfig[4].equals("FALSE")) {
                    BleFail();
                } else {
                    StandToastUtil.showMsg(mContext.getString(R.string.network_add_success));
                    startActivity();
                }
            }
        }
        if (type.equals("line")) {
            String[] wifiConfig = result.split(",");
            if (wifiConfig[2].equals("SET_ETH_CONFIG")) {
                if (wifiConfig[4].equals("FALSE")) {
                    // Only line mode shows a toast before failing; wifi mode goes straight to
                    // BleFail.
                    StandToastUtil.showMsg(mContext.getString(R.string.pass_content_error));
                    BleFail();
                } else {
                    StandToastUtil.showMsg(mContext.getString(R.string.ip_address_configure_success));
                    startActivity();
                }
            }
        }
    }

    /**
     * 跳转下一个界面
     */
    void startActivity() {
        // Marks the device kind for later screens and passes on the MAC captured in info().
        DeviceConstant.DEVICE_NAME = "twoHear";
        Intent nextActivity = new Intent(this, NetworkSuccessActivity.class);
        nextActivity.putExtra("Mac", deviceMac);
        startActivity(nextActivity);
        finish();
        WeakActivityManager.getInstance().killAllActivity();
        // Clearing isTimeout keeps the pending timer from opening the failure screen after
        // success.
        isTimeout = false;
    }

    void BleFail() {
        // Cleared first, so a timer that fires during teardown does nothing.
        isTimeout = false;
        // Teardown errors are only logged, so the failure screen still opens.
        try {
            BleManager.getInstance().cancelScan();
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
        }
        startActivity(new Intent(this, NetworkFailActivity.class));
        finish();
    }

    @Override
    public void info(String result) {
        if (result.isEmpty())
            return;
        String[] name = result.split(",");
        // Only a GET_STATUS reply is acted on. It needs at least eight comma-separated fields; the
        // eighth is kept as the MAC, and then sendMsg is called.
        if (name[2].equals("GET_STATUS")) {
            deviceMac = name[7];
            sendMsg();
        }
    }

    Timer time;

    public void Timeout() {
        // Any earlier timer is cancelled so that only one countdown is pending.
        if (time != null) {
            time.cancel();
            time = null;
        }
        time = new Timer();
        time.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, so the toast, the log and BleFail are
                // posted to the UI thread.
                if (isTimeout) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(mContext.getString(R.string.distribution_time_out));
                            LoggerW.e(SystemUtil.Companion.getDeviceAppointInfo(getApplicationContext(), "二代听学机配网超时"));
                            BleFail();
                        }
                    });
                }
            }
        }, 50000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isTimeout stops a pending countdown from acting after the activity is gone.
        isTimeout = false;
        try {
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
        }
    }
}
