package com.xa.heard.utils

import com.google.gson.Gson
import com.hjq.gson.factory.GsonFactory
import java.lang.reflect.Type

class ClassOrJsonUtils {
    companion object{
        /** 单例 JSON 解析器  */
        private val mGson: Gson = GsonFactory.newGsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
        /**
         * 把JSON文本转换成JavaBean
         */
        fun <T> json2Bean(jsonStr: String,objClass: Class<T>): T {
            val jsonStr = jsonStr.replace("[\\n\\r\\t]", "")
            return mGson.fromJson(jsonStr, objClass)
        }
        /**
         * Takes a Type rather than a Class so generic targets such as lists of beans keep their
         * element type.
         */
        fun <T> json2Bean(jsonStr: String,objClass: Type): T {
            val jsonStr = jsonStr.replace("[\\n\\r\\t]", "")
            return mGson.fromJson(jsonStr, objClass)
        }
        /**
         * 把JavaBean转换成JSON文本
         */
        fun <T> toJson(obj: T): String {
            return mGson.toJson(obj)
        }
        /**
         * Pass typeOfSrc when obj is generic; otherwise its runtime class is used and the type
         * arguments are lost.
         */
        fun <T> toJson(obj: T,typeOfSrc: Type): String {
            return mGson.toJson(obj, typeOfSrc)
        }

    }
}
