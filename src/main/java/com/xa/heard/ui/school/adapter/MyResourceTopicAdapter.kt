/*
 * Binds each directory entry to a row with cover, title, description and count, and wires two
 * taps: the row opens the directory's resource list, and the more icon opens a menu whose actions
 * start screens or call the resource, record or user services. Org id, teacher id and the hosting
 * activity come only from the secondary constructor. The activity's loading view is shown before
 * each request and hidden from its callbacks, and a finished delete drops the row.
 */
package com.xa.heard.ui.school.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.MyStudentGroupListActivity
import com.xa.heard.extension.requestBackOver
import com.xa.heard.extension.showChannelMore
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.school.activity.CreateOrEditMyResTopicActivity
import com.xa.heard.ui.school.activity.TeacherTopicResActivity
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.ChildrenDirResponse
import org.jetbrains.anko.startActivity

class MyResourceTopicAdapter constructor(
    layoutResId: Int,
    data: MutableList<ChildrenDirResponse.DataBean.ClassifyListBean>
) : BaseQuickAdapter<ChildrenDirResponse.DataBean.ClassifyListBean, BaseViewHolder>(layoutResId, data) {
    /**
     * These stay null when the primary constructor is used, so the row tap then puts null extras
     * for the org and teacher ids.
     */
    private var mOrgId: String? = null
    private var mTeacherId: String? = null
    /**
     * Every use is a null-checked ?. call, so without an activity the loading view calls are
     * skipped.
     */
    internal var mActivity: AActivity? = null

    constructor(
        layoutResId: Int,
        data: MutableList<ChildrenDirResponse.DataBean.ClassifyListBean>,
        orgId: String,
        teacherId: String,
        activity: AActivity
    ) : this(layoutResId, data) {
        mOrgId = orgId
        mTeacherId = teacherId
        mActivity = activity
    }

    override fun convert(helper: BaseViewHolder, item: ChildrenDirResponse.DataBean.ClassifyListBean) {
        // With this library's setGone, true shows a view and false hides it, so exactly one of the
        // count row and the no-resources label shows, picked by comparing the count string to "0".
        helper.setGone(R.id.iv_more, mTeacherId.isNullOrEmpty())
            .setGone(R.id.ll_count, item.count != "0")
            .setGone(R.id.tv_no_res, item.count == "0")
        ImageLoadUtils.loadRoundIcon(mContext, item.poster, helper.getView(R.id.iv_cover))
        // An empty description falls back to the placeholder string, and the total replaces "_" in
        // the template with a space and the count, so count "12" puts " 12" there.
        helper.setText(R.id.tv_title, item.classify_name)
            .setText(
                R.id.tv_descr,
                if (item.descr.isEmpty()) mContext.getString(R.string.has_not_data) else item.descr
            )
            .setText(R.id.tv_total, mContext.getString(R.string.sum_set)
                .replace(
                    "_",
                    " ${item.count}"
                )
            )

        helper.getView<ImageView>(R.id.iv_more).setOnClickListener {
            mContext.showChannelMore(item.is_open == 0, item.id, special = {
                mActivity?.showLoadView()
                HttpUtil.resource().removeMyResToTeacherRes(item.id)
                    .requestBackOver("添加我的资源目录至教师资源", {
                        if (!it) {
                            mActivity?.hideLoadView()
                        }
                    }, { mActivity?.hideLoadView() })
            }, allow = {
                mContext.startActivity<MyStudentGroupListActivity>("allow" to true, "classify_id" to item.id)
            }, edit = {
                val topic = RecordTopic(
                    item.descr,
                    item.count.toLong(),
                    item.id.toLong(),
                    item.poster,
                    item.classify_name,
                    1
                )
                mContext.startActivity<CreateOrEditMyResTopicActivity>("topic" to topic, "is_open" to item.is_open)
            }) { dialog ->
                mActivity?.showLoadView()
                // Entries of type "R" are removed from the school through the record service, with
                // outside taps disabled on the dialog while the request runs; every other type is
                // deleted as a directory under its own org_id.
                if (item.type == "R") {
                    dialog.setCanceledOnTouchOutside(false)
                    HttpUtil.record().removeFromSchool(item.id)
                        .requestBackOver("", {
                            // Only a false flag hides the loading view here; removal and dismissal
                            // happen solely in the last callback.
                            if (!it) {
                                mActivity?.hideLoadView()
                            }
                        }) {
                            mActivity?.hideLoadView()
                            // adapterPosition is -1 once the holder is detached from the adapter,
                            // so the check keeps remove from running with an invalid index after a
                            // late response.
                            if (helper.adapterPosition >= 0) remove(helper.adapterPosition)
                            dialog.dismiss()
                        }
                } else {
                    HttpUtil.user().deleteJbResDir(item.org_id, item.id)
                        .requestBackOver("教师  删除校本资源目录", {
                            if (!it) {
                                mActivity?.hideLoadView()
                            }
                        }, {
                            mActivity?.hideLoadView()
                            if (helper.adapterPosition >= 0) remove(helper.adapterPosition)
                            dialog.dismiss()
                        })
                }
            }
        }

        helper.itemView.setOnClickListener {
            mContext.startActivity<TeacherTopicResActivity>(
                "org_id_pub" to mOrgId,
                "title" to item.classify_name,
                "teacher_id" to mTeacherId,
                "classify_id" to item.id
            )

        }
    }
}
