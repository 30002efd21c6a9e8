/*
 * Drives the add/edit child screen. It turns multi-select dialog picks into 、-joined strings for
 * the view, uploads a locally chosen head picture to an OSS bucket, and sends either an add or a
 * save request built from the view's fields. The upload path is a loop: requestAddChildrenData or
 * requestSaveChildInfo sees a non-http picture path and calls getBuckets, which calls uploadImg,
 * whose success callback reports the uploaded URL to the view and calls one of those two request
 * methods again based on getOpenStatus. After an add, requestChildren re-checks the shared current
 * study-task child id. The picture menu asks for camera or storage permission and hands the choice
 * back to the view.
 */
package com.xa.heard.ui.listenbox.presenter.distribution

import android.text.TextUtils
import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.R
import com.xa.heard.model.bean.BucketBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.activity.distribution.OpenActivityStatus
import com.xa.heard.ui.listenbox.view.distribution.EditChildInfoView
import com.xa.heard.utils.OSSUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.dialogs.dialogChooseClass
import com.xa.heard.utils.dialogs.dialogChooseGrade
import com.xa.heard.utils.dialogs.dialogChoosePeriod
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.DataIsStringResponse
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.widget.MenuDialog
import java.io.IOException
import org.jetbrains.anko.runOnUiThread

/**
 * Keeps no fields of its own; newInstance sets mView, which every method reads its input from and
 * reports its results to.
 */
class EditChildInfoPresenter : APresenter<EditChildInfoView>() {
    companion object {
        fun newInstance(v: EditChildInfoView): EditChildInfoPresenter {
            val presenter = EditChildInfoPresenter()
            presenter.mView = v
            return presenter
        }
    }

    //    孩子阶段
    fun chooseChildPeriod(currPeriod: String) {
        // Passes the trimmed current value to the dialog; the callback joins each selected item's
        // content with 、, so items A, B, C give "A、B、C", one item gives just "A", and an empty
        // selection gives an empty string.
        mContext.dialogChoosePeriod(false, currPeriod.trim(), { newSelectedPeriod ->
            val buffer = StringBuffer("")
            for (i in 0 until newSelectedPeriod.size) {
                buffer.append(newSelectedPeriod[i].content)
                if (i != newSelectedPeriod.size - 1) {
                    buffer.append("、")
                }
            }
            mView?.choosePeriodCallback(buffer.toString().trim())
        })
    }

    //    孩子年级
    fun chooseChildGrade(currPeriod: String, currGrade: String) {
        // Splits the current grades on 、 and passes them to the dialog as a list; an empty
        // currGrade yields a list holding one empty string, not an empty list. The chosen grades
        // come back joined the same way as periods.
        val list = currGrade.trim().split("、")
        mContext.dialogChooseGrade(currPeriod.trim(), false, list, { newSelectedGrade ->
            val buffer = StringBuffer("")
            for (i in 0 until newSelectedGrade.size) {
                buffer.append(newSelectedGrade[i].content)
                if (i != newSelectedGrade.size - 1) {
                    buffer.append("、")
                }
            }
            mView?.chooseGradeCallback(buffer.toString().trim())
        })
    }

    //    孩子班级
    fun chooseChildClass(currClass: String) {
        // Same split-and-join round trip as chooseChildGrade, but no period is passed to the
        // dialog.
        val list = currClass.trim().split("、")
        mContext.dialogChooseClass(false, list, { newSelectedClass ->
            val buffer = StringBuffer("")
            for (i in 0 until newSelectedClass.size) {
                buffer.append(newSelectedClass[i].content)
                if (i != newSelectedClass.size - 1) {
                    buffer.append("、")
                }
            }
            mView?.chooseClassCallback(buffer.toString().trim())
        })
    }

