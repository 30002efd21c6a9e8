/*
 * Drives a screen that edits one field of an organization's profile and sends the changed field to
 * the server. The field is chosen by a code from 3117 to 3122. The view supplies that code, the
 * original bean and the edit or area text. getOrgInfoData checks that something changed,
 * onActivityRightClick validates and fills the field, and saveOrgInfo posts it. A logo still held
 * as a local path is first uploaded to OSS by saveImage, which then calls saveOrgInfo again with
 * the object key. Camera, album and crop results (request codes 3115, 3116, 3114) feed mImageUri,
 * mCropUri and mFilePath, which getIconPath reads, and syncArea refreshes the local area table.
 */
package com.xa.heard.ui.setting.presenter

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.R
import com.xa.heard.extension.setMaxLength
import com.xa.heard.model.bean.AreaSyncBean
import com.xa.heard.model.bean.BucketBean
import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.camera.CameraActivity
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.setting.view.EditOrgInfoView
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.FileUtils
import com.xa.heard.utils.OSSUtils
import com.xa.heard.utils.RegularTools
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.database.AreaDBUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.MenuDialog
import com.xa.heard.widget.wheelview.WheelAreaSelectDialog
import java.io.File

class EditOrgInfoPresenter : APresenter<EditOrgInfoView>() {
    internal var mFilePath: File? = null//裁剪后图片文件
    /**
     * Uri of the chosen image; getIconPath uses its path when no cropped file is set, and a
     * successful upload clears it so the uploaded address is used instead.
     */
    internal var mImageUri: Uri? = null
    // The picked picture, then the crop's output, until a crop comes back written
    internal var mCropUri: Uri? = null
    /**
     * Set only on Android 11 and later, inside cropPicture.
     */
    internal var mCropFile: File? = null
    /**
     * Public address of the uploaded logo, built as access_domain + "/" + object key once an
     * upload succeeds.
     */
    internal var mImageUrl: String? = null
    /**
     * Kept after showAreaDialog so getOrgInfoData can read the picked area's id; while it is null
     * the saved area_id stays null.
     */
    private var areaSelectDialog: WheelAreaSelectDialog? = null

    fun getFilePath(): File? {
        return mFilePath
    }

    fun getImageUri(): Uri? {
        return mImageUri
    }

    fun getImageUrl(): String? {
        return mImageUrl
    }

    // editCode: 3117 邮箱, 3118 电话, 3119 地址, 3120 地区, 3121 名称, 3122 图标
    fun getActivityBarTitle(editCode: Int): String {
        // Party users get their own set of titles and no length limits; the other branch also caps
        // the edit text for name and address.
        if (User.isParty()) {
            when (editCode) {
                3122 -> return mContext.getString(R.string.edit_org_logo_title)//"修改图标"
                3121 -> return mContext.getString(R.string.edit_org_name_title)//"修改名称"
                3120 -> return mContext.getString(R.string.edit_org_area_title) //"修改地区"
                3118 -> return mContext.getString(R.string.edit_org_tel_title)//"修改联系电话"
                3117 -> return mContext.getString(R.string.edit_org_email_title)//"修改邮箱"
                3119 -> return mContext.getString(R.string.edit_org_address_title)//"修改详细地址"
            }
            return ""
        } else {
            when (editCode) {
                3122 -> return mContext.getString(R.string.title_change_org_icon)//"修改图标"
                3121 -> {
                    // The name is capped at 20 characters; typing past it shows the max-length
                    // message with "_" replaced by the count, so "_" becomes "20".
                    mView.getEditTextView().setMaxLength(20, { maxCount ->
                        StandToastUtil.showNewMsg(mContext.getString(R.string.input_edit_max_text).replace("_", maxCount.toString()))
                    })
                    return mContext.getString(R.string.title_change_org_name)//"修改名称"
                }
                3120 -> return mContext.getString(R.string.title_change_org_area) //"修改地区"
                3118 -> return mContext.getString(R.string.title_change_org_phone)//"修改联系电话"
                3117 -> return mContext.getString(R.string.title_change_org_email)//"修改邮箱"
                3119 -> {
                    // The address is capped at 80 characters, using the same toast as the name.
                    mView.getEditTextView().setMaxLength(80, { maxCount ->
                        StandToastUtil.showNewMsg(mContext.getString(R.string.input_edit_max_text).replace("_", maxCount.toString()))
                    })
                    return mContext.getString(R.string.title_change_org_address)//"修改详细地址"
                }
            }
            // Any code outside 3117 to 3122 gives an empty title.
            return ""
        }
    }

