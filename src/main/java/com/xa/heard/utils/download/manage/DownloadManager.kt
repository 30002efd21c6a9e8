/*
 * Downloads files over HTTP into a "doc" folder under UriUtil.getHeardPath() and reports progress
 * to a DownLoadObserver on the Android main thread. download builds an Rx chain that runs on an io
 * thread. It skips a url that already has a live call, builds a DownloadInfo (length from a
 * separate request, file name from the url, title after "~"), reserves a unique local file, then
 * streams the body through DownloadSubscribe. downCalls maps each plain url to its live OkHttp
 * Call; the stream, cancel and cancelAll share it and touch it only under the manager's monitor.
 */
package com.xa.heard.utils.download.manage

import com.xa.heard.ui.listenbox.util.EscapeBaseUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.UriUtil
import com.xa.heard.utils.download.DownLoadObserver
import com.xa.heard.utils.download.bean.DownloadInfo
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.atomic.AtomicReference
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class DownloadManager private constructor() {
    /**
     * Keys are urls with the "~title" part stripped; an entry lives from request creation until
     * the download finishes, fails or is cancelled.
     */
    private var downCalls: HashMap<String, Call>? = HashMap()
    private var mClient: OkHttpClient? = OkHttpClient.Builder().build()

    companion object {
        var INSTANCE: AtomicReference<DownloadManager> = AtomicReference()
        fun getInstance(): DownloadManager {
            if (INSTANCE.get() == null) {
                // compareAndSet stores only the first instance, so racing callers may each
                // construct a manager but all return the stored one.
                INSTANCE.compareAndSet(null, DownloadManager())
            }
            return INSTANCE.get()
        }
    }

    fun download(url: String, downLoadObserver: DownLoadObserver) {
        // The filter drops a url that already has a live call, so a repeated request gives its
        // observer no items. subscribeOn puts the whole chain, including the blocking length
        // request, on an io thread.
        Observable.just(url)
            .filter { s -> synchronized(this) { !downCalls!!.containsKey(s.split("~")[0]) } }
            .flatMap { s -> Observable.just(createDownloadInfo(s)) }
            .map { downloadInfo -> getRealFileName(downloadInfo) }
            .flatMap { downloadInfo -> Observable.create(DownloadSubscribe(downloadInfo))
                .doOnError { synchronized(this) { downCalls?.remove(downloadInfo.url) } } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(downLoadObserver)
    }

    fun cancel(url: String) {
        synchronized(this) {
            // Cancelling the Call makes a read in progress in DownloadSubscribe throw, which
            // deletes the partial file and reports onError.
            val call = downCalls?.get(url.split("~")[0])
            call?.cancel()
            downCalls?.remove(url.split("~")[0])
        }
    }

    fun cancelAll() {
        synchronized(this) {
            val calls = downCalls?.keys
            if (!calls.isNullOrEmpty()) {
                // iterate over a copy, the map is modified inside the loop
                for (url in calls.toList()) {
                    downCalls?.get(url)?.cancel()
                    downCalls?.remove(url)
                }
            }
        }
    }

    private fun createDownloadInfo(url: String): DownloadInfo {
        val info = DownloadInfo(url.split("~")[0])
        val contentLength = getContentLength(info.url)
        info.total = contentLength
        val split = info.url.split("/")
        // Example: ".../files/report.pdf?x=1" takes the last path segment, drops the query and
        // splits to ["report", "pdf"]; a segment without a dot makes last.get(1) throw.
        val last = split[split.size - 1].split("?")[0].split(".")
        // Percent-encoded names lose every "%", and the remaining hex digits go to
        // EscapeBaseUtil.hex16ToUTF8 before the extension is added back.
        if (last[0].contains("%")) {
            info.fileName =EscapeBaseUtil().hex16ToUTF8(last[0].replace("%","")) +"."+ last.get(1)
        } else {
            info.fileName = last[0] + "." + last.get(1)
        }
        // The text after the first "~" is the title; an argument without "~" throws
        // IndexOutOfBoundsException here, and the observer receives onError.
        info.title = url.split("~").get(1)
        return info
    }
    /**
     * Derives the same name as createDownloadInfo without a network request and without the
     * timestamp createWorldPath may add, so it can differ from the saved name.
     */
    fun getFilePathName(url: String): String{
        val split = url.split("~").get(0).split("/")
        val last = split[split.size - 1].split("?")[0].split(".")
        if (last[0].contains("%")) {
            val fileName = EscapeBaseUtil().hex16ToUTF8(last[0].replace("%","")) +"."+ last.get(1)
            return fileName
        } else {
            val fileName = last[0] + "." + last.get(1)
            return fileName
        }
    }

    /**
     * Runs a full GET only to read the body length, then closes the response. Returns -1 for an
     * unknown or zero length, a non-2xx status or an IOException.
     */
    private fun getContentLength(url: String): Long {
        val request: Request = Request.Builder().url(url).build()
        try {
            val response: Response? =mClient?.newCall(request)?.execute()
            if (response != null && response.isSuccessful) {
                val contentLength = response.body
                    ?.contentLength() ?: 0L
                response.close()
                return if (contentLength != 0L) contentLength else -1L
            }
            response?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return (-1).toLong()
    }

    fun getRealFileName(downLoadInfo: DownloadInfo):DownloadInfo {
        createWorldPath(downLoadInfo)
        return downLoadInfo
    }
    private fun createWorldPath( downLoadInfo: DownloadInfo){
        if (downLoadInfo.fileName.isNullOrEmpty()){
            return
        }
        val file = File(UriUtil.getHeardPath() + "doc")
        if (!file.exists()){
            val mkdir = file.mkdir()
            if (!mkdir){
                return
            }
        }
        var fileName = File(file.path+File.separator+downLoadInfo.fileName)
        // An existing file is neither overwritten nor resumed: the name from
        // TimeUtils.formatTimeMis is inserted before the extension, e.g. "report" + timestamp +
        // ".pdf".
        if (fileName.exists()){
            val fileNames = downLoadInfo.fileName!!.split(".")[0]
            val timeMis = TimeUtils.formatTimeMis()
            val suffix = downLoadInfo.fileName!!.split(".")[1]
            fileName = File(file.path+File.separator+fileNames+timeMis+"."+suffix)
        }
        try {
            fileName.createNewFile()
        }catch (e:IOException){
            e.printStackTrace()
            // The possibly renamed name is kept even on failure, because DownloadSubscribe opens
            // the file by this name.
            downLoadInfo.fileName = fileName.name
            return
        }
        // Progress starts at zero so DownloadSubscribe counts from the start of the new empty
        // file.
        downLoadInfo.progress = 0
        downLoadInfo.fileName = fileName.name
    }

    /**
     * Runs the blocking transfer on subscription; every emission passes the same mutable
     * DownloadInfo, so observers read progress against total.
     */
    private inner class DownloadSubscribe(val
                                          downloadInfo: DownloadInfo) : ObservableOnSubscribe<DownloadInfo> {
        @Throws(IOException::class)
        override fun subscribe(e: ObservableEmitter<DownloadInfo>) {
            val url: String = downloadInfo.url
            var downloadLength = downloadInfo.progress ?: 0L
            val contentLength = downloadInfo.total
            // This first emission, with progress 0, reaches the observer before any network I/O.
            e.onNext(downloadInfo)
            val request: Request = Request.Builder()
                .url(url).build()
            val call = mClient!!.newCall(request)
            // Registering before execute lets cancel abort the call while it blocks.
            synchronized(this@DownloadManager) { downCalls?.put(url, call) }
            val response = call.execute()
            val file: File = File(UriUtil.getHeardPath() + "doc",downloadInfo.fileName)
            // A non-2xx status deletes the reserved empty file and ends the stream; doOnError in
            // download then removes the call.
            if (!response.isSuccessful) {
                response.close()
                e.onError(IOException("HTTP " + response.code))
                file.delete()
                return
            }
            var `is`: InputStream? = null
            var inputStream: BufferedInputStream? = null
            var fos: FileOutputStream? = null
            try {
                `is` = response.body?.byteStream()
                inputStream = BufferedInputStream(`is`)
                // Append mode adds to the file createWorldPath created, which is empty here.
                fos = FileOutputStream(file,true)
                val data = ByteArray(2048) //用来存储每次读取到的请求报文消息体的数据
                var len = 0
                // Each chunk read emits one update, so a 1 MB body gives at least 512 onNext calls
                // after the first.
                while (inputStream.read(data).also { len = it } != -1) {
                    fos.write(data, 0, len)
                    downloadLength += len.toLong()
                    downloadInfo.progress = downloadLength
                    e.onNext(downloadInfo)
                }
                fos.flush()
                // The url is removed after a successful read here; a failed download is removed by
                // doOnError in download, so it can be requested again.
                synchronized(this@DownloadManager) { downCalls?.remove(url) }
            } catch (exception: IOException) {
                e.onError(exception)
                file.delete()
            } finally {
                //关闭资源
                `is`?.close()
                inputStream?.close()
                fos?.close()
            }
            // After onError the emitter ignores onComplete, so only a successful read completes.
            e.onComplete()
        }

    }

}
