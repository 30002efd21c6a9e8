/*
 * Returns linear_res_data from itemView as a LinearLayout, redoing findViewById on every call.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.LinearLayout
import com.xa.heard.R

internal class LinearResDataFinder(private val itemView: View) : () -> LinearLayout {
    override fun invoke() = itemView.findViewById<View>(R.id.linear_res_data) as LinearLayout
}
