/*
 * Binds playlist resources into rows with name and formatted duration, and switches each row
 * between normal mode, showing send and more buttons, and edit mode, showing a checkbox, by
 * reading PlaylistDetailActivity.getEditMode() on every bind. Selection lives in each item's
 * select flag; the checkbox toggles it and posts an ItemClickEvent, and allResCheck reports
 * whether every item is selected. The send actions cast the context to SendMessageCommunitor, so
 * the host must implement it.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.activity.PlaylistDetailActivity;
import com.xa.heard.activity.PushToAudioActivity;
import com.xa.heard.eventbus.ItemClickEvent;
import com.xa.heard.extension.BeanExtensionsKt;
import com.xa.heard.extension.DialogKt;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.rxjava.util.Res2List;
import com.xa.heard.view.SendMessageCommunitor;

import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class MyPlaylistDetailAdapter extends BaseQuickAdapter<ResBean.ItemsBean, BaseViewHolder> {

    public MyPlaylistDetailAdapter(int layoutResId, List<ResBean.ItemsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResBean.ItemsBean item) {

        // The duration, in seconds, is formatted by TimeUtils.secToTime.
        helper.setText(R.id.tv_name, item.getName())
                .setText(2131365031, TimeUtils.secToTime(item.getDuration()));

        helper.getView(R.id.iv_push).setOnClickListener(view -> {
            mContext.startActivity(PushToAudioActivity.initIntent(mContext, item.getRes_id()));
        });

        helper.getView(R.id.iv_more).setOnClickListener(view -> {

            // The more menu gets two callbacks, one sending the resource and one opening its
            // detail page; each returns Unit.INSTANCE because they are Kotlin function types.
            DialogKt.showResMoreMenu(mContext, BeanExtensionsKt.asBaseRes(item), () -> {
                ((SendMessageCommunitor) mContext).sendMsg(Res2List.to(item));
                return Unit.INSTANCE;
            }, () -> {
                mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getRes_id() + URLHelper.RES_COMMENT_END, item.getName(), String.valueOf(item.getRes_id()), "day_list"));
                return Unit.INSTANCE;
            }, true, true);

        });

        helper.getView(R.id.iv_sendMsg).setOnClickListener(view -> {

            ((SendMessageCommunitor) mContext).sendMsg(Res2List.to(item));
        });

        // Visibility is read on bind, so switching edit mode needs the rows rebound to show; the
        // push button stays hidden.
        helper.setGone(R.id.iv_sendMsg, !PlaylistDetailActivity.getEditMode())
                .setGone(R.id.cb, PlaylistDetailActivity.getEditMode())
                .setGone(R.id.iv_push, false)
                .setGone(R.id.iv_more, !PlaylistDetailActivity.getEditMode())
        ;

        CheckBox cb = helper.getView(R.id.cb);
        cb.setChecked(item.isSelect());

        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the item's flag rather than the checkbox state, keeping the
                // two in step before the event is posted.
                if(item.isSelect()){
                    cb.setChecked(false);
                    item.setSelect(false);
                }else{
                    cb.setChecked(true);
                    item.setSelect(true);
                }
                EventBus.getDefault().post(new ItemClickEvent(item.isSelect()));
            }
        });


        helper.itemView.setOnClickListener(v -> {
            mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getRes_id() + URLHelper.RES_COMMENT_END, item.getName(), String.valueOf(item.getRes_id()), "day_list"));
        });
    }


    /**
     * Stops at the first unselected item; an empty list counts as all selected.
     */
    public boolean allResCheck() {
        boolean allSelect = true;
        for (ResBean.ItemsBean itemsBean : this.mData) {
            if (!itemsBean.isSelect()) {
                allSelect = false;
                break;
            }
        }

        return allSelect;
    }
}
