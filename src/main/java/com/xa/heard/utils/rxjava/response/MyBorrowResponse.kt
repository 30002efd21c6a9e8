/*
 * Models a borrow-list response: the inherited HttpResponse fields plus a list of borrow records,
 * each carrying channel, cost, state and progress values.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse
import java.util.ArrayList

class MyBorrowResponse : HttpResponse() {

    /**
     * Defaults to an empty list, so reading it before any records are set gives zero items, not
     * null.
     */
    var data = ArrayList<DataBean>()

    class DataBean {

        var borrow_days: Int = 0
        var borrow_money: Double = 0.0
        var borrow_price: Double = 0.0
        var last_play_res_name = ""
        var update_time = ""
        var descr = ""
        var create_time = ""
        var id: Long = 0
        var poster = ""
        var state: Int  = 0
        var user_id: Long = 0
        var channel_id: Long = 0
        var channel_name = ""
        var schedule = "" //进度
    }
}
