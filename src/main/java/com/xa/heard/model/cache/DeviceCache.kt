/*
 * Keeps one process-wide list of speaker devices with their current task, volume and online state,
 * and publishes that list on a LiveData bus channel. The list is filled by setDevices, addDevices
 * or the server query in refresh; each of these can call start(). start() moves the object's own
 * lifecycle to STARTED, binds observers to MQTT status topics, and subscribes and queries every
 * device. MQTT messages are handled on background threads and matched to devices by mac and zone.
 * taskCache maps task ids to the time they were last seen; a 5-second timer clears tasks that have
 * not been refreshed for more than 16 seconds.
 */
package com.xa.heard.model.cache

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.eventbus.UpdateDeviceGroupEvent
import com.xa.heard.eventbus.UpdateVol
import com.xa.heard.extension.update
import com.xa.heard.model.bean.DeviceListBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetAudioStatusResultBean
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean
import com.xa.heard.model.mqtt.MQTTManager
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.MqttShared
import com.xa.heard.utils.shared.User
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.jvm.Synchronized

/**
 * The singleton is its own LifecycleOwner, so the Speaker topic LiveData observed in start()
 * follow this registry. Observers are active from STARTED, and destory() removes them by moving to
 * DESTROYED.
 */
object DeviceCache : LifecycleOwner {

    /**
     * Key of the LiveData bus channel that carries the device list to UI observers.
     */
    private const val DEVICE_CHANGE = "deviceChange"

    /**
     * A timer that is non-null and not disposed is treated as running, so repeated start() calls
     * do not stack timers.
     */
    var taskTimer: Disposable? = null

    private fun start(){
        //region 每5秒检查一次，超过16秒没有更新的任务认为异常，释放音箱和任务
        if (taskTimer == null || taskTimer!!.isDisposed) {
            // The first tick fires at once and later ticks every 5 seconds; Observable.interval
            // emits on RxJava's computation scheduler, so the subscriber below runs there.
            taskTimer = Observable.interval(0, 5, TimeUnit.SECONDS)
                .filter {
                    taskCache.isNotEmpty()
                }
                .map {
                    System.currentTimeMillis()
                }
                .onErrorResumeNext(Function<Throwable, ObservableSource<Long>> {
                    return@Function Observable.just(System.currentTimeMillis())
                })
                .flatMap {
                    // Emits the ids of tasks whose last-seen time plus 16000 ms is earlier than
                    // now. Example: last seen at 10000 and now 27000 gives 26000 < 27000, so the
                    // task expires; at now 25000 it is kept. Entries are not removed here; the
                    // entry leaves taskCache only when updateTask clears a device that holds that
                    // task.
                    synchronized(taskCache) { taskCache.filterNot {cache -> cache.value + 16 * 1000 >= it } }
                        .let{ newcache -> Observable.fromIterable(newcache.keys) }
                }
                .subscribe({ rmTaskId ->
                    synchronized(devices) {
                        // Each device still showing the expired task has its task cleared, which
                        // also posts the list, and the task is reported as completed for that
                        // device id.
                        devices.update(filter = {
                            it.taskList != null && it.taskList.taskId == rmTaskId
                        }, handle = { speaker ->
                            updateTask(speaker, -1, null)
                            TaskCache.taskPlayCompleted(rmTaskId, speaker.id.toString())
                        })
                    }
                }, {it.printStackTrace()})
        }
        //endregion

        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // Both the player status topic and the player put topic feed the same statusObserver.
        Speaker.observed("/status/player", GetPlayStatusRespBean::class.java)
            .observe(this, statusObserver)
        Speaker.observed("/player/put", GetPlayStatusRespBean::class.java)
            .observe(this, statusObserver)
        Speaker.observed("/status/vol", UpdateVol::class.java)
            .observe(this, volumeObserver)
        Speaker.observed("/status/sys", GetAudioStatusResultBean::class.java)
            .observe(this, onlineObserver)
        // Runs off the calling thread with a 50 ms pause between devices. An exception stops the
        // loop, so the devices after the failing one are not subscribed or queried.
        doAsync {
            try {
                devices.forEach {
                    Speaker.subscribeForce(MqttUtils.getDeviceId(it))
                    Speaker.with(it).getSpeakerState()
                    Thread.sleep(50)
                }
            }catch (ex: Exception){
                Log.e("DevicesCache","SendMessage SubscribeForce Error!!!")
            }
        }
    }

