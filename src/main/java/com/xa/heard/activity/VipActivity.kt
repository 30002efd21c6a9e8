/*
 * Shows the user's membership state and sells the yearly plan through Alipay or WeChat Pay.
 * onResume first draws the screen from the values cached in User, then getVip refreshes that cache
 * and redraws, and getVipList fills in prices and wires the buy buttons. A buy click goes through
 * prePay, which checks for a bound phone and shows the payment dialog, and then pay, which
 * requests a signed order and hands it to the chosen SDK. An Alipay result comes back through
 * mHandler, which posts PaySuccess on EventBus when the status is "9000". The event method
 * receives PaySuccess between registration in initData and unregistration in onDestroy, and
 * reloads both requests.
 */
package com.xa.heard.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.zennetra.utillib.thread.GeekThreadPool
import com.zennetra.utillib.thread.ThreadType
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.PaySuccess
import com.xa.heard.extension.showPaySuccess
import com.xa.heard.utils.LoadUrlUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.WXManager
import com.xa.heard.utils.rxjava.response.PayResponse
import com.xa.heard.utils.rxjava.response.VipResponse
import com.xa.heard.utils.rxjava.response.VipStateResponse
import com.xa.heard.utils.rxjava.response.toPriceFormatString
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.shared.User
import kotlinx.android.synthetic.main.activity_vip.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class VipActivity : AActivity() {

    internal val TAG = "VipActivity"

    /**
     * The no-argument Handler is bound to the thread that builds the activity. The Alipay worker
     * thread can therefore pass its result here, and the Toast and EventBus post run on that
     * thread and not on the worker.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // This cast assumes that the only sender is the Alipay runnable in pay, whose msg.obj
            // is the map returned by payV2.
            val payResult = msg.obj as Map<*, *>
            try {
                val resultStatus = payResult["resultStatus"]
                // Only "9000" leads to the success path, through PaySuccess and then event(). The
                // other listed codes are only logged, and any unlisted code does nothing beyond
                // the logging below.
                if (resultStatus == "9000") {
                    EventBus.getDefault().post(PaySuccess())
                    Toast.makeText(mContext, R.string.pay_success, Toast.LENGTH_SHORT).show()
                } else if (resultStatus == "8000") {
                    Log.e(TAG, "handleMessage: 8000")
                } else if (resultStatus == "5000") {
                    Log.e(TAG, "handleMessage: 5000")
                } else if (resultStatus == "4000") {
                    Log.e(TAG, "handleMessage: 4000")
                } else if (resultStatus == "6001") {
                    Log.e(TAG, "handleMessage: 6001")
                } else if (resultStatus == "6002") {
                    Log.e(TAG, "handleMessage: 6002")
                } else if (resultStatus == "6004") {
                    Log.e(TAG, "handleMessage: 6004")
                }
            } catch (e: IllegalAccessError) {
                e.printStackTrace()
            }
            // Joins every value of the result map into one string, only for the log.
            var response = ""
            for (obj in payResult.values) {
                Log.i("aaa", "handleMessage: $obj")
                response += obj
            }
            Log.i("aaa", "handleMessage: $response")
        }
    }

    override fun initView() {
        super.initView()
        // The layout must be set before initTitle, because title_bar is looked up from this
        // content view.
        setContentView(R.layout.activity_vip)

        initTitle()
    }

    private fun initTitle() {
        title_bar.setBackgroundC(R.color.white)
        title_bar.setTitle(mContext.getString(R.string.vip_area))
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.mipmap.nav_btn_back_black)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Needed so that event() receives PaySuccess. It is matched by the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this)
        tv_service?.let {
            it.setOnClickListener {
                LoadUrlUtils.openVIPUserTerms(mContext)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The cached values are drawn at once, and the two requests then bring them up to date.
        // Both requests run again on every resume, for example after the user returns from
        // BindPhoneActivity or from a payment app.
        showView()
        getVip()
        getVipList()
    }

    private fun getVip() {
        Request.request(
            HttpUtil.pay().vip(),
            "",
            object : Result<VipStateResponse>() {
                override fun get(response: VipStateResponse?) {
                    // A null response or null data leaves the cached User values and the screen
                    // unchanged.
                    if (response == null) return
                    val data = response.data ?: return

                    // Any non-zero vip_level counts as membership. The value is saved in User
                    // because showView reads all of its state from there.
                    User.editVip(data.vip_level != 0)
                    User.editVipDueTime(data.due_time)
                    showView(data.word)
                }

                override fun over(success: Boolean) {

                }

            }
        )
    }

    private fun showView(clause: String = "") {
        tv_name.text = User.name()
        iv_vip.setImageResource(
            if (User.vip()) {
                R.mipmap.img_vip_detail
            } else {
                R.mipmap.img_vip_gray
            }
        )

        // Members see the opened block and the privileges. Non-members see the not-open block and
        // the open button instead.
        if (User.vip()) {
            //已开通
            cl_opened.visibility = View.VISIBLE
            cl_not_open.visibility = View.GONE
            cl_vip_tequan.visibility = View.VISIBLE
            bt_open.visibility = View.GONE
        } else {
            cl_opened.visibility = View.GONE
            cl_not_open.visibility = View.VISIBLE
            cl_vip_tequan.visibility = View.GONE
            bt_open.visibility = View.VISIBLE
        }

        //VIP到期时间
        if (User.vip()) {
            // The string resources contain a "*" that is replaced by the due time, so a template
            // "until *" with due time T becomes "until T".
            tv_top_due_time_tip.text =
                mContext.getString(R.string.valid_until_at_time).replace("*", User.vipDueTime())
            tv_due_time.text =
                mContext.getString(R.string.your_vip_in_time_expired).replace("*", User.vipDueTime())
        } else {
            // For non-members the raw due time is shown. When User.newVip() is true, that text is
            // replaced by the not-yet-member message.
            tv_top_due_time_tip.text = User.vipDueTime()
            if (User.newVip()) {
                tv_top_due_time_tip.setText(R.string.not_yet_member)
            }
        }

        //头像
        ImageLoadUtils.loadCircleHead(
            this,
            User.head(),
            iv_head
        )
    }

    /**
     * Delivered on the main thread, so the dialog and the reload start from the UI thread. After a
     * success both requests run again, and the screen picks up the new due time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(success: PaySuccess) {
        showPaySuccess(this, 3) {
            getVip()
            getVipList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun getVipList() {
        Request.request(HttpUtil.pay().vipList("AN"), "vip列表", object : Result<VipResponse>() {
            override fun get(response: VipResponse?) {
                // If the request fails or the list is empty, bt_open and tv_charge_up keep
                // whatever click handlers they already had, which are none on the first load.
                if (response == null || !response.ret) return

                if (response.data == null || response.data!!.isEmpty()) return

                //年会员
                val vip12 = response.data?.firstOrNull { it.vip_type == "month12" }
                tv_charge_up.text = mContext.getString(R.string.renew_now_at_yuan)
                    .replace("*", "${vip12?.price?.toPriceFormatString()}", false)
                tv_cost_ting.text = getString(R.string.one_year_n, vip12?.price?.toPriceFormatString())

                //月会员
                val vip1 = response.data?.firstOrNull { it.vip_type == "month1" }
                // The monthly price is used only in this tip text and is never offered for
                // purchase here.
                tv_vip_tips?.let {
                    it.text = mContext.getString(
                        R.string.one_month_n_more_soources,
                        vip1?.price?.toPriceFormatString()
                    )
                }

                //开通点击
                bt_open.setOnClickListener {
                    prePay(vip12)
                }

                tv_charge_up.setOnClickListener {
                    prePay(vip12)
                }
            }

            override fun over(success: Boolean) {
            }

        })
    }

    private fun prePay(item: VipResponse.DataBean?) {
        val bindPhone = User.phone()
        // Payment needs a bound phone. Without one the user is sent to BindPhoneActivity and
        // nothing is bought.
        if (bindPhone.isEmpty()) {
            ToastUtil.show(R.string.show_user_app_binding_phone_number)
            mContext.startActivity(Intent(mContext, BindPhoneActivity::class.java))
        } else {
            DialogUtil.dialogPayType(mContext) {
                // The dialog passes the chosen payment type, which pay matches against "alipay"
                // and "wxpay". If item is null, toString turns the id and the name into the text
                // "null".
                pay(it, item?.id.toString(), item?.vip_type_name.toString())
            }
        }
    }

    private fun pay(payType: String, productId: String, productName: String) {
        Request.request(
            HttpUtil.pay().buyTingBi("vip", productId, productName, payType),
            "购买会员",
            object : Result<PayResponse>() {
                override fun get(res: PayResponse?) {
                    if (res != null && res.ret) {
                        // Any payType other than the two handled here does nothing after the order
                        // has been created.
                        when (payType) {
                            "alipay" -> {
                                // For Alipay, order_sign_data is the order string that is passed
                                // straight to payV2.
                                val payStr = res.data.order_sign_data
                                // payV2 blocks until the user finishes in Alipay, so it runs on
                                // the thread pool and returns its map to mHandler.
                                val payRunnable = Runnable {
                                    val alipay = PayTask(this@VipActivity)
                                    val result = alipay.payV2(payStr, true)
                                    val msg = Message()
                                    msg.obj = result
                                    mHandler.sendMessage(msg)
                                }
                                GeekThreadPool.instance
                                    .execute(payRunnable, ThreadType.REAL_TIME)
                            }
                            "wxpay" -> {
                                // For WeChat, order_sign_data is JSON holding the fields that
                                // WXManager.pay needs. A malformed body or a missing key throws
                                // JSONException, which is only printed, and no payment starts.
                                try {
                                    val `object` = JSONObject(res.data.order_sign_data)
                                    WXManager.instance(
                                        this@VipActivity, "YOUR_WECHAT_APP_ID"
                                    )
                                        .pay(
                                            "YOUR_WECHAT_APP_ID",
                                            `object`.getString("partnerid"),
                                            `object`.getString("prepayid"),
                                            `object`.getString("noncestr"),
                                            `object`.getString("timestamp"),
                                            `object`.getString("sign")
                                        )
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    }
                }

                override fun over(success: Boolean) {

                }
            })
    }
}
