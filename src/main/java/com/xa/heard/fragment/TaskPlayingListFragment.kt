/*
 * Shows the tasks currently playing on the device passed in the arguments under "device", and lets
 * the user switch a task's resource, delete a task, or clear all tasks. Task lists arrive through
 * two observed topics, and a "/status/task" notice for this device triggers a new "curr" request,
 * as does every resume. updateTaskList keeps only the tasks that are not stopped, rewires the
 * activity's title bar, and stamps the current resource id on each task before refreshing the
 * adapter. ChangeRes events on EventBus update that id; the subscription starts in onViewCreated
 * and ends in onDestroyView.
 */
package com.xa.heard.fragment

import android.os.Bundle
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
import com.xa.heard.adapter.PlayingTaskAdapter
import com.xa.heard.eventbus.ChangeRes
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetTaskListRespBean
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.TitleBar
import com.xa.heard.widget.recycleview.DiverDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TaskPlayingListFragment : Fragment() {
    /**
     * Built lazily on first use, which is the adapter assignment in onViewCreated. It holds the
     * same taskLists instance, so the screen changes by mutating that list and calling
     * notifyDataSetChanged. The currentResId string it gets is the value at construction time;
     * later changes reach rows through each task's own currentResId field.
     */
    private val playingTaskAdapter: PlayingTaskAdapter by lazy {
        PlayingTaskAdapter(taskLists,
                currentResId,
                { res, task ->
                    with(device ?: return@PlayingTaskAdapter) {
                        // Switching is silently skipped when there is no device or either id is
                        // empty.
                        if (!TextUtils.isEmpty(res.id) && !TextUtils.isEmpty(task.id)) {
                            Speaker.with(this).switchRes(res.id, task.id)
                        }
                    }
                },
                {
                    // Deletion is offered only when MqttUtils.canOperate allows it. On
                    // confirmation the task is removed on the device and locally at once, without
                    // waiting for a reply.
                    if (MqttUtils.canOperate(it)) {
                        android.app.AlertDialog.Builder(context)
                                .setTitle(R.string.sure_delete_task)
                                .setPositiveButton(R.string.sure) { _, _ ->
                                    with(device ?: return@setPositiveButton) {
                                        Speaker.with(this).removeTask(it.id)
                                        taskLists.remove(it)
                                        playingTaskAdapter.notifyDataSetChanged()
                                    }
                                }
                                .setNegativeButton(R.string.cancel, null)
                                .create()
                                .show()
                    } else {
                        ToastUtil.show(R.string.you_not_operate_permission)
                    }
                })
    }

    private var currentResId: String = ""
    val taskLists: ArrayList<GetTaskListRespBean.TaskListBean> = ArrayList()

    /**
     * Handles both list topics, even messages meant for other devices. A message applies only if
     * its mac is the serverMac of an ITC device or otherwise the device's zone. An ITC device
     * whose serverMac differs still matches when the mac equals its zone.
     */
    private val getTaskListObserver = Observer<GetTaskListRespBean> { taskList ->
        requireView().findViewById<EmptyLayout>(R.id.empty_layout).show()
        val mac = taskList.mac
        with(device ?: return@Observer) {
            if (MqttUtils.isItc(this) && mac == serverMac) {
                updateTaskList(taskList)
            } else if (mac == MqttUtils.getZone(this)) {
                updateTaskList(taskList)
            }
        }
    }
    /**
     * Only notices naming this device, matched the same way as lists, trigger a request. The reply
     * comes back through getTaskListObserver.
     */
    private val getTaskStatusObserver = Observer<String> { dev ->
        if (dev.isEmpty()) {
            return@Observer
        }
        with(device ?: return@Observer) {
            if (MqttUtils.isItc(this) && dev == serverMac) {
                Speaker.with(this).getTaskList("curr")
            } else if (dev == MqttUtils.getZone(this)) {
                Speaker.with(this).getTaskList("curr")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.activity_device_playlist, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rc_device_list)?.apply {
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context)
            adapter = playingTaskAdapter
            addItemDecoration(DiverDecoration(context, 1))
        }
        EventBus.getDefault().register(this)
        // Both topics share one handler, bound to the fragment's lifecycle.
        Speaker.observed("/task/list/put", GetTaskListRespBean::class.java).observe(this, getTaskListObserver)
        Speaker.observed("/status/task/list", GetTaskListRespBean::class.java).observe(this, getTaskListObserver)
        Speaker.observed("/status/task", String::class.java).observe(this, getTaskStatusObserver)
    }

    override fun onResume() {
        super.onResume()
        device?.let {
            Speaker.with(it).getTaskList("curr")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Read from the arguments on every access. When it is absent, every handler here returns
     * early.
     */
    val device: DevicesBean?
        get() = arguments?.getParcelable("device")

    private fun updateTaskList(taskListRespBean: GetTaskListRespBean) {
        taskLists.clear()
        taskListRespBean.let {
            taskLists.addAll(it.taskList.filter { !MqttUtils.isStopped(it) })
        }
        // True if any task has a non-zero type. Only admins then get the clear action on the title
        // bar.
        val isSonTask = taskLists.any { it.type != 0 }
        activity?.findViewById<TitleBar>(R.id.title_bar)?.apply {
            if (isSonTask && User.isAdmin()) {
                setRightText(R.string.clear_task)
                findViewById<FrameLayout>(R.id.btn_right).visibility = View.GONE
            } else {
                setRightText("")
            }
            // The clear lambda uses isSonTask as it stood when this list arrived. The second
            // callback closes the activity.
            onClick({
                if (isSonTask && User.isAdmin()) {
                    AlertDialog.Builder(context)
                            .setTitle(R.string.clear_task_list)
                            .setMessage(R.string.sure_clear_task_list)
                            .setNegativeButton(R.string.cancel) { di, _ ->
                                di?.dismiss()
                            }
                            .setPositiveButton(R.string.tv_empty) { _, _ ->
                                device?.let {
                                    Speaker.with(it).delAllTask()
                                }
                            }.show()
                }
            }, {
                activity?.finish()
            })
        }
        // With no tasks left after filtering, id stamping and the adapter refresh are skipped.
        if (taskLists.isEmpty()) return
        // Re-read from the arguments on every update, so it replaces an id set by changeRes. For
        // example, if ChangeRes sets "b" and a list then arrives with argument "a", the tasks get
        // "a".
        currentResId = arguments?.getString("currentResId") ?: ""
        if (!TextUtils.isEmpty(currentResId)) {
            taskLists.forEach { it.currentResId = currentResId }
        }
        requireView().findViewById<EmptyLayout>(R.id.empty_layout).show()
        playingTaskAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeRes(res: ChangeRes) {
        // An empty id leaves the tasks' ids unchanged, but the adapter is still refreshed.
        currentResId = res.currentResId
        if (!TextUtils.isEmpty(currentResId)) {
            taskLists.forEach { it.currentResId = currentResId }
        }
        playingTaskAdapter.notifyDataSetChanged()
    }
}
