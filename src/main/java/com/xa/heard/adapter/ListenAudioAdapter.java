/*
 * Binds each speaker device to a list row and turns taps on the row into speaker commands. convert
 * first refreshes the holder's name and bind counter. It then picks the offline, online-idle or
 * online-playing layout from the online state and the task list. For online rows it wires the
 * volume bar and the stop, lock and play/pause controls, each passed through MqttUtils.operateTask
 * before Speaker sends the command. Row and right-button taps store the device id in BlankFragment
 * and post an OpenListen event, and a confirmed stop posts DeleteTask with the row position;
 * resource names and artwork arrive later from ResCache, so the holder's bind counter drops
 * answers meant for an earlier bind.
 */
package com.xa.heard.adapter;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.eventbus.DeleteTask;
import com.xa.heard.eventbus.OpenListen;
import com.xa.heard.fragment.BlankFragment;
import com.xa.heard.listner.Function;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean;
import com.xa.heard.model.cache.ResCache;
import com.xa.heard.model.mqtt.MqttUtils;
import com.xa.heard.model.mqtt.Speaker;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.shared.User;

import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

/**
 * 听见---音频适配器
 */

public class ListenAudioAdapter extends BaseQuickAdapter<DevicesBean, ListenAudioAdapter.ViewHolder> {
    /**
     * Debounces row taps: when check returns true for the tapped view's id, the tap is dropped.
     */
    private AntiShake util = new AntiShake();

