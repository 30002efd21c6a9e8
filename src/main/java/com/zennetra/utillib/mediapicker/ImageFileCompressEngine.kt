package com.zennetra.utillib.mediapicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import java.io.File
import java.io.FileOutputStream

/**
 * The picture selector's compression: each picture is scaled to at most 1280 px on its long side
 * and written as a JPEG into the cache; a picture that cannot be read keeps its own path (null).
 */
class ImageFileCompressEngine : CompressFileEngine {

    override fun onStartCompress(
        context: Context, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener?
    ) {
        source.forEach { uri ->
            call?.onCallback(uri.toString(), compress(context, uri))
        }
    }

    private fun compress(context: Context, uri: Uri): String? {
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
            val bitmap = context.contentResolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
            } ?: return null
            val out = File(context.cacheDir, "compress_${System.currentTimeMillis()}_${uri.hashCode()}.jpg")
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            out.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val MAX_SIDE = 1280
    }
}
