package com.xa.heard.utils.image

import android.graphics.Bitmap

/**
 * Blurs a bitmap in plain code: three passes of a box blur of the radius across rows and then
 * columns, which come close to a Gaussian blur. Works on a copy unless canReuseInBitmap.
 */
object FastBlur {
    @JvmStatic
    fun blur(sentBitmap: Bitmap, radius: Int, canReuseInBitmap: Boolean): Bitmap {
        val bitmap = if (canReuseInBitmap && sentBitmap.isMutable) sentBitmap else sentBitmap.copy(Bitmap.Config.ARGB_8888, true)
        if (radius < 1) return bitmap
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val buffer = IntArray(maxOf(w, h))
        repeat(3) {
            for (y in 0 until h) boxPass(pixels, y * w, 1, w, radius, buffer)
            for (x in 0 until w) boxPass(pixels, x, w, h, radius, buffer)
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }

    /** One box blur along count pixels starting at start, step apart, edges clamped. */
    private fun boxPass(pixels: IntArray, start: Int, step: Int, count: Int, radius: Int, out: IntArray) {
        var a = 0; var r = 0; var g = 0; var b = 0
        fun at(i: Int) = pixels[start + i.coerceIn(0, count - 1) * step]
        for (i in -radius..radius) {
            val p = at(i)
            a += p ushr 24; r += p shr 16 and 0xff; g += p shr 8 and 0xff; b += p and 0xff
        }
        val size = radius * 2 + 1
        for (i in 0 until count) {
            out[i] = (a / size shl 24) or (r / size shl 16) or (g / size shl 8) or (b / size)
            val add = at(i + radius + 1)
            val remove = at(i - radius)
            a += (add ushr 24) - (remove ushr 24)
            r += (add shr 16 and 0xff) - (remove shr 16 and 0xff)
            g += (add shr 8 and 0xff) - (remove shr 8 and 0xff)
            b += (add and 0xff) - (remove and 0xff)
        }
        for (i in 0 until count) pixels[start + i * step] = out[i]
    }
}
