/*
 * Lists a teacher's resources, each with a poster, title, description, and a line combining total
 * length and play count. Tapping play or choosing the menu's add action sends the item to
 * mCommunitor, then increments play_times in place and redraws that line. Tapping the row, or
 * choosing the menu's details action, opens the resource's web detail page. A successful delete
 * from the menu removes the row.
 */
package com.xa.heard.ui.school.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.extension.asBaseRes
import com.xa.heard.extension.asResBeanItem
import com.xa.heard.extension.showSchoolResMoreMenu
import com.xa.heard.model.http.URLHelper
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.ResInDirResponse
import com.xa.heard.utils.rxjava.util.Res2List
import com.xa.heard.view.SendMessageCommunitor

/**
 * The primary constructor leaves the communicator, classify id and teacher id null. With only that
 * constructor, play taps send nothing, and the menu receives empty strings for both ids.
 */
class TeacherTopicResAdapter(
    @LayoutRes
    layoutResId: Int,
    data: List<ResInDirResponse.DataBean.ResListBean>,
) : BaseQuickAdapter<ResInDirResponse.DataBean.ResListBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Passed to the more menu as teacherId, with "" used while it is null.
     */
    private var mTeacherId: String? = null
    var mCommunitor: SendMessageCommunitor? = null // 播放音频通知
    /**
     * Passed to the more menu as classifyId, with "" used while it is null.
     */
    private var mClassifyId: String? = null // 分类ID


    /**
     * Fills the three fields that the primary constructor leaves unset, so play messages and menu
     * ids are available.
     */
    constructor(
        communitor: SendMessageCommunitor,
        @LayoutRes
        layoutResId: Int,
        data: List<ResInDirResponse.DataBean.ResListBean>, classifyId: String,
        teacherId: String
    ) : this(layoutResId, data) {
        mCommunitor = communitor
        mClassifyId = classifyId
        mTeacherId = teacherId
    }


    override fun convert(helper: BaseViewHolder, item: ResInDirResponse.DataBean.ResListBean) {
        ImageLoadUtils.loadRoundIcon(
            mContext,
            item.poster,
            helper.getView(R.id.iv_pic)
        )
        // Builds the length line as the label, a space, the formatted duration from seconds, " |
        // ", the play count, and the plays suffix. For example, 125 seconds and 7 plays shows the
        // duration text followed by "| 7" and the suffix.
        helper.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_descr, item.descr)
            .setText(
                R.id.tv_total_length, mContext.getString(R.string.tv_total_length) + " " +
                        TimeUtils.secToTime(item.duration) + " | " + item.play_times + mContext.getString(
                    R.string.tv_plays
                )
            )
        // The menu is always built with isFreeOrBuy, isJbRes and isMyJiaobenRes set to true, so
        // the menu treats every item here as the teacher's own resource.
        helper.getView<ImageView>(R.id.iv_more).setOnClickListener {
            val baseRes = item.asBaseRes()
            mContext.showSchoolResMoreMenu(
                baseRes,
                {
                    // 添加到播放列表
                    mCommunitor?.sendMsg(
                        Res2List.to(item.asResBeanItem())
                    )
                    // 播放次数+1
                    helper.setText(
                        R.id.tv_total_length, mContext.getString(R.string.tv_total_length) + " " +
                                TimeUtils.secToTime(item.duration) + " | " + ++item.play_times + mContext.getString(
                            R.string.tv_plays
                        )
                    )
                    },
                {
                    // 详情
                    val path = URLHelper.RES_DETIAL_PREFIX + item.id
                    // "day_list" goes to initIntent along with the detail URL, which is
                    // RES_DETIAL_PREFIX followed by the item id.
                    mContext.startActivity(
                        DetailWebActivity.initIntent(
                            mContext,
                            path, item.name, item.id, "day_list"
                        )
                    )
                },
                isFreeOrBuy = true,
                isJbRes = true,
                classifyId = mClassifyId ?: "",
                isMyJiaobenRes = true,
                deleteSuccess = {
                    // 移除
                    remove(helper.adapterPosition)
                },
                teacherId = mTeacherId ?: ""
            )
        }
        // The prefix ++ changes item.play_times before the text is built, so 7 becomes 8 on
        // screen, and the item keeps 8 for later rebinds.
        helper.getView<FrameLayout>(R.id.fl_play).setOnClickListener {
            // 播放
            mCommunitor?.sendMsg(
                Res2List.to(item.asResBeanItem())
            )
            // 播放次数+1
            helper.setText(
                R.id.tv_total_length, mContext.getString(R.string.tv_total_length) + " " +
                        TimeUtils.secToTime(item.duration) + " | " + ++item.play_times + mContext.getString(
                    R.string.tv_plays
                )
            )
        }
        // Performs the same navigation as the menu's details action.
        helper.itemView.setOnClickListener {
            val path = URLHelper.RES_DETIAL_PREFIX + item.id
            mContext.startActivity(
                DetailWebActivity.initIntent(
                    mContext,
                    path, item.name, item.id, "day_list"
                )
            )
        }

    }
}
