/*
 * Confirmation screen where the user must tick the heard_select image before the next button opens
 * TwoHearConnectActivity. initView inflates activity_device_tip, binds views with ButterKnife,
 * wires the two click handlers that share the isHeard flag, and adds the activity to
 * WeakActivityManager. onDestroy passes it to killActivity.
 */
package com.xa.heard.device.ble.hearble;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.WeakActivityManager;
import com.xa.heard.device.network.TwoHearConnectActivity;
import com.xa.heard.widget.TitleBar;

import java.lang.ref.WeakReference;

public class HearBleDeviceActivity extends AActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.heard_select)
    ImageView heardImg;
    @BindView(R.id.wifi_device_next)
    TextView nextBtn;
    @BindView(R.id.heard_info)
    TextView textView;

    /**
     * Tick state shared by both click handlers; it starts false, so next does nothing until the
     * image is tapped once.
     */
    Boolean isHeard=false;
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_device_tip);
        // Must come after setContentView because binding looks the views up in the inflated
        // layout; the bound fields are null before this call.
        ButterKnife.bind(this);
        titleBar.setLeftImage(R.drawable.btn_black_return);
        titleBar.setLeftClickBack(true);
        textView.setText(R.string.hl_box_option_network_tips);
        findViewById(R.id.wifi_device_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHeard) {
                    Intent intent = new Intent(HearBleDeviceActivity.this, TwoHearConnectActivity.class);
                    // Forwards every extra this activity received to the next screen.
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                }
            }
        });

        // Flips isHeard and updates the image and the next background together so they match the
        // flag: icon_chek with wifi_btn when ticked, icon_non with wifi_unselect_btn when not.
        heardImg.setOnClickListener((view)->{
            if (isHeard) {
                heardImg.setImageResource(R.mipmap.icon_non);
                nextBtn.setBackgroundResource(R.drawable.wifi_unselect_btn);
                isHeard = false;

            }
            else{
                heardImg.setImageResource(R.mipmap.icon_chek);
                nextBtn.setBackgroundResource(R.drawable.wifi_btn);
                isHeard=true;
            }
        });
        WeakActivityManager.getInstance().addActivity(new WeakReference<>(this));
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        WeakActivityManager.getInstance().killActivity(new WeakReference<Activity>(this));
    }
}
