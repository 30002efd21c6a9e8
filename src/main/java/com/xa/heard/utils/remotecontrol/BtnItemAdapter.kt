/*
 * Binds BtnItem entries into item_control_btn rows, showing each background image and a label
 * chosen by canSwitch. Tapping the image opens ButtonManageActivity for that button's type.
 */
package com.xa.heard.utils.remotecontrol

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.school.activity.ButtonManageActivity

class BtnItemAdapter(data: List<BtnItem>) :
    BaseQuickAdapter<BtnItem, BaseViewHolder>(R.layout.item_control_btn, data) {
    override fun convert(helper: BaseViewHolder, item: BtnItem) {
        helper.setImageResource(R.id.ivBg, item.background)
        helper.setText(
            R.id.tvSwitch,
            if (item.canSwitch) "支持切换" else "不支持切换"
        )
        // The listener is set again on every bind, so a recycled row always opens the type of the
        // item it now shows.
        helper.getView<View>(R.id.ivBg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ButtonManageActivity.toInstance(mContext, btnType = item.btnType)
            }
        })
    }
    
}
