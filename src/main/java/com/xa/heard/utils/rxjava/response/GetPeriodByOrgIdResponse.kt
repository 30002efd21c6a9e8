/*
 * Carries a reply whose data is one record of an attribute name and value, with creation time, id
 * and org id.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class GetPeriodByOrgIdResponse : HttpResponse() {
    /**
     * Starts as an empty PeriodBean, so it is never null; its text fields start empty and its id
     * starts at 0.
     */
    var data : PeriodBean = PeriodBean()

    data class PeriodBean(
        var attr_name : String = "",
        var attr_value : String = "",
        var create_time : String = "",
        var id : Long = 0,
        var org_id : String = ""
    )
}
