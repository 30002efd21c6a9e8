package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

/**
 * Wraps the list of VIP plans; data is null when absent, which differs from an empty list.
 */
class VipResponse: HttpResponse() {
    var data: List<DataBean>? = null // vip信息列表

   /**
    * Plain mutable fields with defaults, so missing JSON keys leave zero, false or empty string.
    */
   class DataBean {
        var days_given: Int = 0  //赠送自然天数
        var id: Long = 0         //vipid
        var price_first: Double = 0.toDouble() //续费原价
        var price: Double = 0.toDouble()      //续费价格
        var remark: String? = "" //vip描述
        var vip_type: String? = "" //vip类型 1 三年 2一年 3三个月 4一个月 5一天
        var vip_type_name: String? = ""
        var isNew_user: Boolean = false //是否是新用户3元vip
    }
}