    @JvmStatic
    fun init() {
        // Moves the registry to CREATED; the observers bound in start() become active only at
        // STARTED.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    @JvmStatic
    private fun stop() {
        // Drops below STARTED, so topic observers go inactive, and empties the device list.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        clear()
    }

    @JvmStatic
    fun destory(){
        // Stopping the timer first keeps it from clearing tasks on a list that is about to be
        // emptied. DESTROYED detaches every observer bound to this owner. taskCache and devicesDis
        // are left as they are.
        taskTimer?.dispose()
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        clear()
    }


    override fun getLifecycle(): LifecycleRegistry {
        return lifecycle
    }

    /**
     *  向列表中添加设备信息，已存在的设备不重复添加
     *  devices 要增加的设备列表
     */
    @JvmStatic
    @Synchronized
    fun addDevices(devices: Collection<DevicesBean>) {
        Log.d("DeviceCache", "AddDevices||"  + Thread.currentThread().name)
        // The lock is on the argument collection, because the parameter shadows the field, and not
        // on the cached list.
        synchronized((devices)) {
            val list =
                devices.filter {
                    // A device is kept only when no cached device has the same MqttUtils device
                    // id. Duplicates within the argument itself are all added, because the check
                    // is made against the cache only.
                    DeviceCache.devices.count {device -> MqttUtils.getDeviceId(device) == MqttUtils.getDeviceId(it) } < 1
                }
            // This is the cache itself, not a copy, so addAll changes the shared list.
            val tempList = DeviceCache.devices
            tempList.addAll(list)
            // start() runs when new devices were added or the cache now holds exactly as many
            // devices as were passed in, e.g. an empty cache filled with 3 new devices.
            if(tempList.size == devices.size || list.isNotEmpty()) {
                start()
            }

            // Posts the whole cache even when nothing was added.
            devicesBus.postValue(tempList)
        }
    }

    /**
     * 设备名称改为BLE的名称
     */
    @JvmStatic
    @Synchronized
    fun updateListenBoxConnectBLE(device_id: String, ble_name: String) {
        doAsync {
            // The rename runs on a background thread after this method returns, matches on the
            // id's string form and posts nothing to the bus.
            devices.update(filter = {
                "${it.id.toString()}" == device_id
            }, handle = { it.setTerminal_name(ble_name) })
        }

    }
    /** 移除当前设备
     */
    @JvmStatic
    @Synchronized
    fun removeDevice(device: DevicesBean){
        if(devices.isEmpty()) {
            return
        }
        // Removal depends on DevicesBean equality. start() then subscribes and queries the
        // remaining devices again.
        synchronized(device) {
            devices.remove(device)
        }
        start()
    }

    /** 设置设备列表。全覆盖式操作
     *  devices 要更新的设备列表
     */
    @JvmStatic
    @Synchronized
    fun setDevices(devices: Collection<DevicesBean>) {
        Log.d("DeviceCache", "SetDevices||"  + Thread.currentThread().name)
        synchronized((devices)) {
            // Replaces the cache completely. Non-ITC devices get volume -1 until a status message
            // sets it. Nothing is posted here; observers see the new list on the next post.
            DeviceCache.devices.clear()
            DeviceCache.devices.addAll(devices)
            DeviceCache.devices.update(filter = { !MqttUtils.isItc(it) }, handle = { (it).setVol(-1) })
        }
        start()
    }

    /** 设置设备列表。 dis
     *  devices 要更新的设备列表
     */
    @JvmStatic
    fun setDevicesDis(devices: Collection<DevicesBean>){
        // devicesDis is a second list used only by the count, online and id-string getters below;
        // MQTT updates change only the main list.
        devicesDis.clear()
        devicesDis.addAll(devices)
    }

    //region Volume Observer

    @Suppress("UNCHECKED_CAST")
    val devicesBus = LiveDataBus.get().with(DEVICE_CHANGE, Collection::class.java) as MutableLiveData<Collection<DevicesBean>>

    /**
     * device -> speaker
     *  volume -> /status/vol
     */
    @JvmStatic
    fun updateVol(vol: UpdateVol) {
        // Matching, as in the other status handlers: an ITC device matches when the message mac
        // equals its serverMac and its zone is in the message's comma-separated zone list (zone
        // "2" matches "1,2"). Other devices match when the message mac equals their zone value.
        Log.d("DeviceCache", "updateVol||"  + Thread.currentThread().name)
        var isChanged = false
        devices.update(filter = {
            val zone = MqttUtils.getZone(it)
            when(MqttUtils.isItc(it)){
                true -> vol.mac == it.serverMac && vol.zone.split(",").contains(zone)
                false -> vol.mac == zone
            }
        }, handle = {
            if(!(it.getVolume() == vol.volume && it.getOnlineState() == 1)) {
                isChanged = true
                (it).setVol(vol.volume)
            }
        })
        // Posts once after all matching devices are updated, not once per device.
        if (isChanged) devicesBus.postValue(devices)
    }
    //endregion

    //region status observer
    /**
     * device -> speaker
     * player -> /status/player
     */
    @JvmStatic
    private fun updateTask(speaker: DevicesBean,vol: Int, task: GetPlayStatusRespBean.TaskListBean?, function: ((Boolean) -> Unit) = {if(it) devicesBus.postValue(devices)}) {
        // taskCache is a plain HashMap that the timer thread also reads, so every access takes its
        // lock.
        synchronized(taskCache) {
            if (task != null && taskCache.containsKey(task.taskId))
                taskCache[task.taskId] = System.currentTimeMillis()

            // Only playing or paused tasks stay on the device. Any other task, or none, clears the
            // device's task and drops the old id from taskCache, so the timer stops tracking it.
            if(task != null && MqttUtils.isPlayingOrPaused(task)){
                speaker.setTaskList(task)
            }else {
                if(speaker.getTaskList() != null && taskCache.containsKey(speaker.getTaskList().getTaskId()))
                    taskCache.remove(speaker.getTaskList().getTaskId())

                speaker.setTaskList(null)
            }

            // Stamps the current task, which also adds tasks not seen before to taskCache.
            if (speaker.getTaskList() != null) taskCache[speaker.getTaskList().getTaskId()] = System.currentTimeMillis()
        }
        // A volume of -1 leaves the stored volume unchanged.
        if(vol != -1) speaker.setVol(vol)
        if (speaker.getTaskList() != null && speaker.getTaskList().getPoster() != null && !speaker.getTaskList().getPoster().isBlank())
            ResCache.put(speaker.getTaskList().getResId(), speaker.getTaskList().getResName(), speaker.getTaskList().getPoster(), "")
        // The callback always receives true, so the default callback posts the list on every call.
        function(true)
    }

    /**
     * device -> speaker
     * player -> /status/player
     */
    fun updateTask(speaker: DevicesBean, taskList: Collection<GetPlayStatusRespBean.TaskListBean>){
        Log.d("DeviceCache", "updateTask||"  + Thread.currentThread().name)
        var isChanged = false
        // Tasks are applied one after another and each overwrites the device's task, so the last
        // kept task stays on the device while every kept id gets a timestamp. The volume is never
        // applied on this path. When no task is kept, the device's task is cleared.
        val keptTasks = taskList.filter { MqttUtils.isPlayingOrPaused(it) }
        if (keptTasks.isEmpty()) updateTask(speaker, -1, null, {if(it) isChanged = it})
        keptTasks.forEach {
            updateTask(speaker, -1, it, {if(it) isChanged = it})
        }
        if(isChanged) devicesBus.postValue(devices)
    }

    //endregion

    //region 在线状态
    /**
     * 在线,离线状态
     *  online -> status/sys
     */
    @JvmStatic
    fun updateOnlineState(status: GetAudioStatusResultBean) {
        Log.d("DeviceCache", "updateOnlineState||"  + Thread.currentThread().name)
        var isChanged = false
        devices.update(filter = {
            val zone = MqttUtils.getZone(it)
            when(MqttUtils.isItc(it)){
                true -> status.mac == it.serverMac && status.zone.split(",").contains(zone)
                false -> status.mac == zone
            }
        },
            handle = {
                if(!(status.online && it.getOnlineState() == 1)) {
                    isChanged = true

                    (it).setOnlineState(if (status.online) 1 else 0)
                    // Going offline drops the device's task and its taskCache entry.
                    if (it.getOnlineState() == 0){
                        synchronized(taskCache) {
                            if(it.getTaskList() != null && taskCache.containsKey(it.getTaskList().getTaskId()))
                                taskCache.remove(it.getTaskList().getTaskId())
                        }
                        (it).setTaskList(null)
                    }
                }
            }
        )

        if(isChanged) devicesBus.postValue(devices)
    }
    //endregion


    //region 88设备中间键在离线
    @JvmStatic
    fun update88MiddleState(online: Boolean) {
        // The local shadows the field but refers to the same list.
        val devices = this.devices
        devices.update(
            filter = {
                (it.deviceModel ?: "").contains("hl-ip-88")
            },
            handle = {
                it.setOnlineState(if (online) 1 else 0)
                if (it.onlineState == 0){
                    synchronized(taskCache) {
                        if(it.taskList != null && taskCache.containsKey(it.taskList.taskId))
                            taskCache.remove(it.taskList.taskId)
                    }
                    it.taskList = null
                }
            }
        )

        // Nothing is posted unless MqttUtils.has88Itc finds such devices. Offline just posts the
        // list, while coming back online reloads the whole list from the server.
        val has88itc = MqttUtils.has88Itc(devices).isNotEmpty()
        if (!online && has88itc) {
            devicesBus.postValue(devices)
        } else if (online && has88itc) {
            refresh()
        }
    }
    //endregion

    /**
     * 排序：有任务的设备靠前，
     *  在线设备放在离线设备之上
     */
    @Synchronized
    private fun sort() {
                // sortBy is stable, so the last pass sets the main order. The result is online
                // devices first, then devices with a task, then busy devices listed in
                // lastPushedDevice. Example: an offline busy device stays below an online idle
                // one.
                Log.d("DeviceCache", "sort||"  + Thread.currentThread().name)
            synchronized((devices)) {
                val list = arrayListOf<DevicesBean>()
                list.addAll(devices)

                val hasTask: (DevicesBean) -> Boolean = { (it.getTaskList() != null) }
                val isLastDevice: (DevicesBean) -> Boolean = {
                    MqttShared.lastPushedDevice().split(",").contains(it.getId().toString())
                }
                val flagFirstDevice: (DevicesBean) -> Int = {
                    if (hasTask(it) && isLastDevice(it)) -1 else 1
                }
                // Each pass needs at least two items to reorder anything.
                if (list.size > 1)
                    list.sortBy { flagFirstDevice(it) }
                if (list.size > 1)
                    list.sortBy { if (it.getTaskList() == null) 1 else -1 }
                if (list.size > 1)
                    list.sortBy { -it.getOnlineState() }
                // Writes the sorted copy back into the same list object.
                devices.clear()
                devices.addAll(list)
            }
    }

    //region utils
    val taskCache = HashMap<String, Long>()
    /**
     * Thread-safe for iteration, which the background handlers and the timer rely on.
     */
    private val devices = CopyOnWriteArrayList<DevicesBean>()  /*设备列表*/
    private val devicesDis = CopyOnWriteArrayList<DevicesBean>()  /*设备列表dis*/
    /**
     * This registry is the state that the getLifecycle override returns.
     */
    private val lifecycle = LifecycleRegistry(this)

    init {
        // Gives IPMiddlewareTimer a callback to report the 88 middleware as online or offline.
        IPMiddlewareTimer.setUpdate88MiddleState(::update88MiddleState)
    }

    /**
     * An empty task list clears the task and sets the reported volume, and a single task is
     * applied with that volume. Two or more tasks take the list path, which ignores the volume. A
     * missing zone means an ITC device does not match.
     */
    private val statusObserver =
        Observer<GetPlayStatusRespBean> { status ->
            doAsync {
                Log.d("DeviceCache", "StatusObserver||"  + Thread.currentThread().name)
                if (status == null) return@doAsync
                devices.update(
                    filter = {
                        val zone = MqttUtils.getZone(it)
                        when (MqttUtils.isItc(it)) {
                            true -> status.mac == it.serverMac && (status.zone?.split(",")?.contains(zone) ?: false)
                            false -> status.mac == zone
                        }
                    },
                    handle = {
                        val taskList = status.taskList
                        if (taskList.isEmpty()) updateTask(it, status.volume, null)
                        else when (taskList.size > 1) {
                            true -> updateTask(it, taskList)
                            else -> updateTask(it, status.volume, taskList[0])
                        }
                    }
                )
            }
        }

    /**
     * Handles /status/vol messages on a background thread and drops null values.
     */
    private val volumeObserver =
        Observer<UpdateVol> {
            doAsync {
                Log.d("DeviceCache", "VolumeObserver||"  + Thread.currentThread().name)
                if (it == null) return@doAsync
                updateVol(it)
            }
        }

    /**
     * Handles /status/sys messages on a background thread and drops null values.
     */
    private val onlineObserver =
        Observer<GetAudioStatusResultBean> {
            doAsync {
                Log.d("DeviceCache", "OnlineObserver||"  + Thread.currentThread().name)
                if (it == null) return@doAsync
                updateOnlineState(it)
            }
        }

    @JvmStatic
    fun notifys(owner: LifecycleOwner, observer: Observer<in Collection<DevicesBean>>) {
        // Posting right after registering gives the new observer the current list.
        devicesBus.observe(owner, observer)
        devicesBus.postValue(devices)
    }

    @JvmStatic
    fun notifyForever(observer: Observer<in Collection<DevicesBean>>) {
        try {
            // LiveData throws IllegalArgumentException when the observer is already attached with
            // a lifecycle owner. The exception is printed and the current list is still posted.
            devicesBus.observeForever(observer)
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        }
        devicesBus.postValue(devices)
    }

    @JvmStatic
    fun removeNotify(observer: Observer<in Collection<DevicesBean>>) {
        // Detaches an observer added through notifys or notifyForever.
        devicesBus.removeObserver(observer)
    }

    @JvmStatic
    fun hasDevice() = !devices.isEmpty()
    @JvmStatic
    fun hasOnlineDevice() = !devices.isEmpty() && devices.any { it.getOnlineState() == 1 }

    /**
     * Returns a copy, so callers can change it without touching the cache.
     */
    @JvmStatic
    fun getAllDevices() = arrayListOf<DevicesBean>().apply { addAll(devices) }

    /**
     * Returns a copy of devicesDis, so callers can change it without touching that list.
     */
    @JvmStatic
    fun getAllDevicesDis() = arrayListOf<DevicesBean>().apply { addAll(devicesDis) }

    /**
     * Joins devicesDis ids with commas and returns an empty string when there are none.
     */
    @JvmStatic
    fun getAllDevicesDisIdsToString(): String {
        return if(!devicesDis.isNullOrEmpty()) devicesDis.joinToString(",") {
            it.id.toString()
        }else ""
    }

    @JvmStatic
    fun getFirst() = devices.firstOrNull()

    @JvmStatic
    fun getDevice(filter: (DevicesBean) -> Boolean) = devices.firstOrNull(filter)

    @JvmStatic
    fun getDevices(filter: (DevicesBean) -> Boolean) = devices.filter(filter)

    /**
     * Counts devicesDis, not the main list.
     */
    @JvmStatic
    fun getDeviceCount() = devicesDis.size

    @JvmStatic
    fun getOfflineCount() = devicesDis.count { it.getOnlineState() == 0 }

    /**
     * Filters devicesDis, not the main list.
     */
    @JvmStatic
    fun getOnlineDevices() = devicesDis.filter { it.getOnlineState() == 1 }

    @JvmStatic
    fun getMyDevices(): String {
        // In the template, "*" becomes the device count and "_" becomes the offline part, which is
        // empty when nothing is offline. Example: 5 devices with 2 offline gives "| 2" followed by
        // the offline text.
        val offlineStr = if (getOfflineCount() == 0) "" else "| " + getOfflineCount() + AApplication.getTxtString(R.string.mach_offline)
        return AApplication.getTxtString(R.string.tinjian_fragment_device_type).replace("*",""+getDeviceCount()).replace("_",offlineStr)
    }


    /**
     * Works on a copy of the main list and returns devices that hold a task.
     */
    @JvmStatic
    fun getBusyDevices() = getAllDevices().filter { it.getTaskList() != null}

    @JvmStatic
    fun clear() {
        // Empties only the main list; devicesDis and taskCache are untouched.
        devices.clear()
    }

    @JvmStatic
    fun initOpenFragmentData(){
        // Re-posts the current list so observers receive it again.
        devicesBus.postValue(devices)
    }

    /**
     * 移除 isAdd 为真且没有任务的设备
     */
    @JvmStatic
    fun clearTestDevice() {
        // Removes devices whose isAdd flag is set and that have no task.
        devices.removeAll { it.isAdd && it.getTaskList() == null }
    }


    @JvmStatic
    fun getDeviceByID(deviceID: Long): DevicesBean {
        // Precondition: the id must be in the cache, because matches[0] throws
        // IndexOutOfBoundsException when nothing matches.
        val matches = devices.filter { it.getId() == deviceID }
        return matches[0]
    }
    //endregion

    //region Netwrok
    /** 更新设备列表，list 判断是否用返回的设备替换当前列表
     */
    @JvmStatic
    @JvmOverloads
    fun refresh(result: (Boolean) -> Unit = {}, list:(List<DevicesBean>) -> Boolean = {true}){
        synchronized(devices) {
            val uid = User.uid()
            // A uid of 0 stops here with a toast and result(false).
            if (uid == 0L) {
                ToastUtil.show(R.string.user_error)
                result(false)
                return
            }

            val orgId = User.orgId()
            // A null or non-zero orgId sends the request. An orgId of 0 empties the list and
            // reports false without posting.
            if (orgId == null || orgId != 0L) {
                Request.request(HttpUtil.device().searchDevice(orgId , uid , null , "TASK" , 0 , 1000) ,
                    "获取设备列表",
                    false,
                    object : Result<ResultBean<DeviceListBean>>() {
                        override fun get(response: ResultBean<DeviceListBean>?) {
                            if (response != null && response.data != null) {
                                // The list predicate decides whether the server items replace the
                                // cache; the default always replaces.
                                val can = list(response.data.items)

                                if(can){
                                    DeviceCache.devices.clear()
                                    DeviceCache.devices.addAll(response.data.items)
                                    DeviceCache.devices.update(filter = { !MqttUtils.isItc(it) }, handle = { (it).setVol(-1) })
                                    start()
                                }


                                // devicesDis is cleared even when the cache is kept, then refilled
                                // from dspItems when they are present.
                                DeviceCache.devicesDis.clear()
                                response.data.dspItems?.let {
                                    val allDevications = it
                                    setDevicesDis(allDevications)
                                }

                                // orgId 为 -1 或家庭用户时使用全部设备
                                if ((User.orgId() != null) && (User.orgId() == -1L) || User.isFamily()) {
                                    val dispatchDevications = response.data.items
                                    setDevicesDis(dispatchDevications)
                                }
                                result(can)
                                DeviceCache.devicesBus.postValue((DeviceCache.devices))
                                // Middleware heartbeat topics are recomputed from the current
                                // list, subscribing new topics and unsubscribing old ones.
                                IPMiddlewareTimer.updateNeedMiddle(IPMiddlewareTimer.getMiddleHeartTopic(DeviceCache.devices),{MQTTManager.getInstance().subscribeTopic(it)},{MQTTManager.getInstance().unSubscribeTopic(it)})
                            }
                            // Sent whether or not the response had data.
                            EventBus.getDefault().post(UpdateDeviceGroupEvent(true))
                        }

                        override fun over(success: Boolean) {
                            // On failure the caller gets false, and observers and middleware
                            // topics are refreshed from the unchanged list.
                            if(!success){
                                result(success)
                                DeviceCache.devicesBus.postValue((DeviceCache.devices))
                                IPMiddlewareTimer.updateNeedMiddle(IPMiddlewareTimer.getMiddleHeartTopic(DeviceCache.devices),{MQTTManager.getInstance().subscribeTopic(it)},{MQTTManager.getInstance().unSubscribeTopic(it)})
                            }
                        }
                    })
            } else {
                devices.clear()
                result(false)
            }
        }
    }
    //endregion
}
