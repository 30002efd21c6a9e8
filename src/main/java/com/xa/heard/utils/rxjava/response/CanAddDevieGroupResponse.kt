/*
 * Reply model listing device groups. The nullable data payload pairs items, one ItemBean per
 * group, with a StatusBean whose strings list device ids and group ids. Each group gives its
 * members twice: device_ids is one comma-separated string of full ids, and deviceItems is a
 * nullable list of DeviceItemBean. StatusBean, ItemBean and DeviceItemBean are nested in the
 * response class itself, not in DataBean.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class CanAddDevieGroupResponse : HttpResponse() {
    /**
     * errorCode : 0
     * data : {"items":[{"group_name":"群组1","group_id":"3","deviceItems":[{"device_id":1813916930371223600,"device_status":"offline"},{"device_id":6888288824608280000,"device_status":"offline"}],"device_count":2,"device_ids":"1813916930371223624,6888288824608280096"},{"group_name":"新建分组","group_id":"4","device_count":0},{"group_name":"分组3","group_id":"5","deviceItems":[{"device_id":1921618904475136000,"device_status":"offline"},{"device_id":6888288824608280000,"device_status":"offline"}],"device_count":2,"device_ids":"1921618904475136263,6888288824608280096"},{"group_name":"分组4","group_id":"6","device_count":0},{"group_name":"分组5","group_id":"7","deviceItems":[{"device_id":5800758277756908000,"device_status":"offline"},{"device_id":6888288824608280000,"device_status":"offline"},{"device_id":1921618904475136000,"device_status":"offline"}],"device_count":3,"device_ids":"5800758277756908550,6888288824608280096,1921618904475136263"},{"group_name":"分组6","group_id":"8","device_count":0}],"status":{"deviceIds":"6888288824608280096","deviceGroups":"4,6,8"}}
     */

    var data: DataBean? = null

    class DataBean {
        /**
         * items : [{"group_name":"群组1","group_id":"3","deviceItems":[{"device_id":1813916930371223600,"device_status":"offline"},{"device_id":6888288824608280000,"device_status":"offline"}],"device_count":2,"device_ids":"1813916930371223624,6888288824608280096"},{"group_name":"新建分组","group_id":"4","device_count":0},{"group_name":"分组3","group_id":"5","deviceItems":[{"device_id":1921618904475136000,"device_status":"offline"},{"device_id":6888288824608280000,"device_status":"offline"}],"device_count":2,"device_ids":"1921618904475136263,6888288824608280096"},{"group_name":"分组4","group_id":"6","device_count":0},{"group_name":"分组5","group_id":"7","deviceItems":[{"device_id":5800758277756908000,"device_status":"offline"},{"device_id":6888288824608280000,"device_status":"offline"},{"device_id":1921618904475136000,"device_status":"offline"}],"device_count":3,"device_ids":"5800758277756908550,6888288824608280096,1921618904475136263"},{"group_name":"分组6","group_id":"8","device_count":0}]
         * status : {"deviceIds":"6888288824608280096","deviceGroups":"4,6,8"}
         */

        var status: StatusBean? = null
        /**
         * items defaults to an empty list, while status stays null until something sets it.
         */
        var items: List<ItemBean> = ArrayList()
    }

    class StatusBean {
        /**
         * deviceIds : 6888288824608280096
         * deviceGroups : 4,6,8
         */

        var deviceIds: String? = null
        /**
         * Both fields are single nullable strings, comma-separated in the sample, where
         * deviceGroups carries three group ids in one value.
         */
        var deviceGroups: String? = null
    }

    class ItemBean {
        /**
         * group_name : 群组1
         * group_id : 3
         * deviceItems : [{"device_id":1813916930371223600,"device_status":"offline"},{"device_id":6888288824608280000,"device_status":"offline"}]
         * device_count : 2
         * device_ids : 1813916930371223624,6888288824608280096
         */

        var group_name: String? = null
        /**
         * group_id is kept as a String even though the sample holds numbers in it. In the sample,
         * device_count matches the number of ids in device_ids and is 0 for groups without
         * members.
         */
        var group_id: String? = null
        var device_count: Int = 0
        var device_ids: String? = null
        /**
         * deviceItems is nullable and is missing from the sample for groups whose device_count is
         * 0, so readers must handle null rather than an empty list.
         */
        var deviceItems: List<DeviceItemBean>? = null
    }

    class DeviceItemBean {
        /**
         * device_id : 1.8139169303712236E18
         * device_status : offline
         */

        var device_id: Long? = 0L
        var device_status: String? = null
    }
}
