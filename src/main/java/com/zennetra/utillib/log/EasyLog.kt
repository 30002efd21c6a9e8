/*
 * Sends lines to logcat in two ways: the companion's calls write one message at a fixed priority,
 * and an instance made by t keeps a tag and joins a title with any number of data items into one
 * entry. Data items pass through the Builder's DEFAULT_FORMATTER, so JSON text comes out indented,
 * and throwables are expanded into their stack traces.
 */
package com.zennetra.utillib.log

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

/**
 * Log lines to logcat: EasyLog.d/i/e(tag, msg) (tag "EasyLog" when only the message is given), or
 * EasyLog.t(tag).debug/info/warn/error(title, data...) for a title with its data under one tag.
 */
class EasyLog private constructor(private val tag: String) {

    fun debug(title: String?, vararg data: Any?) = print(Log.DEBUG, title, data)

    fun info(title: String?, vararg data: Any?) = print(Log.INFO, title, data)

    fun warn(title: String?, vararg data: Any?) = print(Log.WARN, title, data)

    fun error(title: String?, vararg data: Any?) = print(Log.ERROR, title, data)

    private fun print(priority: Int, title: String?, data: Array<out Any?>) {
        val text = StringBuilder(title ?: "")
        data.forEach {
            // Each item goes on its own line after the title, and a null item prints as "null"
            // through Kotlin's nullable toString. For example, info("load", null, "{\"a\":1}")
            // logs load, then null, then the object indented by two spaces.
            text.append('\n').append(if (it is Throwable) Log.getStackTraceString(it) else Builder.DEFAULT_FORMATTER.format(it.toString()))
        }
        Log.println(priority, tag, text.toString())
    }

    fun interface Formatter {
        fun format(message: String): String
    }

    object Builder {
        /** Pretty-prints a message that is JSON; any other message stays as it is. */
        @JvmField
        val DEFAULT_FORMATTER = Formatter { message ->
            val text = message.trim()
            // Only text whose trimmed form starts with { or [ is parsed. Malformed JSON throws,
            // and the catch returns the untrimmed message.
            try {
                when {
                    text.startsWith("{") -> JSONObject(text).toString(2)
                    text.startsWith("[") -> JSONArray(text).toString(2)
                    else -> message
                }
            } catch (e: Exception) {
                message
            }
        }
    }

    companion object {
        private const val TAG = "EasyLog"

        @JvmStatic
        fun t(tag: String): EasyLog = EasyLog(tag)

        @JvmStatic
        fun d(msg: String?) = d(TAG, msg)

        @JvmStatic
        fun d(tag: String, msg: Any?) {
            Log.d(tag, msg?.toString() ?: "null")
        }

        @JvmStatic
        fun i(msg: String?) = i(TAG, msg)

        @JvmStatic
        fun i(tag: String, msg: String?) {
            Log.i(tag, msg ?: "null")
        }

        @JvmStatic
        fun e(msg: String?) = e(TAG, msg)

        @JvmStatic
        fun e(tag: String, msg: String?) {
            Log.e(tag, msg ?: "null")
        }

        @JvmStatic
        fun e(tag: String, t: Throwable?) {
            // Passing t as the third argument makes Log add its stack trace. A null t logs only
            // "null".
            Log.e(tag, t?.toString() ?: "null", t)
        }
    }
}
