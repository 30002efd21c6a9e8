/*
 * Pads the number's text on the left with zeros up to length, so 7.asString(3) gives "007".
 */
package com.xa.heard.extension

fun Int.asString(length: Int): String {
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
