/*
 * Shows the details of one commodity, either for a product id or for a scanned code passed in the
 * launching intent. Each time the screen resumes, it shows the no-network state and asks
 * CommodityInfoPresenter to load the details. The presenter answers through callbackCommodityData,
 * which fills the picture banner and stores the data in mDate. The presenter reads the
 * intent-derived getters (productId, scanQrData, bindingQrCode, bindingType, showCommodityInfo)
 * back through the view interface. initView must run before onResume, because it creates the
 * presenter that every later call goes through.
 */
package com.xa.heard.ui.channel.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.channel.presenter.CommodityInfoPresenter
import com.xa.heard.ui.channel.view.CommodityInfoView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.response.channel.CommodInfoResponse.CommodityData
import com.xa.heard.utils.rxjava.response.distributor.ScanQrCodeResponse.ScanQrData
import com.xa.heard.widget.EmptyLayout

class CommodityInfoActivity : AActivity(), CommodityInfoView, View.OnClickListener, EmptyLayout.EmptyRetry {

    private val mSliderList = ArrayList<String>()
    private var mPresenter: CommodityInfoPresenter? = null
    private var mDate: CommodityData? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_commodity_info_layout)
        mPresenter = CommodityInfoPresenter.newInstance(this@CommodityInfoActivity)
        mPresenter?.setmContext(mContext)
        // The default mode 1101 selects the after-sales title, and any other mode selects the
        // info-data title.
        initTitleBar(getString(if (showViewMode != 1101) R.string.dealer_commodity_info_data else R.string.dealer_commodity_info_after_sales))
        mTitleBar.setLeftClickBack(true)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val mTvOperateCommodity = findViewById<TextView>(R.id.tv_commodity_operate)
        // When the commodity_active_state extra is absent, it counts as true, so the operate
        // button starts enabled with the active background.
        mTvOperateCommodity.setBackgroundResource(if (mCommodityActiveState) R.drawable.bg_question_bank_dialog_right else R.drawable.bg_un_question_bank_dialog_right)
        mTvOperateCommodity.isEnabled = mCommodityActiveState
        // An absent push_scan_qr_data extra becomes "", so mScanQrData stays null and scanQrData
        // returns null.
        if (!TextUtils.isEmpty(intentJsonData)) {
            mScanQrData = ClassOrJsonUtils.json2Bean(intentJsonData, ScanQrData::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // The no-network layout is shown first with this activity as its retry target; a
        // successful callbackCommodityData hides it again.
        emptyLayout?.visibility = View.VISIBLE
        emptyLayout?.showNoNet(getString(R.string.no_network_connection), this@CommodityInfoActivity)
        mPresenter?.requestProductDetails(mCode, mProductId)
        // At this point mDate may still be null or hold the previous load, so
        // initCommodityInfoView runs again in callbackCommodityData once the new data is stored.
        mPresenter?.initCommodityInfoView(showViewMode)
    }

    /**
     * Returns the root view of the inflated layout, which is the first child of the content frame,
     * or null when that frame is not a ViewGroup.
     */
    override val parentContextView: View? get() {
        val contentFrameLayout: ViewGroup = (if (findViewById<View>(android.R.id.content) is ViewGroup) findViewById<View>(
            android.R.id.content
        ) else null) as ViewGroup? ?: return null
        return contentFrameLayout.getChildAt(0)
    }

    override fun refreshBannerIndicatorType(position: Int) {
        runOnUiThread {
            // The banner position is 0-based, so position 0 of three pictures shows "1/3".
            findViewById<TextView>(R.id.tv_schedule).text =
                ("${(position + 1)}/${mSliderList.size}")
        }
    }

    override fun callbackCommodityData(data: CommodityData?) {
        if (data == null) {
            emptyLayout?.visibility = View.VISIBLE
            emptyLayout?.showNoData(getString(R.string.dealer_commodity_not_data))
            return
        }
        emptyLayout.visibility = View.GONE
        findViewById<TextView>(R.id.tv_commodity_operate).setOnClickListener(this@CommodityInfoActivity)
        // pictureList wins over productPicture. For example, picture "a" with list [b, c] yields
        // [b, c] and "1/2". With neither present, the previous slides are kept, because nothing
        // clears the list.
        if (!TextUtils.isEmpty(data.productPicture)) {
            mSliderList.clear()
            mSliderList.add(data.productPicture)
        }
        if (!data.pictureList.isNullOrEmpty()) {
            mSliderList.clear()
            mSliderList.addAll(data.pictureList)
        }
        mPresenter?.initCommodityBanner(mSliderList)
        findViewById<TextView>(R.id.tv_schedule).text = "1/${mSliderList.size}"
        mDate = data
        mPresenter?.initCommodityInfoView(showViewMode)
    }

    /**
     * Only a true result closes the screen; false leaves it open.
     */
    override fun callbackUnBindingType(type: Boolean) {
        if (type) {
            finish()
        }
    }

    override val productId: String get() {
        return mProductId
    }

    /**
     * An absent product_id extra becomes "", never null.
     */
    private val mProductId: String
        get() = intent.getStringExtra("product_id") ?: ""

    private val mCode: String?
        get() = intent.getStringExtra("scan_qr_code_data")

    private val showViewMode: Int
        get() = intent.getIntExtra(
            "show_commodity_info_mode",
            1101
        )

    private val mCommodityActiveState: Boolean
        get() = intent.getBooleanExtra("commodity_active_state", true)

    private val intentJsonData: String
        get() = intent.getStringExtra("push_scan_qr_data") ?: ""

    override val scanQrData: ScanQrData? get() {
        return mScanQrData
    }

    private var mScanQrData: ScanQrData? = null

    private val mBindingType: Boolean
        get() = intent.getBooleanExtra("binding_button_type", true)

    override val bindingQrCode: String? get() {
        return mCode
    }

    override val showCommodityInfo: CommodityData? get() {
        return mDate
    }

    override val bindingType: Boolean get() {
        return mBindingType
    }

    override fun requestError(errMsg: String?) {
        if (errMsg != null) {
            emptyLayout?.visibility = View.GONE
            emptyLayout?.showNoData(errMsg)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_commodity_operate -> mPresenter?.operateCommodity(showViewMode)
        }
    }

    /**
     * Repeats the same details request as onResume, with the same code and product id.
     */
    override fun retry() {
        mPresenter?.requestProductDetails(mCode, mProductId)
    }

}
