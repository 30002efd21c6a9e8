/*
 * Shows device groups in the same row layout as the audio list, with group icons and no volume
 * bar. Row and right-button taps open ManagerDeviceGroupActivity with the group's dept id and
 * name; only the row tap is debounced. The left button passes through operateTask and a
 * confirmation dialog. It then walks the comma-separated device ids in the group's org id,
 * resolves each one through DeviceCache, and removes any running task, posting one DeleteTask
 * event per removal.
 */
package com.xa.heard.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.activity.ManagerDeviceGroupActivity;
import com.xa.heard.eventbus.DeleteTask;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean;
import com.xa.heard.model.cache.DeviceCache;
import com.xa.heard.model.mqtt.MqttUtils;
import com.xa.heard.model.mqtt.Speaker;
import com.xa.heard.utils.rxjava.util.AntiShake;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 听见---音频分组适配器
 */
public class ListenDeviceGroupAdapter extends BaseQuickAdapter<DevicesBean, ListenDeviceGroupAdapter.ViewHolder> {
    private AntiShake util = new AntiShake();

    public ListenDeviceGroupAdapter(int layoutResId, List<DevicesBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder helper, final DevicesBean item) {
        helper.setDeviceInfo(item);
        helper.setDeviceGroup(item);
        helper.itemView.setOnClickListener(v -> {
            if (util.check(v.getId()))
                return;
            Intent intent = new Intent(mContext, ManagerDeviceGroupActivity.class);
            // The group's id travels in deptId and its name in deviceName under these extra keys.
            intent.putExtra("group_id", item.getDeptId());
            intent.putExtra("group_name", item.getDeviceName());
            mContext.startActivity(intent);
        });
        helper.getView(R.id.tv_item_r).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ManagerDeviceGroupActivity.class);
            intent.putExtra("group_id", item.getDeptId());
            intent.putExtra("group_name", item.getDeviceName());
            mContext.startActivity(intent);
        });
        helper.getView(R.id.tv_item_l).setOnClickListener(v -> {
            // A null task list is replaced by an empty TaskListBean before operateTask; the
            // stop-all runs only after the dialog is confirmed.
            MqttUtils.operateTask(item.getTaskList() == null ? new GetPlayStatusRespBean.TaskListBean() : item.getTaskList(), () -> {
                new AlertDialog.Builder(mContext)
                        .setMessage(R.string.sure_stop_all_play)
                        .setPositiveButton(R.string.sure, (dialog, which) -> {
                            String orgId = item.getOrgId();//设备分组中设备id
                            // For example "12,15" yields two ids; an empty org id yields a single
                            // empty string, so no device is touched.
                            String[] split = orgId.split(",");
                            if (!(split[0] == null || split[0].isEmpty())) {
                                for (String s : split) {
                                    //设备分组中设备信息
                                    DevicesBean devicesBean = getDevice(s);
                                    // Ids not found in the device cache are skipped.
                                    if (devicesBean == null) continue;
                                    if (devicesBean.getTaskList() != null && !TextUtils.isEmpty(devicesBean.getTaskList().getTaskId())) {
                                        Speaker.with(devicesBean).removeTask(devicesBean.getTaskList().getTaskId());
                                        // Unlike the single-device stop, this event sets no row
                                        // position.
                                        DeleteTask deleteTask = new DeleteTask();
                                        EventBus.getDefault().post(deleteTask);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
                return null;
            });
        });
    }

    /**
     * Scans the cached devices in order and compares each id as a string; returns null when none
     * matches.
     */
    private DevicesBean getDevice(String deviceId) {
        List<DevicesBean> devices = DeviceCache.getAllDevices();
        for (DevicesBean device : devices) {
            if (deviceId.equals(device.getId().toString())) return device;
        }
        return null;
    }

    public class ViewHolder extends BaseViewHolder {

        private String resId = "";

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * 设备信息
         */
        void setDeviceInfo(DevicesBean item) {
            //设置设备名称
            setText(R.id.tv_audio_name, item.getDeviceName());
        }

        /**
         * 设备分组
         */
        void setDeviceGroup(DevicesBean item) {
            // The status line shows the group's auth type and the time line is cleared; the seek
            // bar and volume icon are removed from the layout.
            setBackgroundRes(R.id.rl_back, R.mipmap.img_online)
                    .setTextColor(R.id.tv_player_state, Color.parseColor("#000000"))
                    .setTextColor(R.id.tv_audio_name, Color.parseColor("#000000"))
                    .setText(R.id.tv_player_state, item.getAuthType())
                    .setText(R.id.tv_player_time, "")
                    .setVisible(R.id.iv_lock, false)
                    .setVisible(R.id.tv_device_show, true)
                    .setVisible(R.id.tv_item_l, true);
            getView(R.id.playerSeekBar).setVisibility(View.GONE);
            getView(R.id.iv_volume_icon).setVisibility(View.GONE);
            //分组头像
            Glide.with(mContext).load(R.mipmap.tingjian_icon_fenzu_def).into((ImageView) getView(R.id.iv_audio));
            //分组播放图标
            Glide.with(mContext).load(R.mipmap.tingjian_icon_fenzub_def).into((ImageView) getView(R.id.iv_music_icon));

        }
    }
}
