/*
 * Collects a student's name, grade and class, prefilled from StudentAddAudit, and submits them
 * with the teacher id, org id and User.phone() through StudentInfoDataPresenter. The upload button
 * is enabled only while all three fields are non-empty. The presenter answers through
 * resultAttendType. On success it saves the values back to StudentAddAudit, posts to the
 * "operation" LiveDataBus channel and finishes.
 */
package com.xa.heard.ui.certification.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.gone
import com.xa.heard.ui.certification.presenter.StudentInfoDataPresenter
import com.xa.heard.ui.certification.view.StudentInfoDataView
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.StudentAddAudit
import com.xa.heard.utils.shared.User
import kotlinx.android.synthetic.main.studentinfo_userdate.*

/*
*学子信息信息
* */
class StudentInfoDataActivity : AActivity(), View.OnClickListener, TextWatcher, StudentInfoDataView {
    private lateinit var mPresenter: StudentInfoDataPresenter
    // Set first by initUserInfoData and overwritten on submit, so resultAttendType saves exactly
    // what was sent.
    private lateinit var mStudentClass: String
    private lateinit var mStudentGrade: String
    private lateinit var mStudentName: String
    private lateinit var mTeacherId: String
    private lateinit var mOrgId: String

    private fun initIntent() {
        // Missing extras become empty strings, which are passed unchanged to attendTeacher.
        mTeacherId = intent.getStringExtra("teacher_id") ?: ""
        mOrgId = intent.getStringExtra("org_id") ?: ""
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.studentinfo_userdate)
        initIntent()
        // This runs before the text listeners are attached, so its setText calls do not reach
        // onTextChanged. It therefore sets the button state itself.
        initUserInfoData()
        mPresenter = StudentInfoDataPresenter.newInstance(this)
        mPresenter.setmContext(this)
        // The phone row is hidden because the phone number sent comes from User.phone().
        linear_phone.gone()
        btn_upload.setOnClickListener(this)
        edt_student_name.addTextChangedListener(this)
        edt_grade.addTextChangedListener(this)
        edt_class.addTextChangedListener(this)

        InputFilterUtils.setEditTextInfoCHN(edt_student_name, 10)//姓名
        InputFilterUtils.setEditTextInfoCHNandNumber(edt_grade, 30)//年级
        InputFilterUtils.setEditTextInfoCHNandNumber(edt_class, 50)//班级
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_upload -> {
                // Repeats the non-empty check, so a tap with any field empty does nothing.
                if (!edt_student_name.text.isNullOrEmpty() &&
                        !edt_grade.text.isNullOrEmpty() &&
                        !edt_class.text.isNullOrEmpty()
                ) {
                    /*
                    * 获取编辑框的信息（年级、姓名、班级）
                    * */
                    mStudentClass = edt_class.text.toString()
                    mStudentGrade = edt_grade.text.toString()
                    mStudentName = edt_student_name.text.toString()
                    mPresenter.attendTeacher(mTeacherId, User.phone(), mStudentClass, mStudentGrade, mStudentName, mOrgId)
                    // Disabled to block duplicate submissions until resultAttendType re-enables
                    // it.
                    btn_upload.isEnabled = false

                }
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // All three fields share this watcher, so any edit re-checks all of them. For example,
        // clearing the class while name and grade are filled gives the bg_remove_member background
        // and a disabled button.
        if (!edt_student_name.text.isNullOrEmpty() &&
                !edt_grade.text.isNullOrEmpty() &&
                !edt_class.text.isNullOrEmpty()
        ) {
            btn_upload.isEnabled = true
            btn_upload.setBackgroundResource(R.drawable.bg_agree)
        } else {
            btn_upload.setBackgroundResource(R.drawable.bg_remove_member)
            btn_upload.isEnabled = false
        }
    }

    // Left empty, as only onTextChanged is needed from TextWatcher.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    private fun initUserInfoData() {
        // These hold the values saved after the last successful submit.
        mStudentClass = StudentAddAudit.getStudentClass()
        mStudentGrade = StudentAddAudit.getStudentGrade()
        mStudentName = StudentAddAudit.getStudentName()

        edt_student_name.setText(mStudentName)
        edt_grade.setText(mStudentGrade)
        edt_class.setText(mStudentClass)
        if (!TextUtils.isEmpty(mStudentClass) && !TextUtils.isEmpty(mStudentGrade) && !TextUtils.isEmpty(mStudentName)) {
            btn_upload.isEnabled = true
            btn_upload.setBackgroundResource(R.drawable.bg_agree)
        } else {
            btn_upload.setBackgroundResource(R.drawable.bg_remove_member)
            btn_upload.isEnabled = false
        }
    }

    /**
     * 提交申请返回
     */
    override fun resultAttendType(type: Boolean) {
        // Re-enabled on both outcomes, so a failed request can be retried.
        btn_upload.isEnabled = true
        if (type) {
            ToastUtil.show(R.string.followed)
            // Saved so that the next visit to this screen is prefilled.
            StudentAddAudit.editAuditData(StudentAddAudit.EditStudentData(mStudentClass, mStudentGrade, mStudentName))
            //finish 回调页面
            LiveDataBus.get().with("operation").value = "StudentInfoDataActivity:1"
            finish()
        } else {
            ToastUtil.show(R.string.follow_error)
        }
    }


}
