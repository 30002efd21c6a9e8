/*
 * Shows the current borrowings and the borrowing history, or, in family mode (nonzero userId
 * extra), only that user's borrowings. onResume, pull-to-refresh, retry and the ReturnBorrow event
 * reissue presenter requests. The presenter answers through the result callbacks, which refill the
 * lists shared with the adapters, create each adapter once and afterwards only notify it. mStart
 * pages the history by mLimit, and mCount counts empty answers, so the whole-screen no-data state
 * appears only after both sections come back empty. The screen registers with EventBus in initView
 * and unregisters in onDestroy.
 */
package com.xa.heard.ui.thematic.activity

import android.os.Bundle
import android.view.View

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.BorrowHistoryAdapter
import com.xa.heard.adapter.FamilyBorrowAdapter
import com.xa.heard.adapter.MyBorrowAdapter
import com.xa.heard.eventbus.ReturnBorrow
import com.xa.heard.ui.thematic.persenter.UMyBorrowPresenter
import com.xa.heard.ui.thematic.view.UMyBorrowView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.response.BorrowHistoryResponse
import com.xa.heard.utils.rxjava.response.MyBorrowResponse
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_my_borrow.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UMyBorrowActivity : AActivity(), UMyBorrowView, EmptyLayout.EmptyRetry, OnRefreshListener,
    OnLoadmoreListener {

    private var mPresenter: UMyBorrowPresenter? = null
    /**
     * Counts empty section replies since the last reset; reaching 2 means both the borrowings and
     * the history came back empty, after which it returns to 0.
     */
    private var mCount = 0
    private var mLimit = 10
    /**
     * Offset of the history page to request; it grows by mLimit per load-more (0, 10, 20…) and is
     * reset to 0 by resume, refresh and ReturnBorrow.
     */
    private var mStart = 0
    /**
     * A value of 0 (extra absent) selects the user's own view; any other value selects family
     * mode.
     */
    private val mUserId by lazy { intent.getLongExtra("userId", 0) }
    /**
     * These lists are handed to the adapters by reference, so they are cleared and refilled in
     * place rather than replaced.
     */
    private val mList = ArrayList<MyBorrowResponse.DataBean>()
    private val mHistoryList = ArrayList<BorrowHistoryResponse.DataBean.ItemsBean>()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_borrow)
        EventBus.getDefault().register(this)
        mPresenter = UMyBorrowPresenter.newInstance(this)
        mPresenter?.let { it.setmContext(mContext) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        refreshLayout.setOnRefreshListener(this)
    }

    override fun onResume() {
        super.onResume()
        mCount = 0
        mStart = 0
        // The no-network state stays until a result callback calls emptyLayout.show(), with this
        // screen acting as the retry handler.
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)

        if (mUserId == 0L) {
            // Load-more is attached only in own mode, because family mode never pages history.
            refreshLayout.setOnLoadmoreListener(this)
            initTitleBar(mContext.getString(R.string.my_borrow))
            mPresenter?.requestMyBorrowing()
            mPresenter?.requestBorrowHistory(mStart, mLimit)
        } else {
            initTitleBar(mContext.getString(R.string.borrow_resources))
            mPresenter?.requestFamilyBorrowing(mUserId)
            familyHide()
        }
    }

    override fun resultFamilyBorrowingData(list: List<MyBorrowResponse.DataBean>) {
        mList.clear()
        mList.addAll(list)
        initBorrowData()
    }

    override fun resultMyBorrowingData(list: List<MyBorrowResponse.DataBean>) {
        mList.clear()
        mList.addAll(list)
        initBorrowData()
    }

    private fun initBorrowData() {
        emptyLayout?.show()
        if (mList.isEmpty()) {
            tv_borrowing.setText(R.string.now_borrow)
            fl_borrowing_empty.visibility = View.VISIBLE
            recyclerView1.visibility = View.GONE
            // In family mode only one list is requested, and resume and refresh reset the count
            // first, so it does not reach 2 there; the borrowing section's own empty view shows.
            mCount++
            if (2 == mCount) {
                mCount = 0
                emptyLayout?.showNoData(mContext.getString(R.string.borrow_is_empty))
            }
        } else {
            recyclerView1.visibility = View.VISIBLE
            fl_borrowing_empty.visibility = View.GONE
            var string = mContext.getString(R.string.now_borrow_size)
            tv_borrowing.text = string.replace("*", mList.size.toString())
            initBorrowRv()
        }
    }

    override fun resultBorrowHistory(list: List<BorrowHistoryResponse.DataBean.ItemsBean>, total: Int) {
        // Offset 0 replaces the history and later pages append to it.
        if (mStart == 0) {
            mHistoryList.clear()
        }
        mHistoryList.addAll(list)
        emptyLayout?.show()

        if (mHistoryList.isEmpty()) {
            tv_borrow_history.setText(R.string.borrow_history)
            fl_borrow_history.visibility = View.VISIBLE
            recyclerView2.visibility = View.GONE
            mCount++
            if (2 == mCount) {
                mCount = 0
                emptyLayout?.showNoData(mContext.getString(R.string.borrow_is_empty))
            }
        } else {
            recyclerView2.visibility = View.VISIBLE
            fl_borrow_history.visibility = View.GONE
            val string = mContext.getString(R.string.borrow_history_size)
            // Shows the server's total, not the loaded count, e.g. "25" while only 10 items are in
            // the list.
            tv_borrow_history.text = string.replace("*", total.toString())
            initHistoryRv()
        }
    }

    private fun initHistoryRv() {
        val adapter = recyclerView2.adapter
        if (adapter == null) {
            // The adapter holds mHistoryList itself, so later appends need only
            // notifyDataSetChanged.
            recyclerView2.adapter = BorrowHistoryAdapter(R.layout.adapter_my_borrow_detail, mHistoryList)
            RvUtil.initRvLinear(recyclerView2, mContext)
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    private fun initBorrowRv() {
        val adapter = recyclerView1.adapter
        if (adapter == null) {
            // The mode at first creation decides the adapter type; later replies reuse that
            // adapter.
            recyclerView1.adapter = if (mUserId != 0L) FamilyBorrowAdapter(R.layout.adapter_my_borrow_detail, mList)
            else MyBorrowAdapter(R.layout.adapter_my_borrow_detail, mList)
            RvUtil.initRvLinear(recyclerView1, mContext)
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Hides the divider and the whole history section, since family mode never requests history.
     */
    private fun familyHide() {
        view.visibility = View.GONE
        tv_borrowing.visibility = View.GONE
        tv_borrow_history.visibility = View.GONE
        fl_borrow_history.visibility = View.GONE
        recyclerView2.visibility = View.GONE
    }

    /**
     * Only the first showLoadView opens the dialog; later requests show none, while hideLoadView
     * still hides it every time.
     */
    private var isFirst = true

    override fun showLoadView() {
        if (isFirst) {
            showLoadingDialog()
            isFirst = false
        }
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * Repeats the requests at the current offset, which after load-more is not page 0.
     */
    override fun retry() {
        if (mUserId != 0L) {
            mPresenter?.requestFamilyBorrowing(mUserId)
            return
        }
        mPresenter?.requestMyBorrowing()
        mPresenter?.requestBorrowHistory(mStart, mLimit)
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        mCount = 0
        mStart = 0
        // Ends the refresh animation after 1000 ms, independent of when the replies arrive.
        refreshlayout?.finishRefresh(1000)

        if (mUserId != 0L) {
            mPresenter?.requestFamilyBorrowing(mUserId)
            return
        }
        mPresenter?.requestMyBorrowing()
        mPresenter?.requestBorrowHistory(mStart, mLimit)
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        mCount = 0
        // Advances before requesting, e.g. from 10 to 20 asks for the page starting at item 20.
        mStart += mLimit
        refreshlayout?.finishLoadmore(1000)

        if (mUserId != 0L) return
        mPresenter?.requestBorrowHistory(mStart, mLimit)
    }

    /**
     * A loan returned from the list: the borrowings and the history reload from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun returnBorrow(returnBorrow: ReturnBorrow) {
        mPresenter?.requestMyBorrowing()
        // Resetting the offset makes the reply count as page 0, so the history list is replaced
        // rather than appended.
        mStart = 0
        mPresenter?.requestBorrowHistory(mStart, mLimit)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this)
    }
}
