/*
 * Renders the Bluetooth devices found by the listen box as list rows, one bean per row, through
 * BaseQuickAdapter's convert callback. Each bind sets the row's name text, icon visibility and
 * text colour from the bean. It shows an animated loading GIF while the bean is marked loading,
 * and gives the more icon a click handler that opens a dialog with the device's code.
 */
package com.xa.heard.device.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.device.dialog.WiFiTipsDialog;
import com.xa.heard.model.bean.listenbox.ListenBoxFindBluetoothBean;

import java.util.List;

public class ListenBoxBLEAdapter extends BaseQuickAdapter<ListenBoxFindBluetoothBean, BaseViewHolder> {

    private String disConnectLeft="您确定要断开与";
    private String disConnectRight="设备的连接?";

    private String forgetDeviceLeft="您确定要忘记";
    private String forgetDeviceRight="设备？";

    public ListenBoxBLEAdapter(int layoutResId, @Nullable List<ListenBoxFindBluetoothBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ListenBoxFindBluetoothBean item) {
        // An empty name is shown as a placeholder text. The more icon appears only for an empty
        // name or the name-fetch-failed text. connectType 1 gives the add icon and blue text; any
        // other value gives dark text.
        helper.setText(R.id.tv_power_name, item.getBluetooth_name().isEmpty()?"蓝牙名称为空" : item.getBluetooth_name())
                .setVisible(R.id.img_more, item.getBluetooth_name().isEmpty() || item.getBluetooth_name().equals("获取名称失败"))
                .setVisible(R.id.img_add, item.getConnectType() == 1)
                .setVisible(R.id.img_loading, false)
                .setTextColor(R.id.tv_power_name,item.getConnectType()==1?Color.rgb(30, 148, 212):Color.rgb(30, 30, 30));
        // The GIF is loaded from the app's assets on every bind of a loading row, and this is the
        // only place the loading image is made visible.
        if (item.isLoading()) {
            Glide.with(mContext)
                    .asGif()
                    .load("file:///android_asset/loading.gif")
                    .into((ImageView) helper.getView(R.id.img_loading));
            helper.setVisible(R.id.img_loading, true);
        } else {
            helper.setVisible(R.id.img_loading, false);
        }
        // 右侧按钮点击
        helper.getView(R.id.img_more).setOnClickListener(v -> {
            WiFiTipsDialog dialog = new WiFiTipsDialog(mContext);
            dialog.setTitle("接收蓝牙指令");
            dialog.setInfo(item.getBlue_code());
            // The callback only dismisses, so confirming does nothing beyond closing the dialog;
            // the listener is set on every bind, so a recycled row shows its current item's code.
            dialog.setCallback(dialog::dismiss);
            dialog.setRight("确定");
            dialog.setLeft("取消");
            dialog.show();
        });
        testCharset(item.getBluetooth_name());
    }

    public void testCharset(String str){
    }
}
