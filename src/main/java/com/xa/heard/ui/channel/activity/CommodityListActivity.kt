/*
 * Lists commodities in a pull-to-refresh RecyclerView with a name search box, loading through
 * CommodityListPresenter. Two intent flags shape the screen. intent_is_check_my_commodity is
 * passed to every search. intent_select_commodity puts the adapter into select mode. Stock is
 * shown only when neither flag is set. Results arrive in callbackCommodityListData, which refills
 * mList in place for the adapter. The presenter later reads the checked rows back through
 * getSelectItemNum.
 */
package com.xa.heard.ui.channel.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.hideSoftBroad
import com.xa.heard.ui.channel.adapter.CommodityAdapter
import com.xa.heard.ui.channel.presenter.CommodityListPresenter
import com.xa.heard.ui.channel.view.CommodityListView
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.response.channel.CommodityListDataResponse
import com.xa.heard.widget.EmptyLayout

class CommodityListActivity : AActivity(), CommodityListView, EmptyLayout.EmptyRetry,
    View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private var mPresenter: CommodityListPresenter? = null
    private var mAdapter: CommodityAdapter? = null
    /**
     * This is the same instance handed to the adapter in initData. Results are copied into it
     * rather than assigned, followed by notifyDataSetChanged.
     */
    private var mList = ArrayList<CommodityListDataResponse.CommodityData>()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_channel_commodity_list_layout)
        mPresenter = CommodityListPresenter.newInstance(this@CommodityListActivity)
        mPresenter?.setmContext(mContext)
        initTitleBar(getString(R.string.dealer_commodity_list_title))
        mPresenter?.initTitleBar(mTitleBar)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mAdapter = CommodityAdapter(R.layout.adapter_commodity_item_layout, mList)
        mAdapter?.isShowStock = !isCheckMyCommodity && !mSelectCommodity
        mAdapter?.isSelectMode = mSelectCommodity
        // Item clicks are wired by the presenter, so row behaviour lives there rather than in this
        // activity.
        mPresenter?.initCommodityAdapterItemClick(mAdapter)
        findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setOnRefreshListener(this@CommodityListActivity)
        RvUtil.initRvLinear(findViewById(R.id.rv_commodity), mContext)
        findViewById<RecyclerView>(R.id.rv_commodity).adapter = mAdapter
        findViewById<TextView>(R.id.tv_commodity_search).setOnClickListener(this@CommodityListActivity)
        // Pull-to-refresh is only enabled while the first item is at the top
        findViewById<RecyclerView>(R.id.rv_commodity).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (findViewById<RecyclerView>(R.id.rv_commodity) != null && findViewById<RecyclerView>(R.id.rv_commodity).childCount > 0) {
                    val child = findViewById<RecyclerView>(
                        R.id.rv_commodity
                    ).getChildAt(0)
                    // getChildAt(0) is the topmost attached row view, so a negative top means the
                    // list is scrolled partly past its start.
                    val top = child?.top ?: 0
                    findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isEnabled = top >= 0
                }
            }
        })
        InputFilterUtils.setEditTextInfoStringCHNENNUM(findViewById(R.id.edt_search_name))
    }

    override fun onResume() {
        super.onResume()
        // The no-network state is set up with this activity as its retry target before every
        // reload.
        emptyLayout.showNoNet(
            getString(R.string.wireless_network),
            this@CommodityListActivity
        )
        // Each resume reloads using whatever is currently typed in the search box.
        initListData()
    }

    private fun initListData() {
        // A blank search box sends a null keyword rather than an empty string.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_search_name).text.toString())) {
            mPresenter?.searchCommodityList(isCheckMyCommodity, null)
        } else {
            mPresenter?.searchCommodityList(
                isCheckMyCommodity,
                findViewById<EditText>(R.id.edt_search_name).text.toString()
            )
        }
    }

    override fun isSelectCommodity(): Boolean {
        return mSelectCommodity
    }

    override fun hasCheckMyCommodity(): Boolean {
        return isCheckMyCommodity
    }

    override fun getCommodityListData(): List<CommodityListDataResponse.CommodityData> {
        return mList
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    /**
     * The spinner is stopped first, so it also stops when the result is empty.
     */
    override fun callbackCommodityListData(list: List<CommodityListDataResponse.CommodityData>) {
        if (findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
        }
        // An empty result returns before mList is cleared, so the previous rows stay in mList.
        if (list.isEmpty()) {
            emptyLayout.showNoData(getString(R.string.dealer_commodity_list_not_data))
            return
        }
        emptyLayout.show()
        mList.clear()
        mList.addAll(list)
        mAdapter?.notifyDataSetChanged()
        // Footers are removed before one is added, so repeated loads do not stack footers.
        mAdapter?.removeAllFooterView()
        mAdapter?.addFooterView(layoutInflater.inflate(R.layout.item_foot_commodity, null))
    }

    override fun finishActivity() {
        finish()
    }

    override fun hasSelectCommodity(): Boolean {
        return mSelectCommodity
    }

    private val mSelectCommodity: Boolean
        get() = intent.getBooleanExtra("intent_select_commodity", false)

    private val isCheckMyCommodity: Boolean
        get() = intent.getBooleanExtra("intent_is_check_my_commodity", false)

    /**
     * A null isSelect counts as unselected. Rows with flags true, null and false yield one
     * selected item.
     */
    override fun getSelectItemNum(): List<CommodityListDataResponse.CommodityData> {
        val selectNum = ArrayList<CommodityListDataResponse.CommodityData>()
        for (itemList in mList) {
            if (itemList.isSelect == true)
                selectNum.add(itemList)
        }
        return selectNum
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_commodity_search -> {
                initListData()
                hideSoftBroad()
            }
        }
    }

    /**
     * Unlike onResume, retry ignores the search text and always requests the unfiltered list.
     */
    override fun retry() {
        mPresenter?.searchCommodityList(isCheckMyCommodity, null)
    }

    override fun onRefresh() {
        // The box is cleared first so it matches the unfiltered request that follows.
        findViewById<EditText>(R.id.edt_search_name).text.clear()
        mPresenter?.searchCommodityList(isCheckMyCommodity, null)
    }

}
