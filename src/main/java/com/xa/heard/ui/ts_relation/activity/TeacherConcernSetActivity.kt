/*
 * Shows a teacher how others can follow them and lets them switch the phone and job-ID follow
 * options on or off. The presenter fetches the teacher record and the current follow settings,
 * then calls back into searchTeacherCallback and focusSettingResult. A switch tap restyles that
 * switch at once and sends both flags with only that one inverted. The stored flags change only
 * when focusSettingResult reports success; on failure both switches are redrawn from the stored
 * flags, which undoes the tap's restyle.
 */
package com.xa.heard.ui.ts_relation.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.ts_relation.presenter.TeacherConcernSetAPresenter
import com.xa.heard.ui.ts_relation.view.TeacherConcernSetView
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse
import com.xa.heard.utils.shared.User

/**
 * 教师关注设置
 */
class TeacherConcernSetActivity : AActivity(), TeacherConcernSetView {
    private lateinit var mPresenter: TeacherConcernSetAPresenter
    override fun initView() {
        super.initView()
        setContentView(R.layout.teacher_set_layout)
        initTitleBar(mContext.getString(R.string.teacher_setting_concern_title))
        // The presenter is created here, before initData, because initData calls it straight away.
        mPresenter = TeacherConcernSetAPresenter.newInstance(this)
        mPresenter.setmContext(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter.requestTeacherData(User.phone(), User.orgId().toString())
        mPresenter.queryFollowWay()

        // Example: with both flags false, a phone tap shows the switch as open and sends (true,
        // false); isPhoneOpen stays false until a successful result arrives.
        findViewById<TextView>(R.id.tv_phone_switch).setOnClickListener {
            updateSwitchStyle(it, !isPhoneOpen)
            mPresenter.updateFollowWay(User.orgId().toString(), !isPhoneOpen, isJobIdOpen)
        }
        findViewById<TextView>(R.id.tv_job_id_switch).setOnClickListener {
            updateSwitchStyle(it, !isJobIdOpen)
            mPresenter.updateFollowWay(User.orgId().toString(), isPhoneOpen, !isJobIdOpen)
        }
        findViewById<ConstraintLayout>(R.id.cl_qr).setOnClickListener {
            startActivity(Intent(this, TeacherQRCodeActivity::class.java))
        }
    }

    override fun searchTeacherCallback(data: SearchTeacherHomeResponse.DataBean) {
        // A missing teacher_info or phone becomes an empty string, so the tip is still formatted.
        findViewById<TextView>(R.id.tv_phone_tips).text = mContext.resources.getString(
            R.string.teacher_setting_concern_phone_tips, data.teacher_info?.userTel
                ?: ""
        )
        findViewById<TextView>(R.id.tv_job_id_tips).text = mContext.resources.getString(
            R.string.teacher_setting_concern_job_id_tips,
            data.teacher_info?.jobId?.toString() ?: ""
        )
    }

    /**
     * These hold the last state confirmed by a successful result and start as off; a failed result
     * redraws both switches from them.
     */
    private var isPhoneOpen = false
    private var isJobIdOpen = false
    override fun focusSettingResult(phoneOpen: Boolean, jobIdOpen: Boolean, success: Boolean) {
        if (success) {
            updateSwitchStyle(findViewById(R.id.tv_phone_switch), phoneOpen)
            isPhoneOpen = phoneOpen
            updateSwitchStyle(findViewById(R.id.tv_job_id_switch), jobIdOpen)
            isJobIdOpen = jobIdOpen
        } else {
            updateSwitchStyle(findViewById(R.id.tv_phone_switch), isPhoneOpen)
            updateSwitchStyle(findViewById(R.id.tv_job_id_switch), isJobIdOpen)
        }
    }

    /**
     * true shows the open image and false the off image; only the background changes.
     */
    private fun updateSwitchStyle(v: View, type: Boolean) {
        v.setBackgroundResource(
            if (type) R.mipmap.btn_open else R.mipmap.btn_off
        )
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
}
