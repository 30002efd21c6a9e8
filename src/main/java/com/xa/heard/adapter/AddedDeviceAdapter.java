/*
 * Lists devices already added, one row per DevicesBean, with a delete icon in place of the add
 * control. A tap on delete does not change the list itself: it posts a DeviceManageRemove event
 * carrying that row's item on the default EventBus, and any change is left to code that handles
 * that event.
 */
package com.xa.heard.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.eventbus.DeviceManageRemove;
import com.xa.heard.model.bean.databasebean.DevicesBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定设备 适配器
 */
public class AddedDeviceAdapter extends BaseQuickAdapter<DevicesBean, BaseViewHolder>{



    public AddedDeviceAdapter(int layoutResId, List<DevicesBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DevicesBean item) {
        helper.setText(R.id.name, item.getDeviceName());
        // Only an online state of 1 reads as online; every other value reads as offline.
        helper.setText(R.id.tv_online, item.getOnlineState() == 1 ? R.string.scan_device_online : R.string.scan_device_offline);
        helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
        helper.getView(R.id.ll_add).setVisibility(View.GONE);
        helper.getView(R.id.iv_delete).setOnClickListener(view -> {
            DeviceManageRemove deviceManageRemove=new DeviceManageRemove();
            deviceManageRemove.item=item;
            EventBus.getDefault().post(deviceManageRemove);//传递 当前勾选的数据
        });
    }



}
