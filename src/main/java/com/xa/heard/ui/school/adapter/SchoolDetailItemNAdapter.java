/*
 * Binds school-channel resource modules to list rows and starts playback from them. convert fills
 * each row and marks the resource last played on this channel, found in PlayRecords by channel id.
 * It also copies the item into a ResBean.ItemsBean for playback. The play button and the more-menu
 * play action both raise the play count. For a partly studied item they ask through ifContinuePlay
 * before playRes sends the resource through the SendMessageCommunitor. A row tap opens the detail
 * web page, and the checkbox mirrors and updates the item's select flag.
 */
package com.xa.heard.ui.school.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.activity.PushToAudioActivity;
import com.xa.heard.extension.BeanExtensionsKt;
import com.xa.heard.extension.DialogKt;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.ui.school.activity.SchoolDetailNActivity;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse;
import com.xa.heard.utils.rxjava.util.PlayRecords;
import com.xa.heard.utils.rxjava.util.Res2List;
import com.xa.heard.view.SendMessageCommunitor;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;

public class SchoolDetailItemNAdapter extends BaseQuickAdapter<SchoolDetailListResponse.DataBean.ModulesBean, BaseViewHolder> {
    /**
     * Channel id for the whole list; it is the key for the play-record lookup and is set on every
     * playback item.
     */
    private Long id;
    /**
     * Receives the play list that playRes builds.
     */
    private SendMessageCommunitor communitor;

    public SchoolDetailItemNAdapter(int layoutResId, List<SchoolDetailListResponse.DataBean.ModulesBean> data, Long id, SendMessageCommunitor communitor) {
        super(layoutResId, data);
        this.communitor=communitor;
        this.id=id;
    }