    public ListenAudioAdapter(int layoutResId, List<DevicesBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder helper, DevicesBean item) {
        // Must run first on every bind, because it bumps the holder's bind counter that
        // setPlaying's lookups compare against.
        helper.setDeviceInfo(item);
        // Online state 0 means offline and 1 means online; any other value gets neither layout,
        // only the text colours and click handlers further down.
        if (item.getOnlineState() == 0)
            helper.setDeviceOffLine(item);
        if (item.getOnlineState() == 1) {
            helper.setDeviceOnline(item);
            helper.setVolSeekListener(new SeekBar.OnSeekBarChangeListener() {
                // Volume at the start of the drag, restored when the change is not applied.
                int pos = 0;

                // Left empty so that only the final position, sent on release, reaches the speaker
                // and not every step of the drag.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    pos = seekBar.getProgress();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The volume change is handed to operateTask as its action. On a false result
                    // with a task list present, the bar snaps back to the drag-start value; with
                    // no task list, the volume is sent directly.
                    if (!MqttUtils.operateTask(item.getTaskList(), () -> {
                        Speaker.with(item).setVol(seekBar.getProgress());
                        return null;
                    })) {
                        if (item.getTaskList() != null)
                            seekBar.setProgress(pos);
                        else
                            Speaker.with(item).setVol(seekBar.getProgress());
                    }
                }
            });
            // A task list with a non-empty task id selects the playing layout; anything else shows
            // the idle layout.
            if (item.getTaskList() != null && !TextUtils.isEmpty(item.getTaskList().getTaskId())) {
                helper.setPlaying(item);
                // A null task list is replaced by an empty TaskListBean so operateTask always gets
                // an object; the stop itself waits until the user confirms the dialog.
                helper.clearTask(() -> MqttUtils.operateTask(item.getTaskList() == null ? new GetPlayStatusRespBean.TaskListBean() : item.getTaskList(), () -> {
                    new AlertDialog.Builder(mContext)
                            .setMessage(R.string.sure_stop_playing)
                            .setPositiveButton(R.string.sure, (dialog, which) -> {
                                // The task id is read again when the user confirms, not when the
                                // dialog opened, and DeleteTask carries this row's adapter
                                // position at that moment.
                                if (item.getTaskList() != null && !TextUtils.isEmpty(item.getTaskList().getTaskId())) {
                                    Speaker.with(item).removeTask(item.getTaskList().getTaskId());
                                    DeleteTask deleteTask = new DeleteTask();
                                    deleteTask.pos = helper.getAdapterPosition();
                                    EventBus.getDefault().post(deleteTask);
                                }
                            })
                            .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                            .create()
                            .show();
                    return null;
                }));
                helper.toggleLock(() -> MqttUtils.operateTask(item.getTaskList(), () -> {
                    // The lock request sends the current user's uid together with the whole task
                    // list.
                    Speaker.with(item).lockTask(User.uid(), item.getTaskList());
                    return null;
                }));
                helper.togglePlay(() -> MqttUtils.operateTask(item.getTaskList(), () -> {
                    // PLAYING pauses and any other status resumes; the icon switches at once to
                    // the next action (play while paused, stop while playing), matching what
                    // setPlaying draws.
                    if (!TextUtils.isEmpty(item.getTaskList().getTaskId())) {
                        if ("PLAYING".equals(item.getTaskList().getStatus())) {
                            ResCache.getResInfo(item.getTaskList().getResId(), (resCode, resPic, resName, resExtra) -> {
                                // Pausing is refused with a toast when the lookup returns code
                                // "-1" or the resource name equals the message-push label.
                                if (!"-1".equals(resCode) && !resName.equals(mContext.getString(R.string.message_push))) {
                                    ((ImageView) helper.getView(R.id.iv_audio_status)).setImageResource(R.mipmap.btn_play);
                                    Speaker.with(item).pause(item.getTaskList().getTaskId());
                                } else {
                                    ToastUtil.show(R.string.message_push_not_option);
                                }
                                return Unit.INSTANCE;
                            });
                        } else {
                            ((ImageView) helper.getView(R.id.iv_audio_status)).setImageResource(R.mipmap.btn_stop);
                            Speaker.with(item).resume(item.getTaskList().getTaskId());
                        }
                    }
                    return null;
                }));
            } else
                helper.setNoTask(item);
        }
        // Runs after the layout methods and overrides their grey: state 1 gives #333333 for both
        // name and status, and state 0 gives #999999.
        helper.setTextColor(R.id.tv_audio_name, item.getOnlineState() >= 1 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
        helper.setTextColor(R.id.tv_player_state, item.getOnlineState() >= 1 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
        // Only the whole-row tap is debounced; the right button below opens the same device
        // without the check.
        helper.itemView.setOnClickListener(v -> {
            if (util.check(v.getId()))
                return;
            BlankFragment.setCurrentOpenedId(item.getId());
            OpenListen openListen = new OpenListen();
            openListen.isOpen = true;
            EventBus.getDefault().post(openListen);
        });
        helper.getView(R.id.tv_item_r).setOnClickListener(v -> {
            BlankFragment.setCurrentOpenedId(item.getId());
            OpenListen openListen = new OpenListen();
            openListen.isOpen = true;
            EventBus.getDefault().post(openListen);
        });
    }

    public class ViewHolder extends BaseViewHolder {

        /**
         * Resource id of the current bind's task, set in setPlaying; while empty, no lookup is
         * made.
         */
        private String resId = "";

        /**
         * Counts binds, so a lookup started for an earlier bind can tell it is out of date.
         */
        private int bindSeq = 0;

        public ViewHolder(View view) {
            super(view);
        }

        void setDeviceInfo(DevicesBean item) {
            // Each new bind makes the results of earlier ResCache lookups stale.
            bindSeq++;
            //设置设备名称
            setText(R.id.tv_audio_name, item.getDeviceName());
        }

        void toggleLock(Function action) {
            getView(R.id.iv_lock).setOnClickListener(view -> action.run());
        }

        void togglePlay(Function action) {
            getView(R.id.fl_audio_status).setOnClickListener(view -> action.run());
        }

        void clearTask(Function action) {
            getView(R.id.tv_item_l).setOnClickListener(view -> action.run());
        }

        void setVolSeekListener(SeekBar.OnSeekBarChangeListener listener) {
            ((SeekBar) getView(R.id.playerSeekBar)).setOnSeekBarChangeListener(listener);
        }

        /**
         * Offline layout: greys the text, hides the lock, stop and status controls, switches to
         * offline icons and disables the volume bar at 0.
         */
        void setDeviceOffLine(DevicesBean item) {
            setBackgroundRes(R.id.rl_back, R.mipmap.img_offline)
                    .setText(R.id.tv_player_state, R.string.scan_device_offline)
                    .setTextColor(R.id.tv_audio_name, Color.parseColor("#999999"))
                    .setTextColor(R.id.tv_player_state, Color.parseColor("#999999"))
                    .setVisible(R.id.iv_lock, false)
                    .setGone(R.id.tv_item_l, false)
                    .setGone(R.id.iv_audio_status, false)
                    .setText(R.id.tv_item_r, R.string.tinjian_fragment_items_title4);
            Glide.with(mContext).load(R.mipmap.tingjian_icon_shebei_def).into((ImageView) getView(R.id.iv_audio));
            Glide.with(mContext).load(R.mipmap.offline_icon_music).into((ImageView) getView(R.id.iv_music_icon));
            Glide.with(mContext).load(R.mipmap.offline_icon_volume).into((ImageView) getView(R.id.iv_volume_icon));
            getView(R.id.playerSeekBar).setEnabled(false);
            ((SeekBar) getView(R.id.playerSeekBar)).setProgress(0);
            getView(R.id.tv_item_l).setVisibility(View.GONE);
        }

        /**
         * Base layout shared by idle and playing rows: the volume bar is enabled and shows the
         * device's last known volume, while the music icon is left to setPlaying or setNoTask.
         */
        void setDeviceOnline(DevicesBean item) {
            setBackgroundRes(R.id.rl_back, R.mipmap.img_online)
                    .setTextColor(R.id.tv_player_state, Color.parseColor("#999999"))
                    .setTextColor(R.id.tv_audio_name, Color.parseColor("#999999"))
                    .setText(R.id.tv_item_r, R.string.tinjian_fragment_items_title4);
            Glide.with(mContext).load(R.mipmap.tingjian_icon_shebei_def).into((ImageView) getView(R.id.iv_audio));
            Glide.with(mContext).load(R.mipmap.icon_volume).into((ImageView) getView(R.id.iv_volume_icon));
            getView(R.id.playerSeekBar).setEnabled(true);
            ((SeekBar) getView(R.id.playerSeekBar)).setProgress(item.getVolume());
        }

        /**
         * Idle layout, also used by setPlaying when the task is STOPPED.
         */
        void setNoTask(DevicesBean item) {
            setVisible(R.id.iv_lock, false)
                    .setText(R.id.tv_player_state, R.string.device_idle)
                    .setText(R.id.tv_player_time, "")
                    .setGone(R.id.iv_audio_status, false)
                    .setGone(R.id.tv_item_l, false)
                    .setText(R.id.tv_item_r, R.string.tinjian_fragment_items_title4);
            Glide.with(mContext).load(R.mipmap.icon_music).into((ImageView) getView(R.id.iv_music_icon));
            // The status area stops taking taps; its click listener may still be attached from an
            // earlier playing bind of this recycled holder.
            getView(R.id.fl_audio_status).setClickable(false);
            getView(R.id.playerSeekBar).setEnabled(true);
        }

        void setPlaying(DevicesBean item) {
            GetPlayStatusRespBean.TaskListBean taskList = item.getTaskList();
            // Elapsed time is pos times dur, truncated to int; for example 0.5 and 240 give 120,
            // which secToTime formats.
            int time = (int) (taskList.getPos() * taskList.getDur());//时间
            setBackgroundRes(R.id.rl_back, R.mipmap.img_online)
                    .setText(R.id.tv_player_time, TimeUtils.secToTime(time))
                    .setGone(R.id.tv_item_l, true)
                    .setGone(R.id.iv_audio_status, true)
                    .setText(R.id.tv_item_l, R.string.tinjian_fragment_items_title3)
                    .setVisible(R.id.tv_item_l, true);
            getView(R.id.fl_audio_status).setClickable(true);
            // After these two lines resId always equals the task's resource id.
            if (!resId.equals(taskList.getResId()))
                resId = taskList.getResId();
            // With no resource id, both the STOPPED check and the name and artwork lookup are
            // skipped, but the volume, lock and status icon below still update.
            if (!resId.isEmpty()) {
                // STOPPED falls back to the idle layout and returns before the volume, lock and
                // status-icon code runs.
                if ("STOPPED".equals(taskList.getStatus())) {
                    setNoTask(item);
                    return;
                }
                // Prefix for the status text: the playing symbol for PLAYING, the pause symbol for
                // PAUSED, and nothing for any other status.
                String statusPicName = "";
                switch (taskList.getStatus()) {
                    case "PLAYING":
                        statusPicName = mContext.getString(R.string.playing_symbol);
                        break;
                    case "PAUSED":
                        statusPicName = mContext.getString(R.string.pause_symbol);
                        break;
                }
                final String finalStatusPicName = statusPicName;
                // Snapshot of the bind counter; if the holder is rebound before the callback runs,
                // the result belongs to another row and is dropped.
                final int requestSeq = bindSeq;
                ResCache.getResInfo(taskList.getResId(), (resCode, resPic, resName, resExtra) -> {
                    if (requestSeq != bindSeq)
                        return Unit.INSTANCE;
                    ImageLoadUtils.loadRoundIcon(
                            mContext,
                            PictureQuality.s100(resPic),
                            (ImageView) getView(R.id.iv_music_icon),
                            R.mipmap.icon_music
                    );
                    setText(R.id.tv_player_state, finalStatusPicName + resName);
                    return Unit.INSTANCE;
                });
            }

            getView(R.id.playerSeekBar).setEnabled(true);
            ((SeekBar) getView(R.id.playerSeekBar)).setProgress(item.getVolume());
            {
                ImageButton lockView = (ImageButton) getView(R.id.iv_lock);
                lockView.setVisibility(View.VISIBLE);
                // "yes" shows the unlocked icon and "no" the locked one; null or any other value
                // hides the button but keeps its space.
                if (taskList.getControlLock() == null) {
                    lockView.setVisibility(View.INVISIBLE);
                } else {
                    if ("yes".equals(taskList.getControlLock())) {
                        //可以锁
                        Glide.with(mContext).load(R.drawable.icon_lock).into(lockView);
                    } else if ("no".equals(taskList.getControlLock())) {
                        //不可以锁
                        Glide.with(mContext).load(R.drawable.icon_locked).into(lockView);
                    } else {
                        lockView.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // The status button shows stop while playing and play otherwise, which is what the
            // next tap would do.
            if ("PLAYING".equals(taskList.getStatus())) {
                Glide.with(mContext).load(R.mipmap.btn_stop).into((ImageView) getView(R.id.iv_audio_status));
            } else {
                Glide.with(mContext).load(R.mipmap.btn_play).into((ImageView) getView(R.id.iv_audio_status));
            }
        }

    }
}
