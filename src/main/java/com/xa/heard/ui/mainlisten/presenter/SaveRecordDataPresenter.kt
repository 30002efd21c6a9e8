/*
 * Runs the second-level screen that saves a recording's details. It loads the topic list and up to
 * five default posters, and it checks the title and topic. It uploads the poster and audio files,
 * then creates or edits the record through RecordViewModel. When the view supplies a student
 * activity, it also submits the audio to that activity. mImageUrl and mVoiceUrl are shared state:
 * saveOrEditRecordData and the upload callbacks write them, and saveRecordRequest and
 * modifyRecordRequest read them. Every path that opens the progress popup closes it on a failure
 * or on a successful save.
 */
package com.xa.heard.ui.mainlisten.presenter

import android.net.TrafficStats
import android.view.GestureDetector
import android.view.MotionEvent
import com.zennetra.utillib.permission.PermissionHelper
import com.lxj.xpopup.XPopup
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.extension.uploadImg
import com.xa.heard.extension.uploadVoice
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.mainlisten.view.SaveRecordDataView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.UrlUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.Shared
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.MenuDialog
import com.xa.heard.widget.dialog.ProgressPopupView
import java.net.URL
import kotlin.math.max

/**
 * 保存录音的二级页面中保存录音信息的presenter
 */
class SaveRecordDataPresenter : APresenter<SaveRecordDataView>() {

    companion object {
        /**
         * mView is assigned here before the presenter is returned, because many methods below
         * dereference it with !!.
         */
        fun newInstance(v: SaveRecordDataView): SaveRecordDataPresenter {
            return SaveRecordDataPresenter().apply {
                mView = v
            }
        }
    }

    /**
     * The poster address used in the save. An empty value means no poster address is known yet,
     * and saveRecordRequest will not proceed while it stays empty.
     */
    private var mImageUrl = ""
    /**
     * The audio address used in the save. For a new record it stays empty until the audio upload
     * succeeds.
     */
    private var mVoiceUrl = ""

    /**
     * 请求录音专题目录
     */
    fun requestRecordTopicData() {
        // The loading view shown here is hidden in get when a response arrives, or in over when
        // the request fails.
        mView?.showLoadView()
        Request.request(HttpUtil.record().getRecordTopicList(), "获取录音专题目录", object : Result<ResultBean<List<RecordTopic>>>() {
            override fun get(response: ResultBean<List<RecordTopic>>?) {
                mView?.hideLoadView()
                // A response with ret false still hides the loading view but leaves the topic list
                // untouched.
                if (response != null && response.ret) {
                    mView!!.initRecordTopicData(response.data.toMutableList())
                }
            }

            override fun over(success: Boolean) {
                if (!success) mView?.hideLoadView()
            }
        })
    }

