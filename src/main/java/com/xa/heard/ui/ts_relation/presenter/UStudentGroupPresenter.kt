/*
 * Presenter for the student-group screen: it loads the students inside and outside a group,
 * creates or edits a group, and deletes one after a confirmation dialog. Each request shows the
 * loading view, sends the call through Request.request, and in the Result callback hides the
 * loader and hands the outcome to UStudentGroupView. mView must be set, normally through
 * newInstance, before any method runs, and the dialog also needs mContext. After a create or edit
 * call returns, an EventBus event is posted so the student-list page can refresh its group data.
 */
package com.xa.heard.ui.ts_relation.presenter

import com.xa.heard.R
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.eventbus.UpdateStuGroupNameEvent
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.ts_relation.view.UStudentGroupView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.QueryStudentDatasResponse
import com.xa.heard.utils.shared.User
import org.greenrobot.eventbus.EventBus

class UStudentGroupPresenter : APresenter<UStudentGroupView>() {

    companion object {
        /**
         * Returns a presenter already bound to the view, since every request method reads mView.
         */
        fun newInstance(v: UStudentGroupView) =
            UStudentGroupPresenter().also {
                it.mView = v
            }
    }

    // 查看分组信息
    fun getStudentData(group_id: String?) {
        mView.showLoadView()
        Request.request(HttpUtil.user().queryStudentDatas(group_id),
            "查询分组下学生列表", object : Result<QueryStudentDatasResponse>() {
                override fun get(response: QueryStudentDatasResponse?) {
                    mView.hideLoadView()
                    // Lists reach the view only when ret is true and data is present; study_list
                    // goes to the ungrouped callback, exist_study_list to the in-group one, and a
                    // missing list becomes empty.
                    if (response != null && response.ret && response.data != null) {
                        mView.resultUnGroupStuList(
                            response.data?.study_list ?: ArrayList()
                        )
                        mView.resultInGroupStuList(
                            response.data?.exist_study_list ?: ArrayList()
                        )
                    }
                }

                // get already hides the loader, so over hides it only when the request did not
                // succeed.
                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            })
    }

    // 创建/修改分组信息
    fun operatStudentGroup(
        group_name: String?,
        group_id: String?,
        add_study_ids: String?,
        remove_study_ids: String?
    ) {
        mView.showLoadView()
        Request.request(
            HttpUtil.user().createStudentGroupNew(
                group_name,
                group_id,
                add_study_ids,
                remove_study_ids
            ),
            "创建/修改",
            object : Result<HttpResponse>() {
                override fun get(response: HttpResponse?) {
                    mView.hideLoadView()
                    mView.resultCreateStudentGroupType(response?.ret ?: false)
                    // Posted whenever get runs, whatever ret says, carrying an empty name when
                    // group_name is null.
                    EventBus.getDefault()
                        .post(UpdateStuGroupNameEvent(group_name ?: ""))//更新学生列表页分组数据
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }

            }
        )
    }

    // 删除学生分组
    fun deleteStudentGroup(group_id: String?) {
        // With no id the method returns before the loading view is shown.
        if (group_id == null) return

        mView.showLoadView()
        Request.request(
            HttpUtil.user().deleteStudentGroup(User.orgId().toString(), group_id),
            "创建/修改",
            object : Result<HttpResponse>() {
                override fun get(response: HttpResponse?) {
                    mView.hideLoadView()
                    mView.resultDelStudentGroupType(response?.ret ?: false)
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }

            }
        )
    }

    fun showDelStuGroupDialog(group_id: String?) {
        if (group_id == null) return

        val dialog = WiFiTipsDialog(mContext)
        dialog.setTitle(mContext.getString(R.string.disband_group))
        dialog.setInfo(mContext.getString(R.string.sure_disband_group))
        dialog.setLeft(mContext.getString(R.string.cancel))
        dialog.setRight(mContext.getString(R.string.sure))
        // The callback closes the dialog before starting the delete, which shows its own loading
        // view.
        dialog.setCallback {
            dialog.dismiss()
            deleteStudentGroup(group_id)
        }
        dialog.show()
    }

}
