/*
 * Extends HttpResponse with a paged result. DataBean carries the page counters, the ParamsBean
 * query values and a list of ItemsBean entries, and needRefresh sits beside data at the top level.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

/**
 * 今日更新
 */
class TodayUpdateResponse : HttpResponse() {
    var data: DataBean? = null
    var needRefresh = 0

    class DataBean {
        var currentPage = 0
        var limit = 0
        /**
         * Typed Any?, so any value may be assigned and nothing here checks its shape.
         */
        var totalPageArray: Any? = null
        var params: ParamsBean? = null
        var totalPage = 0
        var querySql: String? = null
        var total = 0
        var start = 0
        /**
         * Defaults to an empty ArrayList, so items starts empty rather than null.
         */
        var items: List<ItemsBean> = ArrayList()

        class ParamsBean {
            var industry: String = ""
            var userId: String = ""
            var orgId: String = ""
        }

        class ItemsBean {
            var update_time: String = ""
            var url: String = ""
            var price = 0
            var purchased = 0
            var free_for_vip = 0
            var file_path: String = ""
            var enabled = false
            /**
             * Starts at 1, while the other numeric flags such as purchased and free_for_vip start
             * at 0.
             */
            var free_flag = 1
            var name: String = ""
            var poster: String = ""

            var duration = 0
            var size = 0
            var channel_id: Long = 0

            var id: Long = 0
            var descr: String = ""
            var play_times = 0

            /**
             * isEdit and isSelected both start false and are plain mutable flags next to the
             * item's own fields.
             */
            var isEdit = false
            var isSelected = false
        }
    }
}
