/*
 * A plain commodity record with picture URL, name, data, selection flag and product id.
 */
package com.xa.heard.ui.channel.bean

data class TestCommodityBean(
        var pictureUrl:String,
        val name: String,
        val data: String,
        var isSelect: Boolean,
        var product_id: String
)
