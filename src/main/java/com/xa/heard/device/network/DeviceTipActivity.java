/*
 * Shows the preparation step of device network setup. The picture and hint text are picked from
 * the global DeviceConstant.DEVICE_NAME, and the user must tick a confirmation icon before the
 * next button does anything. The icon listener flips the isHeard flag and restyles the button. The
 * next listener reads that flag and DEVICE_NAME again to open the matching connect activity, then
 * closes this one. The activity registers itself with WeakActivityManager in initView and removes
 * itself in onDestroy.
 */
package com.xa.heard.device.network;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.WeakActivityManager;
import com.xa.heard.device.util.DeviceConstant;
import com.xa.heard.ui.questionbank.util.DisplayUtils;
import com.xa.heard.widget.TitleBar;

import java.lang.ref.WeakReference;

/**
 * 设备配置准备页面 一代听 二代听
 */
public class DeviceTipActivity extends AActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.heard_select)
    ImageView iconImg;
    @BindView(R.id.wifi_device_next)
    TextView nextBtn;
    @BindView(R.id.heard_img)
    ImageView bgImg;
    @BindView(R.id.heard_info)
    TextView info;

    @BindView(R.id.linear_bk_tips1)
    LinearLayout mLinearTips;
    @BindView(R.id.tv_bk_tips2)
    TextView mTvTips;

    @BindView(R.id.img_listen_box_hint)
    ImageView listenBoxHint;

    /**
     * Confirmation state shared by the two click listeners; it starts false, so the next button
     * stays inert until the icon has been tapped an odd number of times.
     */
    Boolean isHeard=false;
    @Override
    protected void initView() {
        super.initView();
        // The layout must be set and ButterKnife.bind must run before any bound field is touched,
        // because the fields are still null until bind assigns them.
        setContentView(R.layout.activity_device_tip);
        ButterKnife.bind(this);
        titleBar.setLeftImage(R.drawable.btn_black_return);
        titleBar.setLeftClickBack(true);
        // These are independent ifs, not an else chain, and they call equals on DEVICE_NAME
        // itself, so it must be non-null here; a name matching none of them leaves the layout's
        // own picture and text in place.
        if(DeviceConstant.DEVICE_NAME.equals("oneHear")){
            bgImg.setImageResource(R.mipmap.img_001_peiwang);
            info.setText(R.string.hl_box_001_option_tips);

        }
        if(DeviceConstant.DEVICE_NAME.equals("twoHear")){
            bgImg.setImageResource(R.mipmap.img_002_peiwang);
            info.setText(R.string.hl_box_002_option_tips);
        }
        if(DeviceConstant.DEVICE_NAME.equals("a8r")){
            bgImg.setImageResource(R.drawable.connect_bg);
            info.setText(R.string.a8r_option_tips);
        }

        // Only the picture changes for this device; the info text keeps whatever the layout
        // defines.
        if (DeviceConstant.DEVICE_NAME.equals("qq")) {
            bgImg.setImageResource(R.drawable.img_peiwang_xq);
        }

        if(DeviceConstant.DEVICE_NAME.equals("listenBox")){
            // The picture is widened to the full screen width in pixels, and the single info line
            // is swapped for the two tip views.
            bgImg.getLayoutParams().width = DisplayUtils.getWidthPx(this);
            bgImg.setImageResource(R.mipmap.hl_box_bk_connect_tips);
            info.setVisibility(View.GONE);

            mLinearTips.setVisibility(View.VISIBLE);
            mTvTips.setVisibility(View.VISIBLE);

        }

        // Builds the info text in three parts: a string resource, then an inline image span, then
        // a second string resource.
        if("listenBoxRDA".equals(DeviceConstant.DEVICE_NAME)){
            bgImg.setImageResource(R.mipmap.listan_box_setting_net);
            // Html.fromHtml hands the src attribute to this ImageGetter, which parses it with
            // Integer.parseInt and loads it as a drawable resource id, so the src must be a
            // decimal integer or parseInt throws.
            Spanned spanned = Html.fromHtml("<img src='2131689765'>", new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id= Integer.parseInt(source);
                    Drawable drawable = getResources().getDrawable(id);
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getMinimumHeight();
                    // The drawable needs explicit bounds to have a size inside the image span.
                    drawable.setBounds(0,0,width,height);
                    return drawable;
                }
            },null);
            info.setText(R.string.down_continuation_play_button_tips);
            info.append(spanned);
            info.append(mContext.getString(R.string.down_5_tips));
        }

        // Does nothing until isHeard is true. Each device name maps to one connect activity, and
        // a8r, qq and listenBoxRDA share RdaConnectActivity; finish() runs even when no name
        // matched, so an unknown DEVICE_NAME just closes this page.
        findViewById(R.id.wifi_device_next).setOnClickListener(view -> {
            if(isHeard){
                if(DeviceConstant.DEVICE_NAME.equals("oneHear"))
                    startActivity(new Intent(this,OneHearConnectActivity.class));
                if(DeviceConstant.DEVICE_NAME.equals("twoHear"))
                    startActivity(new Intent(this,TwoHearConnectActivity.class));
                if(DeviceConstant.DEVICE_NAME.equals("a8r"))
                    startActivity((new Intent(this, RdaConnectActivity.class)));
                if(DeviceConstant.DEVICE_NAME.equals("qq"))
                    startActivity((new Intent(this, RdaConnectActivity.class)));
                if(DeviceConstant.DEVICE_NAME.equals("listenBox"))
                    startActivity((new Intent(this, ListenBoxConnectActivity.class)));
                if(DeviceConstant.DEVICE_NAME.equals("listenBoxRDA"))
                    startActivity((new Intent(this, RdaConnectActivity.class)));
                finish();
            }

        });

        // Each tap swaps the icon, swaps the next button background between its unselected and
        // active drawables, and inverts isHeard.
        iconImg.setOnClickListener(view -> {
            if(isHeard){
                iconImg.setImageResource(R.mipmap.icon_non);
                nextBtn.setBackgroundResource(R.drawable.wifi_unselect_btn);
                isHeard=false;
            }else {
                iconImg.setImageResource(R.mipmap.icon_chek);
                nextBtn.setBackgroundResource(R.drawable.wifi_btn);
                isHeard=true;
            }
        });
        // Paired with killActivity in onDestroy; this is the same manager whose killAllActivity is
        // called by OneHearConnectActivity on success.
        WeakActivityManager.getInstance()
                .addActivity(new WeakReference<>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WeakActivityManager.getInstance()
                .killActivity(new WeakReference<>(this));
    }
}
