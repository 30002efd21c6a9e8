/*
 * Binds a mixed list into three row kinds: type 0 is a header with a banner and an add-group
 * button, type 1 is a device group row, and type 2 is a single speaker row. convert picks the
 * binder from each item's type, and every binder reads only the item's DevicesBean. Playback
 * actions (volume, pause/resume, stop) run inside callbacks handed to MqttUtils.operateTask and
 * are sent through Speaker; list-level changes go out as EventBus events (DeleteTask, OpenListen).
 * A group's stop-all resolves member ids against mAllDevice, so setAllDevices must have been
 * called with the full device list first, or every lookup yields null and nothing is stopped.
 */
package com.xa.heard.adapter.newadapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.activity.CreateFamilyActivity;
import com.xa.heard.activity.ManagerDeviceGroupActivity;
import com.xa.heard.activity.NewDeviceGroupActivity;
import com.xa.heard.device.dialog.WiFiTipsDialog;
import com.xa.heard.eventbus.DeleteTask;
import com.xa.heard.eventbus.OpenListen;
import com.xa.heard.fragment.BlankFragment;
import com.xa.heard.model.bean.ListenNewModule;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean;
import com.xa.heard.model.cache.ResCache;
import com.xa.heard.model.mqtt.MqttUtils;
import com.xa.heard.model.mqtt.Speaker;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.scrollview.GrayScaleImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class ListenNewAdapter extends BaseMultiItemQuickAdapter<ListenNewModule, BaseViewHolder> {
    /**
     * Full device list, used only by getDevice to turn the id strings stored on a group row into
     * DevicesBean objects; it starts empty and is refilled by setAllDevices.
     */
    private List<DevicesBean> mAllDevice = new ArrayList<>();

    public ListenNewAdapter(List<ListenNewModule> data) {
        super(data);
        // Keys 0, 1 and 2 must match the values that ListenNewModule.getItem_type returns, because
        // convert switches on the same numbers.
        addItemType(0, R.layout.new_listen_heard_itam);
        addItemType(1, R.layout.adapter_listen_audio_group);
        addItemType(2, R.layout.adapter_listen_audio);


    }

    @Override
    protected void convert(BaseViewHolder helper, ListenNewModule item) {
        // An item type outside 0–2 matches no case, so its row is left with whatever the recycled
        // view last showed.
        switch (item.getItem_type()) {
            case 0:
                initListenNewTop(helper, item.getDevicesBean());
                break;
            case 1:
                initListenNewDeviceGroup(helper, item.getDevicesBean());
                break;
            case 2:
                initListenNewDevice(helper, item.getDevicesBean());
                break;

        }
    }


    /**
     * 初始化Top部分
     *
     * @param helper
     * @param devicesBean
     */
    private void initListenNewTop(BaseViewHolder helper, DevicesBean devicesBean) {
        //添加设备分组
        helper.getView(R.id.tv_add_device_group).setOnClickListener(v -> {
            // A value of -1 from User.orgId() sends the user through a dialog whose text says a
            // family organization must be created before adding a device group; the right button
            // opens CreateFamilyActivity and then dismisses the dialog.
            if (User.orgId() == -1) {
                WiFiTipsDialog dialog = new WiFiTipsDialog(mContext);
                dialog.setLeft("取消");
                dialog.setRight("前往创建");
                dialog.setTitle("温馨提示");
                dialog.setInfo("添加设备分组前，需要创建家庭组织");
                dialog.setCallback(() -> {
                    mContext.startActivity(new Intent(mContext, CreateFamilyActivity.class));
                    dialog.dismiss();
                });
                dialog.show();
            } else {
                mContext.startActivity(new Intent(mContext, NewDeviceGroupActivity.class)
                        .putExtra("group_id", "")
                        .putExtra("group_name", "xxxxxxxxxx"));
            }
        });
        GrayScaleImageView iv_pager_photo = (GrayScaleImageView) helper.getView(R.id.iv_pager_photo);
        Glide.with(mContext).load(R.mipmap.img_banner).into(iv_pager_photo);
        ViewGroup.LayoutParams layoutParams = iv_pager_photo.getLayoutParams();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The banner height is half the screen width, giving a 2:1 image on any screen; for
        // example, a 1080 px wide display gives a 540 px tall banner.
        layoutParams.height = dm.widthPixels / 2;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        iv_pager_photo.setLayoutParams(layoutParams);
        // The header item carries a DevicesBean whose device name is shown as the user name.
        helper.setText(R.id.tv_user_name, devicesBean.getDeviceName());
    }

    /**
     * 初始化Group部分
     *
     * @param helper
     * @param devicesBean
     */
    private void initListenNewDeviceGroup(BaseViewHolder helper, DevicesBean devicesBean) {
        helper.setText(R.id.tv_group, devicesBean.getDeviceName());
        // A group row reuses DevicesBean fields: the model text goes to tv_device_show and the
        // auth type to tv_state.
        helper.setBackgroundRes(R.id.rl_back, R.mipmap.img_online)
                .setText(R.id.tv_device_show, devicesBean.getDeviceModel())
                .setText(R.id.tv_state, devicesBean.getAuthType());

        //设备分组管理
        helper.getView(R.id.tv_item_r).setOnClickListener(v -> {
            Log.d("ListenNewAdapter", "点击分组管理");
            Intent intent = new Intent(mContext, ManagerDeviceGroupActivity.class);
            // The group id passed to ManagerDeviceGroupActivity comes from getDeptId, not getId.
            intent.putExtra("group_id", devicesBean.getDeptId());
            intent.putExtra("group_name", devicesBean.getDeviceName());
            mContext.startActivity(intent);
        });
        //结束分组内全部播放
        helper.getView(R.id.tv_item_l).setOnClickListener(v ->
            MqttUtils.operateTask(devicesBean.getTaskList() == null ? new GetPlayStatusRespBean.TaskListBean() : devicesBean.getTaskList(), () -> {
                // The confirmation dialog is built only inside the operateTask callback. A group
                // with no task list passes an empty TaskListBean instead of null, and the callback
                // returns null as its result.
                new AlertDialog.Builder(mContext)
                        .setMessage("确认结束全部播放?")
                        .setPositiveButton("确认", (dialog, which) -> {

                            // For a group row, getOrgId holds comma-separated device ids; for
                            // example, "12,15" splits to ["12","15"]. An empty string splits to
                            // [""], so the check on organ[0] skips the loop entirely.
                            String[] organ = devicesBean.getOrgId().split(",");
                            if (!organ[0].isEmpty()) {
                                for (String deviceId : organ) {
                                    DevicesBean devicesBean2 = getDevice(deviceId);
                                    // Ids with no match in mAllDevice (including every id when
                                    // setAllDevices was never called) are skipped silently.
                                    if (devicesBean2 == null) continue;
                                    // Only members with a non-empty task id get removeTask. Each
                                    // stopped member posts its own DeleteTask, and unlike the
                                    // single-device stop, pos is left unset.
                                    if (devicesBean2.getTaskList() != null && !TextUtils.isEmpty(devicesBean2.getTaskList().getTaskId())) {
                                        Speaker.with(devicesBean2).removeTask(devicesBean2.getTaskList().getTaskId());
                                        DeleteTask deleteTask = new DeleteTask();
                                        EventBus.getDefault().post(deleteTask);
                                    }
                                }
                            }
                        })
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
                return null;
            }));
    }


    /**
     * 初始化Device部分
     *
     * @param helper
     * @param module
     */
    private void initListenNewDevice(BaseViewHolder helper, DevicesBean module) {
        helper.setText(R.id.tv_group, module.getDeviceName());
        SeekBar mSeekBar = (SeekBar) helper.getView(R.id.seek_bar);
        // The bound module is stored as the row's tag under the key R.id.iv_audio_status. The
        // asynchronous ResCache callback compares this tag so that a recycled row never receives
        // another device's icon or name.
        helper.itemView.setTag(R.id.iv_audio_status, module);
        // Online state 0 is drawn as offline and 1 as online. Any other value matches neither
        // block, and only the colour and expand-listener steps at the end of the method apply.
        if (module.getOnlineState() == 0) {
            helper.setBackgroundRes(R.id.rl_back, R.mipmap.img_offline)
                    .setText(R.id.tv_state, "设备离线")
                    .setText(R.id.tv_player_time, "")
                    .setTextColor(R.id.tv_state, Color.parseColor("#999999"))
                    .setTextColor(R.id.tv_group, Color.parseColor("#999999"))
                    .setGone(R.id.tv_item_l, false)
                    .setGone(R.id.play_btn, false)
                    .setText(R.id.tv_item_r, R.string.tinjian_fragment_items_title4);
            Glide.with(mContext).load(R.mipmap.tingjian_icon_shebei_def).into((ImageView) helper.getView(R.id.iv_audio));
            Glide.with(mContext).load(R.mipmap.offline_icon_music).into((ImageView) helper.getView(R.id.iv_audio_status));
            Glide.with(mContext).load(R.mipmap.offline_icon_volume).into((ImageView) helper.getView(R.id.iv_voice));
            // While offline, the volume bar is disabled and reset to 0, so a recycled row does not
            // keep a previous device's volume.
            mSeekBar.setEnabled(false);
            mSeekBar.setProgress(0);
            helper.getView(R.id.tv_item_l).setVisibility(View.GONE);
            helper.getView(R.id.fl_audio_status).setClickable(false);
        }
        //在线
        if (1 == module.getOnlineState()) {
            // For any online state of 1 or more, these grey text colours are replaced with #333333
            // by the colour steps at the end of the method. The STOPPED early return sets #333333
            // itself.
            helper.setBackgroundRes(R.id.rl_back, R.mipmap.img_online).setTextColor(R.id.tv_state, Color.parseColor("#999999"))
                    .setTextColor(R.id.tv_group, Color.parseColor("#999999"))
                    .setText(R.id.tv_item_r, R.string.tinjian_fragment_items_title4);
            Glide.with(mContext).load(R.mipmap.tingjian_icon_shebei_def).into((ImageView) helper.getView(R.id.iv_audio));
            Glide.with(mContext).load(R.mipmap.icon_volume).into((ImageView) helper.getView(R.id.iv_voice));
            mSeekBar.setEnabled(true);
            mSeekBar.setProgress(module.getVolume());
            // The value sits in a one-element array so the anonymous listener can write it. It
            // holds the progress at touch start, so a refused change can be rolled back.
            final int[] pos = {0};
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    pos[0] = seekBar.getProgress();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The volume command is sent only inside the operateTask callback. On a false
                    // result, a device that has a task list snaps back; for example, a drag from
                    // 30 to 60 returns the bar to 30. A device with no task list gets the new
                    // volume sent directly.
                    if (!MqttUtils.operateTask(module.getTaskList(), () -> {
                        Speaker.with(module).setVol(seekBar.getProgress());
                        return null;
                    })) {
                        if (module.getTaskList() != null) {
                            mSeekBar.setProgress(pos[0]);
                        } else {
                            Speaker.with(module).setVol(seekBar.getProgress());
                        }
                    }
                }
            });
            // Task controls are shown only when the task list is non-null and has a non-empty task
            // id. Otherwise the row falls to the idle branch below.
            if (module.getTaskList() != null && !TextUtils.isEmpty(module.getTaskList().getTaskId())) {//有任务
                GetPlayStatusRespBean.TaskListBean taskListBean = module.getTaskList();
                double percent = taskListBean.getPos();
                double dur = taskListBean.getDur();
                // The position is treated as a fraction of the duration and truncated to whole
                // seconds; for example, dur 200 and pos 0.25 give 50, formatted by
                // TimeUtils.secToTime.
                int p = (int) (dur * percent);
                helper.setBackgroundRes(R.id.rl_back, R.mipmap.img_online)
                        .setText(R.id.tv_player_time, TimeUtils.secToTime(p))
                        .setGone(R.id.tv_item_l, true)
                        .setGone(R.id.play_btn, true)
                        .setText(R.id.tv_item_l, R.string.tinjian_fragment_items_title3)
                        .setVisible(R.id.tv_item_l, true);
                helper.getView(R.id.fl_audio_status).setClickable(true);
                //有任务
                if (!module.getTaskList().getTaskId().isEmpty()) {  //详情获取
                    // A STOPPED task is drawn like the no-task idle state, with no play button, no
                    // stop action and a non-clickable status area, even though a task id exists.
                    if ("STOPPED".equals(taskListBean.getStatus())) {//已停止
                        helper.setText(R.id.tv_state, "设备空闲")
                                .setText(R.id.tv_player_time, "")
                                .setGone(R.id.play_btn, false)
                                .setGone(R.id.tv_item_l, false)
                                .setText(R.id.tv_item_r, R.string.tinjian_fragment_items_title4);
                        Glide.with(mContext).load(R.mipmap.icon_music).into((ImageView) helper.getView(R.id.iv_audio_status));
                        helper.getView(R.id.fl_audio_status).setClickable(false);
                        mSeekBar.setEnabled(true);
                        // This early return skips the play/pause button image and the click
                        // listeners below, so the name and state colours and the tv_item_r expand
                        // listener are set here first.
                        helper.setTextColor(R.id.tv_group, Color.parseColor("#333333"))
                                .setTextColor(R.id.tv_state, Color.parseColor("#333333"));
                        helper.getView(R.id.tv_item_r).setOnClickListener(v -> {
                            Log.d("ListenNewAdapter", "点击设备展开");
                            BlankFragment.setCurrentOpenedId(module.getId());
                            OpenListen openListen = new OpenListen();
                            openListen.isOpen = true;
                            EventBus.getDefault().post(openListen);
                        });
                        return;
                    }
                    // The state prefix depends on status: "正在播放:" (now playing) for PLAYING, "暂停:"
                    // (paused) for PAUSED, and empty for anything else. For example, PAUSED with
                    // resName "A" shows "暂停:A".
                    String str = "";
                    if ("PLAYING".equals(taskListBean.getStatus())) {
                        str = "正在播放:";
                    } else if ("PAUSED".equals(taskListBean.getStatus())) {
                        str = "暂停:";
                    }
                    //按播放状态显示当前资源的图标和名称
                    String finalStr = str;
                    // The resource icon and name arrive through a callback that may fire after
                    // this row has been rebound, which the next line guards against.
                    ResCache.getResInfo(taskListBean.getResId(), (resId, resIcon, resName, resInfo) -> {
                        // The check uses reference identity against the tag set at the top of the
                        // method. If the row now holds another module, the result is dropped.
                        if (helper.itemView.getTag(R.id.iv_audio_status) != module) return Unit.INSTANCE;
                        // The icon URL goes through PictureQuality.s100 before loading, and
                        // R.mipmap.icon_music is the fallback image.
                        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(resIcon), ((ImageView) helper.getView(R.id.iv_audio_status)), R.mipmap.icon_music);
                        helper.setText(R.id.tv_state, finalStr + resName);
                        return Unit.INSTANCE;
                    });
                }
                mSeekBar.setEnabled(true);
                mSeekBar.setProgress(module.getVolume());
                //状态播放还是暂停
                if ("PLAYING".equals(taskListBean.getStatus())) {//播放状态
                    Glide.with(mContext).load(R.mipmap.btn_stop).into((ImageView) helper.getView(R.id.play_btn));
                } else {
                    Glide.with(mContext).load(R.mipmap.btn_play).into((ImageView) helper.getView(R.id.play_btn));
                }
                //结束播放
                helper.getView(R.id.tv_item_l).setOnClickListener(v ->
                    MqttUtils.operateTask(module.getTaskList() == null ? new GetPlayStatusRespBean.TaskListBean() : module.getTaskList(), () -> {
                        new AlertDialog.Builder(mContext)
                                .setMessage("确认结束播放?")
                                .setPositiveButton("确认", (dialog, which) -> {
                                    // The task is checked again when the user confirms, because
                                    // the module's task may have changed while the dialog was
                                    // open.
                                    if (module.getTaskList() != null && !TextUtils.isEmpty(module.getTaskList().getTaskId())) {
                                        Speaker.with(module).removeTask(module.getTaskList().getTaskId());
                                        DeleteTask deleteTask = new DeleteTask();
                                        // The adapter position is read when the user confirms. If
                                        // the row has been detached by then, RecyclerView reports
                                        // -1 here.
                                        deleteTask.pos = helper.getAdapterPosition();
                                        EventBus.getDefault().post(deleteTask);
                                    }
                                })
                                .setNegativeButton("取消", (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .create()
                                .show();
                        return null;
                    }));
                //播放和暂停
                helper.getView(R.id.fl_audio_status).setOnClickListener(v ->
                    MqttUtils.operateTask(module.getTaskList(), () -> {
                        Log.d("ListenNewAdapter", "fl_audio_status：" + Thread.currentThread().getName());
                        // The current status decides the toggle: PLAYING asks ResCache for the
                        // resource before pausing, and any other status resumes at once. In both
                        // cases the button image is swapped before any device reply.
                        if (!TextUtils.isEmpty(module.getTaskList().getTaskId())) {
                            if ("PLAYING".equals(module.getTaskList().getStatus())) {
                                ResCache.getResInfo(module.getTaskList().getResId(), (resId, resIcon, resName, resInfo) -> {
                                    // Pushed-message resources, identified by resId "-1" or the
                                    // name "信息推送", cannot be paused, so a toast is shown and no
                                    // command is sent.
                                    if ("-1".equals(resId) || resName.equals("信息推送")) {
                                        Toast.makeText(mContext, "信息推送不支持暂停操作", Toast.LENGTH_SHORT).show();
                                    } else {
                                        ((ImageView) helper.getView(R.id.play_btn)).setImageResource(R.mipmap.btn_play);
                                        Speaker.with(module).pause(module.getTaskList().getTaskId());
                                    }
                                    return Unit.INSTANCE;
                                });
                            } else {
                                ((ImageView) helper.getView(R.id.play_btn)).setImageResource(R.mipmap.btn_stop);
                                Speaker.with(module).resume(module.getTaskList().getTaskId());
                            }
                        }
                        return null;
                    }));
            } else {//无任务
                // With no task, the row shows "设备空闲" (idle), hides the play and stop controls, and
                // keeps the volume bar usable.
                helper.setText(R.id.tv_state, "设备空闲")
                        .setText(R.id.tv_player_time, "")
                        .setGone(R.id.play_btn, false)
                        .setGone(R.id.tv_item_l, false)
                        .setText(R.id.tv_item_r, R.string.tinjian_fragment_items_title4);
                Glide.with(mContext).load(R.mipmap.icon_music).into((ImageView) helper.getView(R.id.iv_audio_status));
                helper.getView(R.id.fl_audio_status).setClickable(false);
                mSeekBar.setEnabled(true);
            }
        }
        //设备名称颜色安在线状态更换
        helper.setTextColor(R.id.tv_group, Color.parseColor(module.getOnlineState() >= 1 ? "#333333" : "#999999"));
        //在线状态颜色安在线状态更换
        helper.setTextColor(R.id.tv_state, Color.parseColor(module.getOnlineState() >= 1 ? "#333333" : "#999999"));
        //点击展开
        helper.getView(R.id.tv_item_r).setOnClickListener(v -> {
            Log.d("ListenNewAdapter", "点击设备展开");
            // The expanded device's id is recorded on BlankFragment before an OpenListen event
            // with isOpen true is posted, so subscribers can read which device was opened.
            BlankFragment.setCurrentOpenedId(module.getId());
            OpenListen openListen = new OpenListen();
            openListen.isOpen = true;
            EventBus.getDefault().post(openListen);
        });

    }

    private DevicesBean getDevice(String deviceId) {
        // The lookup is a linear scan comparing the id against each device's getId().toString();
        // for example, "15" matches a device whose id prints as 15. The first match wins, and an
        // empty list returns null at once.
        if (mAllDevice.isEmpty()) return null;
        for (DevicesBean device : mAllDevice) {
            if (deviceId.equals(device.getId().toString())) {
                return device;
            }
        }
        return null;
    }
    //更新数据
    public void setAllDevices(List<DevicesBean> devices) {
        // The contents are replaced in place and no redraw is requested; the list only affects
        // later group stop-all lookups.
        mAllDevice.clear();
        mAllDevice.addAll(devices);
    }

}
