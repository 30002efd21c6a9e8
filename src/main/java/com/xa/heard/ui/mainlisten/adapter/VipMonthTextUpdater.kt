/*
 * When invoked with a formatted value, puts the vip_one_month_n text built from it into
 * tv_keep_hour, and does nothing if the holder or view is null.
 */
package com.xa.heard.ui.mainlisten.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R

internal class VipMonthTextUpdater(private val helper: BaseViewHolder?,private val adapter: UHomeAdapter) : Function1<String, Unit> {

    override fun invoke(nFormat: String) {
        helper?.getView<TextView>(R.id.tv_keep_hour)?.run {
            this.text = context.getString(R.string.vip_one_month_n, nFormat)
        }
    }
}
