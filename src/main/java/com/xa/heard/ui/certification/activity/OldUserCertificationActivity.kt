/*
 * A returning user confirms their teacher details for an organization on this screen, which hands
 * them to EditTeacherInfoSecondTipActivity once every field is filled. Saved audit details prefill
 * the form only when they match the current phone and org. The presenter loads the period,
 * searches the school and opens the pickers, then reports back through resultPeriod,
 * resultSubject, showNetError and the loading hooks. Choosing another org or receiving
 * UpdateTeacherInfoEvent writes that org into User and opens MainActivity. The companion flags are
 * shared by every instance and decide back behaviour and whether LoginV2Activity is reopened when
 * the screen is destroyed.
 */
package com.xa.heard.ui.certification.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.xa.heard.AActivity
import com.xa.heard.AApplication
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
import com.xa.heard.ui.certification.presenter.OldUserCertificationPresenter
import com.xa.heard.ui.certification.view.OldUserCertificationView
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.UserAddAudit
import com.xa.heard.viewmodel.OrgThemeViewModel
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.dialog.ChangeOrgAndBackDialog

import kotlinx.android.synthetic.main.old_user_confirm_t_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Acts as its own retry handler, click listener and text watcher, and as the view the presenter
 * calls back into.
 */
class OldUserCertificationActivity : AActivity(), EmptyLayout.EmptyRetry,
    View.OnClickListener, TextWatcher, OldUserCertificationView {
    /**
     * Set from User.currentOrg() in initView before initData reads it, and replaced when the user
     * picks another org in the dialog.
     */
    private lateinit var mOrgBean: OrgsBean
    /**
     * Stays empty until the presenter calls resultPeriod, so the grade picker and the upload
     * receive an empty period if it has not answered yet.
     */
    private var mPeriod = ""
    private var mHonor = ""
    private var mTeachMind = ""
    /**
     * Defaults to "T" and is replaced only when saved audit data is prefilled.
     */
    private var mTeachMindTag = "T"
    /**
     * Written by resultSubject or the prefill, and passed unchanged to the next screen.
     */
    private var mSubjectIds = ""
    private var mPresenter: OldUserCertificationPresenter? = null
    private var orgThemeViewModel: OrgThemeViewModel? = null

    companion object {
        /**
         * When false, the back arrow is invisible and onBackPressed does nothing.
         */
        var hasBack = true
        /**
         * When true, onDestroy starts LoginV2Activity, so each path that already opens a screen
         * clears it before finish() to avoid a second launch.
         */
        var hasBackLoginV2 = false
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.old_user_confirm_t_activity)

        // Paired with the unregister in onDestroy; the registration is what lets finishSelf
        // receive events.
        EventBus.getDefault().register(this)
        mPresenter = OldUserCertificationPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        mOrgBean = User.currentOrg()
        // Sets the no-network text and makes this activity the retry target; its visibility is
        // later switched by showNetError.
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)

    }

    override fun initData(savedInstanceState: Bundle?) {
        orgThemeViewModel = ViewModelProvider(this).get(OrgThemeViewModel::class.java)
        orgThemeViewModel?.orgTheme?.observe(this@OldUserCertificationActivity, Observer<OrgThemeData> {

        })
        tv_lin.visibility = View.GONE
        img_scanner.visibility = View.GONE
        tv_school.layoutParams = (tv_school.layoutParams as LinearLayout.LayoutParams).apply {
            marginEnd = resources.getDimension(R.dimen.dp_16).toInt()
        }
        // INVISIBLE rather than GONE keeps the header layout the same when back is disabled.
        fl_back.visibility = if (hasBack) View.VISIBLE else View.INVISIBLE
        btn_upload.text = mContext.getString(R.string.btn_next)
        textView7.visibility = View.GONE
        tv_title.text = mContext.getString(R.string.information_confirmed_tips)
        InputFilterUtils.setEditTextInfoStringCHNENNUM(
            edt_teacher,
            10,
            true
        )

        // Only the name field is watched; picker results are TextViews, so their changes do not
        // re-check the button by themselves.
        edt_teacher.addTextChangedListener(this)
        fl_back.setOnClickListener(this)
        tv_select_grade.setOnClickListener(this)
        tv_select_teaching_length.setOnClickListener(this)
        tv_select_c.setOnClickListener(this)
        tv_select_sub.setOnClickListener(this)
        tv_school.setOnClickListener(this)
        btn_upload.setOnClickListener(this)

        initConfirmData()
        notifyUploadBtnState()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after initData, so the school label ends up showing
        // mOrgBean.orgName even if the prefill wrote the saved org name.
        mPresenter?.searchSchoolData(mOrgBean.orgName)
        tv_school.text = mOrgBean.orgName
    }


    /**
     * 获取初始化数据
     * 如果该用户有上一次填写信息直接填充
     * 更新当前组织的学段信息
     *
     * */
    internal fun initConfirmData() {
        // The period is requested for every org, but prefill needs both matches, e.g. a saved org
        // id "12" matches orgId 12 because it is compared as text.
        mPresenter?.getPeriodByOrgId(mOrgBean.orgId.toString())
        if (UserAddAudit.getAuditUserTel() == User.phone() && UserAddAudit.getAuditOrgId() == mOrgBean.orgId.toString()) {

            tv_school.text = UserAddAudit.getAuditOrgName()
            edt_teacher.setText(UserAddAudit.getAuditUserName())
            edt_teacher.setSelection(edt_teacher.text.toString().length)
            tv_select_grade.text = UserAddAudit.getAuditGradeName()
            // Values are saved comma-separated and shown with 、, e.g. "1,2" shows as "1、2";
            // uploadTeacherAudit converts them back.
            tv_select_c.text = UserAddAudit.getAuditClassName().replace(',', '、')
            tv_select_sub.text = UserAddAudit.getAuditSubName().replace(',', '、')
            mSubjectIds = UserAddAudit.getSubjectId()
            // The year suffix added here is stripped again by string replace in
            // uploadTeacherAudit.
            tv_select_teaching_length.text =
                StringFormatUtils.formatTeachingLength(
                    UserAddAudit.getAuditTeachLength(),
                    resources.getString(R.string.tv_year)
                )
            mHonor = UserAddAudit.getAuditTeachHonor()
            mTeachMind = UserAddAudit.getAuditTeachMind()
            mTeachMindTag = StringFormatUtils.isRecordMind(UserAddAudit.getAuditTeachMind())
        }
        // Needed because the prefilled picker labels have no watcher to update the button.
        notifyUploadBtnState()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_upload -> {
                //跳转到显示信息第二页
                uploadTeacherAudit()
            }

            R.id.fl_back -> {
                // Opens login directly and clears the flag so onDestroy does not open it a second
                // time.
                AnkoInternals.internalStartActivity(
                    this,
                    LoginV2Activity::class.java,
                    arrayOf()
                )
                hasBackLoginV2 = false
                finish()
            }
            R.id.tv_select_grade -> {
                mPresenter?.showChooseTeacherGrade(mPeriod, tv_select_grade)
            }
            R.id.tv_select_c -> {
                mPresenter?.showChooseTeacherClass(tv_select_c)
            }
            R.id.tv_select_sub -> {
                // The chosen subjects arrive later through resultSubject, which sets both the ids
                // and the label.
                mPresenter?.showChooseTeacherSubject(mOrgBean.orgId.toString(), tv_select_sub)
            }
            R.id.tv_select_teaching_length -> {
                mPresenter?.showChooseTeachingLength(tv_select_teaching_length)
            }
            R.id.tv_school -> {
                ChangeOrgAndBackDialog(mContext).onChange {
                    mOrgBean = it
                    // Only "school" orgs keep the user on this form; any other industry switches
                    // org and goes to MainActivity.
                    if ("school" == mOrgBean.industry) {
                        mPresenter?.searchSchoolData(mOrgBean.orgName)
                        tv_school.text = mOrgBean.orgName
                        //检查是否有上次填写信息
                        LoginProxy.checkHasExistedTeacherData(mOrgBean.orgId) { hasData ->
                            if (hasData) {
                                initConfirmData()
                            } else {
                                //如果是切换到新身份，发生了orgId改变
                                if (it.orgId != User.orgId()) {
                                    changeOrgStyle()
                                }
                                //如果没有过填写记录，跳转到MainActivity
                                AnkoInternals.internalStartActivity(
                                    this@OldUserCertificationActivity,
                                    MainActivity::class.java,
                                    arrayOf()
                                )
                                hasBackLoginV2 = false
                                finish()
                            }
                        }
                    } else {
                        // Here changeOrgStyle runs every time, unlike the school branch, which
                        // calls it only when the org id differs from User.orgId().
                        changeOrgStyle()
                        AnkoInternals.internalStartActivity(
                            this@OldUserCertificationActivity,
                            MainActivity::class.java,
                            arrayOf()
                        )
                        hasBackLoginV2 = false
                        finish()
                    }
                }.show()
            }
        }
    }

    /**
     * Delivered on the main thread; it applies the org, stores the audit id and leaves for
     * MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishSelf(model: UpdateTeacherInfoEvent) {
        changeOrgStyle()
        showUrl()
        AnkoInternals.internalStartActivity(
            this,
            MainActivity::class.java,
            arrayOf()
        )
        hasBackLoginV2 = false
        finish()
    }

    private fun showUrl() {
        intent.data?.let {
            // Takes the last path piece of the launch URI, e.g. ".../audit/42" gives "42"; a
            // trailing slash gives an empty string.
            val strings = it.toString().split("/").toTypedArray()
            AApplication.audit_id = strings[strings.size - 1]
        }
    }

    override fun resultSubject(subIds: String, subNames: String) {
        mSubjectIds = subIds
        tv_select_sub.text = subNames
    }

    private fun uploadTeacherAudit() {
        // Reuses the button check as validation, so the same seven fields must be non-blank before
        // moving on.
        if (notifyUploadBtnState()) {
            // Class and subject names are sent comma-separated again, and teaching length is sent
            // without the year suffix.
            EditTeacherInfoSecondTipActivity.toInstance(
                this,
                User.phone(),
                mOrgBean.orgId.toString(),
                tv_school.text.toString().trim(),
                edt_teacher.text.toString().trim(),
                mPeriod,
                tv_select_grade.text.toString().trim(),
                tv_select_c.text.toString().trim().replace('、', ','),
                mSubjectIds,
                tv_select_sub.text.toString().trim().replace('、', ','),
                tv_select_teaching_length.text.toString().replace(resources.getString(R.string.tv_year), ""),
                mHonor,
                mTeachMind,
                mTeachMindTag,
                this::class.java.name,
                false
            )
        } else {
            StandToastUtil.showNewMsg(R.string.please_complete_user_info)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        notifyUploadBtnState()
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun notifyUploadBtnState(): Boolean {
        return if (TextUtils.isEmpty(mOrgBean.orgId.toString()) ||
            TextUtils.isEmpty(edt_teacher.text.toString().trim()) ||
            TextUtils.isEmpty(tv_select_grade.text.toString().trim()) ||
            TextUtils.isEmpty(tv_select_c.text.toString().trim()) ||
            TextUtils.isEmpty(tv_select_sub.text.toString().trim()) ||
            TextUtils.isEmpty(tv_select_teaching_length.text.toString().trim()) ||
            TextUtils.isEmpty(tv_school.text.toString().trim())
        ) {
            // Returns false and greys out and disables the button when any field is blank;
            // otherwise it enables it and returns true.
            btn_upload.setBackgroundResource(R.drawable.bg_applying)
            btn_upload.isEnabled = false
            false
        } else {
            btn_upload.setBackgroundResource(R.drawable.bg_agree)
            btn_upload.isEnabled = true
            true
        }
    }

    override fun onBackPressed() {
        if (hasBack) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The flag is cleared before the launch so the login screen opens once even if another
        // instance is destroyed later.
        if (hasBackLoginV2) {
            hasBackLoginV2 = false
            AnkoInternals.internalStartActivity(
                this,
                LoginV2Activity::class.java, arrayOf()
            )
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * 切换到所选组织：更新用户身份信息，刷新设备并更新组织主题
     * 【orgId = -1（测试）时不允许自主认证】
     * @see ChangeOrgAndBackDialog
     */
    internal fun changeOrgStyle() {
        // Identity fields and cached home data are replaced only when the chosen org differs from
        // the stored current org.
        if (mOrgBean.orgId != User.currentOrg().orgId) {
            User.editOrgId(mOrgBean.orgId)
            User.editPromoter(mOrgBean.isPromoter_flag)
            User.editAdminFlag(mOrgBean.adminFlag)
            // Org -1 never allows self authentication; any other org allows it unless addAuthSelf
            // is "no".
            User.editAuthSelf(if (mOrgBean.orgId == -1L) false else "no" != mOrgBean.addAuthSelf)

            HomeDataBean.clear()
            Speaker.clearTopic()
            User.editIndustry(mOrgBean.industry)
            // Family admin info is written only after the industry is saved, since isFamily reads
            // it; VIP means adminVIP equals 2.
            if (User.isFamily()) {
                User.editFamilyAdminInfo(
                    mOrgBean.adminId,
                    mOrgBean.adminName,
                    mOrgBean.adminVIP == 2
                )// 是否为家庭管理员并且vip
            }
        }
        // Runs even when the org is unchanged: free "yes" stores "no", and any other value stores
        // "yes".
        User.editTestUser(if ("yes" != mOrgBean.free) "yes" else "no")

        // The org theme changes only in the refresh callback, after the device cache reloads.
        DeviceCache.refresh({
            orgThemeViewModel?.changeOrgTheme()
        })
    }

    override fun resultPeriod(period: String) {
        mPeriod = period
    }

    override fun showNetError(show: Boolean) {
        if (show) {
            emptyLayout?.vis()
        } else {
            emptyLayout?.gone()
        }
    }

    /**
     * Retry repeats only the period request, which is the call that can report a network error.
     */
    override fun retry() {
        mPresenter?.getPeriodByOrgId(mOrgBean.orgId.toString())
    }
}
