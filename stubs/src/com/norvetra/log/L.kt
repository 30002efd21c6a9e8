// Stand-in for the com.norvetra.log logger (in no registry): L hands each line to its printers
// (logcat until others are set), configL sets what a line shows.
package com.norvetra.log

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

enum class LogLevel(val priority: Int) {
    VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR)
}

interface Printer {
    fun println(level: LogLevel, tag: String, msg: String)
}

class LConfig {
    internal var showThread = true
    internal var showClass = true

    fun setDisplayThreadInfo(display: Boolean) {
        showThread = display
    }

    fun setDisplayClassInfo(display: Boolean) {
        showClass = display
    }
}

fun configL(block: LConfig.() -> Unit) {
    L.config.block()
}

object L {
    internal val config = LConfig()
    private val printers = CopyOnWriteArrayList<Printer>(listOf(object : Printer {
        override fun println(level: LogLevel, tag: String, msg: String) {
            Log.println(level.priority, tag, msg)
        }
    }))

    @JvmStatic
    fun printers(): List<Printer>? = printers.toList()

    @JvmStatic
    fun addPrinter(printer: Printer) {
        printers.add(printer)
    }

    @JvmStatic
    fun removePrinter(printer: Printer) {
        printers.remove(printer)
    }

    @JvmStatic
    fun d(tag: String, msg: String) = log(LogLevel.DEBUG, tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String) = log(LogLevel.INFO, tag, msg)

    @JvmStatic
    fun w(tag: String, msg: String) = log(LogLevel.WARN, tag, msg)

    @JvmStatic
    fun e(tag: String, msg: String) = log(LogLevel.ERROR, tag, msg)

    private fun log(level: LogLevel, tag: String, msg: String) {
        val text = buildString {
            if (config.showThread) append("Thread: ").append(Thread.currentThread().name).append('\n')
            if (config.showClass) {
                Thread.currentThread().stackTrace.firstOrNull { it.className != L::class.java.name && !it.className.startsWith("java.") && !it.className.startsWith("dalvik.") }
                    ?.let { append(it.className).append('.').append(it.methodName).append('\n') }
            }
            append(msg)
        }
        printers.forEach { it.println(level, tag, text) }
    }
}
