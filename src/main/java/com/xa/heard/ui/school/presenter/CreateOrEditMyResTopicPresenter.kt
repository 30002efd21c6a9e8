/*
 * Drives a screen that creates or edits a resource directory entry with a title, a summary, an
 * open flag and a cover image. The cover comes either from a common image list, loaded by
 * initCommonCoverImage and browsed with the fling detector, or from a camera or album picture
 * chosen through the bottom dialog, whose path resultImage stores in the two fields.
 * saveMyResTopic then picks a cover URL, uploading the stored file if needed, and calls the edit
 * request when the view holds a topic or the create request when it does not. A loading popup is
 * shown before any work, and each path dismisses it again: through the request callbacks, on
 * upload failure, or directly.
 */
package com.xa.heard.ui.school.presenter

import android.annotation.SuppressLint
import android.net.Uri
import android.view.GestureDetector
import android.view.MotionEvent
import com.zennetra.utillib.permission.PermissionHelper
import com.lxj.xpopup.XPopup
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.extension.request
import com.xa.heard.extension.uploadImg
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.school.view.CreateOrEditMyResTopicView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.MenuDialog
import com.xa.heard.widget.TitleBar
import java.io.File

class CreateOrEditMyResTopicPresenter : APresenter<CreateOrEditMyResTopicView>() {

    /**
     * Set together with mFilePath by resultImage; saveMyResTopic reads both only when no common
     * cover URL is selected.
     */
    var mImageUri: Uri? = null
    var mFilePath: File? = null

    /**
     * Nothing reaches the view when the response is null or ret is false; an empty data list gives
     * an empty callback list.
     */
    fun initCommonCoverImage() {
        Request.request(HttpUtil.user().commonImg, "",
            object : Result<ResultBean<ArrayList<String>>>() {
                @SuppressLint("CheckResult")
                override fun get(response: ResultBean<ArrayList<String>>?) {
                    response?.let {
                        if (it.ret) {
                            val filterResult = arrayListOf<String>()
                            //循环, 从第一张开始拼接到第五张
                            if (response.data!!.size < 5) {
                                val temp = ArrayList<String>()
                                    .apply { addAll(response.data) }
                                if (response.data.size > 0) {
                                    // Repeats the list until it holds at least five entries: with
                                    // 2 images, 5/2 = 2, so j runs 0..2 and adds the list three
                                    // times (a,b,a,b,a,b); take(5) then gives a,b,a,b,a. With 1
                                    // image the loop runs six times.
                                    for (j in 0..(5 / response.data.size)) {
                                        filterResult.addAll(temp)
                                    }
                                }
                            } else {
                                filterResult.addAll(response.data)
                            }
                            // Caps the list at five, which matches the 0..4 index range that the
                            // fling handler allows.
                            mView.callbackCommonCoverImage(filterResult.take(5))
                        }
                    }
                }

                override fun over(success: Boolean) {
                }

            })
    }

    /**
     * Menu 1 opens the camera and menu 2 the album, each behind a permission check; menu 3 and
     * cancel do nothing.
     */
    fun showSelectPictureBottomDialog() {
        val dialog = MenuDialog(mContext).apply {
            setMenuSelectListener(object : MenuDialog.OnMenuSelectListener {
                override fun onMenu1Select() {
                    takePictureFromCamera()
                }

                override fun onMenu2Select() {
                    taskPictureFromAlum()
                }

                override fun onMenu3Select() {

                }

                override fun onMenuCancelSelect() {

                }
            })
            setStyleType(1)
            setItem(
                arrayOf(
                    AApplication.getTxtString(R.string.take_picture),
                    AApplication.getTxtString(R.string.choose_photo)
                )
            )
            show()
            // The title is set after show().
            setTitle(AApplication.getTxtString(R.string.upload_picture))
        }
        dialog.window!!.setBackgroundDrawable(null)
    }
    /**
     * The view is asked to open the album only after the storage permission is granted; a denial
     * does nothing.
     */
    private fun taskPictureFromAlum() {
        PermissionHelper.readExternalStorage(mContext,
            object : PermissionHelper.RequestPermission {
                override fun onRequestPermissionSuccess() {
                    mView?.taskPictureFromAlbum()
                }

                override fun onRequestPermissionFailure() { }

            })
    }

