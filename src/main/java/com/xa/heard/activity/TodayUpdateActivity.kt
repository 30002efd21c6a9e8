/*
 * Shows the new items of a module for today, yesterday or the day before, and lets the user play
 * the playable ones or push selected ones to a device. The module id comes from the moudle_id
 * intent extra. getData sends it to the server with the user ids and the tab index in dateTime,
 * then refills the shared list. setListEnable marks each item playable or not, and
 * initRecyclerView draws the list, building the adapter on its first call and only notifying it
 * later. Tab clicks, the select/cancel toggle and the push and play-all buttons all read or
 * rewrite that same list, so they act on whatever the last answer held.
 */
package com.xa.heard.activity

import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.TodayUpdateAdapter
import com.xa.heard.eventbus.DisBottomPlayViewEvent
import com.xa.heard.model.network.ResBean.ItemsBean
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.player.model.Song
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.TodayUpdateResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.BottomPlayView
import com.xa.heard.widget.EmptyLayout
import org.greenrobot.eventbus.EventBus

/**
 * 今日上新
 */
class TodayUpdateActivity : AActivity(), EmptyLayout.EmptyRetry {

    /**
     * Created in initRecyclerView, so it stays null until initRecyclerView first runs.
     */
    private var updateAdapter: TodayUpdateAdapter? = null
    /**
     * Items of the latest answer; the flags this screen reads and writes (enabled, isEdit,
     * isSelected) are kept on these objects.
     */
    private val list: ArrayList<TodayUpdateResponse.DataBean.ItemsBean> = ArrayList()
    /**
     * Set on the first answer that has a data body and never cleared, so the no-network view in
     * onResume stops appearing once anything has loaded.
     */
    private var loaded = false

