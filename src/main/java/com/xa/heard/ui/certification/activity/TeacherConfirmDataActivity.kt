/*
 * Shows a form where a teacher confirms their school, name, grade, class, subjects and teaching
 * length, and passes those values to EditTeacherInfoSecondTipActivity. initView sets up mPresenter
 * and mOrgBean, which onResume then uses to load the period and to refill any saved audit data for
 * the current phone and organisation. Choices made through the presenter return through
 * resultPeriod and resultSubject, and notifyUploadBtnState decides whether the next button is
 * enabled. Picking another organisation either reloads the form or applies that organisation and
 * opens MainActivity. The shared hasBackLoginV2 flag decides whether closing the screen leads back
 * to login.
 */
package com.xa.heard.ui.certification.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.LoginV2Activity
import com.xa.heard.activity.MainActivity
import com.xa.heard.eventbus.channel.UpdateTeacherInfoEvent
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.model.bean.databasebean.OrgsBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.HomeDataBean
import com.xa.heard.model.network.OrgThemeData
import com.xa.heard.ui.certification.presenter.TeacherConfirmDataPresenter
import com.xa.heard.ui.certification.view.TeacherConfirmDataView
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.UserAddAudit
import com.xa.heard.viewmodel.OrgThemeViewModel
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.dialog.ChangeOrgAndBackDialog

