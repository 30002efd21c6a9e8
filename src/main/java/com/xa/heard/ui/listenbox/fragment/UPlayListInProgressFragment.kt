/*
 * Shows the tasks currently running on one speaker device and switches to the history page when
 * none is in progress. onResume requests the "curr" task list over MQTT and arms a five-second
 * timeout. The view callbacks then fill mList, mark each task's current resource, set the title
 * bar actions and scroll to the playing track. mType is shared between those callbacks and the
 * main-thread handler, which only goes to history while mType is false. EventBus registration in
 * initData must be matched by the unregister in onDestroy.
 */
package com.xa.heard.ui.listenbox.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AFragment
import com.xa.heard.R
import com.xa.heard.adapter.MyAdapter
import com.xa.heard.eventbus.ChangeRes
import com.xa.heard.eventbus.ShowHisTask
import com.xa.heard.eventbus.listenbox.TrackJumpEvent
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetTaskListRespBean
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.ui.listenbox.presenter.UPlayListInProgressPresenter
import com.xa.heard.ui.listenbox.view.UPlayListInProgressView
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.TitleBar
import com.xa.heard.widget.recycleview.DiverDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UPlayListInProgressFragment : AFragment(), UPlayListInProgressView {
    private val mList: ArrayList<GetTaskListRespBean.TaskListBean> = ArrayList()
    internal var mPresenter: UPlayListInProgressPresenter? = null
    private var mAdapter: MyAdapter? = null
    private var mCurrentResId: String? = null
    /**
     * True once task data is shown; a pending message 1 only navigates while this is false.
     */
    private var mType = true

    // Message 1: switch to the history page when no task is in progress
    private val mHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    1 -> {
                        // mType is read when the message is delivered, not when it is sent, so a
                        // task list that arrives within the delay cancels the jump.
                        if (!mType) {
                            goToHistory()
                        }
                    }
                }
            }
        }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.activity_device_playlist, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter =
            UPlayListInProgressPresenter.newInstance(this@UPlayListInProgressFragment)?.apply {
                setmContext(this@UPlayListInProgressFragment.context)
                initObserver()
            }
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = MyAdapter(
            context, nowDeviceBean, mList
        ).apply {
            // Keeps mList and the adapter in step on delete; emptying the list posts message 1 at
            // once, which still navigates only if mType is false.
            setmRecycleItemDeleteListener { data ->
                if (data is GetTaskListRespBean.TaskListBean) {
                    mList.remove(data)
                    mAdapter?.setList(mList)
                    mAdapter?.notifyDataSetChanged()
                    if (mList.size <= 0) {
                        mHandler.sendEmptyMessage(1)
                    }
                }
            }
        }
        (view.findViewById<View>(R.id.rc_device_list) as? RecyclerView)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            addItemDecoration(
                DiverDecoration(
                    context, 1
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        nowDeviceBean?.let { Speaker.with(it).getTaskList("curr") }
        showLoadView()
        // Reset before arming the timeout, so a resume that gets no reply ends on the history
        // page.
        mType = false
        // 5 * 1000 gives a 5000 ms timeout.
        mHandler.sendEmptyMessageDelayed(1, 5 * 1000.toLong())
    }

    /**
     * Read from the "device" argument; when it is null, onResume sends no request and only the
     * timeout can act.
     */
    override val nowDeviceBean: DevicesBean?
        get() = arguments?.getParcelable("device")

    override fun callbackNotPlayListTask() {
        mType = false
        (requireView().findViewById<View>(R.id.empty_layout) as? EmptyLayout)?.showNoData(
            mContext.getString(R.string.currently_no_task)
        )
        // mType was set false just above, so history opens immediately instead of after the
        // timeout.
        mHandler.sendEmptyMessage(1)
    }

    override fun callbackUpdateTaskResList(taskListRespBean: GetTaskListRespBean) {
        mType = true
        (requireView().findViewById<View>(R.id.empty_layout) as? EmptyLayout)?.show()
        mList.clear()
        mList.addAll(taskListRespBean.taskList.filter { !MqttUtils.isStopped(it) })
        // True if any task left after filtering has a nonzero type; for example, types [0, 2] give
        // true and [0, 0] give false.
        val hasSafe = mList.filter { it.type != 0 }.count() > 0
        activity?.findViewById<TitleBar>(R.id.title_bar)?.apply {
            // Only admins with such a task get the clear-all label, and the click handler rechecks
            // the same condition, so for anyone else that action does nothing.
            if (hasSafe && User.isAdmin()) {
                setRightText(mContext.getString(R.string.clear_all_task))
                findViewById<FrameLayout>(R.id.fl_more).visibility = View.GONE
            } else {
                setRightText("")
            }
            onClick(
                { if (hasSafe && User.isAdmin()) mPresenter?.clearAllTaskRes() },
                { setResult() }
            )
        }

        // An empty list after filtering leaves mType true, so the pending timeout will not leave
        // the page.
        if (mList.isEmpty()) {
            (requireView().findViewById<View>(R.id.empty_layout) as? EmptyLayout)?.showNoData(
                mContext.getString(R.string.currently_no_task)
            )
            return
        }
        // A non-empty currentResId argument marks every task with it; otherwise each task is
        // marked with its own res_id.
        mCurrentResId = arguments?.getString("currentResId") ?: ""
        var isPlayingPosition = 0
        if (!TextUtils.isEmpty(mCurrentResId)) {
            for (indexTask in mList) {
                indexTask.currentResId = mCurrentResId ?: ""
            }
        } else {
            for (indexTask in mList) {
                indexTask.currentResId = indexTask.res_id ?: ""
            }
        }
        (requireView().findViewById<View>(R.id.empty_layout) as? EmptyLayout)?.show()
        mAdapter?.setList(mList)
        mAdapter?.notifyDataSetChanged()
        // Runs 200 ms after the adapter refresh; the view check covers a fragment whose view is
        // gone by then, and myLooper()!! requires a looper on the calling thread.
        Handler(Looper.myLooper()!!).postDelayed({
            if (mList.isNotEmpty() && view != null) {
                val resList = mList[0].resList
                val resId = mList[0].res_id
                // Only the first task's resList is searched, stopping at the first entry matching
                // its res_id or mCurrentResId; a match at j = 2 scrolls to position 3.
                for (j in resList.indices) {
                    if (TextUtils.equals(
                            resId, resList[j].id
                        ) || TextUtils.equals(mCurrentResId, resList[j].id)
                    ) {
                        isPlayingPosition = j
                        updatePlayingTask(TrackJumpEvent(isPlayingPosition + 1))
                        break
                    }
                }
            }
        }, 200)
    }


    /**
     * Lets the caller set mType directly, which decides whether a pending message 1 opens history.
     */
    override fun callbackHasResData(type: Boolean) {
        mType = type
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.removeNotifyDeviceObserver()
        EventBus.getDefault().unregister(this)
        // Clears any pending message 1, so goToHistory cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeRes(res: ChangeRes) {
        // Always hides the loading dialog and refreshes the adapter; the task marks change only
        // when the event carries a non-empty id.
        hideLoadView()
        mCurrentResId = res.currentResId
        if (!TextUtils.isEmpty(mCurrentResId)) {
            for (indexTask in mList) {
                indexTask.currentResId = mCurrentResId ?: ""
            }
        }
        mAdapter?.setList(mList)
        mAdapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePlayingTask(event: TrackJumpEvent) {
        // requireView throws if the view is gone, and the non-null cast at the next line throws if
        // the list has no layout manager.
        val view = requireView().findViewById<RecyclerView>(R.id.rc_device_list)
        val layoutManager = view?.layoutManager as LinearLayoutManager
        moveToPosition(layoutManager, event.position)
    }

    private fun goToHistory() {
        val showHisTask = ShowHisTask()
        // Posts a ShowHisTask whose pages list holds 0, then hides the loading dialog that
        // onResume opened.
        showHisTask.pages = arrayListOf(0)
        EventBus.getDefault().post(showHisTask)
        hideLoadView()
    }

    private fun setResult() {
        // Gives 0 (RESULT_CANCELED) for an empty adapter; -1 (RESULT_OK) otherwise, including a
        // null adapter, since null never equals 0.
        activity?.setResult(if (mAdapter?.itemCount == 0) 0 else -1)
        activity?.finish()
    }

    private fun moveToPosition(manager: LinearLayoutManager?, position: Int) {
        if (manager != null) {
            val firstItem = manager.findFirstVisibleItemPosition()
            val lastItem = manager.findLastVisibleItemPosition()
            // At or above the first visible row, and below the last, scrollToPosition is used; a
            // visible row is scrolled by its child's top instead, so with first visible 3 and
            // position 5, child 2's top offset brings it to the top edge.
            if (position <= firstItem) {
                (requireView().findViewById<View>(R.id.rc_device_list) as? RecyclerView)?.scrollToPosition(
                    position
                )
            } else if (position <= lastItem) {
                val movePosition = position - firstItem
                val top = (requireView().findViewById<View>(R.id.rc_device_list) as? RecyclerView)?.getChildAt(
                    movePosition
                )?.top
                (requireView().findViewById<View>(R.id.rc_device_list) as? RecyclerView)?.scrollBy(
                    0, top ?: 0
                )
            } else {
                (requireView().findViewById<View>(R.id.rc_device_list) as? RecyclerView)?.scrollToPosition(
                    position
                )
            }
        }
    }
}
