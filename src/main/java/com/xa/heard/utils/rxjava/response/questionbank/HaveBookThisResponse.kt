/*
 * Models a response extending HttpResponse whose payload is a list of book entries, each ending in
 * a product id.
 */
package com.xa.heard.utils.rxjava.response.questionbank

import com.xa.heard.model.network.HttpResponse

//判断是否有这本书
class HaveBookThisResponse : HttpResponse() {
    /**
     * Null until assigned, so callers must null-check it.
     */
    var data:List<HaveBookGoodsData>?=null

    data class HaveBookGoodsData(
        var subject: String,
        var grade: String,
        var edition : String,
        var term : String,
        var questionProductId: String
    )
}