    /**
     * 保存或者编辑录音信息
     *
     * @param title 录音标题
     * @param summary 录音摘要
     * @param topicId 录音所选专题id
     */
    fun saveOrEditRecordData(title: String, summary: String, topicId: Long) {

        // Both checks return before the popup is created, so nothing needs to be dismissed on
        // these paths.
        if (title.isEmpty()) {
            // 录音标题为空
            ToastUtil.warn(mContext.getString(R.string.please_input_topic_title))
            return
        }

        // -1 is the value meaning that no topic has been selected.
        if (topicId == -1L) {
            // 专题id不存在
            ToastUtil.warn(mContext.getString(R.string.please_select_topic))
            return
        }

        // 显示准备界面
        val dialogView = ProgressPopupView(mContext)
        // Touch and back cannot close this popup, so only the dismiss calls in the fail and
        // success callbacks close it.
        XPopup.get(mContext).asCustom(dialogView)
            .dismissOnTouchOutside(false).dismissOnBackPressed(false).dismissOnBackPressed(false).show()
        // The "*" placeholder in the string resource is replaced with the title.
        dialogView.title = AApplication.getTxtString(R.string.uploading_name).replace("*", title)

        // 如果不是重新编辑编辑录音，则每次的录音唯一不变，正常的上传步骤
        if (mView?.getBaseResData() == null) {

            // 上传录音文件，如果录音文件上传成功，创建课堂录音
            mImageUrl = mView?.getImageUrl() ?: ""
            // Clearing this makes saveRecordRequest wait for this call's audio upload rather than
            // reuse an address from an earlier call.
            mVoiceUrl = ""
            // When the view already has an image address, no image upload starts, and the save
            // waits only on the audio.
            if (mImageUrl.isBlank()) {

                // The warning is shown, but the upload below still runs. Its path falls back from
                // getFilePath, to getImageUri, to an empty string.
                if (mView?.getImageUri() == null) {
                    // 没有上传图片了，需要提醒用户重新上传图片
                    ToastUtil.warn(mContext.getString(R.string.network_is_unstable_try_again))
                }

                // The image and audio uploads run side by side, and each success calls
                // saveRecordRequest. Only the second one to finish finds both addresses set and
                // performs the save.
                mContext.uploadImg(
                    mView?.getFilePath()?.path ?: (mView?.getImageUri()?.path ?: ""),
                    uploadProgress = { percent, uploadSize ->

                    }, success = {
                        // 使用上传后的地址创建录音
                        mImageUrl = it
                        saveRecordRequest(topicId, title, summary)
                    }, fail = {
                        XPopup.get(mContext).dismiss()
                    })
            }

            // These are baselines for measuring speed from the device-wide transmitted byte count,
            // updated on each progress callback.
            var lastTotalTxByte = TrafficStats.getTotalTxBytes()
            var lastTime = System.currentTimeMillis()

            // The audio is always uploaded from Shared.recordPath on this path.
            mContext.uploadVoice(
                Shared.recordPath,
                uploadProgress = { percent, uploadSize ->
                    val realTime = System.currentTimeMillis()
                    val realTxByte = TrafficStats.getTotalTxBytes()
                    val netSpeed = (realTxByte - lastTotalTxByte) * 1000 / max(realTime - lastTime, 1)
                    lastTime = realTime
                    lastTotalTxByte = realTxByte
                    dialogView.updateProgress(netSpeed / 1024, percent * 100 / uploadSize)
                }, success = {
                    // 使用上传后的地址创建录音
                    mVoiceUrl = it
                    saveRecordRequest(topicId, title, summary)
                }, fail = {
                    XPopup.get(mContext).dismiss()
                })
        } else {

            // 上传的图片数据不能为空，则使用后台传过来的数据进行录音数据的修改
            mImageUrl = mView?.getImageUrl() ?: ""
            // When editing, the audio is not uploaded again. The existing record's address is
            // reused, and only the poster may change.
            mVoiceUrl = mView?.getBaseResData()?.url ?: ""
            // There are three cases. With no image address but a picked image, the image is
            // uploaded first. With no address and no picked image, the record's existing poster is
            // kept. With an address, it is used directly.
            if (mImageUrl.isBlank()) {
                if (mView?.getImageUri() != null) {
                    mContext.uploadImg(
                        mView?.getFilePath()?.path ?: (mView?.getImageUri()?.path ?: ""),
                        uploadProgress = { percent, uploadSize ->

                        }, success = {
                            // 使用上传后的地址修改录音
                            mImageUrl = it
                            modifyRecordRequest(topicId, title, summary)
                        }, fail = {
                            XPopup.get(mContext).dismiss()
                        })
                } else {
                    mImageUrl = mView?.getBaseResData()?.poster ?: ""
                    modifyRecordRequest(topicId, title, summary)
                }
            } else {
                modifyRecordRequest(topicId, title, summary)
            }
        }
    }

    /**
     * 上传录音到班级活动的接口
     */
    private fun uploadStudentShow(resName: String, type: String, startDate: String, endDate: String,
                                  resUrl: String, resDuration: Long, userId: String,
                                  orgFile: String, callback: (Boolean) -> Unit) {
        // Only the path part extracted from resUrl is sent to the server.
        var findUrl = UrlUtil.findPathFromUrl(resUrl)
        // 如果录音路径为空，说明此时录音保存有异常，需要用户重新录音来解决
        if (findUrl.isEmpty()) {
            // An empty path reports failure at once, without a request or a loading view.
            callback(false)
            return
        }

        mView?.showLoadView()
        Request.request(HttpUtil.res().uploadStudentShow(resName, type, startDate, endDate,
            findUrl, userId, resDuration, orgFile),
            "上传录音到班级活动", object : Result<HttpResponse>() {
                override fun get(response: HttpResponse) {
                    mView?.hideLoadView()
                    // The callback receives the server's ret flag as the result.
                    callback(response.ret)
                }

                override fun over(success: Boolean) {
                    // Failures that never reach get are reported here, so the callback still runs
                    // once with false.
                    if (!success) {
                        mView?.hideLoadView()
                        callback(false)
                    }
                }
            })
    }

