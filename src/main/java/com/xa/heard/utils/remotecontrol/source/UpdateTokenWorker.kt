/*
 * Runs as a WorkManager coroutine job that refreshes the login token through TokenManager and acts
 * on the returned status. Status 1 forces a logout, and -1 tries a new login through LoginProxy.
 * Some error codes from that login also force a logout; otherwise the job asks WorkManager to
 * retry. Any other status ends in success. A forced logout cancels the unique work, runs
 * restartLogin, and then throws CancellationException, which the outer catch rethrows, so the
 * worker stops instead of returning a Result.
 */
package com.xa.heard.utils.remotecontrol.source

import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.zennetra.utillib.log.LoggerW
import com.xa.heard.AApplication
import com.xa.heard.ActivityManager
import com.xa.heard.activity.AuthCodeLoginActivity
import com.xa.heard.activity.LoginV2Activity
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.manager.TokenManager
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.shared.MqttShared
import com.xa.heard.utils.shared.User
import java.util.concurrent.CancellationException

class UpdateTokenWorker(
    private val appContext: Context, workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        /**
         * Unique-work name. It must match the name used when this worker is enqueued, or the
         * cancel calls below stop nothing.
         */
        const val RefreshToken = "token_refresh"
    }

    override suspend fun doWork(): Result {
        return try {
            val status = TokenManager.initIntent().updateToken(appContext)
            LoggerW.d("UpdateTokenWorker", "updateToken:$status")
            when (status) {
                1 -> {// 退出登录
                    // Cancelling the unique work before logging out keeps any queued or retried
                    // run from refreshing a token for a cleared user.
                    WorkManager.getInstance(applicationContext)
                        .cancelUniqueWork(RefreshToken)
                    restartLogin()
                    // 抛出异常，确保协程被完全取消
                    throw CancellationException("Account logged in on another device")
                }

                -1 -> {
                    val rs = LoginProxy.login(appContext)
                    LoggerW.d("UpdateTokenWorker", "login:$rs")
                    // A null result or a successful login skips the logout check and falls to
                    // retry. For example, err_code "40007" logs out, while any unlisted code also
                    // ends in Result.retry().
                    if (rs != null && !rs.ret) {
                        when (rs.err_code) {
                            "40007", "4010032", "4010043", "4010051", "400019" -> {
                                // 那些原因需要退出登录,账号在其他设备登录
                                WorkManager.getInstance(applicationContext)
                                    .cancelUniqueWork(RefreshToken)
                                restartLogin()
                                // 抛出异常，确保协程被完全取消
                                throw CancellationException("Account logged in on another device")
                            }
                        }
                    }
                    Result.retry()
                }

                else -> {
                    Result.success()
                }
            }
        } catch (e: CancellationException) {
            // 协程被取消的异常直接向上抛出
            throw e
        } catch (e: Exception) {
            // 其他异常返回重试
            Result.retry()
        } finally {
            LoggerW.d("UpdateTokenWorker", "finally")
        }
    }

    suspend fun restartLogin() {
        // Foreground state is read before finishAllActivity runs, so it reflects the app as it was
        // when the logout began.
        val isAppForeground = AppUtils.isAppForeground()
        // 退出登录
        User.clearAll()
        ActivityManager.getInstance().finishAllActivity()

        // 清除客户端id（防止顶号问题）
        MqttShared.clearClientId()
        Speaker.disConnect() // 断开mqtt连接
        val curActivity = ActivityUtils.getTopActivity()
        // The login screen is opened only when the app was in front and no login screen is already
        // on top. NEW_TASK is needed to start an activity from the application context, and
        // CLEAR_TASK drops the old back stack.
        if (isAppForeground && curActivity !is LoginV2Activity && curActivity !is AuthCodeLoginActivity) {
            Intent(AApplication.context, LoginV2Activity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) }
                .also {
                    AApplication.context.startActivity(it)
                }
        }
    }
}
