/*
 * Shows a device's online timed tasks from the server in a list and reloads the whole list on
 * every resume. The device id comes from the "deviceId" argument. The fragment registers with
 * EventBus when its view is created and unregisters when the view is destroyed, and in between
 * deleteOnlineTask removes a posted task from the shared `list`. Each successful response replaces
 * `list`, and initRecyclerView creates the adapter once and afterwards only notifies it.
 */
package com.xa.heard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AFragment
import com.xa.heard.R
import com.xa.heard.adapter.OnlineTaskAdapter
import com.xa.heard.eventbus.DeleteOnlineTask
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.OnlineTaskListResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OnlineTaskFragment : AFragment(), EmptyLayout.EmptyRetry {

    private val list = arrayListOf<OnlineTaskListResponse.DataBean>()
    private var adapter: OnlineTaskAdapter? = null
    override fun initView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fragment_online_task, container, false)
    }

    override fun retry() {
        // Re-reads the id and skips the request when it is empty.
        deviceId = arguments?.getString("deviceId") ?: ""
        if (deviceId.isEmpty()) return
        onlineTaskList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this)
        deviceId = arguments?.getString("deviceId") ?: ""
        if (deviceId.isEmpty()) {
        }
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<EmptyLayout>(R.id.empty_layout)?.showNoNet(context?.getString(R.string.no_internet), this)
        // Each resume fetches the full list again; unlike retry, it does not check deviceId first.
        onlineTaskList()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    private fun initRecyclerView() {
        if (adapter == null) {
            // The adapter receives deviceId once, at creation.
            adapter = OnlineTaskAdapter(R.layout.adapter_task_section_content, list, deviceId)
            RvUtil.initRvLinear(view?.findViewById<RecyclerView>(R.id.recyclerView), context)
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    private var deviceId: String = ""

    private fun onlineTaskList() {
        Request.request(
            HttpUtil.device().onlineTaskList(deviceId, User.orgId().toString()), "定时任务列表",
            object : Result<OnlineTaskListResponse>() {
                override fun get(response: OnlineTaskListResponse?) {
                    // An empty array shows the no-data view and keeps the old list. Null data
                    // falls through, clears the list and adds nothing.
                    if (response?.data != null && response.data!!.isEmpty()) {
                        view?.findViewById<EmptyLayout>(R.id.empty_layout)?.showNoData(context?.getString(R.string.is_empty_timed_task))
                        return
                    } else {
                        view?.findViewById<EmptyLayout>(R.id.empty_layout)?.show()
                    }
                    response?.data?.apply {
                        forEach {
                            it.more = it.task_source_list.size > 3
                            // Open tasks show all resources. Closed tasks with more than three
                            // show only the first three, e.g. 5 become 3. All others show the full
                            // list.
                            it.currentList = if (it.open) it.task_source_list else if (!it.open && it.more) it.task_source_list.subList(0, 3) else it.task_source_list
                        }
                    }
                    list.clear()
                    response?.data?.let { list.addAll(it) }
                    initRecyclerView()
                }

                override fun over(success: Boolean) {

                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Runs on the main thread, so it can change the list and adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteOnlineTask(delete: DeleteOnlineTask) {
        delete.dataBean?.apply {
            // The task is matched by equals, and only the first match is removed.
            list.remove(this)
            adapter?.notifyDataSetChanged()
        }
    }
}
