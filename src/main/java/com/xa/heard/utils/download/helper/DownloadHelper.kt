/*
 * Binds to DownloadService through a single shared helper and forwards the service's state,
 * completion and error callbacks to EventBus as events. enter() starts and binds the service. Once
 * onServiceConnected runs, the helper holds the service and registers itself as its listener.
 * addDownloadTask and cancelDownloadTaskByUrl only act after that point; earlier calls are dropped
 * without error. A lost connection makes the helper restart and rebind the service, while exit()
 * unbinds, stops it and clears the reference.
 */
package com.xa.heard.utils.download.helper

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.xa.heard.eventbus.questionbank.DownloadCompleteEvent
import com.xa.heard.eventbus.questionbank.DownloadErrorEvent
import com.xa.heard.eventbus.questionbank.DownloadStateEvent
import com.xa.heard.utils.download.DownloadService
import com.xa.heard.utils.download.bean.DownloadInfo

import org.greenrobot.eventbus.EventBus

class DownloadHelper(private var mContext: Context): DownloadService.DownloadStateChangeListener {

    companion object {
        var mHelper: DownloadHelper? = null

        /**
         * Creates the helper from the first caller's context; later calls reuse it and ignore
         * their own context.
         */
        fun getInstance(context: Context): DownloadHelper {
            if (mHelper == null) {
                mHelper = DownloadHelper(context)
                return (mHelper as DownloadHelper)
            }
            return mHelper as DownloadHelper
        }
    }


    private var mService: DownloadService? = null

    /**
     * 定义观察DownloadService连接状况的对象
     */
    private var mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, iBinder: IBinder?) {
            // The binder must be a DownloadService.DownloadBinder; any other binder makes this
            // cast throw.
            mService = (iBinder as DownloadService.DownloadBinder).service
            mService?.setDownloadStateListen(this@DownloadHelper)
        }

        override fun onServiceDisconnected(className: ComponentName?) {
            mService?.setDownloadStateListen(null)
            mService = null
            // Starting before rebinding keeps the service running as a started service, so it
            // outlives a later unbind.
            startDownloadService()
            bindDownloadService()
        }
    }

    fun bindDownloadService() {
        mContext.bindService(Intent(mContext, DownloadService::class.java), mConnection, Context.BIND_AUTO_CREATE)
    }

    private fun unBindDownloadService() {
        // Unbinds only after a connection was made; an IllegalArgumentException from an
        // unregistered connection is printed, not rethrown.
        if (mService != null) {
            try {
                mContext.unbindService(mConnection)
            } catch (e: IllegalArgumentException){
                e.printStackTrace()
            }
        }
    }

    /**
     * 添加一个下载任务
     *
     * @param url   url地址
     * @param title 标题
     */
    fun addDownloadTask(url: String, title: String) {
        if (mService != null) { //检查后台下载服务是否被创建
            mService?.downFile(url, title)
        }
    }

    /**
     * 单个取消下载任务
     *
     * @param url 要取消下载对应的链接
     */
    fun cancelDownloadTaskByUrl(url: String){
        // mService?:null evaluates to mService, so this is a plain null check.
        if(null != mService?:null) {
            mService?.cancelByUrl(url)
        }
    }

    /**
     * 退出下载
     *
     */
    fun exit(){
        if(null != mService?:null) {
            unBindDownloadService()
            stopDownloadService()
            // Cleared here because unbindService does not trigger onServiceDisconnected, which
            // would otherwise restart the service.
            mService = null
        }
    }

    /**
     * 进入下载
     *
     */
    fun enter(){
        startDownloadService()
        bindDownloadService()
    }

    /**
     * 启动下载service
     */
    fun startDownloadService(){
        // Any exception from startService is swallowed, so enter() still goes on to bind.
        try {
            mContext.startService(Intent(mContext, DownloadService::class.java))
        } catch (e: Exception) {
        }
    }


    /**
     * 停止下载service
     */
    private fun stopDownloadService(){
        mContext.stopService(Intent(mContext, DownloadService::class.java))
    }


    override fun onStateChanged(downloadInfo: DownloadInfo) {
        EventBus.getDefault().post(DownloadStateEvent(downloadInfo))
    }

    override fun onComplete(downloadInfo: DownloadInfo) {
        EventBus.getDefault().post(DownloadCompleteEvent(downloadInfo))
    }

    override fun onError(throwable: Throwable, downloadInfo: DownloadInfo) {
        EventBus.getDefault().post(DownloadErrorEvent(throwable, downloadInfo))
    }


}
