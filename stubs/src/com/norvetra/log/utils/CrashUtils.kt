// Stand-in for the com.norvetra.log logger (in no registry): on an uncaught exception, writes the
// crash (thread and stack) through a printer, tells the listener, then hands on to the handler
// that was set before.
package com.norvetra.log.utils

import com.norvetra.log.LogLevel
import com.norvetra.log.Printer
import java.io.PrintWriter
import java.io.StringWriter

object CrashUtils {
    interface OnCrashListener {
        fun onCrash(crashInfo: String, e: Throwable)
    }

    @JvmStatic
    fun init(tag: String, extraInfo: String?, printer: Printer?, listener: OnCrashListener?) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            val stack = StringWriter().also { e.printStackTrace(PrintWriter(it)) }.toString()
            val crashInfo = buildString {
                extraInfo?.let { append(it).append('\n') }
                append("Thread: ").append(thread.name).append('\n').append(stack)
            }
            try {
                printer?.println(LogLevel.ERROR, tag, crashInfo)
                listener?.onCrash(crashInfo, e)
            } finally {
                previous?.uncaughtException(thread, e)
            }
        }
    }
}
