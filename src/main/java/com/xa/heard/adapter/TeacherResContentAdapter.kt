/*
 * Binds each teacher resource directory row from a QueryTeacherResContentResponse entry, showing
 * the name, description, resource count and icon, and sets two click handlers. The more icon
 * passes showTeacherChannelMore a flag taken from isShow and four callbacks. Those callbacks
 * either update the directory on the server, reassign student groups through a StudentGroupDialog,
 * open CreateTeacherResActivity with the current values, or delete the directory and drop the row
 * from this adapter. Tapping the row itself opens ResInTeacherDirActivity for that directory.
 */
package com.xa.heard.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.abandoned.CreateTeacherResActivity
import com.xa.heard.abandoned.TeacherResourceActivity
import com.xa.heard.activity.ResInTeacherDirActivity
import com.xa.heard.extension.request
import com.xa.heard.extension.requestBackOver
import com.xa.heard.extension.showTeacherChannelMore
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.ts_relation.dialog.StudentGroupDialog
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse
import org.jetbrains.anko.startActivity

class TeacherResContentAdapter(layoutResId: Int, data: MutableList<QueryTeacherResContentResponse.DataBean>) :
    BaseQuickAdapter<QueryTeacherResContentResponse.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: QueryTeacherResContentResponse.DataBean) {
        helper.setText(R.id.tv_name, item.rmsUserfileGroup.name)
        // A null context falls back to the no_data string, so a recycled row never keeps the
        // previous item's description.
        helper.setText(R.id.tv_descr, item.rmsUserfileGroup.context ?: mContext.getString(R.string.no_data))
        // Every underscore in sum_set is replaced by res_count; with res_count 12, each _ becomes
        // 12.
        helper.setText(R.id.tv_total, (mContext.getString(R.string.sum_set)).replace("_",item.res_count.toString()))
        ImageLoadUtils.loadRoundIcon(mContext, item.rmsUserfileGroup.imgUrl,helper.getView(R.id.iv_image))
        helper.getView<ImageView>(R.id.iv_more).setOnClickListener {

            // The flag is true only when isShow is exactly "0"; a null or any other value gives
            // false.
            mContext.showTeacherChannelMore(TextUtils.equals(item.rmsUserfileGroup.isShow, "0"),
                {
                    // The first callback receives a boolean and shows the error toast only when it
                    // is false; the trailing callback reads ret on the response to choose between
                    // the success and error toasts.
                    requestBackOver(HttpUtil.resource().uploadOrgRes(item.rmsUserfileGroup.id.toLong()),
                        "更新教师资源目录",{
                            if (!it){
                                StandToastUtil.showNewMsg(mContext.getString(R.string.operation_error))
                            }

                        }){
                        if(it.ret){
                            StandToastUtil.showNewMsg(R.string.operation_success)
                        }else{
                            StandToastUtil.showNewMsg(R.string.operation_error)
                        }
                    }
                },
                {
                    val dialog = StudentGroupDialog(mContext)
                    dialog.title = mContext.getString(R.string.select_student_group)
                    // The group list is read from a static field on TeacherResourceActivity, so
                    // the dialog sees whatever that class last stored there.
                    dialog.group_list = TeacherResourceActivity.mGroupList
                    dialog.right = mContext.getString(R.string.sure)
                    dialog.add_group_ids_toString = item.rmsUserfileGroup.showGroups
                    // When the dialog calls back, the directory is resent with its current name,
                    // image (empty when null), context and isShow; only the group ids read from
                    // the dialog change. toInt throws NumberFormatException if isShow is not a
                    // decimal integer.
                    dialog.callback ={
                        val add_ids = dialog.addGroupIds
                        val details = item
                        request(HttpUtil.resource().updateTeacherContent(
                            details.rmsUserfileGroup.id, details.rmsUserfileGroup.name,
                            details.rmsUserfileGroup.imgUrl ?: "", details.rmsUserfileGroup.context,
                            details.rmsUserfileGroup.isShow.toInt(),
                            add_ids
                        ), "更新教师资源目录"){
                            ToastUtil.show(R.string.operation_success)
                            // After the update, true is posted on the update_teacher_res channel
                            // of LiveDataBus before the dialog closes.
                            LiveDataBus.get().with("update_teacher_res").value = true
                            dialog.dismiss()
                        }
                    }
                    dialog.show()
                },
                {
                    // A null context becomes fixed placeholder text and a null imgUrl becomes an
                    // empty string; isShow is parsed to Long for the topic and to Int for the
                    // is_open extra.
                    val topic = RecordTopic(item.rmsUserfileGroup.context ?: "暂未编辑", item.res_count,
                        item.rmsUserfileGroup.id.toLong(),item.rmsUserfileGroup.imgUrl?: "",
                        item.rmsUserfileGroup.name,item.rmsUserfileGroup.isShow.toLong())
                    mContext.startActivity<CreateTeacherResActivity>("topic" to topic,
                        "is_open" to item.rmsUserfileGroup.isShow.toInt(),"groups" to item.rmsUserfileGroup.showGroups?: "")
                }
            ,
                {dialog -> request(HttpUtil.resource().deleteTeacherContent(item.rmsUserfileGroup.id),
                    "教师  删除教师资源目录"){
                        // adapterPosition is read when the delete completes rather than captured
                        // at bind time, so the row removed is the one currently holding this item;
                        // the dialog passed to this callback is then dismissed.
                        remove(helper.adapterPosition)
                        dialog.dismiss()

                    }})
        }
        helper.itemView.setOnClickListener {
            mContext.startActivity<ResInTeacherDirActivity>(
                "group_id" to item.rmsUserfileGroup.id,
                "title" to item.rmsUserfileGroup.name
            )
        }
    }
}
