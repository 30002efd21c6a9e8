/*
 * Keeps an in-memory list of the user's speaker devices, fills it from the server device search,
 * and keeps each device's volume, online state and current task in step with messages from Speaker
 * on /status/player, /player/put, /status/vol and /status/sys. Changes to the list run on one
 * single-thread executor, and observers get the whole list through a LiveDataBus channel after
 * each change. The object is its own LifecycleOwner, so start moves the registry to STARTED, which
 * makes its Speaker observers active, while destory moves it to DESTROYED. taskCache holds the
 * last time each running task was seen, and a 5-second timer clears any task not seen for 16
 * seconds.
 */
package com.xa.heard.model.cache

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer

import com.xa.heard.R
import com.xa.heard.eventbus.UpdateVol
import com.xa.heard.extension.update
import com.xa.heard.extension.delayExecute
import com.xa.heard.model.bean.DeviceListBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetAudioStatusResultBean
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.mqtt.getDeviceId
import com.xa.heard.model.mqtt.getZone
import com.xa.heard.model.mqtt.isItc
import com.xa.heard.model.mqtt.isPlayingOrPaused
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User

import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.doAsync

import rx.Observable
import rx.Subscription

/**
 * Compose:管理设备信息
 */
object UDeviceCache : LifecycleOwner {
    private const val DEVICE_CHANGE = "deviceChange"
    var taskTimer: Subscription? = null
    /**
     * Maps task id to the millisecond time the task was last reported; the timer in start expires
     * entries older than 16000 ms, and only tasks set on a device are added here.
     */
    private val taskCache = Collections.synchronizedMap(hashMapOf<String, Long>())//记录任务最后更新时间,超时后由定时器清理
    private val registry = LifecycleRegistry(this)

    /**
     * Anko doAsync blocks given this executor run one after another in submission order, so list
     * edits from observers, refresh and setters never interleave.
     */
    private var singleThreadPoll: ExecutorService = Executors.newSingleThreadExecutor()

    private val devices = CopyOnWriteArrayList<DevicesBean>()
    /**
     * Filled from the response's dspItems and kept apart from devices; the count, offline and
     * online helpers below read this list, not devices.
     */
    private val devicesDis = CopyOnWriteArrayList<DevicesBean>()

    private val devicesBus = LiveDataBus.get().with(DEVICE_CHANGE, Collection::class.java)//数据发生变化时通知他的 观察者操作
    override fun getLifecycle(): LifecycleRegistry = registry

    /**
     * 新增设备
     */
    @JvmStatic
    fun addDevices(devices: Collection<DevicesBean>) {
        // Each incoming device is checked only against the cache, not against the other incoming
        // items, so two new beans with the same device id in one call are both added.
        doAsync(executorService = singleThreadPoll) {
            val deviceList = mutableListOf<DevicesBean>() // 去掉重复设备
            devices.forEach { devicesBean ->
                val count = UDeviceCache.devices.count { it.getDeviceId() == devicesBean.getDeviceId() }
                if (count < 1) {
                    deviceList.add(devicesBean)
                }
            }
            UDeviceCache.devices.addAll(deviceList)
            if (deviceList.size == deviceList.size) {
                start()
            }
            devicesBus.postValue(UDeviceCache.devices)
        }
    }

    /**
     * 听学机顶盒与手机配网,连接蓝牙成功后,更新设备的蓝牙名称
     */
    @JvmStatic
    fun updateListenBoxConnectBLE(device_id: String, ble_name: String) {
        Log.d("show_lg10_log_A", "updateListenBoxConnectBLE: $ble_name")
        doAsync(executorService = singleThreadPoll) {
            // The filter compares the device id as a string, so device_id must be the decimal form
            // of DevicesBean.id.
            devices.update(
                filter = { it.id.toString() == device_id },
                function = { terminal_name = ble_name })
        }
    }

    @JvmStatic
    fun removeDevice(device: DevicesBean) {
        doAsync(executorService = singleThreadPoll) {
            if (devices.isEmpty()) {
                return@doAsync
            }
            devices.remove(device)
        }
        start()
    }

