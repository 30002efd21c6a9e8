/*
 * Keeps a local cache of audio files keyed by business id, backed by a DAO for metadata and an
 * "audio" folder under app storage. getLocalAudio returns a cached file at once and checks it in
 * the background; without a usable file it syncs first and then re-reads the DAO. Every sync for
 * an id goes through syncSingleSafely, which holds that id's Mutex while it compares MD5s and asks
 * the server for the item. syncOne downloads, checks the MD5 and only then stores the record, so a
 * stored path belongs to a file that passed the check when written.
 */
package com.xa.heard.utils.remotecontrol.source

import android.content.Context
import com.blankj.utilcode.util.FileUtils
import com.zennetra.utillib.log.LoggerW
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.cause.EndCause
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class AudioRepositoryImpl(private val context: Context) : AudioRepository {

    /**
     * SupervisorJob keeps one failed background sync from cancelling the others launched in this
     * scope.
     */
    private val lazySyncScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val audioSourceDao: AudioSourceDao by lazy {
        AudioSourceDao(AudioSourceDao.boxStore)
    }
    private val audioDir: File by lazy {
        // Created on first use; syncOne writes every download here.
        File(context.filesDir, "audio").apply { if (!exists()) mkdirs() }
    }

    // ===== id-level Mutex（防重复下载） =====
    private val mutexMap = java.util.concurrent.ConcurrentHashMap<String, Mutex>()

    // ===== 本地查询 =====
    override suspend fun getLocalAudio(id: String): AudioSource? {
        // First read of the record, used only to decide whether a usable file exists.
        return withContext(Dispatchers.IO) {
            audioSourceDao.findByBusinessId(id)
                .also {
                    LoggerW.d(this::class.java.simpleName, it.toString())
                }
        }?.takeIf {
            LoggerW.d(
                this::class.java.simpleName,
                "it.path.isNotEmpty():${it.path.isNotEmpty()},FileUtils.isFileExists(it.path):${
                    FileUtils.isFileExists(it.path)
                }"
            )
            // A record with an empty path or a missing file counts as not cached and falls through
            // to a blocking sync.
            it.path.isNotEmpty() && FileUtils.isFileExists(it.path)
        }.also {
            if (it != null) {
                // The caller gets the current file at once, while the background sync may replace
                // it if the server has a newer MD5.
                triggerLazySync(id, it)
                return it
            }
        }
        // Waits for the whole fetch and download; the DAO is then read again because syncOne
        // writes there and does not return the entity.
        val serverItem = withContext(Dispatchers.IO) {
            syncSingleSafely(id)
        }
        val data = withContext(Dispatchers.IO) {
            audioSourceDao.findByBusinessId(id)
        }
        if (data != null && data.path.isNotEmpty() && FileUtils.isFileExists(
                data.path
            )
        ) {
            return data
        } else if (serverItem != null) {
            // The download failed or did not verify but the server knows the item: returns a
            // source with the remote URL and an empty path.
            return AudioSource(
                url = serverItem.url.toString(),
                path = ""
            )
        } else {
            return null
        }
    }

    override suspend fun getAllLocalAudios(): List<AudioSource> =
        withContext(Dispatchers.IO) {
            // Drops records whose file has been removed from disk.
            audioSourceDao.getAll()
                .filter { it.path.isNotBlank() && File(it.path).exists() }
        }

    // ===== 外部同步 =====
    override suspend fun syncFromServer(ids: List<String>) {
        withContext(Dispatchers.IO) {
            // Ids are synced one after another; each waits on its own Mutex if a sync for that id
            // is already running.
            for (id in ids) {
                syncSingleSafely(id)
            }
        }
    }


    // ===== 清理本地 =====
    override suspend fun cleanup(serverIds: List<String>) {
        withContext(Dispatchers.IO) {
            val localAudios = audioSourceDao.getAll()

            for (local in localAudios) {
                // Records whose id is not in the server list lose both their file and their
                // record.
                if (local.id !in serverIds) {
                    File(local.path).delete()
                    audioSourceDao.remove(local)
                }
            }
        }
    }

    // lazySync（异步更新）
    private fun triggerLazySync(id: String, localSnapshot: AudioSource) {
        // Fire and forget: the result and any failure are not reported to the caller.
        lazySyncScope.launch(Dispatchers.IO) {
            syncSingleSafely(id, localSnapshot)
        }
    }


    // ===== 统一 safely =====
    private suspend fun syncSingleSafely(id: String, localSnapshot: AudioSource? = null): ResBean.ItemsBean? {

        // ConcurrentHashMap's getOrPut hands concurrent callers for the same id the same Mutex, so
        // downloads of one id never overlap.
        val mutex = mutexMap.getOrPut(id) { Mutex() }

        mutex.withLock {

            // Read again inside the lock because a sync that just released it may have replaced
            // the file.
            val latest = audioSourceDao.findByBusinessId(id)
            if (latest == null || !File(latest.path).exists()) {
                return syncOneFromServer(id)
            } else {
                val cal = File(latest.path)
                var md5 = ""
                try {
                    md5 = calcMd5(cal)
                } catch (ignored: Exception) {
                }
                // The file on disk no longer matches its stored MD5, so it is downloaded again.
                return if (md5.equals(latest.md5, true).not()) {
                    syncOneFromServer(id)
                } else {
                    // The file is intact: it is fetched again only when the server's MD5 differs
                    // from the stored one; the DTO, or null on request failure, is returned either
                    // way.
                    fetchAudioDtoById(id)?.apply {
                        if (this.md5 != latest.md5) {
                            syncOne(this)
                        }
                    }
                }
            }
        }
    }

    // ===== 从服务器同步单个 =====
    private suspend fun syncOneFromServer(id: String): ResBean.ItemsBean? {
        // A failed request gives null, and nothing is downloaded.
        val dto = fetchAudioDtoById(id) ?: return null
        syncOne(dto)
        return dto
    }


    // ===== syncOne =====
    private suspend fun syncOne(dto: ResBean.ItemsBean) {
        val safeName = sanitizeFileName(dto.name)
        // The id and MD5 in the name give each server version its own file; e.g. res_id 7, name
        // "My Song!", md5 ab gives "7_My_Song__ab.mp3".
        val fileName = "${dto.res_id}_${safeName}_${dto.md5}.mp3"
        val file = File(audioDir, fileName)

        val success = downloadFile(dto.url.toString(), file)
        // On a failed download the DAO keeps its old record.
        if (!success) return

        val actualMd5 = calcMd5(file)
        // Hex case may differ between server and local hash, so case is ignored.
        if (!actualMd5.equals(dto.md5, ignoreCase = true)) {
            file.delete()
            LoggerW.e(
                this::class.java.simpleName,
                "MD5 mismatch: server=${dto.md5}, file=$actualMd5"
            )
            return
        }

        val entity = AudioSource(
            id = dto.res_id,
            url = dto.url.toString(),
            md5 = dto.md5,
            path = file.absolutePath,
            name = dto.name,
            size = file.length(),
            updateTime = System.currentTimeMillis()
        )

        // Written only after the MD5 check, with the full path and the measured size.
        audioSourceDao.put(entity)
    }

    @OptIn(InternalCoroutinesApi::class)
    private suspend fun downloadFile(url: String, target: File): Boolean =
        suspendCancellableCoroutine { cont ->
            val task = DownloadTask.Builder(
                url,
                target.parentFile!!
            )
                .setFilename(target.name)
                .setPassIfAlreadyCompleted(false)
                .build()

            task.enqueue(object : OkDownloadListenerImpl() {
                override fun taskEnd(
                    task: DownloadTask,
                    cause: EndCause,
                    realCause: Exception?,
                    taskSpeed: SpeedCalculator
                ) {
                    when (cause) {
                        // tryResume returns null once the continuation is resumed or cancelled, so
                        // only the first end event sets the result.
                        EndCause.COMPLETED -> cont.tryResume(true)?.let { cont.completeResume(it) }
                        else -> cont.tryResume(false)?.let { cont.completeResume(it) }
                    }
                }
            })

            // Cancelling the awaiting coroutine also stops the download.
            cont.invokeOnCancellation {
                task.cancel()
            }
        }

    // ===== 文件名清洗 =====
    private fun sanitizeFileName(input: String, maxLength: Int = 40): String {
        // Example: " a/b:c " trims to "a/b:c", then becomes "a_b_c".
        var str = input.trim()

        // 移除非法字符
        str = str.replace(Regex("[\\\\/:*?\"<>|\\n\\r]"), "_")

        // 只保留中文 / 英文 / 数字 / 基础符号
        str = str.replace(
            Regex("[^\\u4e00-\\u9fa5A-Za-z0-9_-]"),
            "_"
        )

        // 合并重复下划线
        str = str.replace(Regex("_+"), "_")

        // Input made only of spaces, or empty input, gets the fallback name "audio".
        if (str.isBlank()) str = "audio"

        if (str.length > maxLength) {
            // Cuts to the first 40 characters by default, after the underscores are merged.
            str = str.substring(0, maxLength)
        }

        return str
    }

    // ===== MD5 =====
    private fun calcMd5(file: File): String {
        // Returns a hex string; callers compare it with server MD5s ignoring case.
        return FileUtils.getFileMD5ToString(file)
    }

    private suspend fun fetchAudioDtos(ids: List<String>): List<ResBean.ItemsBean>? {
        return ids.mapNotNull {
            fetchAudioDtoById(it)
        }
    }

    private suspend fun fetchAudioDtoById(ids: String): ResBean.ItemsBean? {
        return requestResByIdSync(ids)
    }

    @OptIn(InternalCoroutinesApi::class)
    private suspend fun requestResByIdSync(ids: String): ResBean.ItemsBean? = suspendCancellableCoroutine{
        // The error message is dropped; the first callback decides the result.
        requestResById(ids) { resources, errorMsg ->
            it.tryResume(resources)?.let { token -> it.completeResume(token) }
        }
    }

    private fun requestResById(ids: String, callback: (resources: ResBean.ItemsBean?, errorMsg: String) -> Unit) {
        Request.request(
            HttpUtil.resource().getResById(ids),
            "获取语音播放",
            object : Result<ResultBean<ResBean.ItemsBean>>() {
                override fun get(response: ResultBean<ResBean.ItemsBean>) {
                    // A response with ret false gives null, the same as a failed request.
                    if (response.ret) {
                        callback(response.data, "${commonTips()},获取TTS失败")
                    } else {
                        callback(null, "${commonTips()},获取TTS失败")
                    }
                }

                override fun over(success: Boolean) {
                    // Only failure triggers a callback here; if get already resumed, tryResume
                    // ignores this one.
                    if (!success)
                        callback(null, "${commonTips()},获取TTS失败")
                }
            })
    }
    fun commonTips():String{
        return "未知错误"
    }

}
