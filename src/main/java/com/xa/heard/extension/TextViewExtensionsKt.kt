/*
 * Sets the text and shows the view, or hides it with GONE when the text is empty.
 */
package com.xa.heard.extension

import android.text.TextUtils
import android.view.View
import android.widget.TextView

fun TextView.setTextVis(text: String) = if (TextUtils.isEmpty(text)) {
    visibility = View.GONE
} else {
    this.text = text
    visibility = View.VISIBLE
}
