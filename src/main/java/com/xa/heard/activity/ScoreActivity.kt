/*
 * Shows the user's total points and a paged list of point records, with a title-bar link to the
 * points rules page. initView builds the title bar and the scroll listener, then getScores
 * requests a page. Its callback fills the shared list, updates the total and decides whether
 * pull-to-load-more stays enabled, then initRecyclerView binds or refreshes the adapter. onRefresh
 * and onLoadmore only change start and limit before calling getScores again.
 */
package com.xa.heard.activity

import android.view.View

import androidx.core.widget.NestedScrollView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.MyScoreAdapter
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.MyScoreResponse
import com.xa.heard.utils.shared.User
import kotlinx.android.synthetic.main.activity_score.*

class ScoreActivity: AActivity(), OnRefreshListener, OnLoadmoreListener {

    // Offset sent with the next request; 0 means the list is replaced rather than appended to.
    private var start = 0
    private var top = 0
    // Count sent with the request; it is also the threshold compared with the server's total.
    private var limit = 10
    // Backing list handed to the adapter once; later pages change it in place.
    private var list: ArrayList<MyScoreResponse.DataBean.ListBean.ItemsBean> = ArrayList()
    private var scoreAdapter: MyScoreAdapter? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_score)
        init()
        getScores()
    }

    private fun init() {
        initTitleBar(mContext.getString(R.string.integral_title))
        title_bar.setRightText(R.string.points_rules)
        title_bar.setRightTextC(R.color.white)
        title_bar.findViewById<View>(R.id.title_bar_right_text).setOnClickListener {
            startActivity(DetailWebActivity.initIntent(mContext, User.host() + "/h5/v1/integralRule", mContext.getString(R.string.points_rules)))
        }
        title_bar.setBackgroundC(R.color.transparent)
        title_bar.setLeftImage(R.drawable.nav_btn_back_white)
        title_bar.setTitleTextC(R.color.white)

        nsvListener()
    }

    // Shows the pinned header once the list has been scrolled past its top
    private fun nsvListener() {
        nsv.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY : Int, _: Int, _: Int ->
            top = ll_rcv.y.toInt() + 5
            if (scrollY >= top) {
                fl_top.visibility = View.VISIBLE
            } else {
                fl_top.visibility = View.GONE
            }
        }
    }

    private fun needRefresh() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnLoadmoreListener(this)
        refreshLayout.setOnRefreshListener(this)
    }
    private fun forbidLoadMore() {
        refreshLayout.setEnableLoadmore(false)
    }

    private fun getScores() {
        // Captured before the async call so the callback knows whether this request started a
        // fresh list, even if start has changed by the time it returns.
        val requestStart = start
        Request.request(HttpUtil.user().myScores(start, limit), "获取我的积分",
            object : Result<MyScoreResponse>() {
                override fun get(data: MyScoreResponse?) {
                    if (requestStart == 0) {
                        list.clear()
                    }

                    list.addAll(data?.data?.list?.items ?: ArrayList())
                    tv_total_score.text = data?.data?.markTotal.toString() + " "

                    // Load-more stays enabled while the server total exceeds limit: with a total
                    // of 25, limits 10 and 20 keep it on and a limit of 30 turns it off.
                    if ((data?.data?.list?.total ?: 0) > limit) {
                        needRefresh()
                    } else {
                        forbidLoadMore()
                    }

                    initRecyclerView()
                }

                override fun over(serverSuc: Boolean) {
                }
            }
        )
    }

    private fun initRecyclerView() {
        // The adapter is created only on the first response; after that it already holds list, so
        // notifying it is enough.
        if (recyclerView.adapter == null) {
            RvUtil.initRvLinear(recyclerView, mContext)
            scoreAdapter = MyScoreAdapter(R.layout.adapter_score_item, list)
            recyclerView.adapter = scoreAdapter
        } else {
            scoreAdapter?.notifyDataSetChanged()
        }
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        // Traced from the start, successive load-mores request start 10 with limit 20, then start
        // 20 with limit 30.
        start = limit
        limit += 10
        getScores()
        // The loading indicator is closed as soon as the request is issued, not when its response
        // arrives.
        refreshlayout?.finishLoadmore()
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        start = 0
        limit = 10
        getScores()
        refreshlayout?.finishRefresh()
    }
}
