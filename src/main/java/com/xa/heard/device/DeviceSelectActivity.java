/*
 * Shows a two-column grid of device-type entries picked from the user's account flags. On a tap it
 * records the chosen device name in DeviceConstant.DEVICE_NAME and opens the next screen that
 * DeviceConstant.TYPE_NAME selects. A separate path, checkPermission, gathers location
 * permissions, switches Wi-Fi on through WifiManager, asks the system to enable Bluetooth, then
 * opens BleConnectTipActivity. Wi-Fi and Bluetooth are sequenced across callbacks: WifiEnable
 * registers the receiver and raises isAppOpen, the receiver requests Bluetooth once Wi-Fi reports
 * enabled, and onActivityResult continues after the Bluetooth dialog. onDestroy drops the receiver
 * registration if there is one.
 */
package com.xa.heard.device;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennetra.utillib.permission.PermissionHelper;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.WeakActivityManager;
import com.xa.heard.device.adapter.DeviceTypeAdapter;
import com.xa.heard.device.network.CheckPermissionActivity;
import com.xa.heard.device.util.DeviceConstant;
import com.xa.heard.ui.listenbox.activity.BleConnectTipActivity;
import com.xa.heard.ui.special.activity.CaptureHmsActivity;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.shared.User;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DeviceSelectActivity extends AActivity {

    @BindView(R.id.rv_device_list)
    RecyclerView rv_device_list;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the location request made
     * in checkPermission; it differs from REQUEST_ENABLE so the two kinds of result are kept
     * apart.
     */
    private final int REQUEST_CODE_LOC = 1;
    private WifiManager mWifiMgr = null;
    /**
     * Set by WifiEnable and cleared by the receiver after it asks for Bluetooth once, so later
     * Wi-Fi enabled broadcasts do not raise the Bluetooth prompt again.
     */
    public Boolean isAppOpen = false;
    /**
     * Created with the activity, so it is never null; it is registered only when WifiEnable runs
     * and unregistered in onDestroy.
     */
    NetworkConnectChangedReceiver receiver = new NetworkConnectChangedReceiver();
    private DeviceTypeAdapter mAdapter;
    /**
     * Item codes in display order; the adapter gets this same list, and the click listener turns a
     * grid position back into a code with showIcon.get(position).
     */
    private List<Integer> showIcon = new ArrayList<>();

    @Override
    protected void initView() {
        // The layout must be set before binding, because the binding looks the RecyclerView up in
        // the window's decor view.
        setContentView(R.layout.activity_device_select);
        ButterKnife.bind(this);
        // Accounts with orgId -1 or the family flag get codes 0, 2 and 4; others get 0, 1 and 2,
        // plus 4 unless the school flag is set, so a school account sees [0, 1, 2].
        if (User.orgId() == -1 || User.isFamily()) {
            showIcon.add(0);
            showIcon.add(2);
            showIcon.add(4);
        } else {
            showIcon.add(0);
            showIcon.add(1);
            showIcon.add(2);
            if (!User.isSchool()) {
                showIcon.add(4);
            }
        }
        mAdapter = new DeviceTypeAdapter(R.layout.setting_device_item, showIcon);
        rv_device_list.setLayoutManager(new GridLayoutManager(mContext, 2));
        rv_device_list.setAdapter(mAdapter);
        // The chosen device is passed on only through the static DeviceConstant.DEVICE_NAME,
        // written before any startActivity, since none of these Intents carry extras.
        // DeviceConstant.TYPE_NAME picks the target: "network" and "manager" each open one screen,
        // any other value opens nothing, and it must be non-null because equals is called on it.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            switch (showIcon.get(position)) {
                case 0:
                    DeviceConstant.DEVICE_NAME = "oneHear";
                    // Only code 0 goes through PermissionHelper.fineLocationAndBt first;
                    // navigation happens in the success callback, and on failure the tap does
                    // nothing.
                    PermissionHelper.fineLocationAndBt(mContext, new PermissionHelper.RequestPermission() {
                        @Override
                        public void onRequestPermissionSuccess() {
                            if (DeviceConstant.TYPE_NAME.equals("network")) {
                                startActivity(new Intent(DeviceSelectActivity.this, CheckPermissionActivity.class));
                            }
                            if (DeviceConstant.TYPE_NAME.equals("manager")) {
                                startActivity(new Intent(DeviceSelectActivity.this, DeviceInfoEnterActivity.class));
                            }
                        }

                        @Override
                        public void onRequestPermissionFailure() {

                        }
                    });
                    break;
                case 1:
                    DeviceConstant.DEVICE_NAME = "twoHear";
                    if (DeviceConstant.TYPE_NAME.equals("network")) {
                        startActivity(new Intent(this, CheckPermissionActivity.class));
                    }
                    if (DeviceConstant.TYPE_NAME.equals("manager")) {
                        startActivity(new Intent(this, DeviceInfoEnterActivity.class));
                    }
                    break;
                case 2:
                    DeviceConstant.DEVICE_NAME = "qq";
                    if (DeviceConstant.TYPE_NAME.equals("network")) {
                        startActivity(new Intent(this, CheckPermissionActivity.class));
                    }
                    if (DeviceConstant.TYPE_NAME.equals("manager")) {
                        startActivity(new Intent(this, DeviceInfoEnterActivity.class));
                    }
                    break;
                case 3:
                    DeviceConstant.DEVICE_NAME = "a8r";
                    if (DeviceConstant.TYPE_NAME.equals("network")) {
                        startActivity(new Intent(this, CheckPermissionActivity.class));
                    }
                    if (DeviceConstant.TYPE_NAME.equals("manager")) {
                        startActivity(new Intent(this, DeviceInfoEnterActivity.class));
                    }
                    break;
                case 4:
                    DeviceConstant.DEVICE_NAME = "listenBox";
                    if (DeviceConstant.TYPE_NAME.equals("network")) {
                        startActivity(new Intent(getApplicationContext(), CheckPermissionActivity.class));
                    }
                    if (DeviceConstant.TYPE_NAME.equals("manager")) {
                        startActivity(new Intent(this, DeviceInfoEnterActivity.class));
                    }
                    break;
                case 5:
                    DeviceConstant.DEVICE_NAME = "listenBoxRDA";
                    if (DeviceConstant.TYPE_NAME.equals("network")) {
                        startActivity(new Intent(this, CheckPermissionActivity.class));
                    }
                    if (DeviceConstant.TYPE_NAME.equals("manager")) {
                        startActivity(new Intent(this, DeviceInfoEnterActivity.class));
                    }
                    break;
                // Codes 6 to 10 differ from the others on the "network" path, opening
                // CaptureHmsActivity instead of CheckPermissionActivity.
                case 6:
                    DeviceConstant.DEVICE_NAME = "NTT";
                    if (DeviceConstant.TYPE_NAME.equals("network")) {
                        startActivity(new Intent(this, CaptureHmsActivity.class));
                    }
                    if (DeviceConstant.TYPE_NAME.equals("manager")) {
                        startActivity(new Intent(this, DeviceInfoEnterActivity.class));
                    }
                    break;
                case 7:
                    DeviceConstant.DEVICE_NAME = "XBW";
                    if (DeviceConstant.TYPE_NAME.equals("network")) {
                        startActivity(new Intent(this, CaptureHmsActivity.class));
                    }
                    if (DeviceConstant.TYPE_NAME.equals("manager")) {
                        startActivity(new Intent(this, DeviceInfoEnterActivity.class));
                    }
                    break;
                case 8:
                    DeviceConstant.DEVICE_NAME = "QXT";
                    if (DeviceConstant.TYPE_NAME.equals("network")) {
                        startActivity(new Intent(this, CaptureHmsActivity.class));
                    }
                    if (DeviceConstant.TYPE_NAME.equals("manager")) {
                        startActivity(new Intent(this, DeviceInfoEnterActivity.class));
                    }
                    break;
                case 9:
                    DeviceConstant.DEVICE_NAME = "XZY";
                    if (DeviceConstant.TYPE_NAME.equals("network")) {
                        startActivity(new Intent(this, CaptureHmsActivity.class));
                    }
                    if (DeviceConstant.TYPE_NAME.equals("manager")) {
                        startActivity(new Intent(this, DeviceInfoEnterActivity.class));
                    }
                    break;
                case 10:
                    DeviceConstant.DEVICE_NAME = "RZ";
                    if (DeviceConstant.TYPE_NAME.equals("network")) {
                        startActivity(new Intent(this, CaptureHmsActivity.class));
                    }
                    if (DeviceConstant.TYPE_NAME.equals("manager")) {
                        startActivity(new Intent(this, DeviceInfoEnterActivity.class));
                    }
                    break;
                default:
                    break;
            }
        });
    }


    @Override
    protected void initData(Bundle bundle) {
        // Registered with WeakActivityManager through a WeakReference, so the manager's reference
        // alone does not keep this activity from being collected.
        WeakActivityManager.getInstance().addActivity(new WeakReference<>(this));
        // Taken from the application context; checkPermission, WifiEnable and onActivityResult use
        // this manager, and onActivityResult relies on it being set here before the Bluetooth
        // result arrives.
        mWifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        initDefaultTitleBar(mContext.getString(R.string.select_device_type_title));
        mTitleBar.setLeftClickBack(true);
        mTitleBar.setBackgroundC(R.color.white);
        long device_id = User.uid();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs three steps in order: location permissions, Wi-Fi, then Bluetooth. requestPermissions
     * only starts an asynchronous request, so the Wi-Fi and Bluetooth steps run straight away and
     * the grant result arrives later in onRequestPermissionsResult.
     */
    public void checkPermission() {
        // 设备不支持低功耗蓝牙时直接提示并返回
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.your_phone_bluetooth_not_support_ble, Toast.LENGTH_SHORT).show();
            return;
        }
        // 收集尚未授予的定位权限
        boolean coarseLocation = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean fineLocation = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        List<String> permissionStrList = new ArrayList<>();
        if (!coarseLocation) {
            permissionStrList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!fineLocation) {
            permissionStrList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // permissionStrList是否有元素，如果不是空的就代表需要请求权限
        if (!permissionStrList.isEmpty()) {
            // Only missing permissions are asked for; for example, with coarse granted and fine
            // not, the array is just [ACCESS_FINE_LOCATION], and with both granted no dialog
            // appears.
            String[] permissions = permissionStrList.toArray(new String[permissionStrList.size()]);
            requestPermissions(permissions, REQUEST_CODE_LOC);
        }
        // When Wi-Fi is off, WifiEnable switches it on asynchronously, and the receiver, seeing
        // isAppOpen, requests Bluetooth once the ENABLED broadcast arrives.
        if (mWifiMgr != null) {
            if (!mWifiMgr.isWifiEnabled()) {
                WifiEnable();
            }
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With both radios on, the connect tip screen opens directly; with Wi-Fi on and Bluetooth
        // off, the system enable dialog is shown and onActivityResult continues from there. When
        // the manager or the adapter is null, nothing more happens.
        if (mWifiMgr != null && bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled() && mWifiMgr.isWifiEnabled()) {
                OpenConnectLayout();
            }
            if (!bluetoothAdapter.isEnabled() && mWifiMgr.isWifiEnabled()) {
                BlueToothEnable();
            }
        }
    }

    public void WifiEnable() {
        // The receiver is registered and isAppOpen is raised before setWifiEnabled, so the ENABLED
        // broadcast cannot arrive before the receiver is listening or the flag is set.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(receiver, filter);
        isAppOpen = true;
        mWifiMgr.setWifiEnabled(true);
    }

    /**
     * 打开蓝牙
     */
    public void BlueToothEnable() {
        // ACTION_REQUEST_ENABLE shows the system dialog; its outcome returns to onActivityResult
        // under REQUEST_ENABLE.
        Intent bluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(bluetoothIntent, REQUEST_ENABLE);
    }

    private final int REQUEST_ENABLE = 2;

    /**
     * Inner non-static class so it can read isAppOpen and call BlueToothEnable on the enclosing
     * activity; only WIFI_STATE_CHANGED_ACTION is handled.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra yields 0, which is WIFI_STATE_DISABLING, so it is only logged.
                int blueState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (blueState) {
                    case WifiManager.WIFI_STATE_ENABLING:
                        Log.d("mytest", "打开中............");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        // Only the WifiEnable path leads to a Bluetooth request; Wi-Fi turned on
                        // by other means while the receiver is registered passes through here with
                        // isAppOpen false.
                        if (isAppOpen) {
                            BlueToothEnable();
                            isAppOpen = false;
                        }
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        Log.d("mytest", "关闭");
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        Log.d("mytest", "关闭............");
                        break;
                    default:
                        break;


                }
            }
        }
    }

    /**
     * 申请权限的回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // openPower is set to false only just before a return, so reaching the check below means
        // every result was granted. An empty result array, which happens when the request is
        // cancelled, does not count as granted.
        if (requestCode == REQUEST_CODE_LOC) {
            boolean openPower = grantResults.length > 0;
            if (grantResults.length > 0) {
                // 判断是否所有的权限都已经授予了
                for (int index = 0; index < grantResults.length; index++) {
                    // 0 is PackageManager.PERMISSION_GRANTED. The first denied entry gets a toast
                    // and the method returns, so results [0, -1] name only permissions[1] and skip
                    // the all-granted toast.
                    if (grantResults[index] != 0) {
                        ToastUtil.show(permissions[index] + mContext.getString(R.string.permission_is_un));
                        openPower = false;
                        return;
                    }
                }
            }
            if (openPower) {
                // 所有权限都已授予
                ToastUtil.show(R.string.all_permission_is_open);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("mytest", "requestCode:" + requestCode + ",resultCode:" + resultCode);
        switch (requestCode) {
            case REQUEST_ENABLE:
                // 开启蓝牙请求的回调
                if (resultCode == Activity.RESULT_OK && mWifiMgr.isWifiEnabled()) {
                    OpenConnectLayout();
                } else {
                    ToastUtil.show(R.string.please_open_bluetooth);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开蓝牙连接提示页面
     */
    public void OpenConnectLayout() {
        // Reached from checkPermission when both radios are on, and from onActivityResult after
        // Bluetooth is granted with Wi-Fi on.
        startActivity(new Intent(this, BleConnectTipActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, as when WifiEnable never ran, so the exception is swallowed.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception ignored) {}
        }

    }
}
