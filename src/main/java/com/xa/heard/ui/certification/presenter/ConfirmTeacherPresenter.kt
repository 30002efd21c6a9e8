/*
 * Runs the form for adding a teacher to an organization, using the org id and name the view
 * supplies. getPeriodByOrgId loads the org's period into mPeriod, and the grade dialog then uses
 * it. The subject dialog stores the chosen ids in mSubjectIds, which addTeacherData sends along
 * with the form text. Each selection dialog turns the TextView's current "、"-joined text into its
 * preselection and writes the new choice back in the same form. So the period should be loaded
 * before grades are chosen, and subjects should be chosen before submitting.
 */
package com.xa.heard.ui.certification.presenter

import android.text.TextUtils
import android.widget.TextView
import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.certification.view.ConfirmTeacherView
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.utils.dialogs.dialogChooseClass
import com.xa.heard.utils.dialogs.dialogChooseGrade
import com.xa.heard.utils.dialogs.dialogChooseSubject
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.GetPeriodByOrgIdResponse

class ConfirmTeacherPresenter : APresenter<ConfirmTeacherView>() {

    /**
     * Stays empty until getPeriodByOrgId succeeds, or when the response has no attr_name.
     */
    private var mPeriod = ""

    /**
     * Holds comma-joined subject ids from the last subject selection, e.g. "3,7", and stays empty
     * if no subject was picked.
     */
    private var mSubjectIds = ""

    private var mOrgInfoBean: OrgInfoBean? = null

    companion object {
        fun newInstance(v: ConfirmTeacherView): ConfirmTeacherPresenter {
            val presenter = ConfirmTeacherPresenter()
            presenter.mView = v
            return presenter
        }
    }

    /**
     * Reports the outcome only through backAddTeacherType, true on success and false on any error
     * path.
     */
    fun addTeacherData(teacherName: String, teacherClass: String, teacherSubject: String, teacherGrade: String, phone: String) {
        mView.showLoadView()
        Request.request(HttpUtil.userAuditApi().userAddTeacher(phone,
                mView.getIntentTeacherOrgId(),
                teacherName,
                teacherClass,
                teacherGrade,
                mView.getIntentTeacherOrgName(),
                StringFormatUtils.formatStringOrNull(mSubjectIds),
                teacherSubject),
                "通过手机号添加成员",
                false,
                object : Result<HttpResponse>(){
                    override fun get(response: HttpResponse?) {
                        mView.hideLoadView()
                        // A non-null err_code counts as a failure unless it is the literal text
                        // "null". Both a null and a "null" err_code are treated as success.
                        if(response!=null&&response.err_code!=null&& !TextUtils.equals(response.err_code,"null")){
                            ToastUtil.hintPhoneRectangleToast(mContext,response.err_msg)
                            mView.backAddTeacherType(false)
                        }else{
                            mView.backAddTeacherType(true)
                        }
                    }

                    // Runs only when success is false. It hides the loader and reports failure, so
                    // the view is not left loading.
                    override fun over(success: Boolean) {
                        if(!success){
                            mView.hideLoadView()
                            mView.backAddTeacherType(false)
                        }
                    }

                    override fun fail(errCode: Int, errMsg: String?): Boolean {
                        // Only code 50001 gets a toast here, and the result of super.fail is
                        // returned unchanged.
                        if(errCode == 50001){
                            ToastUtil.hintPhoneRectangleToast(mContext,errMsg?:"")
                        }
                        return super.fail(errCode, errMsg)
                    }
                })
    }
    fun showChooseTeacherGrade(textView : TextView){
        // An empty TextView yields a list holding one empty string, not an empty list.
        val list = textView.text.toString().trim().split("、")
        // mPeriod is still "" here if getPeriodByOrgId has not completed.
        mContext.dialogChooseGrade(mPeriod, false, list, { newSelectedGrades ->
            val buffer = StringBuffer("")
            // Joins the contents with "、" and no trailing separator, e.g. A and B become "A、B".
            for (i in 0 until newSelectedGrades.size) {
                buffer.append(newSelectedGrades[i].content)
                if (i != newSelectedGrades.size - 1) {
                    buffer.append("、")
                }
            }
            textView.text = buffer.toString().trim()
        })

    }

    fun showChooseTeacherClass(textView: TextView){
        val list = textView.text.toString().trim().split("、")
        // Follows the same preselect and join pattern as the grade chooser, without a period
        // argument.
        mContext.dialogChooseClass(true, list, { newSelectedClasses ->
            val buffer = StringBuffer("")
             for (i in 0 until newSelectedClasses.size) {
                    buffer.append(newSelectedClasses[i].content)
                    if (i != newSelectedClasses.size - 1) {
                        buffer.append("、")
                    }
                }
            textView.text = buffer.toString().trim()
        })
    }

     fun showChooseTeacherSubject(textView: TextView){
        val list = textView.text.toString().trim().split("、")
        // The preselection comes from the subject names, but ids are what gets stored. Picking ids
        // 3 and 7 gives mSubjectIds "3,7", and the names are joined with "、".
        mContext.dialogChooseSubject(true, list, { newSelectedSubjects ->
             val buffer = StringBuffer("")
             val nameBuffer = StringBuffer("")
             for (i in 0 until newSelectedSubjects.size) {
                 buffer.append(newSelectedSubjects[i].id)
                 nameBuffer.append(newSelectedSubjects[i].subjectName)
                 if (i != newSelectedSubjects.size - 1) {
                     buffer.append(",")
                     nameBuffer.append("、")
                 }
             }
             mSubjectIds = buffer.toString()
            textView.text = nameBuffer.toString()
        },mView.getIntentTeacherOrgId())

    }

    /**
     * On success it clears the network error and stores the period. On failure it shows the
     * network error and leaves mPeriod unchanged.
     */
    fun getPeriodByOrgId(){
        mView.showLoadView()
        Request.request(HttpUtil.userAuditApi().getPeriodByOrgId(mView.getIntentTeacherOrgId()),
                "获取学段",object : Result<GetPeriodByOrgIdResponse>(){
            override fun get(response: GetPeriodByOrgIdResponse?) {
                mView.hideLoadView()
                mView.showNetError(false)
                mPeriod = response?.data?.attr_name?:""
            }

            override fun over(success: Boolean) {
                if(!success){
                    mView.hideLoadView()
                    mView.showNetError(true)
                }
            }
        })
    }

}