    /**
     * The view opens the camera only once the camera permission is granted; a denial is ignored.
     */
    private fun takePictureFromCamera() {
        PermissionHelper.launchCamera(mContext,
            object : PermissionHelper.RequestPermission {
                override fun onRequestPermissionSuccess() {
                    mView?.takePictureFromCamera()
                }

                override fun onRequestPermissionFailure() { }

            })
    }
    /**
     * Turns the chosen path into a file Uri and hands it to loadImage so the view can show the
     * preview before saving.
     */
    fun resultImage(imagePath: String, loadImage: (uri: Uri?) -> Unit) {
        mFilePath = File(imagePath)
        mImageUri = Uri.fromFile(mFilePath)
        loadImage(mImageUri)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initMainTitleBar(mainTitleBar: TitleBar?) {
        mainTitleBar?.apply {
            // A null intent topic means create mode; saveMyResTopic makes the same check to choose
            // between create and edit.
            if (mView.getIntentPutTopic() == null) {
                //创建
                setTitle(AApplication.getTxtString(R.string.create_topic))
            } else {
                //修改
                setTitle(AApplication.getTxtString(R.string.edit_topic))
            }
            setTitleTextC(R.color.white)
            setBackgroundC(R.color.transparent)
            setLeftImage(R.drawable.nav_btn_back_white)
            // The first handler does nothing; the second calls callbackBackPressed.
            onClick({}, {
                mView.callbackBackPressed()
            })
        }
    }

    /**
     * Cover precedence: a non-blank common picture URL wins, then a picked image, which is
     * uploaded first; with neither, edit mode keeps the existing poster. An empty title stops here
     * with a warning, before the popup appears.
     */
    fun saveMyResTopic(
        currentCommonPicUrl: String,
        mTitle: String,
        mSummary: String,
        isOpen: Long
    ) {
        if (mTitle.isEmpty()) {
            ToastUtil.warn(AApplication.getTxtString(R.string.please_input_topic_title))
            return
        }
        // Every branch below must end by dismissing this popup, whether in a request callback, in
        // the upload fail handler or directly.
        XPopup.get(mContext)
            .asLoading(AApplication.getTxtString(R.string.uploading_and_waiting))
            .show()
        if (currentCommonPicUrl.isBlank()) {
            if (mImageUri == null) {
                // When creating with no image, no request is made and the loading popup shown
                // above is dismissed.
                if (mView.getIntentPutTopic() != null) {
                    // Falls back to an empty string when the topic has no poster.
                    val poster = mView.getIntentPutTopic()?.poster ?: ""
                    modifyResTopic(
                        mTitle,
                        mSummary,
                        isOpen,
                        this@CreateOrEditMyResTopicPresenter,
                        poster
                    )
                } else {
                    XPopup.get(mContext).dismiss()
                }
            } else {
                // Prefers the stored file path, then the Uri path, else an empty string; the
                // uploaded URL passed to success becomes the cover.
                mContext.uploadImg(
                    if (mFilePath != null && mFilePath?.path != null) mFilePath?.path!! else if (mImageUri?.path != null) mImageUri?.path!! else "",
                    uploadProgress = { _, _ -> }, //nothing
                    success = {
                        if (mView.getIntentPutTopic() != null) {
                            modifyResTopic(
                                mTitle,
                                mSummary,
                                isOpen,
                                this@CreateOrEditMyResTopicPresenter,
                                it
                            )
                        } else {
                            createResTopic(
                                mTitle,
                                mSummary,
                                isOpen,
                                this@CreateOrEditMyResTopicPresenter,
                                it
                            )
                        }
                    },
                    fail = { XPopup.get(mContext).dismiss() }
                )
            }
        } else {
            if (mView.getIntentPutTopic() != null) {
                modifyResTopic(mTitle, mSummary, isOpen, this, currentCommonPicUrl)
            } else {
                createResTopic(mTitle, mSummary, isOpen, this, currentCommonPicUrl)
            }
        }
    }
    /**
     * Only called when the view holds a topic, so its id is sent with the edit.
     */
    private fun modifyResTopic(
        mTitle: String,
        mSummary: String,
        isOpen: Long,
        presenter: CreateOrEditMyResTopicPresenter,
        string: String
    ) {
        // The same cover URL fills both image arguments. The first callback dismisses the loading
        // popup; the second shows a toast and leaves the screen.
        HttpUtil.user().editResDir(
            User.orgId().toString(), mTitle, mSummary, string, string, isOpen,
            presenter.mView.getIntentPutTopic()?.id.toString()
        ).request("修改校本资源目录", {
            XPopup.get(presenter.mContext).dismiss()
        }, {
            ToastUtil.show(R.string.change_success)
            presenter.mView.callbackBackPressed()
        })
    }

    /**
     * Same request shape as modifyResTopic but with no topic id.
     */
    private fun createResTopic(
        mTitle: String,
        mSummary: String,
        isOpen: Long,
        presenter: CreateOrEditMyResTopicPresenter,
        string: String
    ) {
        HttpUtil.user().createResDir(
            User.orgId().toString(),
            mTitle,
            mSummary,
            string,
            string,
            isOpen
        ).request("创建校本资源目录", {
            XPopup.get(presenter.mContext).dismiss()
        }, {
            ToastUtil.show(R.string.create_family_create_success)
            presenter.mView.callbackBackPressed()
        })
    }

    /**
     * A horizontal fling faster than 1500 px/s moves the cover index by one inside 0..4. For
     * example, at index 2 with velocityX 2000 (rightward) it calls switchPicture(1); at index 0
     * the same fling returns false. onScroll returns true for every scroll.
     */
    fun initGestureDetector(): GestureDetector {
        return GestureDetector(
            mContext,
            object : GestureDetector.OnGestureListener {
                override fun onShowPress(e: MotionEvent) {
                }

                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }

                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    //当前索引在封面范围内
                    if (mView.getCurrentCommonPicIndex() in 0..4) {
                        if (velocityX > 1500) {
                            //向右滑动
                            if (mView.getCurrentCommonPicIndex() >= 1) {
                                mView.switchPicture(mView.getCurrentCommonPicIndex() - 1)
                                return true
                            }
                        } else if (velocityX < -1500) {
                            //向左滑动
                            if (mView.getCurrentCommonPicIndex() < 4) {
                                mView.switchPicture(mView.getCurrentCommonPicIndex() + 1)
                                return true
                            }
                        }
                    }
                    return false
                }

                override fun onLongPress(e: MotionEvent) {
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    return true
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return false
                }

            })
    }

    companion object {

        /**
         * This overload leaves mView unset, and most methods here read mView.
         */
        fun newInstance() = CreateOrEditMyResTopicPresenter()

        /**
         * Binds the view immediately.
         */
        fun newInstance(v: CreateOrEditMyResTopicView) = CreateOrEditMyResTopicPresenter().apply {
            mView = v
        }
    }
}
