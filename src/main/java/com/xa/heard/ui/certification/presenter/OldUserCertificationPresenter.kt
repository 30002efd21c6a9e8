/*
 * Backs a certification screen by looking up a school by name, fetching a period value for an org
 * id, and opening pickers for subject, grade, class and teaching length. Each picker reads the
 * current selection from a TextView, which is split on "、". On confirm, it either writes the
 * joined names back to that TextView or passes ids and names to the view, then asks the view to
 * refresh its upload button state. Network calls go through Request.request with a Result
 * callback, and mView and mContext are inherited from APresenter.
 */
package com.xa.heard.ui.certification.presenter

import android.text.TextUtils
import android.widget.TextView
import com.xa.heard.model.bean.OrgSearchBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.certification.view.OldUserCertificationView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.dialogs.dialogChooseClass
import com.xa.heard.utils.dialogs.dialogChooseGrade
import com.xa.heard.utils.dialogs.dialogChooseSubject
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.GetPeriodByOrgIdResponse
import com.xa.heard.widget.wheelview.WheelTeachLengthSelectDialog

class OldUserCertificationPresenter : APresenter<OldUserCertificationView>() {

    companion object {
        /**
         * mView is assigned before the instance is returned, because getPeriodByOrgId dereferences
         * mView without a null check.
         */
        fun newInstance(v: OldUserCertificationView) = OldUserCertificationPresenter().also { it.mView = v }
    }

    /**
     * Holds the first school from the latest searchSchoolData response and is written only from
     * that callback.
     */
    private var orgData: OrgSearchBean? = null

    /**
     * 搜索学校（精准搜索的第一个）
     */
    fun searchSchoolData(school_name: String?) {
        // school_name!! throws before any request is made if the name is null.
        Request.request(
            HttpUtil.org().getOrgList(school_name!!, "school", "not_like"),
            "精准查找学校信息",
            object : Result<ResultBean<List<OrgSearchBean>>>() {
                override fun get(response: ResultBean<List<OrgSearchBean>>?) {
                    val data = response?.data
                    // An empty list leaves orgData unchanged, a null list sets it to null, and a
                    // list like [A, B] stores A.
                    if (!(data != null && data.size == 0)) {
                        //这里拿出来第一个值，即是要搜索的数据
                        orgData = if (data != null) {
                            data[0]
                        } else {
                            null
                        }
                    }
                }

                override fun over(success: Boolean) {

                }
            }
        )
    }

    /**
     * 选择任教学科
     */
    fun showChooseTeacherSubject(orgId: String, textView: TextView) {
        // With no orgId, a toast is shown and no dialog opens.
        if (TextUtils.isEmpty(orgId)) {
            StandToastUtil.showNewMsg("请选择学校")
            return
        }
        // Text "A、B" becomes ["A", "B"], and empty text becomes a one-element list holding an
        // empty string.
        val selectedSubjects = textView.text.toString().trim().split("、")
        mContext.dialogChooseSubject(true, selectedSubjects, {
            // Builds ids joined by "," and names joined by "、" in the same order. For example,
            // picks (1, A) and (2, B) give "1,2" and "A、B", which go to the view rather than into
            // textView.
            val sbId = StringBuffer("")
            val sbName = StringBuffer("")
            for (i in 0 until it.size) {
                sbId.append(it[i].id)
                sbName.append(it[i].subjectName)
                if (i != it.size - 1) {
                    sbId.append(",")
                    sbName.append("、")
                }
            }
            (mView)?.resultSubject(sbId.toString(), sbName.toString())
            (mView)?.notifyUploadBtnState()                         // 上传按钮的状态
        }, orgId)
    }


    /**
     * 选择年级
     */
    fun showChooseTeacherGrade(period: String, textView: TextView) {
        // An empty period gets the same school prompt, since the period is fetched per school.
        if (TextUtils.isEmpty(period)) {
            StandToastUtil.showNewMsg("请选择学校")
            return
        }
        val selectedGrades = textView.text.toString().trim().split("、")
        mContext.dialogChooseGrade(period, false, selectedGrades, {
            val sbName = StringBuffer("")
            for (i in 0 until it.size) {
                sbName.append(it[i].content)
                if (i != it.size - 1) {
                    sbName.append("、")
                }
            }
            // Unlike the subject picker, the joined grade names are written straight into
            // textView.
            textView.text = sbName.toString().trim()
            (mView)?.notifyUploadBtnState()                         // 上传按钮的状态
        })
    }


    /**
     * 选择班级
     */
    fun showChooseTeacherClass(textView: TextView) {
        val selectedClasses = textView.text.toString().trim().split("、")
        mContext.dialogChooseClass(true, selectedClasses, {
            val sbName = StringBuffer("")
            for (i in 0 until it.size) {
                sbName.append(it[i].content)
                if (i != it.size - 1) {
                    sbName.append("、")
                }
            }
            textView.text = sbName.toString().trim()
            (mView)?.notifyUploadBtnState()                         // 上传按钮的状态
        })
    }

    /**
     * 选择执教年限
     */
    fun showChooseTeachingLength(textView: TextView) {
        val selectedStatus = textView.text.toString().trim()      //获取当前显示的状态
        // The current text preselects the wheel, and the chosen value then replaces it.
        WheelTeachLengthSelectDialog.build(mContext, selectedStatus, {
            textView.setText(it)
            (mView)?.notifyUploadBtnState()                         // 上传按钮的状态
        })
    }


    fun getPeriodByOrgId(orgId: String) {
        // The loader stays visible until get hides it on a response, or until over hides it when
        // success is false.
        mView.showLoadView()
        Request.request(
            HttpUtil.userAuditApi().getPeriodByOrgId(orgId),
            "获取学段",
            object : Result<GetPeriodByOrgIdResponse>() {
                override fun get(response: GetPeriodByOrgIdResponse?) {
                    mView.hideLoadView()
                    mView.showNetError(false)
                    // A missing data object or attr_name is passed on as an empty string.
                    mView.resultPeriod(response?.data?.attr_name ?: "")
                }

                override fun over(success: Boolean) {
                    // On success, get has already hidden the loader, so only the failure case is
                    // handled here.
                    if (!success) {
                        mView.hideLoadView()
                        mView.showNetError(true)
                    }
                }
            }
        )
    }
}
