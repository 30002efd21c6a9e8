/*
 * Lets the user choose which devices are in the current org's added set by moving entries between
 * an added list and a can-add list, then sends both sets to the server. The added list starts from
 * DeviceCache, leaving out entries whose orgId is "-1". The can-add list comes from a network
 * call. DeviceManageAdd and DeviceManageRemove events arrive on the main thread; each one converts
 * an item into the other list's bean type and redraws both lists. EventBus registration in
 * initView is paired with unregistration in onDestroy.
 */
package com.xa.heard.activity

import android.view.View

import com.google.gson.Gson
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.AddedDeviceAdapter
import com.xa.heard.adapter.CanAddDeviceAdapter
import com.xa.heard.eventbus.DeviceManageAdd
import com.xa.heard.eventbus.DeviceManageRemove
import com.xa.heard.eventbus.PushToListen
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.CanAddDevieResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_manage_device.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ManageDeviceActivity : AActivity(), EmptyLayout.EmptyRetry {
    private var canAddAdapter: CanAddDeviceAdapter? = null
    private var addedAdapter: AddedDeviceAdapter? = null
    /**
     * These two lists are the backing lists handed to the adapters. They are only cleared, added
     * to or removed from, never reassigned, so an adapter built once keeps seeing every change
     * after notifyDataSetChanged.
     */
    private var canAddDevices = ArrayList<CanAddDevieResponse.DataBean>()
    private var addedDevices = ArrayList<DevicesBean>()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_manage_device)
        EventBus.getDefault().register(this)

        initTitleBar("选择听学机")
        // Entries whose orgId is "-1" are left out here, so they are neither shown as added nor
        // sent in the commit.
        addedDevices.addAll(
            DeviceCache.getAllDevicesDis().filterNot { it.orgId == "-1" }
        )
        bt_commit.setOnClickListener { commit() }
        initAddedList()
        getCanAddList()
    }

    override fun onResume() {
        super.onResume()
        // Passes this activity as the EmptyRetry, so a retry runs refreshAllDevices and rebuilds
        // both lists.
        empty_layout.showNoNet("暂无网络", this)
    }

    override fun retry() {
        refreshAllDevices()
    }

    private fun refreshAllDevices() {
        // Both lists are cleared and refilled in place rather than replaced, which keeps the
        // references the adapters already hold valid.
        addedDevices.clear()
        canAddDevices.clear()
        addedDevices.addAll(
            DeviceCache.getAllDevicesDis().filterNot { it.orgId == "-1" }
        )
        initAddedList()
        getCanAddList()
    }

    /**
     * 查询可添加
     */
    private fun getCanAddList() {
        val request = HttpUtil.device().canAddDevices(User.orgId().toString())
        Request.request(request, "可添加的设备", object : Result<CanAddDevieResponse>() {
            override fun get(response: CanAddDevieResponse) {
                // The list is refilled in place, so an adapter already built in
                // initCanAddList keeps sharing it and notifyDataSetChanged shows these results.
                canAddDevices.clear()
                canAddDevices.addAll(response.data)
                // The no-data state appears only when both lists are empty. Otherwise the can-add
                // section is drawn, and initCanAddList hides that section itself if only it is
                // empty.
                if (addedDevices.isEmpty() && canAddDevices.isEmpty()) {
                    empty_layout.showNoData("暂无听学机")
                } else {
                    empty_layout.show()
                    initCanAddList()
                }
            }

            override fun over(success: Boolean) {
            }
        })
    }

    /**
     * 初始化列表 1
     */
    private fun initAddedList() {
        // An empty list hides the section and returns before any adapter exists, so the adapter
        // may first be built on a later call.
        if (addedDevices.isEmpty()) {
            ll_added.visibility = View.GONE
            return
        }
        tv_added_count.text = "已添加${addedDevices.size}台"
        ll_added.visibility = View.VISIBLE

        // The adapter is created on the first call that has data. Later calls only notify, because
        // the adapter holds addedDevices itself.
        if (recyclerView1.adapter == null) {
            addedAdapter = AddedDeviceAdapter(R.layout.adapter_manage_device_added, addedDevices)
            RvUtil.initRvLinear(recyclerView1, this)
            recyclerView1.adapter = addedAdapter
        } else {
            recyclerView1.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 初始化列表 2
     */
    private fun initCanAddList() {
        if (canAddDevices.isEmpty()) {
            can_add.visibility = View.GONE
            recyclerView2.visibility = View.GONE
            return
        }

        can_add.visibility = View.VISIBLE
        recyclerView2.visibility = View.VISIBLE
        if (recyclerView2.adapter == null) {
            canAddAdapter =
                CanAddDeviceAdapter(R.layout.adapter_manage_device_added, canAddDevices)
            RvUtil.initRvLinear(recyclerView2, this)
            recyclerView2.adapter = canAddAdapter
        } else {
            recyclerView2.adapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun remove(remove: DeviceManageRemove) {
        fl_commit.visibility = View.VISIBLE

        val item = remove.item
        // The removed DevicesBean becomes a DataBean with its id turned into a string, so it shows
        // as addable and goes into removeList on commit.
        canAddDevices.add(CanAddDevieResponse.DataBean().apply {
            this.device_id = item.id.toString()
            this.device_name = item.deviceName
            this.online_state = item.onlineState
        })
        addedDevices.remove(item)
        initAddedList()
        initCanAddList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun add(add: DeviceManageAdd) {
        // Non-admins are capped at 10. When exactly 10 are already selected, another add only
        // shows a toast and changes nothing.
        if (!User.isAdmin() && addedDevices.size == 10) {
            ToastUtil.show("普通用户/教师最多只能选10台设备")
            return
        }

        fl_commit.visibility = View.VISIBLE

        val item = add.item
        addedDevices.add(DevicesBean().apply {
            // device_id is parsed with toLong, so a non-numeric id throws NumberFormatException
            // here.
            this.id = item.device_id.toLong()
            this.deviceName = item.device_name
            this.onlineState = item.online_state
        })
        canAddDevices.remove(item)
        initAddedList()
        initCanAddList()
    }

    private fun commit() {
        // The cap is checked again with > 10, which covers a non-admin whose cached list already
        // holds more than 10 devices, for example 12.
        if (!(User.isAdmin()) && addedDevices.size > 10) {
            ToastUtil.show("普通用户/教师最多只能选10台设备")
            return
        }

        val addList = ArrayList<String>()
        addedDevices.forEach {
            addList.add(it.id.toString())
        }

        // Everything left in the can-add list is sent as the removal set. For example, added ids 3
        // and 7 with can-add id 5 send ["3","7"] and ["5"].
        val removeList = ArrayList<String>()
        canAddDevices.forEach {
            removeList.add(it.device_id)
        }
        val request = HttpUtil.device().addDevicePermission(
            User.orgId().toString(),
            Gson().toJson(addList),
            Gson().toJson(removeList)
        )
        Request.request(request, "确认", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                // On success the commit bar is hidden, the device cache is refreshed and
                // PushToListen is posted for other subscribers.
                fl_commit.visibility = View.GONE
                DeviceCache.refresh()
                ToastUtil.show("修改成功")
                EventBus.getDefault().post(PushToListen())
            }

            override fun over(success: Boolean) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the subscriber that initView registered.
        EventBus.getDefault().unregister(this)

    }
}
