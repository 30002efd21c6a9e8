/*
 * Blurs images for Glide. transform shrinks the source, then runs blur over one shared pixel
 * array, first along rows and then along columns, and copies the result into a bitmap from Glide's
 * pool. equals, hashCode and updateDiskCacheKey all rest on the fixed ID, so every instance counts
 * as the same transformation for caching.
 */
package com.xa.heard.utils.rxjava.util

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that blurs the picture (the backgrounds behind the player and the
 * organisation page): it is shrunk by [SAMPLING] and box-blurred over [RADIUS] pixels each way.
 */
class GlideBlurformation(context: Context?) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Integer division can reach 0 for sides under SAMPLING pixels, so each side is kept at 1
        // or more; e.g. 1080×3 becomes 270×1.
        val width = (toTransform.width / SAMPLING).coerceAtLeast(1)
        val height = (toTransform.height / SAMPLING).coerceAtLeast(1)
        val small = Bitmap.createScaledBitmap(toTransform, width, height, true)
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        blur(pixels, width, height, 1, width)
        blur(pixels, height, width, width, 1)
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        // The identity check keeps the source bitmap from being recycled when createScaledBitmap
        // returns that same bitmap.
        if (small !== toTransform) small.recycle()
        return result
    }

    /** Averages each line ([lines] of [length] pixels, [step] apart, lines [lineStep] apart). */
    private fun blur(pixels: IntArray, length: Int, lines: Int, step: Int, lineStep: Int) {
        // Each line is copied first, so every average reads unblurred values rather than ones this
        // pass already wrote.
        val line = IntArray(length)
        for (l in 0 until lines) {
            val start = l * lineStep
            for (i in 0 until length) line[i] = pixels[start + i * step]
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0
                // The window is clipped at the line's ends, so n shrinks there: with RADIUS 8, i =
                // 0 averages 9 pixels and an interior pixel averages 17.
                val from = (i - RADIUS).coerceAtLeast(0)
                val to = (i + RADIUS).coerceAtMost(length - 1)
                for (j in from..to) {
                    val c = line[j]
                    a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                }
                val n = to - from + 1
                pixels[start + i * step] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is GlideBlurformation

    override fun hashCode(): Int = ID.hashCode()

    companion object {
        private const val ID = "com.xa.heard.utils.rxjava.util.GlideBlurformation"
        private const val SAMPLING = 4
        private const val RADIUS = 8
    }
}
