/*
 * Binds each of today's updated resources to a row showing its title, total length and listen
 * count, and builds a playable ResBean.ItemsBean copy from it. Playing, from the play icon or the
 * more-menu, raises the count on both objects, sends a one-item list through the communitor and
 * rewrites the detail text. The item's enabled flag sets the title colour, whether the push icon
 * or the jump-to-channel link shows, and which tag the detail page gets. Edit mode swaps the play
 * icon for a choose toggle whose state is stored back on the item.
 */
package com.xa.heard.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity
import com.xa.heard.extension.asBaseRes
import com.xa.heard.extension.showResMoreMenu
import com.xa.heard.model.http.URLHelper
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.TodayUpdateResponse
import com.xa.heard.utils.rxjava.util.Res2List
import com.xa.heard.view.SendMessageCommunitor

/**
 * The communitor receives the list built from the row's resource copy whenever a row is played.
 */
class TodayUpdateAdapter(layoutResId: Int, data: MutableList<TodayUpdateResponse.DataBean.ItemsBean>?, val communitor: SendMessageCommunitor) :
        BaseQuickAdapter<TodayUpdateResponse.DataBean.ItemsBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: TodayUpdateResponse.DataBean.ItemsBean) {
        // Detail text is the total-length label, the duration formatted by secToTime, a separator,
        // then the play count followed by the listen label with every "*" stripped out.
        helper.setText(R.id.tv_title, item.name)
                .setText(R.id.tv_detail, "${mContext.getString(R.string.tv_total_length)}${TimeUtils.secToTime(item.duration)} | ${item.play_times}${mContext.getString(R.string.audio_much_pop_listen).replace("*", "")}")
        // The copy is rebuilt on every bind and captured by the listeners below; the item id is
        // stored as a string in res_id, and ifContinue is set to false.
        val resBean = ResBean.ItemsBean()
        resBean.poster = item.poster
        resBean.duration = item.duration
        resBean.name = item.name
        resBean.ifContinue = false
        resBean.file_path = item.file_path
        resBean.url = item.url
        resBean.res_id = item.id.toString()
        val ivPlay = helper.getView<View>(R.id.iv_play)
        ivPlay.setOnClickListener {
            if (!item.enabled){
                ToastUtil.show(R.string.now_res_is_no_play)
                return@setOnClickListener
            }
            // Both counts are raised so the sent copy carries the new value and the row keeps it
            // when rebound; a count of 41 becomes 42 on each.
            resBean.play_times = item.play_times+1
            item.play_times = item.play_times+1
            communitor.sendMsg(Res2List.to(resBean))
            helper.setText(R.id.tv_detail, "${mContext.getString(R.string.tv_total_length)}${TimeUtils.secToTime(item.duration)} | ${item.play_times}${mContext.getString(R.string.audio_much_pop_listen).replace("*", "")}")
        }
        // Enabled and disabled items open the same detail URL and differ only in the last
        // argument, "day_list" or "disEnable".
        helper.itemView.setOnClickListener {
            if (item.enabled){
                mContext.startActivity(DetailWebActivity.initIntent(mContext,
                        URLHelper.RES_DETIAL_PREFIX + item.id, item.name, item.id.toString(), "day_list"))
            }else{
                mContext.startActivity(DetailWebActivity.initIntent(mContext,
                        URLHelper.RES_DETIAL_PREFIX + item.id, item.name, item.id.toString(), "disEnable"))
            }
        }
        // The play icon's selected state follows the enabled flag.
        helper.getView<ImageView>(R.id.iv_play).isSelected = item.enabled
        // In this adapter library setGone(id, true) shows a view and false removes it, so enabled
        // rows show the push icon and hide the jump-to-channel link, and disabled rows the
        // reverse.
        if (item.enabled){
            helper.setTextColor(R.id.tv_title,mContext.resources.getColor(R.color.three))
                    .setGone(R.id.iv_push_to_audio, true)
                    .setGone(R.id.tv_jump_channel,false)
        }else{
            helper.setTextColor(R.id.tv_title,mContext.resources.getColor(R.color.nine))
                    .setGone(R.id.iv_push_to_audio, false)
                    .setGone(R.id.tv_jump_channel,true)
        }
        // This listener is bound for every row, even while the link is hidden, and passes the
        // item's channel_id under the "channelId" extra.
        helper.getView<View>(R.id.tv_jump_channel).setOnClickListener {
            val intent = Intent(mContext, NewSeriseDetailActivity::class.java)
            intent.putExtra("channelId", item.channel_id)
            mContext.startActivity(intent)
        }
        val mIvChoose = helper.getView<View>(R.id.iv_choose)
        // Rows are recycled, so the toggle's state is restored from the item on each bind.
        mIvChoose.isSelected = item.isSelected
        if (item.isEdit) {
            // setVisible(false) makes the play icon invisible but keeps its space, while the
            // choose toggle is shown.
            helper.setVisible(R.id.iv_play, false)
                    .setGone(R.id.iv_choose, true)
            if (!item.enabled){
                helper.setVisible(R.id.iv_play, true)
                        .setGone(R.id.iv_choose, false)
                // Disabled items stay in play mode even while editing and return before the
                // more-menu and push listeners are bound, so the more-menu is hidden here.
                helper.setGone(R.id.iv_today_res_more_menu, false)
                return
            }
            helper.setGone(R.id.iv_today_res_more_menu, false)
            // Each tap flips the toggle and writes the new state to item.isSelected, so the choice
            // outlives recycling and can be read from the data list.
            mIvChoose.setOnClickListener {
                mIvChoose.isSelected = !mIvChoose.isSelected
                item.isSelected = mIvChoose.isSelected
            }
        } else {
            helper.setVisible(R.id.iv_play, true).setGone(R.id.iv_choose, false)
            // Disabled items also skip binding the more-menu and push listeners; the push view
            // is hidden for disabled items by the block above, the more-menu here.
            if (!item.enabled) {
                helper.setGone(R.id.iv_today_res_more_menu, false)
                return
            }
            helper.setGone(R.id.iv_today_res_more_menu, true)
            // The empty listener replaces any toggle listener left on a recycled view from an
            // edit-mode bind, so tapping the toggle outside edit mode does nothing.
            mIvChoose.setOnClickListener {
            }
        }
        // Only enabled items reach this point, because disabled items return earlier.
        helper.getView<View>(R.id.iv_push_to_audio).setOnClickListener {
            mContext.startActivity(PushToAudioActivity.initIntent(mContext, resBean))
        }
        helper.getView<View>(R.id.iv_today_res_more_menu).setOnClickListener {
            // The first callback repeats the play-icon logic, including the count update and text
            // refresh, and the second repeats the row-click navigation with the same tag choice.
            mContext.showResMoreMenu(item.asBaseRes(),
                    {
                        if (!item.enabled){
                            ToastUtil.show(R.string.now_res_is_no_play)
                            return@showResMoreMenu
                        }
                        resBean.play_times = item.play_times+1
                        item.play_times = item.play_times+1
                        communitor.sendMsg(Res2List.to(resBean))
                        helper.setText(R.id.tv_detail, "${mContext.getString(R.string.tv_total_length)}${TimeUtils.secToTime(item.duration)} | ${item.play_times}${mContext.getString(R.string.audio_much_pop_listen).replace("*", "")}")
                    },
                    {
                        if (item.enabled){
                            mContext.startActivity(DetailWebActivity.initIntent(mContext,
                                    URLHelper.RES_DETIAL_PREFIX + item.id, item.name, item.id.toString(), "day_list"))
                        }else{
                            mContext.startActivity(DetailWebActivity.initIntent(mContext,
                                    URLHelper.RES_DETIAL_PREFIX + item.id, item.name, item.id.toString(), "disEnable"))
                        }
                    })
        }
    }
}
