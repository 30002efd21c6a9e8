/*
 * Response for a scan-code lookup, carrying optional sale and distributor fields as nullable
 * strings that default to empty.
 */
package com.xa.heard.utils.rxjava.response.channel

import com.xa.heard.model.network.HttpResponse

/**
 * 小程序-我的渠道,扫码获取销售编码
 */
class ScanSaleNumberResponse : HttpResponse() {


    /**
     * Stays null until set, and only this class can set it.
     */
    var data: ScanQrData? = null
        private set


    data class ScanQrData(
        val sale_name: String? = "",
        val sale_phone: String? = "",
        val distributor_name: String? = "",
        val distributor_id:String?=""
    )

}
