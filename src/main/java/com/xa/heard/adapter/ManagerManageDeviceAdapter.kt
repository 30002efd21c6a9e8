/*
 * Lists the devices a manager controls, showing each device's name, online state and current user
 * count. Tapping a row copies the response item into a DevicesBean. It then asks the Speaker for
 * its status and opens DeviceSettingActivity with that bean as the "device" extra.
 */
package com.xa.heard.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.device.setting.DeviceSettingActivity
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.response.ManagerManageResponse
import org.jetbrains.anko.internals.AnkoInternals

class ManagerManageDeviceAdapter(layoutResId: Int, data: MutableList<ManagerManageResponse.DataBean.ItemsBean>?) : BaseQuickAdapter<ManagerManageResponse.DataBean.ItemsBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ManagerManageResponse.DataBean.ItemsBean) {
        // Only online_state 1 counts as online. The red colour applies only to 0, so any other
        // value shows the offline text in the normal colour.
        helper.setText(R.id.tv_user_name, item.device_name)
                .setText(R.id.tv_online, if (item.online_state == 1) "设备在线" else "设备离线")
                .setTextColor(R.id.tv_online, if (item.online_state == 0) mContext.resources.getColor(R.color.red) else mContext.resources.getColor(R.color.six))
                .setText(R.id.tv_users_count, " | 听学机当前${item.user_count}人使用")
        helper.getView<View>(R.id.ll_manage).setOnClickListener {
            // A device_id of 0 is treated as "no device", and the tap is ignored.
            if (item.device_id == 0L) return@setOnClickListener
            // The bean carries only the fields the settings screen receives here: id, state, IP,
            // name, model and the user list.
            val bean = DevicesBean()
            bean.id = item.device_id
            bean.onlineState = item.online_state
            bean.deviceIp = item.device_ip
            bean.deviceName = item.device_name
            bean.deviceModel = item.device_model
            // The user list is stored as a JSON string, and it falls back to an empty string when
            // serialisation yields null.
            bean.users = ClassOrJsonUtils.toJson(item.userinfos) ?: ""
            if (MqttUtils.isItc(bean)) {
                // The status query is sent before the activity starts, so the reply can arrive
                // while the settings screen is opening.
                Speaker.with(bean).getSpeakerStatus()
                AnkoInternals.internalStartActivity(mContext, DeviceSettingActivity::class.java, arrayOf(Pair("device", bean)))
            } else {
                Speaker.with(bean).getSpeakerStatus()
                AnkoInternals.internalStartActivity(mContext, DeviceSettingActivity::class.java, arrayOf(Pair("device", bean)))
            }
        }
    }
}
