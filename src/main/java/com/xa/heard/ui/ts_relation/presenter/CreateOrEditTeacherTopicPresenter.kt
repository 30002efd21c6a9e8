/*
 * Drives a screen for creating or editing a teacher topic: it loads student groups and common
 * cover images, handles cover swiping and picture picking, and saves the topic. Whether the view
 * returns a topic from getIntentPutTopic decides every create-or-edit branch: the title, the save
 * path and whether an existing poster can be reused. resultImage stores the chosen local file in
 * shared fields that saveTeacherResTopic later reads, so a picked image must pass through
 * resultImage before saving. Saving can run up to three steps in order: show a loading popup,
 * optionally upload the image, then call create or update, with each ending path dismissing the
 * popup.
 */
package com.xa.heard.ui.ts_relation.presenter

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
import com.xa.heard.ui.ts_relation.dialog.StudentGroupDialog
import com.xa.heard.ui.ts_relation.view.CreateOrEditTeacherTopicView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.widget.MenuDialog
import com.xa.heard.widget.TitleBar
import java.io.File

class CreateOrEditTeacherTopicPresenter : APresenter<CreateOrEditTeacherTopicView>() {

    /**
     * Set together with mFilePath by resultImage; saveTeacherResTopic treats a null here as
     * meaning no local image was chosen.
     */
    var mImageUri: Uri? = null
    /**
     * Preferred over mImageUri as the upload path in saveTeacherResTopic.
     */
    var mFilePath: File? = null

    /**
     * 查询全部学生及分组分类
     */
    fun requestFocusOnStudentData() {
        mView.showLoadView()
        // Both the get and over(false) paths hide the loader and hand the view a list, an empty
        // one on any failure or unusable response, so the view always gets a callback.
        Request.request(HttpUtil.user().searchStudentList("", "0", "1000"), "查询学生及分组列表", object : Result<SearchStudentListResponse>() {
            override fun get(response: SearchStudentListResponse?) {
                mView.hideLoadView()
                if (response != null && response.ret && response.data != null) {
                    val group_list = response.data?.group_list ?: ArrayList()
                    mView.callbackStudentGroupList(group_list)
                } else {
                    mView.callbackStudentGroupList(ArrayList())
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                    mView.callbackStudentGroupList(ArrayList())
                }
            }
        })
    }

    fun initMainTitleBar(titleBar: TitleBar?) {
        titleBar?.apply {
            // No topic from the view means create mode; otherwise the screen edits that topic.
            if (mView.getIntentPutTopic() == null) {
                setTitle(AApplication.getTxtString(R.string.create_topic))
            } else {
                setTitle(AApplication.getTxtString(R.string.edit_topic))
            }
            titleBar.setTitleTextC(R.color.white)
            titleBar.setBackgroundC(R.color.transparent)
            titleBar.setLeftImage(R.drawable.nav_btn_back_white)
            // Only the second click handler does anything, and it routes back navigation through
            // the view.
            titleBar.onClick({}, {
                mView.callbackBackPressed()
            })
        }
    }


    fun initCommonCoverImage() {
        // A response that is null or has ret false leaves the view without any callback, and over
        // ignores failures.
        Request.request(HttpUtil.user().commonImg, "", object : Result<ResultBean<ArrayList<String>>>() {
            override fun get(response: ResultBean<ArrayList<String>>?) {
                if (response != null && response.ret) {
                    val list = arrayListOf<String>()
                    // If data is null, the !! makes this throw instead of falling back to an empty
                    // list. A successful response must carry a list. An empty list skips the
                    // repeat below and passes on no covers.
                    if (response.data!!.isNotEmpty() && response.data?.size!! < 5) {
                        // Repeat the few available images until there are enough to fill five slots
                        val tempList = arrayListOf<String>()
                        tempList.addAll(response.data!!)
                        // Copies are added 5 / size + 1 times, enough to reach at least five. For
                        // example, size 2 gives 5 / 2 = 2, the loop runs 0..2 three times for 6
                        // items, and take(5) keeps the first five. Size 1 runs six times and size
                        // 4 runs twice.
                        for (i in 0..5 / response.data!!.size) {
                            list.addAll(tempList)
                        }
                    } else {
                        list.addAll(response.data!!)
                    }
                    // Never more than five covers, which matches the 0..4 index range used by the
                    // fling handler.
                    mView.callbackCommonCoverImage(list.take(5))
                }
            }

            override fun over(success: Boolean) {}
        })
    }

