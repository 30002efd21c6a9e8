/*
 * Binds each teacher resource directory entry to a list row, showing its name, description,
 * resource count and cover image, and wiring two click paths. Tapping the row opens that
 * directory's contents. Tapping the more icon hands four actions to showTeacherChannelMore:
 * upload, set student group visibility, edit and delete. Each action runs against the bound item's
 * rmsUserfileGroup. The group action reads mSTGroups, so the owner must fill it before the user
 * can open the dialog.
 */
package com.xa.heard.ui.ts_relation.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.ResInTeacherDirActivity
import com.xa.heard.extension.request
import com.xa.heard.extension.requestBackOver
import com.xa.heard.extension.showTeacherChannelMore
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.ts_relation.activity.CreateOrEditTeacherTopicActivity
import com.xa.heard.ui.ts_relation.dialog.StudentGroupDialog
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import org.jetbrains.anko.startActivity

class TeacherResourceTopicAdapter (layoutResId: Int, data: MutableList<QueryTeacherResContentResponse.DataBean>) :
    BaseQuickAdapter<QueryTeacherResContentResponse.DataBean, BaseViewHolder>(layoutResId,  data) {

    /**
     * Student groups offered in the visibility dialog, shared by every row; it starts empty, so
     * the dialog lists no groups until the owner assigns this.
     */
    public var mSTGroups: ArrayList<SearchStudentListResponse.StudentGroup> = ArrayList()

    override fun convert(helper: BaseViewHolder, item: QueryTeacherResContentResponse.DataBean) {
        // setGone shows a view when its flag is true, so a count of 0 shows only tv_res_null, and
        // a count of 5 shows the counters with "_" in sum_set replaced by "5".
        helper.setText(R.id.tv_title, item.rmsUserfileGroup.name?:"")
            .setText(R.id.tv_descr,if(TextUtils.isEmpty(item.rmsUserfileGroup.context)) mContext.getString(R.string.has_not_data) else item.rmsUserfileGroup.context)
            .setGone(R.id.tv_res_null,item.res_count==0)
            .setGone(R.id.img_total_show,item.res_count!=0)
            .setGone(R.id.tv_total,item.res_count!=0)
            .setGone(R.id.img_btn_record,item.res_count!=0)
            .setText(R.id.tv_total,mContext.getString(R.string.sum_set).replace("_",item.res_count.toString()))

        // Relative image paths are resolved against the image host
        if (item.rmsUserfileGroup.imgUrl?.contains("https") == false) {
            // The prefixed URL is written back into the item, so the next bind finds "https" and
            // leaves it alone; a null imgUrl makes the check false and stays null.
            item.rmsUserfileGroup.imgUrl =
                "https://cdn.example/" + item.rmsUserfileGroup.imgUrl
        }

        ImageLoadUtils.loadRoundIcon(
            mContext,
            item.rmsUserfileGroup.imgUrl,
            helper.getView(R.id.iv_icon)
        )

        helper.getView<ImageView>(R.id.iv_more).apply {
            setOnClickListener {
                // The first argument is true only when isShow is exactly "0"; the four lambdas
                // after it are the upload, group, edit and delete actions, in that order.
                mContext.showTeacherChannelMore(TextUtils.equals(item.rmsUserfileGroup.isShow, "0"),{
                    // The first callback gets a Boolean and reports an error only when it is
                    // false; the second reports success or error from the response's ret flag.
                    requestBackOver(HttpUtil.resource().uploadOrgRes(item.rmsUserfileGroup.id.toLong()),"更新教师资源目录",{
                        if(!it){
                            StandToastUtil.showNewMsg(mContext.getString(R.string.operation_error))
                        }
                    },{
                        StandToastUtil.showNewMsg(if (it.ret) R.string.operation_success else R.string.operation_error)
                    })
                },{
                    val dialog = StudentGroupDialog(mContext)
                    dialog.setTitle(mContext.getString(R.string.select_student_group))
                    dialog.setGroup_list(mSTGroups)
                    dialog.setRight(mContext.getString(R.string.sure))
                    // Preselects the groups the directory is already shown to, so the dialog opens
                    // with the current selection.
                    dialog.setAdd_group_ids_toString(item.rmsUserfileGroup.showGroups)
                    dialog.setCallback {
                        // Resends the existing name, image, description and isShow, changing only
                        // the group ids chosen in the dialog.
                        request(
                            HttpUtil.resource().updateTeacherContent(item.rmsUserfileGroup.id,item.rmsUserfileGroup.name,item.rmsUserfileGroup.imgUrl?:"",item.rmsUserfileGroup.context,item.rmsUserfileGroup.isShow.toInt(),dialog.getAddGroupIds()),
                            "更新教师资源目录",success = {
                                ToastUtil.show(R.string.operation_success)
                                LiveDataBus.get().with("update_teacher_res").value=true
                                dialog.dismiss()

                            })
                    }
                    dialog.show()
                },{
                    // The edit screen receives the directory as a RecordTopic plus its visibility
                    // flag and group string, with null text fields sent as empty strings.
                    mContext.startActivity<CreateOrEditTeacherTopicActivity>(Pair("topic", RecordTopic(item.rmsUserfileGroup.context?:"", item.res_count.toLong(),item.rmsUserfileGroup.id.toLong(), item.rmsUserfileGroup.imgUrl?:"", item.rmsUserfileGroup.name,item.rmsUserfileGroup.isShow.toLong())),
                        Pair("is_open",item.rmsUserfileGroup.isShow.toInt()),
                        Pair("groups",item.rmsUserfileGroup.showGroups?:""))
                },{dialog->
                    request(HttpUtil.resource().deleteTeacherContent(item.rmsUserfileGroup.id),"教师  删除教师资源目录",success = {
                        remove(helper.adapterPosition)
                        dialog.dismiss()
                    })
                })

            }
        }

        // Opens the directory's contents screen, passing its id and name.
        helper.itemView.setOnClickListener {
            mContext.startActivity<ResInTeacherDirActivity>(
                    Pair("group_id",item.rmsUserfileGroup.id),
                    Pair("title",item.rmsUserfileGroup.name)
                )
        }
    }
}
