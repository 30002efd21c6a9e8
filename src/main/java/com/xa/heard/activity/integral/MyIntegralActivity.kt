/*
 * Shows the current user's points history with a total and a today count, in a list that pages
 * through SmartRefreshLayout. Resume, pull-to-refresh, load-more and retry all set the shared
 * start and limit, then ask the presenter for data. The presenter answers through
 * onUserIntegralDataBack, which replaces the list when start is 0 and appends otherwise. initView
 * must run before onResume, because the presenter is a lateinit created there.
 */
package com.xa.heard.activity.integral

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.integraladapter.IntegralAdapter
import com.xa.heard.device.dialog.IntegralDialog
import com.xa.heard.presenter.UserIntegralPresenter
import com.xa.heard.utils.database.UserDBUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.UserIntegralResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.view.UserIntegralView
import com.xa.heard.widget.EmptyLayout

class MyIntegralActivity : AActivity(),
    View.OnClickListener,
    UserIntegralView,
    EmptyLayout.EmptyRetry,
    OnLoadmoreListener, OnRefreshListener {
    /**
     * Backing list given to the adapter; it is changed in place so the adapter always sees the
     * current rows.
     */
    private var mList: ArrayList<UserIntegralResponse.IntegralBean> =
        ArrayList()
    /**
     * Shared paging values sent with every request; onUserIntegralDataBack reads start to decide
     * between replacing and appending.
     */
    private var start = 0
    private var limit = 10
    private var mAdapter: IntegralAdapter? = null
    private var mIntegralDialog: IntegralDialog? = null
    private lateinit var mUserIntegralPresentation: UserIntegralPresenter

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back -> finish()
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_my_intergral_layout)
        mUserIntegralPresentation = UserIntegralPresenter.newInstance(this)
        mUserIntegralPresentation.setmContext(mContext)
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        mIntegralDialog = IntegralDialog(mContext)
        showLoadingDialog()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        //设置用户名
        val userBean =  UserDBUtils(mContext).getById(User.uid())
        //设置用户头像
        ImageLoadUtils.loadCircleIcon(mContext,userBean.head_pic,findViewById<ImageView>(R.id.img_user), R.mipmap.icon_avatar)
        findViewById<TextView>(R.id.tv_name).text = userBean.username
        // Tapping the avatar asks the presenter to add points with the argument "0".
        findViewById<ImageView>(R.id.img_user).setOnClickListener {
            mUserIntegralPresentation.addUserIntegral("0")
        }
    }

    /**
     * The first call creates the adapter over mList; later calls only tell it that the whole data
     * set changed.
     */
    private fun initRV() {
        //设置recycleview
        if (mAdapter == null) {
            mAdapter = IntegralAdapter(R.layout.integral_item_layout, mList)
            val rvIntegral = findViewById<RecyclerView>(R.id.rv_integral)
            rvIntegral.let {
                it.isNestedScrollingEnabled = false
                it.layoutManager =
                    LinearLayoutManager(mContext)
                it.adapter = mAdapter
            }
            rvIntegral.itemAnimator?.changeDuration = 0

            // Removing the animator stops rows from animating when the data is reloaded.
            rvIntegral.itemAnimator = null
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Passes this activity as the retry handler, so retry refetches with the current start and
        // limit.
        emptyLayout?.showNoNet(mContext.getString(R.string.school_my_resource_not_network),
            this)

        // Reloads on every resume from the first page, so returning to the screen
        // refetches the list from the start.
        start = 0
        limit = 10
        mUserIntegralPresentation.selectUserIntegralData(start,limit)
    }

    override fun onUserIntegralDataBack(
        list: MutableList<UserIntegralResponse.IntegralBean>,
        total: Int, today: Int
    ) {
        // Both refresh and load-more are finished on every reply, because the same callback serves
        // both gestures.
        hideLoadingDialog()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
        //刷新的时候
        if (start==0){
            mList.clear()
        }
        findViewById<TextView>(R.id.all_count).text = total.toString()
        findViewById<TextView>(R.id.today_count).text = today.toString()
        // The empty state shows only when the first page is empty; an empty later page leaves the
        // existing rows in place.
        if (start==0&&list.isEmpty()){
            emptyLayout?.showNoData(mContext.getString(R.string.no_point))
        }else {
            mList.addAll(list)
            initRV()
        }
        //加载完毕没有数据了
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(list.size==10)
    }

    override fun retry() {
        mUserIntegralPresentation.selectUserIntegralData(start,limit)
    }

    /**
     * 加载更多
     */
    override fun onLoadmore(refreshlayout: RefreshLayout) {
        // Pages move forward in steps of 10. The first load sends (0, 10), then load-more sends
        // (10, 20), then (20, 30).
        start = limit
        limit +=10
        mUserIntegralPresentation.selectUserIntegralData(start,limit)
    }
    /**
     * 刷新
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        // Refresh goes back to the first page, so the next reply clears mList before adding rows.
        start = 0
        limit = 10
        mUserIntegralPresentation.selectUserIntegralData(start,limit)
    }
}
