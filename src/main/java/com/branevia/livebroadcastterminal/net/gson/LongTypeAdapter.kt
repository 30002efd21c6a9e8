/*
 * Gson adapter for nullable Long fields that writes values straight through and, on reading, turns
 * any JSON string token into -1, otherwise reading a number with nextLong.
 */
package com.branevia.livebroadcastterminal.net.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

class LongTypeAdapter : TypeAdapter<Long?>() {

    @Throws(IOException::class)
    override fun write(out: JsonWriter?, value: Long?) {
         out?.value(value)
    }

    @Throws(IOException::class)
    override fun read(`in`: JsonReader?): Long? {
        if (`in`?.peek() === JsonToken.STRING) {
            // 字符串值按非法数字处理，统一返回 -1
            `in`?.nextString()
            return -1L
        }
        // A JSON null token here makes nextLong throw instead of returning null.
        return `in`?.nextLong()
    }
}
