/*
 * Success page with two exits: the detail button forces DEVICE_NAME back to oneHear and opens
 * DeviceInfoEnterActivity, while the back button closes the page and announces success on the
 * operation bus channel.
 */
package com.xa.heard.device.network;

import android.content.Intent;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.device.DeviceInfoEnterActivity;
import com.xa.heard.device.util.DeviceConstant;
import com.xa.heard.utils.LiveDataBus;

/**
 * 设备网络配置成功
 */
public class NetworkSuccessActivity extends AActivity{

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_airkiss_success);
        initTitleBar();
        findViewById(R.id.wifi_device_detail).setOnClickListener(view -> {
            DeviceConstant.DEVICE_NAME = "oneHear";
            startActivity(new Intent(this, DeviceInfoEnterActivity.class));
            ActivityFinish();
            finish();
        });

        findViewById(R.id.wifi_back).setOnClickListener(view -> {
            finish();
            // setValue is allowed because click listeners run on the main thread; the io-thread
            // receiver in OneHearConnectActivity sends the same message with postValue.
            LiveDataBus.get().with("operation").setValue("ConnectSuccess:1");
        });
    }
}
