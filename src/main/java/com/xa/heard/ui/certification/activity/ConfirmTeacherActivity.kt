/*
 * Lets a user add a teacher to a school by entering a name, phone, class, subject and grade. The
 * presenter loads the grade data and opens the choosers, and it sends the add request. It reports
 * back through the ConfirmTeacherView callbacks. The school name and id come from the intent
 * extras that toInstance sets. When a request ends, backAddTeacherType re-enables the upload
 * button, and the activity finishes only on success.
 */
package com.xa.heard.ui.certification.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.ui.certification.presenter.ConfirmTeacherPresenter
import com.xa.heard.ui.certification.view.ConfirmTeacherView
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.qr_add_teacherdate.*


/**
 * @Package: com.xa.heard.ui.certification.activity
 * @Description: 创建班级获取初始化班级数据 如年级...(包含添加老师信息)
 */
class ConfirmTeacherActivity : AActivity(), EmptyLayout.EmptyRetry, ConfirmTeacherView {

    // Created in initView and given the context there. Every later call goes through the safe-call
    // operator, so it does nothing while this is null.
    private var mPresenter: ConfirmTeacherPresenter? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.qr_add_teacherdate)
        mPresenter = ConfirmTeacherPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        initTitleBar(mContext.getString(R.string.admin_add_teacher_to_org))
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Caps the teacher name at 10 characters and the class and subject at 50. The phone field
        // has no filter here; checkEdit checks only its length.
        InputFilterUtils.setEditTextInfoCHNOrNumberOrEn(edt_teacher, 10)
        InputFilterUtils.setEditTextInfoCHNandNumber(edt_class, 50)
        InputFilterUtils.setEditTextInfoCHNOrNumberOrEn(edt_subject, 50)
        mPresenter?.getPeriodByOrgId()

        // An empty or missing school name leaves tv_school unset and shows tv_show instead.
        if (!TextUtils.isEmpty(getIntentTeacherOrgName())) {
            tv_school.text = getIntentTeacherOrgName()
        } else {
            tv_show.visibility = View.VISIBLE
        }
        btn_upload.setOnClickListener { checkEdit() }
        tv_select_grade.setOnClickListener { mPresenter?.showChooseTeacherGrade(tv_select_grade) }
        tv_select_c.setOnClickListener { mPresenter?.showChooseTeacherClass(tv_select_c) }
        tv_select_sub.setOnClickListener { mPresenter?.showChooseTeacherSubject(tv_select_sub) }
    }

    /**
     * 检测当前编辑框是否合法
     */
    private fun checkEdit() {
        // The check is on length only, not on digits. An empty phone gives the generic hint. A
        // 10-character value such as "1380013800" gives the toast_choice_phone hint. Any
        // 11-character value is sent.
        val phone = edt_phone.text.toString().trim()
        when {
            phone.isEmpty() -> ToastUtil.hintPhoneRectangleToast(mContext)
            phone.length != 11 -> ToastUtil.hintPhoneRectangleToast(mContext, getString(R.string.toast_choice_phone))
            else -> {
                // Disabled before sending so a second tap cannot send a duplicate add request while
                // one is in flight; backAddTeacherType re-enables it, at once when there is no
                // network.
                btn_upload.isEnabled = false
                btn_upload.setBackgroundResource(R.drawable.bg_applying)
                // The class and subject choices are joined with the ideographic comma U+3001,
                // which becomes ','. For example, "一班、二班" is sent as "一班,二班". The grade text is
                // sent unchanged.
                mPresenter?.addTeacherData(
                        edt_teacher.text.toString().trim(),
                        tv_select_c.text.toString().replace('\u3001', ','),
                        tv_select_sub.text.toString().replace('\u3001', ','),
                        tv_select_grade.text.toString(), phone)
            }
        }
    }

    // Always restores the button. true shows a success toast and closes the screen; false keeps
    // the form so the user can retry.
    override fun backAddTeacherType(type: Boolean) {
        btn_upload.isEnabled = true
        btn_upload.setBackgroundResource(R.drawable.bg_agree)
        if (type) {
            StandToastUtil.showNewMsg(mContext.getString(R.string.admin_add_teacher_success))
            finish()
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    // Shows or hides the empty layout; its retry button calls retry, which requests the grade data
    // again.
    override fun showNetError(show: Boolean) {
        if (show) {
            emptyLayout?.vis()
        } else {
            emptyLayout?.gone()
        }
    }

    companion object {
        const val TEACHER_ORG_NAME = "TEACHER_ORG_NAME" // 老师学校
        const val TEACHER_ORG_ID = "TEACHER_ORG_ID" // 老师学校ID

        fun toInstance(context: Context, teacherOrgName: String, teacherOrgId: String) {
            val intent = Intent(context, ConfirmTeacherActivity::class.java)
            intent.putExtra(TEACHER_ORG_NAME, teacherOrgName)
            intent.putExtra(TEACHER_ORG_ID, teacherOrgId)
            context.startActivity(intent)
        }
    }


    override fun getIntentTeacherOrgName(): String {
        // A missing extra becomes "", which initData treats as having no school.
        return intent?.getStringExtra(TEACHER_ORG_NAME) ?: ""
    }

    override fun getIntentTeacherOrgId(): String {
        return intent?.getStringExtra(TEACHER_ORG_ID) ?: ""
    }

    override fun retry() {
        mPresenter?.getPeriodByOrgId()
    }
}
