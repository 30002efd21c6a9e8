/*
 * Presenter for a teacher homepage. It loads the teacher record from identifiers the view
 * supplies, plays a recording, and follows the teacher on behalf of one or more children.
 * requestTeacherData and followTeacher wrap their requests in show and hide calls on the view's
 * loader, then report the results back to mView. followTeacher opens a child-selection dialog, and
 * both its single and multiple choices lead to the same attendTeacher request. playRecordAudio
 * uses the PlayManager obtained from mContext.
 */
package com.xa.heard.ui.ts_relation.presenter

import com.xa.heard.R
import com.xa.heard.extension.requestBackOver
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.activity.distribution.EditChildInfoActivity
import com.xa.heard.ui.listenbox.activity.distribution.OpenActivityStatus
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.ui.ts_relation.view.TeacherHomePageV2View
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.dialogs.dialogChooseChildrenFollow
import com.xa.heard.utils.dialogs.dialogShowMessageToDoSecond
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse

/**
 * TeacherHomePageV2Presenter(教师主页相关实现类)
 */
class TeacherHomePageV2Presenter : APresenter<TeacherHomePageV2View>() {

    companion object {
        /**
         * The view must be attached this way before any method runs, because the callbacks call
         * mView directly.
         */
        fun newInstance(v: TeacherHomePageV2View): TeacherHomePageV2Presenter {
            return TeacherHomePageV2Presenter().apply {
                mView = v
            }
        }
    }

    /**
     * 加载教师信息
     */
    fun requestTeacherData() {
        mView.showLoadView()
        val mResourceApi = HttpUtil.resource()
        // Unlike the other presenter, these values are not asserted non-null. All three formatted
        // values go straight into queryTeacherHomeIndex.
        val teacherTel = StringFormatUtils.formatStringOrNull(mView?.getIntentTeacherTel())
        val teacherOrgId = StringFormatUtils.formatStringOrNull(mView?.getIntentTeacherOrgId())
        val teacherAuditId = StringFormatUtils.formatStringOrNull(mView?.getIntentTeacherAuditId())
        Request.request(mResourceApi.queryTeacherHomeIndex(teacherTel, teacherOrgId, teacherAuditId), "通过手机号查询教师", object : Result<SearchTeacherHomeResponse>() {
            override fun get(response: SearchTeacherHomeResponse) {
                mView.hideLoadView()
                // The view is called back only when ret is true and data is present. Any other
                // reply just hides the loader.
                if (response.ret && response.data != null) {
                    mView?.searchTeacherCallback(response.data!!)
                }
            }

            // A failed request both hides the loader and switches the view to its network-error
            // state.
            override fun over(success: Boolean) {
                if (!success) {
                    mView?.hideLoadView()
                    mView?.showNetError()
                }
            }
        })
    }

    /**
     * 播放录音
     */
    fun playRecordAudio(url: String, stop: () -> Unit = {}) {
        // release runs first. Then, if the player still reports playing, its list is cleared and
        // playback stopped before the new url is dispatched. stop defaults to a no-op and runs
        // from the dispatch callback.
        val playManager = PlayManager.getInstance(mContext)
        playManager.release()
        if (playManager.isPlaying) {
            playManager.totalList.clear()
            playManager.stop()
        }
        playManager.dispatchByUrl(url) {
            stop()
        }
    }


    /**
     * 关注老师
     */
    fun followTeacher(teacherId: String, teacherOrgId: String) {
        // The dialog reports through two lambdas. childCountCallback handles a single choice or no
        // children, and callback handles a multi-selection.
        mContext.dialogChooseChildrenFollow(teacherId, teacherOrgId, childCountCallback = { studentBean ->
            //单选
            if (studentBean.size == 1) {
                // Exactly one child follows at once. An empty list prompts to add a child, and any
                // other size does nothing here.
                mView.showLoadView()
                // The first lambda gets the success flag and hides the loader only on failure. The
                // second gets the response and hides the loader itself.
                requestBackOver(HttpUtil.user().attendTeacher(teacherId, StringFormatUtils.formatStudentIds(studentBean), teacherOrgId), "关注教师", {
                    if (!it) {
                        mView.hideLoadView()
                    }
                }, {
                    mView.hideLoadView()
                    if (it.ret) {
                        StandToastUtil.showMsg(mContext.getString(R.string.followed))
                        mView.attendTeacherSuccess(true, 1)
                    } else {
                        // When ret is false, the server's err_msg is shown instead of the follow
                        // confirmation.
                        StandToastUtil.showMsg(it.err_msg)
                    }
                })
            } else if (studentBean.isEmpty()) {
                // 没有孩子时引导去添加孩子
                mContext.dialogShowMessageToDoSecond(0) {
                    // The lambda given to the dialog opens EditChildInfoActivity in create status.
                    EditChildInfoActivity.newInstance(context = mContext, status = OpenActivityStatus.create)
                }
            }
        }, callback = { listStudentBean ->
            //多选
            if (!listStudentBean.isEmpty()) {
                // An empty multi-selection sends no request.
                mView.showLoadView()
                requestBackOver(HttpUtil.user().attendTeacher(teacherId, StringFormatUtils.formatStudentIds(listStudentBean), teacherOrgId), "关注教师", {
                    if (!it) {
                        mView.hideLoadView()
                    }
                }, {
                    mView.hideLoadView()
                    if (it.ret) {
                        StandToastUtil.showMsg(mContext.getString(R.string.followed))
                        // The count passed is the number of selected children, so choosing 3 gives
                        // attendTeacherSuccess(true, 3).
                        mView.attendTeacherSuccess(true, listStudentBean.size)
                    } else {
                        StandToastUtil.showMsg(it.err_msg)
                    }
                })
            }
        })
    }
}
