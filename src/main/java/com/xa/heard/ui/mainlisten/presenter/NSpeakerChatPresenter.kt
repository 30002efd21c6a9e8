/*
 * Drives the speaker chat screen. It loads push history from the user service, deletes selected
 * history entries, and adds and reloads common phrases through the device service, handing results
 * back to NSpeakerChatView. Each call goes through Request.request with a Result whose get
 * receives the parsed ResultBean and whose over receives a success flag. Deleting and adding start
 * from confirmation dialogs built on mContext.
 */
package com.xa.heard.ui.mainlisten.presenter

import androidx.appcompat.app.AlertDialog
import com.xa.heard.R
import com.xa.heard.adapter.SpeakerChatAdapter
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.CommonlyData
import com.xa.heard.model.network.CommonlyGroup
import com.xa.heard.model.network.PushHistory
import com.xa.heard.model.network.PushMessage
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.mainlisten.view.NSpeakerChatView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User

class NSpeakerChatPresenter : APresenter<NSpeakerChatView>() {
    /**
     * True from the start of requestMoreHistory until that request's over callback runs; it is
     * public, so other code can read it while the load is in flight.
     */
    var mLoading = false

    /**
     * 获取信息推送历史记录
     */
    fun requestHistory() {
        Request.request(
            HttpUtil.user().getPushHistory(0, 15, null),
            "获取信息推送历史记录",
            object : Result<ResultBean<PushHistory>>() {
                override fun over(success: Boolean) {

                }

                override fun get(response: ResultBean<PushHistory>?) {
                    // A missing response, data or item list falls back to an empty list, so
                    // backHistory gets a non-null list whenever get runs.
                    mView.backHistory(response?.data?.items ?: ArrayList())
                }
            }
        )
    }

    /**
     * 开启常用语列表
     */
    fun requestCommonly(groupId: String) {
        // An empty groupId is sent as null; any other value is passed through unchanged, together
        // with the industry from User.
        Request.request(
            HttpUtil.device().getCommonly(
                if (groupId.isEmpty()) null else groupId,
                "1000",
                "0",
                User.industry()
            ),
            "根据分组ID获取常用语分组信息",
            object : Result<ResultBean<CommonlyData>>() {
                override fun over(success: Boolean) {

                }

                override fun get(response: ResultBean<CommonlyData>?) {
                    if (response != null) {
                        response.ret
                    }
                }
            }
        )
    }

    /**
     * 加载更多历史记录
     */
    fun requestMoreHistory() {
        mLoading = true
        // At least one message must already be shown. The id of element 0 is sent as the third
        // argument, where the first load sends null.
        val pmId = mView.getNowMessageData()[0].id
        Request.request(
            HttpUtil.user().getPushHistory(0, 15, "$pmId"),
            "获取更多信息推送历史记录",
            object : Result<ResultBean<PushHistory>>() {

                override fun get(response: ResultBean<PushHistory>?) {

                }

                override fun over(success: Boolean) {
                    mLoading = false

                }
            }
        )
    }

    /**
     * 删除列表中的条目
     */
    fun showDelDialog(tasks: List<PushMessage>, adapter: SpeakerChatAdapter) {
        AlertDialog.Builder(mContext)
            .setMessage(R.string.sure_want_delete_hist)
            .setPositiveButton(R.string.delete) { di, i ->
                val s = tasks.joinToString(",") { it.taskId }
                // The server delete is asynchronous, so the dialog closes, select mode ends and
                // matching devices are stopped without waiting for its result.
                removeSpeakerTask(s)
                di.dismiss()
                if (adapter.isSelectMode) {
                    adapter.isSelectMode = false
                }
                //若正在播放该内容 先停止播放
                DeviceCache.getBusyDevices().forEach {
                    // Only a device whose current task is one of the deleted tasks matches.
                    if (tasks.any { t -> t.taskId == it.taskList.taskId }) {
                        // Stops the device's current task locally, whatever the later outcome of
                        // the server deletion.
                        Speaker.with(it).removeTask(it.taskList.taskId)
                    }
                }
            }
            .setNegativeButton(R.string.cancel) { di, i ->
                di.dismiss()
            }
            .show()
    }

    /**
     * 添加常用语对话框
     */
    fun showAddCommonlyDialog(text: String) {
        AlertDialog.Builder(mContext)
            .setMessage(R.string.sure_add_commonly)
            .setPositiveButton(R.string.tv_add) { di, i ->
                addCommonly(text)
                di.dismiss()
            }
            .setNegativeButton(R.string.cancel) { di, i ->
                di.dismiss()
            }
            .show()
    }

    /**
     * 根据ID删除集合条目
     */
    private fun removeSpeakerTask(s: String) {
        Request.request(
            HttpUtil.user().removePushHistory(s),
            "",
            object : Result<ResultBean<String>>() {
                override fun over(success: Boolean) {

                }

                override fun get(response: ResultBean<String>?) {
                    if (response != null && response.ret) {
                        // Runs only when ret is true: "7a,9c" splits to ["7a", "9c"], which is
                        // handed to the view as the deleted ids.
                        val items = s.split(",")
                        mView.backDelSpeakerTaskList(items)
                    }
                }
            })
    }

    /**
     * 添加常用语的接口
     */
    private fun addCommonly(text: String) {
        Request.request(
            HttpUtil.device().addCommonly(text, User.industry()),
            "",
            object : Result<ResultBean<String>>() {
                override fun over(success: Boolean) {

                }

                override fun get(response: ResultBean<String>?) {
                    if (response != null && response.ret) {
                        ToastUtil.show(mContext.getString(R.string.add_commonly_success).toString())
                        // A successful add reloads the phrase groups, so the view receives the
                        // updated list through backCommonlyGroupList.
                        getCommonlyGroup()
                    }
                }
            })
    }

    /**
     * 获取常用语分组对外方法
     */
    fun getCommonlyGroup() {
        Request.request(
            HttpUtil.device().getCommonlyGroup(User.industry()),
            "获取常用语分组",
            object : Result<ResultBean<ArrayList<CommonlyGroup>>>() {
                override fun over(success: Boolean) {

                }

                override fun get(response: ResultBean<ArrayList<CommonlyGroup>>?) {
                    if (response != null && response.ret) {
                        // response.data is passed as received; a failed or missing response leaves
                        // the view untouched.
                        mView.backCommonlyGroupList(response.data)
                    }
                }
            })
    }

    companion object {
        /**
         * Only mView is set here; mContext, which the dialogs and toast use, is not assigned by
         * this factory.
         */
        fun newInstance(v: NSpeakerChatView) = NSpeakerChatPresenter().apply {
            this.mView = v
        }
    }
}
