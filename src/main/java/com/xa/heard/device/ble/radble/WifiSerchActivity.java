/*
 * Lets the user pick a Wi-Fi network and type its password, then starts BleConnectActivity with
 * the SSID, the password and the BluetoothDevice received in the "device" extra. onCreate binds
 * the views and builds an ArrayAdapter over ssidList, plus a receiver that appends new SSIDs from
 * each scan result. It also prefills the network the phone is currently connected to.
 * startWifiScan runs from onCreate and again from every onResume; it starts a scan and registers
 * the receiver, and onDestroy unregisters it. The SSID list opens and closes from the wifiserch
 * row and hides after a pick or on an unhandled touch release.
 */
package com.xa.heard.device.ble.radble;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.WeakActivityManager;
import com.xa.heard.utils.StandToastUtil;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.widget.TitleBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WifiSerchActivity extends AppCompatActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    TextView next;
    TextView TvSSID;
    ImageView eyeImg;
    Intent GetIntent;
    /**
     * Chosen network name: set by a list pick or prefilled from the current connection, and next
     * does nothing while it is null.
     */
    String selectSSID;
    EditText wifiPassword;
    private IntentFilter mFilter;
    private WifiManager mWifiMgr = null;
    private BroadcastReceiver mReceiver;
    ListView WifiList;
    /**
     * Backs the list adapter; entries are unique and only ever appended, so the list accumulates
     * across repeated scans.
     */
    private List<String> ssidList = new ArrayList<String>();
    /**
     * True while the password is masked; the eye button flips it.
     */
    Boolean isEye=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifiserch);
        GetIntent=getIntent();
        ButterKnife.bind(this);

        titleBar.setTitle(R.string.ready_connect);
        titleBar.setLeftImage(R.drawable.btn_black_return);
        titleBar.setLeftClickBack(true);
        WifiList = (ListView) findViewById(R.id.wifiserch_list);
        wifiPassword = findViewById(R.id.ap_pass);
        next = findViewById(R.id.wifi_next);
        TvSSID=findViewById(R.id.tv_ssid);
        eyeImg=findViewById(R.id.eye);

        mWifiMgr = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, ssidList);
        WifiList.setAdapter(adapter);

        WeakActivityManager.getInstance().addActivity(new WeakReference<>(this));
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {  // 扫描结果返回
                    List<ScanResult> list = mWifiMgr.getScanResults();
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            ScanResult result = list.get(i);
                            // Skips hidden networks with empty names, ad-hoc networks marked
                            // [IBSS] and names already listed. For example, two access points that
                            // both broadcast "Home" add "Home" only once.
                            if (result.SSID != null && result.SSID.length() != 0
                                    && (!result.capabilities.contains("[IBSS]"))
                                    && !ssidList.contains(result.SSID)) {
                                ssidList.add(result.SSID);
                                // Runs after each appended name, so the visible list grows as
                                // results are merged in.
                                adapter.notifyDataSetChanged();

                            }
                        }

                    }
                }
            }
        };

        WifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes ssidList directly because the adapter shows that list in the same
                // order.
                selectSSID = ssidList.get(i);
                TvSSID.setTextColor(Color.BLACK);
                TvSSID.setText(selectSSID);
                next.setBackgroundResource(R.drawable.wifi_btn);
                next.setTextColor(Color.parseColor("#FFFFFF"));
                WifiList.setVisibility(View.GONE);

            }
        });
        // onResume runs right after onCreate and calls this again.
        startWifiScan();
        findViewById(R.id.wifi_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a chosen network; an empty password is passed through as is.
                if (selectSSID != null){
                    String password=wifiPassword.getText().toString();
                    Intent intent =new Intent(WifiSerchActivity.this, BleConnectActivity.class);
                    intent.putExtra("ssid",selectSSID);
                    intent.putExtra("password",password);
                    // Passes on the BluetoothDevice this activity was started with.
                    intent.putExtra("device",(BluetoothDevice) GetIntent.getParcelableExtra("device"));
                    startActivity(intent);
                }

            }
        });
        findViewById(R.id.wifiserch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no scan results yet it shows a wait message instead of opening an empty
                // list; otherwise it toggles the list's visibility.
                if (ssidList.size()==0) {
                    StandToastUtil.showMsg(AApplication.getTxtString(R.string.scanning_wifi_please_wait));

                }
                else if (WifiList.getVisibility()==View.GONE)
                WifiList.setVisibility(View.VISIBLE);
                else
                    WifiList.setVisibility(View.GONE);
            }
        });
        eyeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (isEye){
                        // HideReturnsTransformationMethod shows the typed characters;
                        // PasswordTransformationMethod in the else branch masks them again.
                        wifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        eyeImg.setImageResource(R.drawable.eyeopen);
                        isEye=false;
                    }else{
                     eyeImg.setImageResource(R.drawable.eyeclose);
                        wifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        isEye=true;
                    }
            }
        });
         // getSSID wraps a readable name in double quotes, so these are stripped; the platform
         // reports "<unknown ssid>" when the name is unavailable, and then nothing is prefilled.
         String ssid=mWifiMgr.getConnectionInfo().getSSID().replace("\"","");
        if (ssid!=null && !ssid.isEmpty() && !ssid.equals("<unknown ssid>")){
            selectSSID=ssid;
            TvSSID.setText(ssid);
            TvSSID.setTextColor(Color.BLACK);
            next.setBackgroundResource(R.drawable.wifi_btn);
            next.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so networks that appeared meanwhile are merged into
        // ssidList rather than replacing it.
        startWifiScan();

    }

    public void startWifiScan() {
        // With Wi-Fi off it only shows a toast; no scan starts and the receiver is not registered.
        if (!mWifiMgr.isWifiEnabled()) {
            ToastUtil.show(R.string.please_open_wifi);

        } else {
            mWifiMgr.startScan();
            mFilter = new IntentFilter();
            mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            // Every successful call registers the same receiver object; onDestroy unregisters it
            // once.
            registerReceiver(mReceiver, mFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver was never registered, for example when Wi-Fi
        // stayed off; that exception is caught and ignored.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP counts, so the list closes once per tap that no view consumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            if (WifiList.getVisibility() == View.VISIBLE)
                WifiList.setVisibility(View.GONE);

        }
        return super.onTouchEvent(event);
    }
}