    /**
     * 保存录音信息，此时已经将录音文件和照片文件上传到服务器
     *
     * @param topicId 录音所选专题id
     * @param title 录音标题
     * @param summary 录音摘要
     */
    private fun saveRecordRequest(topicId: Long, title: String, summary: String) {
        // 图片和录音都已上传完成
        if (mImageUrl.isNotEmpty() && mVoiceUrl.isNotEmpty()) {
            // If either address is still empty, this call does nothing, and the upload still
            // pending will call again. The value passed to success (it) is forwarded as the
            // orgFile argument of uploadStudentShow.
            RecordViewModel.saveRecord(topicId, title, summary, mVoiceUrl, mImageUrl,
                success = {
                    XPopup.get(mContext).dismiss()
                    Shared.lastSaveRecordTopic = topicId

                    val activity = mView?.getStudentAction()
                    val uploadUrl = try {
                        URL(mVoiceUrl).path
                    } catch (e: Exception) {
                        mVoiceUrl
                    }
                    if (activity != null) {
                        // maxDuration is multiplied by 60 before the comparison. For maxDuration 5
                        // the limit is 300, so a duration of 301 shows the toast and returns. The
                        // record stays saved, but nothing is sent to the activity and
                        // uploadRecordSuccess is not called.
                        if (activity.maxDuration * 60 < mView!!.getResDuration()) {
                            StandToastUtil.showNewMsg(mContext.getString(R.string.audio_duration_over_max_n, activity.maxDuration))
                            return@saveRecord
                        }

                        // Whether the activity upload succeeds or fails, the matching toast is
                        // shown and uploadRecordSuccess is still called.
                        uploadStudentShow(title, activity.id,
                            mView!!.getStudentActionDate(), activity.endDateShow,
                            uploadUrl, mView!!.getResDuration(), mView!!.getStudentId(), it) {
                            if (it) {
                                StandToastUtil.showNewMsg(mContext.getString(R.string.upload_device_success))
                            } else {
                                StandToastUtil.showNewMsg(mContext.getString(R.string.upload_device_fail))
                            }

                            mView?.uploadRecordSuccess()
                        }
                    } else {
                        mView?.uploadRecordSuccess()
                    }
                },
                fail = {
                    XPopup.get(mContext).dismiss()
                })
        }
    }

    /**
     * 修改录音信息
     *
     * @param topicId 录音所选专题id
     * @param title 录音标题
     * @param summary 录音摘要
     */
    private fun modifyRecordRequest(topicId: Long, title: String, summary: String) {
        // The record id and channel id fall back to empty strings when the base data is missing.
        RecordViewModel.modifyRecord(mView!!.getBaseResData()?.id ?: "", mView!!.getBaseResData()?.channel?.channelId ?: "",
            topicId, title, summary, mImageUrl,
            success = {
                XPopup.get(mContext).dismiss()
                Shared.lastSaveRecordTopic = topicId

                val activity = mView?.getStudentAction()
                val uploadUrl = try {
                    // In edit mode mVoiceUrl is the edited record's own audio url.
                    URL(mVoiceUrl).path
                } catch (e: Exception) {
                    mVoiceUrl
                }
                if (activity != null) {
                    // The same duration limit as in saveRecordRequest applies, with the same early
                    // return.
                    if (activity.maxDuration * 60 < mView!!.getResDuration()) {
                        StandToastUtil.showNewMsg(mContext.getString(R.string.audio_duration_over_max_n, activity.maxDuration))
                        return@modifyRecord
                    }

                    uploadStudentShow(title, activity.id,
                        mView!!.getStudentActionDate(), activity.endDateShow,
                        uploadUrl, mView!!.getResDuration(), mView!!.getStudentId(), it) {
                        if (it) {
                            StandToastUtil.showNewMsg(mContext.getString(R.string.upload_device_success))
                        } else {
                            StandToastUtil.showNewMsg(mContext.getString(R.string.upload_device_fail))
                        }

                        // With an activity, editing ends in uploadRecordSuccess. Without one, it
                        // ends in modifyRecordDataSuccess.
                        mView?.uploadRecordSuccess()
                    }
                } else {
                    mView?.modifyRecordDataSuccess()
                }
            },
            fail = {
                XPopup.get(mContext).dismiss()
            })
    }

