/*
 * Lets the user build a new device group or edit an existing one by picking from all of the user's
 * devices, shown in one list with selected devices above unselected ones. The extras decide the
 * mode: the literal group name means create, anything else means edit with delete.
 * NewManagePresenter loads devices into onCallBackDevices, and EventBus add/remove events flip
 * is_select. Both paths post message 1 to mHandler, which re-sorts mDevices, marks the section
 * start and refreshes the RecyclerView. Saving or deleting ends in callbackCommitEvent, which
 * hides the loading dialog after 200 ms and then finishes or goes to MainActivity according to the
 * event's mod.
 */
package com.xa.heard.activity

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.newadapter.NewManageDeviceAdapter
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.eventbus.ManageGroupCommitEvent
import com.xa.heard.eventbus.NewManageDeviceAddEvent
import com.xa.heard.eventbus.NewManageDeviceRemoveEvent
import com.xa.heard.eventbus.PushToListen
import com.xa.heard.eventbus.UpdateGroup
import com.xa.heard.extension.vis
import com.xa.heard.model.bean.ChooseDeviceBean
import com.xa.heard.model.bean.ManageDeviceDividerItemBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.presenter.newpresenter.NewManagePresenter
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.view.newview.NewManageDevicesView
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.recycleview.animator.MyDefaultItemAnimator
import com.xa.heard.widget.recycleview.decoration.MagneticDividerItemDecoration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class NewDeviceGroupActivity : AActivity(), EmptyLayout.EmptyRetry, NewManageDevicesView {

    /**
     * Stays empty when the intent carries no "group_id"; in edit mode it is the id sent to update
     * and delete calls.
     */
    private var group_id = ""
    private var group_name = ""
    private lateinit var mPresenter: NewManagePresenter
    private var mAdapter: NewManageDeviceAdapter? = null
    private lateinit var disbandDialog: WiFiTipsDialog
    /**
     * Group ids from the "group_ids" extra, sent with every device request; left empty in create
     * mode.
     */
    private var deviceGroups = ""
    /**
     * 当前登录用户所有设备集合数据
     */
    private var mDevices = arrayListOf<ChooseDeviceBean>()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_new_manage_devices)
        // Registration lasts until onDestroy, so the @Subscribe methods below can run while the
        // activity is paused.
        EventBus.getDefault().register(this)
        InputFilterUtils.setEditTextInhibitInputSpaChat(findViewById<EditText>(R.id.edt_groupname))
        initIntentData()
        findViewById<TextView>(R.id.tv_tab).vis()
        findViewById<LinearLayout>(R.id.limedit).vis()
        // The literal group name marks create mode. In create mode the delete button stays hidden,
        // deviceGroups stays empty and disbandDialog is never initialised, so the delete listener
        // exists only in edit mode.
        if (group_name != "xxxxxxxxxx") {
            findViewById<Button>(R.id.bt_del_commit).visibility = View.VISIBLE
            findViewById<EditText>(R.id.edt_groupname).setText(group_name)
            deviceGroups = intent.extras?.getString("group_ids") ?: ""
            initDialog()
        }
        initTitleBar(mContext.getString(R.string.device_group))
        mTitleBar.setRightText(R.string.tv_save)
        // The save handler runs only on click, after mPresenter has been assigned at the end of
        // initView.
        mTitleBar.findViewById<TextView>(R.id.tv_title_bar_right)?.let {
            it.setOnClickListener {
                // An empty name never reaches the presenter; the user only gets a toast.
                if (findViewById<EditText>(R.id.edt_groupname).text.isNotEmpty()) {
                    if (group_name != "xxxxxxxxxx") {
                        mPresenter.updateDeviceGroup(
                            mDevices,
                            findViewById<EditText>(R.id.edt_groupname).text.toString(),
                            group_id
                        )
                    } else {
                        // Only the create path shows the loading dialog here; it is hidden by
                        // message 2 from callbackCommitEvent.
                        showLoadView()
                        mPresenter.commitSelectDeviceGroup(
                            mDevices,
                            findViewById<EditText>(R.id.edt_groupname).text.toString()
                        )
                    }

                } else {
                    ToastUtil.show(R.string.please_input_group_name)
                }
            }
        }
        mPresenter = NewManagePresenter.newInstance(this)
        mPresenter.setmContext(mContext)
    }

    override fun onResume() {
        super.onResume()
        findViewById<EmptyLayout>(R.id.empty_layout).showNoNet(mContext.getString(R.string.no_internet), this)
        // Runs on every resume, so returning to the screen reloads the whole device list and
        // replaces the local selection.
        mPresenter.requestCanAddDevicesGroup(deviceGroups)
        showLoadView()
    }
    private fun initRcView() {
        // The adapter is built once around mDevices itself, so later clear/addAll and sorting on
        // that list only need notifyDataSetChanged.
        if (mAdapter == null) {
            // If the layout has no rc_devices, no adapter is created and the next refresh tries
            // again.
            if (findViewById<RecyclerView>(R.id.rc_devices) == null) return
            mAdapter =
                NewManageDeviceAdapter(R.layout.adapter_manage_device_added, this.mDevices)
            // 初始化当前 已经添加的设备组 的列表
            RvUtil.initRvLinear(findViewById<RecyclerView>(R.id.rc_devices), mContext)
            findViewById<RecyclerView>(R.id.rc_devices).adapter = mAdapter
            // 修改控件的动画行为
            findViewById<RecyclerView>(R.id.rc_devices).itemAnimator = MyDefaultItemAnimator()
            findViewById<RecyclerView>(R.id.rc_devices).addItemDecoration(
                MagneticDividerItemDecoration(
                    mContext,
                    object : MagneticDividerItemDecoration.Companion.OnGroupListener {
                        // Every row gets a title from its own is_select, but the decoration only
                        // uses it where isFirstGroup is true.
                        override fun getGroupName(position: Int): ManageDeviceDividerItemBean {
                            if (position >= 0 && mDevices.isNotEmpty()) {
                                return ManageDeviceDividerItemBean(
                                    if (mDevices[position].is_select) getString(R.string.manage_select_left_table_title) else getString(
                                        R.string.manage_un_select_table_title
                                    ), ""
                                )
                            } else {
                                return ManageDeviceDividerItemBean("", "")
                            }
                        }

                        // Position 0 starts the selected section, or the unselected one if nothing
                        // is selected; isFirst marks the first unselected row set by message 1.
                        override fun isFirstGroup(position: Int): Boolean {
                            if (position >= 0 && mDevices.isNotEmpty()) {
                                return position == 0 || mDevices[position].isFirst
                            } else {
                                return false
                            }
                        }

                    },
                    38f,
                    12f,
                    18f,
                    R.color.six,
                    R.color.ef,
                    false,
                    R.color.white
                )
            )
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }
    // 移除一个设备后,更新设备列表的选中状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun removeChooseDevice(newManageDeviceRemoveEvent: NewManageDeviceRemoveEvent) {
        // Every entry with the same device_id is deselected, so duplicates stay consistent.
        mDevices.filter {
            it.device_id == newManageDeviceRemoveEvent.chooseDeviceBean.device_id
        }.forEach {
            it.is_select = false
        }
        // Message 1 re-sorts, so the deselected device moves down into the unselected section.
        mHandler.sendEmptyMessage(1)
    }
    // 添加一个设备后,更新设备列表的选中状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addChooseDevice(newManageDeviceAddEvent: NewManageDeviceAddEvent) {
        mDevices.filter {
            it.device_id == newManageDeviceAddEvent.chooseDeviceBean.device_id
        }.forEach {
            it.is_select = true
        }
        mHandler.sendEmptyMessage(1)
    }
    // 提交设备组后的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callbackCommitEvent(manageGroupCommitEvent: ManageGroupCommitEvent) {
        // The loading dialog is hidden 200 ms later on both the failure and the success path.
        mHandler.sendEmptyMessageDelayed(2, 200)
        if (!manageGroupCommitEvent.type) {
            val str = getString(R.string.manage_group_commit_error)
            ToastUtil.show(str)
            return
        }
        // The mod values 0, 1 and 2 come from the event; any other value only hides the dialog and
        // leaves the screen open.
        when (manageGroupCommitEvent.mod) {
            0 -> {
                DeviceCache.refresh()
                /**
                 * 修改组信息
                 */
                if (group_id != "xxxxxxxxxx") {// 当前为修改组页面,则通知刷新听列表
                    EventBus.getDefault().post(PushToListen())//刷新听列表
                    EventBus.getDefault().post(UpdateGroup())
                }
                finish()
            }
            // Modes 1 and 2 act the same: tell listeners to refresh groups and open MainActivity
            // without finishing this screen.
            1 -> {
                EventBus.getDefault().post(UpdateGroup())
                startActivity<MainActivity>()
            }
            2 -> {
                EventBus.getDefault().post(UpdateGroup())
                startActivity<MainActivity>()
            }
        }
    }

    /**
     * Called from the no-network layout; it reloads with the same deviceGroups but shows no
     * loading dialog.
     */
    override fun retry() {
        mPresenter.requestCanAddDevicesGroup(deviceGroups)
    }

    private fun initIntentData() {
        // 获取传递过来的要修改的设备组id
        group_id = intent.extras?.getString("group_id") ?: ""
        group_name = intent.extras?.getString("group_name") ?: ""
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun onCallBackDevices(allDevices: MutableList<ChooseDeviceBean>) {
        // An empty result shows the no-data view, sends message 2 and returns early. It does not
        // clear mDevices, so the previous list stays.
        if (allDevices.isEmpty()) {
            mHandler.sendEmptyMessageDelayed(2, 200)
            emptyLayout.showNoData(mContext.getString(R.string.not_device_data))
            return
        }
        // On success the same delayed hide is queued, the content view is shown, and mDevices is
        // replaced in place so the adapter keeps the same list.
        mHandler.sendEmptyMessageDelayed(2, 200)
        emptyLayout.show()
        this.mDevices.clear()
        this.mDevices.addAll(allDevices)
        mHandler.sendEmptyMessage(1)
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun onCallBackCommitSelectDeviceIds(type: Boolean) {
    }

    /**
     * Created while the activity is built, on the main looper, so message handling and the
     * MAIN-thread subscribers never touch mDevices at the same time.
     */
    private val mHandler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // The list sort is stable, so after the second sort devices stay in name order
                    // within each is_select group.
                    mDevices.sortWith(compareBy {
                        it.device_name
                    })
                    mDevices.sortWith(compareBy {
                        it.is_select
                    })
                    // After the sort by is_select, false comes first; reversing puts selected
                    // devices on top with names descending. Example: A(sel), B(unsel), C(sel)
                    // becomes B, A, C, then C, A, B.
                    mDevices.reverse()
                    // 重置所有设备的分组首项标记
                    mDevices.forEach {
                        it.isFirst = false
                    }
                    // 如果有未选中的设备
                    if (mDevices.any {
                            !it.is_select
                        }) {
                        // 过滤非选中的
                        val find = mDevices.filter {
                            !it.is_select
                        }.first()
                        val index = mDevices.indexOf(find)
                        mDevices[index].isFirst = true
                    }
                    initRcView()
                }
                2 -> {
                    // Hides the dialog started by showLoadView in onResume or on create-mode save.
                    hideLoadView()
                }
            }
        }
    }

    private fun initDialog() {
        disbandDialog = WiFiTipsDialog(this)
        disbandDialog.setTitle(mContext.getString(R.string.disband_group))
        disbandDialog.setInfo(mContext.getString(R.string.sure_disband_group))
        disbandDialog.setLeft(mContext.getString(R.string.cancel))
        disbandDialog.setRight(mContext.getString(R.string.sure))
        // Confirming hides the loading dialog first, then asks the presenter to delete group_id;
        // its result comes back through callbackCommitEvent.
        disbandDialog.setCallback {
            disbandDialog.dismiss()
            hideLoadView()
            mPresenter.delDeviceGroup(group_id)
        }

        // This listener is set only in edit mode, the only case where the button is made visible.
        findViewById<Button>(R.id.bt_del_commit).setOnClickListener {
            disbandDialog.show()
        }

    }
}
