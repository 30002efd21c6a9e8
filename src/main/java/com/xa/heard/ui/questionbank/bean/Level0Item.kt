/*
 * Top-level expandable list row that holds Level1Item children and carries a title, purchase flag
 * and product id.
 */
package com.xa.heard.ui.questionbank.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

//一级的适配器
class Level0Item : AbstractExpandableItem<Level1Item>(), MultiItemEntity {

    var title: String? = null
    var isBuy: Boolean? = null
    var productId: String? = null
    /**
     * Returns 1, distinct from Level1Item's 2.
     */
    override fun getItemType(): Int {
        return 1
    }

    //要比Level1Item值小
    override fun getLevel(): Int {
        return 0
    }
}
