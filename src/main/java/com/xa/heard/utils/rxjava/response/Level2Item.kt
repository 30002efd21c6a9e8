/*
 * Second-level entry for a multi-type list adapter. It always reports item type 2 and keeps its
 * parent id and a chosen flag.
 */
package com.xa.heard.utils.rxjava.response

import com.chad.library.adapter.base.entity.MultiItemEntity

//位置子类型  多类型adapter
class Level2Item : MultiItemEntity {
    //=======================parent=========================
    var id = ""
    var label = ""
    override fun getItemType(): Int = 2
    //=======================self=========================
    var parentId: String  = ""
    var choosed: Boolean = false
}
