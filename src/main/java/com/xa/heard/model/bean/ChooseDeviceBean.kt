/*
 * Holds one device row for selection; is_select, item_type and isFirst default to false, 0 and
 * false.
 */
package com.xa.heard.model.bean

data class ChooseDeviceBean(
    var device_id: String,
    var device_name: String,
    var device_status: Int,
    var is_select: Boolean = false,
    var item_type: Int = 0,
    var isFirst: Boolean = false
) {
}
