/*
 * Binds each ChooseDeviceBean to a device row and turns taps on its add and remove controls into
 * EventBus events. The adapter never changes is_select itself, so a row switches between its add
 * and remove control only when that flag is changed and the row is bound again.
 */
package com.xa.heard.adapter.newadapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.eventbus.NewManageDeviceAddEvent
import com.xa.heard.eventbus.NewManageDeviceRemoveEvent
import com.xa.heard.model.bean.ChooseDeviceBean
import org.greenrobot.eventbus.EventBus

/**
 * 新的managedevice界面
 */
class NewManageDeviceAdapter(layoutResId: Int, data: MutableList<ChooseDeviceBean>) :
    BaseQuickAdapter<ChooseDeviceBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ChooseDeviceBean) {
        // Only device_status 1 counts as online; any other value shows the offline string.
        helper.setText(2131364429, item.device_name)
            .setText(
                R.id.tv_online,
                if (item.device_status == 1) R.string.manage_device_status_online else R.string.manage_device_status_unline
            )
            .setGone(R.id.iv_subtraction, item.is_select)
            .setGone(R.id.ll_add, !item.is_select)

        // Listeners are set again on every bind, so a recycled row posts the item it currently
        // shows, not the one it was first bound to.
        val llSubtraction = helper.getView<LinearLayout>(R.id.iv_subtraction)
        llSubtraction.setOnClickListener {
            EventBus.getDefault().post(NewManageDeviceRemoveEvent(item))
        }

        val llAdd = helper.getView<LinearLayout>(R.id.ll_add)
        llAdd.setOnClickListener {
            EventBus.getDefault().post(NewManageDeviceAddEvent(item))
        }
    }
}
