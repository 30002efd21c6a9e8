/*
 * Pads with zeros to length, and longer text stays as it is, so 123L.asString(2) gives "123".
 */
package com.xa.heard.extension

fun Long.asString(length:Int): String {
    var temp = this.toString()
    if (length > temp.length) {
        var i = temp.length
        while (i < length) {
            temp = "0" + temp
            i++
        }
    }
    return temp
}
