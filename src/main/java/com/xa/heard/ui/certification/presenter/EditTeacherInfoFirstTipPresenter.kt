/*
 * Backs the first teacher-info editing step: it opens pickers for grade, class, subject and
 * teaching length, and loads existing teacher data for a phone number and organisation. Each
 * picker is seeded with the entries already in the target TextView, which are split on "、". When
 * the user confirms, the selection is written back as "、"-joined text, and the view is asked to
 * re-check its upload button through notifyUploadBtnState. Subjects differ: both ids and names go
 * to the view through resultSubject, and the presenter does not write them into the TextView. The
 * teacher lookup toggles the view's loading state and reports either the returned data or a
 * network error.
 */
package com.xa.heard.ui.certification.presenter

import android.widget.TextView

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.certification.adapter.SelectSomethingAdapter
import com.xa.heard.ui.certification.view.EditTeacherInfoFirstTipView
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.utils.dialogs.dialogChooseClass
import com.xa.heard.utils.dialogs.dialogChooseGrade
import com.xa.heard.utils.dialogs.dialogChooseSubject
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchOrgSubjectResponse
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse
import com.xa.heard.widget.wheelview.WheelTeachLengthSelectDialog

class EditTeacherInfoFirstTipPresenter : APresenter<EditTeacherInfoFirstTipView>() {

    companion object {
        fun newInstance(v: EditTeacherInfoFirstTipView): EditTeacherInfoFirstTipPresenter {
            return EditTeacherInfoFirstTipPresenter().apply {
                // Every method below reads mView, so presenters must be created here or have mView
                // assigned before any picker or request is used.
                mView = v
            }
        }
    }

    /**
     * 展开选择年级
     * @param period 学段
     */
    fun showChooseTeacherGrade(period: String, textView: TextView) {
        // The TextView's current "、"-separated text becomes the preselected list; an empty field
        // still yields a one-element list after split.
        val oldGrades =
            textView.text.toString().trim().split("、")
        mContext.dialogChooseGrade(
            period, false, oldGrades
        ) { newSelectedGrades: List<SelectSomethingAdapter.SomethingBean> ->
            val buffer = StringBuffer("")
            // Joins the chosen contents with "、" but adds no trailing separator, so picks "A",
            // "B", "C" give "A、B、C".
            for (i in newSelectedGrades.indices) {
                buffer.append(newSelectedGrades[i].content)
                if (i != newSelectedGrades.size - 1) {
                    buffer.append("、")
                }
            }
            textView.text = buffer.toString().trim()
            // The text has changed, so the view re-evaluates whether the upload button should be
            // enabled.
            mView?.notifyUploadBtnState()
        }
    }

    /**
     * 选择所教班级
     * @param textView
     */
    fun showChooseTeacherClass(textView: TextView) {
        val oldClasses =
            textView.text.toString().trim().split("、")
        // Passes true where the grade picker passes false, with the previous classes as the
        // preselection.
        mContext.dialogChooseClass(true, oldClasses
        ) { newSelectedClasses: List<SelectSomethingAdapter.SomethingBean> ->
            val buffer = StringBuffer("")
            for (i in newSelectedClasses.indices) {
                buffer.append(newSelectedClasses[i].content)
                if (i != newSelectedClasses.size - 1) {
                    buffer.append("、")
                }
            }
            textView.text = buffer.toString().trim()
            mView?.notifyUploadBtnState()
        }
    }

    /**
     * 选择所教科目
     * @param textView
     */
    fun showChooseTeacherSubject(textView: TextView) {
        // Here the TextView is only read for the preselection; the new result reaches the view
        // through resultSubject instead.
        val oldSubjects =
            textView.text.toString().trim().split("、")
        mContext.dialogChooseSubject(
            true, oldSubjects,
            { newSelectedSubjects: List<SearchOrgSubjectResponse.SubjectBean> ->
                val ids = StringBuffer("")
                val subjects = StringBuffer("")
                // Builds two parallel strings in the same order, e.g. subjects (3, "Math") and (5,
                // "Art") give ids "3,5" and names "Math、Art".
                for (i in newSelectedSubjects.indices) {
                    ids.append(newSelectedSubjects[i].id)
                    subjects.append(newSelectedSubjects[i].subjectName)
                    if (i != newSelectedSubjects.size - 1) {
                        ids.append(",")
                        subjects.append("、")
                    }
                }
                mView?.apply {
                    resultSubject(subjects.toString(), ids.toString())
                }
                mView?.notifyUploadBtnState()
            },
            mView.intentTeacherOrgId
        )
    }

    /**
     * 选择教龄对话框
     */
    fun showChooseTeachingLength(textView: TextView) {
        // The wheel opens at the current text and replaces the field with the single chosen
        // length.
        WheelTeachLengthSelectDialog.build(
            mContext,
            textView.text.toString().trim()
        ) { length: String ->
            textView.text = length
            mView?.notifyUploadBtnState()
        }
    }

    /**
     * 通过手机号和机构
     */
    fun requestTeacherData() {
        mView.showLoadView()
        // Phone and organisation id are passed through formatStringOrNull, and the third query
        // argument is always null.
        Request.request(
            HttpUtil.resource()
                .queryTeacherHomeIndex(
                    StringFormatUtils.formatStringOrNull(mView?.intentTeacherTel),
                    StringFormatUtils.formatStringOrNull(mView?.intentTeacherOrgId),
                    null
                ), "通过手机号查询教师",
            object : Result<SearchTeacherHomeResponse>() {
                override fun get(response: SearchTeacherHomeResponse) {
                    mView.hideLoadView()
                    // Hides loading on any delivered response, but forwards data only when ret is
                    // true and data is non-null; otherwise the view gets no callback.
                    if (response.ret && response.data != null) {
                        mView?.apply {
                            searchTeacherCallback(response.data!!)
                        }
                    }
                }

                // Only the failure path hides loading here, because get already hid it on success.
                override fun over(success: Boolean) {
                    if (!success) {
                        mView?.hideLoadView()
                        mView?.showNetError()
                    }
                }
            })
    }
}
