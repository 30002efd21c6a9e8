/*
 * Shows common groups with a name and a poster image, and highlights the row whose item equals the
 * one at selectedIndex.
 */
package com.xa.heard.ui.questionbank.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.network.CommonlyGroup
import com.xa.heard.utils.image.ImageLoadUtils

class QuestionnaireGroupAdapter(layoutResId: Int, data: MutableList<CommonlyGroup>) : BaseQuickAdapter<CommonlyGroup, BaseViewHolder>(layoutResId, data){
    /**
     * Index into data of the highlighted group; assigning it does not redraw any rows, so callers
     * must notify the adapter afterwards.
     */
    var selectedIndex = 0

    override fun convert(holder: BaseViewHolder, item: CommonlyGroup) {
        with(holder){
           setText(R.id.tv_commonly_group_name,item.name)
            ImageLoadUtils.loadImage(mContext,item.poster,getView<ImageView>(R.id.iv_commonly_group_poster))
            itemView.setBackgroundResource(if (getItem(selectedIndex) == item) R.color.f2 else R.color.white)
        }
    }
}
