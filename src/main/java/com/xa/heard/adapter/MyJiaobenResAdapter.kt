/*
 * Binds each resource directory entry to a list row and wires up the row's actions. convert first
 * sets the visibility of the more button from teacherId and of the count block from item.count. It
 * then fills in the text and the round poster, and attaches two click paths. Tapping the row opens
 * TeacherTopicResActivity. The more button passes showChannelMore four callbacks, each of which
 * either starts a screen or runs a network request. The request callbacks share the host
 * activity's loading view: they show it before the call, hide it when the call completes, and
 * remove the row only after a successful delete.
 */
package com.xa.heard.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.gone
import com.xa.heard.extension.requestBackOver
import com.xa.heard.extension.showChannelMore
import com.xa.heard.extension.vis
import com.xa.heard.activity.CreateOrEditJiaobenDirActivity
import com.xa.heard.activity.MyStudentGroupListActivity
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.school.activity.TeacherTopicResActivity
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.ChildrenDirResponse
import org.jetbrains.anko.startActivity

class MyJiaobenResAdapter(
    layoutResId: Int,
    data: List<ChildrenDirResponse.DataBean.ClassifyListBean>?,
    orgId: String, teacherId: String, mActivity: AActivity
) : BaseQuickAdapter<ChildrenDirResponse.DataBean.ClassifyListBean, BaseViewHolder>(layoutResId, data) {
    private val orgId: String = orgId
    /**
     * orgId and teacherId go unchanged to the detail screen, and whether teacherId is empty
     * decides if rows offer the more button.
     */
    private val teacherId: String = teacherId
    internal val activity: AActivity = mActivity

    override fun convert(helper: BaseViewHolder, item: ChildrenDirResponse.DataBean.ClassifyListBean) {
        // A non-empty teacherId hides the more button, so none of the showChannelMore callbacks
        // below can be reached from those rows.
        if (teacherId.isNotEmpty()) {
            helper.getView<View>(R.id.iv_more).gone()
        } else {
            helper.getView<View>(R.id.iv_more).vis()
        }
        // count is compared as text, so only the exact string "0" switches the row to the
        // no-resource label.
        if (item.count == "0") {
            helper.getView<View>(R.id.ll_count).gone()
            helper.getView<View>(R.id.tv_no_res).vis()
        } else {
            helper.getView<View>(R.id.ll_count).vis()
            helper.getView<View>(R.id.tv_no_res).gone()
        }

        ImageLoadUtils.loadRoundIcon(mContext, item.poster, helper.getView(R.id.iv_icon))
        helper.setText(R.id.tv_channel, item.classify_name)
            .setText(R.id.tv_descr, if (item.descr.isEmpty()) "暂无详情" else item.descr)
            .setText(R.id.tv_total, "${item.count} 集")
            .setOnClickListener(R.id.iv_more) {
                // The first argument is true when is_open equals 0, and every callback works on
                // the item captured for this binding.
                mContext.showChannelMore(item.is_open == 0, item.id, {
                    activity.showLoadView()
                    // The boolean callback hides the loader only when it receives false, and the
                    // last callback always hides it.
                    HttpUtil.resource().removeMyResToTeacherRes(item.id)
                        .requestBackOver("添加我的资源目录至教师资源", { if (!it) activity.hideLoadView() }
                        ) { activity.hideLoadView() }
                }, {
                    mContext.startActivity<MyStudentGroupListActivity>(
                        "allow" to true, "classify_id" to item.id
                    )
                }, {
                    // count and id must parse as whole numbers here, because toLong throws
                    // NumberFormatException otherwise.
                    val info = RecordTopic(
                        item.descr, item.count.toLong(), item.id.toLong(),
                        item.poster, item.classify_name, 1
                    )
                    mContext.startActivity<CreateOrEditJiaobenDirActivity>(
                        "topic" to info,
                        "is_open" to item.is_open
                    )
                }, { dialog ->
                    activity.showLoadView()
                    // Entries of type "R" go through the record service, and the dialog is kept
                    // open against outside taps. Every other type is deleted through the user
                    // service using the entry's own org_id, not the adapter's orgId.
                    if (item.type == "R") {
                        dialog.setCanceledOnTouchOutside(false)
                        HttpUtil.record().removeFromSchool(item.id).requestBackOver(
                            "",
                            { if (!it) activity.hideLoadView() },
                            {
                                activity.hideLoadView()
                                // adapterPosition is -1 once the holder has no bound position, so
                                // this guard keeps remove from getting an invalid index.
                                if (helper.adapterPosition >= 0) {
                                    remove(helper.adapterPosition)
                                }
                                // The dialog closes only on this success path. Otherwise it stays
                                // open and only the loader may be hidden.
                                dialog.dismiss()
                            }
                        )
                    } else {
                        HttpUtil.user().deleteJbResDir(item.org_id, item.id)
                            .requestBackOver(
                                "教师  删除校本资源目录",
                                { if (!it) activity.hideLoadView() },
                                {
                                    activity.hideLoadView()
                                    if (helper.adapterPosition >= 0) {
                                        remove(helper.adapterPosition)
                                    }
                                    dialog.dismiss()
                                }
                            )
                    }
                }
                )
            }
        // Tapping the row passes the adapter's orgId and teacherId together with this entry's name
        // and id.
        helper.itemView.setOnClickListener {
            mContext.startActivity<TeacherTopicResActivity>(
                "org_id_pub" to orgId,
                "title" to item.classify_name,
                "teacher_id" to teacherId,
                "classify_id" to item.id
            )
        }
    }
}
