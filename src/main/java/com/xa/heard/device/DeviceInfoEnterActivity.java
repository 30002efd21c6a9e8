/*
 * Lets the user identify a device in one of three ways: typing its MAC, scanning its QR code or
 * connecting over Bluetooth. Rows are hidden according to DeviceConstant.DEVICE_NAME. A typed MAC
 * is checked through deviceDetail, and a scanned code's last path segment goes to
 * scanDeviceQrCode. Both routes end in start_Activity, which opens DeviceInfoActivity with the MAC
 * in the "Mac" extra. The Bluetooth route opens BleConnectTipActivity or first asks the system to
 * enable Bluetooth, and initData uses views looked up in initView, so it has to run after it.
 */
package com.xa.heard.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennetra.utillib.permission.PermissionHelper;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.WeakActivityManager;
import com.xa.heard.device.setting.DeviceInfoActivity;
import com.xa.heard.device.util.DeviceConstant;
import com.xa.heard.ui.listenbox.activity.BleConnectTipActivity;
import com.xa.heard.ui.special.activity.CaptureHmsActivity;
import com.xa.heard.utils.StandToastUtil;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.DeviceDetailResponse;
import com.xa.heard.utils.rxjava.response.ScanQrResult;
import com.xa.heard.widget.TitleBar;

import java.lang.ref.WeakReference;

public class DeviceInfoEnterActivity extends AActivity {
    @BindView(R.id.base_title_bar)
    TitleBar titleBar;
    @BindView(R.id.mac_layout)
    RelativeLayout macLayout;
    @BindView(R.id.scan_layout)
    RelativeLayout scanLayout;
    @BindView(R.id.ble_layout)
    RelativeLayout bleLayout;
    Context context;

    EditText macEdit;
    TextView seeBtn;

    /**
     * Serves both as the capture screen's request code and as the result code onActivityResult
     * expects back.
     */
    private static int RESULT = 100;
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_device_infoenter);

        ButterKnife.bind(this);
        titleBar.setTitle(mContext.getString(R.string.input_mac_title));
        titleBar.setLeftImage(R.drawable.btn_black_return);
        titleBar.setLeftClickBack(true);
        titleBar.setBackgroundC(R.color.white);

        seeBtn = findViewById(R.id.see_btn);
        macEdit = findViewById(R.id.mac_input);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        context = this;

        WeakActivityManager.getInstance().addActivity(new WeakReference<>(this));

        // a8r, qq and listenBoxRDA keep only the Bluetooth row, while oneHear and listenBox below
        // keep only the MAC and scan rows. Any other type shows all three rows.
        if(DeviceConstant.DEVICE_NAME.equals("a8r") || DeviceConstant.DEVICE_NAME.equals("qq")
                || DeviceConstant.DEVICE_NAME.equals("listenBoxRDA")){
            macLayout.setVisibility(View.GONE);
            scanLayout.setVisibility(View.GONE);
        }

        if(DeviceConstant.DEVICE_NAME.equals("oneHear") || DeviceConstant.DEVICE_NAME.equals("listenBox")){
            bleLayout.setVisibility(View.GONE);
        }

        macEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button's look follows the text length, but clicks are gated separately by
                // the listener below.
                seeBtn.setBackgroundResource(s.length()>0?R.drawable.wifi_btn:R.drawable.wifi_unselect_btn);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        seeBtn.setOnClickListener(v -> {
            String strMac = macEdit.getText().toString();
            // An empty field is ignored silently, and any length other than 12 shows a toast. For
            // example, "A1B2C3D4E5F6" (12 characters) is checked, while "A1:B2:C3:D4:E5:F6" (17
            // characters) is rejected.
            if (strMac.length()>0) {
                if(strMac.length() == 12){
                    checkMac(strMac);
                }else {
                    StandToastUtil.showMsg(mContext.getString(R.string.please_input_correct_mac));
                }
            }
        });

        findViewById(R.id.scan_mac).setOnClickListener(v -> {
            PermissionHelper.launchCamera(mContext, new PermissionHelper.RequestPermission() {
                @Override
                public void onRequestPermissionSuccess() {
                    Intent i = new Intent(DeviceInfoEnterActivity.this,CaptureHmsActivity.class);
                    i.putExtra("name","DeviceDetail");
                    startActivityForResult(i,RESULT);
                }

                @Override
                public void onRequestPermissionFailure() {

                }
            });
        });

        findViewById(R.id.ble_connect_btn).setOnClickListener(v -> {
            //判断蓝牙有没有打开
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter.isEnabled()) {
                Intent i = new Intent(this,BleConnectTipActivity.class);
                startActivity(i);
            } else {
                //打开蓝牙
                Intent bluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(bluetoothIntent, 5001);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch keys on resultCode, not requestCode, so the capture screen must finish with
        // 100 for the scanned text in "SnCode" to be used.
        if(resultCode == RESULT){
            String qrCode = data.getStringExtra("SnCode");
            String url;
            int last; //获取最后一个"/"字符的位置
            // With no "/" present, lastIndexOf gives -1 and the whole code is kept. For "a/b/XYZ",
            // the id becomes "XYZ".
            last = qrCode.lastIndexOf("/");
            //取最后一个"/"字符后面的字符串
            url = qrCode.substring(last + 1, qrCode.length());
            checkUrl(url);
            
        }
    }

    /**
     * Sends the scanned id with the literal "binding", then opens the detail screen with the MAC
     * the server returns rather than any text from the code.
     */
    public void checkUrl(String url){
        Request.request(HttpUtil.device().scanDeviceQrCode(url,"binding"), "二维码扫描", new Result<ScanQrResult>() {
            @Override
            public void get(ScanQrResult body) {
                start_Activity(body.getData().getMac());
            }
            @Override
            public void over(boolean isSuccess) {

            }
        });
    }

    /**
     * Opens the detail screen with the MAC as typed only when the reply carries data; otherwise
     * nothing happens. fail simply defers to Result's default handling.
     */
    public void checkMac(String Mac){
        Request.request(HttpUtil.device().deviceDetail(Mac), "检查MAC", new Result<DeviceDetailResponse>() {
            @Override
            public void get(DeviceDetailResponse body) {
                if(body.getData() != null){
                    start_Activity(Mac);
                }
            }

            @Override
            public boolean fail(int code, String msg) {
                return super.fail(code, msg);
            }

            @Override
            public void over(boolean isSuccess) {

            }
        });
    }

    /**
     * Shared exit of both lookups; it passes the MAC under the "Mac" extra key.
     */
    void start_Activity(String mac){
        Intent i = new Intent(this, DeviceInfoActivity.class);
        i.putExtra("Mac",mac);
        startActivity(i);
    }
}
