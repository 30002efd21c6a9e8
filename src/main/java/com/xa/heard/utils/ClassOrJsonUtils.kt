/*
 * Turns JSON text into objects and objects into JSON through one Gson, built once in the companion
 * and shared by every call. Both parse overloads remove raw newlines, carriage returns and tabs
 * before parsing. The Type overloads handle generic targets such as lists, whose element type a
 * Class cannot carry.
 */
package com.xa.heard.utils

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.hjq.gson.factory.GsonFactory
import java.lang.reflect.Type

class ClassOrJsonUtils {
    companion object{
        /** 单例 JSON 解析器  */
        private val mGson: Gson = GsonFactory.newGsonBuilder()
            // Only fields marked @Expose(serialize = false) stay out (the beans' own JSON snapshots).
            .setExclusionStrategies(object : ExclusionStrategy {
                // Gson applies this strategy when reading too, so these fields stay unset after
                // json2Bean. Fields with no @Expose, or with only deserialize = false, are still
                // kept.
                override fun shouldSkipField(f: FieldAttributes) = f.getAnnotation(Expose::class.java)?.serialize == false
                override fun shouldSkipClass(clazz: Class<*>) = false
            })
            .create()
        /**
         * 把JSON文本转换成JavaBean
         */
        fun <T> json2Bean(jsonStr: String,objClass: Class<T>): T {
            val jsonStr = jsonStr.replace(Regex("[\\n\\r\\t]"), "")
            return mGson.fromJson(jsonStr, objClass)
        }
        fun <T> json2Bean(jsonStr: String,objClass: Type): T {
            val jsonStr = jsonStr.replace(Regex("[\\n\\r\\t]"), "")
            return mGson.fromJson(jsonStr, objClass)
        }
        /**
         * 把JavaBean转换成JSON文本
         */
        fun <T> toJson(obj: T): String {
            return mGson.toJson(obj)
        }
        fun <T> toJson(obj: T,typeOfSrc: Type): String {
            return mGson.toJson(obj, typeOfSrc)
        }

    }
}
