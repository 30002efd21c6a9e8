/*
 * Screen where the user picks a listening time. The time menu view is handed to the presenter. The
 * push-or-phone mode is an intent extra that defaults to true. It chooses the title and is read
 * again by isPushDevice.
 */
package com.xa.heard.ui.mainlisten.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.xa.heard.AActivity
import com.xa.heard.ui.mainlisten.presenter.ListenHeartTimePresenter
import com.xa.heard.ui.mainlisten.view.ListenHeartTimeView
import kotlinx.android.synthetic.main.activity_ai_push.*

/**
 * 听心时间选择
 */
class ListenHeartTimeActivity : AActivity(), ListenHeartTimeView {

    private var mPresenter: ListenHeartTimePresenter? = null

    override fun initView() {
        super.initView()
        setContentView(com.xa.heard.R.layout.activity_ai_push)
        mPresenter = ListenHeartTimePresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {

        // Gives the time selection view to the presenter to set up.
        mPresenter?.initPlayTimeMenuViewListen(ptm_time_select)

        initTitleBar(
                getString(
                        if (intent.getBooleanExtra(IS_PUSH_DEVICE, true))
                            com.xa.heard.R.string.title_ai_push
                        else
                            com.xa.heard.R.string.listen_heart_to_phone
                )
        )

        mTitleBar.setLeftTextC(com.xa.heard.R.color.tv_tips_common)
    }

    companion object {
        /**
         * This public key differs from ListenHeartResActivity's own key, so each screen's mode has
         * to be passed to it separately.
         */
        const val IS_PUSH_DEVICE = "listen_heart_for_device"
        /**
         * No extra is set, so the screen uses push mode.
         */
        fun initInTent(cxt: Context): Intent {
            return Intent(cxt, ListenHeartTimeActivity::class.java)
        }

        fun initInTent(cxt: Context, isPushDevice: Boolean): Intent {
            val intent = Intent(cxt, ListenHeartTimeActivity::class.java)
            intent.putExtra(IS_PUSH_DEVICE, isPushDevice)
            return intent
        }
    }

    // Reads the extra on every call with the same default the title uses, so the title and the
    // answer always agree.
    override fun isPushDevice(): Boolean {
        return intent.getBooleanExtra(IS_PUSH_DEVICE, true)
    }

}
