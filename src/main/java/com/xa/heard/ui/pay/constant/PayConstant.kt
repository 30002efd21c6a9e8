package com.xa.heard.ui.pay.constant

/**
 * 定义所有支付相关的常量
 */
object PayConstant {
    /**
     * 支付宝支付 （状态）
     */
    const val ALI_PAY = "alipay"

    /**
     * 微信支付 （状态）
     */
    const val WE_CHAR_PAY = "wxpay"

    /**
     * 支付宝支付相关状态的状态码（返回的消息失败或成功的提示码）
     */
    const val ALI_PAY_SUCCESS_CODE = "9000"    // 支付成功

    /**
     * Codes are compared as strings, so keep them quoted. Only 9000 means paid; 8000 means the
     * result is still being confirmed and is not yet final.
     */
    const val ALI_PAYING_CODE = "8000"         // 支付结果确认中

    const val ALI_PAY_ERROR_CODE = "4000"       // 支付失败

    const val ALI_PAY_REPEAT_CODE = "5000"     // 重复请求

    const val ALI_PAY_CANCEL_CODE = "6001"      // 用户中途取消

    const val ALI_PAY_NET_ERROR_CODE = "6002"   // 网络连接出错

    const val ALI_PAY_UN_KNOW_CODE = "6004"     // 支付结果未知
}
