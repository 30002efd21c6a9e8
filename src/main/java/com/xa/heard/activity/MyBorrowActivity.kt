/*
 * Shows the signed-in user's current borrowings and a paged borrow history in two lists. If a
 * nonzero userId extra is passed, it shows only that user's borrowings and hides the history
 * section. The lists are filled by the fetch methods, which are called from onResume,
 * pull-to-refresh, the empty-layout retry and the ReturnBorrow and BorrowSuccess events. Results
 * arrive in refreshBorrowData and refreshHistoryData, which refill the shared lists and either
 * bind adapters or show empty placeholders. The history offset and the empty-section counter are
 * shared by all these paths, so the entry points reset them before fetching.
 */
package com.xa.heard.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.BorrowHistoryAdapter
import com.xa.heard.adapter.FamilyBorrowAdapter
import com.xa.heard.adapter.MyBorrowAdapter
import com.xa.heard.eventbus.BorrowSuccess
import com.xa.heard.eventbus.ReturnBorrow
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.BorrowHistoryResponse
import com.xa.heard.utils.rxjava.response.MyBorrowResponse
import com.xa.heard.widget.EmptyLayout

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_my_borrow.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyBorrowActivity : AActivity(), OnRefreshListener, OnLoadmoreListener, EmptyLayout.EmptyRetry {
    /**
     * History page offset. onLoadmore moves it forward by 10; refresh, resume and the events set
     * it back to 0. refreshHistoryData clears the old history only when it is 0.
     */
    private var start = 0
    /**
     * Number of sections that have come back empty since the last reset; showEmptyLayout reads and
     * resets it.
     */
    private var count = 0
    /**
     * 0 means the user's own view; any other value selects family mode.
     */
    private var userId = 0L
    /**
     * The adapters are built on these exact list objects, so the lists are cleared and refilled in
     * place rather than reassigned.
     */
    private var borrowingList = ArrayList<MyBorrowResponse.DataBean>()
    private var borrowHistory = ArrayList<BorrowHistoryResponse.DataBean.ItemsBean>()
    /**
     * Page size; it must match the step of 10 used in onLoadmore.
     */
    private var limit = 10

    override fun retry() {
        getBorrowing()
        getBorrowHistory()
    }


    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        count = 0
        // For example, after two load-mores start is 20, so the next request asks for items from
        // 20 with a limit of 10.
        start += 10
        refreshlayout?.finishLoadmore(1000)
        // In family mode the offset still moves forward, but no history request is sent.
        if (userId != 0L) return

        getBorrowHistory()
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        count = 0
        start = 0
        refreshlayout?.finishRefresh(1000)
        // Family mode reloads only the borrowings, because its history section is hidden.
        if (userId != 0L) {
            getFamilyBorrowing()
        } else {
            getBorrowing()
            getBorrowHistory()
        }
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_borrow)
        // A missing extra reads as 0, which selects the user's own view.
        userId = intent.getLongExtra("userId", 0)
        EventBus.getDefault().register(this)
        // The load-more listener is attached in onResume, and only for the user's own view.
        refreshLayout.setOnRefreshListener(this)
    }

    private fun familyHide() {
        view.visibility = View.GONE
        tv_borrowing.visibility = View.GONE
        tv_borrow_history.visibility = View.GONE
        fl_borrow_history.visibility = View.GONE
        recyclerView2.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        count = 0
        start = 0
        // Starts in the no-network state. The refresh methods call empty_layout.show() when a
        // response arrives, so this state stays up only if no response is handled.
        empty_layout.showNoNet(mContext.getString(R.string.no_internet), this)
        if (userId == 0L) {
            refreshLayout.setOnLoadmoreListener(this)
            initTitleBar(mContext.getString(R.string.my_borrow))
            getBorrowing()
            getBorrowHistory()
        } else {
            initTitleBar(mContext.getString(R.string.borrow_resources))
            getFamilyBorrowing()
            // Also hides the divider view together with the history header, list and placeholder.
            familyHide()
        }
    }

    private fun getBorrowing() {
        Request.request<MyBorrowResponse>(HttpUtil.pay().borrowing(), "正在借听", object : Result<MyBorrowResponse>() {
            override fun get(t: MyBorrowResponse) {
                refreshBorrowData(t)
            }

            override fun over(success: Boolean) {}
        })
    }

    private fun getFamilyBorrowing() {
        Request.request<MyBorrowResponse>(HttpUtil.pay().borrowing(userId), "正在借听", object : Result<MyBorrowResponse>() {
            override fun get(t: MyBorrowResponse) {
                refreshBorrowData(t)
            }

            override fun over(success: Boolean) {}
        })
    }

    private fun refreshBorrowData(t: MyBorrowResponse) {
        borrowingList.clear()
        // Borrowings are not paged, so each response replaces the whole list.
        borrowingList.addAll(t.data)
        empty_layout.show()
        if (borrowingList.isEmpty()) {
            tv_borrowing.text = getString(R.string.now_borrow)
            fl_borrowing_empty.visibility = View.VISIBLE
            recyclerView1.visibility = View.GONE
            showEmptyLayout()
        } else {
            recyclerView1.visibility = View.VISIBLE
            fl_borrowing_empty.visibility = View.GONE
            // The "*" in the string resource is replaced by the item count; for example, 3
            // borrowings put 3 into the header.
            tv_borrowing.text = mContext.getString(R.string.now_borrow_size).replace("*", "${borrowingList.size}", false)
            initBorrowingList()
        }
    }

    // Shows the empty page only once both the borrowing list and the history came back empty
    private fun showEmptyLayout() {
        count++
        if (count == 2) {
            count = 0
            empty_layout.showNoData(mContext.getString(R.string.borrow_is_empty))
        }
    }

    private fun getBorrowHistory() {
        Request.request<BorrowHistoryResponse>(HttpUtil.pay().borrowHistory("AN", start, limit), "借听历史", object : Result<BorrowHistoryResponse>() {
            override fun get(t: BorrowHistoryResponse) {
                refreshHistoryData(t)
            }

            override fun over(success: Boolean) {}
        })
    }

    private fun refreshHistoryData(t: BorrowHistoryResponse) {
        // A nonzero start appends the next page to the history; 0 replaces it.
        if (start == 0) borrowHistory.clear()
        // If data or items is null, nothing is added.
        borrowHistory.addAll(t.data?.items ?: mutableListOf<BorrowHistoryResponse.DataBean.ItemsBean>())
        empty_layout.show()
        if (borrowHistory.isEmpty()) {
            recyclerView2.visibility = View.GONE
            fl_borrow_history.visibility = View.VISIBLE
            tv_borrow_history.text = getString(R.string.borrow_history)
            showEmptyLayout()
        } else {
            recyclerView2.visibility = View.VISIBLE
            fl_borrow_history.visibility = View.GONE
            // The header shows the server's total, not the number loaded; after loading 10 of 25
            // items it shows 25.
            tv_borrow_history.text = mContext.getString(R.string.borrow_history_size).replace("*", "${t.data?.total}", false)
            initBorrowHistoryList()
        }
    }

    private fun initBorrowingList() {
        // The first fill creates the adapter on the shared list; later fills only notify it of
        // changes.
        if (recyclerView1.adapter == null) {
            // The adapter type is chosen once, at first bind, from userId.
            recyclerView1.adapter = if (userId != 0L) {
                FamilyBorrowAdapter(R.layout.adapter_my_borrow_detail, borrowingList)
            } else {
                MyBorrowAdapter(R.layout.adapter_my_borrow_detail, borrowingList)
            }
            RvUtil.initRvLinear(recyclerView1, mContext)
        } else {
            recyclerView1.adapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun returnBorrow(returnBorrow: ReturnBorrow) {
        getBorrowing()
        // Resetting the offset makes the history clear and reload from the first page.
        start = 0
        getBorrowHistory()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun borrowSuccess(returnBorrow: BorrowSuccess) {
        getBorrowing()
        start = 0
        getBorrowHistory()
    }

    private fun initBorrowHistoryList() {
        if (recyclerView2.adapter == null) {
            recyclerView2.adapter = BorrowHistoryAdapter(R.layout.adapter_my_borrow_detail, borrowHistory)
            RvUtil.initRvLinear(recyclerView2, mContext)
        } else {
            recyclerView2.adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
    }

}
