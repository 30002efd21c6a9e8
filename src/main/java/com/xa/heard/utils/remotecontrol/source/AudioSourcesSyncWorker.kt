/*
 * Runs as a WorkManager coroutine job that syncs the repository with the id of every
 * RemoteControlTipsAudioId constant. Any exception is logged and the job asks for a retry.
 */
package com.xa.heard.utils.remotecontrol.source

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.zennetra.utillib.log.LoggerW
import com.xa.heard.AApplication
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId

class AudioSourcesSyncWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    /**
     * Built lazily on first use, with the application context rather than the worker's context.
     */
    private val audioRepository: AudioRepositoryImpl by lazy {
        AudioRepositoryImpl(AApplication.context)
    }

    override suspend fun doWork(): ListenableWorker.Result {
        return try {
            audioRepository.syncFromServer(fetchAudioIds())
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            LoggerW.e(AudioSourcesSyncWorker::class.java.simpleName, e.stackTraceToString())
            ListenableWorker.Result.retry()
        }
    }

    //获取远程控制提示音资源列表
    private suspend fun fetchAudioIds(): List<String> {
        // The ids come from the enum constants in declaration order, not from a network call.
        return RemoteControlTipsAudioId.values().map { it.id }
    }
}
