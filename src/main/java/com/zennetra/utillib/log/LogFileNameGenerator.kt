/*
 * Puts every entry whose timestamp falls on the same date into one file, whatever its level. The
 * date is taken in the default time zone and written with US-locale digits.
 */
package com.zennetra.utillib.log

import com.norvetra.log.LogLevel
import com.norvetra.log.printer.file.FileNameGenerator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One log file a day: "<prefix>-yyyy-MM-dd.log". */
class LogFileNameGenerator(private val prefix: String) : FileNameGenerator {
    override fun generateFileName(level: LogLevel, timestamp: Long): String =
        "$prefix-${SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(timestamp))}.log"
}
