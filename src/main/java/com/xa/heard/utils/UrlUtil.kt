package com.xa.heard.utils

import android.net.Uri
import android.webkit.URLUtil

/**
 * Checks and parts of web addresses.
 */
object UrlUtil {

    /** Whether the text is an http or https address. */
    fun isUrl(url: String?): Boolean {
        return !url.isNullOrEmpty() && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))
    }

    /** The path of an address (without scheme, host and query), or the text itself when it has none. */
    @JvmStatic
    fun findPathFromUrl(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        val path = Uri.parse(url).path
        return if (path.isNullOrEmpty()) url else path
    }
}
