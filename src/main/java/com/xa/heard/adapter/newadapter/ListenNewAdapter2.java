/*
 * Drives a RecyclerView of three row kinds (a title row, device-group rows and single-device
 * rows), each built from a ListenNewModule that wraps a DevicesBean. Lists arrive through
 * submitList and are diffed off the main thread by an AsyncListDiffer, which compares rows by
 * device id and then by the fields each row kind shows. Group rows send pause, resume, delete and
 * volume commands through Speaker and MqttUtils, both to the group and to every device in
 * allDevice whose id appears in the group's member string. A Timer started in the constructor
 * ticks once a second on the main thread, advances the position of every playing task in place and
 * asks only the time label of that row to refresh. The owner must call destroy to stop that timer
 * and drop queued messages.
 */
package com.xa.heard.adapter.newadapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xa.heard.R;
import com.xa.heard.activity.CreateFamilyActivity;
import com.xa.heard.activity.NewDeviceGroupActivity;
import com.xa.heard.device.dialog.DeviceGroupVoiceDialog;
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
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.scrollview.GrayScaleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class ListenNewAdapter2 extends RecyclerView.Adapter {
    private static final String TAG = "ListenNewAdapter2";
    private Context mContext;
    private List<DevicesBean> allDevice = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Rows match when their DevicesBean ids are equal, so an id that changes turns into a remove
     * plus an insert instead of an in-place rebind.
     */
    private final DiffUtil.ItemCallback mDiffCallback = new DiffUtil.ItemCallback<ListenNewModule>() {
        //相同的Item,刷新内容
        @Override
        public boolean areItemsTheSame(@NonNull ListenNewModule oldItem, @NonNull ListenNewModule newItem) {
            return oldItem.getDevicesBean().getId().equals(newItem.getDevicesBean().getId());
        }

        // Decides whether a matched row needs rebinding by comparing only the fields that row kind
        // displays, picked by the old item's item type.
        @Override
        public boolean areContentsTheSame(@NonNull ListenNewModule oldItem, @NonNull ListenNewModule newItem) {
            // The item type is read from the old item only, on the assumption that a row keeps its
            // kind while its id stays the same.
            switch (oldItem.getItem_type()) {

                // A title row shows the device name as its count text and uses the selected flag
                // for the visibility of its add-group link.
                case 0:// 标题
                    return TextUtils.equals(oldItem.getDevicesBean().getDeviceName(), newItem.getDevicesBean().getDeviceName()) &&
                            oldItem.getDevicesBean().isSelected() == newItem.getDevicesBean().isSelected();
                // On a group row, the model text is the type label and the online state is the
                // play/pause toggle, so a change to either one must redraw the row.
                case 1:// 设备组
                    return TextUtils.equals(oldItem.getDevicesBean().getDeviceModel(), newItem.getDevicesBean().getDeviceModel())
                            && TextUtils.equals(oldItem.getDevicesBean().getDeviceName(), newItem.getDevicesBean().getDeviceName())
                            && newItem.getDevicesBean().getOnlineState() == oldItem.getDevicesBean().getOnlineState();

                // A device row compares name, online state and volume first, then the task; any
                // one difference forces a full rebind.
                default:
                    // 设备item
                    if (!TextUtils.equals(oldItem.getDevicesBean().getDeviceName(), (newItem.getDevicesBean().getDeviceName()))){
                        return false;
                    }
                    if (oldItem.getDevicesBean().getOnlineState() != newItem.getDevicesBean().getOnlineState()){
                        return false;
                    }
                    if (oldItem.getDevicesBean().getVolume() != newItem.getDevicesBean().getVolume()){
                        return false;
                    }
                    // Two tasks count as equal when status, task id, position and resource name
                    // all match; the duration is not compared.
                    if (oldItem.getDevicesBean().getTaskList() != null){
                        if (newItem.getDevicesBean().getTaskList() == null){
                            return false;
                        }else {
                            return TextUtils.equals(oldItem.getDevicesBean().getTaskList().getStatus(),newItem.getDevicesBean().getTaskList().getStatus())
                                    && TextUtils.equals(oldItem.getDevicesBean().getTaskList().getTaskId(),newItem.getDevicesBean().getTaskList().getTaskId())
                                    && oldItem.getDevicesBean().getTaskList().getPos() == newItem.getDevicesBean().getTaskList().getPos()
                                    && TextUtils.equals(oldItem.getDevicesBean().getTaskList().getResName(),newItem.getDevicesBean().getTaskList().getResName())
                                    ;
                        }
                    }else {
                        // With no old task, the contents match only if the new item also has no
                        // task.
                        return newItem.getDevicesBean().getTaskList() == null;
                    }
            }
        }

        // Returning the parent default gives no payload, so a content change always reaches the
        // two-argument onBindViewHolder.
        @Nullable
        @Override
        public Object getChangePayload(@NonNull ListenNewModule oldItem, @NonNull ListenNewModule newItem) {
            return super.getChangePayload(oldItem, newItem);
        }
    };
    /**
     * The differ holds the displayed list, and getItemCount, getItem and getItemViewType all read
     * its current list, so the adapter never keeps a list of its own.
     */
    private final AsyncListDiffer<ListenNewModule> mDiffer = new AsyncListDiffer<>(this, mDiffCallback);
    /**
     * Bound to the main looper, so the view refreshes it queues run on the UI thread while rows
     * are laid out and bound.
     */
    private Handler mHandler;
    /**
     * The once-a-second task that advances playback positions; it runs on the Timer thread and
     * hands each tick to mHandler.
     */
    private StartTaskTime mStartTaskTime;
    /**
     * Created and scheduled in the constructor, then cancelled and set to null in destroy.
     */
    private Timer mTimer;

    /**
     * The adapter starts its one-second tick as soon as it is built, with a zero initial delay, so
     * the first tick runs right away even if no list has been submitted yet.
     */
    public ListenNewAdapter2(Context context) {
        this.mContext = context;
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(@NonNull Message msg) {
                // Message code 1 carries the row index in arg1; the "update-time" payload sends
                // the bind to the branch that only rewrites the time label.
                if (msg.what == 1) {
                    ListenNewAdapter2.this.notifyItemChanged(msg.arg1, "update-time");
                }

            }
        };

        mStartTaskTime = new StartTaskTime();
        if (mTimer == null){
            mTimer = new Timer();
        }
        // Fixed-rate scheduling is not used, so each tick fires one second after the previous one
        // started.
        mTimer.schedule(mStartTaskTime, 0, 1000);
    }

    /**
     * The view type is the module's item type: 0 gives a title row, 1 a group row and 2 a device
     * row.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Falls back to the parent's context when none was given, so the inflater, Glide and
        // dialogs always have a context.
        if (mContext == null) {
            mContext = parent.getContext();
        }

        if (inflater == null) {
            inflater = LayoutInflater.from(mContext);
        }
        View view;

        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.new_listen_heard_itam, parent, false);
                return new TitleHolder(view);
            case 1:
                view = inflater.inflate(R.layout.adapter_listen_audio_group, parent, false);
                return new DeviceGroupHolder(view);

            case 2:
                view = inflater.inflate(R.layout.adapter_listen_audio, parent, false);
                return new DeviceListHolder(view);

            // Any item type other than 0, 1 or 2 yields no holder.
            default:
                return null;
        }
    }

    /**
     * Each holder checks its own runtime type, so exactly one init method runs per row, and only
     * device rows receive the position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListenNewModule module = getItem(position);
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).initListenNewTop(module.getDevicesBean());
        }
        if (holder instanceof DeviceGroupHolder) {
            ((DeviceGroupHolder) holder).initListenNewDeviceGroup(module.getDevicesBean());
        }
        if (holder instanceof DeviceListHolder) {
            ((DeviceListHolder) holder).initListenNewDevice(module.getDevicesBean(),position);
        }
    }

    /**
     * Partial binds from the timer skip the full bind; every other payload, or none, rebinds the
     * whole row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (!payloads.contains("update-time")) {
            onBindViewHolder(holder, position);
        } else {
            // The timer only posts for rows with a task, but the task can be gone by the time the
            // message runs, so this check avoids reading a missing task.
            if (getItem(position).getDevicesBean().getTaskList() == null) return;
            // pos is a fraction of dur, so elapsed seconds are pos times dur; e.g. pos 0.25 and
            // dur 200 give 50.
            int intTime = (int) (getItem(position).getDevicesBean().getTaskList().getPos() * getItem(position).getDevicesBean().getTaskList().getDur() );
            ((DeviceListHolder) holder).setTvPlayerTime(intTime);
        }
    }

    @Override
    public int getItemCount() {
        return mDiffer.getCurrentList().size();
    }

    private ListenNewModule getItem(int position) {
        return mDiffer.getCurrentList().get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is empty, the parent's default type is returned instead of indexing into
        // it.
        if (mDiffer.getCurrentList().size() > 0) return mDiffer.getCurrentList().get(position).getItem_type();
        return super.getItemViewType(position);
    }

    /**
     * The differ computes the change set off the main thread and swaps the list in when it
     * finishes, so getItemCount can still report the old list for a short time after this call.
     */
    public void submitList(List<ListenNewModule> list) {
        mDiffer.submitList(list);
    }

    /**
     * Matches the device id only as a whole word inside the member string; e.g. with wordMod
     * "1,30", id 3 fails because the 0 after it is a word character, while id 30 matches.
     */
    private boolean isGroupMember(String wordMod, DevicesBean devices) {
        // Quoting treats every character of the id literally, so symbols in an id cannot change
        // the pattern.
        String id = Pattern.quote(devices.getId().toString());
        return Pattern.compile("(?<!\\w)" + id + "(?!\\w)").matcher(wordMod).find();
    }


    /**
     * The full device list, used only to find a group's members in the group actions; it is
     * replaced by reference, not copied.
     */
    public void setAllDevice(List<DevicesBean> allDevice) {
        this.allDevice = allDevice;
    }

    /**
     * 关闭所有设备播放
     */
    private void closeAllDevice(DevicesBean module) {
        // Nothing is sent until the user confirms; cancelling only dismisses the dialog.
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.sure_stop_playing)
                .setPositiveButton(R.string.sure, (dialog, which) -> {
                    // softVersion holds comma-separated group ids; each id gets its own delete
                    // command, sent with the group's users and the first entry of the
                    // comma-separated serverMac.
                    if (!TextUtils.isEmpty(module.getSoftVersion())) {
                        // 设备组流程
                        for (String organid : module.getSoftVersion().split(",")) {
                            // 给设备组统一下发删除任务指令
                            Speaker.with(module).operateDeviceGroup(organid, module.getUsers(), module.getServerMac().split(",")[0], "/control/task/del");
                        }
                    }
                    // 判断有无设备组ID，需不需要单独对设备操作
                    if (!TextUtils.isEmpty(module.getWordMod())) {
                        // A device belongs to the group when wordMod contains its id as a whole
                        // id, so id 1 does not match inside 12.
                        for (DevicesBean devices : allDevice) {
                            // A device can belong to several groups, and each group action reaches
                            // it through this whole-id match on the group's wordMod.
                            if (isGroupMember(module.getWordMod(), devices)) {
                                // Devices with no task are passed an empty TaskListBean, so
                                // operateTask always receives a non-null bean.
                                MqttUtils.operateTask(devices.getTaskList() == null ? new GetPlayStatusRespBean.TaskListBean() : devices.getTaskList(), () -> {
                                    // Inside the callback, only a device whose task has a
                                    // non-empty id gets a remove command and a DeleteTask event.
                                    if (devices!=null && devices.getTaskList()!= null && !TextUtils.isEmpty(devices.getTaskList().getTaskId())) {
                                        // 点击删除则删除任务
                                        Speaker.with(devices).removeTask(devices.getTaskList().getTaskId());
                                        // This event carries no row position, unlike the one
                                        // posted from a single device row.
                                        EventBus.getDefault().post(new DeleteTask());
                                    }

                                    return null;
                                });
                            }
                        }

                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * 选择播放/暂停的时候
     */
    private void playTypeGroupDevice(DevicesBean module) {
        // 是否是设备组
        if (!TextUtils.isEmpty(module.getSoftVersion())) {
            // On a group row, online state 1 marks the group as playing, so the toggle sends
            // pause; any other value sends resume.
            String operationType = module.getOnlineState() == 1 ? "/control/task/pause" : "/control/task/resume";
            // Like closeAllDevice, each comma-separated group id gets its own command before the
            // members are handled one by one.
            for (String organid : module.getSoftVersion().split(",")) {
                // 给设备组统一下发暂停/继续指令
                Speaker.with(module).operateDeviceGroup(organid, module.getUsers(), module.getServerMac().split(",")[0], operationType);
            }
        }
        // 判断有无设备组ID，需不需要单独对设备操作
        if (!TextUtils.isEmpty(module.getWordMod())) {
            // Each matched member with a task id is paused or resumed on its own, using the
            // group's state to choose the direction, not the member's own status.
            for (DevicesBean devices : allDevice) {
                if (isGroupMember(module.getWordMod(), devices)) {
                    // 如果设备不为空，并有任务，往对应的主题发送相关指令
                    if (devices != null && devices.getTaskList() != null) {
                        if (!TextUtils.isEmpty(devices.getTaskList().getTaskId())) {
                            MqttUtils.operateTask(devices.getTaskList(), () -> {
                                // The task id is checked again inside the callback because it is
                                // read once more when the callback runs.
                                if (!TextUtils.isEmpty(devices.getTaskList().getTaskId())) {

                                    if (module.getOnlineState() == 1) {
                                        // Before pausing, the resource is looked up; a code of
                                        // "-1" or a name equal to the message-push label shows a
                                        // toast instead of pausing.
                                        ResCache.getResInfo(devices.getTaskList().getResId(), (code,id,name,icon)->{
                                            if ("-1".equals(code)||name.equals(mContext.getString(R.string.message_push))){
                                                ToastUtil.show(R.string.message_push_not_option);
                                            }else {
                                                Speaker.with(devices).pause(devices.getTaskList().getTaskId());
                                            }
                                            return Unit.INSTANCE;
                                        });
                                    } else {
                                        // Resuming skips the resource lookup, so message-push
                                        // tasks can still be resumed from the group toggle.
                                        Speaker.with(devices).resume(devices.getTaskList().getTaskId());
                                    }
                                }

                                return null;
                            });
                        }
                    }
                }
            }

        }
    }


    /**
     * 打开弹窗，设置设备组音量
     */
    private void settingGroupDeviceVol(DevicesBean module) {
        // The dialog returns one volume value, which is applied to the group and then to each
        // member.
        DeviceGroupVoiceDialog deviceGroupVoice = new DeviceGroupVoiceDialog(mContext);
        // 设置音量大小回调
        deviceGroupVoice.setCallback(vol -> {
            // The group-wide volume is sent only when the group has users.
            if (!TextUtils.isEmpty(module.getUsers())) {
                // 给设备组统一设置音量
                Speaker.with(module).setVolDeviceGroup(vol, module.getUsers(), module.getServerMac().split(",")[0]);
            }

            // 判断有无设备组ID，需不需要单独对设备操作
            if (!TextUtils.isEmpty(module.getWordMod())) {
                for (DevicesBean devices : allDevice) {
                    if (isGroupMember(module.getWordMod(), devices)) {
                        // When operateTask returns false and the device has no task, the volume is
                        // set directly; a device that has a task and is refused gets no volume.
                        if (!MqttUtils.operateTask(devices.getTaskList(), () -> {
                            // 有任务时往对应的主题发送音量指令
                            Speaker.with(devices).setVol(vol);
                            return null;
                        })) { if (devices.getTaskList() == null) Speaker.with(devices).setVol(vol);}
                    }
                }
            }

            // The dialog closes only after every command for the chosen volume has been issued.
            deviceGroupVoice.dismiss();

        });
        deviceGroupVoice.show();
    }

    /**
     * Must be called by the owner when the list goes away; without it the Timer keeps ticking
     * every second and keeps a reference to this adapter.
     */
    public void destroy() {
        // A null token removes every queued refresh message and posted tick, so none runs after
        // teardown.
        mHandler.removeCallbacksAndMessages(null);

        // cancel stops future ticks, and purge removes the cancelled task from the timer queue.
        if (mTimer != null){
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

    }


    /**
     * Holder for one device row; its bind sets visuals for offline, online-idle, online-stopped
     * and online-with-task states.
     */
    private class DeviceListHolder extends RecyclerView.ViewHolder {
        private final TextView tv_class;
        private final TextView tv_item_r;
        private final TextView tv_name;
        private final ConstraintLayout rl_back;
        private final TextView tv_item_l;
        private final ImageView iv_play;
        private final ImageView iv_audio;
        private final ImageView iv_audio_status;
        private final ImageView iv_volume;
        private final SeekBar seekBar;
        private final TextView tv_player_time;
        private final FrameLayout fl_audio_status;
        private final ImageView imageView3;
        /**
         * The task this holder was last bound to, compared by identity so a late resource lookup
         * can tell whether the row has since been rebound.
         */
        private GetPlayStatusRespBean.TaskListBean boundTask;

        public DeviceListHolder(@NonNull View itemView) {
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
            imageView3 = itemView.findViewById(R.id.imageView3);
        }

        /**
         * Used by partial binds so the timer can refresh the elapsed time without rebinding the
         * rest of the row.
         */
        public void setTvPlayerTime(int intTime){
            tv_player_time.setText(TimeUtils.setToPlayTime(intTime));
        }
        /**
         * position is the adapter position at bind time and is sent with DeleteTask when this
         * row's task is removed.
         */
        public void initListenNewDevice(DevicesBean module,int position) {
            tv_class.setText(module.getDeviceName());
            boundTask = module.getTaskList();
            // Offline rows disable the volume bar, reset it to 0, hide the play and stop controls
            // and make the status area not clickable.
            if (0 == module.getOnlineState()) {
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
            // Online rows set the volume bar from the bean and attach a fresh listener on every
            // bind, replacing any left over from a recycled row.
            if (1 == module.getOnlineState()) {
                rl_back.setBackgroundResource(R.mipmap.img_online);
                tv_name.setTextColor(Color.parseColor("#999999"));
                tv_class.setTextColor(Color.parseColor("#999999"));
                tv_item_r.setText(R.string.tinjian_fragment_items_title4);
                Glide.with(mContext).load(R.mipmap.tingjian_icon_shebei_def).into(iv_audio);
                Glide.with(mContext).load(R.mipmap.icon_volume).into(iv_volume);
                seekBar.setEnabled(true);
                seekBar.setProgress(module.getVolume());
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // Progress when the drag started, kept so a refused change can be undone.
                    int pos = 0;
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        pos = seekBar.getProgress();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // On release, operateTask is tried first; if it returns false, a device
                        // with a task snaps back to its starting volume, and one without a task
                        // gets the new volume directly.
                        if (!MqttUtils.operateTask( module.getTaskList(), () -> {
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

                // A task is treated as active only when it exists and has a non-empty id;
                // otherwise the row falls to the idle branch.
                if (module.getTaskList() != null && !TextUtils.isEmpty(module.getTaskList().getTaskId())) {
                    GetPlayStatusRespBean.TaskListBean taskListBean = module.getTaskList();
                    // Same elapsed-time formula as the partial bind: position fraction times
                    // duration in seconds.
                    int intTime = (int) (taskListBean.getPos() * taskListBean.getDur() );
                    rl_back.setBackgroundResource(R.mipmap.img_online);
                    tv_player_time.setText(TimeUtils.setToPlayTime(intTime));
                    iv_play.setVisibility(View.VISIBLE);
                    tv_item_l.setText(R.string.tinjian_fragment_items_title3);
                    tv_item_l.setVisibility(View.VISIBLE);
                    fl_audio_status.setClickable(true);
                    //有任务
                    if (!module.getTaskList().getTaskId().isEmpty()) {
                        // A stopped task is shown as idle, with the stop label hidden and the
                        // status area not clickable.
                        if ("STOPPED".equals(taskListBean.getStatus())) {

                            // A stopped task shows the idle text and default icon even though it
                            // still has an id.
                            tv_name.setText(R.string.device_idle);
                            tv_player_time.setText("");
                            iv_play.setVisibility(View.GONE);
                            tv_item_r.setText(R.string.tinjian_fragment_items_title4);
                            Glide.with(mContext).load(R.mipmap.icon_music).into(iv_audio_status);
                            fl_audio_status.setClickable(false);
                            seekBar.setEnabled(true);
                            tv_item_l.setVisibility(View.GONE);
                        } else {
                            // PLAYING and PAUSED put a symbol before the resource name; any other
                            // status leaves no prefix.
                            String statusSymbol = "";
                            switch (taskListBean.getStatus()) {
                                case "PLAYING":
                                    statusSymbol = mContext.getString(R.string.playing_symbol);
                                    break;
                                case "PAUSED":
                                    statusSymbol = mContext.getString(R.string.pause_symbol);
                                    break;
                            }
                            // Copied into a final local so the lookup lambda can capture it.
                            String finalStatusSymbol = statusSymbol;
                            // The lookup can return after the holder has been recycled for another
                            // row, which is why boundTask is checked first.
                            ResCache.getResInfo(taskListBean.getResId(), (code,id,name,icon)-> {
                                // If the holder now shows another task, the result is dropped so
                                // one row's name and icon cannot appear on another.
                                if (boundTask != taskListBean) return Unit.INSTANCE;
                                ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(id), iv_audio_status, R.mipmap.icon_music);
                                tv_name.setText(finalStatusSymbol + name);

                                return Unit.INSTANCE;
                            });
                        }
                    }
                    // Set again after the status branches so every row with a task ends with the
                    // bar enabled and showing the bean's volume.
                    seekBar.setEnabled(true);
                    seekBar.setProgress(module.getVolume());

                    // The button shows the stop image while playing and the play image in any
                    // other status.
                    if ("PLAYING".equals(taskListBean.getStatus()))
                        Glide.with(mContext).load(R.mipmap.btn_stop).into(iv_play);
                    else  Glide.with(mContext).load(R.mipmap.btn_play).into(iv_play);
                    // 点击关闭任务
                    tv_item_l.setOnClickListener(v -> {
                        // As in closeAllDevice, a missing task is replaced by an empty bean before
                        // calling operateTask.
                        MqttUtils.operateTask(module.getTaskList() == null ? new GetPlayStatusRespBean.TaskListBean() : module.getTaskList(), () -> {

                            new AlertDialog.Builder(mContext).setMessage(R.string.sure_stop_playing).setPositiveButton(R.string.sure, (mDialog, which) -> {
                                // The task is read again on confirm, since the bean may have lost
                                // its task while the dialog was open.
                                if (module.getTaskList() != null && !TextUtils.isEmpty(module.getTaskList().getTaskId())) {
                                    Speaker.with(module).removeTask(module.getTaskList().getTaskId());
                                    DeleteTask deleteTask = new DeleteTask();
                                    // Carries the row's bind-time position so receivers can tell
                                    // which row's task was removed.
                                    deleteTask.pos = position;
                                    EventBus.getDefault().post(deleteTask);
                                }
                            }).setNegativeButton(R.string.cancel, (mDialog, which) -> mDialog.dismiss()).create().show();

                            return null;
                        });
                    });

                    // 暂停/或者继续播放
                    fl_audio_status.setOnClickListener(v -> {
                        // This listener is attached only when a task id was present at bind time,
                        // but it reads the bean's current task when clicked.
                        MqttUtils.operateTask(module.getTaskList(), () -> {
                            if (!TextUtils.isEmpty(module.getTaskList().getTaskId())) {
                                // The toggle uses the bean's stored status, not the icon, and
                                // updates the icon before sending the command, ahead of any status
                                // update.
                                if ("PLAYING".equals(module.getTaskList().getStatus())) {
                                    // Same message-push guard as the group toggle: such a task is
                                    // not paused, and the user sees a toast.
                                    ResCache.getResInfo(module.getTaskList().getResId(), (code, id, name,icon)->{
                                        if ("-1".equals(code)||name.equals(mContext.getString(R.string.message_push))){
                                            ToastUtil.show(R.string.message_push_not_option);
                                        }else {
                                            iv_play.setImageResource(R.mipmap.btn_play);
                                            Speaker.with(module).pause(module.getTaskList().getTaskId());
                                        }
                                        return Unit.INSTANCE;
                                    });
                                } else {
                                    // Resume has no resource check and switches the icon to stop
                                    // at once.
                                    iv_play.setImageResource(R.mipmap.btn_stop);
                                    Speaker.with(module).resume(module.getTaskList().getTaskId());
                                }
                            }
                            return null;
                        });

                    });
                    // The status area stays clickable for every status but STOPPED, which keeps it
                    // in line with the stopped branch above.
                    fl_audio_status.setClickable(!"STOPPED".equals(taskListBean.getStatus()));
                } else {
                    // Online with no task, or with a task whose id is empty: idle text, no play or
                    // stop controls, volume bar still enabled.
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
            // Colors here run after both state branches, so state 1 and any higher value get the
            // dark text while 0 and negatives get grey.
            tv_class.setTextColor(module.getOnlineState()>=1? Color.parseColor("#333333"):Color.parseColor("#999999"));
            tv_name.setTextColor(module.getOnlineState()>=1? Color.parseColor("#333333"):Color.parseColor("#999999"));

            // Tapping the row or its right label records this device as the opened one and posts
            // OpenListen with isOpen true.
            itemView.setOnClickListener(v -> {
                BlankFragment.setCurrentOpenedId(module.getId());
                OpenListen openListen = new OpenListen();
                openListen.isOpen = true;
                EventBus.getDefault().post(openListen);
            });

            tv_item_r.setOnClickListener(v -> {
                BlankFragment.setCurrentOpenedId(module.getId());
                OpenListen openListen = new OpenListen();
                openListen.isOpen = true;
                EventBus.getDefault().post(openListen);
            });

        }

    }


    /**
     * Holder for a device-group row; the bean's fields carry group data here: softVersion holds
     * group ids, wordMod member ids, users the group users, and authType the text shown in the
     * count slot.
     */
    private class DeviceGroupHolder extends RecyclerView.ViewHolder {
        /**
         * Replaced on each bind so the shared click listener always acts on the group now shown in
         * this holder.
         */
        private DevicesBean module;
        private final TextView tv_class;
        private final ConstraintLayout rl_back;
        private final TextView tv_device_show;
        private final TextView tv_item_l;
        private final TextView tv_name;
        private final TextView tv_item_r;
        private final FrameLayout tingjian_closeall;
        private final FrameLayout tingjian_isplay;
        private final FrameLayout tingjian_heard;
        private final FrameLayout tingjian_setting;
        private final ImageView img_isplay;
        private final TextView textView3;
        public DeviceGroupHolder(@NonNull View itemView) {
            super(itemView);
            tv_class = itemView.findViewById(R.id.tv_class);
            rl_back = itemView.findViewById(R.id.rl_back);
            tv_device_show = itemView.findViewById(R.id.tv_device_show);
            tv_item_l = itemView.findViewById(R.id.tv_item_l);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_item_r = itemView.findViewById(R.id.tv_item_r);
            tingjian_closeall = itemView.findViewById(R.id.tingjian_closeall);
            tingjian_isplay = itemView.findViewById(R.id.tingjian_isplay);
            tingjian_heard = itemView.findViewById(R.id.tingjian_heard);
            tingjian_setting = itemView.findViewById(R.id.tingjian_setting);
            img_isplay = itemView.findViewById(R.id.img_isplay);
            textView3 = itemView.findViewById(R.id.textView3);
        }

        /**
         * The background is always the online image, and the toggle icon and label follow the
         * group's online state as play state.
         */
        public void initListenNewDeviceGroup(DevicesBean module) {
            this.module = module;
            tv_class.setText(module.getDeviceName());
            rl_back.setBackgroundResource(R.mipmap.img_online);
            tv_device_show.setText(module.getDeviceModel());
            tv_name.setText(module.getAuthType());

            // State 1 shows the pause icon and the all-pause label, which matches
            // playTypeGroupDevice sending pause for that state.
            img_isplay.setImageResource(module.getOnlineState() == 1 ? R.mipmap.tingjian_but_zanting_def : R.mipmap.tingjian_but_bofang_def);
            textView3.setText(module.getOnlineState() == 1 ? R.string.all_pause : R.string.all_play);


            // All four buttons share one listener that dispatches on view id and reads the current
            // module field.
            tingjian_setting.setOnClickListener(mOnClickListener);
            tingjian_closeall.setOnClickListener(mOnClickListener);
            tingjian_isplay.setOnClickListener(mOnClickListener);
            tingjian_heard.setOnClickListener(mOnClickListener);
        }
        /**
         * 设置全开和全关
         * @param onlineState
         */
        public void setDeviceState(int onlineState){
            // Updates only the toggle icon and label, with the same mapping as the bind, without
            // rebinding the row.
            img_isplay.setImageResource(onlineState == 1 ? R.mipmap.tingjian_but_zanting_def : R.mipmap.tingjian_but_bofang_def);
            textView3.setText(onlineState == 1 ? R.string.all_pause : R.string.all_play);
        }
        /**
         * 设置设备组名称
         * @param name
         */
        public void setDeviceGroupName(String name){
            // Sets the title text directly; a later bind overwrites it with the bean's device
            // name.
            tv_class.setText(name);
        }
        /**
         * 设置设备组类型
         */
        public void setDeviceGroupShowType(String type){
            // Writes the type text that the bind otherwise fills from the bean's device model.
            tv_device_show.setText(type);
        }
        /**
         * 设置设备组设备数量
         */
        public void setDeviceGroupCount(String count){
            // Writes the count slot that the bind otherwise fills from the bean's authType.
            tv_name.setText(count);
        }
        /**
         * One instance per holder, created with the holder, so it reads whichever module was bound
         * last.
         */
        private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close-all, play/pause and volume open their dialogs or send commands here;
                // settings opens the group editor.
                switch (v.getId()) {
                    case R.id.tingjian_closeall:
                        closeAllDevice(module);
                        break;
                    case R.id.tingjian_isplay:
                        playTypeGroupDevice(module);
                        break;
                    case R.id.tingjian_heard:
                        settingGroupDeviceVol(module);
                        break;
                    case R.id.tingjian_setting:
                        // The editor gets the group's deptId as group_id, its name as group_name
                        // and its orgId as group_ids.
                        Intent intent = new Intent(mContext, NewDeviceGroupActivity.class);
                        intent.putExtra("group_id", module.getDeptId());
                        intent.putExtra("group_name", module.getDeviceName());
                        intent.putExtra("group_ids", module.getOrgId());
                        mContext.startActivity(intent);
                        break;
                }
            }
        };
    }

    /**
     * Holder for the single header row: a banner, the device count text and the create-group link.
     */
    private class TitleHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final GrayScaleImageView grayScaleImageView;
        private final TextView tv_device_count;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            grayScaleImageView = itemView.findViewById(R.id.grayScaleImageView);
            tv_device_count = itemView.findViewById(R.id.tv_device_count);
        }

        public void initListenNewTop(DevicesBean module) {
            // The create-group link is visible only when the title bean is selected.
            textView.setVisibility(module.isSelected() ? View.VISIBLE : View.GONE);
            textView.setOnClickListener(v -> {
                // An org id of -1 means the user has no family yet; the dialog offers to create
                // one before any group can be made.
                if (User.orgId() == -1L) {
                    //没有家庭，弹窗确定前往创建家庭
                    WiFiTipsDialog dialog = new WiFiTipsDialog(mContext);
                    dialog.setLeft(mContext.getString(R.string.cancel));
                    dialog.setRight(mContext.getString(R.string.go_create));
                    dialog.setTitle(mContext.getString(R.string.kind_tips));
                    dialog.setInfo(mContext.getString(R.string.need_create_family_tips));
                    dialog.setCallback(() -> { mContext.startActivity(new Intent(mContext, CreateFamilyActivity.class)); dialog.dismiss(); });
                    dialog.show();
                } else {
                    // An empty group_id opens the group editor for a new group, not an existing
                    // one.
                    mContext.startActivity(new Intent(mContext, NewDeviceGroupActivity.class).putExtra("group_id", "").putExtra("group_name", "xxxxxxxxxx"));
                }
            });
            Glide.with(mContext).load(R.mipmap.img_banner).into(grayScaleImageView);
            ViewGroup.LayoutParams layoutParams = grayScaleImageView.getLayoutParams();
            grayScaleImageView.setLayoutParams(layoutParams);
            // The title bean's device name holds the text for the device-count label.
            tv_device_count.setText(module.getDeviceName());
        }
    }

    /**
     * Runs on the Timer thread; it touches no list or view there and posts each tick to the main
     * looper instead.
     */
    class StartTaskTime extends TimerTask {
        @Override
        public void run() {
            // Each tick is handed to the main thread, where the list and rows are read and bound.
            mHandler.post(this::tick);
        }

        /**
         * Walks the current list on the main thread, advances each playing device by one second
         * and queues a time refresh for that row.
         */
        private void tick() {

            // An empty list leaves nothing to advance, so the tick ends early.
            if (getItemCount() == 0) return;
            // 遍历所有设备，如果有任务，让进度增加
            for (int i = 0; i < getItemCount(); i++) {
                // Only device rows (type 2) carry playable tasks; title and group rows are
                // skipped.
                if (getItem(i).getItem_type() == 2){
                    // 有任务，并且在播放中。就通知更新进度条
                    if (getItem(i).getDevicesBean().getTaskList() != null &&
                            getItem(i).getDevicesBean().getTaskList().getStatus().equals("PLAYING")) {
                        // Adds one second to the elapsed time; e.g. pos 0.25 with dur 200 gives 51
                        // seconds.
                        double nextTime =  getItem(i).getDevicesBean().getTaskList().getPos() * getItem(i).getDevicesBean().getTaskList().getDur() + 1;
                        // Turns the new time back into a fraction; e.g. 51 over 200 gives 0.255,
                        // so each tick moves pos forward by one over dur.
                        double nextPos = nextTime  / (double) getItem(i).getDevicesBean().getTaskList().getDur() ;
                        Log.d(TAG, "Thread:" + Thread.currentThread() + " ||pos" + getItem(i).getDevicesBean().getTaskList().getPos() + "|| dur:" + getItem(i).getDevicesBean().getTaskList().getDur() + " ||nextTime:" + nextTime + "||  nextPos:" + nextPos);
                        // Writes straight into the bean held by the differ's current list, so the
                        // next bind reads the advanced position without submitting a new list.
                        // This runs on the main thread.
                        getItem(i).getDevicesBean().getTaskList().setPos(nextPos);
                        // The view refresh is posted to the main-looper handler; what 1 is the
                        // only code handleMessage acts on.
                        Message message = mHandler.obtainMessage(1);
                        // The row index goes in arg1, which handleMessage passes to
                        // notifyItemChanged.
                        message.arg1 = i;
                        mHandler.sendMessage(message);
                    }
                }
            }


        }
    }

}
