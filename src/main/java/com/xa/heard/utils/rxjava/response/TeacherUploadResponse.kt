/*
 * Extends HttpResponse with a list of flat DataBean records made of Int and String fields.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class TeacherUploadResponse : HttpResponse() {
    /**
     * Starts as an empty ArrayList, so readers see an empty list rather than null.
     */
    var data: List<DataBean> = ArrayList()

    /**
     * Each Int defaults to 0 and each String to "", so no field starts null.
     */
    class DataBean {
        var classify_type = 0
        var is_open = 0
        var level = 0
        var prop = 0
        var sort_num = 0
        var state = 0
        var update_time: String = ""
        var create_time: String = ""
        var user_id: String = ""
        var classify_name: String = ""
        var parent_id: String = ""
        var org_id: String = ""
        var id: String = ""
        var descr: String = ""
    }
}