    fun onActivityRightClick() {
        // getOrgInfoData returns null when the value is empty or unchanged, so in that case only
        // the toast is shown and nothing is sent.
        val temp = getOrgInfoData()
        if (temp == null) {
            StandToastUtil.showNewMsg(mContext.getString(R.string.not_edit_or_edit_null))//"未更改或者内容为空"
            return
        }
        // Phone and email text must pass a RegularTools check (landline or mobile for phone). A
        // failed check shows a toast and returns before any save, while name, area and address are
        // taken as typed.
        when (mView.getIntentOrgFuncCode()) {
            3122 -> {
                // A logo is only written when getIconPath gives a non-empty path or address.
                if (!TextUtils.isEmpty(getIconPath()))
                    temp.org_logo = getIconPath()
            }
            3121 -> temp.org_name = mView.getEditTextView().text.toString()
            3120 -> temp.area_name = mView.getAreaTextView().text.toString()
            3118 -> {
                val tel = mView.getEditTextView().text.toString()
                if (RegularTools.isZuoPhone(tel) || RegularTools.isMobile(tel))
                    temp.tel = tel
                else {
                    StandToastUtil.showNewMsg(mContext.getString(R.string.input_has_tel))//"请输入正确的电话号码"
                    return
                }
            }
            3117 -> {
                val email = mView.getEditTextView().text.toString()
                if (RegularTools.isEmail(email))
                    temp.email = email
                else {
                    StandToastUtil.showNewMsg(mContext.getString(R.string.input_email_error))//"请输入正确的邮箱地址"
                    return
                }
            }
            3119 -> temp.address = mView.getEditTextView().text.toString()
        }
        // A logo that is still a local path is diverted to the upload inside saveOrgInfo.
        saveOrgInfo(temp)
    }

    /**
     * Builds a bean holding the id and the edited field, or returns null when the new value is
     * empty or equals the original in the intent bean; for example, a name left as the original
     * returns null.
     */
    fun getOrgInfoData(): OrgInfoBean? {
        val temp = OrgInfoBean()
        temp.id = mView.getIntentOrgInfoBean().id
        when (mView.getIntentOrgFuncCode()) {
            3122 -> {
                if (!TextUtils.isEmpty(getIconPath())) {
                    temp.org_logo = getIconPath()
                } else {
                    return null
                }
            }
            3121 -> {
                if (!TextUtils.isEmpty(mView.getEditTextView().text.toString()) && !TextUtils.equals(mView.getEditTextView().text.toString(), mView.getIntentOrgInfoBean().org_name)) {
                    temp.org_name = mView.getEditTextView().text.toString()
                } else {
                    return null
                }
            }
            3118 -> {
                if (!TextUtils.isEmpty(mView.getEditTextView().text.toString()) && !TextUtils.equals(mView.getEditTextView().text.toString(), mView.getIntentOrgInfoBean().tel)) {
                    temp.tel = mView.getIntentOrgInfoBean().tel
                } else {
                    return null
                }
            }
            3119 -> {
                if (!TextUtils.isEmpty(mView.getEditTextView().text.toString()) && !TextUtils.equals(mView.getEditTextView().text.toString(), mView.getIntentOrgInfoBean().address)) {
                    temp.address = mView.getIntentOrgInfoBean().address
                } else {
                    return null
                }
            }
            3117 -> {
                if (!TextUtils.isEmpty(mView.getEditTextView().text.toString()) && !TextUtils.equals(mView.getEditTextView().text.toString(), mView.getIntentOrgInfoBean().email)) {
                    temp.email = mView.getIntentOrgInfoBean().email
                } else {
                    return null
                }
            }
            3120 -> {
                // The area is only compared for inequality, so it counts as a change whenever the
                // area text differs from the original area_name, even if empty.
                if (!TextUtils.equals(mView.getAreaTextView().text.toString(), mView.getIntentOrgInfoBean().area_name)) {
                    temp.area_name = mView.getAreaTextView().text.toString()
                    // area_id comes from the latest wheel dialog's current area.
                    temp.area_id = areaSelectDialog?.getArea()?.area_id
                } else {
                    return null
                }
            }
        }
        return temp
    }

    fun saveOrgInfo(temp: OrgInfoBean?) {
        // A null bean means no change and is reported through saveOrgInfoFail, not a toast.
        if (temp == null) {
            val noChange = mContext.getString(R.string.org_info_data_no_change)//"内容未发生变化"
            mView.saveOrgInfoFail(noChange)
            return
        }
        // 本地路径的图标需先上传
        if (temp.org_logo != null && temp.org_logo!!.startsWith("/")) {
            saveImage()
            return
        }
        // Loading is hidden in get on any response and in over only when the request failed; the
        // view hears success only when ret is true, and a false ret just hides loading.
        mView.showLoadView()
        Request.request(HttpUtil.org().modifyOrgInfo(temp.id, temp.org_name, temp.org_logo, temp.area_id, temp.area_name,
                temp.address, temp.industry, temp.tel, temp.email), "", object : Result<ResultBean<String>>() {

            override fun get(responseBody: ResultBean<String>?) {
                mView.hideLoadView()
                if (responseBody != null && responseBody.ret == true) mView.saveOrgInfoSuccess()
            }

            override fun over(isSuccess: Boolean) {
                if (!isSuccess) mView.hideLoadView()
            }
        })
    }

