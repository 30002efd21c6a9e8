/*
 * Lists devices for the user to pick as playback targets, keeps the picked device ids across
 * binds, and reports the count and the ids to a listener. Each row shows the device name, an
 * online, offline or now-playing line and a cover. A tap toggles the device only when it is online
 * and its current task allows operation. Ids can be preselected with setDefaultSelected before
 * rows are bound, and binding keeps a preselected id only where the device can be selected. Each
 * bind and each toggle passes the current selection to the listener.
 */
package com.xa.heard.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean;
import com.xa.heard.model.cache.ResCache;
import com.xa.heard.model.mqtt.MqttUtils;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class ChooseAudioAdapter extends BaseQuickAdapter<DevicesBean, BaseViewHolder> {

    /**
     * Holds device ids in the order they were picked. contains and remove compare Long values by
     * equals, and because remove is given a Long it removes the matching id, not an index.
     */
    private ArrayList<Long> selectedDevice = new ArrayList<>();

    public ChooseAudioAdapter(int layoutResId, List<DevicesBean> data) {
        super(layoutResId);
        setNewData(data);
    }

    public interface OnDeviceSelectedListener {
        void onSelect(int count, ArrayList<Long> ids);
    }


    /**
     * Optional; each selection method checks it for null before calling it.
     */
    private OnDeviceSelectedListener deviceSelectedListener;

    @Override
    protected void convert(BaseViewHolder helper, DevicesBean item) {
        // The device this row shows now, so a resource lookup started for an earlier one is dropped.
        helper.itemView.setTag(R.id.iv_cover, item);

        View rl_choose = helper.getView(R.id.rl_choose);
        Long deviceId = item.getId();
        // A preselected device is kept only when it can be selected: with id 9 preselected but
        // offline, setSelect gets false and removes 9.
        final boolean isSelect = selectedDevice.contains(deviceId); //是否已经选中 如果已经被默认选中则直接选中
        final boolean canselect = item.getOnlineState() == 1 && MqttUtils.canOperate(item.getTaskList(), true); //是否可以选中
        setSelect(helper, deviceId, isSelect && canselect);
        // The handler reads the online state again when tapped instead of using canselect from
        // bind time.
        rl_choose.setOnClickListener(v -> {
            int onlineState = item.getOnlineState();
            if (onlineState == 0) {
                Toast.makeText(mContext, R.string.scan_device_offline, Toast.LENGTH_SHORT).show();
                return;
            }

            // A state other than 0 or 1 makes a tap do nothing.
            if (onlineState == 1) {
                GetPlayStatusRespBean.TaskListBean taskListBean = item.getTaskList();
                if (taskListBean != null) {
                    if (MqttUtils.canOperate(taskListBean)) {
                        toggleSelect(helper, deviceId);
                    } else {
                        // The '*' placeholder in the message is filled with the user name from the
                        // device's current task.
                        ToastUtil.show(mContext.getString(R.string.now_play_res_at_task_tips)
                                .replace("*", taskListBean.getUserName()));
                    }
                } else {
                    toggleSelect(helper, deviceId);
                }
            }
        });

        int onlineState = item.getOnlineState();
        // Offline rows always show the logo and are deselected, whatever was preselected.
        if (onlineState == 0) {
            helper.setText(R.id.tv_device_name, item.getDeviceName())
                    .setText(R.id.tv_play_content, R.string.scan_device_offline)
                    .setTextColor(R.id.tv_play_content, Color.parseColor("#999999"));
            helper.setImageResource(R.id.iv_cover, R.drawable.img_logo);
            setSelect(helper, deviceId, false);
        } else if (onlineState == 1) {

            GetPlayStatusRespBean.TaskListBean taskListBean = item.getTaskList();
            if (taskListBean == null) {
                helper.setText(R.id.tv_device_name, item.getDeviceName())
                        .setText(R.id.tv_play_content, R.string.scan_device_online)
                        .setTextColor(R.id.tv_play_content, Color.parseColor("#23bf2e"));
                helper.setImageResource(R.id.iv_cover, R.drawable.img_logo);
            } else {
                String taskId = taskListBean.getTaskId();
                // A task with an empty id is shown the same way as no task at all.
                if ("".equals(taskId)) {
                    helper.setText(R.id.tv_device_name, item.getDeviceName())
                            .setText(R.id.tv_play_content, R.string.scan_device_online)
                            .setTextColor(R.id.tv_play_content, Color.parseColor("#23bf2e"));
                    helper.setImageResource(R.id.iv_cover, R.drawable.img_logo);
                } else {

                    // A device that is already selected is deselected here if its running task
                    // does not allow operation.
                    if (!MqttUtils.canOperate(taskListBean)) {
                        setSelect(helper, deviceId, false);
                    }

                    final String symbolPrefix;

                    // Only PAUSED and PLAYING put a symbol before the content text; any other
                    // status shows the content alone.
                    switch (taskListBean.getStatus()) {
                        case "PAUSED": //暂停
                            symbolPrefix = mContext.getString(R.string.pause_symbol);
                            break;
                        case "PLAYING": //播放中
                            symbolPrefix = mContext.getString(R.string.playing_symbol);
                            break;
                        default:
                            symbolPrefix = "";
                            break;
                    }

                    // The name, the prefixed content and the poster are set only inside this
                    // callback, so until it answers the row keeps the name and cover it showed
                    // before. The lambda returns Unit.INSTANCE because the callback is a Kotlin
                    // function type.
                    ResCache.getResInfo(taskListBean.getResId(), (titile, poster, content, fdid) -> {
                        if (helper.itemView.getTag(R.id.iv_cover) != item) return Unit.INSTANCE;
                        helper.setText(R.id.tv_device_name, item.getDeviceName())
                                .setText(R.id.tv_play_content, symbolPrefix + content)
                                .setTextColor(R.id.tv_play_content, Color.parseColor("#23bf2e"));

                        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(
                                poster), (ImageView) helper.getView(R.id.iv_cover), R.drawable.img_logo);

                        return Unit.INSTANCE;
                    });
                }
            }
        }
    }

    /**
     * 选择/取消选择
     */
    private void toggleSelect(BaseViewHolder helper, Long deviceId) {
        // Flips the id's membership, then sets the row and the icon selected from the list, so
        // both views match it.
        if (selectedDevice.contains(deviceId)) {
            selectedDevice.remove(deviceId);
        } else {
            selectedDevice.add(deviceId);
        }
        helper.getView(R.id.rl_choose).setSelected(selectedDevice.contains(deviceId));
        helper.getView(R.id.iv_select_icon).setSelected(selectedDevice.contains(deviceId));

        if (deviceSelectedListener != null) {
            deviceSelectedListener.onSelect(selectedDevice.size(), selectedDevice);
        }
    }

    /**
     * Adds or removes the id without creating duplicates. Like toggleSelect, it then updates both
     * views and calls the listener, even when nothing changed.
     */
    private void setSelect(BaseViewHolder helper, Long deviceId, boolean select) {

        if (select) {
            if (!selectedDevice.contains(deviceId)) {
                selectedDevice.add(deviceId);
            }
        } else {
            if (selectedDevice.contains(deviceId)) {
                selectedDevice.remove(deviceId);
            }
        }
        helper.getView(R.id.rl_choose).setSelected(selectedDevice.contains(deviceId));
        helper.getView(R.id.iv_select_icon).setSelected(selectedDevice.contains(deviceId));

        if (deviceSelectedListener != null) {
            deviceSelectedListener.onSelect(selectedDevice.size(), selectedDevice);
        }
    }

    /**
     * Records an id without touching any view or the listener; the row shows it at its next bind,
     * where the checks in convert may still remove it.
     */
    public void setDefaultSelected(Long deviceId) {
        if (!selectedDevice.contains(deviceId)) {
            selectedDevice.add(deviceId);
        }
    }

    /**
     * 清空默认选中设备
     */
    public void resetDefaultSelected() {
        // This also clears picks made by taps, because the same list holds both.
        selectedDevice.clear();
    }

    /**
     * Returns the list itself, so later selection changes show through it and changes the caller
     * makes to it change the adapter's selection.
     */
    public List<Long> getSelectItems() {
        return selectedDevice;
    }

    public void setOnDeviceSelectedListener(OnDeviceSelectedListener deviceSelectedListener) {
        this.deviceSelectedListener = deviceSelectedListener;
    }


}
