/*
 * Runs a teacher search screen: it sends paged teacher queries and opens pickers for the area,
 * period, grade and subject filters. getTeacherData works out the request offset from the view's
 * current list size. It then turns each outcome into one SearchTeacherCallbackType, which it hands
 * to resultTeacherListData with the data or an empty list. Each choose method passes a picked
 * value to the view only when it differs from the value the caller gave. The view must be attached
 * through newInstance before getTeacherData runs, because its callbacks use mView with !!.
 */
package com.xa.heard.ui.certification.presenter

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.xa.heard.R
import com.xa.heard.model.bean.databasebean.AreaBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.certification.view.SearchStudentOrTeacherView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.dialogs.dialogChooseGrade
import com.xa.heard.utils.dialogs.dialogChoosePeriod
import com.xa.heard.utils.dialogs.dialogChooseSubject
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.FindTeacherReponseV2
import com.xa.heard.widget.wheelview.WheelProvinceCitySelectDialog

class SearchStudentOrTeacherPresenter : APresenter<SearchStudentOrTeacherView>() {
    companion object {
        /**
         * Attaches the view as soon as the presenter is built; the request callbacks below rely on
         * it being there.
         */
        fun newInstance(v: SearchStudentOrTeacherView): SearchStudentOrTeacherPresenter {
            return SearchStudentOrTeacherPresenter().apply {
                mView = v
            }
        }
    }

    /**
     * Each value combines three facts: whether the call was a load-more or a fresh search, whether
     * it succeeded, and then either whether the data was empty (on success) or whether the error
     * code was 40003 (on failure).
     */
    enum class SearchTeacherCallbackType {
        LOAD_MORE_SUCCESS_HAS_DATA,
        LOAD_MORE_SUCCESS_NO_DATA,
        NO_LOAD_MORE_SUCCESS_HAS_DATA,
        NO_LOAD_MORE_SUCCESS_NO_DATA,
        LOAD_MORE_FAIL_40003,
        LOAD_MORE_FAIL_OTHER,
        NO_LOAD_MORE_FAIL_40003,
        NO_LOAD_MORE_FAIL_OTHER
    }

    /**
     * Null filters go to getTeacher as they are. The page size is fixed at 10. A fresh search
     * always uses offset "0", and a load-more uses the number of items already shown: with 20
     * items listed, the request asks for offset "20" and limit "10".
     */
    fun getTeacherData(
        phoneOrJobId: String?,
        areaId: String?,
        period: String?,
        grade: String?,
        subjectName: String?,
        isLoadMore: Boolean
    ) {

        Request.request(
            HttpUtil.user().getTeacher(
                phoneOrJobId,
                areaId,
                period,
                grade,
                subjectName,
                if (isLoadMore) mView!!.getTeacherListSize().toString() else "0",
                "10"
            ), "查询教师", object : Result<FindTeacherReponseV2>() {
                override fun get(response: FindTeacherReponseV2?) {
                    // The load view is hidden before the null checks below, so a detached view
                    // fails here first.
                    mView!!.hideLoadView()

                    if (isLoadMore) {
                        // Only a data list that is present and empty counts as no data. A null
                        // response or null data goes to the HAS_DATA branch with an empty
                        // ArrayList.
                        if (response?.data?.isEmpty() == true) {
                            if (mView != null) {
                                mView!!.resultTeacherListData(
                                    response?.data ?: ArrayList(),
                                    SearchTeacherCallbackType.LOAD_MORE_SUCCESS_NO_DATA
                                )
                            }
                        } else {
                            if (mView != null) {
                                mView!!.resultTeacherListData(
                                    response?.data ?: ArrayList(),
                                    SearchTeacherCallbackType.LOAD_MORE_SUCCESS_HAS_DATA
                                )
                            }
                        }

                    } else {
                        if (response?.data?.isEmpty() == true) {
                            if (mView != null) {
                                mView!!.resultTeacherListData(
                                    response?.data ?: ArrayList(),
                                    SearchTeacherCallbackType.NO_LOAD_MORE_SUCCESS_NO_DATA
                                )
                            }
                        } else {
                            if (mView != null) {
                                mView!!.resultTeacherListData(
                                    response?.data ?: ArrayList(),
                                    SearchTeacherCallbackType.NO_LOAD_MORE_SUCCESS_HAS_DATA
                                )
                            }
                        }
                    }

                }

                // An unsuccessful finish hides the loader and reports a network error, but it does
                // not call resultTeacherListData.
                override fun over(success: Boolean) {
                    if (!success) {
                        mView!!.hideLoadView()
                        mView!!.netWorldError()
                    }
                }

                // Every failure hands the view an empty list and the matching type. The return
                // value is whatever the base Result.fail gives back.
                override fun fail(errCode: Int, errMsg: String?): Boolean {
                    mView!!.hideLoadView()
                    if (isLoadMore) {
                        if (errCode == 40003) {
                            mView!!.resultTeacherListData(
                                ArrayList(),
                                SearchTeacherCallbackType.LOAD_MORE_FAIL_40003
                            )
                        } else {
                            mView!!.resultTeacherListData(
                                ArrayList(),
                                SearchTeacherCallbackType.LOAD_MORE_FAIL_OTHER
                            )
                        }
                    } else {
                        if (errCode == 40003) {
                            mView!!.resultTeacherListData(
                                ArrayList(),
                                SearchTeacherCallbackType.NO_LOAD_MORE_FAIL_40003
                            )
                        } else {
                            mView!!.resultTeacherListData(
                                ArrayList(),
                                SearchTeacherCallbackType.NO_LOAD_MORE_FAIL_OTHER
                            )
                        }
                    }
                    return super.fail(errCode, errMsg)
                }
            })

    }

