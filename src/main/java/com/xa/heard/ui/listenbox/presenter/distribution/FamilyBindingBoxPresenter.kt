/*
 * Drives a family-side flow that picks or adds a child and binds that child to a listening box
 * identified by the view's MAC address. Dialog helpers collect the child, period, grade and class,
 * and each choice goes back to the view through a callback. Network calls go through
 * HttpUtil.user() and finish either through requestBackOver or through Request.request with a
 * Result whose get receives the data and whose over reports success. Where a loader is shown, get
 * hides it, or over hides it when success is false. addChild chains into bindingBox and
 * requestChildren, which keeps StudyTaskShared.currentStudyTaskChildId pointing at a child in the
 * latest list.
 */
package com.xa.heard.ui.listenbox.presenter.distribution

import android.text.TextUtils
import com.xa.heard.R
import com.xa.heard.extension.requestBackOver
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.activity.distribution.EditChildInfoActivity
import com.xa.heard.ui.listenbox.activity.distribution.OpenActivityStatus
import com.xa.heard.ui.listenbox.view.distribution.FamilyBindingBoxView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.dialogs.ChooseFromNoDeviceChildrenDialog
import com.xa.heard.utils.dialogs.dialogChooseClass
import com.xa.heard.utils.dialogs.dialogChooseGrade
import com.xa.heard.utils.dialogs.dialogChoosePeriod
import com.xa.heard.utils.dialogs.dialogShowMessageToDoSecond
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.DataIsStringResponse
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared

class FamilyBindingBoxPresenter : APresenter<FamilyBindingBoxView>() {

    /**选择孩子绑定班牌*/
    fun chooseChildrenBindBox(id: String) {
        // The id argument is trimmed and split on commas before going to the dialog, so "3,8"
        // becomes the list ["3", "8"].
        ChooseFromNoDeviceChildrenDialog.build(null, mContext, false,
                id.trim().split(","),
                {
                    mView.showLoadView()
                    // The first block of requestBackOver hides the loader only on failure; on
                    // success the data block hides it.
                    HttpUtil.user().searchChildrenList("0", null, User.orgId().toString())
                            .requestBackOver("", { success ->
                                if (!success) mView.hideLoadView()
                            }) { childrenData ->
                                mView.hideLoadView()
                                if (childrenData != null && childrenData.ret) {
                                    // Sorting does not change emptiness, so any child in the
                                    // result gives the all-bound toast. An empty result opens a
                                    // second-step dialog whose right button opens
                                    // EditChildInfoActivity in create mode.
                                    if (childrenData.data.sortedByDescending { it.id }.isNotEmpty()) {
                                        StandToastUtil.showMsg(mContext.getString(R.string.all_children_binded_box))
                                    } else {
                                        mContext.dialogShowMessageToDoSecond(0, rightCallback = {
                                            EditChildInfoActivity.newInstance(context = mContext, status = OpenActivityStatus.create)
                                        })
                                    }
                                }
                            }
                },
                { StandToastUtil.showMsg(mContext.getString(R.string.all_children_binded_box)) },
                { studentBean: FamilyUserResponse.StudentBean ->
                    run {
                        // The toast fires only when the chosen student's id string equals the
                        // whole id argument, for example id "12" and student 12. The choice is
                        // still passed to the view afterwards.
                        if (TextUtils.equals(studentBean.id.toString(), id)) StandToastUtil.showNewMsg(R.string.no_other_unbinding_kids)
                        mView?.chooseChildCallback(studentBean.content, studentBean.id.toString())
                    }
                }) { children ->
            if (children.isNotEmpty()) mView.chooseChildCallback(children.first().content, children.first().id.toString())
        }
    }

    /**选择学段*/
    fun chooseChildPeriod(currPeriod: String) {
        mContext.dialogChoosePeriod(false, currPeriod.trim(),
                callback = { newSelectedPeriod ->
                    val periodStr = StringBuffer("")
                    newSelectedPeriod.forEachIndexed { index, it ->
                        periodStr.append(it.content)
                        // The index check keeps a trailing separator out, so selections A and B
                        // become "A、B" and an empty selection becomes "".
                        if (index != newSelectedPeriod.size - 1) periodStr.append("、")
                    }
                    mView?.choosePeriodCallback(periodStr.toString().trim())
                })
    }

    /**选择年级*/
    fun chooseChildGrade(currPeriod: String, currGrade: String) {
        // The current grades are split on "、", the same separator the callback joins with, so a
        // string this presenter produced can be passed back in as the preselection.
        mContext.dialogChooseGrade(currPeriod.trim(), false, currGrade.trim().split("、"), callback = { newSelectedGrade ->
            val gradeStr = StringBuffer("")
            newSelectedGrade.forEachIndexed { index, it ->
                gradeStr.append(it.content)
                if (index != newSelectedGrade.size - 1) gradeStr.append("、")
            }
            mView?.chooseGradeCallback(gradeStr.toString().trim())
        })
    }

