/*
 * String encoding helpers that re-decode a string's bytes under another charset, URL-encode text
 * as UTF-8 and decode byte arrays as UTF-8.
 */
package com.xa.heard.utils

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset

object ConvertCharSet {
    fun changeCharSet(str: String?, newCharset: String): String {
        if (str != null) {
            try {
                // toByteArray() with no argument encodes as UTF-8, so with newCharset "UTF-8" the
                // text comes back unchanged. A null str returns an empty string.
                val bs = str.toByteArray()
                return String(bs, Charset.forName(newCharset))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
        return str ?: ""
    }

    fun toUTF8(str: String): String {
        var str = str
        try {
            str = changeCharSet(str, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return str
    }


    fun filterStringToUTF8(str: String): String {
        val re1 = "^[`~@#^*_\\-=<>?\"{}.;']+".toRegex()
        re1.replace(str, "?")
        // Spaces become '+' and non-ASCII characters become percent-encoded UTF-8 bytes, e.g. "a
        // b" gives "a+b".
        return URLEncoder.encode(str, "UTF-8")
    }

    fun toUTF8(byte: ByteArray): String {
        return try {
            if (byte.isNotEmpty()) String(byte, Charset.forName("UTF-8")) else String(byte, Charsets.UTF_8)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            String(byte, Charsets.UTF_8)
        }
    }

}
