/*
 * Binds one resource row of a channel module: poster, name, description, play count with learned
 * progress, and a "last listened" label when the row's id matches the PlayRecords entry saved for
 * this channel id. Each bind copies the item into a ResBean.ItemsBean that the click lambdas
 * share. The play button and the more-menu play action both raise the play count and, for partial
 * progress, ask whether to resume before playRes sends the resource through the communitor.
 * Tapping the row or the menu's detail action opens the resource's web page. A selection checkbox,
 * shown only in the activity's multi-select mode, writes its state back to the item.
 */
package com.xa.heard.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.activity.PushToAudioActivity;
import com.xa.heard.activity.SchoolDetailActivity;
import com.xa.heard.extension.BeanExtensionsKt;
import com.xa.heard.extension.DialogKt;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse;
import com.xa.heard.utils.rxjava.util.PlayRecords;
import com.xa.heard.utils.rxjava.util.Res2List;
import com.xa.heard.view.SendMessageCommunitor;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;

public class SchoolDetailItemAdapter extends BaseQuickAdapter<SchoolDetailListResponse.DataBean.ModulesBean, BaseViewHolder> {

    /**
     * Receives the list built from a resource each time playback is requested.
     */
    private SendMessageCommunitor communitor;

    // 频道ID，跟随播放点播指令发送
    private Long id;

    public SchoolDetailItemAdapter(int layoutResId, List<SchoolDetailListResponse.DataBean.ModulesBean> data, Long id, SendMessageCommunitor communitor) {
        super(layoutResId, data);
        this.communitor = communitor;
        this.id = id;
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolDetailListResponse.DataBean.ModulesBean item) {
        // Suffix for the play count line; it stays empty when the item has no progress.
        String schedule = "";
        // 该频道上次收听的资源
        PlayRecords record = PlayRecords.getDataFromDB(String.valueOf(id));
        // Falls back to an empty string so the equals check below needs no null test.
        String lastResId = record != null ? record.getResId() : "";
        // Hides both duration views; the duration is shown inside the play count line instead.
        helper.setGone(R.id.length, false).setGone(R.id.tv_push_length, false);
        if (lastResId.equals(item.getId())) {
            // The stored record takes the current name of the matching item, with a null name
            // saved as an empty string.
            if (record != null) {
                record.setResName(item.getName() == null ? "" : item.getName());
                record.saveDataToDB();
            }
            helper.getView(R.id.tv_last_listen).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_last_listen).setVisibility(View.GONE);
        }
        // A fresh copy per bind; the lambdas below capture it, so play count and resume flag
        // change on each tap without a rebind.
        ResBean.ItemsBean res = new ResBean.ItemsBean();
        res.setPoster(item.getPoster());
        res.setDuration(item.getDuration());
        res.setChannelId(String.valueOf(id));
        res.setName(item.getName());
        res.setSchedule(item.getSchedule());
        res.setIfContinue(false);
        res.setFile_path(item.getFile_path());
        res.setPlay_times(item.getPlay_times());
        res.setRes_id(Objects.requireNonNull(item.getId()));
        // Example: "40%" gives " | 已学40%", and "100%" becomes " | 已学完".
        if (!item.getSchedule().isEmpty()) {
            schedule = " | 已学" + item.getSchedule().replace("100%", "完");
        }
        ImageLoadUtils.loadRoundIcon(mContext, item.getPoster(), (ImageView) helper.getView(R.id.tv_push_icon));
        helper.setText(2131364722, item.getName())
                .setText(R.id.tv_push_describ, item.getDescr())
                .setText(R.id.tv_push_length, TimeUtils.secToTime(item.getDuration()))
                .setText(R.id.tv_push_num, item.getPlay_times() + "次 | 时长:" + TimeUtils.secToTime(item.getDuration()) + schedule);
        // Effectively final copy so the lambdas can capture it, since schedule may be reassigned
        // above.
        String finalSchedule = schedule;
        helper.getView(R.id.fl_play).setOnClickListener(v -> {
            // Both the copy and the item are raised, so the text written by playRes and any later
            // rebind show the same new count.
            res.setPlay_times(item.getPlay_times() + 1);
            item.setPlay_times(item.getPlay_times() + 1);
            // Playback that is only partly done asks whether to resume. Only an exact "0%" or
            // "100%" starts from the beginning without asking.
            if (!res.getSchedule().isEmpty() && !res.getSchedule().equals("0%") && !res.getSchedule().equals("100%")) {
                ifContinuePlay(helper, res, finalSchedule);
                return;
            }
            playRes(helper, res, finalSchedule);
        });
        helper.getView(R.id.iv_push_to_audio).setOnClickListener(v -> mContext.startActivity(PushToAudioActivity.initIntent(mContext, item.getId())));
        // The first callback repeats the play button's logic and the second opens the detail page;
        // both return Unit.INSTANCE because they are Kotlin function types.
        helper.getView(R.id.iv_device_res_more_menu).setOnClickListener(v -> DialogKt.showSchoolResMoreMenu(mContext, BeanExtensionsKt.asBaseRes(item), () -> {
            res.setPlay_times(item.getPlay_times() + 1);
            item.setPlay_times(item.getPlay_times() + 1);
            if (!res.getSchedule().isEmpty() && !res.getSchedule().equals("0%") && !res.getSchedule().equals("100%")) {
                ifContinuePlay(helper, res, finalSchedule);
                return Unit.INSTANCE;
            }
            playRes(helper, res, finalSchedule);
            return Unit.INSTANCE;
        }, () -> {
            mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getId(), item.getName(), String.valueOf(item.getId()), "day_list"));
            return Unit.INSTANCE;
        }));
        // The detail URL is the prefix joined with the resource id.
        helper.itemView.setOnClickListener(v -> mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getId(), item.getName(), String.valueOf(item.getId()), "day_list")));
        CheckBox cbSelect = helper.getView(R.id.cb_select);
        cbSelect.setOnCheckedChangeListener(null);
        cbSelect.setChecked(item.getSelect());
        // The static mode flag is read on each bind, so rows bound after the mode changes pick up
        // the new visibility.
        if (SchoolDetailActivity.getMulti()) {
            cbSelect.setVisibility(View.VISIBLE);
        } else {
            cbSelect.setVisibility(View.GONE);
        }
        // The old listener is cleared before setChecked and the new one set after it, so restoring
        // a recycled row's state does not write to the previous item.
        cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> item.setSelect(isChecked));
    }

    /**
     * Sets the channel id and source, sends the resource as a list, then rewrites the play count
     * line with the already raised count.
     */
    private void playRes(BaseViewHolder helper, ResBean.ItemsBean res, String schedule) {
        res.setChannelId(String.valueOf(id));
        res.setFrom("O");
        communitor.sendMsg(Res2List.to(res));
        helper.setText(R.id.tv_push_num, res.getPlay_times() + "次 | 时长:" + TimeUtils.secToTime(res.getDuration()) + schedule);
    }

    /**
     * Both buttons call playRes and differ only in the resume flag; closing the dialog without a
     * button sends nothing.
     */
    private void ifContinuePlay(BaseViewHolder helper, ResBean.ItemsBean res, String schedule) {
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("该资源已学" + res.getSchedule() + ",是否继续播放？")
                .setPositiveButton("继续播放", (dialog, which) -> {
                    res.setIfContinue(true);
                    playRes(helper, res, schedule);
                })
                .setNegativeButton("从头播放", (dialog, which) -> {
                    res.setIfContinue(false);
                    playRes(helper, res, schedule);
                })
                .create()
                .show();
    }

}
