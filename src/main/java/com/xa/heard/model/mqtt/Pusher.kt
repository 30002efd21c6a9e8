/*
 * Handles incoming push messages off the calling thread through doAsync, choosing the action from
 * the end of the message's "topic". An auth change reloads organisation or device data. Borrow,
 * alert, task-prompt and time-off topics become EventBus events that other parts of the app can
 * receive. Topics that match none of these suffixes are logged and otherwise ignored.
 */
package com.xa.heard.model.mqtt

import android.util.Log
import com.zennetra.utillib.log.EasyLog
import com.xa.heard.eventbus.ReturnBorrow
import com.xa.heard.eventbus.questionbank.HasNewLeaveMessage
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.bean.databasebean.PortraitBean
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.ui.listeningtask.bean.HasNewStudyTaskMessage
import com.xa.heard.ui.listeningtask.bean.TimeOffEvent
import com.xa.heard.eventbus.ChangeOrg
import com.xa.heard.viewmodel.OrgThemeViewModel
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.json.JSONObject

object Pusher {

    private val log = EasyLog.t("PUSH")

    @JvmStatic
    fun receive(message: JSONObject?) {
        // A null message does nothing. getString throws JSONException when "topic" is missing.
        doAsync {
            message?.let {
                val topic = it.getString("topic")
                log.info("收到推送消息($topic)", message.toString())
                if (topic.endsWith("/auth/change")) {
                    updateOrgAndDev(it)
                } else if (topic.endsWith("/borrow/change")) {
                    EventBus.getDefault().post(ReturnBorrow())
                } else if (topic.endsWith("/control/alerts")) {
                    EventBus.getDefault().post(HasNewLeaveMessage(true))
                }else if (topic.endsWith("/control/task/prompt")) {
                    Log.d("lsajndndjv", "receive: /control/task/prompt")
                    EventBus.getDefault().post(HasNewStudyTaskMessage(true))
                }else if (topic.endsWith("/control/task/time_off")) {
                    Log.d("lsajndndjv", "/task/time_off："+message)
                    // The event receives the whole JSON message, not a single field.
                    EventBus.getDefault().post(TimeOffEvent(it))
                }
            }
        }
    }

    private fun updateOrgAndDev(message: JSONObject) {
        // Type "org" reloads the portrait and then the state that depends on the organisation, and
        // "dev" only refreshes the device cache. Any other type does nothing.
        val type = message.getString("type")
        if (type == "org") {
            // The follow-up steps sit inside the callback passed to getPortrait, so they run when
            // it calls back rather than at once.
            LoginProxy.getPortrait({ _: PortraitBean ->
                Speaker.clearTopic()
                DeviceCache.refresh { true }
                OrgThemeViewModel.changeTheme()
                Log.d("测试切换","ChangeOrg")
                EventBus.getDefault().post(ChangeOrg(true))
            })
        } else if (type == "dev") {
            DeviceCache.refresh { true }
        }
    }
}
