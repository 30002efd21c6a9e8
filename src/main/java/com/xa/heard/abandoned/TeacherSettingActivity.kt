/*
 * Shows and toggles the teacher's follow setting through FollowStatusPresenter. initView asks for
 * the current state. queryFollowStatus sets mIsOpen from follow == 1. updateFollowStatus flips
 * mIsOpen only when the server reports success, and shows a toast either way.
 */
package com.xa.heard.abandoned

import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.QueryFollowStatusResponse

class TeacherSettingActivity : AActivity(), FollowStatusView, View.OnClickListener {
    private var mIsOpen = false
    private lateinit var mFollowStatusPresenter: FollowStatusPresenter

    override fun initView() {
        super.initView()
        setContentView(R.layout.teacher_set_layout)
        initTitleBar("设置")
        mFollowStatusPresenter = FollowStatusPresenter.newInstance(this)
        mFollowStatusPresenter.setmContext(this)
        mFollowStatusPresenter.queryFollowStatus()
    }

    override fun queryFollowStatus(dataBean: QueryFollowStatusResponse.DataBean?) {
        if (dataBean != null) {
            // Any follow value other than 1, for example 0, is read as closed.
            mIsOpen = dataBean.follow == 1
            updateTVBG(mIsOpen)
        }
    }

    override fun updateFollowStatus(type: Boolean) {
        if (type) {
            // Flips instead of reading the new value back, which holds only if the request asked
            // for the opposite of the current state.
            mIsOpen = !mIsOpen
            updateTVBG(mIsOpen)
            ToastUtil.show("状态修改成功")
        } else {
            ToastUtil.show("状态修改失败")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    /**
     * Sends "0" to close when open and "1" to open when closed; mIsOpen itself changes only in
     * updateFollowStatus.
     */
    private fun operateFollowStatus() {
        if (mIsOpen) {
            mFollowStatusPresenter.updateFollowStatus(0.toString())
        } else {
            mFollowStatusPresenter.updateFollowStatus(1.toString())
        }
        updateTVBG(!mIsOpen)
    }

    private fun updateTVBG(type: Boolean) {
    }
}
