/*
 * Deletes the admin account after checking the phone number with a verification code, then wipes
 * local data and sends the user back to login. initView builds the layout, creates the presenter
 * and then wires the listeners. The shared text watcher enables each button only when the field
 * lengths fit. The presenter reports back through getCodeResult, which starts the resend
 * countdown, and deleteAdminResult, which on success runs clearCache and then doLogout.
 */
package com.xa.heard.ui.setting.deleteadmin

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.xa.heard.AActivity
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.LoginV2Activity
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.ChannelResData
import com.xa.heard.model.network.DataBean
import com.xa.heard.model.network.HomeDataBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.RegularTools
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.SysIntentUtils
import com.xa.heard.utils.player.MediaPlayService
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.CollectListResponse
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.rxjava.util.TimerUtil
import com.xa.heard.utils.shared.DialogShared
import com.xa.heard.utils.shared.ListenServiceData
import com.xa.heard.utils.shared.StudentAddAudit
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared
import kotlinx.android.synthetic.main.activity_delete_admin.*

class DeleteAdminActivity : AActivity(),  TextWatcher, DeleteAdminView {
    private lateinit var presenter: DeleteAdminPresenter
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_delete_admin)
        // The presenter must exist before whenClick attaches listeners that call it.
        presenter = DeleteAdminPresenter.newInstance(this)
        presenter.setmContext(this)
        whenClick()
    }

    private fun whenClick(){
        tvSendAuthCode.setOnClickListener {
            // Sending is refused when RegularTools.isMobile rejects the text, even though
            // afterTextChanged already requires 11 characters.
            if (!RegularTools.isMobile(etPhone.text.toString())){
                showTip(mContext.getString(R.string.please_insert_correct_number),false)
                return@setOnClickListener
            }
            presenter.sendAuthCode(this.mContext.applicationContext,etPhone.text.toString())
        }
        btDelete.setOnClickListener {
            // The fields are passed as typed; the button is only enabled once afterTextChanged has
            // seen an 11-character phone and a 6-character code.
            presenter.sendDeleteAdmin(mContext.applicationContext,etPhone.text.toString(), etAuthCode.text.toString())
        }
        // Both fields share this activity's watcher, so an edit in either one re-checks both
        // buttons.
        etPhone.addTextChangedListener(this)
        etAuthCode.addTextChangedListener(this)
        //根据用户账号带出手机号
        etPhone.postDelayed({
            // This runs 50 ms later, after the watchers are attached, so filling in the stored
            // number also runs afterTextChanged and can enable the send button.
            etPhone.setText(User.phone())
        },50)
    }

    // Clears cached channel, home, resource, play-record and collection data, resets the last city
    // time to "0" and drops guest and WeChat login fields; it is called only after a successful
    // delete.
    private fun clearCache(){
        ChannelResData.clear()
        DataBean.deleteAllDataFromDB()
        HomeDataBean.clear()
        ResBean.clear()
        PlayRecords.clear()
        User.editLastCityTime("0")
        User.clearWxOpenId()
        User.clearWxPass()
        User.clearGuest()
        CollectListResponse.clear()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(etable: Editable?) {
        // Example: phone "13800000000" (11 characters) with code "123456" enables delete, while a
        // 10-character phone or a 5-character code disables it.
        btDelete.isEnabled = !TextUtils.isEmpty(etPhone.text.toString())&&etPhone.text.toString().length==11&&!TextUtils.isEmpty(etAuthCode.text.toString())&&etAuthCode.text.toString().length==6
        tvSendAuthCode.isEnabled = !TextUtils.isEmpty(etPhone.text.toString())&&etPhone.text.toString().length==11
    }

    // A failed send is not reported on screen.
    override fun getCodeResult(success: Boolean) {
        if (success) {
            StandToastUtil.showNewMsg(R.string.binding_phone_to_check)
            etAuthCode.isClickable = false
            // The countdown runs on the send button for 60 000 ms in steps of 1 000 ms, showing
            // the resend text.
            TimerUtil.timer(tvSendAuthCode,mContext.getString(R.string.binding_phone_again_send),60 * 1000,1000)
        }
    }

    // Failure only shows a toast and leaves the user on this screen.
    override fun deleteAdminResult(success: Boolean) {
        if (success){
            ToastUtil.show(mContext.getString(R.string.delete_admin_success))
            clearCache()
            doLogout()
        }else{
            ToastUtil.show(mContext.getString(R.string.delete_admin_fail))
        }
    }

    private fun doLogout() {
        // Resets the study task and dialog flags so those prompts appear again for the next
        // account.
        StudyTaskShared.currentStudyTaskChildId = 0L
        DialogShared.needScanGetVipDialog = true
        DialogShared.needFollowTeacherDialog = true
        DialogShared.needCreateFamilyDialog = true
        User.clearAll()
        StudentAddAudit.clearAll()
        ListenServiceData.editIsFirstOpenListenService(true)
        SysIntentUtils.clearWebViewCache(mContext)
        PlayManager.getInstance(mContext).release()
        PlayManager.getInstance(mContext).stop()
        stopService(Intent(mContext, MediaPlayService::class.java))
        Speaker.disConnect()
        val intent = Intent(AApplication.context, LoginV2Activity::class.java)
        // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK;
        // together they drop the whole back stack, so the user cannot return to logged-in screens.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        mContext.startActivity(intent)
    }
}