    @Override
    protected void convert(BaseViewHolder holder, SchoolDetailListResponse.DataBean.ModulesBean item) {
        String channelId=String.valueOf(id);
        // Starts empty and takes the saved resource id only when this channel has a play record.
        String lastResId="";//上次播放的资源id
        // The record is read from the database on every bind, once per row.
        PlayRecords record =PlayRecords.getDataFromDB(""+channelId);
        if (record != null)
        {
            lastResId=record.getResId();
        }

        // Both length views are set on every bind, so a recycled row starts from the same state.
        holder.setGone(R.id.length,false);
        holder.setGone(R.id.tv_push_length,false);

        // On the last-played row, the item's current name is written back to the play record, with
        // null stored as empty, and only this row shows the last-listen tag.
        if (lastResId.equals(item.getId()))//上次播放的资源则设置可见
        {
            if (record != null)
            {
                record.setResName(item.getName() == null ? "" : item.getName());
                record.saveDataToDB();
            }
            holder.getView(R.id.tv_last_listen).setVisibility(View.VISIBLE);
        }
        else{
            holder.getView(R.id.tv_last_listen).setVisibility(View.GONE);
        }

        // Playback copy of the row item. It starts with ifContinue false, and only the continue
        // dialog changes it.
        ResBean.ItemsBean itemsBean=new ResBean.ItemsBean();
        itemsBean.setPoster(item.getPoster());
        itemsBean.setDuration(item.getDuration());
        itemsBean.setChannelId(String.valueOf(id));
        itemsBean.setName(item.getName());
        itemsBean.setSchedule(item.getSchedule());
        itemsBean.setIfContinue(false);
        itemsBean.setFile_path(item.getFile_path());
        itemsBean.setPlay_times(item.getPlay_times());
        // requireNonNull makes a row with a null id throw here during binding instead of later
        // during playback.
        itemsBean.setRes_id(Objects.requireNonNull(item.getId()));
        // Example: a schedule of "40%" shows as " | 已学40%", "100%" shows as " | 已学完", and an empty
        // schedule adds nothing.
        String schedule="";
        if (!item.getSchedule().isEmpty())
        schedule=" | 已学"+item.getSchedule().replace("100%","完");

        // An effectively final copy, so the click lambdas below can capture it.
        String finalSchedule = schedule;
        ImageLoadUtils.loadRoundIcon(mContext, item.getPoster(), holder.getView(R.id.tv_push_icon));
        holder.setText(R.id.tv_push_name, item.getName())
                .setText(R.id.tv_push_describ, item.getDescr())
                .setText(R.id.tv_push_length, TimeUtils.secToTime(item.getDuration()))
                .setText(R.id.tv_push_num, item.getPlay_times()+"次 | 时长:" + TimeUtils.secToTime(item.getDuration())+ finalSchedule);

        holder.getView(R.id.fl_play).setOnClickListener(v -> {
            // Both the copy and the row item are incremented, so the count that playRes shows and
            // the count on the next bind agree.
            itemsBean.setPlay_times(item.getPlay_times()+1);
            item.setPlay_times(item.getPlay_times()+1);

            // Only partial progress prompts for continue or restart. An exact "0%" or "100%"
            // skips the prompt; values such as "10%" or "50%" ask.
            if (!itemsBean.getSchedule().isEmpty()&&(!itemsBean.getSchedule().equals("0%")&&!itemsBean.getSchedule().contains("100%")))
            {   ifContinuePlay(holder,itemsBean,String.valueOf(finalSchedule)); }
            else playRes(holder,itemsBean,String.valueOf(finalSchedule));
        });
        // Opens PushToAudioActivity for this resource id.
        holder.getView(R.id.iv_push_to_audio).setOnClickListener(v -> mContext.startActivity(PushToAudioActivity.initIntent(mContext, item.getId())));
        // The menu gets two callbacks: the first repeats the play button's logic and the second
        // opens the same detail page as a row tap. Each returns Unit.INSTANCE, as the Kotlin
        // function type requires.
        holder.getView(R.id.iv_device_res_more_menu).setOnClickListener(v -> DialogKt.showSchoolResMoreMenu(mContext, BeanExtensionsKt.asBaseRes(item), () -> { itemsBean.setPlay_times(item.getPlay_times()+1);
            item.setPlay_times(item.getPlay_times()+1);
            if (!itemsBean.getSchedule().isEmpty()&&(!itemsBean.getSchedule().equals("0%")&&!itemsBean.getSchedule().contains("100%")))
            {ifContinuePlay(holder,itemsBean,String.valueOf(finalSchedule));}
                else playRes(holder,itemsBean,String.valueOf(finalSchedule));
                                return Unit.INSTANCE;
                            }, () -> {
                                mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getId(), item.getName(), String.valueOf(item.getId()), "day_list"));
                                return Unit.INSTANCE;
                            }
                    )

        );
        holder.itemView.setOnClickListener(v -> {
            mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getId(), item.getName(), String.valueOf(item.getId()), "day_list"));
        });

        CheckBox checkBox = holder.getView(R.id.cb_select);
        // The old listener is cleared before the checked state is set and the new one attached
        // after it, so restoring a recycled holder's state does not update the previous item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.getSelect());
        // The activity's shared multi flag is read only at bind time, so a change to it shows only
        // after the rows are bound again.
        if (SchoolDetailNActivity.Companion.getMulti()){
            checkBox.setVisibility(View.VISIBLE);
        }else {
            checkBox.setVisibility(View.GONE);
        }
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> item.setSelect(isChecked));
    }

    /**
     * Tags the item with channel id and from value "O", sends it as a list built by Res2List, then
     * updates the row's count text in place without a rebind.
     */
    private void playRes(BaseViewHolder holder, ResBean.ItemsBean itemsBean, String finalSchedule) {
        itemsBean.setChannelId(String.valueOf(id));
        itemsBean.setFrom("O");
        communitor.sendMsg(Res2List.to(itemsBean));
        holder.setText(R.id.tv_push_num,itemsBean.getPlay_times() + "次 | 时长:" + TimeUtils.secToTime(itemsBean.getDuration())+ finalSchedule);
    }

    /**
     * The dialog shows the raw schedule, for example "40%". Both buttons play the same item and
     * differ only in the ifContinue flag set before playRes.
     */
    private void ifContinuePlay(BaseViewHolder holder,ResBean.ItemsBean itemsBean,String finalSchedule) {
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("该资源已学"+itemsBean.getSchedule() +",是否继续播放？")
                .setPositiveButton("继续播放", (dialog, which) ->
                {
                    itemsBean.setIfContinue(true);
                    playRes(holder,itemsBean,String.valueOf(finalSchedule));
                })
                .setNegativeButton("从头播放", (dialog, which) ->
                {
                    itemsBean.setIfContinue(false);
                    playRes(holder,itemsBean,String.valueOf(finalSchedule));
                })
                .create()
                .show();
    };

}
