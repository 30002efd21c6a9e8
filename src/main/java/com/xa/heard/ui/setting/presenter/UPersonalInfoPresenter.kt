/*
 * Presenter for a personal-profile screen. It validates the form held by the view, uploads a newly
 * chosen avatar to object storage, and posts the profile to the server. Saving takes two passes:
 * when the avatar path is local, saveUserInfo detours through getBuckets and uploadPicture, and
 * the upload callback stores the remote address and calls saveUserInfo again. mImageUri, mFilePath
 * and mImageUrl are shared state that decide which path getUserIconPath returns, so resultImage
 * must run before a save for a new picture to be sent. It also drives the sex, birthday and
 * photo-source dialogs, WeChat binding, organisation detail and identity checks, and reports each
 * result back through the view.
 */
package com.xa.heard.ui.setting.presenter

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.eventbus.UserInfoBindWx
import com.xa.heard.model.bean.BucketBean
import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.setting.view.UPersonalInfoView
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.OSSUtils
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.distributor.CheckUserIdentityResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.MenuDialog
import com.xa.heard.widget.wheelview.WheelDateSelectDialog
import java.io.File
import java.io.IOException

class UPersonalInfoPresenter : APresenter<UPersonalInfoView>() {

    companion object {
        const val PICTURE_CROP = 3120
        const val TAKE_PHOTO = 3121
        const val GET_ALBUM = 3122

        fun newInstance(): UPersonalInfoPresenter {
            return UPersonalInfoPresenter()
        }

        /**
         * Attaches the view at once; the no-argument factory leaves mView unassigned here.
         */
        fun newInstance(view: UPersonalInfoView): UPersonalInfoPresenter {
            val presenter = UPersonalInfoPresenter()
            presenter.mView = view
            return presenter
        }
    }

    /**
     * Cleared at the start of each requestOrgDetail and set only from a successful response, so a
     * failed call leaves it null rather than holding an earlier organisation.
     */
    private var mOrgInfoBean: OrgInfoBean? = null

    /**
     * While non-null, it marks the avatar as a freshly picked local image; uploadPicture sets it
     * back to null after a successful upload.
     */
    var mImageUri: Uri? = null
    var mFilePath: File? = null
    /**
     * Remote avatar address, which getUserIconPath returns only while mImageUri is null.
     */
    var mImageUrl: String? = null

    /**
     * Built on the first showDateDialog call and reused afterwards.
     */
    private var mDateDialog: WheelDateSelectDialog? = null

