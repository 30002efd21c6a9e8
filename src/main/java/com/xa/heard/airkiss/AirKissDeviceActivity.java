/*
 * A tip screen with a tappable image that works as a checkbox. Each tap flips isHeard and swaps
 * the image and the Next button's background between the checked and unchecked looks. Next opens
 * OneHearConnectActivity only while isHeard is true; otherwise the tap does nothing.
 */
package com.xa.heard.airkiss;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.device.network.OneHearConnectActivity;
import com.xa.heard.widget.TitleBar;

public class AirKissDeviceActivity extends AActivity {
    @BindView(R.id.wifi_device_next)
    TextView nextBtn;
    @BindView(R.id.heard_select)
    ImageView heardImg;
    @BindView(R.id.title_bar)
    TitleBar titleBar;


    /**
     * Starts false, so Next stays inert until the image is tapped once.
     */
    Boolean isHeard = false;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_device_tip);
        ButterKnife.bind(this);
        titleBar.setLeftImage(R.drawable.btn_black_return);
        titleBar.setLeftClickBack(true);

        findViewById(R.id.wifi_device_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isHeard){
                    startActivity(new Intent(AirKissDeviceActivity.this, OneHearConnectActivity.class));
                }
            }
        });

        heardImg.setOnClickListener(view -> {
            if(isHeard){
                heardImg.setImageResource(R.mipmap.icon_non);
                nextBtn.setBackgroundResource(R.drawable.wifi_unselect_btn);
                isHeard = false;
            }else{
                heardImg.setImageResource(R.mipmap.icon_chek);
                nextBtn.setBackgroundResource(R.drawable.wifi_btn);
                isHeard = true;
            }
        });

        // Registers this screen through addActivity after all listeners are set.
        addActivity(this);
    }

}
