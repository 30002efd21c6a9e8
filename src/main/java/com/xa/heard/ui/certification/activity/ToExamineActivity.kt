/*
 * Shows the result of the audit of submitted teacher data and keeps asking for it. initView sets
 * the layout, builds the presenter and sends message 1 to mHandler. The handler then calls
 * pushDataToAudit with the stored audit org id every 60 seconds until onDestroy clears its queue.
 * getPushType takes the returned type and switches the text, image and buttons, or opens
 * TeacherInfoDataActivity for type 3. On type 0 with no orgs, aNewLogin logs in again and may
 * store the audit org id as the user's org.
 */
package com.xa.heard.ui.certification.activity

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.LoginV2Activity
import com.xa.heard.activity.MainActivity
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.ui.certification.presenter.ToExaminePresenter
import com.xa.heard.ui.certification.view.ToExamineView
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.UserAddAudit

import kotlinx.android.synthetic.main.teacher_to_examine_layout.*
import org.jetbrains.anko.startActivity

class ToExamineActivity : AActivity(),View.OnClickListener, ToExamineView {


    /**
     * Assigned in initView before the first message is sent, because handleMessage reads it and a
     * lateinit read before assignment throws.
     */
    private lateinit var toExaminePresenter: ToExaminePresenter

    override fun initView() {
        super.initView()
        setContentView(R.layout.teacher_to_examine_layout)
        initTitleBar(mContext.getString(R.string.examine_result))
        toExaminePresenter = ToExaminePresenter.newInstance(this)
        toExaminePresenter.setmContext(this)
        // Starts the polling loop; the first push happens when the looper handles this message,
        // not inside initView.
        mHandler.sendEmptyMessage(1)
        btn_seccess.visibility = View.GONE
        btn_aginpush.setOnClickListener(this)
        btn_back.setOnClickListener(this)
        btn_next.setOnClickListener(this)
    }
    // Pushes the audit data again every minute
    private val mHandler:Handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                toExaminePresenter.pushDataToAudit( UserAddAudit.getAuditOrgId().toLong())
                // Reposting from inside handleMessage is what repeats the push; nothing but the
                // removeCallbacksAndMessages call in onDestroy stops it.
                sendEmptyMessageDelayed(1, 60000)
            }
        }
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_back->{
                finish()
                startActivity<LoginV2Activity>()
            }
            R.id.btn_next->{
                DeviceCache.refresh()
                // MainActivity is opened, and this screen finished, only inside the callback
                // passed to getPortrait, after DeviceCache.refresh has been called.
                LoginProxy.getPortrait({
                    startActivity(MainActivity.initIntent(applicationContext))
                    finish()
                })
            }
            R.id.btn_aginpush->{
                finish()
                startActivity<TeacherInfoDataActivity>()
            }
        }
    }

    /**
     * Types 0 to 2 reuse this one screen by toggling button visibility; any value other than 0 to
     * 3 leaves the screen as it is.
     */
    override fun getPushType(type: Int) {
        when(type){
            0 -> {
                tv_show.setText(R.string.audit_success_select_device)
                img_show.setImageResource(R.mipmap.success)
                btn_aginpush.visibility = View.GONE
                btn_back.visibility = View.GONE
                btn_next.visibility = View.VISIBLE
                // An empty org list after a successful audit triggers a fresh login so the user's
                // org data can be set.
                if (User.getOrgs().size == 0){
                    aNewLogin()
                }
            }
            1 -> {
                tv_show.setText(R.string.wait_for_school_audit)
                img_show.setImageResource(R.mipmap.wait_for)
                btn_next.visibility = View.GONE
            }
            2 -> {
                tv_show.setText(R.string.your_submit_data_error_tips)
                img_show.setImageResource(R.mipmap.error)
                btn_back.visibility = View.GONE
                btn_next.visibility = View.GONE
                btn_aginpush.setText(R.string.again_submit_data)
            }
            3 -> {
                startActivity<TeacherInfoDataActivity>()
                finish()
            }
        }
    }

    private fun aNewLogin() {
        // Login type 1 maps to 3, anything else to 2; type 3 uses the open id credentials, type 2
        // the phone credentials.
        val type = if (User.loginType() == 1) 3 else 2
        var mName = ""
        var mPassWord = ""
        if (type == 3) {
            mName = User.openId()
            mPassWord = User.wxPass()
        } else {
            mName = User.phone()
            mPassWord = User.password()
        }
        // The first callback gets an Int result; any nonzero value saves the audit org id as the
        // user's org id, and the other two callbacks do nothing.
        LoginProxy.loginV3(this, type, mName, mPassWord, {
            if (it != 0 ){
                User.editOrgId(UserAddAudit.getAuditOrgId().toLong())
            }
        }, {

        }, {

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending delayed message so the loop stops calling the presenter once the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null)
    }
}
