/*
 * Backs the task-created screen: it fetches a task's share data to open a share action, plays a
 * recorded audio URL and loads a single resource by id. The share request posts a
 * GoBackShareTaskEvent through EventBus before it builds the ShareBean and calls shareListenTask.
 * Network work goes through Request.request with Result callbacks, and mContext is used both for
 * sharing and for PlayManager.
 */
package com.xa.heard.ui.listeningtask.presenter

import com.xa.heard.eventbus.listentask.GoBackShareTaskEvent
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.ShareBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.view.CreateTaskSuccessView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.ShareStudyTaskResponse
import com.xa.heard.utils.rxjava.util.shareListenTask
import org.greenrobot.eventbus.EventBus

class CreateTaskSuccessPresenter : APresenter<CreateTaskSuccessView>() {
    companion object {
        fun newInstance() = CreateTaskSuccessPresenter()

        fun newInstance(v: CreateTaskSuccessView) = CreateTaskSuccessPresenter().apply { mView = v }
    }

    /**
     * 请求分享任务信息
     * @param taskId Long?
     */
    fun requestShareListenTask(taskId: Long?) {
        // taskId is converted with toString, so a null id is sent as the text "null". Nothing
        // happens when ret is false or data is null; only a failed over shows a toast.
        Request.request(HttpUtil.resource().getShareTaskData(taskId.toString()), "获取分享任务信息", object : Result<ShareStudyTaskResponse>() {
            override fun get(response: ShareStudyTaskResponse?) {

                if (null != response && response.ret && response.data != null) {
                    val shareModel = ShareBean()

                    EventBus.getDefault().post(GoBackShareTaskEvent(response.data!!))

                    shareModel.shareTitle = response.data!!.titel
                    // Kotlin's elvis operator binds more loosely than +, so the fallback is
                    // parenthesised to cover only the subject name; a null subject name shows as
                    // empty text.
                    shareModel.shareText = response.data!!.teacherName + " " + (response.data?.subjectName
                            ?: "")
                    // The poster prefers head_pic and falls back to pic only when head_pic is
                    // empty; for example, head_pic "" and pic "p.jpg" give "p.jpg", and null
                    // values become empty text.
                    shareModel.poster = if (response.data!!.head_pic.isEmpty()) response.data?.pic
                            ?: "" else response.data?.head_pic ?: ""
                    shareModel.url = response.data?.url ?: ""
                    mContext.shareListenTask(shareModel, shareModel.shareText, "")
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    StandToastUtil.showMsg("请求异常")
                }
            }

        })
    }

    fun playRecordAudio(url:String, stop: () -> Unit = {}) {
        val instance = PlayManager.getInstance(mContext)
        // release() is called first. Then, if the instance still reports playing, its totalList is
        // cleared and it is stopped before the new URL is dispatched; stop is the caller's
        // callback and does nothing by default.
        instance.release()
        if (instance.isPlaying){
            instance.totalList.clear()
            instance.stop()
        }
        instance.dispatchByUrl(url) { stop() }

    }

    fun getResByID(id:String, onResponse: (ResBean.ItemsBean) -> Unit={}) {
        // The request passes empty text as its label. onResponse runs only when ret is true, and
        // the empty over means a failed request calls nothing.
        Request.request(HttpUtil.resource().getResById(id), "", object : Result<ResultBean<ResBean.ItemsBean>>() {
            override fun get(response: ResultBean<ResBean.ItemsBean>?) {
                if (response != null && response.ret) {
                    val contentModel = response.data
                    onResponse(contentModel)
                }

            }

            override fun over(success: Boolean) {
            }
        })
    }
}
