package com.xa.heard.ui.channel.constant

/**
 * Product detail codes use the 11xx range and QR scan codes the 22xx range, so the two groups
 * never overlap.
 */
object CommodityConstant{
    //商品详情页面
    const val PRODUCT_DETAILS_AFTER_SERVE = 1101  //售后服务
    const val PRODUCT_DETAILS_INFO = 1102  //商品详情
    const val PRODUCT_DETAILS_UNBINDING = 1103  //解绑
    const val PRODUCT_DETAILS_SCAN_RECEIVE = 1104  //扫描收货

    //解绑页面二维码
    const val SCAN_QR_CODE_DEFAULT = 2201//默认
    const val SCAN_QR_CODE_BINDING = 2202//绑定
    const val SCAN_QR_CODE_UNBINDING = 2203//解绑
    const val SCAN_QR_CODE_RECEIVE = 2204//扫码收货
}
