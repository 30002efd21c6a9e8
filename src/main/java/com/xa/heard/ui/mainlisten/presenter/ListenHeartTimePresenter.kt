/*
 * Binds the four corners of a play-time menu so each one opens the listen-heart result activity
 * with its own duration value and the view's current push-device flag. The presenter is created
 * with its view through newInstance. Taps do nothing until initPlayTimeMenuViewListen has been
 * called with the menu.
 */
package com.xa.heard.ui.mainlisten.presenter

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.mainlisten.activity.ListenHeartResActivity
import com.xa.heard.ui.mainlisten.view.ListenHeartTimeView
import com.xa.heard.widget.PlayTimeMenuView

class ListenHeartTimePresenter : APresenter<ListenHeartTimeView>() {

    /**
     * 绑定ViewControl 时间菜单 控件 和 事件
     */
    fun initPlayTimeMenuViewListen(v: PlayTimeMenuView) {
        // isPushDevice is read inside each handler, so the flag passed reflects the view at tap
        // time rather than when the listener was bound.
        v.setmOnTimeMenuClickListener(object : PlayTimeMenuView.OnTimeMenuClickListener {
            // Corner values rise in order: 10 × 60 = 600 here, then 1800, 3600 and 7200 for the
            // other three corners.
            override fun onLeftUpClick() {
                mContext.startActivity(
                    ListenHeartResActivity.initIntent(
                        mContext,
                        10 * 60,
                        mView.isPushDevice()
                    )
                )
            }

            override fun onRightUpClick() {
                mContext.startActivity(
                    ListenHeartResActivity.initIntent(
                        mContext,
                        30 * 60,
                        mView.isPushDevice()
                    )
                )
            }

            override fun onLeftDownClick() {
                mContext.startActivity(
                    ListenHeartResActivity.initIntent(
                        mContext,
                        60 * 60,
                        mView.isPushDevice()
                    )
                )
            }

            override fun onRightDownClick() {
                mContext.startActivity(
                    ListenHeartResActivity.initIntent(
                        mContext,
                        120 * 60,
                        mView.isPushDevice()
                    )
                )
            }
        })
    }

    companion object {
        fun newInstance(v: ListenHeartTimeView) = ListenHeartTimePresenter().apply {
            this.mView = v
        }
    }
}
