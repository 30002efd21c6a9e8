/*
 * Binds SearchContentGroupResponse.ResData items to rows with a poster, name, description and a
 * "duration | play count" line. For each row it copies the item into a ResListBean, which both the
 * play button and the more menu turn into queue entries for communitor. Playing updates the shown
 * play count and writes it back into the item, so later rebinds show the new number. Tapping the
 * row, or choosing the detail action in the menu, opens DetailWebActivity on RES_DETIAL_PREFIX
 * plus the item id.
 */
package com.xa.heard.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.extension.asBaseRes
import com.xa.heard.extension.asResBeanItem
import com.xa.heard.extension.showTeacherResMoreMenu
import com.xa.heard.model.http.URLHelper
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.ResInDirResponse
import com.xa.heard.utils.rxjava.response.SearchContentGroupResponse
import com.xa.heard.utils.rxjava.util.Res2List
import com.xa.heard.view.SendMessageCommunitor

/**
 * communitor receives each queued resource as the list built by Res2List.to.
 */
class TeacherContentGroupResAdapter(val communitor: SendMessageCommunitor, layoutResId:Int, data: MutableList<SearchContentGroupResponse.ResData>) :
    BaseQuickAdapter<SearchContentGroupResponse.ResData, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SearchContentGroupResponse.ResData) {

        ImageLoadUtils.loadRoundIcon(mContext, item.poster, helper.getView(R.id.img))

        // Numeric fields are converted with toInt and null strings become "". descr gets a
        // placeholder text, so the converted resource never carries nulls in these fields.
        val resListBean = ResInDirResponse.DataBean.ResListBean().apply {
            coll_times = item.coll_times.toInt()
            duration = item.duration.toInt()
            file_path = item.file_path?:""
            descr = item.descr?:"暂无详情"
            name = item.name ?:""
            id = item.id ?:""
            poster = item.poster ?:""
            comment_times = item.comment_times.toInt()
            md5 = item.md5?:""
            play_times = item.play_times.toInt()
        }
        // The tv_duration line replaces "*" in time_at with secToTime(duration), then adds " | "
        // and play_at_count with "*" replaced by play_times.
        helper.setText(R.id.tv_name, item.name)
            .setText(
                R.id.tv_descr,
                if (item.descr.isNullOrEmpty()) mContext.getString(R.string.no_data) else item.descr
            )
            .setText(
                R.id.tv_duration,
                mContext.getString(R.string.time_at)
                    .replace("*", TimeUtils.secToTime(item.duration.toInt()))
                        +" | "+ mContext.getString(R.string.play_at_count).replace("*",  item.play_times)
            )
            .setOnClickListener(R.id.iv_more) {
                // The first lambda queues the resource and bumps the count, and the second opens
                // the detail page. The trailing lambda removes the row at helper.adapterPosition,
                // which is read when the lambda runs, so it uses the row's current position.
                mContext.showTeacherResMoreMenu(resListBean.asBaseRes(), {
                    communitor.sendMsg(Res2List.to(resListBean.asResBeanItem()))
                    helper.setText(
                        R.id.tv_duration,
                        mContext.getString(R.string.time_at)
                            .replace("*", TimeUtils.secToTime(resListBean.duration))
                                +" | "+
                                (mContext.getString(R.string.play_at_count).replace(
                                    "*",
                                    (StringFormatUtils.getEffectiveNum(item.play_times) + 1).toString()
                                ))
                    )
                    // The label is set before item.play_times changes, so both compute "+1" from
                    // the old value. If getEffectiveNum yields 7, the label shows 8 and play_times
                    // becomes "8". Swapping these two steps would show 9.
                    item.play_times = (StringFormatUtils.getEffectiveNum(item.play_times) +1).toString()

                }, {
                    mContext.startActivity(
                        DetailWebActivity.initIntent(
                            mContext, URLHelper.RES_DETIAL_PREFIX+item.id, item.name,item.id,
                            "day_list"

                        )
                    )
                }) {
                    //已经被删除了
                    remove(helper.adapterPosition)
                }
            }
            .setOnClickListener(R.id.fl_play) {
                //放置到队列
                communitor.sendMsg(Res2List.to(resListBean.asResBeanItem()))
                // This repeats the menu's play path: it queues the resource, raises the shown
                // count by one and then stores the new value back into item.play_times.
                helper.setText(
                    R.id.tv_duration,
                    mContext.getString(R.string.time_at)
                        .replace("*", TimeUtils.secToTime(item.duration.toInt()))
                        +" | "+
                        (mContext.getString(R.string.play_at_count).replace(
                            "*",
                            (StringFormatUtils.getEffectiveNum(item.play_times) + 1).toString()
                        ))
                )
                item.play_times = (StringFormatUtils.getEffectiveNum(item.play_times) +1).toString()
            }
        // This is the same detail intent as the menu's second callback, with "day_list" as the
        // last argument.
        helper.itemView.setOnClickListener {
            mContext.startActivity(
                DetailWebActivity.initIntent(
                    mContext, URLHelper.RES_DETIAL_PREFIX+item.id, item.name,item.id,
                    "day_list"

                )
            )
        }
    }
}
