/*
 * Shows one pending teacher audit and lets the reviewer approve or refuse it. toInstance starts
 * the screen with the audit id, teacher id, phone and org id as extras, and the getIntent* methods
 * hand those values to the presenter through the view interface. The presenter loads the teacher's
 * details, and searchTeacherCallback writes them into the labels. Either button opens a
 * confirmation dialog, and confirming sends the decision through examineToAudit. The result comes
 * back in getExamineToAudit, which always closes the screen. mPresenter must be created in
 * initView before initData calls requestTeacherData.
 */
package com.xa.heard.ui.certification.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.device.dialog.TeacherToExamineDialog
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.ui.certification.presenter.TeacherToExaminePresenter
import com.xa.heard.ui.certification.view.TeacherToExamineView
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse
import com.xa.heard.widget.EmptyLayout

/**
 * 老师审核的页面
 */
class TeacherToExamineActivity : AActivity(), View.OnClickListener, TeacherToExamineView, EmptyLayout.EmptyRetry {

    /**
     * Set in initView; any use before that throws because the property is lateinit.
     */
    lateinit var mPresenter: TeacherToExaminePresenter
    /**
     * Replaced by a new dialog on every button press.
     */
    private var dialog1: TeacherToExamineDialog? = null
    override fun initView() {
        super.initView()
        setContentView(R.layout.teacher_to_examine)
        initTitleBar(mContext.getString(R.string.audit_information))
        /**
         * 设置默认无网信息
         */
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)
        findViewById<Button>(R.id.btn_seyno).setOnClickListener(this)
        findViewById<Button>(R.id.btn_success).setOnClickListener(this)
        // Must come before initData, which calls requestTeacherData on this presenter.
        mPresenter = TeacherToExaminePresenter.newInstance(this)
        mPresenter.setmContext(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mPresenter.requestTeacherData()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_success) {
            showMyDialog(TeacherToExaminePresenter.SUCCESSEXAMINA)
        } else if (v?.id == R.id.btn_seyno) {
            showMyDialog(TeacherToExaminePresenter.REFUSEEXAMINA)
        }
    }

    /**
     * 显示一个dialog
     */
    fun showMyDialog(show_type: Int) {
        dialog1 = TeacherToExamineDialog(this)
        // The literals 1 and 2 choose the message, with the teacher name shown on screen put in
        // place of "*". Any other value leaves the dialog text unset.
        if (show_type == 1) {
            dialog1?.setTvLeft(mContext.getString(R.string.sure_let_how_join_org).replace("*", findViewById<TextView>(R.id.edt_teacher).text.toString()), 4, findViewById<TextView>(R.id.edt_teacher).text.toString().length)
        } else if (show_type == 2) {
            dialog1?.setTvLeft(mContext.getString(R.string.sure_out_how_join_org).replace("*", findViewById<TextView>(R.id.edt_teacher).text.toString()), 5, findViewById<TextView>(R.id.edt_teacher).text.toString().length)
        }
        dialog1?.setLeft(mContext.getString(R.string.cancel))
        dialog1?.setRight(mContext.getString(R.string.sure))
        // The dialog is dismissed before the request is sent. Any type other than SUCCESSEXAMINA
        // is submitted as REFUSEEXAMINA.
        dialog1?.setCallback {
            dialog1?.dismiss()
            if (show_type == TeacherToExaminePresenter.SUCCESSEXAMINA) {
                mPresenter.examineToAudit(TeacherToExaminePresenter.SUCCESSEXAMINA)
            } else {
                mPresenter.examineToAudit(TeacherToExaminePresenter.REFUSEEXAMINA)
            }

        }
        dialog1?.show()
    }

    /**
     * Only success posts an empty value on the "update_admin_examine_list" channel so its
     * observers can react. Both outcomes show a toast and finish the screen.
     */
    override fun getExamineToAudit(type: Boolean) {
        if (type) {
            ToastUtil.show(R.string.operation_success)
            LiveDataBus.get().with("update_admin_examine_list").value = ""
        } else {
            ToastUtil.show(R.string.operation_error)
        }
        finish()
    }

    /**
     * Returns an empty string when the extra is missing; the next two getters do the same.
     */
    override fun getIntentTeacherTel(): String {
        return intent?.getStringExtra(TEACHER_TEL) ?: ""
    }

    override fun getIntentTeacherOrgId(): String {
        return intent?.getStringExtra(TEACHER_ORG_ID) ?: ""
    }

    override fun getIntentTeacherId(): String {
        return intent?.getStringExtra(TEACHER_ID) ?: ""
    }

    /**
     * Returns 0 when the extra is absent, so the result is never null even though the type allows
     * it.
     */
    override fun getIntentAuditId(): Long? {
        return intent?.getLongExtra(AUDIT_ID, 0) ?: 0
    }

    override fun retry() {
        /**
         * 重新请求该页面数据
         */
        mPresenter.requestTeacherData()
    }

    /**
     * Shows the empty/no-network layout when true and hides it when false.
     */
    override fun showNetError(show: Boolean) {
        if (show) {
            emptyLayout?.vis()
        } else {
            emptyLayout?.gone()
        }
    }

    /**
     * Class and subject names arrive comma-separated and are shown with '、' between them, so
     * "1班,2班" becomes "1班、2班".
     */
    override fun searchTeacherCallback(data: SearchTeacherHomeResponse.DataBean) {
        findViewById<TextView>(R.id.tv_school).text = data.teacher_info.orgName
        findViewById<TextView>(R.id.edt_teacher).text = data.teacher_info.userName
        findViewById<TextView>(R.id.edt_learning_section).text = data.teacher_info.period
        findViewById<TextView>(R.id.edt_learning_grade).text = data.teacher_info.grade
        findViewById<TextView>(R.id.edt_class).text = data.teacher_info.className.replace(',', '、')
        findViewById<TextView>(R.id.edt_subject).text = data.teacher_info.subjectName.replace(',', '、')
    }

    companion object {
        const val AUDIT_ID = "AUDIT_ID" //审核id
        const val TEACHER_ID = "TEACHER_ID" //老师id
        const val TEACHER_TEL = "TEACHER_TEL" //老师电话
        const val TEACHER_ORG_ID = "TEACHER_ORG_ID" //老师学校id

        /**
         * Builds the intent and starts the activity directly. The extra keys are the same
         * constants the getIntent* methods read back.
         */
        fun toInstance(context: Context, auditId: Long, teacherId: String, teacherTel: String, teacherOrgId: String) {
            Intent(context, TeacherToExamineActivity::class.java)
                    .apply {
                        putExtra(TEACHER_TEL, teacherTel)
                        putExtra(TEACHER_ORG_ID, teacherOrgId)
                        putExtra(TEACHER_ID, teacherId)
                        putExtra(AUDIT_ID, auditId)
                        context.startActivity(this)
                    }
        }
    }
}
