/*
 * Binds the resources of a directory into rows that show a poster, name, description and a
 * "duration | plays" line. A tap on the row opens a detail web page. The play button and the
 * menu's play option both convert the item through asResBeanItem and Res2List.to and send it
 * through the communitor. Both then raise the shown and stored play count by one, only locally.
 * The more menu is opened with the classifyId and teacherId given at construction, and a
 * successful delete removes the row from the adapter.
 */
package com.xa.heard.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.extension.asBaseRes
import com.xa.heard.extension.asResBeanItem
import com.xa.heard.extension.showSchoolResMoreMenu
import com.xa.heard.model.http.URLHelper
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.ResInDirResponse
import com.xa.heard.utils.rxjava.util.Res2List
import com.xa.heard.view.SendMessageCommunitor

class ResInDirAdapter(val communitor: SendMessageCommunitor, layoutResId: Int, data: MutableList<ResInDirResponse.DataBean.ResListBean>?,
                      private val classifyId: String, private val teacherId: String) :
        BaseQuickAdapter<ResInDirResponse.DataBean.ResListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ResInDirResponse.DataBean.ResListBean) {
        ImageLoadUtils.loadRoundIcon(mContext, item.poster, helper.getView<ImageView>(R.id.iv_poster))
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_descr, item.descr)
                .setText(R.id.tv_times, "时长: ${TimeUtils.secToTime(item.duration)} | ${item.play_times}次播放")
                .setOnClickListener(R.id.iv_more) {

                    mContext.showSchoolResMoreMenu(
                            item.asBaseRes(),
                            play = {
                                communitor.sendMsg(Res2List.to(item.asResBeanItem()))
                                helper.setText(R.id.tv_times, "时长: ${TimeUtils.secToTime(item.duration)} | ${item.play_times + 1}次播放")
                                item.play_times = item.play_times + 1
                            },
                            toDetail = {
                                //enter detail
                                mContext.startActivity(
                                        DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.id, item.name, item.id, "day_list"))
                            },
                            isFreeOrBuy = true,
                            isMyJiaobenRes = true,
                            classifyId = classifyId,
                            isJbRes = true,
                            deleteSuccess = {
                                //UI和数据同步刷新移除
                                remove(helper.adapterPosition)
                            }, teacherId = teacherId
                    )
                }
                .setOnClickListener(R.id.fl_play) {
                    // This is the same sequence as the menu's play option: send the item, show
                    // play_times + 1, then store it.
                    communitor.sendMsg(Res2List.to(item.asResBeanItem()))
                    helper.setText(R.id.tv_times, "时长: ${TimeUtils.secToTime(item.duration)} | ${item.play_times + 1}次播放")
                    item.play_times = item.play_times + 1
                }
        // Tapping elsewhere on the row opens the same page as the menu's detail option, built from
        // RES_DETIAL_PREFIX plus the item id, with "day_list" passed last.
        helper.itemView.setOnClickListener {
            //enter detail
            mContext.startActivity(
                    DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.id, item.name, item.id, "day_list"))
        }
    }
}
