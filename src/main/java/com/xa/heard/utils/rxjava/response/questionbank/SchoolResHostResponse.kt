/*
 * Models a response extending HttpResponse whose nullable data holds two nullable strings and a
 * list of resource entries.
 */
package com.xa.heard.utils.rxjava.response.questionbank

import com.xa.heard.model.network.HttpResponse

class SchoolResHostResponse : HttpResponse() {
    var data: DataBean? = null

    class DataBean {
        var needRefresh: String? = null
        var timestampLast: String? = null
        /**
         * Starts empty, never null.
         */
        var res_list: ArrayList<ResBean> = arrayListOf()
    }

    data class ResBean(
        var res_count: Int, var descr: String,
        var name: String, var id: Long, var poster: String, var play_times: Int,
    )
}
