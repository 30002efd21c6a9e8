/*
 * Shows the network-setup failure page, adapted to the device in DeviceConstant.DEVICE_NAME. The
 * retry button sends twoHear back to HearBleReadyActivity and every other device to
 * NewWifiInputActivity. The next button, made visible here only for oneHear, skips ahead to
 * DeviceInfoEnterActivity. Both paths close this page.
 */
package com.xa.heard.device.network;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.device.DeviceInfoEnterActivity;
import com.xa.heard.device.util.DeviceConstant;
import com.xa.heard.ui.listenbox.activity.distribution.NewWifiInputActivity;
import com.xa.heard.widget.TitleBar;

/**
 * 设备网络错误页面
 */
public class NetworkFailActivity extends AActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.wifi_next)
    TextView btnNext;
    @BindView(R.id.info)
    TextView tVinfo;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_airkiss_fail);
        ButterKnife.bind(this);
        titleBar.setLeftImage(R.drawable.btn_black_return);
        titleBar.setLeftClickBack(true);
        // Only oneHear is switched to visible; for other devices the button keeps its layout
        // visibility.
        if (DeviceConstant.DEVICE_NAME.equals("oneHear")){
            btnNext.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.wifi_fail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DeviceConstant.DEVICE_NAME.equals("twoHear")) {
                    startActivity(new Intent(NetworkFailActivity.this, HearBleReadyActivity.class));
                }else{
                    startActivity(new Intent(NetworkFailActivity.this, NewWifiInputActivity.class));
                }
                finish();
            }
        });

        // This is the same view as btnNext. ActivityFinish, inherited from AActivity, runs before
        // this page's own finish.
        findViewById(R.id.wifi_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NetworkFailActivity.this, DeviceInfoEnterActivity.class));
                ActivityFinish();
                finish();
            }
        });
        // The explanation depends on the device: a8r and qq share one message, and listenBox or
        // listenBoxRDA keep the layout's text.
        if(DeviceConstant.DEVICE_NAME.equals("oneHear")){
            tVinfo.setText(R.string.wifi_pass_error_wifi_name_no_chn);
        }
        if (DeviceConstant.DEVICE_NAME.equals("twoHear")) {
            tVinfo.setText(R.string.wifi_pass_error_wifi_un_connect_net);
        }
        if(DeviceConstant.DEVICE_NAME.equals("a8r")){
            tVinfo.setText(R.string.wifi_pass_error_phone_and_device_for_away);
        }
        if(DeviceConstant.DEVICE_NAME.equals("qq")){
            tVinfo.setText(R.string.wifi_pass_error_phone_and_device_for_away);
        }
    }
}
