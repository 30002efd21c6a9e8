/*
 * Reply model for the history of time-limited rentals, shaped as one page of results. The nullable
 * data payload carries the paging values limit, start and total beside items, which holds one
 * ItemsBean per rental record. Money fields are Double and ids are Long, while every time field
 * stays a string, so any date parsing is left to whoever reads them.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

/**
 * 期限租赁历史记录
 */
class BorrowHistoryResponse : HttpResponse() {

    var data: DataBean? = null

    class DataBean {
        /**
         * limit : 15
         * items : [{"borrow_days":0,"borrow_money":0,"borrow_price":0,"create_time":"2019-01-15 19:35:24","id":17,"channel_id":26,"restore_time":"2040-01-16 00:00:00","state":1,"update_time":"2019-01-15 19:35:24","user_id":10,"channel_name":"只为",
        "poster":"group1/M00/00/10/wKhpf12zHryAce0yAACydetold8240.jpg"}]
         * start : 0
         * total : 3
         */
        var limit: Int = 0
        /**
         * The paging values are plain Ints defaulting to 0; the sample shows limit 15, start 0 and
         * total 3, so a single page held every record.
         */
        var start: Int = 0
        var total: Int = 0
        var items: ArrayList<ItemsBean> = ArrayList()

        class ItemsBean {
            /**
             * borrow_days : 0
             * borrow_money : 0
             * borrow_price : 0
             * create_time : 2019-01-15 19:35:24
             * id : 17
             * channel_id : 26
             * restore_time : 2040-01-16 00:00:00
             * state : 1
             * update_time : 2019-01-15 19:35:24
             * user_id : 10
             * channel_name : 只为
             * poster : group1/M00/00/10/wKhpf12zHryAce0yAACydetold8240.jpg
             */

            var borrow_days: Int = 0
            var borrow_money: Double = 0.0
            var borrow_price: Double = 0.0
            var channel_id: Long = 0
            var id: Long = 0
            var state: Int = 0
            var user_id: Long = 0
            var update_time: String = ""
            var create_time: String = ""
            var restore_time: String = ""
            var channel_name: String = ""
            var poster: String = ""
        }
    }
}