    /**
     * Checks run in the order upload, user id, sex, birthday, and the first one that fails stops
     * the save and shows its tip.
     */
    fun saveUserInfo() {

        val iconUrl = getUserIconPath()
        // A local image that has not been uploaded yet is uploaded first
        if (!TextUtils.isEmpty(iconUrl) && iconUrl != null && !iconUrl.startsWith("http")) {
            getBuckets()
            return
        }

        var userId = User.uid()
        // A uid of 0 is treated as no signed-in user.
        if (0L == userId) {
            mView.showErrorTips(mContext.getString(R.string.user_error))
            return
        }

        if (TextUtils.isEmpty(mView.getUserInsertGander())) {
            mView.showErrorTips(mContext.getString(R.string.personal_info_please_select_gander))
            return
        }

        if (TextUtils.isEmpty(mView.getUserInsertBirthday())) {
            mView.showErrorTips(mContext.getString(R.string.personal_info_please_select_birthday))
            return
        }

        var portrait = if (!TextUtils.isEmpty(getUserIconPath())) getUserIconPath()?.replace("https://img-bucket.example", "") else ""

        var maleStr = AApplication.getTxtString(R.string.man)
        // The choice is compared with endsWith against the male label, so the exact label written
        // by showSelectSexMenuDialog maps to M and any other nonempty choice maps to F. An empty
        // choice cannot reach here because of the earlier check, which matters because endsWith of
        // an empty string is true.
        var gander = if (maleStr.endsWith(mView?.getUserInsertGander() ?: "")) "M" else "F"
        var birthday = TimeUtils.getBirthday(mView.getUserInsertBirthday())

        // The name and sex are stored locally before the request is sent, so they change even if
        // the server call later fails.
        User.editName(mView.getUserInsertName())
        User.editSex(mView.getUserInsertGander())

        // An empty avatar path is sent as an empty string; otherwise the path is reduced to its
        // key by OSSUtils and rebuilt with a prefix.
        if (portrait != "") {
            var httpKey = OSSUtils.getKeyFromImgUrl(portrait)
            portrait = "https:/$httpKey"
        }

        var request = HttpUtil.user().setNewUserProtrait(userId,
                mView.getUserInsertName(),
                portrait,
                gander,
                birthday,
                getUserType(),
                mView.getStudentGrade(),
                mView.getClassName(),
                mView.getSubjectName(),
                "${User.orgId()}")

        Log.d("show_lg10_log","userProtrait:show ")

        Request.request(request, "", object : Result<ResultBean<String>>() {
            override fun get(response: ResultBean<String>?) {

                // Hides the loading view that getBuckets showed when this save followed an upload.
                mView.hideLoadView()

                if (null == response || !response.ret) {
                    return
                }

                ToastUtil.show(mContext.getString(R.string.personal_info_save_user_data_success))

                // Only a response with ret true shows the success toast and refreshes the stored
                // login data.
                updateUserLoginSaveData()
            }

            // over(false) hides the loading view again, so a failed request does not leave it
            // showing.
            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }

    /**
     * Needs a signed-in user. The portrait refresh reports to the view with an empty string on
     * success and with an empty error tip on failure.
     */
    fun updateUserLoginSaveData() {

        if (0L == User.uid()){
            mView.showErrorTips(mContext.getString(R.string.tv_userid_error))
            return
        }

        LoginProxy.getPortrait({ _ ->
            var statis = ""
            mView.getUserInfoSuccess(statis)
        }, {
            mView.showErrorTips("")
        })

    }

    /**
     * Fetches the storage bucket details for images and hands them to uploadPicture. The loading
     * view shown here stays up through the upload and is hidden by the save response or by a
     * failure path.
     */
    private fun getBuckets() {

        var userId = User.uid()

        if (0L == userId) {
            mView.showErrorTips(mContext.getString(R.string.user_error))
            return
        }

        mView.showLoadView()
        var bucketRequest = HttpUtil.user().getOSSBukect("img")
        Request.request(bucketRequest, "获取上传图像时所需信息", object : Result<ResultBean<List<BucketBean>>>() {
            override fun get(response: ResultBean<List<BucketBean>>?) {
                if (null == response || !response.ret) {
                    mView.hideLoadView()
                    return
                }

                // Only the first bucket in the list is used.
                val bean = response.data[0]

                uploadPicture(userId, bean.bucket_name, bean.endpoint, bean.access_domain)
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }

    /**
     * get does not read the response: it clears the bind-tip flag, marks WeChat as bound locally
     * and asks the view to refresh the binding state.
     */
    fun bindingWeChat(bindWx: UserInfoBindWx) {
        var request = HttpUtil.user().bindWXV2(bindWx.code)

        Request.request(request, "个人信息页面绑定微信", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse?) {
                User.editShowBindWxTip(false)
                User.editBindWX(true)

                ToastUtil.show(mContext.getString(R.string.personal_info_binding_we_chat_success_toast))
                mView.updateBindingWeChatType()
            }

            override fun over(success: Boolean) {

            }
        })
    }

    /**
     * Mirrors bindingWeChat: on get, the local bound flag is cleared and the view refreshes its
     * binding state.
     */
    fun unBindingWeChat() {

        var request = HttpUtil.user().unBindWXV2()
        Request.request(request, "个人信息页面解绑微信", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse?) {
                User.editBindWX(false)

                ToastUtil.show(mContext.getString(R.string.personal_info_un_binding_we_chat_success_toast))
                mView.updateBindingWeChatType()
            }

            override fun over(success: Boolean) {

            }
        })
    }

    fun requestOrgDetail() {
        mOrgInfoBean = null

        var userId = User.uid()
        var orgId = User.orgId()

        // A missing org id is reported to the view with no network call.
        if (null == orgId) {
            mView.backResponseOrgDetailFail(mContext.getString(R.string.org_error))
            return
        }

        mView.showLoadView()
        val request = HttpUtil.org().getOrgDetail(orgId)
        Request.request(request, "获取组织详情信息", object : Result<ResultBean<OrgInfoBean>>() {
            override fun get(response: ResultBean<OrgInfoBean>?) {
                mView.hideLoadView()

                if (null == response || !response.ret) {
                    return
                }

                mOrgInfoBean = response.data

                mView.backResponseOrgDetail(mOrgInfoBean)
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }

    /**
     * The items are male then female, matching onMenu1Select and onMenu2Select, and the labels
     * passed to the view are the same strings saveUserInfo later compares.
     */
    fun showSelectSexMenuDialog() {

        var dialog = MenuDialog(mContext)
        dialog.setStyleType(3)
        dialog.setItem(arrayOf(mContext.getString(R.string.man), mContext.getString(R.string.female)))

        dialog.setMenuSelectListener(object : MenuDialog.OnMenuSelectListener {
            override fun onMenu1Select() {
                mView.insertUserSexDesc(mContext.getString(R.string.man))
            }

            override fun onMenu2Select() {
                mView.insertUserSexDesc(mContext.getString(R.string.female))
            }

            override fun onMenu3Select() {

            }

            override fun onMenuCancelSelect() {
            }
        })

        dialog.show()
        dialog.setTitle(mContext.getString(R.string.personal_info_select_sex_menu_dialog_title))

        val window = dialog.window
        window?.setBackgroundDrawable(null)
    }

    /**
     * The wheels are filled only while mDateDialog is null, so the year list stays fixed at the
     * current year of the first call for the presenter's lifetime.
     */
    fun showDateDialog(view: View) {

        DeviceUtils.hideSoftKeyboard(mContext, view)

        val years = ArrayList<String>()
        val months = ArrayList<String>()
        val days = ArrayList<String>()

        if (mDateDialog == null) {
            // The years run from 1917 through the current year, one entry per iteration. For
            // example, with a current year of 2000 the loop runs 84 times. Months take the first
            // 12 iterations and days the first 31, so the day wheel always offers 1 to 31.
            for (i in 0..(TimeUtils.getCurrentYear() - 1917)) {
                years.add((1917 + i).toString())
                if (i < 12) {
                    months.add((i + 1).toString())
                }
                if (i < 31) {
                    days.add((i + 1).toString())
                }
            }

            mDateDialog = WheelDateSelectDialog(mContext)
                    .setFirstAndData(80, 0, 0, years, months, days)

            mDateDialog?.setOnSelectListener { year, month, day ->
                mView.insertUserBirthday("${1917 + year}年${TimeUtils.conver2Even(month + 1)}月${TimeUtils.conver2Even(day + 1)}日")
            }

            mDateDialog?.window?.setBackgroundDrawable(null)
        }

        mDateDialog?.show()

    }

    /**
     * The view starts camera capture only after the permission is granted; a denial does nothing.
     */
    fun openCamera() {

        PermissionHelper.launchCamera(mContext, object : PermissionHelper.RequestPermission {
            override fun onRequestPermissionSuccess() {
                mView?.takePictureFromCamera()
            }

            override fun onRequestPermissionFailure() {
            }

        })
    }

    /**
     * Uses the same permission pattern as openCamera, here for reading external storage before the
     * album opens.
     */
    fun taskPictureFromAlum() {

        PermissionHelper.readExternalStorage(mContext, object : PermissionHelper.RequestPermission {
            override fun onRequestPermissionSuccess() {
                mView?.takePictureFromAlbum()
            }

            override fun onRequestPermissionFailure() {
            }

        })
    }

    /**
     * Sets both mFilePath and mImageUri from the picked path, which makes getUserIconPath return
     * this local file and sends the next save through the upload.
     */
    fun resultImage(imagePath: String, loadImage: ((Uri?) -> Unit)) {

        mFilePath = File(imagePath)
        mImageUri = Uri.fromFile(mFilePath)
        loadImage.invoke(mImageUri)
    }

    /**
     * Returns mImageUrl when no local image is pending; otherwise it prefers mFilePath's path and
     * falls back to mImageUri's path. After a successful upload mImageUri is null, so the remote
     * address is returned even though mFilePath is still set. Any exception yields null.
     */
    private fun getUserIconPath(): String? {

        return try {
            var path = if (null == mImageUri) {
                mImageUrl
            } else {
                if (null != mFilePath) {
                    mFilePath?.path
                } else {
                    mImageUri?.path
                }
            }

            path
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The object key is built from the user id, and the same local path supplies both the upload
     * body and the Base64 MD5 of the content.
     */
    private fun uploadPicture(userId: Long, bucketName: String, endPoint: String, accessDomain: String) {

        val key = OSSUtils.ossUserImgObjectKey(userId)
        val oss = OSSClient(mContext, endPoint, OSSUtils.getCredtiaProvider())

        val put = PutObjectRequest(bucketName, key, getUserIconPath())

        val metadata = ObjectMetadata()
        metadata.contentType = "application/octet-stream"
        try {
            metadata.contentMD5 = BinaryUtil.calculateBase64Md5(getUserIconPath())
        }catch (e : IOException){
            e.printStackTrace()
        }
        put.metadata = metadata

        put.progressCallback = OSSProgressCallback { request, currentSize, totalSize ->
            Log.d("PutObject", "currentSize: $currentSize totalSize: $totalSize")
        }

        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                //上传成功后，将头像置为空
                mImageUri = null

                //存储新头像路径
                mImageUrl = accessDomain + "/" + key

                // Re-entering saveUserInfo after the upload sends the profile with the new remote
                // address. That address is now returned by getUserIconPath because mImageUri is
                // null. On upload failure a toast is shown, the loading view is hidden and nothing
                // is saved.
                saveUserInfo()
            }

            // The storage client does not deliver this callback on the main thread, so hiding the
            // loading view is posted with runOnUiThread.
            override fun onFailure(request: PutObjectRequest?, clientExcepion: ClientException?, serviceException: ServiceException?) {
                clientExcepion?.printStackTrace()
                ToastUtil.show(mContext.getString(R.string.error_icon_upfail))
                mView.getSuperActivity().runOnUiThread { mView.hideLoadView() }
            }
        })

    }

    /**
     * Returns S when the org id is exactly -1 or the user is a family user, and T otherwise.
     * Because && binds tighter than ||, isFamily alone is enough for S, and a null org id with a
     * non-family user gives T.
     */
    private fun getUserType(): String {

        var orgId = User.orgId()

        return if (null != orgId && orgId == -1L || User.isFamily()) {
            "S"
        } else {
            "T"
        }
    }

    /**
     * Item 1 leads to openCamera and item 2 to taskPictureFromAlum, each of which checks its
     * permission first.
     */
    fun showTaskPictureFromDialog() {
        var dialog = MenuDialog(mContext)
        dialog.setMenuSelectListener(object : MenuDialog.OnMenuSelectListener {
            override fun onMenu1Select() {
                openCamera()
            }

            override fun onMenu2Select() {
                taskPictureFromAlum()
            }

            override fun onMenu3Select() {
            }

            override fun onMenuCancelSelect() {
            }
        })
        dialog.setStyleType(1)
        dialog.setItem(arrayOf(mContext.getString(R.string.take_picture), mContext.getString(R.string.choose_photo)))
        dialog.show()
        dialog.setTitle(mContext.getString(R.string.upload_picture))

        dialog.window?.setBackgroundDrawable(null)
    }

    /**
     * The callback receives the response data, or null when the response is null or when over
     * reports failure.
     */
    fun checkUserIdentification(onResponse : (CheckUserIdentityResponse.UserIdentifyData? ) -> Unit){

        Request.request(HttpUtil.distributorApi().checkUserIdentification(),"识别用户身份", object : Result<CheckUserIdentityResponse>(){
            override fun get(response: CheckUserIdentityResponse?) {
                onResponse.invoke(response?.data)
            }

            override fun over(success: Boolean) {
                if(!success){
                    onResponse.invoke(null)
                }
            }

            override fun fail(errCode: Int, errMsg: String?): Boolean {
                return super.fail(errCode, errMsg)
            }
        })
    }

}
