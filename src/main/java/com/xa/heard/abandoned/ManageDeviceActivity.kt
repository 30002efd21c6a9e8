/*
 * Lets the user move devices between an added list and a can-add list, then submit both sets to
 * the server. The added list comes from DeviceCache, with rows whose orgId is "-1" dropped. The
 * can-add list comes from a network request. EventBus events DeviceManageAdd and
 * DeviceManageRemove move one device across, converting between DevicesBean and
 * CanAddDevieResponse.DataBean. Both adapters stay bound to the same two list objects, so each
 * change mutates those lists in place and calls initRecyclerView1 and initRecyclerView2.
 */
package com.xa.heard.abandoned

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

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
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.CanAddDevieResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ManageDeviceActivity : AActivity(), EmptyLayout.EmptyRetry {

    /**
     * Never reassigned. AddedDeviceAdapter holds this exact list, so replacing it would leave the
     * adapter showing stale rows.
     */
    private var addedDevices = arrayListOf<DevicesBean>()
    private var canAddDevices = arrayListOf<CanAddDevieResponse.DataBean>()

    private var addedAdapter: AddedDeviceAdapter? = null
    private var canAddAdapter: CanAddDeviceAdapter? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_manage_device)
        // Needed for the @Subscribe handlers add and remove to receive events. onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
        initTitleBar("选择听学机")
        addedDevices.addAll(DeviceCache.getAllDevicesDis().filterNot {
            it.orgId == "-1"
        })
        findViewById<Button>(R.id.bt_commit).setOnClickListener { commit() }
        initRecyclerView1()
        getCanAddList()
    }

    override fun onResume() {
        super.onResume()
        // Passes this activity as the EmptyRetry, whose retry() reloads both lists.
        findViewById<EmptyLayout>(R.id.empty_layout).showNoNet("暂无网络", this)
    }

    override fun retry() {
        refreshAllDevices()
    }

    /**
     * Clears both lists before reloading so no device appears twice. The can-add list stays empty
     * until getCanAddList's response arrives.
     */
    private fun refreshAllDevices() {
        addedDevices.clear()
        canAddDevices.clear()
        addedDevices.addAll(DeviceCache.getAllDevices().filterNot {
            it.orgId == "-1"
        })
        initRecyclerView1()
        getCanAddList()
    }

    private fun getCanAddList() {
        Request.request(HttpUtil.device().canAddDevices(User.orgId().toString()),
            "可添加的设备", object : Result<CanAddDevieResponse>() {
                override fun get(response: CanAddDevieResponse) {
                    // This refills the same list object, so an adapter already built in
                    // initRecyclerView2 sees the new rows on notifyDataSetChanged.
                    canAddDevices.clear()
                    canAddDevices.addAll(response.data)
                    // No-data shows only when both lists are empty. For example, 2 added and 0
                    // can-add still shows content, and initRecyclerView2 then hides the can-add
                    // section.
                    if (addedDevices.isEmpty() && canAddDevices.isEmpty()) {
                        findViewById<EmptyLayout>(R.id.empty_layout).showNoData("暂无听学机")
                    } else {
                        findViewById<EmptyLayout>(R.id.empty_layout).show()
                        initRecyclerView2()
                    }
                }

                override fun over(success: Boolean) {
                }
            })
    }

    private fun initRecyclerView1() {
        // With no added devices the whole section is hidden and no adapter is made. The adapter is
        // created on the first call that finds the list non-empty; later calls only notify.
        if (addedDevices.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_added).visibility = View.GONE
        } else {
            // For example, three added devices give 已添加3台.
            findViewById<TextView>(R.id.tv_added_count).text = "已添加${addedDevices.size}台"
            findViewById<LinearLayout>(R.id.ll_added).visibility = View.VISIBLE
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView1)
            if (recyclerView.adapter == null) {
                addedAdapter = AddedDeviceAdapter(R.layout.adapter_manage_device_added, addedDevices)
                RvUtil.initRvLinear(recyclerView, this)
                recyclerView.adapter = addedAdapter
            } else {
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun initRecyclerView2() {
        if (canAddDevices.isEmpty()) {
            findViewById<TextView>(R.id.can_add).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView2).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.can_add).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView2).visibility = View.VISIBLE
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView2)
            if (recyclerView.adapter == null) {
                canAddAdapter = CanAddDeviceAdapter(R.layout.adapter_manage_device_added, canAddDevices)
                RvUtil.initRvLinear(recyclerView, this)
                recyclerView.adapter = canAddAdapter
            } else {
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun remove(remove: DeviceManageRemove) {
        // Any move reveals the commit button. It is hidden again only after a successful commit.
        findViewById<FrameLayout>(R.id.fl_commit).visibility = View.VISIBLE
        val item = remove.item
        // The DevicesBean is rebuilt as a DataBean, with its Long id turned into a String
        // device_id, so the can-add adapter can show it.
        val dataBean = CanAddDevieResponse.DataBean()
        dataBean.device_id = item.id.toString()
        dataBean.device_name = item.deviceName
        dataBean.online_state = item.onlineState
        canAddDevices.add(dataBean)
        addedDevices.remove(item)
        initRecyclerView1()
        initRecyclerView2()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun add(add: DeviceManageAdd) {
        // Non-admins are capped at 10 added devices. With 10 already added, the 11th add is
        // refused and nothing moves. Admins have no cap.
        if (!User.isAdmin() && addedDevices.size == 10) {
            ToastUtil.show("普通用户/教师最多只能选10台设备")
            return
        }
        findViewById<FrameLayout>(R.id.fl_commit).visibility = View.VISIBLE
        val item = add.item
        val devicesBean = DevicesBean()
        // device_id must parse as a Long, or toLong throws NumberFormatException.
        devicesBean.id = item.device_id.toLong()
        devicesBean.deviceName = item.device_name
        devicesBean.onlineState = item.online_state
        addedDevices.add(devicesBean)
        canAddDevices.remove(item)
        initRecyclerView1()
        initRecyclerView2()
    }

    private fun commit() {
        if (!User.isAdmin()) {
            // initView loads the cached list without a cap, so this also catches that case. For
            // example, 11 cached devices give the toast and no request is sent.
            if (addedDevices.size > 10) {
                ToastUtil.show("普通用户/教师最多只能选10台设备")
                return
            }
        }
        // ids holds each added device's id and allSns each remaining can-add device_id. Both are
        // sent as JSON arrays.
        val ids = arrayListOf<String>()
        for (i in addedDevices) {
            ids.add(i.id.toString())
        }
        val allSns = arrayListOf<String>()
        for (i in canAddDevices) {
            allSns.add(i.device_id)
        }
        Request.request(
            HttpUtil.device().addDevicePermission(
                User.orgId().toString(),
                ClassOrJsonUtils.toJson(ids),
                ClassOrJsonUtils.toJson(allSns)
            ), "确认", object : Result<HttpResponse>() {
                override fun get(response: HttpResponse) {
                    findViewById<FrameLayout>(R.id.fl_commit).visibility = View.GONE
                    DeviceCache.refresh()
                    ToastUtil.show("修改成功")
                    // Sent after DeviceCache.refresh so other EventBus subscribers learn of the
                    // change.
                    EventBus.getDefault().post(PushToListen())
                }

                override fun over(success: Boolean) {
                }
            })
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
