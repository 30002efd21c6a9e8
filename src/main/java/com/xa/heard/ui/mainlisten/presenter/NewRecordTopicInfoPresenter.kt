/*
 * Drives a screen for creating or editing a record topic: picking a picture, loading five common
 * images, uploading and saving the topic, and flinging between the common pictures. resultImage
 * stores the chosen file in mFilePath and imageUri, and createOrEditTopicData later reads them to
 * decide whether to upload. createOrEditTopicData shows a loading popup first, and each request
 * path dismisses it from its success or fail callback. Whether a topic is saved or modified
 * depends only on whether the view returns an existing topic from getRecordTopic.
 */
package com.xa.heard.ui.mainlisten.presenter

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import com.zennetra.utillib.permission.PermissionHelper
import com.lxj.xpopup.XPopup
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.extension.uploadImg
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.mainlisten.view.NewRecordTopicInfoView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.MenuDialog
import java.io.File

class NewRecordTopicInfoPresenter : APresenter<NewRecordTopicInfoView>() {

    //压缩后的图片
    var mFilePath: File? = null

    /**
     * Nothing in this class resets it, so once a picture is chosen, every later call with a blank
     * url takes the upload branch.
     */
    var imageUri: Uri? = null

    companion object {
        fun newInstance(v: NewRecordTopicInfoView): NewRecordTopicInfoPresenter {
            val askFriendPresenter = NewRecordTopicInfoPresenter()
            // The view is attached before the presenter is returned, because the methods below
            // call mView directly.
            askFriendPresenter.mView = v
            return askFriendPresenter
        }
    }


