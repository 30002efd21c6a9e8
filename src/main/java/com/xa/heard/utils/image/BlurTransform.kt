/*
 * Glide bitmap transformation that blurs images. It draws the source, scaled down by the sampling
 * factor, into a bitmap taken from the pool, then blurs it with the given radius. RSBlur is tried
 * first, and FastBlur is used when RSBlur throws or on older platforms. Equality, hash and
 * disk-cache key all depend on radius and sampling, so each setting is cached apart.
 */
package com.xa.heard.utils.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.renderscript.RSRuntimeException
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest

@SuppressLint("NewApi")
class BlurTransform @JvmOverloads constructor(val context: Context, val radius: Int = MAX_RADIUS, val sampling: Int = DEFAULT_DOWN_SAMPLING) : BitmapTransformation() {

    override fun transform(pool: BitmapPool,
                           source: Bitmap, outWidth: Int, outHeight: Int): Bitmap {

        val width = source.width
        val height = source.height
        // Integer division: a 1000 by 600 source with sampling 4 gives 250 by 150, and the default
        // sampling of 1 keeps the size.
        val scaledWidth = width / this.sampling
        val scaledHeight = height / this.sampling

        var bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(bitmap!!)
        // Scaling the canvas by 1/sampling makes the full-size source fit the smaller bitmap, and
        // bitmap filtering smooths the downscale.
        canvas.scale(1f / this.sampling, 1f / this.sampling)
        val paint = Paint()
        paint.flags = Paint.FILTER_BITMAP_FLAG
        canvas.drawBitmap(source, 0f, 0f, paint)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                bitmap = RSBlur.blur(context, bitmap, radius)
            } catch (e: RSRuntimeException) {
                bitmap = FastBlur.blur(bitmap, radius, true)
            }

        } else {
            bitmap = FastBlur.blur(bitmap, radius, true)
        }

        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        // Instances compare equal only with the same radius and sampling, matching the hash
        // and cache key, so Glide caches each setting separately.
        return other is BlurTransform && other.radius == radius && other.sampling == sampling
    }

    /**
     * Combines radius and then sampling with multiplier 31, so instances that are equal under
     * equals hash the same.
     */
    override fun hashCode(): Int {
        return 31 * (31 * 311890789 + radius) + sampling
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        try {
            // The key text holds the class ID plus both settings, so different radius or sampling
            // values do not share a disk cache entry.
            messageDigest.update((ID + "(radius=" + radius + ", sampling=" + sampling + ")").toByteArray(charset("UTF-8")))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    companion object {

        private val MAX_RADIUS = 25
        private val DEFAULT_DOWN_SAMPLING = 1

        private val ID = "com.xa.heard.utils.image.BlurTransform"
    }
}
