/*
 * Response for a product list query: it extends HttpResponse and carries a list of product records
 * made of string fields.
 */
package com.xa.heard.utils.rxjava.response.channel

import com.xa.heard.model.network.HttpResponse

/**
 * 小程序-我的渠道-查询可识别商品列表接口、
 */
class CommodityListDataResponse : HttpResponse() {


    /**
     * Starts as an empty list, so a newly constructed response holds no products.
     */
    var data: List<CommodityData> = ArrayList()


    /**
     * Only isSelect can change after construction, and it is nullable and starts as false.
     */
    data class CommodityData(
        val access: String,
        val id: String,
        val distributorId: String,
        val type: String,
        val productId: String,
        val productName: String,
        val productDescribe: String,
        val stock: String,
        val code: String,
        val updateTime: String,
        val createTime: String,
        val productPicture: String,
        var isSelect: Boolean? = false
    )


}
