/*
 * Builds the identifiers that MQTT messages use for devices, and checks the state of playback
 * tasks. Devices are split by model into ITC devices and the rest. ITC devices are keyed by server
 * MAC and model and zoned by IP, while the rest use their own MAC and model. The collection
 * helpers join per-device zones or ids into comma-separated strings. The task helpers compare
 * status strings and run an action when a task is present, with a Consumer used to show a message.
 */
package com.xa.heard.model.mqtt

import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean
import com.xa.heard.model.bean.mqttbean.GetTaskListRespBean
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User
import io.reactivex.functions.Consumer
import kotlin.jvm.JvmStatic

object MqttUtils {

    @JvmStatic
    fun getDeviceId(devicesBean: DevicesBean?): String {
        devicesBean ?: return ""
        return try {
            if (isItc(devicesBean)) {
                devicesBean.serverMac.orEmpty() + "_" + devicesBean.serverModel.orEmpty()
            } else {
                // Dashes are removed from the MAC, so mac "AA-BB-CC" with model "M1" gives
                // "AABBCC_M1". Null parts become empty, so a null MAC and a null model give "_".
                devicesBean.mac.orEmpty().replace("-", "") + "_" + devicesBean.deviceModel.orEmpty()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getMac(devicesBean: DevicesBean?): String {
        return if (devicesBean == null) "" else if (isItc(devicesBean)) {
            devicesBean.serverMac ?: ""
        } else {
            devicesBean.mac
        }
    }


    @JvmStatic
    fun getZone(devicesBean: DevicesBean): String {
        return if (isItc(devicesBean)) {
            devicesBean.deviceIp
        } else {
            devicesBean.mac
        } ?: ""
    }

    @JvmStatic
    fun getItcZones(devicesBeans: Collection<DevicesBean>): String {
        return devicesBeans
            .filter { isItc(it) }
            .joinToString(",") { getZone(it) }
    }

    @JvmStatic
    fun getZones(devicesBeans: Collection<DevicesBean>): String {
        return devicesBeans
            .joinToString(",") { getZone(it) }
    }

    @JvmStatic
    fun getIds(devicesBeans: Collection<DevicesBean>): String {
        return devicesBeans
            .joinToString(",") { it.id.toString() }
    }

    @JvmStatic
    fun hasItc(devicesBeans: Collection<DevicesBean>): Boolean {
        if (devicesBeans.isEmpty()) return false
        devicesBeans.forEach {
            if (isItc(it)) return true
        }
        return false
    }

    /** ITC devices are recognised by their "hl-ip-" model prefix. */
    @JvmStatic
    fun isItc(devicesBean: DevicesBean): Boolean {
        return devicesBean.deviceModel.orEmpty().contains("hl-ip-")
    }

    @JvmStatic
    fun has88Itc(devicesBeans: Collection<DevicesBean>): String {
        devicesBeans.forEach {
            if (it.deviceModel.orEmpty().contains("hl-ip-88"))
                return getDeviceId(it)
        }
        return ""
    }

    @JvmStatic
    fun operateTask(taskList: GetPlayStatusRespBean.TaskListBean?, func: () -> Unit = {}): Boolean {
        return operateTask(taskList, Consumer { ToastUtil.show(it) }, func)
    }

    @JvmStatic
    fun operateTask(
        taskList: GetPlayStatusRespBean.TaskListBean?,
        customToast: Consumer<String>,
        func: () -> Unit = {}
    ): Boolean {
        // Returns false only for a null task. Once a task is present, the result is true.
        taskList ?: return false
        if (canOperate(taskList)) {
            func()
        }else{
            // The "*" in the localized string is replaced with the task's user name.
            customToast.accept(AApplication.getTxtString(R.string.playing_task_please_try_again_later_at).replace("*",taskList.userName))
        }
        return true
    }

    @JvmStatic
    fun hasPermission(taskUserId: Long?): Boolean {
        var canOperate = false
        try {
            canOperate = User.isSelf(taskUserId!!) || User.isAdmin()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return canOperate
    }

    @JvmStatic
    fun isPlayingOrPaused(task: GetPlayStatusRespBean.TaskListBean): Boolean {
        // Status matching is exact and case-sensitive, so any other spelling counts as neither
        // state.
        return task.status == "PLAYING" || task.status == "PAUSED"
    }

    @JvmStatic
    fun isStopped(task: GetPlayStatusRespBean.TaskListBean): Boolean {
        return task.status == "STOPPED"
    }

    @JvmStatic
    fun isPlayingOrPaused(task: GetTaskListRespBean.TaskListBean): Boolean {
        return task.getStatus() == "PLAYING" || task.getStatus() == "PAUSED"
    }

    @JvmStatic
    fun isStopped(task: GetTaskListRespBean.TaskListBean): Boolean {
        return task.getStatus() == "STOPPED"
    }

    @JvmStatic
    @JvmOverloads
    fun canOperate(bean: GetPlayStatusRespBean.TaskListBean?, noTaskCanOperate: Boolean = false): Boolean {
        return bean != null || noTaskCanOperate
    }

    @JvmStatic
    @JvmOverloads
    fun canOperate(bean: GetTaskListRespBean.TaskListBean?, noTaskCanOperate: Boolean = false): Boolean {
        return bean != null || noTaskCanOperate
    }
}

// Speaker and the device caches call these in the receiver form.
fun DevicesBean.isItc() = MqttUtils.isItc(this)

fun DevicesBean.getDeviceId() = MqttUtils.getDeviceId(this)

fun DevicesBean.getZone() = MqttUtils.getZone(this)

/**
 * Forwards to MqttUtils so that Kotlin callers can use the receiver form on a collection of
 * devices.
 */
fun Collection<DevicesBean>.getItcZones() = MqttUtils.getItcZones(this)

fun GetPlayStatusRespBean.TaskListBean.isPlayingOrPaused() = MqttUtils.isPlayingOrPaused(this)

fun GetTaskListRespBean.TaskListBean.isPlayingOrPaused() = MqttUtils.isPlayingOrPaused(this)
