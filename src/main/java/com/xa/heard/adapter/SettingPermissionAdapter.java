package com.xa.heard.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.model.bean.PowerDateBean;

import java.util.List;

public class SettingPermissionAdapter extends BaseQuickAdapter<PowerDateBean, BaseViewHolder> {

    public SettingPermissionAdapter(int layoutResId, List<PowerDateBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PowerDateBean item) {
        // The type flag (the permission is granted) picks both colour and label: true shows
        // 已开启 in the "nine" colour, false 未开启 in blue. Color and text must stay in step.
        helper.setText(R.id.tv_power_name,item.getPower_name())
                .setTextColor(R.id.tv_power_type,item.getType()?mContext.getColor(R.color.nine):mContext.getColor(R.color.my_blue))
                .setText(R.id.tv_power_type,item.getType()? R.string.task_permission:R.string.un_task_permission);
    }
}
