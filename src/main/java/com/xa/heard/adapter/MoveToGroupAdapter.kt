/*
 * Lists the groups a student can be moved to, each labelled with its member count. Tapping a
 * group's choose icon sends a move request from fromGroupId to that group for the fixed studentId.
 * On success the hosting activity closes.
 */
package com.xa.heard.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.StudentGroupResponse

/**
 * orgId, fromGroupId and studentId are fixed for the adapter's lifetime, so every row moves the
 * same student out of the same group.
 */
class MoveToGroupAdapter(
        private val activity: Activity,
        layoutResId: Int,
        data: MutableList<StudentGroupResponse.DataBean>?,
        private val orgId: String,
        private val fromGroupId: String,
        private val studentId: String
) : BaseQuickAdapter<StudentGroupResponse.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: StudentGroupResponse.DataBean) {
        // The label reads "name ( count )", for example "一班 ( 12 )".
        helper
                .setText(R.id.tv_user_name, item.group_name + " ( " + item.count + " )")
                .setOnClickListener(R.id.iv_choose) {
                    move2Group(item)
                }
    }

    private fun move2Group(item: StudentGroupResponse.DataBean) {
        // The tapped row's id is sent as the destination group.
        Request.request(HttpUtil.user().moveStudentGroup(orgId, fromGroupId, item.id, studentId), "教师  移动学生分组", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                ToastUtil.show("移动成功")
                // Finishing the activity is the only way the user sees the move took effect, since
                // this list is not refreshed.
                activity.finish()
            }

            // Nothing extra runs on completion, so a failed move leaves the screen open with no
            // change.
            override fun over(success: Boolean) {}
        })
    }
}
