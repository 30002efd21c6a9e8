package com.zennetra.utillib.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * The system clipboard: copy a text, read a text that passes a check, clear it.
 */
object ClipboardUtil {

    private fun manager(context: Context) =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    @JvmStatic
    fun copyToClipboard(context: Context, text: String?) {
        manager(context).setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }

    /** The clipboard's text when it passes [accept], else "". */
    @JvmStatic
    fun getDataFromClipboard(context: Context, accept: (String) -> Boolean): String {
        val clip = manager(context).primaryClip
        if (clip == null || clip.itemCount == 0) return ""
        val text = clip.getItemAt(0).coerceToText(context)?.toString() ?: ""
        return if (text.isNotEmpty() && accept(text)) text else ""
    }

    @JvmStatic
    fun clearClipboard(context: Context) {
        manager(context).setPrimaryClip(ClipData.newPlainText("", ""))
    }
}
