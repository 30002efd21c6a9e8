/*
 * Shows each resource from a QR scan result as a numbered row: the index is the holder's layout
 * position plus one, so the first row reads 1, beside the resource name.
 */
package com.xa.heard.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.rxjava.response.ScanQrResult

class TestAudioAdapter(layoutResId: Int, data: MutableList<ScanQrResult.DataBean.ResBean>?) : BaseQuickAdapter<ScanQrResult.DataBean.ResBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ScanQrResult.DataBean.ResBean) {
        helper.setText(R.id.tv_index, "${helper.layoutPosition + 1}")
                .setText(R.id.tv_title, item.res_name)
    }
}