    /**选择班级*/
    fun chooseChildClass(currClass: String) {
        // The class string is split and rebuilt with "、" in the same way as the grade string.
        mContext.dialogChooseClass(false, currClass.trim().split("、"), callback = { newSelectedClass ->
            val classStr = StringBuffer("")
            newSelectedClass.forEachIndexed { index, it ->
                classStr.append(it.content)
                if (index != newSelectedClass.size - 1) classStr.append("、")
            }
            mView?.chooseClassCallback(classStr.toString().trim())
        })
    }

    /**
     * 添加孩子
     * @param childName 学生姓名
     * @param schoolName 学校名称
     * @param period 学段
     * @param grade 年级
     * @param className 班级
     */
    fun addChild(childName: String, schoolName: String, period: String, grade: String, className: String) {
        mView.showLoadView()
        // The loader is shown before the request, and either get or over with a failure hides it.
        Request.request(HttpUtil.user().addChildrenData(User.orgId().toString(), "", childName, schoolName, period, grade, className),
                "家庭端添加孩子",
                object : Result<DataIsStringResponse>() {
                    override fun get(childrenData: DataIsStringResponse?) {
                        mView.hideLoadView()
                        if (childrenData != null && childrenData.ret) {
                            //添加成功 绑定班牌 然后刷新孩子列表并获取当前选中孩子
                            bindingBox(childrenData.data)
                            requestChildren()
                        } else StandToastUtil.showMsg(childrenData?.err_msg)
                    }

                    override fun over(success: Boolean) {
                        if (!success) mView.hideLoadView()
                    }
                })
    }

    /**
     * 请求孩子列表
     */
    fun requestChildren() {
        // No loader is shown here, and over does nothing, so a failed request leaves the current
        // child id unchanged.
        Request.request(HttpUtil.user().searchChildrenList("5", null, User.orgId().toString()), "获取学生列表", object : Result<SearchChildDataResponse>() {
            override fun get(childrenData: SearchChildDataResponse?) {
                //获取学生列表后
                childrenData.let {
                    //1：有数据
                    val children = childrenData?.data
                    if (children != null) {
                        //判断学生列表中是否有当前选中学生
                        if (children.isNotEmpty()) {
                            //学生列表中是否有当前选中学生
                            val record = children.sortedByDescending { it.id }.find { StudyTaskShared.currentStudyTaskChildId == it.id }
                            if (null == record) StudyTaskShared.currentStudyTaskChildId = children.first().id //没有设置为第一个
                        } else StudyTaskShared.currentStudyTaskChildId = 0//学生列表没有学生了 就置空
                    } else StudyTaskShared.currentStudyTaskChildId = 0//2：没数据
                }
            }

            override fun over(success: Boolean) {
            }
        })
    }

    /**
     * 绑定班牌
     * @param childId 学生ID
     */
    fun bindingBox(childId: String) {
        // TextUtils.isEmpty treats both null and "" as missing, so the method returns before any
        // loader or request.
        if (TextUtils.isEmpty(mView.getListenBoxMac())) return //没有MAC地址 不能绑定
        mView.showLoadView()
        Request.request(HttpUtil.user().boxBindingStu(User.orgId().toString(), childId, mView.getListenBoxMac()),
                "",
                object : Result<HttpResponse>() {
                    override fun get(resp: HttpResponse?) {
                        mView.hideLoadView()
                        // A null response is reported to the view as a failed binding.
                        mView?.bindingBoxChildType(resp?.ret ?: false)
                    }

                    override fun over(success: Boolean) {
                        if (!success) mView.hideLoadView()
                    }
                })
    }

    fun requestSearchUnBindingStuList() {
        mView.showLoadView()
        // The result is sorted by id in descending order, and null data becomes an empty list, so
        // the view always receives a list.
        Request.request(HttpUtil.user().searchChildrenList("1", null, null),
                "获取学生列表",
                object : Result<SearchChildDataResponse>() {
                    override fun get(childrenData: SearchChildDataResponse?) {
                        mView.hideLoadView()
                        mView.resultSearchUnBindingStuList(childrenData?.data?.sortedByDescending { stu -> stu.id } ?: arrayListOf())
                    }

                    override fun over(success: Boolean) {
                        if (!success) mView.hideLoadView()
                    }
                })
    }

    companion object {
        /**
         * mView is set here before any presenter method runs, because every method reads it.
         */
        fun newInstance(v: FamilyBindingBoxView): FamilyBindingBoxPresenter {
            return FamilyBindingBoxPresenter().apply {
                this.mView = v
            }
        }
    }
}