import kotlinx.android.synthetic.main.teacher_info_userdate.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class TeacherConfirmDataActivity : AActivity(), EmptyLayout.EmptyRetry, View.OnClickListener, TeacherConfirmDataView, TextWatcher {
    private lateinit var mOrgBean: OrgsBean
    private lateinit var mPresenter: TeacherConfirmDataPresenter
    /**
     * Empty until the presenter reports a period through resultPeriod; the grade picker and the
     * upload both use it.
     */
    private var mPeriod = ""
    private var mHonor = ""
    private var mTeachMind = ""
    /**
     * Keeps "T" unless saved audit data is restored, when StringFormatUtils.isRecordMind derives
     * it from the saved teaching mind.
     */
    private var mTeachMindTag = "T"
    /**
     * Subject ids are kept apart from the subject names shown in tv_select_sub; resultSubject or
     * the restored audit data sets both.
     */
    private var mSubjectIds = ""
    private var orgThemeViewModel: OrgThemeViewModel? = null
    override fun initView() {
        super.initView()
        setContentView(R.layout.teacher_info_userdate)
        // The registration is needed for finishSelf to receive UpdateTeacherInfoEvent; onDestroy
        // undoes it.
        EventBus.getDefault().register(this)
        mPresenter = TeacherConfirmDataPresenter.newInstance(this)
        mPresenter.setmContext(this)
        // Starts as the stored current organisation, and the organisation dialog may replace it;
        // onResume, the pickers and the upload all read it.
        mOrgBean = User.currentOrg()
        // Sets the no-network content once; showNetError only toggles the layout's visibility
        // afterwards.
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)
        orgThemeViewModel = ViewModelProvider(this).get(OrgThemeViewModel::class.java)
        orgThemeViewModel?.orgTheme?.observe(this, Observer<OrgThemeData?> { resp: OrgThemeData? ->
        })
        InputFilterUtils.setEditTextInfoStringCHNENNUM(edt_teacher, 10, true)
        // Every edit of the name runs onTextChanged, which rechecks the button state.
        edt_teacher!!.addTextChangedListener(this)
        fl_back!!.setOnClickListener(this)
        tv_select_sub!!.setOnClickListener(this)
        tv_select_c!!.setOnClickListener(this)
        tv_select_grade!!.setOnClickListener(this)
        tv_select_teaching_length!!.setOnClickListener(this)
        textView7.setVisibility(View.GONE)
        tv_title.setText(mContext.getString(R.string.information_confirmed_tips))
        tv_lin.setVisibility(View.GONE)
        img_scanner.setVisibility(View.GONE)
        val layoutParams = tv_school.layoutParams as LinearLayout.LayoutParams
        layoutParams.marginEnd = resources.getDimension(R.dimen.dp_16).toInt()
        tv_school.layoutParams = layoutParams
        btn_upload.setText(R.string.btn_next)
        btn_upload.setOnClickListener(this)
        tv_school.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_upload -> {
                // uploadTeacherAudit checks the fields again itself, so a stale enabled state
                // cannot push incomplete data.
                uploadTeacherAudit()
            }
            R.id.fl_back -> {
                // Unless hasBackLoginV2 is set, onDestroy opens login, so it is not opened twice.
                if (hasBackLoginV2) AnkoInternals.internalStartActivity(this, LoginV2Activity::class.java, arrayOf())
                finish()
            }
            // The grade choices depend on mPeriod, which stays empty until getPeriodByOrgId's
            // answer reaches resultPeriod.
            R.id.tv_select_grade -> mPresenter.showChooseTeacherGrade(mPeriod, tv_select_grade!!)
            R.id.tv_select_c -> mPresenter.showChooseTeacherClass(tv_select_c!!)
            // Subjects are listed for the selected organisation; the answer arrives through
            // resultSubject.
            R.id.tv_select_sub -> mPresenter.showChooseTeacherSubject(mOrgBean.orgId.toString(), tv_select_sub!!)
            R.id.tv_select_teaching_length -> mPresenter.showChooseTeachingLength(tv_select_teaching_length!!)
            R.id.tv_school -> {
                val dialog = ChangeOrgAndBackDialog(mContext)
                dialog.onChange { data: OrgsBean ->
                    mOrgBean = data
                    // For a school, a false answer from checkHasExistedTeacherData applies the
                    // organisation and opens MainActivity, while a true answer reloads the form
                    // for it. Any other industry is always applied and opens MainActivity.
                    if ("school" == mOrgBean.industry) {
                        tv_school.text = mOrgBean.orgName
                        LoginProxy.checkHasExistedTeacherData(mOrgBean.orgId) { exist: Boolean ->
                            if (!exist) {
                                // changeOrgStyle is skipped when the chosen id matches the stored
                                // organisation id.
                                if (data.orgId != User.orgId()) {
                                    changeOrgStyle()
                                }
                                AnkoInternals.internalStartActivity(this@TeacherConfirmDataActivity, MainActivity::class.java, arrayOf())
                                // Set before finish() so onDestroy does not also open the login
                                // screen.
                                hasBackLoginV2 = true
                                finish()
                            } else {
                                updateSelectFunc()
                            }
                        }
                    } else {
                        changeOrgStyle()
                        AnkoInternals.internalStartActivity(this@TeacherConfirmDataActivity, MainActivity::class.java, arrayOf())
                        hasBackLoginV2 = true
                        finish()
                    }
                }
                dialog.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the school search and the form reflect mOrgBean
        // again after coming back from the next step.
        mPresenter.searchSchoolData(mOrgBean.orgName)
        tv_school.text = mOrgBean.orgName
        updateSelectFunc()
    }

    private fun uploadTeacherAudit() {
        // Uses the same completeness check that enables the button, so its result decides between
        // moving on and showing the toast.
        if (notifyUploadBtnState()) {
            val phone = User.phone()
            val orgId = mOrgBean.orgId.toString()
            val orgName = tv_school.text.toString().trim()
            val userName = edt_teacher.text.toString().trim()
            val gradeName = tv_select_grade.text.toString().trim()
            // Lists are shown joined by '、' and sent joined by ','; updateSelectFunc converts the
            // other way. For example "A、B" becomes "A,B".
            val classID = tv_select_c.text.toString().trim().replace('、', ',')
            val subName = tv_select_sub.text.toString().trim().replace('、', ',')
            // Strips the year word so only the number is passed; the displayed "5" followed by
            // tv_year becomes "5".
            val teachLength = tv_select_teaching_length.text.toString().replace(resources.getString(R.string.tv_year), "")
            // Passes the caller's class name so the next screen knows where it was opened from.
            val from = javaClass.name
            EditTeacherInfoSecondTipActivity.toInstance(
                    this, phone, orgId, orgName, userName, mPeriod, gradeName, classID,
                    mSubjectIds, subName, teachLength, mHonor, mTeachMind, mTeachMindTag, from, false)
        } else {
            StandToastUtil.showNewMsg(R.string.please_complete_user_info)
        }
    }

    fun updateSelectFunc() {
        mPresenter.getPeriodByOrgId(mOrgBean.orgId.toString())
        //当前用户在当前机构有已保存的审核资料时回填
        if (UserAddAudit.getAuditUserTel() == User.phone()) {
            if (UserAddAudit.getAuditOrgId() == mOrgBean.orgId.toString()) {
                tv_school.text = UserAddAudit.getAuditOrgName()
                edt_teacher.setText(UserAddAudit.getAuditUserName())
                // Puts the cursor after the restored name.
                edt_teacher.setSelection(edt_teacher.text.toString().length)
                tv_select_grade.text = UserAddAudit.getAuditGradeName()
                tv_select_c.text = UserAddAudit.getAuditClassName().replace(',', '、')
                tv_select_sub.text = UserAddAudit.getAuditSubName().replace(',', '、')
                mSubjectIds = UserAddAudit.getSubjectId()
                tv_select_teaching_length.text = StringFormatUtils.formatTeachingLength(UserAddAudit.getAuditTeachLength(), resources.getString(R.string.tv_year))
                mHonor = UserAddAudit.getAuditTeachHonor()
                mTeachMind = UserAddAudit.getAuditTeachMind()
                mTeachMindTag = StringFormatUtils.isRecordMind(UserAddAudit.getAuditTeachMind())
            }
        }
        // Restoring fills several fields without touching the text watcher for most of them, so
        // the button state is recomputed here.
        notifyUploadBtnState()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // hasBackLoginV2 lives in the companion object, so it is shared by every instance. Each
        // path that opens MainActivity sets it to true before finish(), so destroying the screen
        // then does not send the user back to LoginV2Activity. Any other exit that finishes the
        // screen sends the user to login; the system destroying it, as on rotation, does not.
        if (!hasBackLoginV2 && isFinishing) {
            AnkoInternals.internalStartActivity(this, LoginV2Activity::class.java, arrayOf())
            finish()
        }
        hasBackLoginV2 = false
        notifyUploadBtnState()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        notifyUploadBtnState()
    }

    override fun notifyUploadBtnState(): Boolean {
        val enable: Boolean
        val orgId = TextUtils.isEmpty(mOrgBean.orgId.toString())
        // All six texts must be non-blank after trimming; a field holding only spaces counts as
        // empty and keeps the button disabled.
        if (!orgId && !TextUtils.isEmpty(edt_teacher.text.toString().trim())
                && !TextUtils.isEmpty(tv_select_grade.text.toString().trim())
                && !TextUtils.isEmpty(tv_select_c.text.toString().trim())
                && !TextUtils.isEmpty(tv_select_sub.text.toString().trim())
                && !TextUtils.isEmpty(tv_select_teaching_length.text.toString().trim())
                && !TextUtils.isEmpty(tv_school.text.toString().trim())) {
            btn_upload.setBackgroundResource(R.drawable.bg_agree)
            btn_upload.isEnabled = true
            enable = true
        } else {
            btn_upload.setBackgroundResource(R.drawable.bg_applying)
            btn_upload.isEnabled = false
            enable = false
        }
        return enable
    }

    /**
     * Called by the presenter once getPeriodByOrgId answers, from initial load, organisation
     * change or retry.
     */
    override fun resultPeriod(period: String) {
        mPeriod = period
    }

    override fun resultSubject(subIds: String, subNames: String) {
        mSubjectIds = subIds
        tv_select_sub.text = subNames
    }

    /**
     * Delivered on the main thread when an UpdateTeacherInfoEvent is posted. It refreshes devices,
     * applies the organisation, opens MainActivity and sets the flag so destruction does not lead
     * to login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishSelf(model: UpdateTeacherInfoEvent) {
        DeviceCache.refresh()
        changeOrgStyle()
        startActivity(MainActivity.initIntent(applicationContext))
        hasBackLoginV2 = true
        finish()
    }

    /**
     * 切换机构层级 请求刷新接口,底部tag 相关的主题
     */
    fun changeOrgStyle() {
        // The stored organisation settings are rewritten, and home data and topics cleared, only
        // when mOrgBean differs from the stored current organisation.
        if (mOrgBean.orgId != User.currentOrg().orgId) {
            User.editOrgId(mOrgBean.orgId)
            User.editPromoter(mOrgBean.isPromoter_flag)
            User.editAdminFlag(mOrgBean.adminFlag)
            // Auth-self is on only when the id is not -1 and addAuthSelf is anything other than
            // "no".
            User.editAuthSelf(mOrgBean.orgId != -1L && "no" != mOrgBean.addAuthSelf)
            HomeDataBean.clear()
            Speaker.clearTopic()
            User.editIndustry(mOrgBean.industry)
            // isFamily reads the industry written just above, so the order of these two steps
            // matters.
            if (User.isFamily()) {
                val adminId = mOrgBean.adminId
                val adminName = mOrgBean.adminName
                // The last argument is true only when adminVIP equals 2.
                User.editFamilyAdminInfo(adminId, adminName, mOrgBean.adminVIP == 2)
            }
        }
        // Runs even when the organisation is unchanged: a free value of "yes" stores "no" as test
        // user, and any other value stores "yes".
        User.editTestUser(if ("yes" == mOrgBean.getFree()) "no" else "yes")
        // The theme change is passed as a callback, so it runs after the device refresh rather
        // than before it.
        DeviceCache.refresh({ orgThemeViewModel?.changeOrgTheme() })
    }

    override fun showNetError(show: Boolean) {
        if (show) {
            emptyLayout?.vis()
        } else {
            emptyLayout?.gone()
        }
    }

    /**
     * Retry only asks for the period again; the school search and restored data are left as they
     * are.
     */
    override fun retry() {
        mPresenter.getPeriodByOrgId(mOrgBean.orgId.toString())
    }

    /**
     * Both methods are empty because only onTextChanged is needed to track the name field.
     */
    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    companion object {
        /**
         * Reset to false at the end of every onDestroy, so a true value affects only the next
         * destruction.
         */
        var hasBackLoginV2 = false
    }
}
