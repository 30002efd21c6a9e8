/*
 * Fetches OSS bucket details from the app server and uploads a local image or voice file to
 * Alibaba Cloud OSS, reporting progress and the outcome through callbacks. Each upload first calls
 * getBuckets. Only when it succeeds does the upload build an OSSClient from the bucket's endpoint
 * and a PutObjectRequest carrying an MD5 of the file, then start an asynchronous put. Progress is
 * posted to the UI thread. On success the caller receives the object key, not a full URL.
 */
package com.xa.heard.extension

import android.content.Context
import android.os.Handler
import android.util.Log

import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.zennetra.utillib.log.EasyLog
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.model.bean.BucketBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.utils.OSSUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User

import java.io.IOException

import org.jetbrains.anko.runOnUiThread

/**
 * Needs a non-zero stored uid; with uid 0 it shows a warning and calls fail without sending any
 * request. When the response has ret true, the first bucket in the returned list goes to success;
 * when ret is false, fail is called.
 */
fun Context.getBuckets( type: String,success: (BucketBean)->Unit, fail: ()->Unit ){
    val uid = User.uid()
    if( uid == 0L ){
        ToastUtil.warn( getString(R.string.user_error) )
        fail()
        return
    }
    Request.request( HttpUtil.user().getOSSBukect(type),"", object : Result<ResultBean<List<BucketBean>>?>(){
        override fun get(data: ResultBean<List<BucketBean>>?) {
            if( data != null ){
                if( data.ret ){
                    success(data.data[0])
                }else{
                    fail()
                }
            }
        }

        override fun over(isSuccess: Boolean) {

        }
    } )
}

/**
 * Uploads to the "img" bucket under a key built from the user id alone.
 */
fun Context.uploadImg( imagePath: String,uploadProgress:(long:Long,total:Long)->Unit, success: (path:String)->Unit, fail: ()->Unit){
    getBuckets("img", {
        val s = OSSUtils.ossUserImgObjectKey(User.uid())
        val client = OSSClient(this, it.endpoint, OSSUtils.getCredtiaProvider())
        val put = PutObjectRequest(it.bucket_name, s, imagePath)
        val metaData = ObjectMetadata()
        metaData.contentType = "application/octet-stream"
        try {
            // If hashing the file throws IOException, the put still goes ahead without an MD5
            // header.
            metaData.contentMD5 = BinaryUtil.calculateBase64Md5(imagePath)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        put.metadata = metaData
        // Every progress event is forwarded to the UI thread, with no throttling.
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { _, current, total ->
            runOnUiThread { uploadProgress(current,total) }
            EasyLog.t("上传").info("上传图片进度","$current/$total")
        }

        client.asyncPutObject(put,object : OSSCompletedCallback<PutObjectRequest, PutObjectResult>{
            override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                clientExcepion?.printStackTrace()
                // Only the client exception is printed; the toast comes before fail.
                ToastUtil.warn( AApplication.getTxtString(R.string.upload_picture_error))
                fail()
            }

            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                val url = it.access_domain+"/"+s
                // Passes the object key s to success.
                success(s)
            }
        })

    }, fail )
}

/**
 * Uploads to the "vod" bucket with a key derived from the file path, uid and orgId. onStart
 * defaults to a no-op and receives the running task handle.
 */
fun Context.uploadVoice( voicePath: String,onStart: (task: OSSAsyncTask<PutObjectResult>)->Unit = {}, uploadProgress:(long:Long,total:Long)->Unit, success: (path:String)->Unit, fail: ()->Unit){
    getBuckets("vod", {
        val s = OSSUtils.ossResObjectKey(voicePath, User.uid(),User.orgId(), false)
        Log.d("servercallback",it.access_domain+"/"+s)
        val client = OSSClient(AApplication.context, it.endpoint, OSSUtils.getCredtiaProvider())
        val put = PutObjectRequest(it.bucket_name, s, voicePath)
        val metaData = ObjectMetadata()
        metaData.contentType = "application/octet-stream"

        try {
            metaData.contentMD5 = BinaryUtil.calculateBase64Md5(voicePath)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        put.metadata = metaData
        // Both vars are captured by the progress callback and read again on completion, from the
        // SDK's callback threads.
        var lastCallbackTime: Long = System.currentTimeMillis()
        // Starts at 1 so the final report is 1/1 when no progress event arrived first.
        var totalSize: Long = 1
        // Handler() binds to the looper of the thread calling this lambda, so the delayed
        // runnables run there.
        val handler = Handler()
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { _, current, total ->
            totalSize = total
            // Throttle progress updates posted to the UI thread
            if (System.currentTimeMillis() - lastCallbackTime >= 10) {
                // lastCallbackTime is set before the upload starts, so events in the first 10 ms
                // are dropped. After that, for example, events at 12, 15 and 23 ms report only at
                // 12 and 23.
                runOnUiThread { uploadProgress(current,total) }
                lastCallbackTime = System.currentTimeMillis()
            }
            EasyLog.t("上传").info("上传录音进度","$current/$total")
        }

        val task = client.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                val url = it.access_domain+"/"+s
                EasyLog.t("上传").info("上传录音返回url",url)
                runOnUiThread {
                    // Report completion, then deliver the result after a short delay
                    uploadProgress(totalSize, totalSize)
                    // Success is reported 500 ms after the full progress value is shown.
                    handler.postDelayed(Runnable {
                        success(s)
                    }, 500)
                }
            }

            override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                clientExcepion?.printStackTrace()
                runOnUiThread {
                    // fail runs 500 ms later, while the toast appears at once.
                    handler.postDelayed(Runnable {
                        fail()
                    }, 500)
                    ToastUtil.warn(AApplication.getTxtString(R.string.upload_voice_error))
                }
                if (serviceException != null) {
                    EasyLog.t("上传").error("上传录音服务器错误", serviceException)
                }
            }

        })
        // Called synchronously once asyncPutObject returns the task.
        onStart(task)
    }, fail )
}
