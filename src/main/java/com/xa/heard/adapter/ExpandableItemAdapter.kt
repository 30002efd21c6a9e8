/*
 * Renders a three-level tree in one list. Each item's itemType picks the layout registered in init
 * and the branch used to bind it. Level 0 and level 1 rows expand or collapse their children and
 * swap the arrow icon. Level 2 rows toggle their own choosed flag. Expanded and chosen state is
 * kept on the item objects, so a recycled row is redrawn from that state.
 */
package com.xa.heard.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xa.heard.R
import com.xa.heard.utils.rxjava.response.Level1Item
import com.xa.heard.utils.rxjava.response.Level2Item
import com.xa.heard.utils.rxjava.response.ResTreeItem

class ExpandableItemAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * These values must match the itemType each item reports. convert casts by type, so a type 0
     * item that is not a ResTreeItem makes the cast throw.
     */
    companion object {
        const val TYPE_LEVEL_0 = 0
        const val TYPE_LEVEL_1 = 1
        const val TYPE_LEVEL_2 = 2
    }

    /**
     * The base adapter inflates a row from the layout mapped to its itemType, so every type used
     * must be registered here.
     */
    init {
        addItemType(TYPE_LEVEL_0, R.layout.item_expandable_lv0)
        addItemType(TYPE_LEVEL_1, R.layout.item_expandable_lv1)
        addItemType(TYPE_LEVEL_2, R.layout.item_expandable_lv2)
    }


    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {

        when (item.itemType) {
            TYPE_LEVEL_0 -> {
                val resTreeItem = item as ResTreeItem
                // The icon is set from isExpanded on every bind, so a reused view never keeps
                // another row's arrow.
                helper.setImageResource(R.id.iv_open, if (resTreeItem.isExpanded) R.mipmap.school_icon_more else R.mipmap.icon_dropdown)
                helper.setText(R.id.tv_label, resTreeItem.label)
                    .setOnClickListener(R.id.cl_v0) {
                        if (resTreeItem.isExpanded) {
                            helper.setImageResource(R.id.iv_open, R.mipmap.icon_dropdown)
                            collapse(helper.adapterPosition)
                        } else {
                            helper.setImageResource(R.id.iv_open, R.mipmap.school_icon_more)
                            expand(helper.adapterPosition)
                        }
                    }
            }
            // Same behaviour as level 0, but the click target is cl_v1 and the item is a
            // Level1Item.
            TYPE_LEVEL_1 -> {
                val level1Item = item as Level1Item
                helper.setImageResource(R.id.iv_open, if (level1Item.isExpanded) R.mipmap.school_icon_more else R.mipmap.icon_dropdown)
                helper.setText(R.id.tv_label, level1Item.label)
                    .setOnClickListener(R.id.cl_v1) {
                        if (level1Item.isExpanded) {
                            helper.setImageResource(R.id.iv_open, R.mipmap.icon_dropdown)
                            collapse(helper.adapterPosition)
                        } else {
                            helper.setImageResource(R.id.iv_open, R.mipmap.school_icon_more)
                            expand(helper.adapterPosition)
                        }
                    }
            }
            TYPE_LEVEL_2 -> {
                val level2Item = item as Level2Item
                // The chosen and unchosen icons are picked from the item's choosed flag.
                helper.setImageResource(R.id.iv_choose, if(level2Item.choosed) R.mipmap.icon_scrollbutton else R.mipmap.unchoose)
                    .setText(R.id.tv_label, level2Item.label)
                    .setOnClickListener(R.id.cl_choose) {
                        // The flag is flipped on the item itself and only this row's icon is
                        // redrawn, without notifying the adapter. A later rebind shows the same
                        // state because the icon is read from the flag.
                        level2Item.choosed = !level2Item.choosed
                        helper.setImageResource(R.id.iv_choose, if(level2Item.choosed) R.mipmap.icon_scrollbutton else R.mipmap.unchoose)
                    }
            }
        }
    }

}