    /**
     * 再准备好设备列表中,同时加入`compose`通讯状态
     */
    @Synchronized
    @JvmStatic
    fun setDevices(devices: Collection<DevicesBean>) {
        // @Synchronized only covers queuing the task; the clear and addAll themselves run later on
        // the single-thread executor.
        doAsync(executorService = singleThreadPoll) {
            UDeviceCache.devices.clear()
            UDeviceCache.devices.addAll(devices)
            UDeviceCache.devices.forEach {
                if (!it.isItc())
                    // Non-ITC devices get volume -1 until a /status/vol message sets a real value,
                    // and updateVol then posts because -1 differs from the reported volume.
                    it.setVol(-1)
            }
        }
        start()
    }

    /**
     * Runs on the caller's thread, not on the executor, and does not notify devicesBus.
     */
    @JvmStatic
    fun setDevicesDis(devices: Collection<DevicesBean>) {
        devicesDis.clear()
        devicesDis.addAll(devices)
    }

    /**
     * 更新匹配设备的音量及在线状态
     */
    @JvmStatic
    fun updateVol(vol: UpdateVol) {
        var notify = false
        // Non-ITC devices match when the message mac equals their zone; ITC devices need the
        // message mac to equal their server mac and the comma-split zone list to contain their
        // zone, so zone "1,3" matches device zone "3" but "1,13" does not.
        devices.update(
            filter = {
                if (!it.isItc())
                    vol.mac == it.getZone()
                else if (vol.mac != it.getServerMac())
                    false
                else vol.zone.split(",").contains(it.getZone())
            },
            function = {
                if (volume != vol.volume || onlineState != 1) {
                    // Only a real change to volume or online state posts, so repeated reports of
                    // the same volume for an online device cause no update.
                    notify = true
                    setVol(vol.volume)
                    onlineState = 1
                }
            })
        if (notify) devicesBus.postValue(devices)
    }

    /**
     * 更新监听状态,如果 vol = -1, 为非音量状态更新,只需变更[DevicesBean.taskList]
     *
     * @param vol vol
     * @param task 当前任务状态
     * @param function 通告 [devicesBus] 后置更新事件
     */
    @JvmStatic
    private fun updateTask(
        speaker: DevicesBean,
        vol: Int,
        task: GetPlayStatusRespBean.TaskListBean?,
        function: (Boolean) -> Unit = {
            if (it) devicesBus.postValue(devices) // it 表示是否需要通知
        })
    {
        // Refreshes the timestamp of a task that is already tracked, even if it is about to be
        // cleared below.
        if (task != null && taskCache.containsKey(task.taskId)) {
            taskCache[task.taskId] = System.currentTimeMillis()
        }
        if (task != null && task.isPlayingOrPaused())
            // Only a playing or paused task stays on the device; any other state, or null, clears
            // the device's task and drops its taskCache entry so the timer will not expire it
            // again.
            speaker.taskList = task // task是否需要主动更新到当前设备进行APP显示
        else {
            if (speaker.taskList != null && taskCache.containsKey(speaker.taskList!!.taskId)) {
                taskCache.remove(speaker.taskList!!.taskId)
            }
            speaker.taskList = null
        }
        if (speaker.taskList != null) {
            taskCache[speaker.taskList!!.taskId] = System.currentTimeMillis()
        }
        // Any status update counts as proof the device is online; vol -1 means the call carries no
        // volume.
        speaker.onlineState = 1
        if (vol != -1) speaker.setVol(vol)
        if (speaker.taskList != null && speaker.taskList!!.poster != null && !speaker.taskList!!.poster.isBlank()) {
            // Caches the resource name and poster for display when the task has a non-blank
            // poster.
            ResCache.put(
                speaker.taskList!!.resId,
                speaker.taskList!!.resName,
                speaker.taskList!!.poster,
                ""
            )
        }
        // Always reports true, so the default callback posts the list after every call.
        function(true)
    }

