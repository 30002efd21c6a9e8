/*
 * Runs downloads through the DownloadManager singleton and passes each one's progress, end and
 * failure to a single listener. A client binds, takes the service from DownloadBinder, sets the
 * listener, then calls downFile. Setting a listener replaces the last one, and null silences
 * reports while downloads go on.
 */
package com.xa.heard.utils.download

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.xa.heard.utils.download.bean.DownloadInfo
import com.xa.heard.utils.download.manage.DownloadManager

/**
 * Runs the downloads (through DownloadManager) while the screens come and go; a bound helper
 * hears each download's progress, end and failure.
 */
class DownloadService : Service() {

    interface DownloadStateChangeListener {
        fun onStateChanged(downloadInfo: DownloadInfo)
        fun onComplete(downloadInfo: DownloadInfo)
        fun onError(throwable: Throwable, downloadInfo: DownloadInfo)
    }

    inner class DownloadBinder : Binder() {
        val service: DownloadService get() = this@DownloadService
    }

    private val binder = DownloadBinder()
    private var listener: DownloadStateChangeListener? = null

    override fun onBind(intent: Intent?): IBinder = binder

    fun setDownloadStateListen(listener: DownloadStateChangeListener?) {
        this.listener = listener
    }

    fun downFile(url: String, title: String) {
        DownloadManager.getInstance().download(url, object : DownLoadObserver() {
            override fun onNext(t: DownloadInfo) {
                super.onNext(t)
                // The caller's title is put on each update after super.onNext has run, so the
                // listener sees that name.
                t.title = title
                listener?.onStateChanged(t)
            }

            override fun onComplete() {
                // With no progress recorded, the listener gets a fresh DownloadInfo with just the
                // url and title instead of null.
                listener?.onComplete(downloadInfo ?: DownloadInfo(url, title = title))
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                listener?.onError(e, downloadInfo ?: DownloadInfo(url, title = title))
            }
        })
    }

    fun cancelByUrl(url: String) {
        DownloadManager.getInstance().cancel(url)
    }

    override fun onDestroy() {
        // All downloads are cancelled when the service is destroyed.
        DownloadManager.getInstance().cancelAll()
        super.onDestroy()
    }
}
