/*
 * Wallet screen that shows the balance and a three-column grid of recharge amounts, and starts
 * Alipay or WeChat payment. The presenter loads the amount options and the balance;
 * responseRechargeCardData fills mList, ChooseAnotherMoney events move the selection, and
 * getSelectWalletData lets the presenter read the chosen item. The button goes through AntiShake
 * to showPayDialog, after which the presenter calls wakeUpAliPay or wakeUpWeChatPay. Alipay
 * results travel from a pool thread to mHandler on the main thread. Both payment routes end in
 * paySuccess, which refreshes the balance. EventBus registration in initView is paired with
 * unregistration in onDestroy.
 */
package com.xa.heard.ui.pay.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View

import com.alipay.sdk.app.PayTask
import com.zennetra.utillib.thread.GeekThreadPool
import com.zennetra.utillib.thread.ThreadType
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.WalletUptoAdapter
import com.xa.heard.eventbus.ChooseAnotherMoney
import com.xa.heard.eventbus.WxPaySuccess
import com.xa.heard.extension.showPaySuccess
import com.xa.heard.ui.pay.presenter.NewMyWalletPresenter
import com.xa.heard.ui.pay.view.NewMyWalletView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.WXManager
import com.xa.heard.utils.rxjava.response.WalletUptoResponse
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.widget.TitleBar

import kotlinx.android.synthetic.main.activity_my_wallet.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.json.JSONException
import org.json.JSONObject

class NewMyWalletActivity: AActivity(), NewMyWalletView, View.OnClickListener {

    private var mPresenter: NewMyWalletPresenter? = null
    /**
     * Shared by reference with the adapter, so it is changed in place and then followed by a
     * notify call.
     */
    private val mList = mutableListOf<WalletUptoResponse.DataBean>()
    private var mAdapter: WalletUptoAdapter? = null
    private val TAG = "NewMyWalletActivity"

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_wallet)
        // Enables the two @Subscribe methods below; it must be matched by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
        mPresenter = NewMyWalletPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        initTitleBar(mContext.getString(R.string.my_purse))
        mTitleBar.setRightText(R.string.recharge_record)
        mTitleBar.setBackgroundC(R.color.white)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
        mTitleBar.setLeftClickBack(true)
        mTitleBar.setRightOnclick(object : TitleBar.RightCallBack {
            override fun onClick() {
                startActivity<RechargeRecordActivity>()
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter?.checkRechargeCardData()
        mPresenter?.checkMyBalance()
        mAdapter = WalletUptoAdapter(R.layout.adapter_choose_upto_money, mList)
        RvUtil.initRvGrid(recyclerView, mContext, 3)
        recyclerView.adapter = mAdapter
        btn.setOnClickListener(this)
    }

    override fun responseRechargeCardData(list: List<WalletUptoResponse.DataBean>) {
        mList.clear()
        mList.addAll(list)
        if (!mList.isEmpty()) {
            // The first option is preselected, so getSelectWalletData returns non-null whenever
            // the list has items.
            mList[0].isSelected = true
        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun updateMyBalanceData(num: String) {
        tvRest.text = num
    }

    /**
     * Returns the first selected entry, or null when the list is empty or nothing is selected.
     */
    override fun getSelectWalletData(): WalletUptoResponse.DataBean? {
        for (iterator in mList) {
            if (iterator.isSelected) {
               return iterator
            }
        }
        return null
    }

    override fun wakeUpAliPay(orderInfo: String) {
        // payV2 is run on a pool thread, and its result map is passed to the main thread through
        // mHandler.
        GeekThreadPool.instance.execute ({
            val alipay = PayTask(this)
            val result: MutableMap<String, String> = alipay.payV2(orderInfo, true)

            val msg = Message()
            msg.obj = result
            mHandler.sendMessage(msg) }, ThreadType.REAL_TIME)
    }

    override fun wakeUpWeChatPay(orderInfo: String) {
        try {
            val json = JSONObject(orderInfo)
            val WX_APPID = "YOUR_WX_APP_ID"               //微信开放平台应用ID
            val WXManager = WXManager.instance(this, WX_APPID)
            // Every field is read from the order JSON; a missing key throws JSONException, which
            // is printed, and no payment is started.
            WXManager.pay(WX_APPID, json.getString("partnerid"), json.getString("prepayid"), json.getString("noncestr"), json.getString("timestamp"), json.getString("sign"))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess(success: WxPaySuccess) {
        // When the success prompt's callback runs, the balance is requested again.
        showPaySuccess(mContext, 3) {
            mPresenter?.checkMyBalance()
        }
    }

    /**
     * 选择另一个按钮时切换 选中按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chooseAnotherMoney(chooseAnotherMoney: ChooseAnotherMoney) {
        // Clears every selected entry, not just one, and sends each its own change notice with a
        // payload so the adapter can rebind only the selection state.
        val list = mList.filter {
            it.isSelected
        }
        for (i in list) {
            i.isSelected = false
            mAdapter?.notifyItemChanged(mList.indexOf(i), "update_item_select")
        }
        // The event position must be a valid index into mList, otherwise this throws.
        mList[chooseAnotherMoney.position].isSelected = true
        mAdapter?.notifyItemChanged(chooseAnotherMoney.position, "update_item_select")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so handleMessage can touch the UI.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler(){
        override fun handleMessage(msg: Message) {
            val payResult = msg.obj as Map<*, *>
            //resultStatus 为 9000 表示支付成功
            val resultStatus = payResult["resultStatus"]
            if (resultStatus == "9000") {
                // Reuses the WeChat success path, so both payment routes end with the same prompt
                // and balance refresh.
                paySuccess(WxPaySuccess())
            } else {
                Log.e(TAG, "handleMessage: ${payResult["resultStatus"]}")
            }
        }
    }

    override fun onClick(v: View?) {
        // When AntiShake's check returns true the click is dropped.
        if (AntiShake.instance().check(v?.id)) {
            return
        }
        when(v?.id) {
            R.id.btn -> {
                mPresenter?.showPayDialog()
            }
        }
    }

}
