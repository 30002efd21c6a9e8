// Stand-in for the com.norvetra.log logger (in no registry): which old log files to delete.
package com.norvetra.log.printer.file.clean

import java.io.File

interface CleanStrategy {
    fun shouldClean(file: File): Boolean
}

/** Deletes files last modified more than maxTimeMillis ago. */
class FileLastModifiedCleanStrategy(private val maxTimeMillis: Long) : CleanStrategy {
    override fun shouldClean(file: File): Boolean =
        System.currentTimeMillis() - file.lastModified() > maxTimeMillis
}
