/*
 * Drives the teacher-info form: each chooser opens a dialog and pre-selects the items from the
 * current TextView text, split on "、". It then writes the chosen values back, either through
 * mView.resultSubject (subjects) or straight into the TextView (grade, class, teaching length).
 * After every choice it calls notifyUploadBtnState so the view can re-check the form.
 * getPeriodByOrgId loads the period for a school over the network, showing loading, error and
 * result on the view.
 */
package com.xa.heard.ui.certification.presenter

import android.text.TextUtils
import android.widget.TextView
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.certification.view.TeacherInfoDataView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.dialogs.dialogChooseClass
import com.xa.heard.utils.dialogs.dialogChooseGrade
import com.xa.heard.utils.dialogs.dialogChooseSubject
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.GetPeriodByOrgIdResponse
import com.xa.heard.widget.wheelview.WheelTeachLengthSelectDialog

class TeacherInfoDataPresenter : APresenter<TeacherInfoDataView>() {

    companion object {
        //实例化
        fun newInstance(teacherInfoDataView: TeacherInfoDataView): TeacherInfoDataPresenter {
            // mView is set right after construction, and getPeriodByOrgId uses mView without a
            // null check, so presenters should be created through this factory.
            val presenter = TeacherInfoDataPresenter()
            presenter.mView = teacherInfoDataView
            return presenter
        }
    }

    //选择教师科目
    fun showChooseTeacherSubject(orgId: String, textView: TextView) {
        // An empty orgId stops before any dialog opens and only shows a toast.
        if (TextUtils.isEmpty(orgId)) {
            StandToastUtil.showNewMsg("请选择学校")
            return
        }
        // The previous selections come from the displayed text; empty text gives a one-element
        // list holding an empty string.
        val selectContentList =
            textView.text.toString().trim().split("、")
        mContext.dialogChooseSubject(
            true,
            selectContentList,
            {
                // Builds two parallel strings, with ids joined by "," and names joined by "、". For
                // example, ids 3 and 5 named 语文 and 数学 give "3,5" and "语文、数学", and a separator is
                // added only between items.
                val valueBuilder = StringBuffer("")
                val descBuilder = StringBuffer("")
                for (i in it.indices) {
                    valueBuilder.append(it[i].id)
                    descBuilder.append(it[i].subjectName)
                    if (i != it.size - 1) {
                        valueBuilder.append(",")
                        descBuilder.append("、")
                    }
                }
                // The subject result is not written into textView here; the view receives both the
                // display text and the id list.
                mView?.resultSubject(descBuilder.toString(), valueBuilder.toString())
                mView?.notifyUploadBtnState()
            },
            orgId
        )
    }

    //选择教师年级
    fun showChooseTeacherGrade(period: String, textView: TextView) {
        // This checks period rather than orgId, but shows the same toast when it is empty.
        if (TextUtils.isEmpty(period)) {
            StandToastUtil.showNewMsg("请选择学校")
            return
        }
        val selectContentList =
            textView.text.toString().trim().split("、")
        mContext.dialogChooseGrade(
            period,
            false,
            selectContentList,
            {
                val valueBuilder = StringBuffer("")
                for (i in it.indices) {
                    valueBuilder.append(it[i].content)
                    if (i != it.size - 1) {
                        valueBuilder.append("、")
                    }
                }
                // The result uses the same "、" join that is split on when the dialog opens, so
                // reopening pre-selects the saved grades.
                textView.text = valueBuilder.toString().trim()
                mView?.notifyUploadBtnState()
            }
        )
    }

    //选择教师班级
    fun showChooseTeacherClass(textView: TextView) {
        val selectContentList =
            textView.text.toString().trim().split("、")
        mContext.dialogChooseClass(
            true,
            selectContentList,
            {
                val valueBuilder = StringBuffer("")
                for (i in it.indices) {
                    valueBuilder.append(it[i].content)
                    if (i != it.size - 1) {
                        valueBuilder.append("、")
                    }
                }
                // Uses the same join-and-write-back pattern as the grade chooser.
                textView.text = valueBuilder.toString().trim()
                mView?.notifyUploadBtnState()
            }
        )
    }

    //选择从事教龄
    fun showChooseTeachingLength(textView: TextView) {
        // The currently shown teaching length is passed as the wheel's initial value.
        val selectValue = textView.text.toString().trim()
        WheelTeachLengthSelectDialog.build(
            mContext,
            selectValue,
            onSelectedTeachingLength = {
                textView.text = it
                mView?.notifyUploadBtnState()
            }
        )
    }

    fun getPeriodByOrgId(orgId: String) {
        // Loading is shown before the request; it is hidden in get on success, or in over only
        // when the request failed.
        mView.showLoadView()
        Request.request(HttpUtil.userAuditApi().getPeriodByOrgId(orgId),
            "获取学段",
            object : Result<GetPeriodByOrgIdResponse>() {
                override fun get(response: GetPeriodByOrgIdResponse?) {
                    mView.hideLoadView()
                    mView.showNetError(false)
                    // A missing data or attr_name is passed on as an empty string.
                    mView.resultPeriod(response?.data?.attr_name ?: "")
                }

                override fun over(success: Boolean) {
                    // over(true) does nothing because get has already updated the view.
                    if (!success) {
                        mView.hideLoadView()
                        mView.showNetError(true)
                    }
                }
            })
    }
}
