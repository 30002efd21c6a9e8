/*
 * Shows Bluetooth connection instructions for the device type held in DeviceConstant.DEVICE_NAME,
 * and opens BleListDialog when the user taps next. The image and instruction text are swapped per
 * type; an unlisted type keeps the layout's defaults. The activity also registers itself with
 * WeakActivityManager through a weak reference.
 */
package com.xa.heard.device;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.WeakActivityManager;
import com.xa.heard.device.dialog.BleListDialog;
import com.xa.heard.device.util.DeviceConstant;
import com.xa.heard.widget.TitleBar;

import java.lang.ref.WeakReference;

public class BleTipActivity extends AActivity {

    @BindView(R.id.base_title_bar)
    TitleBar titleBar;
    @BindView(R.id.ble_img)
    ImageView imageView;
    @BindView(R.id.info_text)
    TextView info;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_ble_tip);

        ButterKnife.bind(this);
        titleBar.setTitle(mContext.getString(R.string.ble_connect_device));
        titleBar.setLeftImage(R.drawable.btn_black_return);
        titleBar.setLeftClickBack(true);

        // Only a weak reference is handed over, so the manager's list does not by itself keep this
        // activity alive.
        WeakActivityManager.getInstance().addActivity(new WeakReference<>(this));

        findViewById(R.id.next_btn).setOnClickListener(v -> {
            BleListDialog fragment = new BleListDialog();
            fragment.show(getFragmentManager(),"");
        });

        // The type checks are separate ifs, but each compares against a different literal, so at
        // most one branch runs.
        if(DeviceConstant.DEVICE_NAME.equals("a8r")){
            imageView.setImageResource(R.drawable.connect_bg);
            info.setText(R.string.ble_a8r_connect_tip);
        }
        if(DeviceConstant.DEVICE_NAME.equals("qq")){
            imageView.setImageResource(R.drawable.img_peiwang_xq);
        }

        //听学盒子
        if(DeviceConstant.DEVICE_NAME.equals("listenBox")){
            imageView.setImageResource(R.mipmap.listan_box_setting_net);
            // The img src carries the drawable's resource id as decimal text. The ImageGetter
            // parses it back with Integer.parseInt, loads that drawable and sizes it by its
            // intrinsic width and minimum height.
            Spanned spanned =
                    Html.fromHtml("<img src='" + R.mipmap.ic_replay_white_24dp + "'>",
                            source -> {
                                int resourceId = Integer.parseInt(source);
                                Drawable drawable = getResources().getDrawable(resourceId);
                                drawable.setBounds(
                                        0,
                                        0,
                                        drawable.getIntrinsicWidth(),
                                        drawable.getMinimumHeight());
                                return drawable;
                            },
                            null);
            // The resulting text reads as the first tip, then the inline icon, then the second
            // tip.
            info.setText(R.string.down_continuation_play_button_tips);
            info.append(spanned);
            info.append(mContext.getString(R.string.down_5_tips));

        }

        //hl_box_002
        if(DeviceConstant.DEVICE_NAME.equals("twoHear")){
            imageView.setImageResource(R.mipmap.img_002_peiwang);
            info.setText(R.string.hl_box_002_option_tips);
        }
    }


}