    /**
     * Applies each task in order with no volume change, so the device ends with the state set by
     * the last task in the collection; an empty collection changes and posts nothing.
     */
    fun updateTask(
        speaker: DevicesBean,
        taskList: Collection<GetPlayStatusRespBean.TaskListBean>
    ) {
        var needRefresh: Boolean = false
        taskList.forEach {
            updateTask(speaker, -1, it) { if (it) needRefresh = it }
        }
        if (needRefresh)
            devicesBus.postValue(devices)
    }

    @JvmStatic
    fun updateOnlineState(status: GetAudioStatusResultBean) {
        var needRefresh: Boolean = false
        devices.update(
            filter = {
                if (!it.isItc())
                    status.mac == it.getZone()
                else if (status.mac != it.getServerMac())
                    false
                else status.zone.split(",").contains(it.getZone())
            },
            function = {
                if (!status.online || onlineState != 1) {
                    needRefresh = true
                    // An offline report for a device already marked offline still passes the check
                    // above, sets 0 again and posts.
                    onlineState = if (status.online) 1 else 0
                    if (onlineState == 0) {
                        // Going offline drops the device's task and its timestamp, so the timer
                        // does not later report it as completed.
                        if (taskList != null && taskCache.containsKey(taskList!!.taskId))
                            taskCache.remove(taskList!!.taskId)
                        taskList = null
                    }
                }
            })
        if (needRefresh) {
            devicesBus.postValue(devices)
        }
    }

