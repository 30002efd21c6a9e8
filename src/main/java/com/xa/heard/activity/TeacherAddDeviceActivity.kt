/*
 * Lets a teacher move devices between an "added" list, seeded from DeviceCache, and a "can add"
 * list fetched from the server for User.orgId(). The screen registers with EventBus in initView
 * and unregisters in onDestroy. While it is registered, DeviceManageAdd and DeviceManageRemove
 * events move one item across and redraw both lists. Both lists stay the same ArrayList objects
 * for the whole screen, and the adapters are built on those objects. That is why refreshes clear
 * and refill the lists instead of replacing them. Commit sends both id lists to the server,
 * refreshes DeviceCache and returns to MainActivity.
 */
package com.xa.heard.activity

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.AddedDeviceAdapter
import com.xa.heard.adapter.CanAddDeviceAdapter
import com.xa.heard.eventbus.DeviceManageAdd
import com.xa.heard.eventbus.DeviceManageRemove
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CanAddDevieResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_tyeacher_add_device.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 老师添加设备 */
class TeacherAddDeviceActivity : AActivity(), EmptyLayout.EmptyRetry {
    private var addedAdapter: AddedDeviceAdapter? = null
    private var canAddAdapter: CanAddDeviceAdapter? = null
    /**
     * Filled in place, never reassigned, because CanAddDeviceAdapter keeps a reference to this
     * list.
     */
    private var canAddDevices: ArrayList<CanAddDevieResponse.DataBean> = ArrayList()
    private var addedDevices: ArrayList<DevicesBean> = ArrayList()
    /**
     * Set to true only by a successful can-add response and never reset, so onResume stops showing
     * the no-network state once a list has arrived.
     */
    private var canAddLoaded = false

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_tyeacher_add_device)
        EventBus.getDefault().register(this)  // 注册事件
        initTitleBar("选择听学机")
        // Devices whose orgId is the string "-1" are left out of the added list.
        addedDevices.addAll(DeviceCache.getAllDevices().filter { it.orgId != ""+(-1) })
        bt_commit.setOnClickListener { commit() } // 完成
        initAddedList()
        getCanAddList()// 可添加设备列表
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume until the list has loaded, after getCanAddList has started in
        // initView; the list response calls show() or showNoData() on the same layout.
        if (!canAddLoaded) {
            empty_layout.showNoNet("暂无网络", this)
        }
    }

    override fun retry() {// 刷新所有设备
        refreshAllDevices()
    }

    /**
     * Both lists are emptied first, so the added list is rebuilt from the cache and the can-add
     * list waits for a fresh server response.
     */
    private fun refreshAllDevices() {// 刷新所有设备
        addedDevices.clear()
        canAddDevices.clear()
        addedDevices.addAll(DeviceCache.getAllDevices().filter { it.orgId != ""+(-1) })
        initAddedList()
        getCanAddList()
    }

    private fun getCanAddList() {// 获取可添加设备列表
        Request.request(HttpUtil.device().canAddDevices(User.orgId().toString()), "可添加的设备",
                object : Result<CanAddDevieResponse>() {
                    override fun get(response: CanAddDevieResponse) {
                        // Fills the same list object, so a CanAddDeviceAdapter built earlier sees
                        // the new entries when notifyDataSetChanged is called.
                        canAddLoaded = true
                        canAddDevices.clear()
                        canAddDevices.addAll(response.data)
                        // When both lists are empty, initCanAddList is skipped, so recyclerView2
                        // keeps whatever visibility it had before.
                        if (addedDevices.isEmpty() && canAddDevices.isEmpty()) {
                            empty_layout.showNoData("暂无听学机")
                            return
                        }
                        empty_layout.show()
                        initCanAddList()
                    }

                    override fun over(success: Boolean) {}
                })
    }

    // 初始化 已添加设备
    private fun initAddedList() {
        // An empty list only hides the section. The adapter is not notified until the list has
        // items again.
        if (addedDevices.isEmpty()) {
            ll_added.visibility = View.GONE
            return
        }
        // For example, three devices give "已添加3台".
        tv_added_count.text = ("已添加${addedDevices.size}台")
        ll_added.visibility = View.VISIBLE
        val recyclerView1 = findViewById<RecyclerView>(R.id.recyclerView1)
        // The adapter is created on the first non-empty call only. Later calls just notify it,
        // which works because it wraps addedDevices itself.
        if (null == recyclerView1.adapter) {
            addedAdapter = AddedDeviceAdapter(R.layout.adapter_manage_device_added, addedDevices)
            RvUtil.initRvLinear(recyclerView1, this)
            recyclerView1.adapter = addedAdapter
        } else {
            recyclerView1.adapter?.notifyDataSetChanged()
        }
    }

    // 初始化 可添加设备
    private fun initCanAddList() {
        if (canAddDevices.isEmpty()) {
            can_add.visibility = View.GONE
            recyclerView2.visibility = View.GONE
            return
        }
        can_add.visibility = View.VISIBLE
        recyclerView2.visibility = View.VISIBLE
        val recyclerView2 = findViewById<RecyclerView>(R.id.recyclerView2)
        // As with the added list, the adapter is built once over canAddDevices and afterwards only
        // notified.
        if (null == recyclerView2.adapter) {
            canAddAdapter = CanAddDeviceAdapter(R.layout.adapter_manage_device_added, canAddDevices)
            RvUtil.initRvLinear(recyclerView2, this)
            recyclerView2.adapter = canAddAdapter
        } else {
            recyclerView2.adapter?.notifyDataSetChanged()
        }
    }

    //remove
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun remove(remove: DeviceManageRemove) {
        // Any add or remove reveals the commit button.
        fl_commit.visibility = View.VISIBLE
        val item = remove.item
        // Converts the added-device bean into a can-add entry. A numeric id such as 42 becomes the
        // string "42".
        val canAddDevieResponse = CanAddDevieResponse.DataBean()
        canAddDevieResponse.device_id = item.id.toString()
        canAddDevieResponse.device_name = item.deviceName
        canAddDevieResponse.online_state = item.onlineState
        canAddDevices.add(canAddDevieResponse)
        // Removal uses equals, so it needs the event's item to match an element of addedDevices.
        addedDevices.remove(item)
        initAddedList()
        initCanAddList()
    }

    // add
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun add(add: DeviceManageAdd) {
        fl_commit.visibility = View.VISIBLE
        val item = add.item
        val devicesBean = DevicesBean()
        // The string id is parsed to Long, so a non-numeric device_id throws NumberFormatException
        // here.
        devicesBean.id = item.device_id.toLong()
        devicesBean.deviceName = item.device_name
        devicesBean.onlineState = item.online_state
        addedDevices.add(devicesBean)
        // This removes the event's own object from the can-add list.
        canAddDevices.remove(item)
        initAddedList()
        initCanAddList()
    }

    // 确认
    private fun commit() {
        // Ids are sent as strings, so Gson produces a JSON array such as ["12","15"].
        val addedIds = addedDevices.map { "${it.id}"}  // 已添加设备ID
        val canAddIds = canAddDevices.map { "${it.device_id}" } // 可添加设备ID
        // The server receives the org id, the JSON of the devices to keep, and the JSON of the
        // devices left out. The screen only changes on success, since over ignores the outcome.
        Request.request(HttpUtil.device().addDevicePermission(User.orgId().toString(), Gson().toJson(addedIds).toString(), Gson().toJson(canAddIds)), "确认", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                // The cache is refreshed before MainActivity starts, and this screen is then
                // closed.
                DeviceCache.refresh()
                startActivity(MainActivity.initIntent(applicationContext))
                finish()
            }

            override fun over(success: Boolean) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView, so no further events reach a destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
