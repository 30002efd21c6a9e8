/*
 * Drives the teacher certification data form. It looks up a school and its period on the server,
 * and it opens pickers for subject, grade, class and teaching length. Each picker starts from the
 * target TextView's current text split on "、", so the field text acts as the current selection.
 * After a pick, the text goes back into that field (or, for subjects, to the view), and the view
 * is told to re-check its upload button. The grade picker needs a period, which comes from
 * getPeriodByOrgId through resultPeriod.
 */
package com.xa.heard.ui.certification.presenter

import android.text.TextUtils
import android.widget.TextView
import com.xa.heard.model.bean.OrgSearchBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.certification.view.TeacherConfirmDataView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.dialogs.dialogChooseClass
import com.xa.heard.utils.dialogs.dialogChooseGrade
import com.xa.heard.utils.dialogs.dialogChooseSubject
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.GetPeriodByOrgIdResponse
import com.xa.heard.widget.wheelview.WheelTeachLengthSelectDialog

class TeacherConfirmDataPresenter : APresenter<TeacherConfirmDataView>() {

    companion object{

        /**
         * mView is assigned right after construction because the callbacks below dereference it.
         */
        fun newInstance(v: TeacherConfirmDataView): TeacherConfirmDataPresenter {
            val presenter = TeacherConfirmDataPresenter()
            presenter.mView = v
            return presenter
        }
    }

    private var orgData: OrgSearchBean? = null

    /**
     * A null school_name throws at the !! before any request is sent.
     */
    fun searchSchoolData(school_name: String?) {
        val api = HttpUtil.org()
        Request.request(api.getOrgList(school_name!!, "school", "not_like"), "精准查找学校信息", object : Result<ResultBean<List<OrgSearchBean>>>() {
            override fun get(response: ResultBean<List<OrgSearchBean>>?) {
                // Keep the first matching school unless the result list is explicitly empty
                val isEmpty = response?.data?.size == 0
                if (!isEmpty) {
                    // A null response or null list also reaches here and sets orgData to null,
                    // while an empty list keeps the earlier value.
                    orgData = response?.data?.get(0)
                }
            }

            override fun over(success: Boolean) {

            }

        })
    }

    fun showChooseTeacherSubject(orgId: String, textView: TextView) {
        if (TextUtils.isEmpty(orgId)){
            StandToastUtil.showNewMsg("请选择学校")
            return
        }

        // Blank text splits to a one-item list holding an empty string, not an empty list.
        val oldSubjectList = textView.text.toString().trim().split("、")

        mContext.dialogChooseSubject(true, oldSubjectList, {
            val selectedGrades = it
            // Ids are joined with "," and names with "、", so picks (1, A) and (2, B) give "1,2"
            // and "A、B", with no trailing separator.
            val subjectId = StringBuffer("")
            val subjectName = StringBuffer("")

            selectedGrades.forEachIndexed { index, element ->
                subjectId.append(element.id)
                subjectName.append(element.subjectName)
                if (index != selectedGrades.size - 1) {
                    subjectId.append(",")
                    subjectName.append("、")
                }
            }

            // Subjects are not written to textView here; the view gets both the id string and the
            // display names.
            mView?.resultSubject(subjectId.toString(), subjectName.toString())

            mView?.notifyUploadBtnState()

        },orgId)

    }

    fun showChooseTeacherGrade(period: String, textView: TextView) {

        // An empty period means no school (or no period result) yet, hence the school prompt.
        if (TextUtils.isEmpty(period)) {
            StandToastUtil.showNewMsg("请选择学校")
            return
        }

        val oldGradeList = textView.text.toString().trim().split("、")

        mContext.dialogChooseGrade(period, false, oldGradeList, {
            val selectedGrades = it
            val stringBuffer = StringBuffer("")
            selectedGrades.forEachIndexed { index, element ->
                stringBuffer.append(element.content)
                if (index != selectedGrades.size - 1)
                    stringBuffer.append("、")
            }
            textView.text = stringBuffer.toString().trim()
            mView?.notifyUploadBtnState()
        })
    }

    fun showChooseTeacherClass(textView: TextView) {
        val oldClassList = textView.text.toString().trim().split("、")

        mContext.dialogChooseClass(true, oldClassList, {
            val selectedGrades = it
            val stringBuffer = StringBuffer("")
            selectedGrades.forEachIndexed { index, element ->
                stringBuffer.append(element.content)
                if (index != selectedGrades.size - 1)
                    stringBuffer.append("、")
            }
            textView.text = stringBuffer.toString().trim()
            mView?.notifyUploadBtnState()
        })
    }

    fun showChooseTeachingLength(textView: TextView) {
        val oldLength = textView.text.toString().trim()
        // The current text is handed to the wheel dialog as its starting value.
        WheelTeachLengthSelectDialog.build(mContext, oldLength) {
            textView.text = it
            mView?.notifyUploadBtnState()
        }
    }

    fun getPeriodByOrgId(orgId: String) {

        // The loader is hidden in get on success or in over on failure, so every path clears it.
        mView.showLoadView()

        Request.request(HttpUtil.userAuditApi()
                .getPeriodByOrgId(orgId), "获取学段", object : Result<GetPeriodByOrgIdResponse>() {

            override fun get(response: GetPeriodByOrgIdResponse?) {

                mView.hideLoadView()

                mView.showNetError(false)

                // Missing data yields an empty period, which later makes showChooseTeacherGrade
                // stop at its prompt.
                mView.resultPeriod(response?.data?.attr_name ?: "")
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                    mView.showNetError(true)
                }
            }

        })

    }

}
