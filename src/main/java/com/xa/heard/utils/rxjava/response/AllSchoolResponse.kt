/*
 * Reply model for the school list: data starts as an empty list, and each entry holds organization
 * and template ids and names as strings.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

// 学校列表
class AllSchoolResponse : HttpResponse() {

    var data: List<DataBean> = ArrayList()

    class DataBean {
        /**
         * org_id : 1
         * org_name : 学校
         * temp_name : 小学小学小学
         * temp_id : 4
         */
        var org_id: String = ""
        var org_name: String = ""
        var temp_name: String = ""
        var temp_id: String = ""
    }
}
