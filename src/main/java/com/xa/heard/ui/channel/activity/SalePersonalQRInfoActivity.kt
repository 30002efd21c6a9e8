/*
 * Shows a seller's name, distributor, head picture and a 2D code built from the text the presenter
 * returns. initView creates the presenter before initData uses it. initData builds the relative
 * path "d/<sale id>/<distributor id>", taking it from the intent extras or, when no seller id was
 * passed, from the signed-in user's identity. The presenter answers through callbackSaleQrCode
 * with the code text and the seller's details.
 */
package com.xa.heard.ui.channel.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.channel.presenter.SalePersonalQRInfoPresenter
import com.xa.heard.ui.channel.view.SalePersonalQRInfoView
import com.xa.heard.ui.setting.presenter.UPersonalInfoPresenter
import com.xa.heard.utils.DensityUtils
import com.xa.heard.utils.QcrUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.distributor.ScanQrCodeResponse

/**
 * 销售员二维码: the seller's own card; the code shown is the address a customer scans.
 */
class SalePersonalQRInfoActivity : AActivity(), SalePersonalQRInfoView {

    private var mPresenter: SalePersonalQRInfoPresenter? = null

    /**
     * A missing extra becomes empty, which makes initData look up the signed-in user instead.
     */
    private val saleUserId by lazy { intent.getStringExtra("user_info_sale_id") ?: "" }
    private val distributorId by lazy { intent.getStringExtra("user_info_distributor_id") ?: "" }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_sale_personal_qr_info)
        mPresenter = SalePersonalQRInfoPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        initTitleBar(getString(R.string.dealer_scan_qr_code_info))
        mTitleBar.setLeftClickBack(true)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The seller's address, relative to the server address; with no ids given, the signed-in seller's, learnt as 个人信息 learns them.
        if (saleUserId.isNotEmpty()) mPresenter?.searchSaleInfo("d/$saleUserId/$distributorId")
        else UPersonalInfoPresenter.newInstance().checkUserIdentification { mPresenter?.searchSaleInfo("d/${it?.sale_user_id}/${it?.distributor_id}") }
    }

    override fun callbackSaleQrCode(qrCodeData: String, data: ScanQrCodeResponse.ScanQrData) {
        findViewById<TextView>(R.id.tv_sales_name).text = data.sale_user
        findViewById<TextView>(R.id.tv_channel_name).text = data.distributor_name
        ImageLoadUtils.loadCircleIcon(mContext, data.head_pic, findViewById<ImageView>(R.id.img_pro))
        // 200dp converted to pixels is used for both sides, so the code is square. For example, it
        // is 600 px at a density of 3.
        val size = DensityUtils.dp2px(mContext, 200F)
        findViewById<ImageView>(R.id.img_qr_code).setImageBitmap(QcrUtils.create2DCoderBitmap(qrCodeData, size, size))
    }

    /**
     * The presenter's loading calls map onto the activity's loading dialog.
     */
    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
}
