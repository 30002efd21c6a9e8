package com.xa.heard.utils.image

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import android.graphics.drawable.Drawable

/**
 * Loads pictures (a URL, Uri, file or drawable id) into image views with Glide: plain, with
 * rounded corners, round, or blurred. A placeholder of 0 means none; it also stands for a failed
 * load. Nothing is loaded for a missing view or a context whose activity is gone.
 */
object ImageLoadUtils {
    private const val ROUND_RADIUS_DP = 8

    private fun request(context: Context?, model: Any?, imageView: ImageView?, placeholder: Int): RequestBuilder<Drawable>? {
        if (context == null || imageView == null) return null
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return null
        var builder = Glide.with(context).load(model)
        if (placeholder != 0) builder = builder.placeholder(placeholder).error(placeholder)
        return builder
    }

    @JvmStatic
    @JvmOverloads
    fun loadImage(context: Context?, model: Any?, imageView: ImageView?, placeholder: Int = 0) {
        request(context, model, imageView, placeholder)?.into(imageView!!)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundIcon(context: Context?, model: Any?, imageView: ImageView?, placeholder: Int = 0) {
        val radius = ((context?.resources?.displayMetrics?.density ?: 1f) * ROUND_RADIUS_DP).toInt()
        request(context, model, imageView, placeholder)?.transform(RoundedCorners(radius))?.into(imageView!!)
    }

    @JvmStatic
    @JvmOverloads
    fun loadCircleIcon(context: Context?, model: Any?, imageView: ImageView?, placeholder: Int = 0) {
        request(context, model, imageView, placeholder)?.transform(CircleCrop())?.into(imageView!!)
    }

    /** A user's head picture, round. */
    @JvmStatic
    fun loadCircleHead(context: Context?, model: Any?, imageView: ImageView?) {
        loadCircleIcon(context, model, imageView)
    }

    /** The picture as it is, without Glide's scaling to the view. */
    @JvmStatic
    fun loadNotFormatIcon(context: Context?, model: Any?, imageView: ImageView?) {
        request(context, model, imageView, 0)?.dontTransform()?.into(imageView!!)
    }

    @JvmStatic
    @JvmOverloads
    fun loadBlurImage(context: Context?, model: Any?, imageView: ImageView?, placeholder: Int = 0) {
        request(context, model, imageView, placeholder)?.transform(BlurTransform(context!!))?.into(imageView!!)
    }
}
