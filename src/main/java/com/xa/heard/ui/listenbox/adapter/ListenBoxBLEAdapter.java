/*
 * Binds each found Bluetooth device to a list row. It shows the device name, or a placeholder when
 * the name is empty, and highlights rows whose connectType is 1. A loading GIF shows while the
 * item is loading, and tapping the more icon opens a dialog with the device's blue code.
 */
package com.xa.heard.ui.listenbox.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.device.dialog.WiFiTipsDialog;
import com.xa.heard.model.bean.listenbox.ListenBoxFindBluetoothBean;

import java.util.List;

public class ListenBoxBLEAdapter extends BaseQuickAdapter<ListenBoxFindBluetoothBean, BaseViewHolder> {
    public ListenBoxBLEAdapter(int layoutResId, List<ListenBoxFindBluetoothBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ListenBoxFindBluetoothBean item) {
        // getBluetooth_name must not return null, since isEmpty is called on it here and again
        // below.
        if (item.getBluetooth_name().isEmpty()) {
            helper.setText(R.id.tv_power_name, mContext.getString(R.string.bluetooth_name_is_empty));
        } else {
            helper.setText(R.id.tv_power_name, item.getBluetooth_name());
        }

        // The more icon shows only for an empty name or one equal to the failed-name string.
        // connectType 1 gets the add icon and blue text, and any other value gets dark gray.
        // img_loading is hidden here, then set again just below.
        helper.setVisible(R.id.img_more, item.getBluetooth_name().isEmpty() || (item.getBluetooth_name().equals(mContext.getString(R.string.failed_to_get_name)))).setVisible(R.id.img_add, item.getConnectType() == 1).setVisible(R.id.img_loading, false).setTextColor(R.id.tv_power_name, item.getConnectType() == 1 ? Color.rgb(30, 148, 212) : Color.rgb(30, 30, 30));

        if (item.isLoading()) {
            Glide.with(mContext).asGif().load("file:///android_asset/loading.gif").into((ImageView) helper.getView(R.id.img_loading));
            helper.setVisible(R.id.img_loading, true);
        } else {
            helper.setVisible(R.id.img_loading, false);
        }

        // The listener is replaced on every bind, so a recycled row opens the dialog for its
        // current item; the one callback set on the dialog only dismisses it.
        helper.getView(R.id.img_more).setOnClickListener(v -> {

            WiFiTipsDialog dialog = new WiFiTipsDialog(mContext);

            dialog.setTitle(mContext.getString(R.string.receive_ble_code));
            dialog.setInfo(item.getBlue_code());
            dialog.setCallback(() -> dialog.dismiss());
            dialog.setRight(mContext.getString(R.string.sure));
            dialog.setLeft(mContext.getString(R.string.cancel));

            dialog.show();

        });

        testCharset(item.getBluetooth_name());
    }

    public void testCharset(String bstr) {
    }


}
