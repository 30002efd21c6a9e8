/*
 * Drives the teacher's school-resource upload screen. It loads the topic groups a resource can be
 * filed under and loads the default poster images, which the user can swipe between. It offers the
 * camera or the album as the source of a custom poster and finally submits the new resource. Each
 * network call shows the view's loader first and hides it in get, or in over when the request
 * fails. Results reach the view only through SaveTeacherResView callbacks, and a successful save
 * is also broadcast on EventBus before the view is told to go back.
 */
package com.xa.heard.ui.school.presenter

import android.view.GestureDetector
import android.view.MotionEvent
import com.zennetra.utillib.permission.PermissionHelper
import com.lxj.xpopup.XPopup
import com.xa.heard.R
import com.xa.heard.eventbus.UploadSuccess
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.school.view.SaveTeacherResView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse
import com.xa.heard.widget.MenuDialog
import org.greenrobot.eventbus.EventBus

class SaveTeacherResPresenter : APresenter<SaveTeacherResView>() {

    companion object {
        /**
         * Sets mView right after construction, so a presenter made here can be used at once; every
         * method below reaches the view through mView or the dialog through mContext.
         */
        fun newInstance(v: SaveTeacherResView): SaveTeacherResPresenter {
            val p = SaveTeacherResPresenter()
            p.mView = v
            return p
        }
    }

    /**
     * Fetches the teacher topic groups and turns each kept group into a RecordTopic, using empty
     * strings for a missing context or image URL and 0L for the last argument; a null response or
     * null data gives the view an empty list.
     */
    fun searchTeacherTopicData() {
        mView.showLoadView()
        Request.request(HttpUtil.resource().queryTeacherContent(), "获取教师专题资源目录", object : Result<QueryTeacherResContentResponse>() {
            override fun get(response: QueryTeacherResContentResponse?) {
                mView.hideLoadView()
                val topicList = ArrayList<RecordTopic>()
                response?.data?.forEach { itemBean ->
                    //过滤掉指定名称的分组
                    if (itemBean.rmsUserfileGroup.name != mContext.getString(R.string.teacher_mind_filter)) {
                        val recordTopic = RecordTopic(itemBean.rmsUserfileGroup.context
                                ?: "",
                                itemBean.res_count.toLong(),
                                itemBean.rmsUserfileGroup.id.toLong(),
                                itemBean.rmsUserfileGroup.imgUrl
                                        ?: "",
                                itemBean.rmsUserfileGroup.name, 0L)
                        topicList.add(recordTopic)
                    }
                }
                mView.resultTeacherResTopicData(topicList)
            }

            // get already hides the loader on success, so over hides it only when the request
            // failed, which avoids a second hide.
            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }

    /**
     * Loads the default poster URLs; if ret is not true or data is null, the view gets no
     * callback, though get still hides the loader.
     */
    fun requestCommonImgData() {
        mView.showLoadView()
        Request.request(HttpUtil.user().commonImg, "获取默认背景海报", object : Result<ResultBean<ArrayList<String>>>() {
            override fun get(response: ResultBean<ArrayList<String>>?) {
                mView.hideLoadView()
                var commonImg = ArrayList<String>()
                if (response?.ret == true && response.data != null) {
                    //背景图片少于5个的时候 创建一个副本，遍历添加为response的数据  并把数据扩展到不少于5的条数
                    if ((response.data?.size ?: 0) < 5 && response.data.isNotEmpty()) {
                        val tempImages = ArrayList<String>()
                        tempImages.addAll(response.data)
                        // Pads short lists by appending whole copies of the original list. With 2
                        // images temp is 2 and the loop runs for 0, 1 and 2, giving 2 + 3×2 = 8
                        // entries. With 1 image temp is 5 and six copies give 7 entries, and with
                        // 3 images temp is 1, giving 9. Empty lists and lists of 5 or more pass
                        // through unchanged.
                        val temp = 5 / response.data.size
                        for (i in 0..temp) {
                            response.data.addAll(tempImages)
                        }
                    }
                    commonImg.addAll(response.data)
                    mView.resultCommonImgData(commonImg)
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
     * Shows a two-item menu. Item 1 asks for camera permission and then has the view take a photo,
     * and item 2 asks for storage-read permission and then has the view pick from the album. A
     * denied permission, the third entry and cancel all do nothing.
     */
    fun showUploadBgSelectBottomDialog() {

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
        dialog.setItem(arrayOf(mContext.getString(R.string.take_picture), mContext.getString(R.string.choose_photo)))
        dialog.show()
        dialog.setTitle(mContext.getString(R.string.upload_picture))
        dialog.window!!.setBackgroundDrawable(null)
    }

    fun initMyGestureDetector(): GestureDetector {
        return GestureDetector(mContext, object : GestureDetector.OnGestureListener {
            override fun onShowPress(e: MotionEvent) {
                //不需要实现
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }

            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // velocityX is in pixels per second and only indices 0 to 4 are paged. A rightward
                // fling above 1500 moves to the previous picture and a leftward one below -1500
                // moves to the next, so index 2 with velocityX 2000 switches to 1. A right fling
                // at 0, a left fling at 4, or a slower fling falls through and returns false.
                if (mView.getCurrentCommonPicIndex() in 0..4) {
                    if (velocityX > 1500) { //大于1500往右滑
                        if (mView.getCurrentCommonPicIndex() >= 1) {
                            mView.switchPic(mView.getCurrentCommonPicIndex() - 1)
                            return true
                        }
                    } else if (velocityX < -1500) {
                        if (mView.getCurrentCommonPicIndex() < 4) {
                            mView.switchPic(mView.getCurrentCommonPicIndex() + 1)
                            return true
                        }
                    }
                }
                return false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                //不需要实现

            }

        })
    }

    /**
     * Values of imageUrl that do not start with "http" are treated as stored paths and get the
     * fixed image host prefixed. saveTeacherRes is then sent with topicId, the names, the paths,
     * that URL, the constant 1, an empty string and the summary.
     */
    fun requestCreateResInfo(resNames: String, filePaths: String, detailPosters: String = "", imageUrl: String, topicId: Long, summary: String) {
        var tempUrl: String
        if (imageUrl.subSequence(0, 4) == "http") {
            tempUrl = imageUrl
        } else {
            tempUrl = "https://img-bucket.example/" + imageUrl
        }
        mView.showLoadView()
        Request.request(HttpUtil.resource().saveTeacherRes(topicId, resNames, filePaths, tempUrl, 1, "", summary), "教师  创建校本资源", object : Result<SearchTeacherHomeResponse>() {
            override fun get(response: SearchTeacherHomeResponse?) {
                mView.hideLoadView()
                if (response?.ret == true) {
                    StandToastUtil.showNewMsg(R.string.upload_success)
                    // On ret true the toast, the UploadSuccess event for other subscribers and the
                    // view's back navigation run in that order; any other ret leaves the screen
                    // open.
                    EventBus.getDefault().post(UploadSuccess())
                    mView.getBackEvent()
                }
            }

            override fun over(success: Boolean) {
                // Dismisses the XPopup for this context whether the save succeeded or failed,
                // before the loader check.
                XPopup.get(mContext).dismiss()
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }


}
