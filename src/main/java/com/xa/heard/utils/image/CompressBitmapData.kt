package com.xa.heard.utils.image

import android.graphics.Bitmap

/**
 * 压缩后的图片帮助类.
 *
 * @param bitmap 压缩后的 bitmap.
 */
data class CompressBitmapData(
    val bitmap: Bitmap,
    val size: Int
)
