/*
 * Keeps a play-list view in step with the task-list reports of the currently selected device,
 * which arrive over Speaker topics and DeviceCache updates. initObserver attaches three observers
 * with observeForever and DeviceCache.notifyForever, so removeNotifyDeviceObserver must be called
 * to detach the same instances. When a task-status message names the current device, a "curr"
 * task-list request is sent from a pool thread. The reply comes back through mTaskListObserver,
 * which passes it to the view only if its mac matches that device. The clear dialog sends
 * delAllTask to the current device.
 */
package com.xa.heard.ui.listenbox.presenter

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.xa.heard.R
import com.xa.heard.ThreadPoolManager
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetTaskListRespBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.view.UPlayListInProgressView
import org.jetbrains.anko.runOnUiThread

/**
 *  Presenter
 */
class UPlayListInProgressPresenter : APresenter<UPlayListInProgressView>() {

    companion object {

        fun newInstance(): UPlayListInProgressPresenter {
            return UPlayListInProgressPresenter()
        }

        /**
         * Binds the view at creation, so callbacks that read mView have a target; the no-argument
         * variant leaves mView unset.
         */
        fun newInstance(uPlayListInProgressView: UPlayListInProgressView): UPlayListInProgressPresenter {
            val presenter = UPlayListInProgressPresenter()
            //维护好这一对应关系
            presenter.mView = uPlayListInProgressView

            return presenter
        }
    }

    fun clearAllTaskRes() {
        AlertDialog.Builder(mContext)
            .setTitle(R.string.clear_task_list)
            .setMessage(R.string.sure_clear_task_list)
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }.setPositiveButton(R.string.tv_empty) { _, _ ->
                mView.nowDeviceBean?.run {
                    // Sends only when the positive button is pressed and a device is selected;
                    // with nowDeviceBean null the tap does nothing.
                    Speaker.with(this)
                        .delAllTask()
                }
            }
            .show()
    }

    /**
     * 任务列表上报数据监听事件
     */
    private val mTaskListObserver = Observer<GetTaskListRespBean> { taskList ->
        mContext.runOnUiThread {
            // A null report counts as no data: loading is hidden and the view is told false.
            if (taskList == null) {
                mView.hideLoadView()
                mView.callbackHasResData(false)
                return@runOnUiThread
            }
            mView.hideLoadView()
            // A report with isRet false only hides loading; the data flag and the list stay as
            // they were.
            if (!taskList.isRet) {
                return@runOnUiThread
            }
            mView.callbackHasResData(true)
            val deviceMac = taskList.mac
            //判断当前mac地址和设备mac(服务器mac或者zone mac)地址匹配
            mView.nowDeviceBean?.run {
                // An ITC device is matched on serverMac, and the return stops the zone check below
                // from sending the same list twice; other devices are matched on their zone mac.
                if (MqttUtils.isItc(this) && deviceMac == this.serverMac) {
                    mView.callbackUpdateTaskResList(taskList)
                    return@run
                }

                if (deviceMac == MqttUtils.getZone(this)) {
                    mView.callbackUpdateTaskResList(taskList)
                }
            }
        }
    }

    private val mTaskTypeObserver = Observer<Collection<DevicesBean>> { devs ->
        val nowBean = devs.firstOrNull {
            val id = it.id

            val nowId = mView.nowDeviceBean?.id

            id == nowId
        }
        if (nowBean != null && nowBean.taskList == null) {
            mView.callbackNotPlayListTask()
        }
    }

    /**
     * 任务状态变化时，若属于当前设备则重新拉取当前任务列表
     */
    private val mTaskStatusObserver = Observer<String> { dev ->
        mContext.runOnUiThread {
            ThreadPoolManager.getInstance().remove()
            ThreadPoolManager.getInstance().execute {
                // A blank device id can match no device, so the job stops before any request.
                if (dev.isEmpty()) return@execute
                mView.nowDeviceBean?.run {
                    if (MqttUtils.isItc(this) && dev == this.serverMac) {
                        // The request is sent on the pool thread, while showLoadView is posted
                        // back to the UI thread. The answer arrives later through
                        // mTaskListObserver, which hides the loading view again.
                        Speaker.with(this).getTaskList("curr")
                        mContext.runOnUiThread {
                            mView.showLoadView()
                        }
                        return@execute
                    }
                    if (dev == MqttUtils.getZone(this)) {
                        Speaker.with(this).getTaskList("curr")
                        mContext.runOnUiThread {
                            mView.showLoadView()
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化设置观察者
     * 当前任务
     * 任务
     */
    fun initObserver() {
        // Both task-list topics share one observer, so pushed lists and status lists are filtered
        // by the same mac rules.
        Speaker.observed("/task/list/put", GetTaskListRespBean::class.java)
            .observeForever(mTaskListObserver)
        Speaker.observed("/status/task/list", GetTaskListRespBean::class.java)
            .observeForever(mTaskListObserver)
        Speaker.observed("/status/task", String::class.java)
            .observeForever(mTaskStatusObserver)
        //监听所有设备更新的事件，判断选择播放的设备是否没有任务了
        DeviceCache.notifyForever(mTaskTypeObserver)
    }

    /**
     * 注销观察者
     */
    fun removeNotifyDeviceObserver() {
        // Detaching uses the same observer fields that initObserver registered; any other instance
        // would leave the forever observers attached.
        Speaker.observed("/task/list/put", GetTaskListRespBean::class.java)
            .removeObserver(mTaskListObserver)
        Speaker.observed("/status/task/list", GetTaskListRespBean::class.java)
            .removeObserver(mTaskListObserver)
        Speaker.observed("/status/task", String::class.java)
            .removeObserver(mTaskStatusObserver)
        DeviceCache.removeNotify(mTaskTypeObserver)
    }
}
