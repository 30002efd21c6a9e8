/*
 * Binds each device of a group into a row that shows whether the device is online, its volume and
 * the task it is playing, and turns taps into speaker commands. convert fills the row from the
 * DevicesBean state and then wires the volume bar and the close, lock and play controls. Each
 * control hands the device's task list and an action to MqttUtils.operateTask, and the action
 * sends a command through Speaker.with(item). Row states are also posted to LiveDataBus under
 * "key_test" as "<device id>;<state>" strings. The ViewHolder counts binds, so resource lookups
 * answered after the holder has been rebound are dropped.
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
import com.xa.heard.activity.ManagerDeviceGroupActivity;
import com.xa.heard.eventbus.DeleteTask;
import com.xa.heard.eventbus.DeviceGroupOpenListen;
import com.xa.heard.listner.Function;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean;
import com.xa.heard.model.cache.ResCache;
import com.xa.heard.model.mqtt.MqttUtils;
import com.xa.heard.model.mqtt.Speaker;
import com.xa.heard.utils.LiveDataBus;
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
 * Row clicks pass through antiShake, which is created once per adapter and shared by all rows.
 */
public class DeviceGroupListenAudioAdapter extends BaseQuickAdapter<DevicesBean, DeviceGroupListenAudioAdapter.ViewHolder> {
    private AntiShake antiShake;
    public DeviceGroupListenAudioAdapter(int layoutResId, List<DevicesBean> data) {
        super(layoutResId, data);
        antiShake=new AntiShake();
    }

