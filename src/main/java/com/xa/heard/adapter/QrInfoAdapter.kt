/*
 * Shows one name and value pair per row for scanned QR device info. The rows are shaded in
 * repeating groups of four by layout position. Positions 0 and 1 get one pair of param and value
 * colours, and positions 2 and 3 get the other, so the shading changes every two rows. For
 * example, position 5 gives 5 % 4 = 1 and uses the first pair, while position 6 gives 2 and uses
 * the second.
 */
package com.xa.heard.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.rxjava.response.ScanQrResult

class QrInfoAdapter(layoutResId: Int, data: List<ScanQrResult.DataBean.DeviceInfoBean>?)
    : BaseQuickAdapter<ScanQrResult.DataBean.DeviceInfoBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ScanQrResult.DataBean.DeviceInfoBean) {
        helper.setText(R.id.tv_param,item.name).setText(R.id.tv_value,item.value)
        // layoutPosition counts every adapter position, so any header rows shift which group a
        // data row falls into.
        if(helper.layoutPosition%4==0)
        {
            helper.setBackgroundColor(R.id.tv_param,(Color.parseColor("#f1f1f1")))
            helper.setBackgroundColor(R.id.tv_value,(Color.parseColor("#ffffff")))
        }else if(helper.layoutPosition%4==1)
        {
            helper.setBackgroundColor(R.id.tv_param,(Color.parseColor("#f1f1f1")))
            helper.setBackgroundColor(R.id.tv_value,(Color.parseColor("#ffffff")))
        }else if(helper.layoutPosition%4==2)
        {
            helper.setBackgroundColor(R.id.tv_param,(Color.parseColor("#e2e2e2")))
            helper.setBackgroundColor(R.id.tv_value,(Color.parseColor("#f1f1f1")))
        }else if(helper.layoutPosition%4==3)
        {
            helper.setBackgroundColor(R.id.tv_param,(Color.parseColor("#e2e2e2")))
            helper.setBackgroundColor(R.id.tv_value,(Color.parseColor("#f1f1f1")))
        }
    }
}
