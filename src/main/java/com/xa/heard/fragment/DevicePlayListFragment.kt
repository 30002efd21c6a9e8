/*
 * Shows a speaker device's current task list in a RecyclerView and keeps it in step with MQTT
 * topics exposed as LiveData by Speaker.observed. On resume it asks for the "curr" task list and
 * queues handler message 1 five seconds later; unless a task list arrives first, that message
 * posts a ShowHisTask event to open the history page. The `type` flag is the shared state behind
 * that switch: list observers set it true, while resume, an empty device cache entry and deleting
 * the last row set it false. Task status messages trigger a new list request on a thread pool. The
 * title bar offers admins a clear-all action and finishes the activity with a result based on the
 * adapter's item count.
 */
package com.xa.heard.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.R
import com.xa.heard.ThreadPoolManager
import com.xa.heard.adapter.MyAdapter
import com.xa.heard.eventbus.ChangeRes
import com.xa.heard.eventbus.ShowHisTask
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetTaskListRespBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.TitleBar
import com.xa.heard.widget.recycleview.DiverDecoration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DevicePlayListFragment : Fragment() {
    private var currentResId: String? = null
    // Message 1: the task list is empty, switch to the history page
    private val handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // A task list received after the message was queued sets type back to true, so
                    // the switch to history is skipped.
                    if (!type) {
                        toHistory()
                    }
                }
            }
            super.handleMessage(msg)
        }

    }
    /**
     * Built on first access in onViewCreated and holds the same taskLists instance. Deleting the
     * last row sets type false and sends message 1 with no delay, so the history page opens at
     * once.
     */
    private val myAdapter: MyAdapter by lazy {
        MyAdapter(context, device, taskLists).apply {
            this.setmRecycleItemDeleteListener { t ->
                if (t is GetTaskListRespBean.TaskListBean) {
                    taskLists.remove(t)
                    this@apply.setList(taskLists)
                    this@apply.notifyDataSetChanged()
                    if (taskLists.size <= 0){
                        type = false
                        handler.sendEmptyMessage(1)
                    }
                }
            }
        }
    }
    /**
     * Read only by message 1: false lets the switch to history go ahead, true suppresses it.
     */
    private var type = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_device_playlist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rc_device_list)
            ?.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = myAdapter
                addItemDecoration(DiverDecoration(context, LinearLayoutManager.VERTICAL))
            }
        // Paired with the unregister in onDestroyView; changeRes below receives the ChangeRes
        // events.
        EventBus.getDefault().register(this)
        // Both list topics feed one observer, which filters by MAC. Observation is tied to the
        // fragment's lifecycle.
        Speaker.observed("/task/list/put", GetTaskListRespBean::class.java)
            .observe(
                this,
                getTaskListObserver
            )
        Speaker.observed("/status/task/list", GetTaskListRespBean::class.java)
            .observe(
                this,
                getTaskListObserver
            )
        Speaker.observed("/status/task", String::class.java)
            .observe(this, getTaskStatusObserver)
        DeviceCache.notifys(
            this,
            taskObserver
        )
    }

    /**
     * Acts only when the cached bean with this fragment's device id has a null taskList. It then
     * shows the empty state and switches to history immediately. If no bean matches, nothing
     * happens.
     */
    private val taskObserver = Observer<Collection<DevicesBean>> { devs ->
        val devicesBean = devs.find { it.id == device?.id }
        if (devicesBean != null && devicesBean.taskList == null) {
            requireView().findViewById<EmptyLayout>(R.id.empty_layout).showNoData("当前没有任务")
            type = false
            handler.sendEmptyMessage(1)
        }
    }
    private val taskLists = ArrayList<GetTaskListRespBean.TaskListBean>()
    /**
     * type is set true before the MAC check, so a list for another device also cancels the pending
     * switch. ITC devices match on serverMac and all others on their zone.
     */
    private val getTaskListObserver = Observer<GetTaskListRespBean> { taskList ->
        type = true
        requireView().findViewById<EmptyLayout>(R.id.empty_layout)
            .show()
        val mac = taskList.mac
        val device = device ?: return@Observer
        if (MqttUtils.isItc(device) && mac == device.serverMac) {
            updateTaskList(taskList)
        } else if (mac == MqttUtils.getZone(device)) {
            updateTaskList(taskList)
        }
    }

    private val getTaskStatusObserver = Observer<String> { device1 ->
        ThreadPoolManager.getInstance().run {
            remove()
            execute {
                if (device1.isNotEmpty()) {
                    device?.let {
                        if (MqttUtils.isItc(it) && device1 == it.serverMac) {
                            Speaker.with(it).getTaskList("curr")
                        } else if (device1 == MqttUtils.getZone(it)) {
                            Speaker.with(it).getTaskList("curr")
                        }
                    }
                }
            }
        }
    }

    private fun removeOvserver() {
        Speaker.observed("/task/list/put", GetTaskListRespBean::class.java)
            .removeObserver(getTaskListObserver)
        Speaker.observed("/status/task/list", GetTaskListRespBean::class.java)
            .removeObserver(getTaskListObserver)
        Speaker.observed("/status/task", String::class.java)
            .removeObserver(getTaskStatusObserver)
    }

    private fun toHistory() {
        EventBus.getDefault()
            .post(ShowHisTask().apply { pages = arrayListOf(0) })
    }

    /**
     * Example: resume at 0 s sets type false. If a list arrives at 2 s, type is true when message
     * 1 fires at 5 s and nothing happens; if no list arrives, toHistory runs.
     */
    override fun onResume() {
        super.onResume()
        device?.let { Speaker.with(it).getTaskList("curr") }
        type = false
        handler.sendEmptyMessageDelayed(1, 5 * 1000)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        removeOvserver()
        EventBus.getDefault().unregister(this)
        ThreadPoolManager.getInstance().remove()
    }

    /**
     * Read from the arguments on every access. If it is null, the observers and the resume request
     * do nothing.
     */
    val device: DevicesBean?
        get() = arguments?.getParcelable<DevicesBean>("device")

    private fun updateTaskList(taskListRespBean: GetTaskListRespBean) {
        taskLists.clear()
        // The list is replaced, not merged, and stopped tasks are dropped. count counts the tasks
        // whose type is not 0; when it is above 0 and the user is an admin, "clear tasks" is
        // shown.
        taskLists.addAll(taskListRespBean.taskList.filter { !MqttUtils.isStopped(it) })
        val count = taskLists.count { it.type != 0 }
        val type_continue = count > 0
        activity?.run {
            findViewById<TitleBar>(R.id.title_bar)?.let { titleView ->
                if (type_continue && User.isAdmin()) {
                    titleView.setRightText("清空任务")
                    titleView.findViewById<FrameLayout>(R.id.ly_audio).visibility = View.GONE
                } else {
                    titleView.setRightText("")
                }
                // The first lambda opens a confirmation dialog, whose positive button sends
                // delAllTask to the device. The second lambda calls setResult.
                titleView.onClick({
                    if (type_continue && User.isAdmin()) {
                        AlertDialog.Builder(titleView.context)
                            .setTitle("清空任务列表")
                            .setMessage("确定要清空任务列表吗?")
                            .setNegativeButton("取消", { dialog, _ ->
                                dialog.dismiss()
                            })
                            .setPositiveButton("清空", { _, _ ->
                                device?.let { Speaker.with(it).delAllTask() }
                            })
                            .show()
                    }
                }, { setResult() })
            }
        }
        // Returning here leaves the adapter's previous rows in place; only the empty layout
        // changes.
        if (this.taskLists.isEmpty()) {
            requireView().findViewById<EmptyLayout>(R.id.empty_layout)
                .showNoData("当前没有任务")
            return
        }
        // Each update resets currentResId from the arguments and overwrites any value set by
        // changeRes. An empty id skips marking the rows.
        currentResId = arguments?.getString("currentResId") ?: ""
        if (!TextUtils.isEmpty(currentResId)) {
            taskLists.forEach { it.currentResId = currentResId ?: "" }
        }
        requireView().findViewById<EmptyLayout>(R.id.empty_layout)
            .show()
        myAdapter.setList(taskLists)
        myAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeRes(res: ChangeRes) {
        // An empty id leaves each row's previous currentResId unchanged, but the adapter is still
        // refreshed.
        currentResId = res.currentResId
        if (!TextUtils.isEmpty(currentResId)) {
            taskLists.forEach { it.currentResId = currentResId ?: "" }
        }
        myAdapter.setList(taskLists)
        myAdapter.notifyDataSetChanged()
    }

    private fun setResult() {
        // An empty adapter finishes the activity with RESULT_CANCELED; otherwise it finishes with
        // RESULT_OK.
        if (myAdapter.itemCount == 0)
            activity?.setResult(Activity.RESULT_CANCELED)
        else
            activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }
}
