/*
 * Binds resource rows whose id and name come from one of two field pairs: in new-recommend mode
 * the item's id and name, otherwise res_id and res_name. Each row shows the name and duration. Its
 * three click targets all use the chosen id: the recommend icon posts a PlayNewRecommend event
 * with the channel id, the push text opens PushToAudioActivity, and the row itself opens
 * DetailWebActivity on the resource detail URL.
 */
package com.xa.heard.ui.mainlisten.adapter.home

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.eventbus.PlayNewRecommend
import com.xa.heard.model.http.URLHelper
import com.xa.heard.model.network.HomeDataBean
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.ToastUtil

import org.greenrobot.eventbus.EventBus

/**
 *
 * @Package:        com.xa.heard.ui.mainlisten.adapter.home
 * @ClassName:      UHomeResListAdapter
 * @Description:    res列表
 */
class UHomeResListAdapter: BaseQuickAdapter<HomeDataBean.HomeModuleBean,BaseViewHolder> {

    /**判断是否是最新推荐*/
    private var mNewModel = false
    /**渠道ID*/
    private var mChannelId:String? = null

    /**
     * With this constructor, new-recommend mode is off and mChannelId stays null, so posted
     * PlayNewRecommend events carry a null channel.
     */
    constructor(layoutResId: Int, data: List<HomeDataBean.HomeModuleBean>) : super(layoutResId, data)
    constructor(layoutResId: Int, data: List<HomeDataBean.HomeModuleBean>, channelId: String):this(layoutResId,data){
        mChannelId = channelId
    }

    /**
     * Passing newModel as true makes every click target and the name text use the item's id and
     * name instead of res_id and res_name.
     */
    constructor(layoutResId: Int, data: List<HomeDataBean.HomeModuleBean>, channelId: String,newModel:Boolean):this(layoutResId,data){
        mNewModel = newModel
        mChannelId = channelId
    }

    override fun convert(helper: BaseViewHolder?, item: HomeDataBean.HomeModuleBean?) {
        // Duration goes to secToTime as seconds. item!! throws for a null item before any listener
        // is set.
        helper?.setText(R.id.tv_res_name,if (mNewModel)item?.name else item?.res_name)?.setText(R.id.tv_time,TimeUtils.secToTime(item!!.duration))

        helper?.getView<ImageView>(R.id.ivRecommend)?.setOnClickListener {
            EventBus.getDefault().post(PlayNewRecommend().apply {
                id = (if (mNewModel)item?.id else item?.res_id).toString()
                channelId = mChannelId
            })
        }
        helper?.getView<TextView>(R.id.tv_push)?.setOnClickListener {
            // Blocks pushing when the id for the active mode is 0.
            if (item != null && (if (mNewModel) item.id else item.res_id) == 0L){
                ToastUtil.show(R.string.res_not_exist)
                return@setOnClickListener
            }
            mContext.run {
                startActivity(PushToAudioActivity.initIntent(this,(if (mNewModel)item?.id else item?.res_id).toString()))
            }
        }
        helper?.itemView?.setOnClickListener {
            mContext.run {
                // The detail URL is RES_DETIAL_PREFIX followed by the chosen id. The chosen name,
                // the id as a string and "day_list" are passed along with it.
                startActivity(DetailWebActivity.initIntent(this,URLHelper.RES_DETIAL_PREFIX + (if (mNewModel)item!!.id else item!!.res_id),if (mNewModel)item.name else item.res_name,(if (mNewModel)item.id else item.res_id).toString(),"day_list"))
            }
        }
    }
}
