/*
 * Lists nearby Wi-Fi network names so one can be picked for Bluetooth-based network setup.
 * initView checks for BLE support, asks the user to turn Bluetooth on, switches Wi-Fi on and
 * starts a scan; on API 23 and up it checks location permissions first. It then wires the list and
 * a broadcast receiver, which is registered in onStart, released in onDestroy, and collects unique
 * SSIDs into ssidList, the adapter's data. Tapping a row opens a WifiDialog for that SSID, and
 * pull-to-refresh starts another scan.
 */
package com.xa.heard.abandoned;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.BleAdapter;
import com.xa.heard.widget.TitleBar;
import com.xa.heard.widget.dialog.WifiDialog;

import java.util.ArrayList;
import java.util.List;

public class BkBleActivity extends AActivity implements OnRefreshListener {
    private static final String TAG = "XCONFIG";
    /**
     * REQUEST_ENABLE tags the Bluetooth-enable request, and the list-mode values are what mCurView
     * is compared against.
     */
    private final int REQUEST_ENABLE = 1;
    private final int WIFI_LIST_VIEW = 1;
    private final int BLE_LIST_VIEW = 2;
    private final int REQUEST_CODE_LOC = 1;

    private ProgressBar mProgressBar;
    private RecyclerView mlistView;
    private SmartRefreshLayout refreshLayout;
    private int androidVersion;

    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;
    /**
     * Lets onDestroy unregister only a receiver that was actually registered, since unregistering
     * an unregistered receiver throws.
     */
    private boolean mReceiverRegistered = false;

    private WifiManager mWifiMgr= null;

    @BindView(2131364151)
    TitleBar titleBar;

    /**
     * SSIDs in discovery order, with no duplicates. The adapter shares this list, so changes show
     * after notifyDataSetChanged().
     */
    private List<String> ssidList = new ArrayList<>();
    private int mCurView = 0;
    private BleAdapter adapter;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_dimu_ble);
        Log.d(TAG, "onCreate===>onCreate");
        ButterKnife.bind(this);
        titleBar.setTitle("无线网络列表");
        titleBar.setLeftImage(R.drawable.btn_black_return);
        titleBar.setLeftClickBack(true);
        mProgressBar = (ProgressBar)findViewById(R.id.PROGRESSID);
        mlistView = (RecyclerView)findViewById(R.id.ITEMLIST);
        mProgressBar = (ProgressBar)findViewById(R.id.PROGRESSID);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        Context mContext = getApplicationContext();

        androidVersion = Build.VERSION.SDK_INT;
        setTitle("蓝牙配网工具");
        // finish() does not end this method: the list and receiver setup below still run, with
        // mWifiMgr left null.
        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)== false) {
            Toast.makeText(this, "抱歉，您的手机蓝牙不支持Ble", android.widget.Toast.LENGTH_SHORT).show();
            Log.d(TAG, "!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)");
            finish();
        } else {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE);

            //获取wifi信息，开启扫描
            mWifiMgr  = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);

            Log.d(TAG, "mWifiMgr===>" + mWifiMgr);
            if (mWifiMgr != null) {
                if (!mWifiMgr.isWifiEnabled()){
                    Log.d(TAG, "mWifiMgr.isWifiEnabled()===>" + mWifiMgr.isWifiEnabled());
                    mWifiMgr.setWifiEnabled(true);
                }
                Log.d(TAG, "androidVersion===>" + androidVersion);
                // Runtime permissions exist from API 23, so older versions scan straight away;
                // newer ones check location permissions first.
                if (androidVersion < 23) {
                    mWifiMgr.startScan();
                } else {
                    //获取手机位置权限
                    accessLocationPermission();
                }
            }
        }
        refreshLayout.setOnRefreshListener(this);
        adapter = new BleAdapter(ssidList);
        mlistView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mlistView.setAdapter(adapter);
        adapter.setOnclick(new BleAdapter.CallBack() {
            @Override
            public void OnClickListener(int position) {
                // Rows open the dialog only in Wi-Fi list mode. position indexes ssidList
                // directly, which is the same list the adapter shows.
                if (mCurView == WIFI_LIST_VIEW) {
                    WifiDialog wifiDialog = new WifiDialog();
                    wifiDialog.setSSID(ssidList.get(position));
                    wifiDialog.show(getSupportFragmentManager(), "bk");
                }
            }
        });
        //注册搜索广播
        mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        // Switches to the Wi-Fi list mode that the row click handler checks.
        mCurView = WIFI_LIST_VIEW;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                    // Reads the manager's latest results on each broadcast. Names already listed
                    // are not added again, so repeated scans only append new networks.
                    List<ScanResult> results = mWifiMgr.getScanResults();
                    if(results != null) {
                        Log.d(TAG, "get wifi result, count:" + results.size());
                        for(int i=0; i<results.size(); i++) {
                            ScanResult result = results.get(i);
                            // Networks with no SSID and ad-hoc ([IBSS]) networks are skipped.
                            // Example: results "A", "", "A", "B" add A and then B, giving two
                            // rows.
                            if(result.SSID == null || result.SSID.length() == 0 ||
                                    result.capabilities.contains("[IBSS]")) {
                                continue;
                            }
                            // The progress bar is hidden as soon as any usable network is seen.
                            mProgressBar.setVisibility(4);
                            if(!ssidList.contains(result.SSID)){
                                ssidList.add(result.SSID);
                                adapter.notifyDataSetChanged();
                                Log.d(TAG, "ssid:" + result.SSID);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Requests only the location permissions not yet granted. Example: with coarse granted and
     * fine missing, one permission is requested with code 1, which onRequestPermissionsResult
     * matches. If both are already granted, nothing is requested and scanning relies on onStart.
     */
    private void accessLocationPermission() {
        int accessCoarseLocation = this.checkSelfPermission
                (Manifest.permission.ACCESS_COARSE_LOCATION);
        int accessFineLocation = this.checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> permissions = new ArrayList<String>();
        if (accessCoarseLocation != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (accessFineLocation != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!permissions.isEmpty()) {
            String[] params = permissions.toArray(new String[permissions.size()]);
            int requestCode = 1;
            requestPermissions(params, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // A cancelled request yields an empty result array and starts no scan. Otherwise
                // every listed permission must be granted before scanning.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        //只要有一个没有授权，就不开始扫描
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }
                    mWifiMgr.startScan();
                }
                break;
            default:
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered before the scan starts, so that scan's results reach ssidList
        // through it.
        registerReceiver(mReceiver, mFilter);
        mReceiverRegistered = true;
        mWifiMgr.startScan();
        Log.d(TAG, "onStart===>onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if onStart registered the receiver, then resets the flag.
        if (mReceiverRegistered) {
            unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Starts a new scan and closes the refresh indicator at once as successful; new names
        // arrive later through the receiver.
        mWifiMgr.startScan();
        refreshLayout.finishRefresh(true);//传入false表示刷新失败
    }
}
