/*
 * Lets the user choose which devices to manage. The presenter supplies the addable devices into
 * one list, and that list is shared by the adapter and the group divider decoration. EventBus add
 * and remove events flip each bean's is_select flag. A main-thread Handler then re-sorts the list,
 * refreshes the view and shows the commit button. Committing sends the whole list to the
 * presenter, and the presenter reports back through onCallBackCommitSelectDeviceIds. Handler codes
 * are: 1 to reorder and refresh, 2 to show the commit button, 3 for commit success and 4 for
 * commit failure.
 */
package com.xa.heard.activity.newactivity

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.newadapter.NewManageDeviceAdapter
import com.xa.heard.eventbus.NewManageDeviceAddEvent
import com.xa.heard.eventbus.NewManageDeviceRemoveEvent
import com.xa.heard.eventbus.PushToListen
import com.xa.heard.extension.vis
import com.xa.heard.model.bean.ChooseDeviceBean
import com.xa.heard.model.bean.ManageDeviceDividerItemBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.presenter.newpresenter.NewManagePresenter
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.view.newview.NewManageDevicesView
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.recycleview.animator.MyDefaultItemAnimator
import com.xa.heard.widget.recycleview.decoration.MagneticDividerItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewManageDeviceActivity : AActivity(), EmptyLayout.EmptyRetry, NewManageDevicesView, View.OnClickListener {

    private lateinit var mPresenter: NewManagePresenter
    /**
     * The adapter and the decoration both read this exact list, so it is only changed in place
     * (clear, addAll, sort, reverse) and is never reassigned.
     */
    private val mDeviceBeanList: ArrayList<ChooseDeviceBean> = arrayListOf()
    private var mAdapter: NewManageDeviceAdapter? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_new_manage_devices)
        initTitleBar(getString(R.string.manage_devices))

        // The matching unregister is in onDestroy, so add and remove events are only received
        // while the activity exists.
        EventBus.getDefault().register(this)
        mPresenter = NewManagePresenter.newInstance(this)
        mPresenter.setmContext(mContext)

        mPresenter.requestCanAddDevices()

        initRcView()

        findViewById<Button>(R.id.bt_commit).setOnClickListener(this)

    }


    private fun initRcView() {
        // The first call builds the RecyclerView setup, and every later call only redraws the list
        // that was already reordered.
        if (mAdapter == null) {
            val rc = findViewById<RecyclerView>(R.id.rc_devices) ?: return
            mAdapter = NewManageDeviceAdapter(R.layout.adapter_manage_device_added, mDeviceBeanList)

            RvUtil.initRvLinear(rc, mContext)
            rc.adapter = mAdapter
            rc.itemAnimator = MyDefaultItemAnimator()
            findViewById<RecyclerView>(R.id.rc_devices).addItemDecoration(
                MagneticDividerItemDecoration(mContext, object : MagneticDividerItemDecoration.Companion.OnGroupListener {
                    override fun getGroupName(position: Int): ManageDeviceDividerItemBean {
                        // Selected rows get a header whose count replaces "*" in the string, so
                        // with 3 selected beans "*" becomes "3". Unselected rows get a header with
                        // no count.
                        return if (position >= 0 && mDeviceBeanList.isNotEmpty()) {
                            val selectBeans = mDeviceBeanList.filter { it.is_select }
                            if (mDeviceBeanList[position].is_select) {
                                ManageDeviceDividerItemBean(
                                    getString(R.string.manage_select_left_table_title),
                                    mContext.getString(R.string.add_device_sum).replace("*", selectBeans.size.toString())
                                )
                            } else {
                                ManageDeviceDividerItemBean(getString(R.string.manage_un_select_table_title), "")
                            }
                        } else {
                            ManageDeviceDividerItemBean("", "")
                        }
                    }

                    override fun isFirstGroup(position: Int): Boolean {
                        return if (position >= 0 && mDeviceBeanList.isNotEmpty()) {
                            // A header starts at position 0 and at the one bean that handler case
                            // 1 marked as the first unselected bean.
                            position == 0 || mDeviceBeanList[position].isFirst
                        } else {
                            false
                        }
                    }
                })
            )
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun retry() {
        mPresenter.requestCanAddDevices()
        // The list is cleared before the new result arrives, so nothing stale is shown while
        // loading.
        mDeviceBeanList.clear()
        showLoadView()
    }


    override fun onCallBackDevices(allDevices: MutableList<ChooseDeviceBean>) {

        // An empty result shows the no-data view and returns early, which leaves the current list
        // contents as they are.
        if (allDevices.isEmpty()) {
            emptyLayout.showNoData(mContext.getString(R.string.not_device_data))
            return
        } else {
            emptyLayout.show()
        }
        mDeviceBeanList.clear()
        mDeviceBeanList.addAll(allDevices)
        // Sorting and refreshing are done through message 1 instead of inline, so they run in the
        // same place as for add and remove events.
        handler.sendEmptyMessage(1)
    }

    override fun onCallBackCommitSelectDeviceIds(type: Boolean) {
        // Success posts 3 and failure posts 4, each after 100 ms, and both of them close the
        // loading dialog.
        handler.sendEmptyMessageDelayed(if (type) 3 else 4, 100)
    }


    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun removeChooseDevice(newManageDeviceRemoveEvent: NewManageDeviceRemoveEvent) {
        // Every bean whose device_id matches is unselected, and if nothing matches the list is
        // left unchanged.
        mDeviceBeanList.filter {
            it.device_id == newManageDeviceRemoveEvent.chooseDeviceBean.device_id
        }.forEach {
            it.is_select = false
        }
        handler.sendEmptyMessage(1)
        // Message 1 reorders the list, and 100 ms later message 2 shows the commit button so the
        // change can be saved.
        handler.sendEmptyMessageDelayed(2, 100)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addChooseDevice(newManageDeviceAddEvent: NewManageDeviceAddEvent) {
        // Non-admins may hold at most 10 selected devices, so adding is refused once exactly 10
        // are selected.
        if (!User.isAdmin()) {
            val selectBeans = mDeviceBeanList.filter { it.is_select }
            if (selectBeans.size == 10) {
                StandToastUtil.showNewMsg(R.string.manage_teacher_add_context)
                return
            }
        }
        mDeviceBeanList.filter {
            it.device_id == newManageDeviceAddEvent.chooseDeviceBean.device_id
        }.forEach {
            it.is_select = true
        }
        handler.sendEmptyMessage(1)
        handler.sendEmptyMessageDelayed(2, 100)
    }


    override fun onClick(v: View?) {
        if (v?.id == R.id.bt_commit) {
            if (!User.isAdmin()) {
                val selectBeans = mDeviceBeanList.filter { it.is_select }
                // This check uses more than 10, so a non-admin commit with exactly 10 selected
                // goes through.
                if (selectBeans.size > 10) {
                    StandToastUtil.showNewMsg(R.string.manage_teacher_add_context)
                    return
                }
            }
            mPresenter.commitSelectDevices(mDeviceBeanList)

            showLoadView()
        }
    }

    /**
     * The Handler is created while the activity is being constructed, so it is bound to that
     * thread's looper, and the !! throws if that thread has none.
     */
    private val handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Both sorts are stable, so the name order is kept inside each selection
                    // group. For selected B and unselected A and C, the sorts give [A, C, B] and
                    // the reverse gives [B, C, A]: selected beans come first and names run in
                    // descending order inside each group.
                    mDeviceBeanList.sortBy { it.device_name }
                    mDeviceBeanList.sortBy { it.is_select }
                    mDeviceBeanList.reverse()
                    // Flags are cleared first so that only one bean, the first unselected one,
                    // starts the second divider group.
                    mDeviceBeanList.forEach {
                        it.isFirst = false
                    }
                    val chooseDevices = mDeviceBeanList.any { it.is_select.not() }
                    if (chooseDevices) mDeviceBeanList.filter {
                        it.is_select.not()
                    }[0].isFirst = true

                    initRcView()
                }

                2 -> findViewById<Button>(R.id.bt_commit).vis()

                3 -> {
                    hideLoadView()
                    // The button stays hidden until a later add or remove event shows it again
                    // through message 2.
                    findViewById<Button>(R.id.bt_commit).visibility = View.GONE
                    //刷新设备数据
                    DeviceCache.refresh()
                    StandToastUtil.showNewMsg(R.string.change_success)
                    // Other subscribers are told that the device selection changed.
                    EventBus.getDefault().post(PushToListen())
                }
                4 -> hideLoadView()
            }
            super.handleMessage(msg)
        }
    }
}