    @Override
    protected void convert(ViewHolder holder, DevicesBean item) {
        holder.setDeviceInfo(item);
        // Only states 0 and 1 get a layout. Any other value, such as 2, skips both branches and
        // keeps the recycled views, although the colours below still treat any value of 1 or more
        // as online.
        if(item.getOnlineState()==0)
        {
            holder.setDeviceOffLine(item);
        }
        if(item.getOnlineState()==1)
        {
            holder.setDeviceOnline(item);
            holder.setVolSeekListener(new SeekBar.OnSeekBarChangeListener() {
                // Progress at the start of the drag, kept so that a refused change can be rolled
                // back.
                int pos=0;
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    pos = seekBar.getProgress();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    boolean operated = MqttUtils.operateTask(item.getTaskList(), () -> {
                        Speaker.with(item).setVol(seekBar.getProgress());
                        return null;
                    });
                    // When operateTask returns false and the device has a task, the bar goes back
                    // to where the drag began, e.g. a drag from 40 to 70 shows 40 again. With no
                    // task list, the volume is sent straight to the speaker.
                    if(!operated) {
                        if (item.getTaskList() != null) {
                            seekBar.setProgress(pos);
                        } else {
                            Speaker.with(item).setVol(seekBar.getProgress());
                        }
                    }
                }
            });
            // A null task list and an empty task id both count as idle.
            if(item.getTaskList()==null||TextUtils.isEmpty(item.getTaskList().getTaskId())){
                holder.setNoTask(item);
            }else{
                holder.setPlaying(item);
                // When the device has no task list, operateTask gets an empty TaskListBean instead
                // of null. Stopping only happens after the user confirms in the dialog.
                holder.clearTask(()->MqttUtils.operateTask((item.getTaskList()==null)?(new GetPlayStatusRespBean.TaskListBean()):item.getTaskList(),()->{
                    AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(mContext);
                    alertDialogBuilder.setMessage(R.string.sure_stop_playing)
                            .setPositiveButton(R.string.sure, (dialog, which) -> {
                                // Checked again when the user confirms, not at bind time, so no
                                // remove is sent for a task that has no id by then.
                                if (item.getTaskList() != null && !TextUtils.isEmpty(item.getTaskList().getTaskId()))
                                {
                                    Speaker.with(item).removeTask(item.getTaskList().getTaskId());
                                    DeleteTask deleteTask=new DeleteTask();
                                    // The adapter position is read when the user confirms, not
                                    // when the row was bound. It can be RecyclerView.NO_POSITION
                                    // if the row is no longer laid out.
                                    deleteTask.pos=  holder.getAdapterPosition();
                                    EventBus.getDefault().post(deleteTask);
                                    LiveDataBus.get().with("key_test").setValue(item.getId().toString()+";close");

                                }
                        }).setNegativeButton(R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                    }).create().show();
                    return null;
                }));
                holder.toggleLock(()->MqttUtils.operateTask(item.getTaskList(),()->{
                    // Sends the current user's id together with the task list. The lock icon is
                    // redrawn only on the next bind, in setPlaying.
                    Speaker.with(item).lockTask(User.uid(),item.getTaskList());
                    return null;
                }));
                holder.togglePlay(()->MqttUtils.operateTask(item.getTaskList(),()->{
                    // Nothing happens for a task without an id. The player icon is switched before
                    // the command is sent, without waiting for a reply.
                    if(!TextUtils.isEmpty(item.getTaskList().getTaskId()))
                    {
                        if("PLAYING".equals(item.getTaskList().getStatus()))
                        {
                            // Before pausing, the resource is looked up. A code of "-1", or a
                            // title equal to the push-message string, shows a toast and does not
                            // pause.
                            ResCache.getResInfo(item.getTaskList().getResId(),(code,cover,name,extra)->{
                                if("-1".equals(code)||name.equals(mContext.getString(R.string.message_push)))
                                {
                                    ToastUtil.show(R.string.message_push_not_option);
                                }else{
                                    ((ImageView)holder.getView(R.id.iv_player)).setImageResource(R.mipmap.btn_play);
                                    Speaker.with(item).pause(item.getTaskList().getTaskId());
                                    LiveDataBus.get().with("key_test").setValue(item.getId().toString()+";pause");
                                }

                                return Unit.INSTANCE;
                            });

                        }else{
                            ((ImageView)holder.getView(R.id.iv_player)).setImageResource(R.mipmap.btn_stop);

                            // Any status other than "PLAYING", such as "PAUSED", is treated as
                            // paused and resumed.
                            Speaker.with(item).resume(item.getTaskList().getTaskId());
                            LiveDataBus.get().with("key_test").setValue(item.getId()+";playing");
                        }

                    }
                    return null;
                }));
            }

        }
        // These run for every state and override the grey set in setDeviceOffLine and
        // setDeviceOnline: any state of 1 or more gets dark text, anything lower gets grey.
        holder.setTextColor(R.id.tv_item_name,(item.getOnlineState()>=1)? Color.parseColor("#333333"):Color.parseColor("#999999"));
        holder.setTextColor(R.id.tv_status,(item.getOnlineState()>=1)? Color.parseColor("#333333"):Color.parseColor("#999999"));
        holder.itemView.setOnClickListener(v->{
                // A click for which antiShake.check returns true is dropped. The rl_item_1
                // listener below has no such check.
                if(antiShake.check(v.getId())) return;
                ManagerDeviceGroupActivity.setCurrentOpenedId(item.getId());
                DeviceGroupOpenListen deviceGroupOpenListen=new DeviceGroupOpenListen();
                deviceGroupOpenListen.isOpen=true;
            EventBus.getDefault().post(deviceGroupOpenListen);
        });
        holder.getView(R.id.rl_item_1).setOnClickListener(v->{
            ManagerDeviceGroupActivity.setCurrentOpenedId(item.getId());
            DeviceGroupOpenListen deviceGroupOpenListen=new DeviceGroupOpenListen();
            deviceGroupOpenListen.isOpen=true;
            EventBus.getDefault().post(deviceGroupOpenListen);
        });


    }

    public class ViewHolder extends BaseViewHolder{
        /**
         * Resource id of the task last shown. After setPlaying passes its update, it holds the
         * current task's resource id.
         */
        private String resId="";
        /**
         * Counts binds, so a lookup started for an earlier bind can tell it is out of date.
         */
        private int bindSeq=0;
        public ViewHolder(View view) {
            super(view);
        }

        void setDeviceInfo(DevicesBean bean)
        {
            // Every bind passes through here, so each bind gets a new sequence number.
            bindSeq++;
            setText(R.id.tv_item_name,bean.getDeviceName());
        }
        void setDeviceOffLine(DevicesBean bean)
        {
            // Resets everything a playing bind may have changed: hides the lock, close and play
            // controls and shows the grey offline icons.
            setBackgroundRes(R.id.rl_back,R.mipmap.img_offline)
                    .setText(R.id.tv_status,R.string.scan_device_offline)
                    .setTextColor(R.id.tv_status,Color.parseColor("#999999"))
                    .setTextColor(R.id.tv_item_name,Color.parseColor("#999999"))
                    .setVisible(R.id.lock,false)
                    .setGone(R.id.iv_close,false)
                    .setGone(R.id.iv_player,false)
                    .setText(R.id.tv_item_r,R.string.tinjian_fragment_items_title4);
            Glide.with(mContext).load(R.mipmap.tingjian_icon_shebei_def).into((ImageView) getView(R.id.iv_audio));
            Glide.with(mContext).load(R.mipmap.offline_icon_music).into((ImageView)getView(R.id.iv_audio_status));
            Glide.with(mContext).load(R.mipmap.offline_icon_volume).into((ImageView)getView(R.id.iv_vol));
            // The bar is disabled and shows 0, whatever volume the device last reported.
            getView(R.id.sb_vol).setEnabled(false);
            ((SeekBar)getView(R.id.sb_vol)).setProgress(0);
            getView(R.id.iv_close).setVisibility(View.GONE);
            // Because this area is not clickable, a play listener left by an earlier playing bind
            // of this holder cannot fire.
            getView(R.id.fl_audio_status).setClickable(false);
            LiveDataBus.get().with("key_test").setValue(bean.getId()+";unlin");
        }
        void setDeviceOnline(DevicesBean bean)
        {
            // Sets only the online background, colours and volume. The task part is filled
            // afterwards by setNoTask or setPlaying.
            setBackgroundRes(R.id.rl_back,R.mipmap.img_online)
                    .setTextColor(R.id.tv_status,Color.parseColor("#999999"))
                    .setTextColor(R.id.tv_item_name,Color.parseColor("#999999"))
                    .setText(R.id.tv_item_r,R.string.tinjian_fragment_items_title4);
            Glide.with(mContext).load(R.mipmap.tingjian_icon_shebei_def).into((ImageView) getView(R.id.iv_audio));
            Glide.with(mContext).load(R.mipmap.icon_volume).into((ImageView)getView(R.id.iv_vol));
            getView(R.id.sb_vol).setEnabled(true);
            ((SeekBar)getView(R.id.sb_vol)).setProgress(bean.getVolume());
            LiveDataBus.get().with("key_test").setValue(bean.getId()+";onlin");
        }
        void setNoTask(DevicesBean bean)
        {
            // Hides the lock, play and close controls and clears the play time left by an earlier
            // playing bind. setPlaying also calls this method for a stopped task.
            setVisible(R.id.lock,false)
                    .setText(R.id.tv_status,R.string.device_idle)
                    .setText(R.id.tv_player_time,"")
                    .setGone(R.id.iv_player,false)
                    .setGone(R.id.iv_close,false)
                    .setText(R.id.tv_item_r,R.string.tinjian_fragment_items_title4);
            Glide.with(mContext).load(R.mipmap.icon_music).into((ImageView) getView(R.id.iv_audio_status));
            // Made unclickable so that the play/pause listener from an earlier bind cannot fire on
            // an idle row.
            getView(R.id.fl_audio_status).setClickable(false);
            getView(R.id.sb_vol).setEnabled(true);
            LiveDataBus.get().with("key_test").setValue(bean.getId()+";onlin");
        }


        void setPlaying(DevicesBean bean)
        {
            GetPlayStatusRespBean.TaskListBean taskListBean=bean.getTaskList();
            // Elapsed time is getPos() times getDur(), truncated to int, e.g. 0.25 times 240 gives
            // 60, which TimeUtils.secToTime then formats.
            int play_time=(int)(taskListBean.getPos()*taskListBean.getDur());
            // setGone with true shows iv_player and iv_close, undoing the hide done by setNoTask
            // or setDeviceOffLine.
            setBackgroundRes(R.id.rl_back,R.mipmap.img_online)
                    .setText(R.id.tv_player_time, TimeUtils.secToTime(play_time))
                    .setGone(R.id.iv_player,true)
                    .setGone(R.id.iv_close,true)
                    .setText(R.id.tv_item_l,R.string.tinjian_fragment_items_title3)
                    .setVisible(R.id.iv_close,true);

            // Made clickable so the handler set later by togglePlay can fire. setNoTask turns it
            // off again for a stopped task.
            getView(R.id.fl_audio_status).setClickable(true);

            // Both paths end with resId equal to the task's resource id. An empty id skips the
            // title and cover lookup, and tv_status keeps its previous text.
            if(!resId.equals(taskListBean.getResId()))
            {
                resId=taskListBean.getResId();
            }
            if(!resId.isEmpty()) {
                // A "STOPPED" task is shown as idle and the method returns early, so the volume,
                // lock and player-icon code below is skipped.
                if("STOPPED".equals(taskListBean.getStatus()))
                {
                    setNoTask(bean);
                    return;
                }
                String nam_prefix="";
                // Only "PLAYING" and "PAUSED" add a symbol before the title. Any other status
                // shows the bare title.
                switch (taskListBean.getStatus()){
                    case "PLAYING":
                        nam_prefix=mContext.getString(R.string.playing_symbol);
                        break;
                    case "PAUSED":
                        nam_prefix=mContext.getString(R.string.pause_symbol);
                        break;
                }
                String finalNam_prefix = nam_prefix;
                final int requestSeq=bindSeq;
                // The title and cover arrive in a callback; by then a recycled holder may show
                // another device, and then they are dropped.
                ResCache.getResInfo(taskListBean.getResId(), (code, cover, title, des) -> {
                    if(requestSeq!=bindSeq)
                        return Unit.INSTANCE;
                    ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(cover),(ImageView)getView(R.id.iv_audio_status),R.mipmap.icon_music);
                    setText(R.id.tv_status, finalNam_prefix +title);
                    return Unit.INSTANCE;
                });
            }
            getView(R.id.sb_vol).setEnabled(true);
            ((SeekBar)getView(R.id.sb_vol)).setProgress(bean.getVolume());
            ImageButton bLock=(ImageButton) getView(R.id.lock);
            // The button is shown first, then hidden again unless controlLock is exactly "yes" or
            // "no". An invisible button still takes up its space in the layout.
            bLock.setVisibility(View.VISIBLE);
            if(taskListBean.getControlLock()==null)
            {
                bLock.setVisibility(View.INVISIBLE);
            }else if("yes".equals(taskListBean.getControlLock()))
            {
                Glide.with(mContext).load(R.drawable.icon_lock).into(bLock);

            }else if("no".equals(taskListBean.getControlLock()))
            {
                Glide.with(mContext).load(R.drawable.icon_locked).into(bLock);
            }else{
                bLock.setVisibility(View.INVISIBLE);
            }
            // The same split that the togglePlay handler uses: "PLAYING" shows the stop image, and
            // any other status shows play.
            if("PLAYING".equals(taskListBean.getStatus()))
            {
                Glide.with(mContext).load(R.mipmap.btn_stop).into((ImageView) getView(R.id.iv_player));
                LiveDataBus.get().with("key_test").setValue(bean.getId().toString()+";playing");

            }else{
                Glide.with(mContext).load(R.mipmap.btn_play).into((ImageView) getView(R.id.iv_player));
                LiveDataBus.get().with("key_test").setValue(bean.getId().toString()+";pause");

            }
        }
        /**
         * Replaces any earlier listener on the close button, so a recycled holder runs only the
         * action from the current bind.
         */
        void clearTask(Function onClear)
        {
            getView(R.id.iv_close).setOnClickListener((v)->{
                onClear.run();
            });
        }

         void setVolSeekListener(SeekBar.OnSeekBarChangeListener onSeekBar)
        {
                ((SeekBar)getView(R.id.sb_vol)).setOnSeekBarChangeListener(onSeekBar);
        }
        void toggleLock(Function onLock)
        {
            getView(R.id.lock).setOnClickListener((v)->{
                onLock.run();
            });
        }
        void togglePlay(Function onPlay)
        {
            // setOnClickListener makes a view clickable, so the prior state is saved and restored.
            // Otherwise an area that setPlaying or setNoTask made unclickable would start
            // answering taps.
            View audioStatus=getView(R.id.fl_audio_status);
            boolean clickable=audioStatus.isClickable();
            audioStatus.setOnClickListener((v)->{
                onPlay.run();
            });
            audioStatus.setClickable(clickable);

        }
    }
}