    private fun saveImage() {
        // The bean is read again here, so the upload uses the current local logo path from
        // getIconPath.
        val temp = getOrgInfoData()
        mView.showLoadView()
        // Asks the server for the image bucket; only the first entry of the returned list is used,
        // and nothing happens if ret is not true or data is null.
        Request.request(HttpUtil.user().getOSSBukect("img"), "", object : Result<ResultBean<List<BucketBean>>>() {
            override fun get(body: ResultBean<List<BucketBean>>?) {
                if (body != null && body.ret == true && body.data != null) {
                    try {
                        val userId = User.uid()
                        // A zero uid cannot form a per-user object key, so the upload is abandoned
                        // here and reported to the view as an upload failure.
                        if (userId == 0L)
                            throw Exception("用户信息有误")
                        // The object key is built from the uid, so a uid of zero is rejected just
                        // above before this point.
                        val mOssObjectKey = OSSUtils.ossUserImgObjectKey(userId)
                        val mbean = body.data!![0]
                        OSSUtils.uploadFile(mContext, body.data!![0], temp?.org_logo, mOssObjectKey, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                                // With mImageUri cleared, getIconPath falls back to mImageUrl
                                // whenever mFilePath is null.
                                mImageUri = null
                                mImageUrl = mbean.access_domain + "/" + mOssObjectKey
                                // The bean is rebuilt and its logo replaced by the object key, so
                                // the second saveOrgInfo call sends the key rather than the local
                                // path; a null bean is reported as no change.
                                val temp2 = getOrgInfoData()
                                temp2?.let {
                                    it.org_logo = mOssObjectKey
                                }
                                saveOrgInfo(temp2)
                            }

                            override fun onFailure(request: PutObjectRequest?, clientExcepion: ClientException?, serviceException: ServiceException?) {
                                // 请求异常。
                                clientExcepion?.printStackTrace()
                                // The failure reaches the view before any service details are
                                // logged.
                                mView.upLoadImageFail(getString(R.string.error_icon_upfail))//"文件上传失败"
                                if (serviceException != null) {
                                    // 服务异常。
                                    Log.e("ErrorCode", serviceException.errorCode)
                                    Log.e("RequestId", serviceException.requestId)
                                    Log.e("HostId", serviceException.hostId)
                                    Log.e("RawMessage", serviceException.rawMessage)
                                }
                            }
                        })
                    } catch (e: Exception) {
                        // Anything thrown in the try, such as the zero-uid check or an empty
                        // bucket list read at index 0, is reported as an upload failure.
                        e.printStackTrace()
                        mView.upLoadImageFail(getString(R.string.error_icon_upfail))
                    }
                }
            }

            override fun over(isSuccess: Boolean) {
                // Loading is hidden when the bucket request ends, whatever its outcome.
                mView.hideLoadView()
            }
        })
    }


    /**
     * Order of preference: the cropped file's path, then the uploaded address when mImageUri is
     * null, then mImageUri's path, else "". For example, after an upload with no cropped file it
     * returns access_domain/key.
     */
    fun getIconPath(): String {
        if (mFilePath != null)
            return mFilePath?.path ?: ""
        else if (mImageUri == null && mImageUrl != null)
            return mImageUrl!!
        else
            return mImageUri?.path ?: ""
    }

    /**
     * 弹出底部框
     */
    fun showBottomMenuDialog() {
        // Item 1 opens the camera and item 2 the album; cancel and item 3 do nothing.
        val menuDialog = MenuDialog(mContext)
        menuDialog.setMenuSelectListener(object : MenuDialog.OnMenuSelectListener {
            override fun onMenuCancelSelect() {
            }

            override fun onMenu1Select() {
                takePictureFromCamera()
            }

            override fun onMenu2Select() {
                takePictureFromAlum()
            }

            override fun onMenu3Select() {
            }
        })
        val mMenuList = arrayOf(mContext.getString(R.string.task_camera), mContext.getString(R.string.task_photo_album))//"拍照", "相册"
        menuDialog.setItem(mMenuList)
        menuDialog.window?.setBackgroundDrawable(null)//去除空白
        menuDialog.show()
        menuDialog.setTitle(mContext.getString(R.string.upload_head_picture))
    }

    private fun takePictureFromCamera() {
        // Camera permission comes first; if it is refused nothing else happens.
        PermissionHelper.launchCamera(mContext, object : PermissionHelper.RequestPermission {
            override fun onRequestPermissionSuccess() {
                val intent = Intent(mContext, CameraActivity::class.java)

                // If no activity can handle the intent, no camera is started and nothing is
                // reported.
                if (intent.resolveActivity(mContext.packageManager) != null) {
                    mView?.thisStartActivityForResult(intent, 3115)
                }
            }

            override fun onRequestPermissionFailure() {

            }
        })
    }

    private fun takePictureFromAlum() {
        // The result comes back under request code 3116.
        val intent = Intent(Intent.ACTION_PICK);// 打开相册
        intent.type = "image/*"//设置只是图片类型
        if (intent.resolveActivity(mContext.packageManager) != null) {
            mView.thisStartActivityForResult(intent, 3116);
        }
    }

    /**
     * Crops the picked image mCropUri into a 1:1, 100x100 JPEG; request code 3114 marks the crop
     * result, next to 3115 for the camera and 3116 for the album.
     */
    fun cropPicture() {
        // If no image file can be created, nothing happens and mCropUri keeps the picked image.
        val mFile = FileUtils.createImageFile(mContext, true)
        if (mFile != null) {
            val intent = Intent("com.android.camera.action.CROP")
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

            intent.putExtra("crop", "true")// 开启裁剪
            intent.putExtra("aspectX", 1)// 裁剪框比例
            intent.putExtra("aspectY", 1)
            intent.putExtra("outputX", 100)// 输出图片大小
            intent.putExtra("outputY", 100)
            intent.putExtra("scale", true)//去黑边
            intent.putExtra("return-data", false)
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())

            // The source Uri must be set before mCropUri is replaced with the output Uri below.
            intent.setDataAndType(mCropUri, "image/*") // mCropUri是已经选择的图片Uri
            // On Android 11 and later the output goes to a Uri from FileUtils and mCropFile points
            // at its file, so getIconPath prefers it once the crop is written; on older versions
            // the output is a file Uri for mFile. A written crop becomes mImageUri and mFilePath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //高版本
                mCropUri = FileUtils.uri
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri)
                mCropFile = FileUtils.getCropFile(mContext, mCropUri!!)
            } else {
                mCropUri = Uri.fromFile(mFile)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri)
            }
            // mCropUri is replaced before permission is asked, so a refused permission leaves it
            // holding the output Uri and starts no crop.
            PermissionHelper.readExternalStorage(mContext, object : PermissionHelper.RequestPermission {
                override fun onRequestPermissionSuccess() {
                    mView?.thisStartActivityForResult(intent, 3114)
                }

                override fun onRequestPermissionFailure() {
                }
            })
        }
    }

    fun showAreaDialog(view: View) {
        DeviceUtils.hideSoftKeyboard(mContext, view)
        // A new dialog is built on each call and replaces the stored one, so the saved area_id
        // always follows the latest dialog.
        areaSelectDialog = WheelAreaSelectDialog(mContext).setFirstAndData(0, 0)
        areaSelectDialog?.setOnSelectListener { province, city, area ->
            val sProvince = if (province == null) "" else province.area_name + " "
            val sCity = if (city == null) "" else city.area_name + " "
            val sArea = if (area == null) "" else area.area_name
            mView.backSelectAreaData(sProvince, sCity, sArea)
        }
        areaSelectDialog?.window?.setBackgroundDrawable(null)//去除空白
        areaSelectDialog?.show()
    }


    fun setImageUri(uri: Uri) {
        mImageUri = uri
    }

    fun syncArea() {
        mView.showLoadView()
        // Sends the stored area version so the server can answer with the area data and a new
        // version.
        Request.request(HttpUtil.org().areaSync(User.areaVer()), "初始化区域信息", object : Result<ResultBean<AreaSyncBean>>() {
            override fun get(responseBody: ResultBean<AreaSyncBean>?) {
                mView.hideLoadView()
                if (responseBody != null && responseBody.data != null) {
                    val dbUtil = AreaDBUtils(mContext)
                    // Both the body and its data are checked before data is read.
                    dbUtil.insert(responseBody.data.items)
                    // The new version is stored only after the items are inserted, so the next
                    // sync starts from it.
                    User.editAreaVer(responseBody.data.ver)
                }

            }

            override fun over(isSuccess: Boolean) {
                if (!isSuccess) mView.hideLoadView()
            }
        })
    }
    companion object {
        /**
         * The view is attached here, and every other method reads it through mView.
         */
        fun newInstance(v: EditOrgInfoView): EditOrgInfoPresenter {
            val presenter = EditOrgInfoPresenter()
            presenter.mView = v
            return presenter
        }
    }
}
