/*
 * Binds resource rows with a name, a duration and three actions. The play button posts a
 * PlayNewRecommend event with the resource id and channel, a second button opens
 * PushToAudioActivity, and a row tap opens the resource detail page. The newMoudle flag picks the
 * identifying fields: name and id when true, res_name and res_id otherwise.
 */
package com.xa.heard.adapter;

import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.activity.PushToAudioActivity;
import com.xa.heard.eventbus.PlayNewRecommend;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.model.network.HomeDataBean;
import com.xa.heard.utils.TimeUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeResListAdapter extends BaseQuickAdapter<HomeDataBean.HomeModuleBean, BaseViewHolder> {

    private String channelId;
    /**
     * False unless the four-argument constructor sets it.
     */
    private boolean newMoudle;

    HomeResListAdapter(int layoutResId, List<HomeDataBean.HomeModuleBean> data, String channelId){
        super(layoutResId, data);
        this.channelId = channelId;
    }

    HomeResListAdapter(int layoutResId, List<HomeDataBean.HomeModuleBean> data, String channelId, boolean newMoudle){
        super(layoutResId, data);
        this.channelId = channelId;
        this.newMoudle = newMoudle;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeDataBean.HomeModuleBean itemBean) {
        baseViewHolder.setText(R.id.tv_res_name,newMoudle?itemBean.getName() :itemBean.getRes_name())
                .setText(R.id.tv_duration,TimeUtils.secToTime(itemBean.getDuration()))
                .setOnClickListener(R.id.iv_play, v -> {
                    PlayNewRecommend playNewRecommend = new PlayNewRecommend();
                    playNewRecommend.id = newMoudle?String.valueOf(itemBean.getId()):String.valueOf(itemBean.getRes_id());
                    playNewRecommend.channelId = channelId;
                    EventBus.getDefault().post(playNewRecommend);

                }).setOnClickListener(R.id.iv_vr, v -> {
            // Checks both ids whatever newMoudle is, so an item with either id nonzero passes,
            // even when the id newMoudle selects is 0.
            if(itemBean.getRes_id() == 0 && itemBean.getId() ==0){
                Toast.makeText(mContext,R.string.res_not_exist,Toast.LENGTH_SHORT).show();
            }else{
                mContext.startActivity(PushToAudioActivity.initIntent(mContext,newMoudle?String.valueOf(itemBean.getId())
                        :String.valueOf(itemBean.getRes_id())));
            }
        });
        baseViewHolder.itemView.setOnClickListener(v ->
                mContext.startActivity(DetailWebActivity.initIntent(mContext,URLHelper.RES_DETIAL_PREFIX+(newMoudle?itemBean.getId():itemBean.getRes_id())
                        ,newMoudle?itemBean.getName():itemBean.getRes_name(),(newMoudle ? itemBean.getId() : itemBean.getRes_id())+"","day_list")));
    }
}