    /**
     * 0.今日 1.昨日 2.前日
     */
    private var dateTime: Int = 0
    /**
     * Stays 0 when the extra is missing, which makes getData show an error toast and send no
     * request.
     */
    private var moudleId: Long = 0

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_today_update)

        initTitleBar(mContext.getString(R.string.today_update))
        moudleId = intent.getLongExtra("moudle_id", 0)
        getData()
        whenClick()

    }

    /**
     * Re-runs getData with the current moudleId and dateTime, so it retries the tab last chosen.
     */
    override fun retry() {
        getData()
    }

    override fun onResume() {
        super.onResume()
        findViewById<BottomPlayView>(R.id.bottom_play_view).setResume()
        // Until an answer has loaded, handed this activity as the retry target, so a retry from the
        // empty layout calls getData again.
        if (!loaded) {
            findViewById<EmptyLayout>(R.id.empty_layout)
                .showNoNet(mContext.getString(R.string.no_internet), this)
        }
    }

    /**
     * When this runs, the bottom player is emptied and hidden, and a DisBottomPlayViewEvent(false)
     * is posted on the default EventBus.
     */
    override fun noNextAudio(song: Song?) {
        if (bottomPlayView != null) {
            bottomPlayView.clear()
            bottomPlayView.visibility = View.GONE
            EventBus.getDefault().post(DisBottomPlayViewEvent(false))
        }
    }

    private fun whenClick() {
        findViewById<FrameLayout>(R.id.fl_today).setOnClickListener {
            // Each tab click sets dateTime before getData, because the request and setListEnable
            // both read it; setTabDefault first resets all three tabs, so only the clicked one
            // ends up highlighted.
            dateTime = 0
            setTabDefault()
            findViewById<FrameLayout>(R.id.fl_today).isSelected = true
            findViewById<TextView>(R.id.tv1).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            findViewById<View>(R.id.v1).setBackgroundColor(
                resources.getColor(R.color.my_blue)
            )
            getData()
        }
        findViewById<FrameLayout>(R.id.fl_yesterday).setOnClickListener {
            dateTime = 1
            setTabDefault()
            findViewById<FrameLayout>(R.id.fl_yesterday).isSelected = true
            findViewById<TextView>(R.id.tv2).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            findViewById<View>(R.id.v2).setBackgroundColor(
                resources.getColor(R.color.my_blue)
            )
            getData()
        }
        findViewById<FrameLayout>(R.id.fl_qiantian).setOnClickListener {
            dateTime = 2
            setTabDefault()
            findViewById<FrameLayout>(R.id.fl_qiantian).isSelected = true
            findViewById<TextView>(R.id.tv3).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            findViewById<View>(R.id.v3).setBackgroundColor(
                resources.getColor(R.color.my_blue)
            )
            getData()
        }

        // Entering select mode swaps the select link for the cancel link and shows the push button
        // through setListEdit; cancel reverses all three.
        findViewById<LinearLayout>(R.id.ll_select).setOnClickListener {
            findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_select).visibility = View.GONE
            setListEdit(true)
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_select).visibility = View.VISIBLE
            setListEdit(false)
        }

        findViewById<Button>(R.id.bt_push).setOnClickListener {
            // Pushing needs at least one selected item; the copies built by selectRes are passed
            // to PushToAudioActivity.initIntent.
            if (selectRes().isEmpty()) {
                ToastUtil.show(R.string.please_select_res)
                return@setOnClickListener
            }
            startActivity(PushToAudioActivity.initIntent(this, selectRes()))
        }

        findViewById<FrameLayout>(R.id.fl_play_all).setOnClickListener {

            // Play-all only sends items marked enabled, so on a tab where none are playable it
            // just shows a toast.
            if (enableRes().isEmpty()) {
                ToastUtil.show(R.string.is_not_play_res)
                return@setOnClickListener
            }
            sendMsg(enableRes())
        }
    }

    /**
     * 选中的资源
     */
    private fun selectRes(): ArrayList<ItemsBean> {
        // Builds fresh ItemsBean copies, with res_id taken from the item id as a string and
        // ifContinue false; unlike enableRes it does not copy url.
        val list: ArrayList<ItemsBean> = ArrayList()
        for (itemsBean in this.list) {
            if (itemsBean.isSelected) {
                val itemsBean1 = ItemsBean()
                itemsBean1.poster = itemsBean.poster
                itemsBean1.duration = itemsBean.duration
                itemsBean1.name = itemsBean.name
                itemsBean1.ifContinue = false
                itemsBean1.file_path = itemsBean.file_path
                itemsBean1.res_id = itemsBean.id.toString()
                list.add(itemsBean1)
            }
        }
        return list
    }

    /**
     * 可以试听的资源
     */
    private fun enableRes(): ArrayList<ItemsBean> {
        // Same copying as selectRes, plus url, filtered by enabled instead of isSelected; play-all
        // hands the result to sendMsg.
        val list: ArrayList<ItemsBean> = ArrayList()
        for (itemsBean in this.list) {
            if (itemsBean.enabled) {
                val itemsBean1 = ItemsBean()
                itemsBean1.poster = itemsBean.poster
                itemsBean1.duration = itemsBean.duration
                itemsBean1.name = itemsBean.name
                itemsBean1.ifContinue = false
                itemsBean1.file_path = itemsBean.file_path
                itemsBean1.url = itemsBean.url
                itemsBean1.res_id = itemsBean.id.toString()
                list.add(itemsBean1)
            }
        }
        return list
    }

    /**
     * 可以试听的资源数量
     */
    private fun enableResSize(): Int {
        return list.filter { it.enabled }.size
    }

    /**
     * Resets all three tabs to unselected, 14sp text and a white underline, before a click marks
     * one at 16sp and blue.
     */
    private fun setTabDefault() {
        //设置背景
        findViewById<FrameLayout>(R.id.fl_today).isSelected = false
        findViewById<FrameLayout>(R.id.fl_yesterday).isSelected = false
        findViewById<FrameLayout>(R.id.fl_qiantian).isSelected = false
        findViewById<TextView>(R.id.tv1).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        findViewById<TextView>(R.id.tv2).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        findViewById<TextView>(R.id.tv3).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        findViewById<View>(R.id.v1).setBackgroundColor(
            resources.getColor(R.color.white)
        )
        findViewById<View>(R.id.v2).setBackgroundColor(
            resources.getColor(R.color.white)
        )
        findViewById<View>(R.id.v3).setBackgroundColor(
            resources.getColor(R.color.white)
        )
    }

    /**
     * 设置全部编辑
     */
    private fun setListEdit(isEdit: Boolean) {
        // Toggles edit mode on every item, then redraws through initRecyclerView so the adapter
        // sees the new flags.
        for (bean in list) {
            bean.isEdit = isEdit
        }
        findViewById<Button>(R.id.bt_push).visibility = if (isEdit) View.VISIBLE else View.GONE
        initRecyclerView()
    }

    /**
     * 设置资源是否可以试听
     */
    private fun setListEnable() {
        for (bean in list) {
            // An item is blocked only when all five hold: test user, a tab other than today, not
            // purchased, not a VIP-free item for a VIP user, and free_flag not 0. Example: test
            // user, dateTime 1, purchased 0, no VIP, free_flag 1 gives enabled false; the same
            // item with dateTime 0 is enabled.
            bean.enabled =
                !(User.isTestUser() && dateTime != 0 && bean.purchased != 1
                        && (!User.vip() || bean.free_for_vip != 1) && bean.free_flag != 0)
            // Each new answer also leaves edit mode and clears selections, so no earlier choice
            // carries over.
            bean.isEdit = false
            bean.isSelected = false
        }
        initRecyclerView()
    }

    /**
     * 获取数据
     */
    private fun getData() {
        if (moudleId == 0L) {
            ToastUtil.show(R.string.classify_id_is_error)
            return
        }
        Request.request(HttpUtil.user().todayUpdate(moudleId, User.uid(), User.orgId(), dateTime),
            "今日上新", object : Result<TodayUpdateResponse>() {
                override fun get(response: TodayUpdateResponse) {
                    var data = response.data
                    if (data != null) {
                        loaded = true
                        // The list is replaced, not merged, so switching tabs drops the previous
                        // day's items.
                        list.clear()
                        list.addAll(data.items)

                        // An empty answer shows the no-data view and returns before setListEnable
                        // and the control resets below.
                        if (list.isEmpty()) {
                            findViewById<EmptyLayout>(R.id.empty_layout).showNoData(
                                mContext.getString(
                                    R.string.no_data
                                )
                            )
                            return
                        } else {
                            findViewById<EmptyLayout>(R.id.empty_layout).show()
                        }

                        setListEnable()
                        // Puts the header back in its normal state: push hidden, multi-select icon
                        // shown, cancel hidden, default tip text.
                        findViewById<Button>(R.id.bt_push).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_multi).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_some_cost).setText(R.string.select_res_push_device)
                        findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE

                        // If some items are blocked, the select link is hidden and a tip is shown.
                        // If every item is blocked, for example 0 of 5 enabled, the multi-select
                        // icon is also hidden and the tip text changes.
                        if (enableResSize() < list.size) {
                            findViewById<TextView>(R.id.tv_some_cost).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_select).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_some_cost)
                                .setText(R.string.listen_is_not_currently_supported)
                            if (enableResSize() == 0) {
                                findViewById<ImageView>(R.id.iv_multi).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_some_cost)
                                    .setText(R.string.paid_res_stop_listen)
                            }
                        } else {
                            findViewById<LinearLayout>(R.id.ll_select).visibility = View.VISIBLE
                        }

                        initRecyclerView()
                    }
                }

                override fun over(b: Boolean) {
                    // When over receives false, the no-data view is shown and the top bar fl_top
                    // is hidden; true brings the top bar back.
                    if (!b) {
                        findViewById<EmptyLayout>(R.id.empty_layout).showNoData(
                            mContext.getString(
                                R.string.no_data
                            )
                        )

                        findViewById<FrameLayout>(R.id.fl_top).visibility = View.GONE
                    } else {
                        findViewById<FrameLayout>(R.id.fl_top).visibility = View.VISIBLE
                    }
                }

            })
    }

    /**
     * 结果集
     */
    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter is built once, with list and this activity, when the RecyclerView has none;
        // later calls only notify it of changes.
        if (recyclerView.adapter == null) {
            updateAdapter =
                TodayUpdateAdapter(R.layout.adapter_today_update_item, list, this)
            recyclerView.adapter = updateAdapter
            RvUtil.initRvLinear(recyclerView, this)
        } else {
            updateAdapter?.notifyDataSetChanged()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch is offered to the bottom player before normal dispatch, whatever the player
        // does with it.
        findViewById<BottomPlayView>(R.id.bottom_play_view).setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        bottomPlayView.clear()
    }

}
