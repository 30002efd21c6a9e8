/*
 * Shows a daily list that mixes date headers and resource rows through BaseMultiItemQuickAdapter,
 * picking each row's layout by the item's type. Resource rows show the poster, description,
 * duration, play count and title. Tapping play, or the play action in the more menu, raises the
 * item's local play count and posts a PlayDayListItem with the resource id over EventBus. Other
 * actions open the push or detail screens. Each item's edit flag swaps the push and menu buttons
 * for a selection checkbox, and the checkbox writes its state back to the item.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.activity.PushToAudioActivity;
import com.xa.heard.eventbus.PlayDayListItem;
import com.xa.heard.extension.BeanExtensionsKt;
import com.xa.heard.extension.DialogKt;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.response.DayListAll;
import com.xa.heard.utils.rxjava.util.AntiShake;

import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class DayListNewDetailAdapter extends BaseMultiItemQuickAdapter<DayListAll.DataBean.DailyListBean.ListBean, BaseViewHolder> {
    /**
     * One AntiShake shared by every row of this adapter, used to filter repeated play and row taps
     * by view id.
     */
    private AntiShake util = new AntiShake();

    public DayListNewDetailAdapter(List<DayListAll.DataBean.DailyListBean.ListBean> listBeans) {
        super(listBeans);
        // 1: date header, 2: resource item
        addItemType(1, R.layout.adapter_day_list_header);
        addItemType(2, R.layout.adapter_day_list_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, DayListAll.DataBean.DailyListBean.ListBean item) {
        // Items of any other type bind nothing.
        switch (item.getItemType()) {
            case 1:
                // Header rows put getData into tv_time; resource rows use their own tv_time for
                // the formatted duration.
                helper.setText(R.id.tv_time, item.getData());
                break;
            case 2:
                ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(item.getPoster()), (ImageView) helper.getView(R.id.iv_img));
                // The play count fills the '*' in play_at_count, so 12 plays show "12".
                helper.setText(R.id.tv_play_content, item.getDescr())
                        .setText(R.id.tv_time, TimeUtils.secToTime(item.getDuration()))
                        .setText(R.id.tv_listen_count, mContext.getString(R.string.play_at_count).replace("*", (item.getPlay_times()) + ""))
                        .setText(R.id.tv_desc_title, item.getName())
                        .setOnClickListener(R.id.fl_play, view1 -> {
                            if (util.check(view1.getId())) return;
                            // The count is raised on the item itself and the text is rewritten at
                            // once, so the row updates without a notify and the new value survives
                            // rebinding.
                            item.setPlay_times(item.getPlay_times() + 1);
                            helper.setText(R.id.tv_listen_count, mContext.getString(R.string.play_at_count).replace("*", item.getPlay_times() + ""));
                            PlayDayListItem event = new PlayDayListItem();
                            event.id = item.getRes_id();
                            // The event carries only the resource id.
                            EventBus.getDefault().post(event);
                        }).setOnClickListener(R.id.iv_push_to_audio, view1 -> {
                    mContext.startActivity(PushToAudioActivity.initIntent(mContext, String.valueOf(item.getRes_id())));
                }).setOnClickListener(R.id.iv_day_list_res_more_menu, view1 ->
                        {
                            // The menu receives two callbacks: the first repeats the play-button
                            // steps, and the second opens the detail page. Each returns
                            // Unit.INSTANCE to fit the Kotlin function type.
                            DialogKt.showResMoreMenu(mContext, BeanExtensionsKt.asBaseRes(item), () -> {
                                item.setPlay_times(item.getPlay_times() + 1);
                                helper.setText(R.id.tv_listen_count, mContext.getString(R.string.play_at_count).replace("*", item.getPlay_times() + ""));
                                PlayDayListItem event = new PlayDayListItem();
                                event.id = item.getRes_id();
                                EventBus.getDefault().post(event);
                                return Unit.INSTANCE;
                            }, () -> {
                                mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getRes_id(), item.getName(), String.valueOf(item.getRes_id()), "day_list"));
                                return Unit.INSTANCE;
                            });
                        }

                );
                helper.itemView.setOnClickListener(view1 -> {
                    if (util.check(view1.getId())) return;
                    // In edit mode a row tap opens nothing, which leaves selection to the
                    // checkbox.
                    if (!item.isEdit()) {
                        mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getRes_id(), item.getName(), String.valueOf(item.getRes_id()), "day_list"));
                    }
                });
                CheckBox itemBox = helper.getView(R.id.cb_select);
                // Edit mode shows the checkbox and hides the push and menu buttons; outside edit
                // mode it is the reverse.
                itemBox.setVisibility(item.isEdit() ? View.VISIBLE : View.GONE);
                helper.getView(R.id.iv_push_to_audio).setVisibility(item.isEdit() ? View.GONE : View.VISIBLE);
                helper.getView(R.id.iv_day_list_res_more_menu).setVisibility(item.isEdit
                        () ? View.GONE : View.VISIBLE);

                // The old listener is removed before setChecked, so restoring a recycled row's
                // state does not fire the previous item's listener and overwrite its selection.
                itemBox.setOnCheckedChangeListener(null);
                itemBox.setChecked(item.isSelected());
                itemBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // The selection is stored on the item, which is where setChecked above
                    // restores it from on the next bind.
                    item.setSelected(isChecked);
                    itemBox.setChecked(isChecked);
                });
                break;
        }
    }
}
