/*
 * Uploads the audio files chosen in TeacherUploadResView, then opens a screen to save the ones
 * that succeeded. Cached storage data lets uploadRes refuse oversized non-teacher batches.
 * uploadRes starts every upload together, and each upload that ends, whether it succeeded or
 * failed, goes through uploadItemSuccessOrFail. That function counts the ends and, after the last
 * one, opens the save screen and resets the shared counter and list.
 */
package com.xa.heard.ui.school.presenter

import android.text.TextUtils

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.zennetra.utillib.log.EasyLog
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.SaveJiaobenResActivity
import com.xa.heard.extension.uploadVoice
import com.xa.heard.model.bean.LocalAudioFile
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.school.activity.SaveTeacherResActivity
import com.xa.heard.ui.school.view.TeacherUploadResView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.res.OrgResSpaceResponse

import org.jetbrains.anko.startActivity

/**
 * 教师-上传资源的P
 */
class TeacherUploadResPresenter : APresenter<TeacherUploadResView>(){
    /**
     * Stays null until requestOrgCloudStorageSpace gets a valid response. While it is null,
     * uploadRes skips the space check.
     */
    private var mOrgSpaceData: OrgResSpaceResponse.ResSpaceData? = null
    private val mOssAsyncTasks = ArrayList<OSSAsyncTask<PutObjectResult>>()
    /**
     * uploadRes refuses a new batch while this is non-zero. That is from the first ended upload of
     * a batch until the last one.
     */
    private var mUploadCount = 0 //已结束上传的资源数量
    private var mSuccessList: ArrayList<LocalAudioFile> = ArrayList() //上传成功的资源列表

    /**
     * 请求机构服务器存储信息
     */
    fun requestOrgCloudStorageSpace(){
        Request.request(HttpUtil.resource().searchOrgResSpace(),
                "获取组织服务器存储信息",
                object : Result<OrgResSpaceResponse>() {
                    override fun get(response: OrgResSpaceResponse?) {
                        if(response!=null && response.ret && response.data!=null) {
                            mView.callbackOrgCloudStorageSpaceData(response.data!!)
                            mOrgSpaceData = response.data
                        }
                    }
                    override fun over(success: Boolean) { }
                })
    }

    /**
     * 将选中的音频文件上传
     * @param isTeacherRes 是否是教师资源
     */
    fun uploadRes(isTeacherRes: Boolean) {
        if(mUploadCount != 0){ ToastUtil.warn(AApplication.getTxtString(R.string.now_has_upload_res_wait_to_end));return }
        if(mView.getUploadAudioList().isEmpty()){ ToastUtil.show(R.string.please_reselect_audio);mView.finishActivity();return  }
        // Missing storage data gives 0, but the check below also requires mOrgSpaceData, so no
        // limit applies without it. Teacher resources skip the limit too.
        val spaceLength: Long = mOrgSpaceData?.remaining_space ?: 0
        if(mOrgSpaceData!=null && getSelectUploadResSize() > spaceLength && !isTeacherRes) {
            ToastUtil.warn(AApplication.getTxtString(R.string.upload_not_enough_space))
            return
        }
        mView.uploadShowLoadingDialog()
        val list = mView.getUploadAudioList()
        // Every file starts uploading at once; mOssAsyncTasks keeps every started task, so
        // clearUploadTask cancels all uploads still running.
        list.forEachIndexed { index, mediaFile ->
            mContext.uploadVoice(mediaFile.path, { mOssAsyncTasks.add(it) },{ currentSize, totalSize ->
                val progress = (currentSize*100/totalSize).toInt().toString() + "%"
                mView.updateUploadProgress(index, progress)
                EasyLog.e("pro", "$progress%")
            },{ data ->
                mSuccessList.add(LocalAudioFile(list[index].name, data))
                uploadItemSuccessOrFail()
            },{
                uploadItemSuccessOrFail()
            })
        }
    }

    //获取所有选中文件的大小
    private fun getSelectUploadResSize(): Long {
        if(mView.getUploadAudioList().isNullOrEmpty()) { return 0 }
        var totalSize = 0L
        mView.getUploadAudioList().onEach { totalSize+=it.size }
        return totalSize
    }

    //单个上传成功或失败的回调，全部结束后进入保存资源界面
    private fun uploadItemSuccessOrFail(){
        // The count is compared with the view's current list size. With 3 files, the third ending
        // call finishes the batch.
        if(++mUploadCount == mView.getUploadAudioList().size) {
            mView.hideLoadView()
            if(mSuccessList.size >= 1) {
                // No screen opens if every upload failed. The classify id
                // "TeacherResourceActivity" opens SaveTeacherResActivity; any other id opens
                // SaveJiaobenResActivity.
                if(TextUtils.equals(mView.getClassIfyId(), "TeacherResourceActivity")){
                    mContext.startActivity<SaveTeacherResActivity>(Pair("audio_list",mSuccessList))
                } else {
                    mContext.startActivity<SaveJiaobenResActivity>(Pair("audio_list",mSuccessList))
                }
            }
            // Resetting the count here lets uploadRes accept the next batch.
            mUploadCount = 0
            mSuccessList.clear()
        }
    }

    fun clearUploadTask() {
        try { mOssAsyncTasks.forEach { it.cancel() } } catch (e: Exception) { e.printStackTrace() }
    }

    companion object {
        fun newInstance()= TeacherUploadResPresenter()
        fun newInstance(v: TeacherUploadResView)= TeacherUploadResPresenter().apply { mView = v }
    }
}
