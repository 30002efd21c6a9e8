/*
 * Holds a group list with a timestamp and a refresh flag; needRefresh defaults to 1. Each
 * GroupItem keeps its selection state in isSelect, selectCount and selectIds, all nullable with
 * false, 0 or empty defaults.
 */
package com.xa.heard.utils.rxjava.response

class CollGroupList {
    var groupList: ArrayList<GroupItem>? = null
    var timestampLast: Long = 0
    var needRefresh = 1 // 提供本次数据是否需刷新

    class GroupItem {
        var group_id: Long = 0
        var sort_num = 0
        var status = 0
        var total = 0
        var user_id: Long = 0
        var group_name: String? = ""
        var group_descr: String? = ""
        var poster: String? = ""
        var create_time: String? = ""
        var isSelect: Boolean? = false
        var selectCount: Int? = 0
        var selectIds: String? = ""
        var resIds: String? = ""
    }
}
