/*
 * Shows a device group as a list made of a header row with group-wide controls followed by one row
 * per device, each with its online state, volume and current playback task. Lists arrive through
 * submitList, and AsyncListDiffer compares them using the item callback and dispatches only the
 * changed rows; every read of items goes through the differ's current list. Each item's type picks
 * the holder: 0 gives the header and 1 a device row. Rows send volume, pause, resume and remove
 * commands through Speaker, gated by MqttUtils.operateTask, and report removals and open requests
 * by posting EventBus events.
 */
package com.xa.heard.adapter.newadapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xa.heard.R;
import com.xa.heard.activity.ManagerDeviceGroupActivity;
import com.xa.heard.activity.NewDeviceGroupActivity;
import com.xa.heard.device.dialog.DeviceGroupVoiceDialog;
import com.xa.heard.eventbus.DeleteTask;
import com.xa.heard.eventbus.DeviceGroupOpenListen;
import com.xa.heard.model.bean.ListenNewModule;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean;
import com.xa.heard.model.cache.ResCache;
import com.xa.heard.model.mqtt.MqttUtils;
import com.xa.heard.model.mqtt.Speaker;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class ListenDeviceGroupAdapter extends RecyclerView.Adapter {
    /**
     * Taken from the constructor, or from the parent of the first created row if that was null; it
     * is used for inflating, dialogs, strings, image loading and starting activities.
     */
    private Context mContext;
    /**
     * Created on the first onCreateViewHolder call and reused for every later row.
     */
    private LayoutInflater inflater;
    /**
     * Tells the differ which rows are the same device and whether a row needs rebinding; a change
     * only in a field it does not compare leaves the row as it was drawn.
     */
    private DiffUtil.ItemCallback<ListenNewModule> mDiffCallback = new DiffUtil.ItemCallback<ListenNewModule>() {
        @Override
        public boolean areItemsTheSame(ListenNewModule listenNewModule, ListenNewModule t1) {
            // Rows are matched by device id, so the header and each device keep their identity
            // across submitted lists as long as their ids stay the same.
            return listenNewModule.getDevicesBean().getId().equals(t1.getDevicesBean().getId());
        }

        @Override
        public boolean areContentsTheSame(ListenNewModule listenNewModule, ListenNewModule t1) {
            // The header row is compared only by online state, which picks its pause-all or
            // play-all button; the org id and name that its settings click captures are not
            // compared, so a change to them alone does not rebind it.
            if (listenNewModule.getItem_type() == 0) {
                return listenNewModule.getDevicesBean().getOnlineState() == t1.getDevicesBean().getOnlineState();
            }
            if (listenNewModule.getDevicesBean().getOnlineState() != t1.getDevicesBean().getOnlineState()) {
                return false;
            }
            if (listenNewModule.getDevicesBean().getVolume() != t1.getDevicesBean().getVolume())
                return false;
            if (!TextUtils.equals(listenNewModule.getDevicesBean().getDeviceName(), t1.getDevicesBean().getDeviceName()))
                return false;
            // Device rows redraw on a change in online state, volume, device name, or the task's status, id,
            // position or resource name; a task appearing or disappearing also counts as a change.
            if (listenNewModule.getDevicesBean().getTaskList() != null) {
                if (t1.getDevicesBean().getTaskList() == null) {
                    return false;
                }
                else {
                    // For example, a position changing from 0.4 to 0.5 on the same task makes this
                    // false, so the row is rebound and its elapsed time is refreshed.
                    return !(!TextUtils.equals(listenNewModule.getDevicesBean().getTaskList().getStatus(), t1.getDevicesBean().getTaskList().getStatus())
                       || !TextUtils.equals(listenNewModule.getDevicesBean().getTaskList().getTaskId(), t1.getDevicesBean().getTaskList().getTaskId())
                       || listenNewModule.getDevicesBean().getTaskList().getPos() != t1.getDevicesBean().getTaskList().getPos()
                       || !TextUtils.equals(listenNewModule.getDevicesBean().getTaskList().getResName(), t1.getDevicesBean().getTaskList().getResName()));
                }
            }
            else {
                return t1.getDevicesBean().getTaskList() == null;
            }
        }

        @Override
        public Object getChangePayload(ListenNewModule oldItem, ListenNewModule newItem) {
            // The default payload is null, so every changed row is rebound in full through
            // onBindViewHolder.
            return super.getChangePayload(oldItem, newItem);
        }
    };
    /**
     * Declared after mDiffCallback because field initializers run in textual order, so the
     * callback is already set when the differ is built; the differ posts insert, remove, move and
     * change updates to this adapter.
     */
    private final AsyncListDiffer<ListenNewModule> mDiffer = new AsyncListDiffer<>(this, mDiffCallback);

    public ListenDeviceGroupAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // When the adapter was built with a null context, the first parent's context takes its
        // place.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(mContext);
        }
        RecyclerView.ViewHolder viewHolder = null;
        // Only types 0 (header) and 1 (device) are inflated here, and the type comes from each
        // item's item_type.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.manage_device_item, parent, false);
                viewHolder = new TitleHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.adapter_listen_audio, parent, false);
                viewHolder = new DeviceListHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is raw, so the holder is checked by class: a header gets just its bean, and
        // a device row also gets its position for the DeleteTask event.
        ListenNewModule listenNewModule = getItem(position);
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).initListenNewTop(listenNewModule.getDevicesBean());
        }
        if (holder instanceof DeviceListHolder) {
            ((DeviceListHolder) holder).initListenNewDevice(listenNewModule.getDevicesBean(),position);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the differ's current list, which changes only once a submitted list has been
        // applied.
        return mDiffer.getCurrentList().size();
    }

    private ListenNewModule getItem(int position) {
        return mDiffer.getCurrentList().get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The item type comes straight from the model's item_type.
        if (mDiffer.getCurrentList().size() > 0)
            return mDiffer.getCurrentList().get(position).getItem_type();
        else
            return super.getItemViewType(position);
    }

    /**
     * Unless the old or new list is null or empty, the diff runs on a background thread and is
     * applied later, so reads made right after this call can still see the old list.
     */
    public void submitList(List<ListenNewModule> list) {
        mDiffer.submitList(list);
    }

    //所有设备UI设置
    private class DeviceListHolder extends RecyclerView.ViewHolder {
        private TextView tv_class;
        private TextView tv_item_r;
        private TextView tv_name;
        private ConstraintLayout rl_back;
        private TextView tv_item_l;
        private ImageView iv_play;
        private ImageView iv_audio;
        private ImageView iv_audio_status;
        private ImageView iv_volume;
        private SeekBar seekBar;
        private TextView tv_player_time;
        private FrameLayout fl_audio_status;
        /**
         * The device last bound to this holder; async resource callbacks compare against it so
         * they drop results meant for a device the holder no longer shows.
         */
        private DevicesBean boundModule;

        public DeviceListHolder(View itemView) {
            super(itemView);
            tv_class = itemView.findViewById(R.id.tv_class);
            tv_item_r = itemView.findViewById(R.id.tv_item_r);
            tv_name = itemView.findViewById(R.id.tv_name);
            rl_back = itemView.findViewById(R.id.rl_back);
            tv_item_l = itemView.findViewById(R.id.tv_item_l);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_audio = itemView.findViewById(R.id.iv_audio);
            iv_audio_status = itemView.findViewById(R.id.iv_audio_status);
            iv_volume = itemView.findViewById(R.id.iv_volume);
            seekBar = itemView.findViewById(R.id.seekBar);
            tv_player_time = itemView.findViewById(R.id.tv_player_time);
            fl_audio_status = itemView.findViewById(R.id.fl_audio_status);
        }

        /**
         * Paints the row in stages: state 0 is offline, and state 1 splits into an active task, a
         * stopped task or no task; bindOpenListen then sets colors and open handlers. Listeners
         * are set again on each bind, which replaces those left from the holder's previous device.
         */
        public void initListenNewDevice(DevicesBean module, int position) {
            boundModule = module;
            // The name is set for every state; an online state other than 0 or 1 skips both blocks
            // below, so only this name and bindOpenListen's colors and handlers are applied.
            tv_class.setText(module.getDeviceName());
            //设备不在线判断
            if (0 == module.getOnlineState()) {
                // Offline row: the slider is disabled and reset to 0, the play image and left
                // button are hidden, and the status area stops taking clicks.
                rl_back.setBackgroundResource(R.mipmap.img_offline);
                tv_name.setText(R.string.device_offline);
                tv_player_time.setText("");
                tv_name.setTextColor(Color.parseColor("#999999"));
                tv_class.setTextColor(Color.parseColor("#999999"));
                iv_play.setVisibility(View.GONE);
                tv_item_r.setText(R.string.tinjian_fragment_items_title4);
                Glide.with(mContext).load(R.mipmap.tingjian_icon_shebei_def).into(iv_audio);
                Glide.with(mContext).load(R.mipmap.offline_icon_music).into(iv_audio_status);
                Glide.with(mContext).load(R.mipmap.offline_icon_volume).into(iv_volume);
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                tv_item_l.setVisibility(View.GONE);
                fl_audio_status.setClickable(false);
            }

            //设备在线判断
            if (1 == module.getOnlineState()) {
                // The text colors set here are overwritten by bindOpenListen, which gives the
                // darker color to any state of 1 or more.
                rl_back.setBackgroundResource(R.mipmap.img_online);
                tv_name.setTextColor(Color.parseColor("#999999"));
                tv_class.setTextColor(Color.parseColor("#999999"));
                tv_item_r.setText(R.string.tinjian_fragment_items_title4);
                Glide.with(mContext).load(R.mipmap.tingjian_icon_shebei_def).into(iv_audio);
                Glide.with(mContext).load(R.mipmap.icon_volume).into(iv_volume);

                seekBar.setEnabled(true);
                seekBar.setProgress(module.getVolume());
                // onProgressChanged does nothing, so a volume command is sent only when the finger
                // lifts, not while the slider is dragged.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    private int pos = 0;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Saved at touch start so that a refused change can be undone on release.
                        pos = seekBar.getProgress();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // If operateTask returns false, a device that has a task snaps the slider
                        // back, so a drag from 40 to 70 returns to 40, while a device without a
                        // task has the new volume sent directly.
                        if (!MqttUtils.operateTask(module.getTaskList(), () -> {
                            Speaker.with(module).setVol(seekBar.getProgress());
                            return null;
                        })) {
                            if (module.getTaskList() != null) {
                                seekBar.setProgress(pos);
                            } else {
                                Speaker.with(module).setVol(seekBar.getProgress());
                            }
                        }
                    }
                });
                // An active task needs a non-null task list with a non-empty id; any other device
                // falls to the idle branch below.
                if (module.getTaskList() != null && !TextUtils.isEmpty(module.getTaskList().getTaskId())) {
                    GetPlayStatusRespBean.TaskListBean task = module.getTaskList();
                    // Elapsed seconds are the task's position times its duration, truncated to an
                    // int: a position of 0.25 with a duration of 240 gives 60 for secToTime.
                    int pos = (int) (task.getPos() * task.getDur());
                    rl_back.setBackgroundResource(R.mipmap.img_online);
                    tv_player_time.setText(TimeUtils.secToTime(pos));
                    iv_play.setVisibility(View.VISIBLE);
                    tv_item_l.setText(R.string.tinjian_fragment_items_title3);
                    tv_item_l.setVisibility(View.VISIBLE);
                    fl_audio_status.setClickable(true);
                    if (!module.getTaskList().getTaskId().isEmpty()) {
                        // A stopped task is shown as idle, and the method returns early, so the
                        // slider, play icon and task click handlers below are not set up for this row.
                        if ("STOPPED".equals(task.getStatus())) {
                            // These are the same settings as the idle branch at the end, so a
                            // stopped task looks like no task at all.
                            tv_name.setText(R.string.device_idle);
                            tv_player_time.setText("");
                            iv_play.setVisibility(View.GONE);
                            tv_item_l.setVisibility(View.GONE);
                            tv_item_r.setText(R.string.tinjian_fragment_items_title4);
                            Glide.with(mContext).load(R.mipmap.icon_music).into(iv_audio_status);
                            fl_audio_status.setClickable(false);
                            seekBar.setEnabled(true);
                            // Called here because the return skips the call at the end of the
                            // method.
                            bindOpenListen(module);
                            return;
                        }
                        // Prefix for the name: PAUSED and PLAYING map to their own symbol strings,
                        // and any other status leaves it empty.
                        String symbolStr = "";
                        switch (task.getStatus()) {
                            case "STOPPED":

                                break;
                            case "PAUSED":
                                symbolStr = mContext.getString(R.string.pause_symbol);
                                break;
                            case "PLAYING":
                                symbolStr = mContext.getString(R.string.playing_symbol);
                            default:
                        }
                        // Copied into a variable that is never reassigned so the lambda below can
                        // capture it; symbolStr is reassigned and so cannot be captured.
                        String finalSymbolStr = symbolStr;
                        // The callback may arrive after this holder has been rebound to another
                        // row, so it only writes into the views while the holder still shows this device.
                        ResCache.getResInfo(task.getResId(), (create_time, selfName, subClassName, subClassId) -> {
                            // References are compared, not ids, so a rebind to a new bean of the
                            // same device also drops this result.
                            if (boundModule != module) {
                                return Unit.INSTANCE;
                            }
                            ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(selfName), iv_audio_status,
                                    R.mipmap.icon_music);
                            tv_name.setText(finalSymbolStr + subClassName);
                            return Unit.INSTANCE;
                        });
                    }
                    // The volume slider is enabled and restored for every active task, whatever
                    // its status.
                    seekBar.setEnabled(true);
                    seekBar.setProgress(module.getVolume());
                    // Only PLAYING shows the stop image; paused and any other status show the play
                    // image.
                    if ("PLAYING".equals(task.getStatus())) {
                        Glide.with(mContext).load(R.mipmap.btn_stop).into(iv_play);
                    } else {
                        Glide.with(mContext).load(R.mipmap.btn_play).into(iv_play);
                    }
                    // operateTask gets an empty TaskListBean when the device has no task, so it is
                    // never passed null here; its callback only opens a confirmation dialog.
                    tv_item_l.setOnClickListener(view -> MqttUtils.operateTask(module.getTaskList() == null ? new GetPlayStatusRespBean.TaskListBean() : module.getTaskList(), () -> {
                        AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(mContext);
                        deleteBuilder.setMessage(R.string.sure_stop_playing)
                                     .setPositiveButton(R.string.sure, (dialog, which) -> {
                                         // The task is checked again when the user confirms, not
                                         // when the dialog opens, so removal uses whatever task
                                         // the device holds at that moment.
                                         if (module.getTaskList() != null && !TextUtils.isEmpty(module.getTaskList().getTaskId())) {
                                             Speaker.with(module).removeTask(module.getTaskList().getTaskId());
                                             DeleteTask deleteTask = new DeleteTask();
                                             // position is the adapter index from this bind, and
                                             // it travels with the event to its receiver.
                                             deleteTask.pos = position;
                                             EventBus.getDefault().post(deleteTask);
                                         }
                                     })
                                     .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                                     .create()
                                     .show();
                        return null;
                    }));
                    // Toggles the task: a PLAYING task is paused after a resource lookup, any
                    // other status is resumed, and the play image is switched before each command
                    // is sent.
                    fl_audio_status.setOnClickListener(view -> MqttUtils.operateTask(module.getTaskList(), () -> {
                        //判断是否是提示音
                        if (!TextUtils.isEmpty(module.getTaskList().getTaskId())) {
                            if ("PLAYING".equals(module.getTaskList().getStatus())) {
                                ResCache.getResInfo(module.getTaskList().getResId(), (create_time, selfName, subClassName, subClassId) -> {
                                    // A resource whose create_time is "-1" or whose subclass name
                                    // equals the message_push string is not paused; a toast says
                                    // so and the image stays as it was.
                                    if (!"-1".equals(create_time) && !subClassName.equals(mContext.getString(R.string.message_push))) {
                                        iv_play.setImageResource(R.mipmap.btn_play);
                                        Speaker.with(module).pause(module.getTaskList().getTaskId());
                                    } else {
                                        ToastUtil.show(R.string.message_push_not_option);
                                    }
                                    return Unit.INSTANCE;
                                });

                            } else {
                                iv_play.setImageResource(R.mipmap.btn_stop);
                                Speaker.with(module).resume(module.getTaskList().getTaskId());
                            }
                        }
                        return null;
                    }));
                } else {
                    // No task, or a task with an empty id: the device is shown as idle, and its
                    // slider stays enabled.
                    tv_name.setText(R.string.device_idle);
                    tv_player_time.setText("");
                    iv_play.setVisibility(View.GONE);
                    tv_item_l.setVisibility(View.GONE);
                    tv_item_r.setText(R.string.tinjian_fragment_items_title4);
                    Glide.with(mContext).load(R.mipmap.icon_music).into(iv_audio_status);
                    fl_audio_status.setClickable(false);
                    seekBar.setEnabled(true);
                }

            }

            // Reached for every state that did not return early, including offline and states
            // other than 0 or 1.
            bindOpenListen(module);
        }

        /**
         * Called last on each bind, so the colors it sets replace any set earlier in
         * initListenNewDevice.
         */
        private void bindOpenListen(DevicesBean module) {
            //设备名称字体颜色
            tv_class.setTextColor(module.getOnlineState() >= 1 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // Any online state of 1 or more gets the darker text; 0 or a negative state gets the
            // grey.
            tv_name.setTextColor(module.getOnlineState() >= 1 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            //打开听见控制
            {
                // Tapping the row or tv_item_r does the same thing: it records this device's id
                // with ManagerDeviceGroupActivity, then posts a DeviceGroupOpenListen event with
                // isOpen set to true.
                itemView.setOnClickListener(v -> {
                    ManagerDeviceGroupActivity.setCurrentOpenedId(module.getId());
                    DeviceGroupOpenListen isOpenListen = new DeviceGroupOpenListen();
                    isOpenListen.isOpen = true;
                    EventBus.getDefault().post(isOpenListen);
                });
                tv_item_r.setOnClickListener(v -> {
                    ManagerDeviceGroupActivity.setCurrentOpenedId(module.getId());
                    DeviceGroupOpenListen isOpenListen = new DeviceGroupOpenListen();
                    isOpenListen.isOpen = true;
                    EventBus.getDefault().post(isOpenListen);
                });
            }
        }
    }

    //顶部全部设备播放，停止，播放提示音，设置
    private class TitleHolder extends RecyclerView.ViewHolder {
        private FrameLayout tingjian_closeall;
        private FrameLayout tingjian_isplay;
        private FrameLayout tingjian_heard;
        private FrameLayout tingjian_setting;
        private ImageView img_isplay;
        private TextView textView3;

        public TitleHolder(View itemView) {
            super(itemView);
            tingjian_closeall = itemView.findViewById(R.id.tingjian_closeall);
            tingjian_isplay = itemView.findViewById(R.id.tingjian_isplay);
            tingjian_heard = itemView.findViewById(R.id.tingjian_heard);
            tingjian_setting = itemView.findViewById(R.id.tingjian_setting);
            img_isplay = itemView.findViewById(R.id.img_isplay);
            textView3 = itemView.findViewById(R.id.textView3);
        }

        public void initListenNewTop(DevicesBean bean) {
            // Only an online state of exactly 1 on the header bean shows the pause-all button, and
            // any other value shows play-all; the same value decides below whether the group
            // button pauses or resumes.
            if (bean.getOnlineState() == 1) {
                img_isplay.setImageResource(R.mipmap.tingjian_but_zanting_def);
                textView3.setText(R.string.all_pause);
            }
            else {
                img_isplay.setImageResource(R.mipmap.tingjian_but_bofang_def);
                textView3.setText(R.string.all_play);
            }
            // Remove-all asks first; on confirm it walks the whole current list, header included,
            // and removes every non-null task, even one whose id is empty.
            tingjian_closeall.setOnClickListener(view -> {
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(mContext);
                AlertDialog dialog = deleteBuilder.setMessage(R.string.sure_stop_all_play)
                                                  .setPositiveButton(R.string.sure, (dialog1, which) -> {
                                                      // The list is read when the user confirms, so it
                                                      // covers the rows as they stand then, not as they
                                                      // were when the dialog opened.
                                                      List<ListenNewModule> deviceBeanList = mDiffer.getCurrentList();
                                                      for (ListenNewModule module : deviceBeanList) {
                                                          DevicesBean devicesBean = module.getDevicesBean();
                                                          if (devicesBean.getTaskList() != null)
                                                              Speaker.with(devicesBean).removeTask(devicesBean.getTaskList().getTaskId());
                                                      }
                                                  })
                                                  .setNegativeButton(R.string.cancel, (dialog12, which) -> dialog12.dismiss())
                                                  .create();
                dialog.show();
            });
            // Pause-all or resume-all: each device with a non-empty task id goes through
            // operateTask, where a header state of 1 means pause, still subject to the resource
            // check, and any other state means resume.
            tingjian_isplay.setOnClickListener(view -> {
                List<ListenNewModule> deviceBeanList = mDiffer.getCurrentList();
                for (ListenNewModule module : deviceBeanList) {
                    DevicesBean devicesBean = module.getDevicesBean();
                    // Devices without a task, or with an empty id, are skipped entirely; the id is
                    // checked again inside the callback.
                    if (devicesBean.getTaskList() != null && !TextUtils.isEmpty(devicesBean.getTaskList().getTaskId())) {
                        MqttUtils.operateTask(devicesBean.getTaskList(), () -> {
                            if (!TextUtils.isEmpty(devicesBean.getTaskList().getTaskId())) {
                                // bean is the header bean from the bind that set this listener.
                                if (bean.getOnlineState() == 1) {
                                    //判断是否是提示音
                                    ResCache.getResInfo(devicesBean.getTaskList().getResId(), (create_time, selfName, subClassName, subClassId) -> {
                                        if (!"-1".equals(create_time) && !subClassName.equals(mContext.getString(R.string.message_push))) {
                                            Speaker.with(devicesBean).pause(devicesBean.getTaskList().getTaskId());
                                        } else {
                                            ToastUtil.show(R.string.message_push_not_option);
                                        }
                                        return Unit.INSTANCE;
                                    });
                                } else {
                                    Speaker.with(devicesBean).resume(devicesBean.getTaskList().getTaskId());
                                }

                            }
                            return null;
                        });
                    }
                }
            });

            // Skips the first entry and any item equal to it, which keeps the header row out of
            // the device list handed to DeviceGroupVoiceDialog.
            tingjian_heard.setOnClickListener(view -> {
                ArrayList<DevicesBean> deviceList = new ArrayList<>();
                for (ListenNewModule module : mDiffer.getCurrentList()) {
                    if(mDiffer.getCurrentList().get(0).equals(module))
                        continue;
                    DevicesBean devicesBean = module.getDevicesBean();
                    deviceList.add(devicesBean);
                }
                DeviceGroupVoiceDialog deviceGroupVoiceDialog = new DeviceGroupVoiceDialog(mContext);
                deviceGroupVoiceDialog.setDeviceGroupList(deviceList);
                deviceGroupVoiceDialog.show();
            });


            // Opens NewDeviceGroupActivity with the header bean's org id as group_id and its
            // device name as group_name.
            tingjian_setting.setOnClickListener(view -> {
                Intent intent = new Intent(mContext,NewDeviceGroupActivity.class);
                intent.putExtra("group_id",bean.getOrgId());
                intent.putExtra("group_name",bean.getDeviceName());
                mContext.startActivity(intent);
            });
        }
    }
}