    @JvmStatic
    fun init() {
        // Moves the registry to CREATED; the Speaker observers stay inactive until start moves it
        // on to STARTED.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    /**
     * 开始事件监听
     *
     */
    private fun start() {
        // A timer is created only when none exists or the old one was unsubscribed, so repeated
        // start calls keep a single timer.
        if (taskTimer == null || (taskTimer != null && taskTimer!!.isUnsubscribed)) {
            // The first tick fires at once, then every 5 seconds; ticks are dropped while
            // taskCache is empty.
            taskTimer = Observable.interval(0, 5, TimeUnit.SECONDS)
                .filter { taskCache.isNotEmpty() }
                .map { System.currentTimeMillis() }
                .onErrorResumeNext { Observable.just(System.currentTimeMillis()) }
                .flatMap { t ->
                    Observable.from(
                        synchronized(taskCache) {
                            // Iterating a Collections.synchronizedMap needs a lock on the map;
                            // filter copies the matching entries, so the keys leave the lock as a
                            // snapshot. Example: a task stamped at 100000 expires at a tick of
                            // 116001 but not at 116000.
                            taskCache.filter { (_, value) ->
                                value + 16000 < t
                            }.keys
                        }
                    )
                }
                .subscribe({ taskId ->
                    synchronized(devices) {
                        devices.filter {
                            it.taskList != null && taskId == it.taskList!!.taskId
                        }.forEach {
                            // Clearing with a null task removes the device's task and cache entry
                            // and posts the list; TaskCache is then told which device finished
                            // which task.
                            updateTask(it, -1, null)
                            TaskCache.taskPlayCompleted(taskId, it.id.toString())
                        }
                    }
                }, {
                    it.printStackTrace()
                })
        }
        // Registering the same observer objects again with this owner on a later start is allowed
        // by LiveData for the same owner.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        //消息状态推送
        Speaker.observed("/status/player", GetPlayStatusRespBean::class.java).observe(this, statusObserver)
        //消息推送单独推送新增任务
        Speaker.observed("/player/put", GetPlayStatusRespBean::class.java).observe(this, statusObserver)
        //监控音量
        Speaker.observed("/status/vol", UpdateVol::class.java).observe(this, volumeObserver)
        //监听在线状态
        Speaker.observed("/status/sys", GetAudioStatusResultBean::class.java).observe(this, onlineObserver)

        // Runs on Anko's default pool, not singleThreadPoll; each device is handed to
        // delayExecute(500), which subscribes to its mac and, only for an online device, requests
        // its state.
        doAsync {
            try {
                devices.forEach {
                    delayExecute(500) {
                        //订阅服务，收听来自对应speaker发出的广播
                        Speaker.subscribeForce(it.getMac())
                        if (it.onlineState == 1) {
                            Speaker.with(it).getSpeakerState()
                        }
                    }
                }
            } catch (e: Exception) {
                // An exception while walking the list is logged and ends the loop for the
                // remaining devices.
                Log.e("UUDeviceCache","SendMessage SubscribeForce Error!!!")
            }
        }

    }

    @JvmStatic
    private fun stop() {
        // ON_STOP moves the registry back to CREATED, which makes the Speaker observers inactive,
        // and then the list is emptied.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        clear()
    }

    @JvmStatic
    fun destory() {
        // Stops the expiry timer so a later start creates a new one.
        if (taskTimer != null || (taskTimer != null && !taskTimer!!.isUnsubscribed)) {
            taskTimer?.unsubscribe()
        }
        // ON_DESTROY makes LiveData remove every observer registered with this owner.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        clear()
    }

    /**
     * 上层通知某个生命周期下的数据发生的变化
     */
    @JvmStatic
    fun notifys(owner: LifecycleOwner, observer: Observer<Collection<*>>) {
        devicesBus.observe(owner, observer)
        // Posts the current list so the new observer gets data without waiting for the next
        // change.
        devicesBus.postValue(devices)
    }

    @JvmStatic
    fun notifyForever(observer: Observer<Collection<*>>) {
        try {
            // LiveData throws IllegalArgumentException when this observer is already attached with
            // a lifecycle owner; that case is only printed, and the post below still happens.
            devicesBus.observeForever(observer)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        devicesBus.postValue(devices)
    }

    @JvmStatic
    fun removeNotify(observer: Observer<Collection<*>>) {
        devicesBus.removeObserver(observer)
    }

    @JvmStatic
    fun hasDevice() = devices.isNotEmpty()

    @JvmStatic
    fun hasOnlineDevice() = devices.any { it.onlineState == 1 }

    @JvmStatic
    fun getAllDevices(): ArrayList<DevicesBean> {
        val list = ArrayList<DevicesBean>()
        list.addAll( devices )
        return list
    }

    @JvmStatic
    fun getAllDevicesDis(): ArrayList<DevicesBean> {
        val list = ArrayList<DevicesBean>()
        list.addAll( devicesDis )
        return list
    }

    @JvmStatic
    fun getAllDevicesDisIdsToString(): String {
        var idString = ""
        if (devicesDis.isNotEmpty()) {
            devicesDis.forEach{
                idString += it.id.toString() + ","
            }
        }
        return idString
    }

    @JvmStatic
    fun getFirst() = if (devices.size >= 1) devices[0] else null

    @JvmStatic
    fun getDevice(filter: (DevicesBean) -> Boolean) = devices.firstOrNull { filter.invoke(it) }

    @JvmStatic
    fun getDevices(filter: (DevicesBean) -> Boolean) = devices.filter { filter.invoke(it) }

    @JvmStatic
    fun getDeviceCount() = devicesDis.size

    @JvmStatic
    fun getOfflineCount() = devicesDis.filter { it.onlineState == 0 }.size

    @JvmStatic
    fun getOnlineDevices() = devicesDis.filter { it.onlineState == 1 }

    @JvmStatic
    fun getMyDevices():String{
        // Counts come from devicesDis; with 5 devices and 2 offline the result is "我的听学机 共5台 |
        // 2台离线", and with none offline it ends after "台 ".
        var ofString = if (getOfflineCount() == 0) "" else "| " + getOfflineCount() + "台离线"
        return "我的听学机 共" + getDeviceCount() + "台 " + ofString
    }

    @JvmStatic
    fun getBusyDevices() = getAllDevices().filter { it.taskList != null }

    @JvmStatic
    fun clear() = devices.clear()

    @JvmStatic
    fun clearTestDevice() {
        // Removes devices whose isAdd is true and that have no current task.
        devices.removeAll { it.isAdd == true && it.taskList == null }
    }

    @JvmStatic
    fun getDeviceByID(deviceID: Long): DevicesBean {
        val device: DevicesBean
        devices.filter {it.id?.equals(deviceID) == true}.let {
            device = it.get(0)
        }
        return device
    }

    /**
     * Handles both /status/player and /player/put messages on the single-thread executor and uses
     * the same device match as updateVol, except that a null zone list matches no ITC device.
     */
    private val statusObserver =
        Observer<GetPlayStatusRespBean> {
            val status = it
            doAsync(executorService = singleThreadPoll) {
                if (status == null) {
                    return@doAsync
                }

                devices.update(
                    filter = {
                        if (!it.isItc()) {
                            status.mac == it.getZone()
                        } else {
                            if (status.mac != it.getServerMac()) {
                                false
                            } else {
                                status.zone?.split(",")?.contains(it.getZone()) ?: false
                            }
                        }
                    },
                    function = {
                        if (status.taskList.isEmpty()) {
                            // An empty task list clears the device's task but still applies the
                            // reported volume.
                            updateTask(this, status.volume, null)
                        } else if (status.taskList.size > 1) {
                            // With several tasks the reported volume is not applied; only the task
                            // states are.
                            updateTask(this, status.taskList)
                        } else {
                            // A single task is applied together with the reported volume.
                            updateTask(this, status.volume, status.taskList[0])
                        }
                    })
            }
        }

    /**
     * Moves /status/vol handling onto the single-thread executor so it runs in order with the
     * other list edits.
     */
    private val volumeObserver = Observer<UpdateVol> {
        doAsync(executorService = singleThreadPoll) {
            if (it == null)
                return@doAsync
            updateVol(it)
        }
    }

    /**
     * Moves /status/sys handling onto the single-thread executor so it runs in order with the
     * other list edits.
     */
    private val onlineObserver = Observer<GetAudioStatusResultBean> {
        doAsync(executorService = singleThreadPoll) {
            if (it == null)
                return@doAsync
            updateOnlineState(it)
        }
    }

    /**
     * 主动拉取设备列表
     */
    @JvmStatic
    @JvmOverloads
    fun refresh(
        result: (Boolean) -> Unit = {},
        list: (List<DevicesBean>) -> Boolean = { true }
    ) {
        // A uid of 0 stops with a toast and false; an organization id of 0 empties devices and
        // returns false without posting; a null organization id still goes to the request.
        doAsync(executorService = singleThreadPoll) {
            val uId = User.uid()
            if (uId == 0L) {
                ToastUtil.show(R.string.user_error)
                result.invoke(false)
                return@doAsync
            }
            val organizationId = User.orgId()

            if (organizationId != null && organizationId.toLong() == 0L) {
                devices.clear()
                result.invoke(false)
                return@doAsync
            }
            // Asks for up to 1000 devices starting at page 0.
            Request.request(
                HttpUtil.device().searchDevice(
                    organizationId,
                    uId,
                    null,
                    "TASK",
                    0,
                    1000
                )
                ,"获取设备列表",false
                ,object : Result<ResultBean<DeviceListBean>>() {
                    override fun get(bean: ResultBean<DeviceListBean>?) {
                        bean ?: return
                        bean.data ?: return

                        // The list callback decides whether the fetched items replace devices;
                        // devicesDis is replaced from dspItems either way, and its result is also
                        // what result receives.
                        val subscribe = list.invoke(bean.data.items)
                        if (subscribe) {
                            UDeviceCache.devices.clear()
                            setDevices(bean.data.items)
                        }
                        devicesDis.clear()
                        if (bean.data.dspItems != null) setDevicesDis(bean.data.dspItems)
                        result.invoke(subscribe)

                        devicesBus.postValue(devices)
                    }

                    // On failure result gets false and the unchanged list is posted; a missing
                    // body or data returns early from get, which neither calls result nor posts.
                    override fun over(success: Boolean) {
                        if (!success) {
                            result.invoke(success)
                            devicesBus.postValue(devices)
                        }
                    }
                })
        }
    }

}
