/*
 * Lists devices that can still be added, showing each device's name and whether it is online, and
 * hands a tapped device to other code through the default EventBus.
 */
package com.xa.heard.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.eventbus.DeviceManageAdd;
import com.xa.heard.utils.rxjava.response.CanAddDevieResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CanAddDeviceAdapter extends BaseQuickAdapter<CanAddDevieResponse.DataBean, BaseViewHolder> {
    public CanAddDeviceAdapter(int layoutResId, @Nullable List<CanAddDevieResponse.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CanAddDevieResponse.DataBean item) {
        // An online_state of 1 reads as online; any other value, not only 0, reads as offline.
        helper.setText(R.id.tv_device_name,item.getDevice_name()).setText(R.id.tv_online,
                item.getOnline_state() == 1 ? R.string.scan_device_online : R.string.scan_device_offline);
        // The unbind control is hidden and the add control is shown, so this shared layout acts as
        // an add-only row.
        helper.getView(R.id.tv_unbind).setVisibility(View.GONE);
        helper.getView(R.id.ll_add).setVisibility(View.VISIBLE);
        helper.getView(R.id.ll_add).setOnClickListener(v->{
            // The posted DeviceManageAdd carries the row's response item to whichever subscriber
            // handles the add.
            DeviceManageAdd  item1 = new DeviceManageAdd();
            item1.item = item;
            EventBus.getDefault().post(item1);
        });
    }
}
