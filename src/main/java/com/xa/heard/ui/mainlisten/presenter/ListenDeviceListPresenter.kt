/*
 * Builds the listening screen's list as one header row, one row per device group and one row per
 * displayable device (playing, then online, then offline). selectUserDeviceGroupList loads groups
 * for admins into mDeviceGroups, then calls DeviceCache.refresh and posts UpdateDeviceGroupEvent.
 * mObserver receives device collections from DeviceCache and hands them to updateRVData, which
 * builds rows on ThreadPoolManager2 and shows them on the main thread. notifyForeverDeviceObserver
 * registers the observer and starts a one-thread scheduled check; removeNotifyDeviceObserver
 * undoes both and should be paired with it.
 */
package com.xa.heard.ui.mainlisten.presenter

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.ThreadPoolManager2
import com.xa.heard.eventbus.UpdateDeviceGroupEvent
import com.xa.heard.extension.runOnMain
import com.xa.heard.model.bean.GroupTypeBean
import com.xa.heard.model.bean.ListenNewModule
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.mainlisten.fragment.ListenBlankFragment
import com.xa.heard.ui.mainlisten.view.ListenDeviceListView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CanAddDevieGroupResponse
import com.xa.heard.utils.shared.User
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class ListenDeviceListPresenter : APresenter<ListenDeviceListView>() {
    /**
     * Replaced with a new list by each updateRVData run; holds the rows last sent to the view.
     */
    var mShowList = ArrayList<ListenNewModule>()
    /**
     * Groups from the last admin request; updateRVData copies it before use on the background
     * thread.
     */
    private val mDeviceGroups = ArrayList<CanAddDevieGroupResponse.ItemBean>()
    private var mScheduledThreadPool: ScheduledExecutorService? = null
    /**
     * Time of the last observer delivery; the scheduled check compares against it.
     */
    private var newMsgTime = System.currentTimeMillis()//刷新时间
    private var mTime = 0L
    /**
     * Written by updateRVData (true when any shown device has a task); read by the scheduled
     * check.
     */
    private var hasPlaying = false//是否有设备正在播放

    //查询用户组数据
    fun selectUserDeviceGroupList() {
        // Non-admins make no request: groups are cleared and the cache refreshed, so only the
        // header and device rows remain.
        if (!User.isAdmin()) {
            mDeviceGroups.clear()
            DeviceCache.refresh()
            return
        }
        val orgId = User.orgId().toString()
        Request.request(HttpUtil.udg().getUserGroupList(orgId), "获取用户设备数量",
            object : Result<CanAddDevieGroupResponse>() {
                override fun get(response: CanAddDevieGroupResponse?) {
                    if (response != null && response.ret) {
                        mDeviceGroups.clear()
                        // Item count, or 0 when data or items is null.
                        ListenBlankFragment.group_count = response.data?.items?.size ?: 0
                        if (response.data!!.items.isNotEmpty()) mDeviceGroups.addAll(response.data!!.items)
                    } else mDeviceGroups.clear()
                    // Runs for both a successful and a rejected response, so the event is posted
                    // either way.
                    DeviceCache.refresh()
                    EventBus.getDefault().post(UpdateDeviceGroupEvent(true))
                }

                // Only a failed request resets here, with the same steps as a rejected response
                // plus group_count set to 0.
                override fun over(success: Boolean) {
                    if (!success) {
                        mDeviceGroups.clear()
                        DeviceCache.refresh()
                        ListenBlankFragment.group_count = 0
                        EventBus.getDefault().post(UpdateDeviceGroupEvent(true))
                    }
                }
            })
    }

    /**
     * Call once per removeNotifyDeviceObserver; each call creates a new scheduled pool.
     */
    fun notifyForeverDeviceObserver() {
        DeviceCache.notifyForever(mObserver)
        startCheckPlayingPool()
    }

    fun removeNotifyDeviceObserver() {
        DeviceCache.removeNotify(mObserver)
        // Stops future scheduled runs; clearing the field lets the next registration create a
        // fresh pool.
        mScheduledThreadPool?.shutdown()
        mScheduledThreadPool = null
    }

    /**
     * The cast requires DeviceCache to deliver a CopyOnWriteArrayList; any other collection throws
     * ClassCastException.
     */
    private val mObserver: Observer<Collection<DevicesBean>> = Observer { listDevices ->
        val list = listDevices as CopyOnWriteArrayList<DevicesBean>
        // Empty view only when there are no displayable devices and no groups, and the user is not
        // sampling or the delivered list is empty.
        if (DeviceCache.getAllDevicesDis()
                .isEmpty() && mDeviceGroups.isEmpty() && (!User.isSampling() || list.isEmpty())
        ) {
            mView.showListenNewModules(false, ArrayList())
        } else {
            // mTime is not assigned in this class, so the adapter is re-initialised on every
            // delivery.
            if (System.currentTimeMillis() > mTime + 500)
                mView.initDeviceListAdapterData(list)
            // For sampling users the delivered list becomes the displayable set, so updateRVData's
            // id filter keeps all of it.
            if (User.isSampling()) DeviceCache.setDevicesDis(list)
            updateRVData(list)
        }
        // Set after every delivery, including the empty case, which postpones the scheduled
        // refresh.
        newMsgTime = System.currentTimeMillis()
    }


    /**
     * 开启循环检查线程
     */
    private fun startCheckPlayingPool() {
        // One thread; first run at once, then every 20 s.
        mScheduledThreadPool = Executors.newScheduledThreadPool(1)
        mScheduledThreadPool?.scheduleAtFixedRate({
            // Rebuilds from getAllDevices only if no delivery came in the last 10 s and the last
            // build had a playing device; e.g. last delivery at 0 s, check at 20 s: 20 > 10, so it
            // rebuilds.
            if ((System.currentTimeMillis() - newMsgTime) > (10 * 1000) && hasPlaying) {
                updateRVData(DeviceCache.getAllDevices())
            }
        }, 0L, 20, TimeUnit.SECONDS)
    }

    /**
     * Counts devices in deviceList whose id appears in the comma-separated splitIds; an empty id
     * string or list yields all zeros and empty id strings.
     */
    private fun getGroupType(splitIds: String, deviceList: List<DevicesBean>): GroupTypeBean {
        if (TextUtils.isEmpty(splitIds) || ArrayList(deviceList).isEmpty())
            return GroupTypeBean(0, 0, 0, "0 台播放 | 0 台空闲 | 0 台离线", "", "", "", "")

        val list = ArrayList(deviceList)
        // Split into whole ids, so device 1 does not match when only 12 is listed.
        val groupIds = splitIds.split(",")

        var allNum = 0 //当前组总设备数
        var playCount = 0
        var pauseCount = 0
        var onlineCount = 0
        var itcDeviceIds = ""   //ITC设备IP，逗号拼接
        var hlDeviceIds = ""    //非ITC设备ID，逗号拼接
        var taskId = ""
        var serverMac = ""

        list.forEach {
            if (groupIds.contains("${it.id}")) {
                allNum++
                if (it.taskList != null && it.taskList.status != null) {
                    // Only PLAYING and PAUSED are counted; any other status adds to neither.
                    if (it.taskList.status == "PLAYING") playCount++
                    else if (it.taskList.status == "PAUSED") pauseCount++
                }
                // onlineState 1 means online.
                if (1 == it.onlineState) onlineCount++
                if (MqttUtils.isItc(it)) {
                    itcDeviceIds += it.deviceIp + ","
                    // Overwritten for each ITC device, so the last matching ITC device in list
                    // order wins.
                    serverMac = MqttUtils.getDeviceId(it)
                    if (it.taskList != null && !TextUtils.equals(
                            it.taskList.resName,
                            AApplication.getTxtString(R.string.message_push)
                        )
                    )
                        // Collects distinct task ids of ITC devices, skipping tasks whose resource
                        // name is the push-message text. Ids are compared whole, not as substrings.
                        if (!taskId.split(",").contains(it.taskList.taskId ?: "")) taskId += it.taskList.taskId + ","
                } else hlDeviceIds += it.id.toString() + ","
            }
        }
        //空闲设备=在线设备-正在播放的设备-暂停的设备
        val tempFreeCount = onlineCount - playCount - pauseCount
        // E.g. 5 devices, 3 online, 1 playing, 1 paused gives "2 台播放 | 1 台空闲 | 2 台离线".
        val groupType = "${playCount + pauseCount} 台播放 | $tempFreeCount 台空闲 | ${allNum - onlineCount} 台离线"
        // Drops the trailing comma left by the loop; the same step follows for the other two id
        // strings.
        itcDeviceIds = if (itcDeviceIds == "") itcDeviceIds else itcDeviceIds.substring(0, itcDeviceIds.length - 1)
        hlDeviceIds = if (hlDeviceIds == "") hlDeviceIds else hlDeviceIds.substring(0, hlDeviceIds.length - 1)
        taskId = if (taskId == "") "" else taskId.substring(0, taskId.length - 1)
        return GroupTypeBean(playCount, pauseCount, onlineCount, groupType, itcDeviceIds, hlDeviceIds, serverMac, taskId)
    }


    //设备组：滚播IP，高亮的id
    private fun updateRVData(deviceList: List<DevicesBean>) {

        // Snapshot taken on the calling thread so later clear or addAll on mDeviceGroups cannot
        // change the list mid-build.
        val groups = ArrayList(mDeviceGroups)
        ThreadPoolManager2.getInstance().execute(Runnable {
            val mDeviceGroups = groups
            //所有设备先拼
            val list = ArrayList(deviceList)

            //新数据
            val mAllDatas = ArrayList<ListenNewModule>()
            //添加设备组
            val headerItem = DevicesBean()
            headerItem.id = 0
            // Row type 0 is the header, 1 a group and 2 a device; the header's name is filled in
            // after all devices are counted.
            mAllDatas.add(ListenNewModule(headerItem, 0))//header item

            if (mDeviceGroups.isNotEmpty()) {
                for (i in 0 until mDeviceGroups.size) {
                    val item = DevicesBean()
                    item.deviceName = mDeviceGroups[i].group_name //设备组昵称
                    item.deptId = mDeviceGroups[i].group_id //设备组id
                    item.authType = AApplication.getTxtString(R.string.sum_device)
                        .replace("*", mDeviceGroups[i].device_count.toString())//总设备数
                    item.onlineState = 1//默认是可点击的
                    item.id = mDeviceGroups[i].group_id?.toLong()
                    // Null when deviceItems is null, in which case getGroupType gets "" and
                    // returns zeros.
                    val ids = mDeviceGroups[i].deviceItems?.joinToString(",") { it.device_id.toString() }

                    val gType = getGroupType(if (TextUtils.isEmpty(ids)) "" else ids!!, list)

                    item.deviceModel = gType.groupType  //x台播放|x台空闲|x台离线

                    //如果该组没有在播并且有暂停的，那么该组是灰色的不可点击
                    if (!(gType.isPlaying == 0 && gType.isPause != 0)) {
                        item.onlineState = 1
                    } else {
                        item.onlineState = 0
                    }

                    // Group rows reuse device fields: orgId holds member ids, users the ITC IPs,
                    // wordMod the non-ITC ids, serverMac the last ITC device id and softVersion
                    // the task ids.
                    item.orgId = ids //设备ID，拼
                    item.users = gType.itcDeviceIds//itc，拼滚播ip
                    item.wordMod = gType.hlDeviceIds//word，拼高亮id

                    item.serverMac = gType.serverMac//滚播设备ID
                    item.softVersion = gType.taskIds //taskid
                    mAllDatas.add(ListenNewModule(item, 1))//设备组item
                }
            }

            // Splitting on runs of non-digits accepts any separator; a leading separator adds an
            // empty first element, which no id string matches.
            val ids = DeviceCache.getAllDevicesDisIdsToString().split(Regex("\\D+"))

            val playList = ArrayList<ListenNewModule>()
            val onlineList = ArrayList<ListenNewModule>()
            val offList = ArrayList<ListenNewModule>()

            var onCount = 0 //记录在线数量

            for (i in list.indices) {
                // ids is split into whole ids, so device 1 does not match when only 12 is listed.
                if (ids.contains("${list[i].id}")) {
                    // A new bean is built from the listed fields only; the task list is shared
                    // with the cached device.
                    val devicesBean = DevicesBean()
                    if (list[i].taskList != null)
                        devicesBean.taskList = list[i].taskList
                    devicesBean.id = list[i].id
                    devicesBean.deviceName = list[i].deviceName
                    devicesBean.setVol(list[i].volume)
                    devicesBean.mac = list[i].mac
                    devicesBean.deviceModel = list[i].deviceModel
                    devicesBean.deptId = list[i].deptId
                    devicesBean.authType = list[i].authType
                    devicesBean.onlineState = list[i].onlineState
                    devicesBean.deviceIp = list[i].deviceIp
                    devicesBean.eth_ip = list[i].eth_ip
                    devicesBean.netType = list[i].netType
                    devicesBean.sortNum = list[i].sortNum
                    devicesBean.wordMod = list[i].wordMod
                    devicesBean.serverMac = list[i].serverMac
                    devicesBean.serverModel = list[i].serverModel
                    devicesBean.device_type = list[i].device_type
                    devicesBean.terminal_name = list[i].terminal_name

                    // Any device with a task list counts as playing and online, whatever its
                    // status or onlineState.
                    if (devicesBean.taskList != null) {
                        playList.add(ListenNewModule(devicesBean, 2))//播放
                        onCount++
                    } else if (1 == devicesBean.onlineState) {
                        onCount++
                        onlineList.add(ListenNewModule(devicesBean, 2))//在线
                    } else {
                        offList.add(ListenNewModule(devicesBean, 2))//离线
                    }
                }
            }
            // Written on the pool thread and read by the scheduled thread.
            hasPlaying = playList.isNotEmpty()
            // Order is playing, online, offline; within each group the input order is kept.
            mAllDatas.addAll(playList)
            mAllDatas.addAll(onlineList)
            mAllDatas.addAll(offList)

            // Number of displayable devices shown; allCount minus onCount is the offline count in
            // the header.
            val allCount = playList.size + onlineList.size + offList.size
            //更新 headerView内容
            mAllDatas[0].devicesBean.deviceName =
                "我的听学机 共" + allCount + "台 " + "${if (allCount - onCount != 0) "| ${allCount - onCount}台离线" else ""}"
            // The header's selected flag carries whether the view reports an admin user.
            mAllDatas[0].devicesBean.isSelected = mView.getUserIsAdminType()
            mShowList = mAllDatas
            // The view is updated only on the main thread; mShowList was assigned just before on
            // the pool thread.
            runOnMain { mView.showListenNewModules(true, mShowList) }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the observer is removed here; the scheduled pool is shut down by
        // removeNotifyDeviceObserver.
        DeviceCache.removeNotify(mObserver)
    }

    companion object {
        /**
         * Leaves mView unset; the overload below assigns it.
         */
        fun newInstance(): ListenDeviceListPresenter {
            return ListenDeviceListPresenter()
        }

        fun newInstance(listenDeviceListView: ListenDeviceListView): ListenDeviceListPresenter {
            val presenter = newInstance()
            presenter.mView = listenDeviceListView
            return presenter
        }
    }
}
