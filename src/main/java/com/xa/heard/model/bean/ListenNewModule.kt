/*
 * Wraps a DevicesBean as a multi-type list entry; the adapter picks the entry's layout from
 * item_type, default 0.
 */
package com.xa.heard.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xa.heard.model.bean.databasebean.DevicesBean

data class ListenNewModule(
        var devicesBean: DevicesBean,
        var item_type: Int = 0
) : MultiItemEntity {
    override fun getItemType() = item_type
}
