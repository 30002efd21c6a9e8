package com.xa.heard.utils.rxjava.response.questionbank

import com.xa.heard.model.network.HttpResponse

/**
 * The listening-practice goods for a grade and subject; the screen groups them by edition.
 */
class ListenPracticeServiceGoodsResponse : HttpResponse() {
    var data: ArrayList<GoodsBean> = ArrayList()

    class GoodsBean {
        var id: Long = 0
        var productName: String? = ""
        var edition: String? = ""
        var term: String? = ""
        var isOwn: Boolean = false
    }
}
