/*
 * Binds resource-set items to rows showing a rounded icon, name, description, set count and listen
 * count. The three-argument constructor also stores a teacher id. convert checks that id on each
 * bind to switch the row into a teacher layout.
 */
package com.xa.heard.ui.school.adapter.home

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.network.SchoolResResponse
import com.xa.heard.utils.image.ImageLoadUtils

class USchoolHomeClassicAdapter : BaseQuickAdapter<SchoolResResponse.DataBean.ModulesBean.ItemsBean, BaseViewHolder> {
    /**
     * This stays null with the two-argument constructor; a null or empty value keeps the ordinary
     * listen-count row.
     */
    private var mTeacherId: String? = null

    constructor(layoutResId: Int, data: MutableList<SchoolResResponse.DataBean.ModulesBean.ItemsBean>) : super(
        layoutResId,
        data
    )

    constructor(layoutResId: Int, data: MutableList<SchoolResResponse.DataBean.ModulesBean.ItemsBean>, teacherId: String) : this(
        layoutResId,
        data
    ) {
        mTeacherId = teacherId
    }

    override fun convert(helper: BaseViewHolder, item: SchoolResResponse.DataBean.ModulesBean.ItemsBean) {
        // The listen icon is set first so the teacher branch below can overwrite it with icon_set.
        helper.getView<TextView>(R.id.tv_listen_num)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_listen_2, 0, 0, 0)
        ImageLoadUtils.loadRoundIcon(mContext, item.icon, helper.getView<ImageView>(R.id.iv_avatar))
        helper.setText(R.id.tv_collect_name, item.name)
            .setText(R.id.tv_intro, if (TextUtils.isEmpty(item.descr)) mContext.getString(R.string.has_not_data) else item.descr)
            .setText(R.id.tv_sum_set, mContext.getString(R.string.sum_set).replace("_", "${item.res_count}"))
            .setText(R.id.tv_listen_num, mContext.getString(R.string.audio_much_pop_listen).replace("*", "${item.click_times}"))
        // With a teacher id, tv_listen_num shows the "_"-filled set count instead, so res_count 12
        // gives "12". tv_sum_set and iv_mask are hidden.
        if (!TextUtils.isEmpty(mTeacherId)) {
            // Teacher view: show the set count in place of the listen count
            helper.setGone(R.id.tv_sum_set, false)
                .setGone(R.id.iv_mask, false)
                .setText(R.id.tv_listen_num,
                    mContext.getString(R.string.sum_set).replace("_", "${item.res_count}"))
            helper.getView<TextView>(R.id.tv_listen_num)
                .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_set, 0, 0, 0)
        }
    }
}
