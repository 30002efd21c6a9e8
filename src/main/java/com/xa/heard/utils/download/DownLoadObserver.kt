/*
 * Base RxJava observer for download updates: it keeps the subscription handle and the latest
 * DownloadInfo for subclasses, and only logs errors.
 */
package com.xa.heard.utils.download

import com.xa.heard.utils.download.bean.DownloadInfo

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class DownLoadObserver : Observer<DownloadInfo> {
    /**
     * Kept so subclasses can dispose the subscription.
     */
    protected var d: Disposable? = null
    protected var downloadInfo: DownloadInfo? = null

    // 开始下载
    override fun onSubscribe(d: Disposable) {
        this.d = d
    }

    //下载中，此方法只保存收到的下载信息
    override fun onNext(t: DownloadInfo) {
        this.downloadInfo = t
    }

    //下载失败
    override fun onError(e: Throwable) {
        e.printStackTrace()

    }

    //下载完成
    override fun onComplete() {}
}
