/*
 * Turns a nullable price into display text.
 */
@file:JvmName("VipResponseKt")

package com.xa.heard.utils.rxjava.response

/**
 * 价格格式化，当价格数据为整数时主动变为不带.0的字符串
 */
fun Double?.toPriceFormatString():String{
    return when{
        this == null -> "3"
        // Whole values within the tolerance print without decimals: 12.0 gives "12", while 12.5
        // falls through and gives "12.5".
        kotlin.math.abs(this-this.toLong().toDouble()) < 0.000000001 -> "${this.toLong()}"
        else -> "$this"
    }
}
