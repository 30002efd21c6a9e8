/*
 * On a false outcome, hides img_share and shows img_update_stu_message, while a true outcome
 * changes nothing.
 */
package com.xa.heard.extension

import android.view.View
import android.widget.ImageView

import com.xa.heard.R

internal class SelectSubjectVisibilityCallback(
    private val thisApply: View,
    private val popupView: View
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // Only failure touches the views.
        if (!success) {
            thisApply.findViewById<ImageView>(R.id.img_share).visibility = View.GONE
            popupView.findViewById<ImageView>(R.id.img_update_stu_message).visibility = View.VISIBLE
        }
    }
}
