/*
 * Shows one student's details taken from the intent and lets the user rename or delete that
 * student. Clicks on the rename icon and on the title bar's right text go to the presenter, which
 * shows the dialogs. The presenter then calls back backResetName with the typed name,
 * renameAttentionType with the rename outcome, and resultDelStuAttend with the delete outcome. A
 * successful delete posts true under the "update_student_list" LiveDataBus key before the screen
 * finishes.
 */
package com.xa.heard.ui.ts_relation.activity

import android.view.View
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.ts_relation.presenter.StudentDataPresenter
import com.xa.heard.ui.ts_relation.view.StudentDataView
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.image.ImageLoadUtils
import kotlinx.android.synthetic.main.student_data_layout.*

/**
 *@Description:  学生数据
 *
 */
class StudentDataActivity : AActivity(), StudentDataView, View.OnClickListener {
    // Holds the name sent in the latest rename request; renameAttentionType copies it to
    // mStudentName only on success.
    private var rename: String = ""
    private var mTeacherId = ""
    private var mTeacherOrgId = ""
    private lateinit var mPresenter: StudentDataPresenter
    // These lateinit fields are set only by initIntent, so any read before initIntent runs would
    // throw.
    private lateinit var mAttendId: String
    private lateinit var mStudentName: String
    private lateinit var mStudentPhone: String
    private lateinit var mStudentGrade: String
    private lateinit var mStudentClass: String
    private lateinit var mStudentGroup: String
    private lateinit var mHeadPic: String

    /**
     * 初始化intent信息
     */
    private fun initIntent() {
        // Each missing extra becomes an empty string, so every lateinit field is always assigned.
        mAttendId = intent.getStringExtra("attend_id") ?: ""
        mStudentName = intent.getStringExtra("student_name") ?: ""
        mStudentPhone = intent.getStringExtra("student_phone") ?: ""
        mStudentGrade = intent.getStringExtra("student_grade") ?: ""
        mStudentClass = intent.getStringExtra("student_class") ?: ""
        mStudentGroup = intent.getStringExtra("student_group") ?: ""
        mHeadPic = intent.getStringExtra("head_pic") ?: ""
        mTeacherId = intent.getStringExtra("teacher_id") ?: ""
        mTeacherOrgId = intent.getStringExtra("teacher_org_id") ?: ""
    }


    override fun initView() {
        super.initView()
        setContentView(R.layout.student_data_layout)
        // Must run before the text views and the avatar are filled, since they read the fields it
        // sets.
        initIntent()
        initTitleBar(mContext.getString(R.string.student_message))
        title_bar.setRightText(mContext.getString(R.string.delete))
        title_bar.setRightTextC(R.color.wrong_not_revised_num)
        // The listener is attached to the title bar's right TextView by its id, so onClick can
        // tell it apart from img_rename by matching that id.
        title_bar.findViewById<TextView>(R.id.tv_title_bar_right).setOnClickListener(this)
        img_rename.setOnClickListener(this)
        mPresenter = StudentDataPresenter.newInstance(this)
        mPresenter.setmContext(mContext)
        tv_name.text = mStudentName
        tv_phone.text = mStudentPhone
        tv_grade.text = mStudentGrade
        tv_class.text = mStudentClass
        tv_group.text = mStudentGroup
        ImageLoadUtils.loadCircleIcon(mContext, mHeadPic, imageView2, R.mipmap.default_avatar)

    }

    /**
     * 重命名学生成功
     */
    override fun renameAttentionType(type: Boolean) {
        if (type) {
            // The shown name changes only after a successful result; on failure the old name stays
            // and a toast is shown.
            mStudentName = rename
            tv_name.text = mStudentName
        } else {
            StandToastUtil.showNewMsg(R.string.edit_error_tips)
        }
    }

    /**
     * 返回根据输入框重命名
     */
    override fun backResetName(name: String?) {
        // The request goes out with the raw name, while rename keeps it with null turned into an
        // empty string for renameAttentionType to use.
        mPresenter.renameStudent(mAttendId, name)
        rename = name ?: ""
    }

    /**
     * 点击
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_rename -> {
                // The dialog opens with the current name, which reflects any earlier successful
                // rename.
                mPresenter.showRenameDialog(mStudentName)
            }
            R.id.tv_title_bar_right -> {
                // Deleting needs the teacher id, the teacher's organization id and the attend id,
                // all taken from the intent.
                mPresenter.delStuAttendDialog(mTeacherId, mTeacherOrgId, mAttendId)
            }
            else -> {
            }
        }
    }

    /**
     * 删除学生的结果
     */
    override fun resultDelStuAttend(type: Boolean) {
        if (type) {
            StandToastUtil.showNewMsg(R.string.operation_success)
            // true is posted under this key before finish, so observers of it are told the student
            // was removed.
            LiveDataBus.get().with("update_student_list")
                .postValue(true)
            finish()
        } else {
            StandToastUtil.showNewMsg(R.string.operation_error)

        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()

    }

}