    /**
     * 请求默认海报数据
     */
    fun requestCommonImageData() {
        Request.request(HttpUtil.user().getCommonImg(), "获取默认海报信息",
            object : Result<ResultBean<ArrayList<String>>>() {
                override fun get(response: ResultBean<ArrayList<String>>?) {
                    if (response != null && response.ret) {
                        // A short list is padded by appending copies of itself 5/size+1 times. Two
                        // items repeat 3 times, giving 8. One item repeats 6 times, giving 7. An
                        // empty list skips padding and is passed on empty.
                        if (response.data.isNotEmpty() && response.data.size < 5) {
                            val copyData = ArrayList<String>()
                            copyData.addAll(response.data)
                            repeat(5 / response.data.size + 1) {
                                response.data.addAll(copyData) // 简单处理，如果返回的数据太少就重复添加
                            }
                        }
                        // At most five posters reach the view, which matches the 0..4 index range
                        // checked in onFling.
                        mView!!.initCommonImageData(response.data.take(5).toMutableList())
                    }
                }

                override fun over(success: Boolean) {

                }
            })
    }

    /**
     * 选择图片
     */
    fun selectPicture() {
        // The menu offers two items. Item 1 requests camera permission and item 2 requests storage
        // permission. A denial, or the unused third and cancel choices, does nothing.
        val menuPopup = MenuDialog(mContext)
        menuPopup.setMenuSelectListener(object : MenuDialog.OnMenuSelectListener {
            override fun onMenu1Select() {
                // 相机权限检测
                PermissionHelper.launchCamera(mContext, object : PermissionHelper.RequestPermission {
                    override fun onRequestPermissionSuccess() {
                        mView?.takePictureFromCamera()
                    }

                    override fun onRequestPermissionFailure() {
                    }
                })
            }

            override fun onMenu2Select() {
                // 相册权限检测
                PermissionHelper.readExternalStorage(mContext, object : PermissionHelper.RequestPermission {
                    override fun onRequestPermissionSuccess() {
                        mView?.takePictureFromAlbum()
                    }

                    override fun onRequestPermissionFailure() {
                    }
                })
            }

            override fun onMenu3Select() {
            }

            override fun onMenuCancelSelect() {
            }
        })
        menuPopup.setStyleType(1)
        menuPopup.setItem(arrayOf(mContext.getString(R.string.task_camera), mContext.getString(R.string.task_photo_album)))
        menuPopup.show()
        menuPopup.setTitle(mContext.getString(R.string.upload_picture))
        menuPopup.window!!.setBackgroundDrawable(null)
    }

    /**
     * 初始化图片手势控制器
     */
    fun initGestureDetector(): GestureDetector {
        return GestureDetector(mContext, object : GestureDetector.OnGestureListener {
            // Returning true marks the down event as handled, so the detector can go on to report
            // the fling.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onShowPress(e: MotionEvent) {

            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return true
            }

            override fun onLongPress(e: MotionEvent) {

            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Only poster indexes 0 to 4 respond. Without this check, a fling at an index
                // outside that range would still try to move to a neighbour.
                if (mView!!.getCurrentCommonPicIndex() in 0..4) {
                    // A fling faster than 1500 to the right moves to the previous poster, and one
                    // faster than 1500 to the left moves to the next. The ends are clamped, so a
                    // leftward fling at index 4 returns false without switching.
                    if (velocityX > 1500) {
                        if (mView!!.getCurrentCommonPicIndex() >= 1) {
                            mView!!.switchPicture(mView!!.getCurrentCommonPicIndex() - 1)
                            return true
                        }
                        return false
                    }
                    if (velocityX < -1500) {
                        if (mView!!.getCurrentCommonPicIndex() < 4) {
                            mView!!.switchPicture(mView!!.getCurrentCommonPicIndex() + 1)
                            return true
                        }
                        return false
                    }
                    return false
                }
                return false
            }
        })
    }
}
