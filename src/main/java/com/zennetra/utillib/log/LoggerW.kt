/*
 * Sets up file-based logging and thin logging wrappers. initLog resolves two cache directories and
 * builds two file printers: one for general logs that deletes files by age, and one for crash
 * logs. It replaces whatever printers L already has with the general printer and passes the crash
 * printer to CrashUtils. The d/e/i/w wrappers forward to L, so they reach the log file only after
 * initLog has registered the printer. printFullStack only builds a string of the current thread's
 * stack and does not log it.
 */
package com.zennetra.utillib.log

import com.zennetra.utillib.file.FileUtil
import com.zennetra.utillib.log.interceptor.LoggingInterceptor
import com.norvetra.log.L
import com.norvetra.log.LogLevel
import com.norvetra.log.configL
import com.norvetra.log.printer.file.FileBuilder
import com.norvetra.log.printer.file.clean.FileLastModifiedCleanStrategy
import com.norvetra.log.utils.CrashUtils
import okhttp3.Interceptor
import java.io.File

object LoggerW {
    const val TAG = "LoggerW";
    /**
     * Three days in milliseconds (259,200,000): log files last modified longer ago than this are
     * cleaned up. The product still fits in Int range before the widening to Long.
     */
    val THREE_DAYS: Long = 3 * 24 * 60 * 60 * 1000
    /**
     * Given to one LogFileNameGenerator, which both the general and crash printers share.
     */
    const val PREFIX_APP = "LoggerW"

    @JvmStatic
    val logsCachePath: String
        get() = FileUtil.getDiskCacheDir("logs/logs")
    @JvmStatic
    val crashLogsCachePath: String
        get() = FileUtil.getDiskCacheDir("logs/crash_logs")
    @JvmStatic
    val httpLoggingInterceptor: Interceptor
        get() = LoggingInterceptor.Builder().logLevel(LogLevel.INFO).loggable(true).build();

    /**
     * Returns null if resolving the cache path throws SecurityException, and initLog then stops.
     */
    private fun getLogDir(): File? {
        return try {
            val path = logsCachePath
            File(path)
        } catch (e: SecurityException) {
            null
        }
    }

    private fun getCrashLogDir(): File? {
        return try {
            val path = crashLogsCachePath
            File(path)
        } catch (e: SecurityException) {
            null
        }
    }

    @JvmStatic
    @Synchronized
    fun initLog() {
        // 配置SDK
        val logPath = getLogDir()
        // Returning here leaves L's existing printers and configuration untouched.
        logPath ?: return
        val crashLogDir = getCrashLogDir()
        crashLogDir ?: return
        val logFileNameGenerator: LogFileNameGenerator = LogFileNameGenerator(PREFIX_APP)
        val filePrinter = FileBuilder()
                .folderPath(logPath.getAbsolutePath())
                .fileNameGenerator(logFileNameGenerator)
                // 清除策略
                .cleanStrategy(FileLastModifiedCleanStrategy(THREE_DAYS))
                .build()
        configL {
            // 是否显示线程信息
            setDisplayThreadInfo(false)
            setDisplayClassInfo(false) }

        // Removing every current printer first means calling initLog again leaves one file printer
        // rather than stacking duplicates; @Synchronized keeps two concurrent calls from
        // interleaving this step.
        L.printers()?.takeIf { it.isNotEmpty() }?.forEach {
            L.removePrinter(it)
        }
        L.addPrinter(filePrinter)

        // This printer has no clean strategy, so crash files are not deleted by age here.
        val crashPrinter = FileBuilder()
                .folderPath(crashLogDir?.getAbsolutePath())
                .fileNameGenerator(logFileNameGenerator)
                .build()

        CrashUtils.init(
                "crashTag", null, crashPrinter,
                object : CrashUtils.OnCrashListener {
                    override fun onCrash(crashInfo: String, e: Throwable) {
                    }
                }
        )
    }

    @JvmOverloads
    @JvmStatic
    fun d(tag: String = TAG, msg: String) {
        // The trailing newline is appended to every message, so each entry ends its own line.
        L.d(tag, msg + "\n")
    }

    @JvmOverloads
    @JvmStatic
    fun e(tag: String = TAG, msg: String) {
        L.e(tag, msg + "\n")
    }

    @JvmOverloads
    @JvmStatic
    fun i(tag: String = TAG, msg: String) {
        L.i(tag, msg + "\n")
    }

    @JvmOverloads
    @JvmStatic
    fun w(tag: String = TAG, msg: String) {
        L.w(tag, msg + "\n")
    }

    @JvmStatic
    fun printFullStack() : String {
        val stackTrace = Thread.currentThread().stackTrace
        val builder = StringBuilder("══════════ 调用栈开始 (size=${stackTrace.size}) ══════════\n")
        // The trace also includes the frames of printFullStack and the stack-trace call
        // themselves.
        stackTrace.forEachIndexed { index, frame ->
            val line = String.format(
                    "║ [%02d] %s.%s(%s:%d)\n",
                    index,
                    frame.className,
                    frame.methodName,
                    frame.fileName,
                    frame.lineNumber
            )
            builder.append(line)
        }
        builder.append("══════════ 调用栈结束 ══════════\n")
        return builder.toString()
    }
}
