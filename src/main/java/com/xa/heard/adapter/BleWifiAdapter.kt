/*
 * Lists Wi-Fi networks by SSID and shows a lock icon for secured ones. Tapping a row opens
 * DialogUtil's input dialog for that WifiItem.
 */
package com.xa.heard.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ble.WifiItem
import com.xa.heard.utils.rxjava.util.DialogUtil

class BleWifiAdapter(layoutResId: Int, data: MutableList<WifiItem>) :
        BaseQuickAdapter<WifiItem, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: WifiItem) {

        helper.setText(R.id.tv_ssid, item.ssid)
                .setGone(R.id.iv_lock, "NONE" != item.passwordFormat)

        helper.itemView.setOnClickListener {
            DialogUtil.inputWifiSecret(mContext,item)
        }
    }
}
