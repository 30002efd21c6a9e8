/*
 * Gives callers one place to read cached audio sources and to schedule background sync and
 * token-refresh work. The suspend methods hand straight off to a repository, while the callback
 * overload runs the same lookup in a coroutine. Setting up audio sync enqueues a unique periodic
 * job and, after a two-second delay, one extra immediate run. Setting up the token job cancels the
 * old one, waits ten seconds, re-enqueues it hourly, and attaches one logging observer on the main
 * thread. All launches share one scope whose SupervisorJob keeps a failing child from cancelling
 * the others.
 */
package com.xa.heard.utils.remotecontrol.source

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.zennetra.utillib.log.LoggerW
import com.xa.heard.AApplication

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.asCoroutineDispatcher

object RemoteControlAudioSourceCache {
    /**
     * Built on first use, so AApplication.context must already be set when any repository method
     * is first reached.
     */
    private val audioRepository: AudioRepositoryImpl by lazy { AudioRepositoryImpl(AApplication.context) }

    private val executor = Executors.newFixedThreadPool(2)
    private val dispatcher  = executor.asCoroutineDispatcher()
    /**
     * Every launch below passes Dispatchers.IO, which replaces this pool dispatcher for that
     * coroutine, so the two pool threads only run code launched without a dispatcher.
     */
    private val scope  = CoroutineScope(SupervisorJob() + dispatcher)

    /**
     * Read and written on the main thread only.
     */
    private var tokenObserverRegistered = false



    @JvmStatic
    suspend fun syncFromServer(ids: List<String>) {
        audioRepository.syncFromServer(ids)
    }

    @JvmStatic
    suspend fun getLocalAudio(id: String): AudioSource? {
        return audioRepository.getLocalAudio(id)
    }

    @JvmStatic
    fun getLocalAudio(id: String, callback: (AudioSource?) -> Unit){
        // The callback runs on an IO thread, not the main thread, so UI callers must switch
        // threads themselves. If the lookup throws, the callback is never invoked.
        scope.launch(Dispatchers.IO) {
            val api = audioRepository.getLocalAudio(id)
            callback(api)
        }
    }

    @JvmStatic
    suspend fun getAllLocalAudios(): List<AudioSource> {
        return audioRepository.getAllLocalAudios()
    }

    @JvmStatic
    suspend fun cleanup(serverIds: List<String>) {
        audioRepository.cleanup(serverIds)
    }

    @JvmStatic
    fun setupFetchAudioSourceWorks() {
         scope.launch(Dispatchers.IO) {
             val constraints = Constraints.Builder()
                 .setRequiredNetworkType(NetworkType.CONNECTED)
                 .build()

             // 每6小时执行一次定期任务
             val workRequest = PeriodicWorkRequestBuilder<AudioSourcesSyncWorker>(6, TimeUnit.HOURS)
                 .setConstraints(constraints)
                 .build()

             // KEEP means a later call with this name leaves the existing job and its six-hour
             // schedule in place instead of restarting it.
             WorkManager.getInstance(AApplication.context).enqueueUniquePeriodicWork(
                 "setupFetchAudioSourceWorks",
                 ExistingPeriodicWorkPolicy.KEEP,
                 workRequest
             )

             // 立即执行一次同步
             delay(2000)
             // This starts its own coroutine, so this coroutine finishes right after enqueueing.
             triggerImmediateSync()
         }
    }

    private fun triggerImmediateSync() {
        scope.launch(Dispatchers.IO) {
            val oneTimeWorkRequest = OneTimeWorkRequestBuilder<AudioSourcesSyncWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()

            // This is a plain enqueue, not unique work, so each call adds another one-off sync,
            // and several can be pending at once.
            WorkManager.getInstance(AApplication.context).enqueue(oneTimeWorkRequest)
        }
    }

    @JvmStatic
    fun setupUpdateTokenWorks() {
        scope.launch(Dispatchers.IO) {
            // 先取消可能存在的旧任务
            cancelUpdateTokenWorker()
            // The cancel above runs before this wait, so for about ten seconds no token_refresh
            // job is scheduled.
            delay(10000)
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val workRequest = PeriodicWorkRequestBuilder<UpdateTokenWorker>(1, TimeUnit.HOURS)
                .setConstraints(constraints)
                .build()

            // 强制设置为每小时执行一次
            WorkManager.getInstance(AApplication.context).enqueueUniquePeriodicWork(
                "token_refresh",
                ExistingPeriodicWorkPolicy.UPDATE,
                workRequest
            )

            // 立即打印任务状态
            withContext(Dispatchers.Main) {
                // observeForever has no lifecycle owner and is never removed; it is registered only
                // once, and that observer on "token_refresh" logs every state change for the life of
                // the process.
                if (tokenObserverRegistered) return@withContext
                // The flag is set before the observer is attached, and both happen on the main
                // thread, so a second setup call returns early and adds no duplicate logger.
                tokenObserverRegistered = true
                WorkManager.getInstance(AApplication.context)
                    .getWorkInfosForUniqueWorkLiveData("token_refresh")
                    .observeForever { workInfos ->
                        workInfos?.forEach { workInfo ->
                            LoggerW.d(
                                "UpdateTokenWorker",
                                "任务状态: ${workInfo.state}, 下次运行时间(ms): ${formatNextScheduleTimeMillisCompat(workInfo.nextScheduleTimeMillis)}"
                            )
                        }
                    }
            }
        }
    }

    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe. For
     * example, 0 formats as 1970年01月01日 08:00:00 000, because Shanghai is UTC+8.
     */
    fun formatNextScheduleTimeMillisCompat(nextScheduleTimeMillis: Long): String {
        return try {
            // 使用API 26以下兼容的格式化方式
            val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss SSS", Locale.CHINA)
            sdf.timeZone = java.util.TimeZone.getTimeZone("Asia/Shanghai")
            sdf.format(java.util.Date(nextScheduleTimeMillis))
        } catch (e: Exception) {
            "时间解析错误: $nextScheduleTimeMillis"
        }
    }

    @JvmStatic
    fun triggerUpdateToken(fromNetChange: Boolean) {
        // This runs on the caller's thread without a delay. fromNetChange is only logged and does
        // not change the request.
        val testWork = OneTimeWorkRequestBuilder<UpdateTokenWorker>()
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()
        LoggerW.d("UpdateTokenWorker", "fromNetChange:$fromNetChange")
        WorkManager.getInstance(AApplication.context).enqueue(testWork)
    }

    suspend fun cancelUpdateTokenWorker() {
        val workManager = WorkManager.getInstance(AApplication.context)
        // The returned Operation is not awaited, so cancellation may still be pending when the log
        // line below is written.
        workManager.cancelUniqueWork("token_refresh")
        LoggerW.d("WorkManager", "已取消唯一性任务: token_refresh")
    }
}
