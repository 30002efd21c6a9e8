/*
 * Models a reply whose data is a nullable list of ResData records. Each record is a flat set of
 * strings named after the reply's snake_case keys.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class SearchContentGroupResponse : HttpResponse() {

    /**
     * Null until deserialization fills it, so callers must check before iterating.
     */
    var data: ArrayList<ResData>? = null

    /**
     * Every field is a String, so values such as size and duration arrive as text.
     */
    data class ResData(
        var ext: String,
        var file_path: String,
        var handle_state: String,
        var create_time: String,
        var mime: String,
        var kbps: String,
        var eq: String,
        var play_times: String,
        var duration: String,
        var coll_times: String,
        var descr: String,
        var update_time: String,
        var size: String,
        var user_id: String,
        var group_id: String,
        var data_state: String,
        var name: String,
        var id: String,
        var poster: String,
        var comment_times: String,
        var life_type: String,
        var md5: String
    )
}
