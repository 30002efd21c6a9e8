// Stand-in for the com.norvetra.log logger (in no registry): a printer that appends lines to a
// file in one folder, named by a FileNameGenerator; files the clean strategy picks are deleted
// when a new file is started.
package com.norvetra.log.printer.file

import com.norvetra.log.LogLevel
import com.norvetra.log.Printer
import com.norvetra.log.printer.file.clean.CleanStrategy
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

interface FileNameGenerator {
    fun generateFileName(level: LogLevel, timestamp: Long): String
}

class FilePrinter internal constructor(
    private val folderPath: String,
    private val fileNameGenerator: FileNameGenerator,
    private val cleanStrategy: CleanStrategy?
) : Printer {
    private var lastFileName: String? = null

    @Synchronized
    override fun println(level: LogLevel, tag: String, msg: String) {
        val now = System.currentTimeMillis()
        val folder = File(folderPath)
        if (!folder.exists() && !folder.mkdirs()) return
        val name = fileNameGenerator.generateFileName(level, now)
        if (name != lastFileName) {
            lastFileName = name
            cleanStrategy?.let { strategy ->
                folder.listFiles()?.filter { it.isFile && it.name != name && strategy.shouldClean(it) }?.forEach { it.delete() }
            }
        }
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(now))
        File(folder, name).appendText("$time ${level.name.first()}/$tag: $msg\n")
    }
}

class FileBuilder {
    private var folderPath: String? = null
    private var fileNameGenerator: FileNameGenerator? = null
    private var cleanStrategy: CleanStrategy? = null

    fun folderPath(path: String?) = apply { folderPath = path }

    fun fileNameGenerator(generator: FileNameGenerator) = apply { fileNameGenerator = generator }

    fun cleanStrategy(strategy: CleanStrategy) = apply { cleanStrategy = strategy }

    fun build(): FilePrinter {
        val folder = requireNotNull(folderPath) { "folderPath is not set" }
        val generator = fileNameGenerator ?: object : FileNameGenerator {
            override fun generateFileName(level: LogLevel, timestamp: Long) = "log"
        }
        return FilePrinter(folder, generator, cleanStrategy)
    }
}
