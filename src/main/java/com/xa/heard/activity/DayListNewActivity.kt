/*
 * The daily list is fetched once, in initView, and the reply rebuilds items from scratch. EventBus
 * registration lasts from initView to onDestroy, so play events are received only while the screen
 * exists.
 */
package com.xa.heard.activity

import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.DayListNewDetailAdapter
import com.xa.heard.eventbus.PlayDayListItem
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.DayListAll
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 每日听单: every day of the daily list (res/v1/daily_list) as a date header followed by its
 * resources. A resource's play button posts PlayDayListItem, which plays it here.
 */
class DayListNewActivity : AActivity() {

    private val items = ArrayList<DayListAll.DataBean.DailyListBean.ListBean>()
    /**
     * The adapter is built over items, so refilling items and notifying is enough to redraw it.
     */
    private val adapter = DayListNewDetailAdapter(items)

    override fun initView() {
        setContentView(R.layout.activity_day_list_new)
        EventBus.getDefault().register(this)
        initDefaultTitleBar(R.string.day_list_title)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_day_list)
        RvUtil.initRvLinear(recyclerView, mContext)
        recyclerView.adapter = adapter
        Request.request(HttpUtil.res().dayListAll(), "dayListAll", object : Result<DayListAll>() {
            override fun get(response: DayListAll) {
                items.clear()
                // A missing data section gives an empty list. For example, two days with three and
                // one resources give six rows: header, three content rows, header, one content
                // row.
                for (day in response.data?.dailyList ?: emptyList()) {
                    items.add(DayListAll.DataBean.DailyListBean.ListBean(DayListAll.DataBean.DailyListBean.ListBean.HEADER).apply { data = day.date })
                    day.list.forEach { it.setItemType(DayListAll.DataBean.DailyListBean.ListBean.CONTENT) }
                    items.addAll(day.list)
                }
                adapter.notifyDataSetChanged()
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayItem(event: PlayDayListItem) {
        // This runs on the main thread, and the id is passed on as text to sendMessage.
        sendMessage(event.id.toString())
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
