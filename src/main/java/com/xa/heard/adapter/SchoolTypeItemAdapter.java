/*
 * Binds a channel's resource modules into rows with poster, title, description, play count,
 * duration and learning progress, and wires each row's buttons. On each bind it reads the stored
 * play record for the channel id to mark the last-listened resource. It also copies the module
 * into a ResBean.ItemsBean that the play actions use. Play requests with partial progress go
 * through ifContinuePlay, which asks whether to resume, and every play ends in playRes. playRes
 * sends the item through the SendMessageCommunitor and raises the shown play count.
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
import com.xa.heard.extension.BeanExtensionsKt;
import com.xa.heard.extension.DialogKt;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.ui.school.presenter.SchoolTeacherUploadPresenter;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse;
import com.xa.heard.utils.rxjava.util.PlayRecords;
import com.xa.heard.utils.rxjava.util.Res2List;
import com.xa.heard.view.SendMessageCommunitor;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class SchoolTypeItemAdapter extends BaseQuickAdapter<SchoolDetailListResponse.DataBean.ModulesBean, BaseViewHolder> {

    /**
     * Receives the play lists built from tapped items; it must be set before any play action
     * fires.
     */
    private SendMessageCommunitor communitor;
    /**
     * Channel id: the key for stored play records and the channel id put on every played item.
     */
    private Long id;

    public SchoolTypeItemAdapter(int layoutResId, List<SchoolDetailListResponse.DataBean.ModulesBean> data, Long id, SendMessageCommunitor communitor) {
        super(layoutResId, data);
        this.communitor = communitor;
        this.id = id;
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolDetailListResponse.DataBean.ModulesBean dataBean) {
        // Read again on every bind with the current id, so a setId call shows up on the next
        // refresh.
        PlayRecords playRecords = PlayRecords.getDataFromDB("" + id);
        // With no stored record lastResId is empty rather than null, so the equals call below
        // cannot throw.
        String lastResId = playRecords != null ? playRecords.getResId() : "";
        // Both duration labels stay hidden here; the duration is still shown inside tv_push_num.
        helper.setGone(R.id.length, false)
                .setGone(R.id.tv_push_length, false);
        if (lastResId.equals(dataBean.getId())) {
            if (playRecords != null) {
                // The stored record's name is refreshed from this module and saved each time the
                // last-played row is bound.
                playRecords.setResName(dataBean.getName() == null ? "" : dataBean.getName());
                playRecords.saveDataToDB();
            }
            helper.getView(R.id.tv_last_listen).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_last_listen).setVisibility(View.GONE);
        }
        String schedule = "";
        // Example: a schedule of "40%" gives the suffix " | 已学40%", and "100%" gives " | 已学完"; an
        // empty schedule adds nothing.
        if (!dataBean.getSchedule().isEmpty()) {
            schedule = " | 已学" + dataBean.getSchedule().replace("100%", "完");
        }
        // Copy of the module in the shape the play list builder takes; ifContinue starts false and
        // only the resume dialog sets it true.
        ResBean.ItemsBean item = new ResBean.ItemsBean();
        item.setPoster(dataBean.getPoster());
        item.setDuration(dataBean.getDuration());
        item.setChannelId(String.valueOf(id));
        item.setName(dataBean.getName());
        item.setSchedule(dataBean.getSchedule());
        item.setIfContinue(false);
        item.setFile_path(dataBean.getFile_path());
        // requireNonNull makes binding fail with a NullPointerException when a module has no id.
        item.setRes_id(Objects.requireNonNull(dataBean.getId()));
        item.setPlay_times(dataBean.getPlay_times());

        //这里URL-domain统一使用s100
        ImageLoadUtils.loadRoundIcon(mContext,PictureQuality.s100(dataBean.getPoster()),(ImageView) helper.getView(R.id.tv_push_icon));
        helper.setText(R.id.tv_push_title, dataBean.getName())
                .setText(R.id.tv_push_describ, dataBean.getDescr())
                .setText(R.id.tv_push_length, TimeUtils.secToTime(dataBean.getDuration()))
                .setText(R.id.tv_push_num, dataBean.getPlay_times() + "次" + " | 时长:" + TimeUtils.secToTime(dataBean.getDuration()) + schedule);
        // An effectively final copy, so the click lambdas below can capture the suffix.
        String finalSchedule = schedule;
        helper.getView(R.id.fl_play).setOnClickListener(view -> {
            // Raises the module's own count so later rebinds, which rebuild item from the module,
            // keep the new value. Example: 5 plays become 6 here, and playRes then sets the item
            // and label to 6.
            dataBean.setPlay_times(dataBean.getPlay_times()+1);
            //有进度就弹框询问是否继续播放
            if (!item.getSchedule().isEmpty() && !item.getSchedule().equals("0%") && !item.getSchedule().contains("100%")) {
                ifContinuePlay(helper, item, finalSchedule);
            } else {
                playRes(helper, item, finalSchedule);
            }
        });

        helper.getView(R.id.iv_device_res_more_menu).setOnClickListener(view -> {
            // The first callback plays using the same resume rule as the play button; the second
            // opens the resource detail page.
            DialogKt.showSchoolResMoreMenu(mContext, BeanExtensionsKt.asBaseRes(dataBean), new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    //有进度就弹框询问是否继续播放
                    if (!item.getSchedule().isEmpty() && !item.getSchedule().equals("0%") && !item.getSchedule().contains("100%")) {
                        ifContinuePlay(helper, item, finalSchedule);
                    } else {
                        playRes(helper, item, finalSchedule);
                    }
                    return Unit.INSTANCE;
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    //进入资源详情页
                    mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + dataBean.getId(), dataBean.getName(), String.valueOf(dataBean.getId()), "day_list"));
                    return Unit.INSTANCE;
                }
            });
        });

        helper.getView(R.id.iv_push_to_audio).setOnClickListener(view -> {
            mContext.startActivity(PushToAudioActivity.initIntent(mContext, dataBean.getId()));
        });

        helper.itemView.setOnClickListener(view -> {
            //进入资源详情页
            mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + dataBean.getId(), dataBean.getName(), String.valueOf(dataBean.getId()), "day_list"));
        });

        CheckBox checkBox = helper.getView(R.id.cb_select);
        // Checkbox visibility follows the shared multi-select flag on
        // SchoolTeacherUploadPresenter, read on each bind.
        if (SchoolTeacherUploadPresenter.Companion.getMMulti()) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // The new listener is set before setChecked, so a recycled box's old listener cannot write
        // this row's state into another module. setChecked then fires the new listener with the
        // module's own value.
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            dataBean.setSelect(b);
        });
        checkBox.setChecked(dataBean.getSelect());
    }


    /**
     * Tags the item's source as "O", sends it as a play list through the communitor, then adds one
     * to the item's play count and rewrites tv_push_num. Example: a count of 6 becomes 7, and the
     * label reads "7次 | 时长:" followed by the formatted duration and the progress suffix.
     */
    private void playRes(BaseViewHolder helper, ResBean.ItemsBean item, String schedule) {
        // The channel id is set again so that any setId made after binding is used for this play.
        item.setChannelId(String.valueOf(id));
        item.setFrom("O");
        communitor.sendMsg(Res2List.to(item));
        int count = item.getPlay_times() + 1;
        item.setPlay_times(count);
        helper.setText(R.id.tv_push_num, count + "次" + " | 时长:" + TimeUtils.secToTime(item.getDuration()) + schedule);
    }

    /**
     * Changes the channel used for play records and played items; rows already bound keep their
     * last-listened mark until rebound.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Both buttons call playRes and differ only in ifContinue: true resumes and false restarts.
     * Closing the dialog without a button plays nothing.
     */
    private void ifContinuePlay(BaseViewHolder helper, ResBean.ItemsBean item, String schedule) {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("该资源已学" + item.getSchedule() + ",是否继续播放？")
                .setPositiveButton("继续播放", (d, w) -> {
                    item.setIfContinue(true);
                    playRes(helper, item, schedule);
                })
                .setNegativeButton("从头播放", (d, w) -> {
                    //从头播放
                    item.setIfContinue(false);
                    playRes(helper, item, schedule);
                })
                .create();
        dialog.show();
    }
}
