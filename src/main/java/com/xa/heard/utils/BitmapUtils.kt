/*
 * Image helpers: savePic decodes camera bytes, turns them through mirror and writes a JPEG into
 * the app's external cache directory on a new thread, and the result comes back through onSuccess
 * or onFailed on that same background thread. toByteArray stands apart and compresses a bitmap to
 * JPEG at quality 100.
 */
package com.xa.heard.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.blankj.utilcode.util.ImageUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

object BitmapUtils {

    fun toByteArray(bitmap: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        return baos.toByteArray()
    }

    private fun mirror(rawBitmap: Bitmap, isMirror: Boolean): Bitmap {
        val matrix = Matrix()
        // Without mirroring the image turns 90 degrees; with mirroring it turns -90 degrees and is
        // then flipped horizontally, so a 640x480 bitmap comes out 480x640 either way.
        if (!isMirror) matrix.postRotate(90f)
        else {
            matrix.postRotate(-90f)
            matrix.postScale((-1).toFloat(), 1f)
        }
        return Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.width, rawBitmap.height, matrix, true)
    }

    fun savePic(
        data: ByteArray?,
        isMirror: Boolean = false,
        context: Context,
        onSuccess: (absPath: String, costTime: String) -> Unit,
        onFailed: (msg: String) -> Unit
    ) {
        thread {
            try {
                val startTimeMillis = System.currentTimeMillis()
                // A second-resolution timestamp plus the epoch milliseconds keeps saves made
                // within the same second from sharing a name.
                val fileName = SimpleDateFormat(
                    "yyyy-MM-dd-HH-mm-ss",//自定义命名规则
                    Locale.getDefault()
                ).format(Date()) + "-${System.currentTimeMillis()}" + ".jpeg"
                val file = File(context.externalCacheDir, fileName)
                if (!file.exists()) file.parentFile.mkdir()
                // When data is null neither callback is called.
                if (data != null) {
                    val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                    val mirroredBitmap = mirror(bitmap, isMirror)
                    if (!ImageUtils.save(mirroredBitmap, file, Bitmap.CompressFormat.JPEG)) {
                        onFailed.invoke("Could not write ${file.absolutePath}")
                        return@thread
                    }
                    // The cost covers decoding, transforming and writing, passed to onSuccess as
                    // milliseconds in a string.
                    val costTimeMillis = System.currentTimeMillis() - startTimeMillis
                    onSuccess.invoke(file.absolutePath, costTimeMillis.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onFailed.invoke(e.message.toString())
            }
        }
    }
}