    fun initGestureDetector(): GestureDetector {
        return GestureDetector(mContext, object : GestureDetector.OnGestureListener {
            // Returning true claims the down event, so a caller that returns the detector's result
            // keeps getting the rest of the gesture, including the fling.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onShowPress(e: MotionEvent) {

            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return true
            }

            override fun onLongPress(e: MotionEvent) {

            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                val currentPos = mView.getCurrentCommonPicIndex()
                // Outside the five cover slots the fling is ignored.
                if (currentPos !in 0..4) return false
                // Velocity is in pixels per second. A rightward fling faster than 1500 steps back
                // one cover, a leftward one steps forward, and the ends at 0 and 4 do not wrap.
                if (velocityX > 1500) {
                    if (mView.getCurrentCommonPicIndex() >= 1) {
                        mView.switchPicture(mView.getCurrentCommonPicIndex() - 1)
                        return true
                    }
                } else if (velocityX < -1500) {
                    if (mView.getCurrentCommonPicIndex() < 4) {
                        mView.switchPicture(mView.getCurrentCommonPicIndex() + 1)
                        return true
                    }
                }
                return false
            }

        })
    }

    fun showSelectPictureBottomDialog() {
        val dialog = MenuDialog(mContext)
        dialog.setMenuSelectListener(object : MenuDialog.OnMenuSelectListener {
            override fun onMenu1Select() {
                // The camera opens only after the permission is granted; a refusal does nothing.
                PermissionHelper.launchCamera(mContext, object : PermissionHelper.RequestPermission {
                    override fun onRequestPermissionSuccess() {
                        takePictureFromCamera()
                    }

                    override fun onRequestPermissionFailure() {

                    }

                })
            }

            override fun onMenu3Select() {

            }

            override fun onMenu2Select() {
                // The album path is also gated, here by the storage read permission.
                PermissionHelper.readExternalStorage(mContext, object : PermissionHelper.RequestPermission {
                    override fun onRequestPermissionSuccess() {
                        taskPictureFromAlbum()
                    }

                    override fun onRequestPermissionFailure() {

                    }

                })
            }

            override fun onMenuCancelSelect() {

            }

        })
        dialog.setStyleType(1)
        // Only two entries are set, so only menu 1 (camera) and menu 2 (album) are wired to
        // actions.
        dialog.setItem(arrayOf(mContext.getString(R.string.take_picture), mContext.getString(R.string.choose_photo)))
        dialog.show()
        // The title and window background are set after show().
        dialog.setTitle(mContext.getString(R.string.upload_picture))
        dialog.window!!.setBackgroundDrawable(null)
    }

    private fun taskPictureFromAlbum() {
        mView.takePictureFromAlbum()
    }

    private fun takePictureFromCamera() {
        mView?.takePictureFromCamera()
    }

    fun resultImage(imagePath: String, loadImage: (Uri) -> Unit) {
        val filePath = File(imagePath)
        mFilePath = filePath
        // The file Uri goes both to the caller for preview and into mImageUri for a later save.
        val imageUri = Uri.fromFile(filePath)
        mImageUri = imageUri
        loadImage(imageUri)
    }

    fun showVisibleSTGroupSelect(list: ArrayList<SearchStudentListResponse.StudentGroup>, select: String) {
        val dialog = StudentGroupDialog(mContext)
        dialog.setTitle(mContext.getString(R.string.select_student_group))
        dialog.setGroup_list(list)
        dialog.setRight(mContext.getString(R.string.sure))
        // The given select string preselects groups in the dialog. Confirming sends the chosen IDs
        // back to the view and closes the dialog.
        dialog.setAdd_group_ids_toString(select)
        dialog.setCallback {
            val addGroupIds = dialog.getAddGroupIds()
            mView.callbackSelectSTGroupIds(addGroupIds)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * A title is required; the summary and group IDs are sent as given.
     */
    fun saveTeacherResTopic(currentCommonPicUrl: String, mTitle: String, mSummary: String, isOpen: Int, mGroupIds: String) {
        if (mTitle.isEmpty()) {
            ToastUtil.warn(AApplication.getTxtString(R.string.create_or_edit_input_title_name))
            return
        }
        // The loading popup is dismissed by the upload's onDismissComplete, the save request's
        // onOver, or below when a new topic has no picture.
        XPopup.get(mContext)
                .asLoading(mContext.getString(R.string.uploading_and_waiting))
                .show()
        // A non-blank common cover URL takes priority over any local image and is sent straight
        // through without an upload.
        if (currentCommonPicUrl.isBlank()) {
            // With no new local image, only an edit can proceed, reusing the existing poster. On a
            // create with no image nothing is sent, and the loading popup opened above is dismissed.
            if (mImageUri == null) {
                if (mView.getIntentPutTopic() != null) {
                    val poster = mView.getIntentPutTopic()?.poster ?: ""
                    modifyTeacherResTopic(mTitle, mSummary, isOpen, mGroupIds, poster)
                } else {
                    XPopup.get(mContext).dismiss()
                }
            } else {
                // The upload uses mFilePath's path first, then the Uri's path. On success it
                // passes the uploaded value to update or create, and on failure it only closes the
                // loader.
                mContext.uploadImg(mFilePath?.path ?: mImageUri?.path ?: "", uploadProgress = { progress, maxProgress -> },
                        success = {
                            if (mView.getIntentPutTopic() != null) {
                                modifyTeacherResTopic(mTitle, mSummary, isOpen, mGroupIds, it)
                            } else {
                                createTeacherResTopic(mTitle, mSummary, isOpen, mGroupIds, it)
                            }
                        }, fail = {
                    XPopup.get(mContext).dismiss()
                })
            }
        } else {
            // Editing updates the topic with the chosen common cover; creating makes a new one
            // with it.
            if (mView.getIntentPutTopic() != null) {
                modifyTeacherResTopic(mTitle, mSummary, isOpen, mGroupIds, currentCommonPicUrl)
            } else {
                createTeacherResTopic(mTitle, mSummary, isOpen, mGroupIds, currentCommonPicUrl)
            }
        }
    }

    private fun modifyTeacherResTopic(mTitle: String, mSummary: String, isOpen: Int, mGroupIds: String, mImgUrl: String) {
        // The topic id comes from the view's topic. Whether the request succeeds or not, the over
        // callback closes the loading popup; success also shows a toast and leaves the screen.
        request(HttpUtil.resource().updateTeacherContent(mView.getIntentPutTopic()?.id.toString(), mTitle, mImgUrl, mSummary, isOpen, mGroupIds), "更新教师资源目录",
                over = {
                    XPopup.get(mContext).dismiss()
                }, success = {
            ToastUtil.show(R.string.update_success)
            mView.callbackBackPressed()
        })
    }

    private fun createTeacherResTopic(mTitle: String, mSummary: String, isOpen: Int, mGroupIds: String, url: String) {
        // Mirrors modifyTeacherResTopic but has no id, so a new topic is created; over dismisses
        // the loader and success leaves the screen.
        request(HttpUtil.resource().createTeacherContent(mTitle, url, mSummary, isOpen, mGroupIds), "创建教师资源目录",
                over = {
                    XPopup.get(mContext).dismiss()
                }, success = {
            ToastUtil.show(R.string.create_success)
            mView.callbackBackPressed()
        })
    }

    companion object {
        /**
         * Leaves mView unassigned, so a view must be attached before any method that uses mView
         * runs.
         */
        fun newInstance(): CreateOrEditTeacherTopicPresenter {
            return CreateOrEditTeacherTopicPresenter()
        }

        /**
         * Attaches the view at construction, so the presenter can use mView right away.
         */
        fun newInstance(v: CreateOrEditTeacherTopicView): CreateOrEditTeacherTopicPresenter {
            val presenter = CreateOrEditTeacherTopicPresenter()
            presenter.mView = v
            return presenter
        }
    }
}
