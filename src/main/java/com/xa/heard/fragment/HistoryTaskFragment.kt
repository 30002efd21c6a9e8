/*
 * Shows a speaker's past tasks from the server in a paged list, ten per request, and lets the user
 * send one of them back to the speaker to resume. The speaker comes lazily from the "speaker"
 * argument, and without it no request is made. Refresh resets the offset `start` to 0 and
 * load-more advances it by 10. A response for offset 0 replaces the shared `list` and later pages
 * append to it, after which initRecyclerView creates the adapter once and afterwards only notifies
 * it. The adapter callback rebuilds the chosen task's resource list and pushes it through Speaker,
 * either directly or via MqttUtils.operateTask.
 */
package com.xa.heard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xa.heard.AFragment
import com.xa.heard.R
import com.xa.heard.adapter.HistoryTaskAdapter
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.AddTask
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.HistoryTaskListResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout

class HistoryTaskFragment : AFragment(), EmptyLayout.EmptyRetry ,OnRefreshListener, OnLoadmoreListener {
    private val list = arrayListOf<HistoryTaskListResponse.DataBean.ItemBean>()
    private var historyTaskAdapter: HistoryTaskAdapter? = null
    /**
     * Offset of the next page to request; each request copies it into a local so its callbacks use
     * the offset it was made with.
     */
    private var start = 0
    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_history_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener(this)

        // Without a speaker argument nothing is loaded, though the refresh listeners are already
        // attached.
        speaker ?: return
        historyTaskList()
    }

    override fun onResume() {
        super.onResume()
        // Passing this fragment as the EmptyRetry lets the empty view call retry().
        view?.findViewById<EmptyLayout>(R.id.empty_layout)?.showNoNet("暂无网络", this)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        // The offset advances before the request and is moved back if the request fails.
        start += 10
        historyTaskList()
        // The spinner stops after a fixed 1000 ms, independent of when the response arrives.
        refreshlayout?.finishLoadmore(1000)
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        // The list itself is only cleared once a successful, non-empty first page comes back.
        start = 0
        historyTaskList()
        refreshlayout?.finishRefresh(1000)
    }

    override fun retry() {
        speaker ?: return
        historyTaskList()
    }

    private fun historyTaskList() {
        // Example: load-more moves start from 0 to 10 and this request uses offset 10, even if
        // start changes again before the reply.
        val offset = start
        Request.request(
            HttpUtil.device().historyTaskList(
                speaker?.id.toString(),
                User.orgId().toString(),
                10,
                offset
            ), "定时任务列表",
            object : Result<HistoryTaskListResponse>() {
                override fun get(response: HistoryTaskListResponse?) {
                    hideLoadingDialog()
                    // An empty first page counts as no data and shows the empty view.
                    if (response?.ret == true && response.data != null && response.data!!.items.isNotEmpty()) {
                        response.data?.items?.forEach {
                            // Marks tasks with more than three resources, e.g. 4 resources gives
                            // true and 3 gives false.
                            it.more = it.task_source_list.size > 3
                        }

                        if (offset == 0) {
                            list.clear()
                        }
                        response.data?.items?.let { list.addAll(it) }
                        view?.findViewById<EmptyLayout>(R.id.empty_layout)?.show()
                        initRecyclerView()
                    } else if (offset == 0) {
                        view?.findViewById<EmptyLayout>(R.id.empty_layout)?.showNoData("暂无历史任务")
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        hideLoadingDialog()
                        // Undoes the load-more step only if start has not moved since, e.g. start
                        // 20 falls back to 10; after a refresh set it to 0, nothing changes.
                        if (offset > 0 && start == offset) start -= 10
                    }
                }
            })

    }

    private fun initRecyclerView() {
        // The adapter keeps a reference to `list`, so after it exists a notify is enough to show
        // changes.
        if (historyTaskAdapter == null) {
            historyTaskAdapter = HistoryTaskAdapter(
                R.layout.adapter_task_section_content,
                list,
                speaker?.id ?: 0
            ) {
                // Resume from the last played resource and its progress
                var currResIndex = 1
                // Progress as a fraction of 1, taken from the last played resource's schedule.
                var currResProgress = 0f
                val resList = it.task_source_list.mapIndexed { index, resFileBean ->
                    if (it.last_play_res_id == resFileBean.res_id) {
                        // The resume index is 1-based: a match at list position 2 gives 3, and no
                        // match keeps 1.
                        currResIndex = index + 1
                        val schedule = resFileBean.schedule.replace("%", "")
                        // Example: "45%" becomes "45" and then 0.45; an empty schedule gives 0.
                        currResProgress = if (schedule.isEmpty()) 0f else schedule.toFloat() / 100f
                    }
                    AddTask.ResListData().also { bean ->
                        bean.name = resFileBean.res_name
                        bean.dur = resFileBean.duration
                        bean.id = resFileBean.res_id
                        bean.poster = resFileBean.poster
                        bean.eq = resFileBean.eq
                        bean.md5 = resFileBean.md5
                    }
                }
                // The callback returns this flag as it stands when the lambda ends, so it is true
                // only if addTaskFunction has already run by then.
                var needResume = false
                val device = speaker
                if (device == null) {
                    false
                } else if (device.onlineState == 0) {
                    ToastUtil.show("${device.deviceName} 已离线,无法继续推送")
                    needResume
                } else {
                    // Sends the whole task with the computed resume index and progress, then
                    // closes the host activity.
                    val addTaskFunction = {
                        Speaker.with(device).addTask(
                            it.task_name,
                            resList, it.play_volume, 0, it.task_repeat, it.play_mode,
                            it.conflict, it.play_day,
                            it.play_time, it.task_week,
                            it.task_id, it.task_duration,
                            currResProgress, currResIndex
                        )
                        activity?.finish()
                        needResume = true
                    }

                    // operateTask gets the cached device's task list, matched by id, together with
                    // the send function; when it returns false the task is sent here directly.
                    if (!MqttUtils.operateTask(
                            DeviceCache.getDevice { bean ->
                                bean?.id == speaker?.id
                            }?.taskList, addTaskFunction
                        )
                    ) {
                        addTaskFunction.invoke()
                    }
                    needResume
                }
            }
            // The RecyclerView is configured and bound only when the adapter is first created.
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.let {
                RvUtil.initRvLinear(it, it.context)
                it.adapter = historyTaskAdapter
            }
        } else {
            historyTaskAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Read once from the arguments on first access; it is null when the argument is absent.
     */
    private val speaker: DevicesBean? by lazy {
        arguments?.getParcelable("speaker")
    }
}
