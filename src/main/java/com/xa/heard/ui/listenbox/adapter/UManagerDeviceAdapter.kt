/*
 * Binds each device row of the management list, showing its name, online-state label and colour,
 * and a user-count line. Tapping the row's manage area passes that row's device id to the
 * constructor's clickCallback.
 */
package com.xa.heard.ui.listenbox.adapter

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.special.utils.OnNoDoubleClickListener
import com.xa.heard.utils.rxjava.response.ManagerManageResponse

//后台管理设备列表
class UManagerDeviceAdapter(
    layoutResId: Int,
    data: MutableList<ManagerManageResponse.DataBean.ItemsBean>?,
    val clickCallback: (Long) -> Unit
) : BaseQuickAdapter<ManagerManageResponse.DataBean.ItemsBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: ManagerManageResponse.DataBean.ItemsBean?) {
        // An online_state of 1 shows the online text and any other value shows offline, but only 0
        // turns the label red; other values stay grey. Every "*" in the count template is replaced
        // by user_count.
        helper?.setText(R.id.tv_deviceName,item?.device_name.toString())?.setText(
            R.id.tv_online,if(item?.online_state==1) R.string.scan_device_online else R.string.scan_device_offline
        )?.setTextColor(R.id.tv_online,if(item?.online_state==0) Color.rgb(255,0,0) else Color.rgb(102,102,102))
            ?.setText(R.id.tv_users_count,
                mContext.getString(R.string.device_much_current_at).replace("*",item?.user_count.toString()))

        helper?.getView<LinearLayout>(R.id.ll_manage)?.setOnClickListener(object :OnNoDoubleClickListener(){
            override fun onNoDoubleClickListener(v: View?) {
                // A null or 0 device_id returns here, so clickCallback never receives 0.
                if(0L == (item?.device_id ?: 0)){
                    return
                }
                clickCallback.invoke(item!!.device_id)
            }
        })
    }
}
