/*
 * Extends HttpResponse with a nullable list of AuditBean records holding ids, names and contact
 * text.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class UserAuditListResponse : HttpResponse() {
    /**
     * Nullable with no default list, so readers must handle null as well as an empty list.
     */
    var data: List<AuditBean>? = null


    class AuditBean {
        var id : Long = 0
        var org_id : Long = 0
        var user_id : Long = 0
        var org_name : String = ""
        var user_name : String = ""
        var class_name : String = ""
        var subject_name : String = ""
        var section : String = ""
        var user_tel : String = ""
        var head_pic : String = ""
        /**
         * device_ids and subject_id are Strings defaulting to "", while the other ids are Long
         * defaulting to 0.
         */
        var device_ids : String = ""
        var subject_id : String = ""
    }
}
