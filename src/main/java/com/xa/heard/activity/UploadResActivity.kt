/*
 * Uploads the audio files passed in the intent, one OSS task per file, and shows each file's
 * progress in its list row. A tap on the upload button starts all tasks in one loop. Every success
 * or failure callback calls uploadItemSuccessOrFail, which counts finished items. When that count
 * reaches the list size, it opens SaveJiaobenResActivity with the files that succeeded. An
 * UploadSuccess event on EventBus closes the screen.
 */
package com.xa.heard.activity

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.zennetra.utillib.log.EasyLog
import com.vincent.filepicker.filter.entity.AudioFile
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.UploadAudioItemAdapter
import com.xa.heard.eventbus.UploadSuccess
import com.xa.heard.extension.init
import com.xa.heard.extension.uploadVoice
import com.xa.heard.model.bean.LocalAudioFile
import com.xa.heard.utils.rxjava.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class UploadResActivity : AActivity() {
    private var ossAsyncTask: OSSAsyncTask<PutObjectResult>? = null
    private val ossAsyncTasks = ArrayList<OSSAsyncTask<PutObjectResult>>()
    /**
     * Number of items in the current batch that have finished, whether they succeeded or failed;
     * it is reset to 0 once the whole batch is done.
     */
    private var uploadCount = 0
    private var uploadAdapter: UploadAudioItemAdapter? = null
    /**
     * Read once from the "audio_list" extra; a missing extra gives an empty list, and upload then
     * closes the screen.
     */
    private val audioList: ArrayList<AudioFile> by lazy {
        intent.getParcelableArrayListExtra<AudioFile>("audio_list") ?: arrayListOf()
    }
    /**
     * Files whose upload succeeded, each paired with the value its success callback returned; only
     * these are passed on to the next screen.
     */
    private var successList = ArrayList<LocalAudioFile> ()
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_upload_res)
        EventBus.getDefault().register(this)
        initTitleBar("上传资源")
        findViewById<RecyclerView>(R.id.recyclerView)?.init(this){
            uploadAdapter = UploadAudioItemAdapter(R.layout.adapter_local_audio_item,
                    audioList)
            uploadAdapter?.bindToRecyclerView(findViewById<RecyclerView?>(R.id.recyclerView))
            it.adapter = uploadAdapter
        }
        findViewById<Button>(R.id.bt_upload)!!.setOnClickListener {
            upload()
        }
    }

    private fun upload() {
        if (uploadCount != 0) {
            ToastUtil.warn("当前有正在上传的音频，请上传完后重试~")
            return }
        if (audioList.isEmpty()) {
            ToastUtil.show("请重新选择音频")
            finish()
            return
        }
        showLoadingDialog("正在上传，请稍后...")
        audioList.forEach { audioFile ->
            val position = audioList.indexOf(audioFile)
            var itemView: View? = null
            var tvProgress: TextView? = null

            itemView = uploadAdapter?.getViewByPosition(findViewById<RecyclerView?>(R.id.recyclerView),position,R.id.tv_progress)
            if (itemView != null){
                tvProgress = itemView as TextView
            }else{
                tvProgress = null
            }
            // Every started task is kept, so onDestroy cancels all of them.
            uploadVoice(audioFile.path, { ossAsyncTask = it; ossAsyncTask?.let { task -> ossAsyncTasks.add(task) } }, { currentSize, totalSize ->
                tvProgress?.text = "${(currentSize * 100 / totalSize).toInt()}%"
                EasyLog.e("pro","${(currentSize * 100 / totalSize).toInt()}%")
            }, {
                successList.add(LocalAudioFile(audioFile.name,it))
                uploadItemSuccessOrFail()
            }, {
                uploadItemSuccessOrFail()
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        try {
            ossAsyncTasks.forEach { it.cancel() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun uploadSuccess(success: UploadSuccess) {
        finish()
    }

    private fun uploadItemSuccessOrFail() {
        uploadCount += 1
        // Only the last callback of a batch gets past this check, for example the third of three
        // files. At least one success is needed to move on to the next screen.
        if (uploadCount == audioList.size) {
            hideLoadingDialog()
            //如果没有成功上传的话就不跳转了
            if (successList.size>=1){
                startActivity<SaveJiaobenResActivity>("audio_list" to successList)
            }
            uploadCount = 0
            successList.clear()
        }
    }
}
