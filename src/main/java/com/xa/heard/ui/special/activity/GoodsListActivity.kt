/*
 * Shows a paged, pull-to-refresh list of goods for one module and opens a tapped item's link in
 * DetailWebActivity. Each page is requested from GoodsListPresenter with the current list size as
 * offset and a fixed limit. resultGoodsList appends each page to mGoodsList, the list given to the
 * adapter. retry and onRefresh clear the list and set isRefreshing so the next result also resets
 * the no-more-data footer, while onLoadmore keeps the list and asks for the next offset.
 */
package com.xa.heard.ui.special.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.adapter.HomeSingltonAdvertiseAdapter
import com.xa.heard.extension.isEmptyCanUpdate
import com.xa.heard.model.network.HomeDataBean
import com.xa.heard.ui.special.presenter.GoodsListPresenter
import com.xa.heard.ui.special.view.GoodsListView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout

/**
 * 商品列表页面
 */
class GoodsListActivity : AActivity(), EmptyLayout.EmptyRetry, GoodsListView, OnRefreshListener, OnLoadmoreListener {

    companion object {
        const val MODULE_ID = "MODULE_ID"
        const val TITLE = "TITLE"

        @JvmStatic
        fun toActivity(context: Context, moduleId: String, title: String) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra(MODULE_ID, moduleId)
            intent.putExtra(TITLE, title)
            context.startActivity(intent)
        }
    }

    /**
     * Set when a fresh load starts and cleared by the next resultGoodsList. It covers retry, which
     * loads without turning on the layout's own refreshing state.
     */
    private var isRefreshing = false
    private var moduleId: String = ""
    private var mTitle: String = ""
    private var mSingltonAdvertiseAdapter: HomeSingltonAdvertiseAdapter? = null
    private lateinit var mGoodsPresenter: GoodsListPresenter
    private val mGoodsList = arrayListOf<HomeDataBean.HomeModuleBean>()

    /**
     * This is the page size: with 20 items loaded, the next request asks for offset 20 and up to
     * 10 more.
     */
    private val limit = 10

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_goods)
        initIntent()
        initTitleBar(mTitle)
        initPresenters()
        mSingltonAdvertiseAdapter = HomeSingltonAdvertiseAdapter(R.layout.adapter_famous_work, mGoodsList)
        RvUtil.initRvLinear(findViewById<RecyclerView>(R.id.rvGoods), mContext)
        findViewById<RecyclerView>(R.id.rvGoods)?.adapter = mSingltonAdvertiseAdapter
        // Acts only when AntiShake.instance().check() returns false. The position indexes
        // mGoodsList directly, and the item's data field is opened as the web address.
        mSingltonAdvertiseAdapter?.setOnItemClickListener { adapter, view, position ->
            if (!AntiShake.instance().check()) {
                val bean = mGoodsList[position]
                mContext.startActivity(DetailWebActivity.initIntent(mContext, bean.data))
            }
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadmoreListener(this)
        // Content is blocked during refresh and load-more, so the list cannot be scrolled or
        // tapped mid-update. Load-more triggers only once the footer is pulled its full height.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setDisableContentWhenRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setDisableContentWhenLoading(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setFooterTriggerRate(1f)

    }


    private fun initIntent() {
        moduleId = intent?.getStringExtra(MODULE_ID) ?: ""
        mTitle = intent?.getStringExtra(TITLE) ?: mContext.resources.getString(R.string.listen_device_title)
    }

    private fun initPresenters() {
        mGoodsPresenter = GoodsListPresenter.newInstance(this)
        mGoodsPresenter.setmContext(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        emptyLayout?.show()
        retry()
    }

    /**
     * This activity is also handed to the empty layout as its retry callback. Clearing first makes
     * the offset 0, so the first page is requested again, with the loading dialog shown.
     */
    override fun retry() {
        isRefreshing = true
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.resetNoMoreData()
        mGoodsList.clear()
        showLoadView()
        mGoodsPresenter.getGoodsList(moduleId, User.areaId(), mGoodsList.size, limit)
    }

    override fun resultGoodsList(homeModuleBeans: List<HomeDataBean.HomeModuleBean>, noMore: Boolean, showNetError: Boolean) {
        // Either flag marks this result as a first page, so any earlier no-more-data state is
        // cleared before the new noMore value is applied below.
        if (findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.isRefreshing == true || isRefreshing) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.resetNoMoreData()
            isRefreshing = false
        }
        if (noMore) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmoreWithNoMoreData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        // After a refresh the list was emptied first, so it now holds only this page; after
        // load-more the page is appended to the existing items.
        mGoodsList.addAll(homeModuleBeans)
        mSingltonAdvertiseAdapter?.notifyDataSetChanged()
        // A network error takes precedence; otherwise the empty layout is updated from the whole
        // list with the empty-list message.
        if (showNetError) {
            emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)
        } else {
            emptyLayout?.isEmptyCanUpdate(mGoodsList, mContext.getString(R.string.question_bank_is_null), this)
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        isRefreshing = true
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.resetNoMoreData()
        mGoodsList.clear()
        // Unlike retry, this shows no loading dialog, since the pull-down header already marks
        // progress.
        mGoodsPresenter.getGoodsList(moduleId, User.areaId(), mGoodsList.size, limit)
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        // Requests the next page from the current size, for example offset 10 after one full page.
        mGoodsPresenter.getGoodsList(moduleId, User.areaId(), mGoodsList.size, limit)
    }


}