    /**
     * When type is true the toast shows the phone/job-id hint; when false it shows the student
     * hint. It uses the inflated custom layout and sits at the bottom, 20 px up.
     */
    fun showMyStyleToast(type: Boolean) {
        val toastRoot = LayoutInflater.from(mContext)
            .inflate(R.layout.choice_school_toast_layout, null)
        toastRoot.findViewById<TextView>(R.id.textView13).setText(if (type) R.string.toast_choice_phone_id else R.string.toast_choice_student)
        Toast(mContext).apply {
            setGravity(Gravity.BOTTOM, 0, 20)
            duration = Toast.LENGTH_SHORT
            setView(toastRoot)
            show()
        }

    }

    /**
     * resultArea is called only when the picked province/city pair differs, by area_id, from the
     * current pair. For example, with current province X and city Y, picking X with no city calls
     * resultArea(X, null), while picking X and Y again does nothing.
     */
    fun chooseArea(currProvince: AreaBean?, currCity: AreaBean?) {
        WheelProvinceCitySelectDialog.build(
            mContext,
            currProvince,
            currCity
        ) { province, city ->
            if (province == null && city == null) { // 内容都没有
                if (!isAreaEqual(currProvince, null) || !isAreaEqual(currCity, null)) { //但是原来对象不为空
                    mView?.resultArea(null, null)
                }
            } else if (city == null) { // 只有省份
                if (!isAreaEqual(currProvince, province) || !isAreaEqual(currCity, null)) {
                    mView?.resultArea(province, null)
                }
            } else {
                if (!isAreaEqual(currProvince, province) || !isAreaEqual(currCity, city)) {
                    mView?.resultArea(province, city)
                }
            }
        }
    }

    /**
     * Compares only by area_id: two nulls are equal, and one null with one non-null is unequal.
     */
    private fun isAreaEqual(area1: AreaBean?, area2: AreaBean?): Boolean {
        return if (area1 == null && area2 == null) {
            true
        } else if (area1 == null || area2 == null) {
            false
        } else {
            area1.area_id == area2.area_id
        }
    }

    /**
     * Only the first selected item is used. An empty selection sends "" unless periodText is
     * already empty.
     */
    fun choosePeriod(periodText: String) {
        mContext.dialogChoosePeriod(false, periodText) {
            if (!it.isEmpty()) {
                if (!TextUtils.equals(periodText, it[0].content))
                    mView?.resultPeriod(it[0].content)
            } else {
                if (!TextUtils.equals(periodText, ""))
                    mView?.resultPeriod("")
            }
        }
    }

    /**
     * A grade can't be picked before a period. With an empty periodText the method shows a toast
     * and returns without opening the dialog.
     */
    fun chooseGrade(periodText: String, gradeText: String) {
        if (TextUtils.isEmpty(periodText)) {
            StandToastUtil.showMsg(mContext.getString(R.string.first_choose_period))
            return
        }
        mContext.dialogChooseGrade(
            periodText,
            false,
            gradeText.split("、")
        ) {
            if (it.isEmpty()) {
                if (!TextUtils.equals(gradeText, ""))
                    mView?.resultGrade("")
            } else {
                if (!TextUtils.equals(gradeText, it[0].content)) {
                    mView?.resultGrade(it[0].content)
                }
            }
        }
    }

    /**
     * Works like chooseGrade but needs no period first, and it compares and reports the first
     * item's subjectName.
     */
    fun chooseSubject(subjectText: String) {
        mContext.dialogChooseSubject(
            false,
            subjectText.split("、"),
            {
            if (it.isEmpty()) {
                if (!TextUtils.equals("", subjectText))
                    mView?.resultSubject("")
            } else {
                if (!TextUtils.equals(subjectText, it[0].subjectName)) {
                    mView?.resultSubject(it[0].subjectName)
                }
            }
        })
    }

}
