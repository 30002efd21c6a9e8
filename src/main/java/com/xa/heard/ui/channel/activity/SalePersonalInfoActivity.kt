/*
 * Shows the salesperson and distributor behind a scanned code and lets the user ask to join. The
 * code URL from the intent is sent to SalePersonalInfoPresenter in initData. callbackSaleInfoData
 * fills the views and keeps the two ids that the button click later sends back through
 * addBecomeOfflineRequest. A successful join shows a toast and closes the screen.
 */
package com.xa.heard.ui.channel.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.channel.presenter.SalePersonalInfoPresenter
import com.xa.heard.ui.channel.view.SalePersonalInfoView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.distributor.ScanQrCodeResponse.ScanQrData

class SalePersonalInfoActivity : AActivity(), SalePersonalInfoView, View.OnClickListener {

    private var mPresenter: SalePersonalInfoPresenter? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_task_sales_info_layout)
        mPresenter = SalePersonalInfoPresenter.newInstance(this@SalePersonalInfoActivity)
        mPresenter?.setmContext(mContext)
        initTitleBar(getString(R.string.dealer_scan_qr_code_info))
        mTitleBar.setLeftClickBack(true)
        findViewById<TextView>(R.id.tv_start_question).setOnClickListener(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter?.searchSaleInfo(mUrl)
    }

    /**
     * The URL is read from the intent once, on first use, and becomes "" when the extra is absent.
     */
    private val mUrl by lazy { intent.getStringExtra("scan_qr_code_url") ?: "" }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Until callbackSaleInfoData has delivered data, both ids are still empty strings and
            // are sent as such.
            R.id.tv_start_question -> mPresenter?.addBecomeOfflineRequest(saleUserId, distributorId)
        }
    }

    private var saleUserId = ""
    private var distributorId = ""
    override fun callbackSaleInfoData(data: ScanQrData?) {
        // Null data leaves the views and the stored ids unchanged.
        if (data != null) {
            findViewById<TextView>(R.id.tv_sales_name).text = data.sale_user
            findViewById<TextView>(R.id.tv_channel_name).text = data.distributor_name
            findViewById<TextView>(R.id.tv_location).text = data.full_name
            saleUserId = data.sale_user_id
            distributorId = data.distributor_id
            ImageLoadUtils.loadCircleIcon(
                mContext,
                data.head_pic,
                findViewById<ImageView>(R.id.img_pro)
            )
        }
    }

    override fun callbackJoinState(type: Boolean) {
        // A false result shows no message and keeps the screen open.
        if (type) {
            StandToastUtil.showMsg(mContext.getString(R.string.join_success))
            finish()
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

}
