/*
 * Binds student group rows with a selection icon, the group name, a member count and a more-menu.
 * The menu from DialogUtil.myStudentBottom sends control to resource authorization, to renameGroup
 * (a name dialog, then editStudentGroup) or to deleteGroup (deleteStudentGroup, then removal from
 * data). Selection lives in item.status, which is flipped in place and redrawn without notifying
 * the adapter. The selection icon is shown only when allotPermission is true. Request callbacks
 * update the item as well as the holder, so a later rebind shows the same state.
 */
package com.xa.heard.adapter

import android.app.Activity
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.ResAuthActivity
import com.xa.heard.listner.CreateStudentGroup
import com.xa.heard.listner.MyStudentItemMore
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.StudentGroupResponse
import com.xa.heard.utils.rxjava.util.DialogUtil
import org.jetbrains.anko.startActivity

class StudentGroupAdapter(private val activity: Activity, layoutResId: Int, data: MutableList<StudentGroupResponse.DataBean>, private val allotPermission: Boolean) : BaseQuickAdapter<StudentGroupResponse.DataBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: StudentGroupResponse.DataBean) {
        helper.getView<ImageView>(R.id.iv_choose).setImageResource(if (item.status == 1) R.mipmap.choose else R.mipmap.unchoose)
        // The "_" in sum_people is replaced by count, and the result is wrapped as " ( text )".
        // For example, a count of "3" gives " ( " plus the string with 3, plus " )".
        helper.setText(R.id.tv_name, "${item.group_name}").setText(R.id.tv_num, " ( " + mContext.getString(R.string.sum_people).replace("_", "" + item.count) + " )")
                .setOnClickListener(R.id.iv_more) {
                    // The menu receives the group id and the activity. Each callback captures this
                    // item and this holder.
                    DialogUtil.myStudentBottom(item.id, activity, object : MyStudentItemMore {
                        override fun allow() {
                            // count (a String) is this group's member total, so an empty group warns
                            // here; rename and delete stay open to it.
                            if (item.count == "0") {
                                ToastUtil.warn(mContext.getString(R.string.now_group_not_people))
                                return
                            }
                            // The group's org_id is passed under the key "org_id_pub" along with
                            // the group id.
                            mContext.startActivity<ResAuthActivity>("org_id_pub" to item.org_id, "group_id" to item.id)
                        }

                        override fun rename() {
                            renameGroup(item, helper)
                        }

                        override fun delete() {
                            // adapterPosition is read when delete is chosen; remove looks the item
                            // up again after the response.
                            deleteGroup(helper.adapterPosition, item)
                        }
                    })
                }.setOnClickListener(R.id.fl_item) { }.setOnClickListener(R.id.iv_choose) {
                    // Any status other than 1 becomes 1, and 1 becomes 0. For example, a status of
                    // 2 flips to 1, which means selected.
                    item.status = if (item.status == 1) 0 else 1
                    // Only this holder's icon is redrawn; the change to item.status is what
                    // survives a rebind.
                    helper.getView<ImageView>(R.id.iv_choose).setImageResource(if (item.status == 1) R.mipmap.choose else R.mipmap.unchoose)
                }.setGone(R.id.iv_choose, allotPermission)
    }


    // 删除学生分组
    fun deleteGroup(pos: Int, item: StudentGroupResponse.DataBean) {
        Request.request(HttpUtil.user().deleteStudentGroup(item.org_id, item.id), "教师  删除学生分组", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                // When ret is false, the list is left unchanged and only the error toast is shown.
                if (!response.ret) {
                    ToastUtil.show(R.string.operation_error)
                    return
                }
                val index = data.indexOf(item)
                // When the item is no longer in data, indexOf returns -1 and nothing is removed.
                if (index >= 0) remove(index)
                ToastUtil.show(R.string.del_group_success)
            }

            override fun over(success: Boolean) {
            }
        })
    }

    // rename
    fun renameGroup(item: StudentGroupResponse.DataBean, helper: BaseViewHolder) {
        // Only the rename callback acts; create does nothing in this adapter.
        DialogUtil.dialogCreateStudentGroup(activity, false, object : CreateStudentGroup {
            override fun rename(groupName: String) {
                doRename(item, groupName, helper)
            }

            override fun create(groupName: String) {
            }
        })
    }

    private fun doRename(item: StudentGroupResponse.DataBean, groupName: String, helper: BaseViewHolder) {
        // The item's current icon, poster and descr are sent back together with the new name.
        Request.request(HttpUtil.user().editStudentGroup(item.org_id, item.icon, item.poster, groupName, item.descr, item.id), "教师  删除学生分组", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                if (!response.ret) {
                    ToastUtil.show(R.string.operation_error)
                    return
                }
                // This rewrites tv_name with the count in a different format from convert; the
                // item's group_name is updated too, so a rebind shows the new name.
                item.group_name = groupName
                helper.setText(R.id.tv_name, "$groupName ( ${item.count} )")
                // The success toast shows only after both the item and the visible row are
                // updated.
                ToastUtil.show(R.string.rename_success)
            }

            // No work is done on completion; a failed request leaves the name unchanged.
            override fun over(success: Boolean) {
            }
        })
    }


}
