package com.xa.heard.utils

import android.content.Context
import com.xa.heard.AApplication
import java.io.File
import java.text.DecimalFormat

/**
 * The app's folders: its own folder for records and documents, and the caches shown and cleared
 * in the settings.
 */
object UriUtil {

    /** The app's folder, ending with "/". */
    @JvmStatic
    fun getHeardPath(): String {
        val context = AApplication.context
        val base = context.getExternalFilesDir(null) ?: context.filesDir
        val dir = File(base, "heard")
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath + File.separator
    }

    /** The size of the caches in MB, e.g. "1.25M". */
    @JvmStatic
    fun getCacheSize(context: Context): String {
        var size = folderSize(context.cacheDir)
        context.externalCacheDir?.let { size += folderSize(it) }
        return DecimalFormat("0.##").format(size / 1024.0 / 1024.0) + "M"
    }

    @JvmStatic
    fun clearCache(context: Context) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun folderSize(file: File): Long {
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { folderSize(it) } ?: 0L
    }
}
