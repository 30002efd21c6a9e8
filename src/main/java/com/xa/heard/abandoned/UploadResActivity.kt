/*
 * Uploads a batch of picked audio files and hands the successful ones to a save screen. initView
 * reads the file list from the intent, adds up the sizes into mUploadSize, and requests the
 * organisation's storage info into mOrgSpaceData. upload() rejects the request if a batch is
 * running, the list is empty or the total exceeds the remaining space; otherwise it starts one
 * upload per file. Success and failure callbacks both go through uploadItemSuccessOrFail, which
 * acts once every file has reported back. An UploadSuccess event closes the screen.
 */
package com.xa.heard.abandoned

import android.widget.TextView

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.zennetra.utillib.log.EasyLog
import com.zennetra.utillib.mediapicker.MediaFile
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.SaveJiaobenResActivity
import com.xa.heard.adapter.UploadAudioItemAdapter
import com.xa.heard.eventbus.UploadSuccess
import com.xa.heard.extension.init
import com.xa.heard.extension.request
import com.xa.heard.extension.uploadVoice
import com.xa.heard.extension.vis
import com.xa.heard.model.bean.LocalAudioFile
import com.xa.heard.ui.school.activity.SaveTeacherResActivity
import com.xa.heard.utils.DataUnitConversionUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.res.OrgResSpaceResponse
import com.xa.heard.utils.shared.User

import kotlinx.android.synthetic.main.activity_upload_res.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

@Deprecated("已废弃")
class UploadResActivity : AActivity() {
    /**
     * Falls back to an empty list when the extra is missing, and upload() then closes the screen.
     */
    private val audioList: ArrayList<MediaFile> by lazy {
        intent.getParcelableArrayListExtra<MediaFile>("audio_list") ?: ArrayList()
    }
    private val successList = ArrayList<LocalAudioFile>()
    private val mClassIfyId by lazy {
        intent.getStringExtra("classify_id") ?: ""
    }
    private var uploadAdapter: UploadAudioItemAdapter? = null
    /**
     * Counts finished uploads in the current batch. A non-zero value means a batch is still
     * running, and it returns to 0 when the batch completes.
     */
    private var uploadCount = 0
    private var mOrgSpaceData: OrgResSpaceResponse.ResSpaceData? = null
    private var mUploadSize: Long = 0L
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_upload_res)
        // Needed for the @Subscribe handler below and paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this)
        initTitleBar("上传资源")
        recyclerView?.init(this) {
            uploadAdapter = UploadAudioItemAdapter(R.layout.adapter_local_audio_item, audioList).apply {
                bindToRecyclerView(recyclerView)
            }
            adapter = uploadAdapter
        }
        bt_upload.setOnClickListener { upload() }

        // The sum is compared against remaining_space in upload(), so it must use the same unit as
        // the server values.
        if (audioList.isNotEmpty()) {
            audioList.forEach {
                mUploadSize += it.size
            }
        }

        // 请求组织存储空间信息
        request(HttpUtil.resource().searchOrgResSpace(),"获取组织服务器存储信息",{})
        {
            if(it.ret && it.data != null){
                mOrgSpaceData = it.data
                if(User.isAdmin()){
                    view_space.vis()
                    // Used space is total minus remaining. For example, a total of 10 GB with 4 GB
                    // remaining shows progress 6 of max 10. toInt truncates, so usage under 1 GB
                    // shows 0.
                    val userSpace = it.data!!.total_space!! - it.data!!.remaining_space!!
                    val upspace = DataUnitConversionUtils.byteToUnitDouble(DataUnitConversionUtils.DataUnit.G_BYTE, userSpace)
                    val maxspace = DataUnitConversionUtils.byteToUnitDouble(DataUnitConversionUtils.DataUnit.G_BYTE, it.data!!.total_space!!)
                    space_progress.progress = upspace.toInt()
                    space_progress.max = maxspace.toInt()
                    // 字节换算为 GB
                    tv_space.text = "剩余空间：${DataUnitConversionUtils.getNoMoreThanTwoDigits(it.data!!.remaining_space!! / 1073741824.0)} GB"
                }
            }
        }
    }

    private fun upload() {
        when {
            uploadCount != 0 -> {
                ToastUtil.warn("当前有正在上传的音频，请上传完后重试~")
            }
            audioList.isEmpty() -> {
                ToastUtil.show("请重新选择音频")
                finish()
            }
            // The space check is skipped while the storage request has not yet returned data.
            mOrgSpaceData != null && mUploadSize > mOrgSpaceData?.remaining_space!! -> {
                ToastUtil.warn("上传剩余空间不足，请联系客服!")
            }
            else -> {
                // 阿里云存储
                showLoadingDialog("正在上传，请稍后...",false,false)
                audioList.forEach {
                    val index = audioList.indexOf(it)
                    // Looks up the row's progress view by position. It can be null for rows not
                    // laid out, so progress updates are then silently dropped.
                    val upProgress = uploadAdapter?.getViewByPosition(recyclerView,index, R.id.upProgress) as TextView?
                    uploadVoice(this, it.path,{task->
                        //可通过返回的OSSAsyncTask对象，取消对应的异步任务
                        ossAsyncTask = task
                        ossAsyncTasks.add(task)
                    },{ currentSize, totalSize ->
                        upProgress?.text = "${(currentSize * 100 / totalSize).toInt()}%"
                        EasyLog.e("pro", "${(currentSize * 100 / totalSize).toInt()}%")
                    },{ res ->
                        successList.add(LocalAudioFile(it.name, res))
                        // 不管成功或失败均走此流程
                        uploadItemSuccessOrFail()
                    },{
                        // A failure still counts toward the batch, so the loading dialog closes
                        // even if every upload fails.
                        uploadItemSuccessOrFail()
                    })
                }
            }
        }
    }

    /**
     * 不管失败与成功都进入这一方法，用于隐藏进度条及跳转至脚本编辑器
     */
    private fun uploadItemSuccessOrFail() {
        // Increments before comparing. With 3 files, the third callback raises the count to 3 and
        // finishes the batch.
        if (++uploadCount == audioList.size) {
            hideLoadingDialog()
            // 只要有一个成功就跳转到脚本编辑器
            if (successList.size >= 1) {
                // The caller's marker string picks which save screen receives the uploaded files.
                if (mClassIfyId == "TeacherResourceActivity"){
                    startActivity<SaveTeacherResActivity>("audio_list" to successList)
                } else {
                    startActivity<SaveJiaobenResActivity>("audio_list" to successList)
                }
            }
            // The reset runs after startActivity has been given successList, letting a new batch
            // start from a clean state.
            uploadCount = 0
            successList.clear()
        }
    }

    /**
     * Every started task is kept, so onDestroy cancels all uploads still running.
     */
    private var ossAsyncTask: OSSAsyncTask<PutObjectResult>?= null
    private val ossAsyncTasks = ArrayList<OSSAsyncTask<PutObjectResult>?>()
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        try {
            // The try block keeps a cancel failure from propagating out of onDestroy.
            ossAsyncTasks.forEach { it?.cancel() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any UploadSuccess posted on the default bus closes this screen.
     */
    @Subscribe
    fun uploadSuccess(success: UploadSuccess) {
        finish()
    }
}
