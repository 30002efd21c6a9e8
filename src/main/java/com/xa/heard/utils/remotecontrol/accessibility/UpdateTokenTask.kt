/*
 * Every five minutes, starting at once, checks whether the stored token expires within ten minutes
 * and refreshes it if so. If the refresh returns -1, it sends the user to login.
 * startUpdateTokenTask replaces any running scheduler with a new single-thread one, and
 * stopUpdateTokenTask shuts it down. Runs are skipped while no user is logged in. Exceptions are
 * caught inside the task, because an uncaught one would stop scheduleWithFixedDelay from running
 * it again.
 */
package com.xa.heard.utils.remotecontrol.accessibility

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.xa.heard.AApplication
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.manager.TokenManager
import com.xa.heard.utils.SysIntentUtils
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.shared.TokenShared
import com.xa.heard.utils.shared.User

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

private const val LOG_TAG = "UpdateTokenTask"

class UpdateTokenTask(private val context: Context) {

    /**
     * This is null before the first start and after a stop.
     */
    private var monitorScheduler: ScheduledExecutorService? = null

    fun startUpdateTokenTask() {
        // Only a scheduler that is still running gets shut down, so calling start twice leaves a
        // single schedule active.
        val mMonitorScheduler = if (monitorScheduler?.isShutdown == false) monitorScheduler else null
        mMonitorScheduler?.shutdownNow()
        monitorScheduler = Executors.newScheduledThreadPool(1)
        monitorScheduler?.let {
            it.scheduleWithFixedDelay({
                try {
                    val uid: Long = User.uid()
                    // An empty name or a zero uid is taken as logged out. The return ends only
                    // this run; later runs still happen.
                    if (User.name() == "" || uid == 0.toLong()) {
                        return@scheduleWithFixedDelay
                    }
                    val expires = TokenShared.getExpiresIn()
                    val needRefreshToken = isNeedRefreshToken(expires)
                    Log.d(
                        LOG_TAG,
                        "expires:" + expires + ",needRefreshToken:" + needRefreshToken
                    )
                    if (needRefreshToken) {
                        val i: Int = TokenManager.initIntent().updateToken(AApplication.getInstance())
                        if (-1 == i) {
                            //刷新token失败
                            val currActivity = SysIntentUtils.getActivity()
                            // If there is no current activity, `!!` throws. The catch below logs
                            // that error and keeps the schedule alive.
                            LoginProxy.login(currActivity!!)
                        }
                    }
                } catch (e: Exception) {
                    Log.e(LOG_TAG, e.stackTraceToString())
                }
            }, 0, 5, TimeUnit.MINUTES)
        }
    }

    fun stopUpdateTokenTask() {
        monitorScheduler?.shutdownNow()
        monitorScheduler = null
    }

    /**
     * 是否需要刷新token
     */
    fun isNeedRefreshToken(utcTime: String?): Boolean {
        // Without an expiry value, no refresh is requested.
        if (utcTime == null || TextUtils.isEmpty(utcTime)) return false
        val localTime = TimeUtils.Local2UTC()
        val gpsUTCDate: Date
        val currentUtcDate: Date
        try {
            // Replacing "T" with a space turns "yyyy-MM-ddTHH:mm:ss" into the pattern below.
            // SimpleDateFormat.parse ignores any trailing text after the seconds.
            val gpsDateTime = utcTime.replace("T", " ").replace("/", "")
            val currentDateTime = localTime.replace("T", " ").replace("/", "")
            val utcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // Both strings are read as UTC, so the comparison does not depend on the device's time
            // zone.
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")
            gpsUTCDate = utcFormat.parse(gpsDateTime)
            currentUtcDate = utcFormat.parse(currentDateTime)
        } catch (e: ParseException) {
            e.printStackTrace()
            // A value that cannot be parsed counts as not needing a refresh.
            return false
        }
        Log.d(LOG_TAG, "currentUtcDate" + currentUtcDate)
        Log.d(LOG_TAG, "gpsUTCDate" + gpsUTCDate)
        //token剩余时间10分钟，需要刷新token
        return currentUtcDate.time + 10 * 60 * 1000 > gpsUTCDate.time
    }
}