    /**
     * 保存添加的孩子信息
     */
    fun requestAddChildrenData() {
        val fullImagePath = if (TextUtils.isEmpty(mView.getHeadPicPath()) || mView.getHeadPicPath().startsWith("http")) {
            if (TextUtils.isEmpty(mView.getHeadPicPath())) "" else {
                mView.getHeadPicPath().replace("https://img-bucket.example", "")
            }
        } else {
            getBuckets()
            return
        }
        // An empty path stays empty; otherwise the OSS key taken from the path is prefixed with
        // "https:/".
        val imgFileUrl = if (TextUtils.isEmpty(fullImagePath)) fullImagePath else "https:/" + OSSUtils.getKeyFromImgUrl(fullImagePath)
        mView.showLoadView()
        Request.request(HttpUtil.user().addChildrenData(User.orgId().toString(), imgFileUrl, mView.getChildrenName(), mView.getChildrenSchoolName(), mView.getChildrenStage(), mView.getChildrenGrade(), mView.getChildrenClass()), "家庭端添加孩子", object : Result<DataIsStringResponse>() {
            override fun get(response: DataIsStringResponse?) {
                mView.hideLoadView()
                // A null response counts as failure for the view but still falls into the else
                // branch, so requestChildren runs both on ret true and on a null response; only a
                // non-null response with ret false shows its error message.
                mView.resultAddChildrenType(response?.ret ?: false)
                if (response != null && !response.ret) {
                    StandToastUtil.showMsg(response.err_msg)
                } else {
                    requestChildren()
                }
            }

            // On success, get has already hidden loading, so over only hides it when the request
            // failed.
            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }

    /**
     * Fetches the image bucket configuration and hands its first entry to uploadImg; a ret true
     * response must hold at least one bucket, since data[0] is read without a check.
     */
    private fun getBuckets() {

        /*获取用户id*/
        val userId = User.uid()
        // A uid of 0 stops here with an error tip, so nothing is uploaded.
        if (userId == 0L) {
            val string = mContext.getString(R.string.user_error)
            mView.showErrorTips(string)
            return
        }
        //获取bucketname
        mView.showLoadView()
        Request.request(HttpUtil.user().getOSSBukect("img"), "", object : Result<ResultBean<List<BucketBean>>>() {
            // Loading stays visible on success because the upload continues. It is hidden on ret
            // false or a failed request, or later by uploadImg's failure path or the re-entered
            // request.
            override fun get(response: ResultBean<List<BucketBean>>) {
                if (response.ret) {
                    val bucket = response.data[0]
                    uploadImg(userId, bucket.bucket_name, bucket.endpoint, bucket.access_domain)
                } else {
                    mView.hideLoadView()
                    StandToastUtil.showNewMsg(R.string.error_icon_upfail)
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }


    /**
     * Uploads the file at getHeadPicPath to bucketName under a key derived from userId. On success
     * it reports accessDomain + "/" + ossKey to the view and re-enters the add or save request
     * depending on getOpenStatus. That re-entry only sends the request if getHeadPicPath now
     * starts with http; otherwise it starts another upload.
     */
    fun uploadImg(userId: Long?, bucketName: String, endpoint: String?, accessDomain: String) {

        //产生头像相应的名字
        val ossKey = OSSUtils.ossUserImgObjectKey(userId)
        //初始化上传权限
        val credtiaProvider = OSSUtils.getCredtiaProvider()
        val oss: OSS = OSSClient(mContext, endpoint, credtiaProvider)
        //开始图片上传
        val put = PutObjectRequest(bucketName, ossKey, mView.getHeadPicPath())
        val metadata = ObjectMetadata()
        metadata.contentType = "application/octet-stream" // 设置content-type
        try {
            // An MD5 failure is only logged; the upload still proceeds without contentMD5 set.
            metadata.contentMD5 = BinaryUtil.calculateBase64Md5(mView.getHeadPicPath())
        } catch (e: IOException) {
            e.printStackTrace()
        }
        put.metadata = metadata
        //设置显示进度回调
        put.progressCallback = OSSProgressCallback { request, currentSize, totalSize -> Log.d("PutObject", "currentSize: $currentSize totalSize: $totalSize") }
        //异步上传
        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                // The OSS async callbacks run off the main thread, so view updates are posted to
                // the UI thread.
                mContext.runOnUiThread {
                    mView.upLoadUserIconSuccess(accessDomain + "/" + ossKey)
                    if (mView.getOpenStatus() == OpenActivityStatus.edit) {
                        requestSaveChildInfo()
                    } else {
                        requestAddChildrenData()
                    }
                }
            }

            override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                mContext.runOnUiThread {
                    // Only a client exception's stack trace is printed; a service exception ends
                    // in the same hidden loading and toast without being logged.
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace()
                    }
                    // Loading is hidden on upload failure and the toast is shown.
                    mView.hideLoadView()
                    StandToastUtil.showNewMsg(R.string.error_icon_upfail)
                }
            }
        })
    }

    /**
     * 保存孩子信息
     */
    fun requestSaveChildInfo() {
        // Same three cases as requestAddChildrenData: an empty path sends no image, an http URL
        // has the bucket host stripped, and a local path starts an upload whose success re-enters
        // this method when getOpenStatus is edit.
        val fullImagePath = if (TextUtils.isEmpty(mView.getHeadPicPath())) {
            ""
        } else if (mView.getHeadPicPath().startsWith("http")) {
            mView.getHeadPicPath().replace("https://img-bucket.example", "")
        } else {
            getBuckets()
            return
        }
        val imgFileUrl = if (TextUtils.isEmpty(fullImagePath)) fullImagePath else "https:/" + OSSUtils.getKeyFromImgUrl(fullImagePath)
        mView.showLoadView()

        // Unlike the add request, this one targets the existing child by getStudentId and does not
        // refresh the child list afterwards.
        Request.request(HttpUtil.user().saveChildrenData(mView.getStudentId(), User.orgId().toString(), imgFileUrl, mView.getChildrenName(), mView.getChildrenSchoolName(), mView.getChildrenStage(), mView.getChildrenGrade(), mView.getChildrenClass()), "家庭端添加孩子", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse?) {
                mView.hideLoadView()
                mView.resultAddChildrenType(response?.ret ?: false)
                if (response != null && !response.ret) {
                    StandToastUtil.showMsg(response.err_msg)
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }

    /**
     * 获取 系统信息等相关配置
     */
    fun requestDeviceSysInfo(mac: String? = null) {
        // Returns early, with no loading shown, for a null or empty mac. Otherwise the mac must
        // match a cached device, because first takes the first match and has no fallback.
        val deviceBean = mac?.let {
            if (TextUtils.isEmpty(it)) {
                return
            }
            DeviceCache.getAllDevices().first {
                it.mac == mac
            }
        } ?: return
        mView.showLoadView()
        // Asks for all status of that device by its id and passes the response's student to the
        // view; a missing data or student leaves the view unchanged.
        Request.request(HttpUtil.device().getStatus(deviceBean.id.toString(), "all"), "", object : Result<DeviceInfoResponse>() {
            override fun get(response: DeviceInfoResponse) {
                mView.hideLoadView()
                if (response.data != null && response.data.student != null) {
                    val student = response.data.student
                    mView.updateChildrenInfo(student)
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }

        /*获取孩子列表*/
    fun requestChildren() {
        // Reconciles the shared current study-task child with the org's child list. An empty or
        // missing list resets it to 0, and an id still in the list is kept. An id no longer in the
        // list is replaced by the first child's id as returned, so current 7 with children [3, 5]
        // becomes 3.
        Request.request(HttpUtil.user().searchChildrenList("5", null,User.orgId().toString()), "获取学生列表", object : Result<SearchChildDataResponse>() {
            override fun get(response: SearchChildDataResponse?) {
                if(response?.data == null||response.data.isEmpty()){
                    StudyTaskShared.currentStudyTaskChildId = 0
                    return
                }
                val studentBean: FamilyUserResponse.StudentBean? = response.data.sortedByDescending { it.id }.find { it.id ==  StudyTaskShared.currentStudyTaskChildId}
                if(studentBean==null){
                    StudyTaskShared.currentStudyTaskChildId = response.data[0].id
                }
            }

            // get never touches loading; over hides it only on failure.
            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }

    //   添加图片
    fun selectPicture() {
        // Offers two items, camera then album; the third slot and cancel do nothing. The title and
        // the cleared window background are applied after show.
        val dialog = MenuDialog(mContext)
        val onMenuSelectListener = object : MenuDialog.OnMenuSelectListener {
            override fun onMenu1Select() {
                takePictureFromCamera()
            }

            override fun onMenu2Select() {
                takePictureFromAlum()
            }

            override fun onMenu3Select() {
            }

            override fun onMenuCancelSelect() {
            }
        }
        dialog.setMenuSelectListener(onMenuSelectListener)
        dialog.setStyleType(1)
        dialog.setItem(arrayOf(mContext.getString(R.string.take_picture), mContext.getString(R.string.choose_photo)))
        dialog.show()
        dialog.setTitle(mContext.getString(R.string.upload_head_picture))
        dialog.window?.setBackgroundDrawable(null)
    }

    //获取相机权限
    fun takePictureFromCamera() {
        // Only a granted permission reaches the view, with true meaning camera; a denial does
        // nothing, so the user gets no feedback.
        PermissionHelper.launchCamera(mContext, object : PermissionHelper.RequestPermission {
            override fun onRequestPermissionSuccess() {
                mView?.callbackSelectPicture(true)
            }

            override fun onRequestPermissionFailure() {
            }
        })
    }

    //获取相册权限
    fun takePictureFromAlum() {
        // Same as the camera path, but it asks for storage permission and passes false for the
        // album.
        PermissionHelper.readExternalStorage(mContext, object : PermissionHelper.RequestPermission {
            override fun onRequestPermissionSuccess() {
                mView?.callbackSelectPicture(false)
            }

            override fun onRequestPermissionFailure() {
            }
        })
    }

}
