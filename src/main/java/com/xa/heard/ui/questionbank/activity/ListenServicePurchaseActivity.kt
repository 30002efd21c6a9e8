/*
 * Lets the user buy the listening-service goods named in the launch intent, with a presenter that
 * talks back through the ListenServicePurchaseView methods. Tapping the pay button asks the
 * presenter for its payment dialog. The presenter then either hands an Alipay result Message to
 * callAliPayEvent, which routes it through mHandler, or hands a PayReq to callWeChatPay for the
 * WeChat SDK. Both routes end in paySuccess, which broadcasts PaySuccess, sets the directory
 * refresh flag and closes the screen. EventBus registration in initView and unregistration in
 * onDestroy bracket the time in which WxPaySuccess can arrive.
 */
package com.xa.heard.ui.questionbank.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.BindPhoneActivity
import com.xa.heard.eventbus.PaySuccess
import com.xa.heard.eventbus.WxPaySuccess
import com.xa.heard.ui.questionbank.presenter.ListenServicePurchasePresenter
import com.xa.heard.ui.questionbank.view.ListenServicePurchaseView
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User
import kotlinx.android.synthetic.main.activity_listen_service_orders_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListenServicePurchaseActivity : AActivity(), ListenServicePurchaseView, View.OnClickListener {

    /**
     * Falls back to an empty string when the extra is absent, and initData treats that as "nothing
     * to buy".
     */
    private val mListenServiceGoodsId by lazy {
        intent.getStringExtra("listen_service_goods_id") ?: ""
    }

    private val mListenServiceName by lazy {
        intent.getStringExtra("listen_service_goods_name") ?: ""
    }

    private var mPresenter: ListenServicePurchasePresenter? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_listen_service_orders_layout)
        // Created in initView, before initData wires tv_pay, so the presenter exists by the time
        // onClick can reach it.
        mPresenter = ListenServicePurchasePresenter.newInstance(this)
        mPresenter?.setmContext(this)
        // Needed for wxPaySuccess to receive WeChat results; it is paired with the unregister call
        // in onDestroy.
        EventBus.getDefault().register(this)
        initTitle()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // An account with no phone is sent to BindPhoneActivity and this screen closes; the return
        // keeps the pay button from being wired.
        if (User.phone().isEmpty()) {
            ToastUtil.show(mContext.getString(R.string.setting_fragment_toast_binding_phone))
            startActivity(Intent(this, BindPhoneActivity::class.java))
            finish()
            return
        }
        // With no goods id, the name is not shown and tv_pay gets no listener, so payment can
        // never start.
        if (TextUtils.isEmpty(mListenServiceGoodsId)) return
        tv_listen_service_name.text = mListenServiceName
        tv_pay.setOnClickListener(this)
    }

    private fun initTitle() {
        title_bar.setBackgroundC(R.color.white)
        title_bar.setTitle(getString(R.string.listen_service_pay_activity_title))
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.mipmap.nav_btn_back_black)
    }

    override fun callAliPayEvent(msg: Message) {
        // Posting to mHandler makes handleMessage run on the looper thread that built this
        // activity, whatever thread the presenter called from.
        mHandler.sendMessage(msg)
    }

    override fun callWeChatPay(pay: PayReq) {
        // Creates and registers the WeChat API object with the app id on every call before it
        // sends the request.
        val iwxapi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID)
        iwxapi.registerApp(WECHAT_APP_ID)
        iwxapi.sendReq(pay)
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_pay -> {
                mPresenter?.showPayDialog()
            }
        }
    }

    /**
     * MAIN thread mode is required because paySuccess shows a Toast and calls finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wxPaySuccess(result: WxPaySuccess) {
        paySuccess()
    }

    private fun paySuccess() {
        // Uses applicationContext for the Toast so it stays visible after finish closes this
        // activity.
        EventBus.getDefault().post(PaySuccess())
        Toast.makeText(applicationContext, mContext.getString(R.string.pay_success), Toast.LENGTH_SHORT).show()
        QuestionBankDirectoryActivity.isUpdate = true
        finish()
    }

    // 处理支付宝返回的支付结果
    private val mHandler = object : Handler() {
        // Expects msg.obj to be a Map. Only a resultStatus of "9000" counts as success and leads
        // to paySuccess. The other listed codes are only logged, unlisted values are ignored, and
        // in those cases the screen stays open.
        override fun handleMessage(msg: Message) {
            val payResult = msg.obj as Map<*, *>
            val resultStatus = payResult["resultStatus"]
            when (resultStatus) {
                "9000" -> {
                    paySuccess()
                }
                "8000" -> {
                    Log.e("ListenServicePurchase", "handleMessage: 8000")
                }
                "5000" -> {
                    Log.e("ListenServicePurchase", "handleMessage: 5000")
                }
                "4000" -> {
                    Log.e("ListenServicePurchase", "handleMessage: 4000")
                }
                "6001" -> {
                    Log.e("ListenServicePurchase", "handleMessage: 6001")
                }
                "6002" -> {
                    Log.e("ListenServicePurchase", "handleMessage: 6002")
                }
                "6004" -> {
                    Log.e("ListenServicePurchase", "handleMessage: 6004")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so EventBus no longer holds this finished activity as a subscriber.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    }
}
