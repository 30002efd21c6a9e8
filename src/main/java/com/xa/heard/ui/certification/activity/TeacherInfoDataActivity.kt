/*
 * Collects a teacher's certification details (school, name, grade, class, subject and teaching
 * length) and passes them to EditTeacherInfoSecondTipActivity once every field is filled. At start
 * the form is prefilled from UserAddAudit when the saved audit phone matches the current user's
 * phone; otherwise every field is cleared. A chosen school arrives over LiveDataBus as
 * "name;orgId". Choosing a different school either restores the saved audit or clears the form,
 * and then the presenter is asked for that school's period, which comes back through resultPeriod.
 * notifyUploadBtnState is the one completeness check, and it also sets how the upload button looks
 * and whether it is enabled.
 */
package com.xa.heard.ui.certification.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer

import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.channel.UpdateTeacherInfoEvent
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.ui.certification.presenter.TeacherInfoDataPresenter
import com.xa.heard.ui.certification.view.TeacherInfoDataView
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.ui.special.activity.CaptureHmsActivity
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.UserAddAudit
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.teacher_info_userdate.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class TeacherInfoDataActivity : AActivity(), EmptyLayout.EmptyRetry, View.OnClickListener,
        TeacherInfoDataView, TextWatcher {
    /**
     * An empty id means no school is chosen. This blocks upload and skips every period request.
     */
    private var mOrgId: String = ""
    private var mOrgName: String = ""
    /**
     * Filled from the saved audit or from resultPeriod, and handed to the grade picker so the
     * grade choices follow the school.
     */
    private var mPeriod: String = ""
    /**
     * Request code passed when the scanner screen is launched.
     */
    private val DEVICE_CODE = 3103
    private var mSubjectIds: String = ""
    private var mHonor: String = ""
    private var mTeachMind: String = ""
    /**
     * "T" is the default whenever no saved audit applies; otherwise StringFormatUtils.isRecordMind
     * derives it from the saved teaching mind.
     */
    private var mTeachMindTag: String = "T"
    lateinit var mPresenter: TeacherInfoDataPresenter

    override fun initView() {
        super.initView()
        setContentView(R.layout.teacher_info_userdate)
        // Registering here lets finishSelf receive events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this)
        // Prefill sets mOrgId, which initData and retry then use to request the period.
        setUpUserInfoData()
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)
        mPresenter = TeacherInfoDataPresenter.newInstance(this)
        mPresenter.setmContext(this)
        InputFilterUtils.setEditTextInfoStringCHNENNUM(edt_teacher, 10, true)
        // Each edit of the name rechecks the upload button through onTextChanged.
        edt_teacher.addTextChangedListener(this)
        img_scanner.setOnClickListener(this)
        fl_back.setOnClickListener(this)
        tv_select_c.setOnClickListener(this)
        btn_upload.setOnClickListener(this)
        tv_school.setOnClickListener(this)
        tv_select_sub.setOnClickListener(this)
        tv_select_grade.setOnClickListener(this)
        tv_select_teaching_length.setOnClickListener(this)
        // Selected school arrives as "name;orgId"
        LiveDataBus.get().with("school_name", String::class.java).observe(this, Observer {
            // An empty value or "no_follow" counts as no school. For example, "A;42" splits into
            // mOrgName "A" and mOrgId "42".
            if (it.isNotEmpty() && "no_follow" != it) {
                val split = it.split(";")
                // This must run before mOrgId is overwritten, because reSetUserInfoData compares
                // the new id with the current one. Picking the same school again therefore keeps
                // the user's edits.
                reSetUserInfoData(split[1])
                mOrgName = split[0]
                mOrgId = split[1]
                tv_school.text = mOrgName
                if (!TextUtils.isEmpty(mOrgId)) {
                    mPresenter.getPeriodByOrgId(mOrgId)
                }
                notifyUploadBtnState()
            } else {
                // An empty id resets the form only when a school was set, and restores the saved
                // audit instead if that audit's org id is also empty.
                reSetUserInfoData("")
                notifyUploadBtnState()
            }
        })
        // Sets the starting button state after the prefill.
        notifyUploadBtnState()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (!TextUtils.isEmpty(mOrgId)) {
            mPresenter.getPeriodByOrgId(mOrgId)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_scanner -> PermissionHelper.launchCamera(mContext, object : PermissionHelper.RequestPermission {
                override fun onRequestPermissionSuccess() {
                    val intent = Intent(mContext, CaptureHmsActivity::class.java)
                    intent.putExtra("name", "TeacherInfoDataActivity")
                    // The extra names this screen as the caller. A denied permission does nothing.
                    startActivityForResult(intent, DEVICE_CODE)
                }

                override fun onRequestPermissionFailure() {
                }
            })
            R.id.btn_upload -> uploadTeacherAudit()
            R.id.tv_school -> startActivity<SchoolDataActivity>()
            // mPeriod stays empty until a period is prefilled or returned, so the picker gets
            // whatever has been stored so far.
            R.id.tv_select_grade -> mPresenter.showChooseTeacherGrade(mPeriod, tv_select_grade)
            R.id.tv_select_c -> mPresenter.showChooseTeacherClass(tv_select_c)
            R.id.tv_select_sub -> mPresenter.showChooseTeacherSubject(mOrgId, tv_select_sub)
            R.id.tv_select_teaching_length -> mPresenter.showChooseTeachingLength(tv_select_teaching_length)
            R.id.fl_back -> finish()
        }
    }

    private fun uploadTeacherAudit() {
        // Validates again on tap. A failure shows a toast instead of navigating.
        if (notifyUploadBtnState()) {
            EditTeacherInfoSecondTipActivity.toInstance(this, User.phone(), mOrgId, tv_school.text.toString().trim(), edt_teacher.text.toString().trim(), mPeriod, tv_select_grade.text.toString().trim(),
                    tv_select_c.text.toString().trim().replace('、', ','),
                    mSubjectIds,
                    tv_select_sub.text.toString().trim().replace('、', ','),
                    tv_select_teaching_length.text.toString().replace(resources.getString(R.string.tv_year), ""),
                    mHonor, mTeachMind, mTeachMindTag, this.javaClass.name, true)
        } else {
            StandToastUtil.showNewMsg(R.string.please_complete_user_info)
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        notifyUploadBtnState()
    }

    /**
     * Returns true only when mOrgId and all six displayed fields are non-blank after trimming. In
     * the same call it applies the matching background and enabled state to btn_upload, so callers
     * both query and refresh the button.
     */
    override fun notifyUploadBtnState(): Boolean {
        return if (TextUtils.isEmpty(mOrgId)
                || TextUtils.isEmpty(edt_teacher.text.toString().trim())
                || TextUtils.isEmpty(tv_select_grade.text.toString().trim())
                || TextUtils.isEmpty(tv_select_c.text.toString().trim())
                || TextUtils.isEmpty(tv_select_sub.text.toString().trim())
                || TextUtils.isEmpty(tv_select_teaching_length.text.toString().trim())
                || TextUtils.isEmpty(tv_school.text.toString().trim())
        ) {
            btn_upload.setBackgroundResource(R.drawable.bg_applying)
            btn_upload.isEnabled = false
            false
        } else {
            btn_upload.setBackgroundResource(R.drawable.bg_agree)
            btn_upload.isEnabled = true
            true
        }
    }

    /**
     * Shows or hides the empty layout. It starts in the no-network state set in initView.
     */
    override fun showNetError(show: Boolean) {
        if (show) emptyLayout?.vis() else emptyLayout?.gone()
    }

    /**
     * Only stores the value; the grade picker reads it on its next tap.
     */
    override fun resultPeriod(period: String) {
        mPeriod = period
    }

    /**
     * Runs on the main thread, opens UpLoadTeacherDataActivity and closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishSelf(model: UpdateTeacherInfoEvent) {
        startActivity<UpLoadTeacherDataActivity>()
        finish()
    }

    private fun setUpUserInfoData() {
        // The saved audit is reused only for the same phone, so another account's data is never
        // shown. Otherwise teaching length shows the formatted "0".
        if (UserAddAudit.getAuditUserTel() != User.phone()) {
            mOrgId = ""
            mOrgName = ""
            mPeriod = ""
            tv_school.text = mOrgName
            edt_teacher.setText("")
            tv_select_grade.text = ""
            tv_select_c.text = ""
            tv_select_sub.text = ""
            mSubjectIds = ""
            tv_select_teaching_length.text = StringFormatUtils.formatTeachingLength("0", resources.getString(R.string.tv_year))
            mHonor = ""
            mTeachMind = ""
            mTeachMindTag = "T"
        } else {
            mOrgId = UserAddAudit.getAuditOrgId()
            mOrgName = UserAddAudit.getAuditOrgName()
            mPeriod = UserAddAudit.getAuditSection()
            tv_school.text = mOrgName
            edt_teacher.setText(UserAddAudit.getAuditUserName())
            // Places the cursor after the restored name.
            edt_teacher.setSelection(edt_teacher.text.toString().length)
            tv_select_grade.text = UserAddAudit.getAuditGradeName()
            // Stored comma lists are shown with '、'; uploadTeacherAudit reverses this.
            tv_select_c.text = UserAddAudit.getAuditClassName().replace(',', '、')
            tv_select_sub.text = UserAddAudit.getAuditSubName().replace(',', '、')
            mSubjectIds = UserAddAudit.getSubjectId()
            tv_select_teaching_length.text = StringFormatUtils.formatTeachingLength(UserAddAudit.getAuditTeachLength(), resources.getString(R.string.tv_year))
            mHonor = UserAddAudit.getAuditTeachHonor()
            mTeachMind = UserAddAudit.getAuditTeachMind()
            mTeachMindTag = StringFormatUtils.isRecordMind(UserAddAudit.getAuditTeachMind())
        }
    }

    /**
     * Does nothing when the id is unchanged. A new id restores the saved audit only when both the
     * phone and the org match, and clears everything otherwise. Unlike setUpUserInfoData it leaves
     * mPeriod alone, since the observer requests a fresh period afterwards.
     */
    private fun reSetUserInfoData(newOrgId: String) {
        if (mOrgId != newOrgId) {
            if (UserAddAudit.getAuditUserTel() == User.phone()
                    && UserAddAudit.getAuditOrgId() == newOrgId) {
                mOrgId = UserAddAudit.getAuditOrgId()
                mOrgName = UserAddAudit.getAuditOrgName()
                tv_school.text = mOrgName
                edt_teacher.setText(UserAddAudit.getAuditUserName())
                tv_select_grade.text = UserAddAudit.getAuditGradeName()
                tv_select_c.text = UserAddAudit.getAuditClassName().replace(',', '、')
                tv_select_sub.text = UserAddAudit.getAuditSubName().replace(',', '、')
                mSubjectIds = UserAddAudit.getSubjectId()
                tv_select_teaching_length.text = StringFormatUtils.formatTeachingLength(UserAddAudit.getAuditTeachLength(), resources.getString(R.string.tv_year))
                mHonor = UserAddAudit.getAuditTeachHonor()
                mTeachMind = UserAddAudit.getAuditTeachMind()
                mTeachMindTag = StringFormatUtils.isRecordMind(UserAddAudit.getAuditTeachMind())
            } else {
                mOrgId = ""
                mOrgName = ""
                tv_school.text = mOrgName
                edt_teacher.setText("")
                tv_select_grade.text = ""
                tv_select_c.text = ""
                tv_select_sub.text = ""
                mSubjectIds = ""
                tv_select_teaching_length.text = StringFormatUtils.formatTeachingLength("0", resources.getString(R.string.tv_year))
                mHonor = ""
                mTeachMind = ""
                mTeachMindTag = "T"
            }
        }
    }

    /**
     * Called from the empty layout's retry, and requests the period again only when a school is
     * set.
     */
    override fun retry() {
        if (!TextUtils.isEmpty(mOrgId)) {
            mPresenter.getPeriodByOrgId(mOrgId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The names are displayed, and the ids are kept separately in mSubjectIds for upload.
     */
    override fun resultSubject(subNames: String, subIds: String) {
        tv_select_sub.text = subNames
        mSubjectIds = subIds
    }
}
