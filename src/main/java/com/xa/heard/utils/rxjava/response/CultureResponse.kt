/*
 * Response for a culture category: top-level poster, classify name, detail URL and description,
 * plus a list of sub-entries in data. Each sub-entry carries a count, id, sub-name, poster, icon
 * and description. data starts as an empty list, but it is nullable and can end up null if the
 * body sends null.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class CultureResponse : HttpResponse() {

    /**
     * needRefresh
     */
    var needRefresh = 0
    /**
     * poster
     */
    var poster = ""
    /**
     * classify_name
     */
    var classify_name = ""
    /**
     * detail_url
     */
    var detail_url = ""
    /**
     * descr
     */
    var descr = ""
    /**
     * data
     */
    var data: ArrayList<DataBean>? = ArrayList()

    /**
     * One sub-entry of the category; count and id default to 0 and the text fields to empty.
     */
    class DataBean {
        /**
         * count
         */
        var count = 0
        /**
         * id
         */
        var id: Long = 0
        /**
         * subName
         */
        var subName = ""
        /**
         * poster
         */
        var poster = ""
        /**
         * icon
         */
        var icon = ""
        /**
         * descr
         */
        var descr = ""
    }
}
