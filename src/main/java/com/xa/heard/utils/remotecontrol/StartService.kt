/*
 * Starts and stops app services by class through ServiceUtils, with each start delayed two seconds
 * on a shared handler. ServiceEvent pairs a service class with a lifecycle status from
 * ServiceStatus.
 */
package com.xa.heard.utils.remotecontrol

import com.blankj.utilcode.util.ServiceUtils
import com.xa.heard.AApplication
import com.xa.heard.utils.player.utils.HandlerUtil

object StartService {

    enum class ServiceStatus { CREATE, START, DESTROY }
    data class ServiceEvent(val clazz: Class<*>, val status: ServiceStatus)

    @JvmStatic
    fun startService(isForce: Boolean = false, serviceClass: Class<*>) {
        /**
         * Without isForce, a running service is left alone. With isForce, a running service is
         * stopped at once and started again 2000 ms later.
         */
        if (isForce || !ServiceUtils.isServiceRunning(serviceClass)) {
            if (isForce) {
                ServiceUtils.stopService(serviceClass)
            }
            HandlerUtil.getInstance(AApplication.context).postDelayed({
                ServiceUtils.startService(serviceClass)
            }, 2000)
        }
    }

    @JvmStatic
    fun stopService(serviceClass: Class<*>) {
        if (ServiceUtils.isServiceRunning(serviceClass)) {
            ServiceUtils.stopService(serviceClass)
        }
    }
}
