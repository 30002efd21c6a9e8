/*
 * Confirms borrowing one channel. It reads the price, channel id, poster and title from the
 * launching intent, shows them, and lets the user pick an auto-store day count. After
 * requestMyMoney, the presenter calls resultMyMoneyData, which wires the confirm button either to
 * the borrow request or, when the balance is short, to MyWalletActivity. A successful borrow posts
 * BorrowSuccess on the default EventBus and closes the screen. Every request goes through the
 * presenter created in initView and is skipped while it is null.
 */
package com.xa.heard.ui.thematic.activity

import android.os.Bundle

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.MyWalletActivity
import com.xa.heard.eventbus.BorrowSuccess
import com.xa.heard.ui.thematic.persenter.UBorrowEnsurePresenter
import com.xa.heard.ui.thematic.view.UBorrowEnsureView
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.shared.User

import kotlinx.android.synthetic.main.activity_borrow_ensure.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class UBorrowEnsureActivity : AActivity(), UBorrowEnsureView {

    private var mPresenter: UBorrowEnsurePresenter? = null
    /**
     * Missing extras fall back to a price of 0.0 and a channel id of 0.
     */
    private val mPrice by lazy { intent.getDoubleExtra("price", 0.00) }
    private val mChannelId by lazy { intent.getLongExtra("channel_id", 0) }
    /**
     * Starts at 3, which matches the fallback used for an unknown radio id.
     */
    private var mAutoStoreDay = 3
    private val mPoster by lazy { intent.getStringExtra("poster") ?: "" }
    private val mTitle by lazy { intent.getStringExtra("title") ?: "" }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_borrow_ensure)
        mPresenter = UBorrowEnsurePresenter.newInstance(this)
        mPresenter?.let { it.setmContext(mContext) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        initTitleBar(mContext.getString(R.string.borrow_sure_res))
        mPresenter?.requestMyMoney()
        ImageLoadUtils.loadRoundIcon(mContext, mPoster, iv_head)
        tv_title.text = mTitle
        var string = mContext.getString(R.string.borrow_ensure_res_much_day)
        // Fills the template's "*" placeholder with the price, e.g. 12.5 gives the text with
        // "12.5" in place of "*".
        tv_borrow_price.text = string.replace("*", mPrice.toString())

        rg.setOnCheckedChangeListener { group, checkedId ->
            mAutoStoreDay = if (checkedId == rb_one.id) {
                1
            } else if (checkedId == rb_two.id) {
                2
            } else if (checkedId == rb_three.id) {
                3
            } else {
                3
            }
        }
    }

    override fun resultBorrowSuccess() {
        EventBus.getDefault().post(BorrowSuccess())
        finish()
    }

    override fun resultMyMoneyData() {
        val tingBi = User.restTingBi()
        // Before this callback tv_ensure has no listener from this class. For example, a balance
        // of 4 against a price of 5.0 turns the button into a top-up link.
        if (tingBi.toDouble() >= mPrice) {
            tv_ensure.setOnClickListener {
                mPresenter?.requestBorrowTopic(mChannelId, mAutoStoreDay, mPrice)
            }
        } else {
            tv_ensure.setText(R.string.go_to_top_up)
            tv_ensure.setOnClickListener {
                startActivity<MyWalletActivity>()
            }
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
}
