/*
 * Holds a list of schools, each with id, org_name, org_logo and school_res_descr strings,
 * alongside HttpResponse's status fields.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class SchoolListResponse : HttpResponse() {
    var data: MutableList<DataBean> = mutableListOf()

  class DataBean {
        var id = ""
        var org_name = ""
        var org_logo = ""
        var school_res_descr = ""
    }
}
