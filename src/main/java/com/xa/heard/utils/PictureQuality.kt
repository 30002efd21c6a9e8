/*
 * Builds image URLs by appending a size suffix, and s100 chooses the suffix from the screen width.
 * Each method returns an empty string for a null or empty url.
 */
package com.xa.heard.utils

import com.xa.heard.AApplication
import kotlin.jvm.JvmStatic

object PictureQuality {

    @JvmStatic
    fun s100(url: String?): String {
        if (url == null || url.isEmpty()) {
            return ""
        } else {
            val width = DeviceUtils.getScreenWidth(AApplication.context).toInt()
            // Widths up to 720 get !s100, widths from 721 to 1080 get !s150 through s150, and
            // wider or negative values get !s200. For example, a width of 1080 gives url +
            // "!s150".
            return when (width) {
                in 0..720 -> {
                    return url + "!s100"
                }

                in 721..1080 -> {
                    s150(url);
                }

                else -> {
                    s200(url);
                }
            }
        }
    }

    @JvmStatic
    fun s150(url: String?): String {
        return if (url == null || url.isEmpty()) {
            ""
        } else {
            return url + "!s150"
        }
    }

    @JvmStatic
    fun s200(url: String?): String {
        return if (url == null || url.isEmpty()) {
            ""
        } else {
            return url + "!s200"
        }
    }

    @JvmStatic
    fun s500(url: String?): String {
        return if (url == null || url.isEmpty()) {
            ""
        } else {
            return url + "!s500"
        }
    }

    @JvmStatic
    fun s800(url: String?): String {
        return if (url == null || url.isEmpty()) {
            ""
        } else {
            return url + "!s800"
        }
    }
}

/**
 * Extension forms let nullable strings call url.s100() or url.s500() directly.
 */
fun String?.s100(): String = PictureQuality.s100(this)

fun String?.s500(): String = PictureQuality.s500(this)
