/*
 * Lets a teacher move devices between an added list and an addable list, then save the result. The
 * added list starts as the cached devices whose orgId is not "-1". The addable list comes from the
 * server for User.orgId. DeviceManageAdd and DeviceManageRemove events arrive on the main thread
 * through EventBus. Each one moves a single device across, converting its type, and redraws both
 * sections. Commit sends both id lists, refreshes DeviceCache and opens MainActivity. The EventBus
 * registration made in initView is released in onDestroy.
 */
package com.xa.heard.abandoned

import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.MainActivity
import com.xa.heard.adapter.AddedDeviceAdapter
import com.xa.heard.adapter.CanAddDeviceAdapter
import com.xa.heard.eventbus.DeviceManageAdd
import com.xa.heard.eventbus.DeviceManageRemove
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.ClassOrJsonUtils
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

class TeacherAddDeviceActivity : AActivity(), EmptyLayout.EmptyRetry {

    /**
     * Both lists are handed to their adapters by reference, so mutating them and then calling
     * notifyDataSetChanged updates the views.
     */
    private var canAddDevices = ArrayList<CanAddDevieResponse.DataBean>()
    private var addedDevices = ArrayList<DevicesBean>()
    private var addedAdapter: AddedDeviceAdapter? = null
    private var canAddAdapter : CanAddDeviceAdapter? = null


    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_tyeacher_add_device)

        // Registration must come before any add or remove event can be delivered to this activity.
        EventBus.getDefault().register(this)
        initTitleBar(mContext.getString(R.string.choose_audio))

        //已选设备列表
        addedDevices.addAll(DeviceCache.getAllDevices().filter { it.orgId != "-1" })
        //点击保存
        bt_commit.setOnClickListener { commit() }
        initRecyclerView1()
        //查询可添加的设备列表
        getCanAddList()
    }

    override fun onResume() {
        super.onResume()
        // Registers this activity as the retry handler for the no-network state.
        empty_layout.showNoNet(mContext.getString(R.string.no_internet), this)
    }

    override fun retry() {
        refreshAllDevices()
    }

    /**
     * Rebuilds both lists from the cache and the server, discarding any moves not yet committed.
     */
    private fun refreshAllDevices() {
        addedDevices.clear()
        canAddDevices.clear()
        addedDevices.addAll(DeviceCache.getAllDevices().filter { it.orgId != "-1" })
        initRecyclerView1()
        getCanAddList()
    }
    

    private fun getCanAddList(){
        Request.request(HttpUtil.device().canAddDevices(User.orgId().toString()), "可添加的设备", object : Result<CanAddDevieResponse>(){
            override fun get(response: CanAddDevieResponse) {
                // This copies the response into the existing list, so an adapter already set on
                // recyclerView2 sees the new rows when notifyDataSetChanged is called.
                canAddDevices.clear()
                canAddDevices.addAll(response.data)
                // The no-data state appears only when both lists are empty; otherwise content is
                // shown and the addable section is set up.
                if (addedDevices.isEmpty() && canAddDevices.isEmpty()){
                    empty_layout.showNoData(mContext.getString(R.string.not_device_data))
                }else {
                    empty_layout.show()
                    initRecyclerView2()
                }
            }

            override fun over(success: Boolean) {

            }

        })
    }


    private fun initRecyclerView1() {
        // An empty list hides the whole section but leaves any existing adapter in place.
        if (addedDevices.isEmpty()) {
            ll_added.visibility = View.GONE
        } else {
            // The "*" placeholder in the string resource is replaced by the count, so three
            // devices put "3" where "*" was.
            tv_added_count.text = mContext.getString(R.string.add_device_sum).replace("*", addedDevices.size.toString())
            ll_added.visibility = View.VISIBLE
            // The adapter is created once; later calls only notify it, because it already holds
            // this same list.
            if (recyclerView1.adapter == null) {
                addedAdapter = AddedDeviceAdapter(R.layout.adapter_manage_device_added, addedDevices)
                RvUtil.initRvLinear(recyclerView1, this)
                recyclerView1.adapter = addedAdapter
            } else {
                recyclerView1.adapter?.notifyDataSetChanged()
            }
        }
    }


    private fun initRecyclerView2() {
        // Both the header and the list are hidden together when nothing can be added.
        if (canAddDevices.isEmpty()) {
            can_add.visibility = View.GONE
            recyclerView2.visibility = View.GONE
        } else {
            can_add.visibility =  View.VISIBLE
            recyclerView2.visibility = View.VISIBLE
            if (recyclerView2.adapter == null) {
                canAddAdapter = CanAddDeviceAdapter(R.layout.adapter_manage_device_added, canAddDevices)
                RvUtil.initRvLinear(recyclerView2, this)
                recyclerView2.adapter = canAddAdapter
            } else {
                recyclerView2.adapter?.notifyDataSetChanged()
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun remove(remove: DeviceManageRemove) {
        // The commit bar appears as soon as any device is moved.
        fl_commit.visibility = View.VISIBLE
        val myDevice = remove.item
        // A DevicesBean is converted into an addable entry: the numeric id becomes a string, and
        // the name and online state are copied.
        val can = CanAddDevieResponse.DataBean()
        can.device_id = myDevice.id.toString()
        can.device_name = myDevice.deviceName
        can.online_state = myDevice.onlineState
        canAddDevices.add(can)
        addedDevices.remove(myDevice)
        initRecyclerView1()
        initRecyclerView2()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun add(add: DeviceManageAdd) {
        fl_commit.visibility = View.VISIBLE
        val can = add.item
        val myDevice = DevicesBean()
        // The string id is parsed with toLong, so a non-numeric device_id throws
        // NumberFormatException.
        myDevice.id =can.device_id.toLong()
        myDevice.deviceName = can.device_name
        myDevice.onlineState = can.online_state
        addedDevices.add(myDevice)
        canAddDevices.remove(can)
        initRecyclerView1()
        initRecyclerView2()
    }

    /**
     * Collects the ids of the added devices and of the devices still addable, as strings. Each
     * group is serialized to JSON and sent with the org id. On success the cache is refreshed,
     * MainActivity starts and this screen finishes; the empty over leaves the screen unchanged on
     * failure.
     */
    private fun commit(){
        val addedIds = ArrayList<String>()
        addedDevices.forEach {
            addedIds.add(it.id.toString())
        }

        val canIds = ArrayList<String>()
        canAddDevices.forEach {
            canIds.add(it.device_id.toString())
        }


        Request.request(HttpUtil.device().addDevicePermission(User.orgId().toString(),
            ClassOrJsonUtils.toJson(addedIds), ClassOrJsonUtils.toJson(canIds)), "确认",
            object : Result<HttpResponse>(){
                override fun get(response: HttpResponse) {
                    DeviceCache.refresh()
                    startActivity(MainActivity.initIntent(applicationContext))
                    finish()
                }

                override fun over(success: Boolean) {

                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the register call in initView, so no events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

}
