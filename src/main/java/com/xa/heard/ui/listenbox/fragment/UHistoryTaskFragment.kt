/*
 * Shows a speaker's past tasks in a paged list and lets the user send one back to that speaker.
 * onViewCreated creates the presenter and wires pull-to-refresh and load-more. Each request passes
 * an offset, 0 for the first page or mList.size for the next, and the presenter answers through
 * responseHistoryTaskData or requestHistoryError. The isUpdate flag, set by refresh and retry and
 * read by the reply handler, decides whether a reply replaces mList or is appended to it. The
 * adapter is built once, on the first non-empty reply, and its item callback rebuilds the task
 * with its saved resume point and sends it over MQTT.
 */
package com.xa.heard.ui.listenbox.fragment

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
import com.xa.heard.ui.listenbox.presenter.UHistoryTaskPresenter
import com.xa.heard.ui.listenbox.view.UHistoryTaskView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.HistoryTaskListResponse
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.fragment_history_task.*

class UHistoryTaskFragment : AFragment(), UHistoryTaskView, EmptyLayout.EmptyRetry,
    OnRefreshListener, OnLoadmoreListener {

    private var mPresenterU: UHistoryTaskPresenter? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_history_task, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    // The speaker comes from the "speaker" parcelable argument and is read once; when it is null,
    // no first request is made and retry does nothing.
    private val mDevicesBean by lazy {
        arguments?.getParcelable("speaker") as DevicesBean?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenterU = UHistoryTaskPresenter.newInstance(this)
        mPresenterU?.setmContext(mContext)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadmoreListener(this)
        if (mDevicesBean == null) return
        // mList is still empty here, so this asks for offset 0, the first page.
        mPresenterU?.requestHistoryTaskList(mList.size)
    }

    override fun onResume() {
        super.onResume()
        // A resume with nothing loaded shows the no-network state with retry as its callback, and
        // a later successful reply replaces it through show().
        if (mList.isEmpty()) empty_layout?.showNoNet(mContext.getString(R.string.device_history_net_word_error),this)
    }

    private lateinit var mAdapter: HistoryTaskAdapter
    private var mList = arrayListOf<HistoryTaskListResponse.DataBean.ItemBean>()
    // True when the next reply should replace the list. It starts true so the first reply builds
    // from scratch, and it is cleared once a replace has been shown.
    private var isUpdate = true

    override fun responseHistoryTaskData(list: List<HistoryTaskListResponse.DataBean.ItemBean>) {
        // An empty reply with nothing loaded shows the no-data state and skips the adapter. An
        // empty reply to a load-more falls through and only finishes the load-more.
        if (mList.isEmpty() && list.isEmpty()){
            empty_layout.showNoData(mContext.getString(R.string.device_history_not_task_list))
            return
        }
        if (isUpdate) mList.clear()
        // uStartNum is the size before appending: with 20 rows loaded and 10 more arriving,
        // uStartNum is 20 and 10 rows are inserted at position 20.
        val uStartNum =mList.size
        mList.addAll(list)
        empty_layout?.show()
        initOrUpdateRv(uStartNum)
    }

    private fun initOrUpdateRv(uStartNum: Int) {
        // The adapter is built once, around mList itself, so later changes to mList only need
        // notify calls.
        if (!this::mAdapter.isInitialized) {
            isUpdate = false
            refreshLayout?.finishRefresh(true)
            val historyTaskAdapter = HistoryTaskAdapter(
                R.layout.adapter_task_section_content,
                mList, mDevicesBean?.id ?: 0
            ) { bean: HistoryTaskListResponse.DataBean.ItemBean ->
                    var ref2Default = false
                    // The defaults start playback at the first resource (the index is 1-based)
                    // from its beginning, unless a resource matches the saved last_play_res_id.
                    var currResProgress:Float = 0F
                    var currResIndex = 1
                    //获取当前任务保存的断点信息
                    val resListData = bean.task_source_list
                        .mapIndexed { index,it ->
                            if (bean.last_play_res_id == it.res_id){
                                currResIndex = index + 1
                                // schedule is a percent string: "45%" becomes 0.45, and an empty
                                // string becomes 0.
                                it.schedule.replace("%","").run {
                                    currResProgress = if (isEmpty()) 0F else toFloat() / 100F
                                }
                            }
                            AddTask.ResListData().apply {
                                name = it.res_name
                                dur = it.duration
                                id = it.res_id
                                poster = it.poster
                                eq = it.eq
                                md5 = it.md5
                            }
                        }
                    // The labelled run lets an offline speaker return early after a toast, leaving
                    // ref2Default false.
                    kotlin.run dire@{
                        mDevicesBean?.let {
                            if (it.onlineState == 0) {
                                // The "*" in the message is replaced with the device name.
                                ToastUtil.show(mContext.getString(R.string.device_is_offline_not_push_at).replace("*",it.deviceName))
                                return@dire
                            }
                            val operateTaskFunction = {
                                Speaker.with(it).addTask(
                                    bean.task_name,
                                    resListData,
                                    bean.play_volume,
                                    0,
                                    bean.task_repeat,
                                    bean.play_mode,
                                    bean.conflict,
                                    bean.play_day,
                                    bean.play_time,
                                    bean.task_week,
                                    bean.task_id,
                                    bean.task_duration,
                                    currResProgress,
                                    currResIndex)
                                activity?.finish()
                                ref2Default = true
                            }
                            // MqttUtils.operateTask gets the cached task list of the device with
                            // the same id, along with the send function; when it returns false,
                            // the send runs directly on the next line.
                            val operateTaskBoolean = MqttUtils.operateTask(DeviceCache.getDevice {device -> device?.id == mDevicesBean?.id}?.taskList
                                , operateTaskFunction)
                            if (!operateTaskBoolean) operateTaskFunction.invoke()
                        }
                    }
                    // The callback returns ref2Default, which is true only if operateTaskFunction
                    // has already run by this point.
                    ref2Default
            }
            mAdapter = historyTaskAdapter
            recyclerView?.run {
                RvUtil.initRvLinear(this, context)
                adapter = mAdapter
            }
        } else if (isUpdate) {
            // After a refresh the whole list was replaced, so the full data set is redrawn and
            // later replies append.
            refreshLayout?.finishRefresh(true)
            mAdapter.notifyDataSetChanged()
            isUpdate = false
        } else if (mList.size > uStartNum){
            refreshLayout?.finishLoadmore(true)
            mAdapter.notifyItemRangeInserted(uStartNum,mList.size - uStartNum)
        } else if (mList.size == uStartNum){
            refreshLayout?.finishLoadmore(true)
        }
    }

    override fun getCheckHistoryTaskListDevice(): DevicesBean? {
        return mDevicesBean
    }

    // hasUpdate picks which indicator is stopped as failed: refresh for a first-page request,
    // load-more otherwise.
    override fun requestHistoryError(hasUpdate:Boolean) {
        if (hasUpdate) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadmore(false)
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun retry() {
        if (mDevicesBean == null) return
        // Retry always asks for the first page, like a pull to refresh, and sets isUpdate the same
        // way.
        isUpdate = true
        mPresenterU?.requestHistoryTaskList(0)
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        isUpdate = true
        mPresenterU?.requestHistoryTaskList(0)
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        // The number of rows already loaded is the offset of the next page.
        mPresenterU?.requestHistoryTaskList(mList.size)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is told when the fragment is destroyed.
        mPresenterU?.onDestroy()
    }
}
