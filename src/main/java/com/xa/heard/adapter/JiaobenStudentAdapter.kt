/*
 * Binds one student record per row: name, an age-and-sex description and a circular avatar. The
 * "more" icon opens a dialog with two actions. Delete asks for confirmation, then calls the server
 * and drops the row locally. Move opens MoveToGroupActivity with the student's org, group and
 * student ids, and that screen finishes the move through MoveToGroupAdapter.
 */
package com.xa.heard.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.MoveToGroupActivity
import com.xa.heard.listner.StudentMore
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.StudentListResponse
import com.xa.heard.utils.rxjava.util.DialogUtil
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 学生列表
 */
class JiaobenStudentAdapter(val activity: Activity, layoutResId: Int, data: MutableList<StudentListResponse.DataBean>?) :
        BaseQuickAdapter<StudentListResponse.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: StudentListResponse.DataBean) {
        // The description replaces every "*" in the much_age string with "sex,age", so a student
        // with stu_sex "男" and age 8 shows "男,8" in that slot.
        helper.setText(R.id.tv_user_name, item.stu_name)
                .setText(R.id.tv_jiaoben_des, mContext.getString(R.string.much_age).replace("*","${item.stu_sex},${item.age}"))
                .setOnClickListener(R.id.iv_more) {
                    // The listener is set up again on every bind, so the dialog always acts on the
                    // item currently bound to this holder.
                    DialogUtil.studentMore(activity, object : StudentMore {
                        override fun delete() {
                            // The deletion request is sent only after the confirmation dialog
                            // invokes this lambda.
                            DialogUtil.dialogDeleteStudent(activity, { deleteStudent(item,helper.adapterPosition) })
                        }

                        override fun move2Group() {
                            // The extra keys "org_id_pub", "from_group_id" and "student_id" must
                            // match what MoveToGroupActivity reads.
                            AnkoInternals.internalStartActivity(mContext, MoveToGroupActivity::class.java, arrayOf(Pair("org_id_pub", item.org_id), Pair("from_group_id", item.group_id), Pair("student_id", item.stu_id)))
                        }

                    })
                }

        ImageLoadUtils.loadCircleHead(mContext, item.head_pic, helper.getView(R.id.iv_user_ico))

    }

    /**
     * 删除成员
     */
    fun deleteStudent(item: StudentListResponse.DataBean, adapterPosition: Int) {
        // On success the student's current row is removed locally; the list is not reloaded from the
        // server.
        Request.request(HttpUtil.user().deleteStudent(item.org_id, item.group_id, item.stu_id), "教师  删除学生", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                // The row is looked up by object identity when the response arrives instead of
                // using the captured adapterPosition, so earlier removals cannot shift the wrong
                // row out. If the item is already gone (-1), nothing is removed but the toast
                // still shows.
                val position = data.indexOfFirst { it === item }
                if (position >= 0) remove(position)
                ToastUtil.show(R.string.delete_success)
            }

            override fun over(success: Boolean) {}
        })
    }
}