    /**
     * Opens a two-item menu (camera, photo album). Each item first asks for its permission and
     * calls the view only on success. A denied permission, the third item and cancel all do
     * nothing.
     */
    fun selectPicture() {
        val dialog = MenuDialog(mContext)
        dialog.setMenuSelectListener(object : MenuDialog.OnMenuSelectListener {
            override fun onMenu1Select() {
                PermissionHelper.launchCamera(mContext, object : PermissionHelper.RequestPermission {
                    override fun onRequestPermissionSuccess() {
                        mView?.takePictureFromCamera()
                    }

                    override fun onRequestPermissionFailure() {
                    }
                })
            }

            override fun onMenu2Select() {
                PermissionHelper.readExternalStorage(mContext, object : PermissionHelper.RequestPermission {
                    override fun onRequestPermissionSuccess() {
                        mView?.takePictureFromAlum()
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
        dialog.setStyleType(1)
        dialog.setItem(arrayOf(AApplication.getTxtString(R.string.task_camera), AApplication.getTxtString(R.string.choose_photo)))
        dialog.show()
        dialog.setTitle(AApplication.getTxtString(R.string.upload_picture))
        dialog.window!!.setBackgroundDrawable(null)
    }

    /**
     * 请求通用话题图片数据，目前5张
     */
    @SuppressLint("CheckResult")
    fun requestCommonImageData() {
        HttpUtil.user().commonImg
        Request.request(HttpUtil.user().commonImg, "", object : Result<ResultBean<ArrayList<String>>>() {
            override fun get(bean: ResultBean<ArrayList<String>>?) {
                // A null body or ret false ends the call without notifying the view.
                if (bean == null) {
                    return
                }
                if (bean.ret) {
                    // Pads short lists by repeating them, then take(5) keeps five. With 2 images,
                    // 5 / 2 = 2, so the loop runs three times and gives 8 items; the view gets
                    // a,b,a,b,a. With 1 image the loop runs six times. An empty list is not
                    // padded, so the view gets an empty list. A list of 5 or more is cut to its
                    // first five.
                    if (bean.data.size < 5 && bean.data.isNotEmpty()){
                        val temp = arrayListOf<String>()
                        temp.addAll(bean.data)
                        for ( t in 0..5 / bean.data.size){
                            bean.data.addAll(temp)
                        }
                    }
                    mView.initCommonImageData(bean.data.take(5))
                }
            }

            override fun over(success: Boolean) {

            }
        })
    }

    /**
     * Picks among three paths. A non-blank url is used as the poster as it is. With a blank url
     * and no chosen picture, an existing topic is modified with its current poster. With a blank
     * url and a chosen picture, the picture is uploaded first. The title check runs before the
     * popup is shown, so an empty title only warns. Past this check title is non-null, so the
     * title!! calls below cannot throw.
     */
    fun createOrEditTopicData(title: String?, summary: String, url: String) {
        if (TextUtils.isEmpty(title)) {
            ToastUtil.warn(mContext.getString(R.string.please_input_topic_title))
            return
        }
        XPopup.get(mContext).asLoading(mContext.getString(R.string.uploading_and_waiting)).show()
        if (url.isBlank()) { //图片URL空
            // imageUri is only set by resultImage, so null here means no new picture was chosen.
            // Without an existing topic, no request is made on this path and the loading popup is
            // dismissed.
            if (imageUri == null) { //图片Uri空，则为编辑
                if (mView.getRecordTopic() != null) {
                    // A topic without a poster is sent with an empty poster string.
                    val imagePath = mView.getRecordTopic()?.poster ?: ""
                    modifyTopic(title!!, summary, imagePath, mView.getRecordTopic()?.id.toString())
                } else {
                    XPopup.get(mContext).dismiss()
                }
            } else {
                //获取照片后重要步骤，mFilePath为裁剪过或者压缩过的图片
                mContext.uploadImg(
                    mFilePath?.path ?: (imageUri?.path ?: ""),
                    uploadProgress = { _, _ ->
                    },
                    success = { it ->
                        if (mView.getRecordTopic() != null) {
                            // The value that uploadImg passes to success becomes the poster,
                            // replacing the topic's old one.
                            modifyTopic(title!!, summary, it, mView.getRecordTopic()?.id.toString())
                        } else {
                            saveTopic(title!!, summary, it)
                        }
                    },
                    fail = {
                        //如果失败,开启回调关闭弹窗吧
                        XPopup.get(mContext).dismiss()
                    }
                )
            }
        } else {
            // A given url wins even if a picture was chosen, and no upload happens.
            if (mView.getRecordTopic() != null) {
                modifyTopic(title!!, summary, url, mView.getRecordTopic()?.id.toString())
            } else {
                saveTopic(title!!, summary, url)
            }
        }
    }

    /**
     * 处理压缩后的图片
     */
    fun resultImage(imagePath: String, loadImage: (Uri) -> Unit) {
        // Both fields are set together. The upload prefers mFilePath's path and falls back to the
        // Uri's path. loadImage receives the new Uri, for example to show a preview.
        mFilePath = File(imagePath)
        imageUri = Uri.fromFile(mFilePath)
        loadImage(imageUri!!)
    }

    /**
     * Both callbacks close the loading popup, but only success tells the view.
     */
    private fun modifyTopic(topicTitle: String, topicSummary: String, imageUrl: String, topicId: String) {
        RecordViewModel.modifyTopic(name = topicTitle,
            desc = topicSummary,
            poster = imageUrl,
            id = topicId,
            success = {
                XPopup.get(mContext).dismiss()
                mView.successModifyTopicData()
            }, fail = {
                XPopup.get(mContext).dismiss()
            })
    }

    /**
     * Same pattern as modifyTopic, without an id, for a topic that does not exist yet.
     */
    private fun saveTopic(topicTitle: String, topicSummary: String, imageUrl: String) {
        RecordViewModel.saveTopic(
            name = topicTitle,
            desc = topicSummary,
            poster = imageUrl,
            success = {
                XPopup.get(mContext).dismiss()
                mView.successSaveTopicData()
            }, fail = {
                XPopup.get(mContext).dismiss()
            })
    }

    fun initGestureDetector(): GestureDetector {
        //手势监听
        return GestureDetector(mContext, object : GestureDetector.OnGestureListener {
            override fun onShowPress(e: MotionEvent) {

            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return false;
            }

            // Returning true here claims the gesture from its first touch, so the moves and up
            // that make up a fling keep arriving.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // The range 0..4 matches the five common pictures. A fling faster than 1500 px/s
                // to the right shows the previous picture, and one to the left shows the next.
                // There is no wrap-around: at index 0 a right fling returns false, and at index 4
                // a left fling does.
                if (mView.getCurrentCommonPicIndex() in 0..4) {
                    if (velocityX > 1500f) {
                        //右滑
                        if (mView.getCurrentCommonPicIndex() >= 1) {
                            //由于是右滑，所以当前显示index-1
                            mView.switchPicture(mView.getCurrentCommonPicIndex() - 1)
                            return true
                        }
                    } else if (velocityX < -1500f) {
                        //左滑
                        if (mView.getCurrentCommonPicIndex() < 4) {
                            //由于是左滑，所以当前显示index+1
                            mView.switchPicture(mView.getCurrentCommonPicIndex() + 1)
                            return true
                        }
                    }
                    return false
                } else {
                    return false
                }

            }

            // Scrolls are always reported as handled, but no picture changes on a scroll.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return true
            }

            override fun onLongPress(e: MotionEvent) {

            }
        })
    }
}
