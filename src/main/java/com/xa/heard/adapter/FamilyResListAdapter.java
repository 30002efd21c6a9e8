/*
 * Binds each module row of a school detail list. Each bind marks the last-listened row, copies the
 * row into a new ResBean.ItemsBean for playback, and writes duration, play count and schedule into
 * a description line. Play requests, from the play area or from the more-menu, open a resume
 * prompt when progress is partial and then reach playRes. playRes logs the play, tags the bean and
 * passes it to the SendMessageCommunitor. Selection checkboxes appear only while
 * FamilyResActivity.getMulti() is true, and each toggle posts an ItemClickEvent that allResCheck
 * can be read against.
 */
package com.xa.heard.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.activity.FamilyResActivity;
import com.xa.heard.activity.PushToAudioActivity;
import com.xa.heard.eventbus.ItemClickEvent;
import com.xa.heard.extension.BeanExtensionsKt;
import com.xa.heard.extension.DialogKt;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.model.manager.LogManager;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse;
import com.xa.heard.utils.rxjava.util.Res2List;
import com.xa.heard.view.SendMessageCommunitor;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class FamilyResListAdapter extends BaseQuickAdapter<SchoolDetailListResponse.DataBean.ModulesBean, BaseViewHolder> {

    /**
     * Compared with equals on every bind, so it must be non-null.
     */
    private String lastPlayResId;
    private SendMessageCommunitor communitor;
    /**
     * Channel id written into every bean as String.valueOf(id), both at bind time and again in
     * playRes.
     */
    private Long id;

    public FamilyResListAdapter(int layoutResId, List<SchoolDetailListResponse.DataBean.ModulesBean> data, Long id,
                                String lastPlayResId, SendMessageCommunitor communitor) {
        super(layoutResId, data);
        this.communitor = communitor;
        this.id = id;
        this.lastPlayResId = lastPlayResId;
    }

    @Override
    protected void convert(BaseViewHolder holder, final SchoolDetailListResponse.DataBean.ModulesBean item) {
        // Both branches set visibility so a reused holder never keeps the marker from a previous
        // row.
        if (lastPlayResId.equals(item.getId())) {
            holder.getView(R.id.tv_last_listen).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_last_listen).setVisibility(View.GONE);
        }

        // A new bean is built on each bind and captured by the listeners below, so they act on
        // this row's data only.
        ResBean.ItemsBean resBean = new ResBean.ItemsBean();
        resBean.setPoster(item.getPoster());
        resBean.setDuration(item.getDuration());
        resBean.setChannelId(String.valueOf(id));
        resBean.setName(item.getName());
        resBean.setSchedule(item.getSchedule());
        resBean.setIfContinue(false);
        resBean.setFile_path(item.getFile_path());
        resBean.setPlay_times(item.getPlay_times());
        // A row whose id is null throws here and fails to bind.
        resBean.setRes_id(Objects.requireNonNull(item.getId()));
        resBean.setPlay_times(item.getPlay_times());

        item.setPlay_times(item.getPlay_times());
        // Empty schedule gives no suffix; otherwise "45%" becomes " | " + learned label + "45%",
        // and "100%" is replaced by the over label. Schedule must be non-null.
        final String played = item.getSchedule().isEmpty() ? ""
                : " | " + mContext.getString(R.string.learned) + item.getSchedule().replace("100%", mContext.getString(R.string.tv_over));
        // Colons in the formatted duration are replaced by the minute label and the seconds label
        // is appended, followed by the play count and the schedule suffix.
        holder.setText(R.id.tv_res_detail_title, item.getName())
                .setText(R.id.tv_push_describ,
                        TimeUtils.secToTime(item.getDuration()).replace(":", mContext.getString(R.string.tv_mine)) + mContext.getString(R.string.tv_second) + " | " + item.getPlay_times() + mContext.getString(R.string.tv_plays) +
                                played);

        holder.getView(R.id.fl_play).setOnClickListener(view -> {
            // A resume prompt appears only for partial progress: a schedule that is non-empty, is
            // not "0%" and does not contain "100%".
            if (!resBean.getSchedule().isEmpty() && !resBean.getSchedule().equals("0%") && !resBean.getSchedule().contains("100%")) {
                ifContinuePlay(holder, resBean, played);
            } else {
                playRes(holder, resBean, played);
            }
        });

        holder.getView(R.id.iv_push_to_audio).setOnClickListener(view ->
                mContext.startActivity(PushToAudioActivity.initIntent(mContext, item.getId())));
        // The menu's play callback repeats the partial-progress check used by the play area; both
        // lambdas return Unit.INSTANCE because the Kotlin helper expects functions returning Unit.
        holder.getView(R.id.iv_family_res_more_menu).setOnClickListener(view -> DialogKt.showResMoreMenu(mContext, BeanExtensionsKt.asBaseRes(resBean), () -> {
                    if (!resBean.getSchedule().isEmpty() && !resBean.getSchedule().equals("0%") && !resBean.getSchedule().contains("100%")) {
                        ifContinuePlay(holder, resBean, played);
                    } else {
                        playRes(holder, resBean, played);
                    }
                    return Unit.INSTANCE;
                },
                () -> {
                    mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getId(), item.getName(), String.valueOf(item.getId()), "day_list"));
                    return Unit.INSTANCE;
                }));
        holder.itemView.setOnClickListener(view -> {
            mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getId(), item.getName(), String.valueOf(item.getId()), "day_list"));

        });
        // Checked state is restored from the item on every bind, because the holder may have shown
        // another row.
        final CheckBox cb = (CheckBox) holder.getView(R.id.cb_select);
        cb.setChecked(item.getSelect());
        if (FamilyResActivity.getMulti()) {
            cb.setVisibility(View.VISIBLE);
        } else {
            cb.setVisibility(View.GONE);
        }
        // The toggle reads the item's flag rather than the checkbox, so the model stays the source
        // of truth; the event carries the new value.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getSelect()) {
                    cb.setChecked(false);
                    item.setSelect(false);
                } else {
                    cb.setChecked(true);
                    item.setSelect(true);
                }
                EventBus.getDefault().post(new ItemClickEvent(item.getSelect()));
            }
        });

    }

    /**
     * Uploads a local-play log first, then sets channel id and source "O" before handing a
     * one-element list to the communitor, and finally rewrites the description from the bean's own
     * values.
     */
    private void playRes(BaseViewHolder holder, ResBean.ItemsBean resBean, String played) {
        LogManager.initIntent().upLoadLocalPlay(mContext, resBean.getRes_id());
        resBean.setChannelId(String.valueOf(id));
        resBean.setFrom("O");
        communitor.sendMsg(Res2List.to(resBean));
        holder.setText(R.id.tv_push_describ,
                TimeUtils.secToTime(resBean.getDuration()).replace(":", mContext.getString(R.string.tv_mine)) + mContext.getString(R.string.tv_second) + " | " + resBean.getPlay_times() + mContext.getString(R.string.tv_plays) +
                        played);
    }

    /**
     * The prompt replaces "*" in the message with the schedule; both buttons call playRes and
     * differ only in the ifContinue flag, so closing the dialog without a button plays nothing.
     */
    private void ifContinuePlay(BaseViewHolder holder, ResBean.ItemsBean resBean, String played) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setTitle(R.string.tips)
                .setMessage(mContext.getString(R.string.is_continue_play).replace("*", resBean.getSchedule() + ""))
                .setPositiveButton(R.string.continue_play, (dialog, which) -> {
                    resBean.setIfContinue(true);
                    playRes(holder, resBean, played);
                })
                .setNegativeButton(R.string.play_from_scratch, (dialog, which) -> {
                    resBean.setIfContinue(false);
                    playRes(holder, resBean, played);
                }).create().show();
    }

    /**
     * Stops at the first unselected row; an empty list returns true because the loop never runs.
     */
    public boolean allResCheck() {
        boolean allSelect = true;
        for (SchoolDetailListResponse.DataBean.ModulesBean dataBean : this.getData()) {
            if (!dataBean.getSelect()) {
                allSelect = false;
                break;
            }

        }
        return allSelect;
    }

}
