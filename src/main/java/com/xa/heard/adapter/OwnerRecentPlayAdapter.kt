/*
 * Binds recently played items to RecyclerView rows, showing each item's name, relative play time
 * and duration, with four tap targets per row. The hosting Activity must implement
 * SendMessageCommunitor, because the constructor casts it and throws ClassCastException otherwise.
 * The play, push and more-menu actions pass the id from checkIsPD, which drops the last two
 * characters of res_id when pushType is true. For example, "abcPD" becomes "abc". A pushType id
 * shorter than two characters makes substring throw. The row tap builds its URL by a different
 * rule.
 */
package com.xa.heard.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.R
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.extension.asBaseRes
import com.xa.heard.extension.semantics
import com.xa.heard.extension.showResMoreMenu
import com.xa.heard.model.bean.ResentPlayBean
import com.xa.heard.model.http.URLHelper
import com.xa.heard.utils.TimeUtils
import com.xa.heard.view.SendMessageCommunitor

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * 最近播放列表适配器
 */
class OwnerRecentPlayAdapter(
    private val mContext: Activity,
    private var itemsBeanList: List<ResentPlayBean.ItemsBean>
) : RecyclerView.Adapter<OwnerRecentPlayAdapter.RecentPlayViewHolder>() {

    // 获取消息发送接口的代理
    private val sendMessage = mContext as SendMessageCommunitor

    /**
     * 设置列表
     */
    fun setItemsBeanList(itemsBeanList: List<ResentPlayBean.ItemsBean>) {
        // Only the reference is swapped, with no notify call, so rows keep showing the old data
        // until the caller triggers a refresh such as notifyDataSetChanged.
        this.itemsBeanList = itemsBeanList
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; passing parent still
     * gives the row its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentPlayViewHolder {
        val inflate = LayoutInflater.from(mContext)
            .inflate(R.layout.item_recent_play, parent, false)

        return RecentPlayViewHolder(inflate)
    }

    /**
     * The listeners are set again on every bind, so a recycled holder never keeps closures that
     * point at the item it showed before.
     */
    override fun onBindViewHolder(holder: RecentPlayViewHolder, position: Int) {
        val itemsBean = itemsBeanList[position]
        holder.setItem(itemsBean)
        // The row tap removes every "PD" anywhere in res_id, whatever pushType is, so "a1PD"
        // becomes "a1". The more menu swaps res_id to the checkIsPD value only while asBaseRes
        // runs, then puts back the stored id. This keeps the list item's own id unchanged for
        // later binds and for setCollectId matching.
        holder.onClick(
            itemClick = {
                mContext.startActivity(
                    DetailWebActivity.initIntent(
                        mContext,
                        URLHelper.RES_DETIAL_PREFIX +
                                itemsBean.res_id.replace("PD", ""),
                        itemsBean.res_name,
                        itemsBean.res_id,
                        "day_list"
                    )
                )

            },
            playClick = {
                sendMessage.sendMessage(checkIsPD(itemsBean))
            },
            pushClick = {
                mContext.startActivity(PushToAudioActivity.initIntent(mContext, checkIsPD(itemsBean)))
            },
            moreClick = {
                val resId = itemsBean.res_id
                itemsBean.res_id = checkIsPD(itemsBean)
                val baseRes = itemsBean.asBaseRes()
                itemsBean.res_id = resId
                mContext.showResMoreMenu(
                    baseRes,
                    play = {
                        sendMessage.sendMessage(checkIsPD(itemsBean))
                    },
                    toDetail = {
                        mContext.startActivity(
                            DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX +
                                    checkIsPD(itemsBean), itemsBean.res_name,
                                checkIsPD(itemsBean), "day_list"))
                    }
                )
            }
        )
    }


    /**
     * 数据holder类
     */
    class RecentPlayViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * 设置详情
         */
        fun setItem(item: ResentPlayBean.ItemsBean) {
            // Joda parse throws IllegalArgumentException unless play_time matches this pattern
            // exactly; for example, a value without the seconds part throws.
            val time = DateTime.parse(
                item.play_time,
                DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
            )
            itemView.findViewById<TextView>(R.id.tv_recent_play_name).text = item.res_name
            itemView.findViewById<TextView>(R.id.tv_recent_play_time).text = time.semantics()
            itemView.findViewById<TextView>(R.id.tv_recent_play_length).text =
                TimeUtils.secToTime(item.file_duration)
        }

        /**
         * All four handlers are attached on each call. A tap on one of the three child views is
         * handled by that child's listener, so it does not also fire itemClick.
         */
        fun onClick(
            itemClick: () -> Unit,
            playClick: () -> Unit,
            pushClick: () -> Unit,
            moreClick: () -> Unit
        ) {
            itemView.setOnClickListener { itemClick() }
            itemView.findViewById<ImageView>(R.id.tv_recent_play_icon).setOnClickListener { playClick() }
            itemView.findViewById<LinearLayout>(R.id.tv_recent_push).setOnClickListener { pushClick() }
            itemView.findViewById<ImageView>(R.id.tv_recent_play_more).setOnClickListener { moreClick() }
        }
    }

    /**
     * 获取一个 item
     */
    fun getItemAt(position: Int) = itemsBeanList[position]

    /**
     * This is always the size of the current list, so rows reflect whatever setItemsBeanList last
     * stored.
     */
    override fun getItemCount() = itemsBeanList.size

    /**
     * 设置收藏id
     */
    fun setCollectId(resId:String, collectId:String) {
        // Every item whose unchanged res_id equals resId gets the new collect_id, duplicates
        // included. Nothing is redrawn here.
        itemsBeanList.forEachIndexed { index, itemsBean ->
            if (itemsBean.res_id == resId)
                itemsBeanList[index].collect_id = collectId
        }
    }


    /**
     * 推送类型的资源去掉 id 末尾两位，否则原样返回 id
     */
    private fun checkIsPD(item: ResentPlayBean.ItemsBean) =
        if (item.pushType) item.res_id.substring(0, item.res_id.length - 2)
        else item.res_id

}
