/*
 * Shows the salesperson and distributor from a scanned QR payload, lets the user pick commodities
 * and edit a phone number, then submits the binding through BindingQrCodePresenter. Picked
 * commodities live in the shared companion list mSelect. An EventBus event refreshes the adapter
 * and rebuilds the comma-joined mProductId. Phone edits are debounced through mHandler and, at
 * eleven characters, passed to the presenter's checkPhoneNumIsSale. callbackScanSaleNumberData
 * refills the fields from a lookup result.
 */
package com.xa.heard.ui.channel.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.channel.UpdateSelectCommodityEvent
import com.xa.heard.extension.hideSoftBroad
import com.xa.heard.extension.setMaxLength
import com.xa.heard.ui.channel.adapter.CommodityAdapter
import com.xa.heard.ui.channel.presenter.BindingQrCodePresenter
import com.xa.heard.ui.channel.view.BindingQrCodeView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.response.channel.CommodityListDataResponse
import com.xa.heard.utils.rxjava.response.channel.ScanSaleNumberResponse
import com.xa.heard.utils.rxjava.response.distributor.ScanQrCodeResponse
import com.xa.heard.widget.TitleBar

import kotlinx.android.synthetic.main.activity_binding_qr_code_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class BindingQrCodeActivity : AActivity(), BindingQrCodeView, View.OnClickListener {

    /**
     * Because it sits in the companion object, mSelect is one list shared by every instance of
     * this activity; the adapter is built on the same list, and onDestroy clears it.
     */
    companion object {

        /**
         * 已经勾选的商品数据
         */
        val mSelect: ArrayList<CommodityListDataResponse.CommodityData> = ArrayList()
    }

    private var mAdapter: CommodityAdapter? = null

    /**
     * 接收扫描后的数据
     */
    private var mData: ScanQrCodeResponse.ScanQrData? = null


    private var mPresenter: BindingQrCodePresenter? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_binding_qr_code_layout)
        // This registration is matched by unregister in onDestroy; without it
        // callbackSelectCommodity never receives UpdateSelectCommodityEvent.
        EventBus.getDefault().register(this)
        // The adapter is given mSelect itself, so notifyDataSetChanged in callbackSelectCommodity
        // reflects whatever that list holds.
        mAdapter = CommodityAdapter(R.layout.adapter_commodity_item_layout, mSelect)
        RvUtil.initRvLinear(mRv, mContext)
        mRv.adapter = mAdapter
        mPresenter = BindingQrCodePresenter.newInstance(this)
        mPresenter?.setmContext(mContext)

        initTitleBar(getString(R.string.dealer_scan_qr_code_info))
        mTitleBar.setLeftClickBack(true)
        mTitleBar.setRightOnclick(object : TitleBar.RightCallBack {
            override fun onClick() {
                bindingQrCode()
            }

        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        edt_commodity.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
        // Without the push_scan_qr_data extra, mData stays null and the fields below fall back to
        // empty strings.
        if (!TextUtils.isEmpty(intentJsonData)) {
            mData = ClassOrJsonUtils.json2Bean(intentJsonData, ScanQrCodeResponse.ScanQrData::class.java)
        }
        edt_task_name.text = mData?.sale_user ?: ""
        edt_tv_belong.text = mData?.distributor_name ?: ""
        edt_phone.setText(mData?.sale_phone ?: "")
        edt_phone.setMaxLength(11)
        // The watcher is attached after the initial setText, so prefilling the number does not
        // schedule a phone check.
        edt_phone.addTextChangedListener(mEditTextChangedListen)
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.edt_commodity -> {
                // Selections are picked up in callbackSelectCommodity when an
                // UpdateSelectCommodityEvent arrives.
                startActivity<CommodityListActivity>("intent_select_commodity" to true)
            }
            R.id.tv_confirm -> {
                bindingQrCode()
            }
        }
    }


    override fun hideThisActivitySoftKeyboard() {
        hideSoftBroad()
    }

    override fun callbackScanSaleNumberData(data: ScanSaleNumberResponse.ScanQrData?) {
        // Each field prefers the lookup result, then the scanned payload, then an empty string.
        edt_task_name.text = data?.sale_name ?: mData?.sale_user ?: ""
        edt_tv_belong.text = data?.distributor_name ?: mData?.distributor_name ?: ""
        if (data == null) {
            // When the lookup gives nothing, the phone resets to the scanned number; the watcher
            // is detached around setText so the reset does not post another check to mHandler.
            edt_phone.removeTextChangedListener(mEditTextChangedListen)
            edt_phone.setText(mData?.sale_phone ?: "")
            edt_phone.addTextChangedListener(mEditTextChangedListen)
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callbackSelectCommodity(event: UpdateSelectCommodityEvent) {
        mAdapter?.notifyDataSetChanged()
        edt_commodity.text = getString(R.string.dealer_commodity_info_is_binding)
        /**
         * 拼接数据
         */
        mProductId = mSelect.joinToString(",") {
            it.productId
        }
        // mProductId joins every selected productId, so ids 3 and 7 give "3,7"; an empty selection
        // gives an empty string, which bindingQrCode rejects, and the title text is left
        // unchanged.
        if (mSelect.isNotEmpty()) {
            mTitleBar.setRightText(getString(R.string.confirm))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clearing the shared list stops a later instance from starting with these selections;
        // removing handler messages stops a pending phone check from running after destroy.
        mSelect.clear()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 已选商品的编号,以逗号分隔
     */
    private var mProductId: String? = null

    /**
     * 获取传递的二维码数据
     */
    private val mQrCode: String
        get() = intent.getStringExtra("scan_qr_code_data") ?: ""


    private val intentJsonData: String
        get() = intent.getStringExtra("push_scan_qr_data") ?: ""


    /**
     * 进行绑定二维码的操作
     */
    private fun bindingQrCode() {
        // Checks run in the order QR code, products, empty phone, then a phone shorter than 11
        // characters; the first failure shows its toast and returns without a request.
        if (TextUtils.isEmpty(mQrCode)) {
            StandToastUtil.showMsg(getString(R.string.dealer_scan_qr_code_obtain_error))
            return
        }
        if (TextUtils.isEmpty(mProductId)) {
            StandToastUtil.showMsg(getString(R.string.dealer_scan_qr_code_not_add_commodity))
            return
        }
        if (edt_phone.text.isEmpty()) {
            StandToastUtil.showMsg(getString(R.string.binding_goods_phone_is_null))
            return
        }
        if (edt_phone.text.length < 11) {
            StandToastUtil.showMsg(getString(R.string.binding_goods_phone_is_error))
            return
        }
        // The presenter reports the outcome as a boolean; only true closes the screen, and false
        // leaves the input in place for another try.
        mPresenter?.requestBindingQrCode(mQrCode, mProductId!!, edt_phone.text.toString()) {
            if (it) {
                finish()
            }
        }
    }


    /**
     * The handler is bound to the looper of the thread that creates the activity. Message 1 is the
     * debounced phone check, and it runs only when the field holds exactly 11 characters.
     */
    private val mHandler: Handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    if (edt_phone.text.length == 11) mPresenter?.checkPhoneNumIsSale(edt_phone)
                }
            }
        }
    }

    private val mEditTextChangedListen = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Each change cancels the pending message and posts a new one, so the check fires 800
            // ms after the last change; typing 11 digits quickly yields one check.
            mHandler.removeMessages(1)
            mHandler.sendEmptyMessageDelayed(1, 800)
        }

    }
}
