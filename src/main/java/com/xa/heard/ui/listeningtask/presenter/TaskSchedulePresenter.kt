/*
 * Drives a task schedule screen: it fetches task details into the view, fetches share data to post
 * on the event bus and open sharing, builds an empty-state view, and plays recorded audio through
 * PlayManager. Network calls go through Request.request with Result callbacks that hide the loader
 * on each outcome. newInstance sets only the view, so mContext must be set before sharing, the
 * empty view or playback are used.
 */
package com.xa.heard.ui.listeningtask.presenter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.xa.heard.R
import com.xa.heard.eventbus.listentask.GoBackShareTaskEvent
import com.xa.heard.model.bean.ShareBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.view.TaskScheduleView
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchTaskInfoResponse
import com.xa.heard.utils.rxjava.response.ShareStudyTaskResponse
import com.xa.heard.utils.rxjava.util.shareListenTask

import org.greenrobot.eventbus.EventBus

class TaskSchedulePresenter : APresenter<TaskScheduleView>() {

  companion object {
    fun newInstance(v: TaskScheduleView): TaskSchedulePresenter {
      return TaskSchedulePresenter().apply { mView = v }
    }
  }

  fun searchTaskInfo(task_id: Long?) {
    mView.showLoadView()
    // A null or zero id counts as no task: the loader shown just above is hidden again and no
    // request is sent.
    if (null == task_id || 0L == task_id) {
      mView.hideLoadView()
      return
    }
    Request.request(HttpUtil.resource().searchTaskInfo(task_id), "获取任务详情",
        object : Result<SearchTaskInfoResponse>() {
          override fun fail(errCode: Int, errMsg: String?): Boolean {
            return super.fail(errCode, errMsg)
          }

          override fun get(response: SearchTaskInfoResponse?) {
            mView.hideLoadView()
            // Only a response with ret true reaches the view; the loader is hidden either way.
            if (response?.ret == true) {
              mView.searchTaskInfo(response)
            }
          }

          override fun over(success: Boolean) {
            // Hides the loader when the outcome is unsuccessful, so it does not stay visible.
            if (!success) {
              mView.hideLoadView()
            }
          }
        }
    )
  }

  /**
   * 分享学习任务
   */
  fun shareStudyTask(task_id: Long?) {
    // A null or zero id sends no request; sharing shows no loader at all.
    if (null == task_id || 0L == task_id) {
      return
    }
    Request.request(HttpUtil.resource().getShareTaskData(task_id.toString()), "获取分享任务信息",
        object : Result<ShareStudyTaskResponse>() {
          override fun get(response: ShareStudyTaskResponse?) {
            if (response?.ret == true) {
              // The event is posted with the raw share data before the ShareBean is built and
              // sharing is opened.
              response.data?.let { resp ->
                EventBus.getDefault().post(GoBackShareTaskEvent(resp))
                var shareBean = ShareBean()
                shareBean.shareTitle = resp.titel
                // A null subjectName leaves the text as the teacher name followed by a space.
                shareBean.shareText = "${resp.teacherName} ${resp.subjectName ?: ""}"
                // Uses head_pic as the poster and falls back to pic only when head_pic is empty.
                shareBean.poster = if (resp.head_pic.isNotEmpty()) resp.head_pic else resp.pic
                shareBean.url = resp.url
                //分享
                mContext.shareListenTask(shareBean, shareBean.shareText, "")
              }
            }
          }

          // Failure is ignored here, since no loader was shown for this request.
          override fun over(success: Boolean) {

          }
        })
  }

  fun getEmptyView(): View {
    // Inflated with no parent, so the caller must attach the returned view itself.
    val emptyView = LayoutInflater.from(this.mContext).inflate(R.layout.recyclerview_empty_b_view, null)
    emptyView.findViewById<ImageView>(R.id.iv_reload).setImageResource(R.mipmap.img_prompt_xgsj)
    emptyView.findViewById<TextView>(R.id.tv_no_data).setText(R.string.no_data)
    return emptyView
  }


  fun playRecordAudio(url: String, stop: () -> Unit = {}) {
    val light = PlayManager.getInstance(mContext)
    // release runs before the isPlaying check; the playlist is cleared and playback stopped only
    // if the player still reports playing.
    light.release()
    if (light.isPlaying) {
      light.totalList.clear()
      light.stop()
    }
    // The stop lambda, a no-op by default, is handed to dispatchByUrl, which decides when it runs.
    light.dispatchByUrl(url) {
      stop()
    }
  }
}
