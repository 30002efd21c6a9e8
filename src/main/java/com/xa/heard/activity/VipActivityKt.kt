/*
 * Fetches the membership list and passes the monthly plan's formatted price to the callback on the
 * main thread, without needing an activity.
 */
@file:JvmName("VipActivityKt")

package com.xa.heard.activity

import com.xa.heard.extension.requestBackOver
import com.xa.heard.extension.runOnMain
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.toPriceFormatString

fun requestMonth1Vip(
    callback: (d: String) -> Unit
) {
    requestBackOver(
        HttpUtil.pay().vipList("AN"),
        "vip列表",
        {},
        { response ->
            val bean = response.data?.firstOrNull { it.vip_type == "month1" }
            // Switches to the main thread so that the callback can update views.
            runOnMain {
                callback.invoke("${bean?.price.toPriceFormatString()}")
            }
        }
    )
}
