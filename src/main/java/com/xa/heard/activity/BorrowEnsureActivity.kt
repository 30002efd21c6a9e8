/*
 * Shows the confirmation screen for borrowing an album, using the poster, title, price and channel
 * id passed in the launching intent. The user picks a storage period of 1, 2 or 3 days from a
 * radio group. initView starts a wallet query, and its callback stores the balance in User and
 * then calls judgeMoney. judgeMoney either binds the confirm button to borrow() or turns it into a
 * link to the wallet screen. borrow sends the request and, only on success, posts BorrowSuccess on
 * the EventBus and closes the screen.
 */
package com.xa.heard.activity

import android.content.Intent
import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.BorrowSuccess
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.MyWalletResponse
import com.xa.heard.utils.shared.User
import kotlinx.android.synthetic.main.activity_borrow_ensure.*
import org.greenrobot.eventbus.EventBus

class BorrowEnsureActivity : AActivity(){
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_borrow_ensure)
        initTitle()
        poster = intent.getStringExtra("poster") ?: ""
        title = intent.getStringExtra("title") ?: ""
        // Price is read before getMyMoney runs, because judgeMoney compares the balance against
        // it.
        price = intent.getDoubleExtra("price",0.0)
        getMyMoney()
        channelId = intent.getLongExtra("channel_id", 0)
        ImageLoadUtils.loadRoundIcon(this, poster, iv_head)
        tv_title.text = title
        // The "*" placeholder in the string resource is replaced by the price; for example, a
        // price of 2.5 puts "2.5" in its place.
        tv_borrow_price.text = mContext.getString(R.string.borrow_ensure_res_much_day).replace("*",price.toString())
        // If the user never changes the selection, autoStoreDay keeps its default of 3.
        rg.setOnCheckedChangeListener{_,id->
            if(id == rb_one.id){
                autoStoreDay = 1
            }else if(id == rb_two.id){
                autoStoreDay = 2
            }else if(id == rb_three.id){
                autoStoreDay = 3
            }
        }
    }

    private var channelId: Long = 0// 专辑ID
    private var autoStoreDay: Int = 3// 日期
    private var price:Double = 0.0
    private var poster: String = ""
    private var title: String = ""
    private fun initTitle(){
        initTitleBar()
        mTitleBar.setBackgroundC(R.color.white)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
        mTitleBar.findViewById<View>(R.id.tv_leftTv).setOnClickListener { finish() }
        mTitleBar.setTitle(R.string.borrow_sure_res)
    }


    private fun borrow(){
        // A channel id of 0 is the default when the "channel_id" extra is missing, so the request
        // is refused with a toast.
        if(channelId == 0L){
            ToastUtil.show(R.string.borrow_topic_data_error)
            return
        }
        Request.request(
            HttpUtil.pay().borrowAdd("AN",channelId.toString(),autoStoreDay,price.toString()),
            "添加借听",object :Result<HttpResponse>(){
                override fun get(response: HttpResponse?) {

                }
                // Only a successful request notifies listeners and closes this screen; a failure
                // leaves the user here.
                override fun over(success: Boolean) {
                    if(success){
                        EventBus.getDefault().post(BorrowSuccess())
                        finish()
                    }
                }
            }
        )
    }


    /**
     * 获取我的钱包 查询余额
     */
    private fun getMyMoney(){
        Request.request(
            HttpUtil.pay().myWallet("AN"),
            "获取钱包",false,object :Result<MyWalletResponse>(){
                override fun get(response: MyWalletResponse?) {
                    if(response != null){
                        if(response.ret){
                            User.editTingBi(response.data.balance.toString())
                            User.editNewVip("yes" == response.data.isNewVip)
                        }
                    }
                    // This runs even when the response is null or ret is false, so the comparison
                    // then uses whatever balance User already held.
                    judgeMoney()
                }

                override fun over(success: Boolean) {

                }
            }
        )
    }

    /**
     * 判断钱是否够
     */
    private fun judgeMoney(){
        val v = User.restTingBi()
        // A balance equal to the price counts as enough; with balance "2.5" and price 2.5, the
        // confirm button borrows.
        if(v.toDouble() >= price){
            tv_ensure.setOnClickListener {
                borrow()
            }
        }else{
            tv_ensure.setText(R.string.go_to_top_up)
            tv_ensure.setOnClickListener {
                startActivity(Intent(this,MyWalletActivity::class.java))
            }
        }
    }
}
