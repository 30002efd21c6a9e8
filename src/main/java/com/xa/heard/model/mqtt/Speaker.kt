/*
 * Fronts the MQTT speaker link. The Speaker object forwards subscribe, connect and topic calls to
 * MQTTManager, and Control turns a set of DevicesBean into per-device commands. Incoming messages
 * reach the shared observer through the bus channel "mqttMessageReceived" once init() has
 * registered it, and destroy() removes it on the main thread. Device subscriptions, connection
 * calls and every Control.execute command run in submission order on one single-thread executor.
 * Other subscriptions use doAsync's default pool and can interleave with them. For each command,
 * execute calls a ...Control function once per target and can record the returned id in MqttTimer.
 */
package com.xa.heard.model.mqtt

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.AddTask
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean
import com.xa.heard.model.bean.mqttbean.LockTaskReqBean
import com.xa.heard.model.bean.mqttbean.MqttAuxVolRequestBean
import com.xa.heard.model.bean.mqttbean.MqttBlueVolRequestBean
import com.xa.heard.model.bean.mqttbean.MqttControlRequestBean
import com.xa.heard.model.bean.mqttbean.MqttNetRequestBean
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.shared.SpeakerShared
import com.xa.heard.utils.shared.User
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.jetbrains.anko.doAsync
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds process-wide state. The lazily built bus, the one observer and the single-thread executor
 * are shared by every caller and every Control instance.
 */
@Suppress("unused")
object Speaker : LifecycleObserver {

    /**
     * Returns the bus channel for tag, typed as T. If bus.with yields null, a new MutableLiveData
     * is returned that is not part of the bus, so values posted to the channel never reach it.
     */
    @JvmStatic
    fun <T> observed(tag: String, type: Class<T>): MutableLiveData<T> {
        val data = bus.with(tag, type)
        return data ?: MutableLiveData()
    }

    /**
     * Built by createBus on first access. Every channel used in this object goes through this one
     * instance.
     */
    val bus: LiveDataBus by lazy(::createBus)

    /**
     * One lazily created instance, so init and destroy add and remove the same object. A repeated
     * observeForever with this same observer is treated by LiveData as already registered.
     */
    private val observer: Observer<JSONObject> by lazy(::createObserver)

    /**
     * Must run before incoming MQTT messages are handled, and on the main thread, as LiveData
     * requires. observeForever keeps the observer active with no lifecycle owner, so it stays
     * registered until destroy.
     */
    @JvmStatic
    fun init() {
        bus.with("mqttMessageReceived", JSONObject::class.java)
            .observeForever(observer)
    }

    /**
     * Returns true while any observer is registered, since observeForever observers count as
     * active. It does not check that the registered observer is this object's.
     */
    @JvmStatic
    fun checkHasInitObserver(): Boolean {
        return bus.with("mqttMessageReceived", JSONObject::class.java).hasActiveObservers()
    }

    /**
     * Posts the removal to the main looper because LiveData.removeObserver must run on the main
     * thread, so the removal happens after destroy returns. The catch covers only creating and
     * posting the Handler, not errors inside the posted block.
     */
    @JvmStatic
    fun destroy() {
        try {
            Handler(Looper.getMainLooper()).post {
                bus.with("mqttMessageReceived", JSONObject::class.java)
                    .removeObserver(observer)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A single worker thread, so tasks submitted here run one at a time in call order. For
     * example, a connect queued before a subscribe finishes first.
     */
    private val singleThreadPoll: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Splits devices into itc ones (key "77") and all others, then subscribes each group on the
     * serial executor. Itc ids are deduplicated because several itc beans can share one device id;
     * other ids pass through with duplicates kept. The itc call is skipped for an empty group, but
     * the other call still runs with an empty list, for example when every device is itc.
     */
    @JvmStatic
    fun subscribe(devices: Collection<DevicesBean>) {
        doAsync(executorService = singleThreadPoll) {
            val groupDevices = devices.groupBy {
                if (it.isItc()) "77" else "else" // 77为itc
            }

            if (!groupDevices["77"].isNullOrEmpty()) {
              val deviceId = groupDevices["77"]?.map { it.getDeviceId() }?.distinct() ?: listOf()
              MQTTManager.getInstance().subscribe(deviceId)
            }
    
            val deviceId = groupDevices["else"]?.map { it.getDeviceId() } ?: listOf()
            MQTTManager.getInstance().subscribe(deviceId)
        }

    }

    /**
     * Same grouping, order and itc deduplication as subscribe, but both groups go through
     * MQTTManager.subscribeForce.
     */
    @JvmStatic
    fun subscribeForce(devices: Collection<DevicesBean>) {
        doAsync(executorService = singleThreadPoll) {
            val groupDevices = devices.groupBy {
                if (it.isItc()) "77" else "else" // 77为itc
            }

            if (!groupDevices["77"].isNullOrEmpty()) {
                val deviceId = groupDevices["77"]?.map { it.getDeviceId() }?.distinct() ?: listOf()
                MQTTManager.getInstance().subscribeForce(deviceId)
            }

            val deviceId = groupDevices["else"]?.map { it.getDeviceId() } ?: listOf()
            MQTTManager.getInstance().subscribeForce(deviceId)
        }

    }

    /**
     * Passes raw device ids straight through, with no grouping or deduplication, on the serial
     * executor.
     */
    @JvmStatic
    fun subscribe(devices: List<String>) {
        doAsync(executorService = singleThreadPoll) {
            MQTTManager.getInstance()
                .subscribe(devices)
        }
    }

    /**
     * Runs on doAsync's default executor, not singleThreadPoll, so it is not ordered against
     * connect, disconnect or device subscriptions.
     */
    @JvmStatic
    fun subscribeExamineData(org_id: Long) {
        doAsync {
            MQTTManager.getInstance()
                .subscriptionOrgApproval(org_id)
        }
    }


    /**
     * Also on the default pool, so a subscribeExamineData followed quickly by this call for the
     * same org id is not guaranteed to run in that order.
     */
    @JvmStatic
    fun unSubscribeExamineData(org_id: Long) {
        doAsync {
            MQTTManager.getInstance()
                .unSubscriptionOrgApproval(org_id)
        }
    }

    /**
     * Per-device subscription that, like the org approval calls, runs outside the serial executor.
     */
    @JvmStatic
    fun subscribePushQuestionTask(deviceID: String) {
        doAsync {
            MQTTManager.getInstance()
                .subscribePushQuestionTask(deviceID)
        }
    }

    @JvmStatic
    fun unSubscribePushQuestionTask(deviceID: String) {
        doAsync {
            MQTTManager.getInstance()
                .unSubscribePushQuestionTask(deviceID)
        }
    }


    /**
     * Subscribe and unsubscribe for the same device id run on the default pool and are not ordered
     * against each other.
     */
    @JvmStatic
    fun subscribeTimeOff(deviceID: String) {
        doAsync {
            MQTTManager.getInstance()
                .subscribeTimeOff(deviceID)
        }
    }

    @JvmStatic
    fun unSubscribeTimeOff(deviceID: String) {
        doAsync {
            MQTTManager.getInstance()
                .unSubscribeTimeOff(deviceID)
        }
    }

    /**
     * Single-id force subscription. Unlike subscribeForce(Collection), it skips the itc grouping
     * and uses the default executor.
     */
    @JvmStatic
    fun subscribeForce(device: String) {
        doAsync {
            MQTTManager.getInstance()
                .subscribeForce(device)
        }
    }

    /**
     * The five connection calls below each queue their task on singleThreadPoll, so calling
     * disConnect and then connect runs them in that order.
     */
    @JvmStatic
    fun clearTopic() {
        doAsync(executorService = singleThreadPoll) {
            clearTopicTask()
        }
    }

    @JvmStatic
    fun disConnect() {
        doAsync(executorService = singleThreadPoll) {
            disConnectTask()
        }
    }

    @JvmStatic
    fun reConnect() {
        doAsync(executorService = singleThreadPoll) {
            reConnectTask()
        }
    }

    @JvmStatic
    fun sendNull() {
        doAsync(executorService = singleThreadPoll) {
            sendNullTask()
        }
    }

    @JvmStatic
    fun connect() {
        doAsync(executorService = singleThreadPoll) {
            connectTask()
        }
    }

    /**
     * Entry point for device commands. Each call makes a new Control bound to the given devices.
     */
    @JvmStatic
    fun with(devices: Collection<DevicesBean>): Control {
        return Control(devices)
    }

    /**
     * Wraps one device in a list so it follows the same grouping path as a collection.
     */
    @JvmStatic
    fun with(device: DevicesBean): Control {
        val devices = arrayListOf(device)
        return Control(devices)
    }


    /**
     * Holds the target devices. Each public command builds its request and hands execute a
     * function that sends it to one target and returns an id.
     */
    class Control(private val devices: Collection<DevicesBean>) {

        /**
         * Queues the send on the serial executor. Itc devices are grouped by device id, and
         * control runs once per id with the group's zones and isItc true. Every other device gets
         * its own call with its zone, isItc false, and a flag set only for the types hlbox and
         * HL-BOX-F002. When operate is not OTHER, the returned id becomes taskId of an MqttTimer
         * task for every device covered. For example, three itc beans sharing id A give one send
         * and three tasks with the same taskId.
         */
        private fun execute(
            operate: MqttTimer.Operate = MqttTimer.Operate.OTHER,
            control: (Boolean, String, String, Boolean) -> String
        ) {
            doAsync(executorService = singleThreadPoll) {
                val groupDevices = devices.groupBy {
                    if (it.isItc()) "itc" else "else"
                }
                groupDevices["itc"]?.groupBy { it.getDeviceId() }?.let {
                    for ((key, value) in it) {
                        val zones = value.getItcZones()
                        val spid = control(true, zones, key, false)

                        if (operate != MqttTimer.Operate.OTHER) {
                            value.forEach { device ->
                                val task = MqttTimer.Task(operate, System.currentTimeMillis())
                                task.device = device.id.toString()
                                task.taskId = spid
                                MqttTimer.putOperate(task)
                            }
                        }
                    }
                }
                groupDevices["else"]?.forEach { device ->
                    val zone = device.getZone()
                    val deviceId = device.getDeviceId()
                    var dtu4GControl = false
                    if (device.device_type == "hlbox" || device.device_type == "HL-BOX-F002") {
                        dtu4GControl = true
                    }
                    val spid = control(false, zone, deviceId, dtu4GControl)
                    if (operate != MqttTimer.Operate.OTHER) {
                        val task = MqttTimer.Task(operate, System.currentTimeMillis())
                        task.device = device.id.toString()
                        task.taskId = spid
                        MqttTimer.putOperate(task)
                    }
                }
            }
        }

        /**
         * VOL tracking records each send in MqttTimer. The aux, bluetooth and net volume setters
         * below share the same operate kind.
         */
        fun setVol(vol: Int) {
            val bean = MqttControlRequestBean()
            bean.volume = vol
            execute(MqttTimer.Operate.VOL, setVolControl(bean))
        }

        /**
         * Sends at once on the calling thread to one device id and zone list, bypassing execute.
         * That means no serial ordering, no per-device split and no MqttTimer record.
         */
        fun setVolDeviceGroup(vol: Int,zones:String,deviceId:String) {

            val bean = MqttControlRequestBean()
            bean.volume = vol
            bean.endpoint = zones
            MQTTManager.getInstance()
                    .sendMessage(deviceId, "/control/endpoint/vol/set", ClassOrJsonUtils.toJson(bean))

        }

        fun setAuxVol(aux_vol: Int) {
            val bean = MqttAuxVolRequestBean()
            bean.aux_volume = aux_vol
            execute(MqttTimer.Operate.VOL, setAuxVolControl(bean))
        }

        fun setBlueVol(blue_vol: Int) {
            val bean = MqttBlueVolRequestBean()
            bean.blue_volume = blue_vol
            execute(MqttTimer.Operate.VOL, setBlueVolControl(bean))
        }

        fun setNetVol(net_vol: Int) {
            val bean =MqttNetRequestBean()
            bean.net_volume = net_vol
            execute(MqttTimer.Operate.VOL, setNetVolControl(bean))
        }

        /**
         * Commands passed only a control use Operate.OTHER, so execute records nothing in
         * MqttTimer for them.
         */
        fun wifiSet(ssid: String, password: String) {
            execute(control = wifiSetControl(ssid, password))
        }

        fun switchAudioMode(mode: Int = 0) {
            execute(control = switchAudioModeControl(mode))
        }

        /**
         * Toggles the lock. A task whose controlLock is "no" is sent "yes", and any other value,
         * including "yes", is sent "no". The first field is the current millisecond time as a
         * string, and the second is a UTC time from TimeUtils.
         */
        fun lockTask(userId: Long, task: GetPlayStatusRespBean.TaskListBean) {
            val isLock = task.controlLock == "no"
            val lockTask = LockTaskReqBean(
                "${System.currentTimeMillis()}",
                TimeUtils.Local2UTC(),
                task.taskId,
                userId,
                if (isLock) "yes" else "no"
            )
            execute(control = lockTaskControl(lockTask,task))
        }

        fun delAllTask() {
            execute(control = delAllTaskControl())
        }

        @JvmOverloads
        fun addTask(
            taskName: String, resList: Collection<AddTask.ResListData>,
            volume: Int = -1,
            type: Int = 0,
            loop: Int = 0,
            order: Int = 0,
            conflict: Int = 0,
            playDate: String = "",
            playTime: String = "",
            playWeek: String = "",
            taskId: String = ResUtils.getResTaskUnid(),
            duration: Int = 0,
            f: Float = -1f,
            currentResIndex: Int = 0
        ) {
            val addTask = AddTask()
            addTask.name = taskName
            addTask.resCount = resList.size
            addTask.id = taskId
            addTask.createUser = User.uid().toString()
            addTask.userName = User.name()

            if (duration != 0) {
                addTask.duration = 60 * duration
            }

            // Type 0 tasks get controlLock "yes", and every other type gets "no".
            addTask.controlLock = if (type == 0) "yes" else "no"

            addTask.loop = loop
            addTask.type = type
            addTask.order = order
            addTask.conflict = conflict
            if (volume != -1) {
                addTask.volume = volume
            }
            // Type 1 carries a date and a time, and type 2 a time and week days. Any other type
            // sends neither, so playDate, playTime and playWeek are ignored for it.
            when (type) {
                1 -> {
                    addTask.playDate = playDate
                    addTask.playTime = playTime
                }
                2 -> {
                    addTask.playTime = playTime
                    addTask.playWeek = playWeek
                }
            }

            addTask.resList = resList.toList()
            addTask.currentResIndex = currentResIndex
            // continue is a Kotlin keyword, hence the backticks. f and currentResIndex are also
            // passed to the control function directly.
            addTask.`continue` = f

            execute(MqttTimer.Operate.PUSH, addTaskControl(addTask, resList, currentResIndex, f))
        }

        fun addTtsTask(
            taskName: String,
            ttsText: String = "",
            volume: Int = -1,
            type: Int = 0,
            loop: Int = 0,
            playDate: String = "",
            playTime: String = "",
            playWeek: String = "",
            taskId: String = ResUtils.getResTaskUnid(),
            f: Float = -1f,
            currentResIndex: Int = 0
        ) {

            SpeakerShared.clearDraft()

            val addTask = AddTask()
            addTask.name = taskName
            addTask.resCount = 1
            addTask.conflict = 1
            addTask.ttsText = ttsText
            addTask.id = taskId
            addTask.createUser = User.uid().toString()
            addTask.userName = User.name()

            addTask.controlLock = if (type == 0) "yes" else "no"

            if (volume != -1) {
                addTask.volume = volume
            }
            addTask.loop = loop
            addTask.type = type
            when (type) {
                1 -> {
                    addTask.playDate = playDate
                    addTask.playTime = playTime
                }
                2 -> {
                    addTask.playTime = playTime
                    addTask.playWeek = playWeek
                }
            }
            addTask.currentResIndex = currentResIndex
            addTask.`continue` = f

            execute(MqttTimer.Operate.PUSH, addTtsTaskControl(addTask, currentResIndex, f))
        }

        /**
         * Builds the same bean as addTask plus ttsText. With the default empty resList, resCount
         * is 0. The default taskId is a fresh id, so to target an existing task the caller must
         * pass its id.
         */
        @JvmOverloads
        fun modifyTask(
            taskName: String,
            resList: Collection<AddTask.ResListData> = mutableListOf(),
            ttsText: String = "",
            volume: Int = -1,
            type: Int = 0,
            loop: Int = 0,
            order: Int = 0,
            conflict: Int = 0,
            playDate: String = "",
            playTime: String = "",
            playWeek: String = "",
            taskId: String = ResUtils.getResTaskUnid(),
            duration: Int = 0,
            f: Float = -1f,
            currentResIndex: Int = 0
        ) {

            val addTask = AddTask()
            addTask.name = taskName
            addTask.resCount = resList.size
            addTask.ttsText = ttsText
            addTask.id = taskId
            addTask.createUser = User.uid().toString()
            addTask.userName = User.name()

            if (duration != 0) {
                addTask.duration = 60 * duration
            }

            addTask.controlLock = if (type == 0) "yes" else "no"

            addTask.loop = loop
            addTask.type = type
            addTask.order = order
            addTask.conflict = conflict
            if (volume != -1) {
                addTask.volume = volume
            }
            when (type) {
                1 -> {
                    addTask.playDate = playDate
                    addTask.playTime = playTime
                }
                2 -> {
                    addTask.playTime = playTime
                    addTask.playWeek = playWeek
                }
            }

            addTask.resList = resList.toList()
            addTask.currentResIndex = currentResIndex
            addTask.`continue` = f

            execute(MqttTimer.Operate.PUSH, modifyTaskControl(addTask, currentResIndex, f, resList))
        }

        fun removeTask(taskId: String) {
            execute(control = removeTaskControl(taskId))
        }

        /**
         * Sends a payload of task_id and zone at once on the calling thread, with operateType as
         * the topic given to sendMessage. Like setVolDeviceGroup, it skips execute and MqttTimer.
         */
        fun operateDeviceGroup(taskId: String,zone: String, deviceId:String,operateType:String) {
                val payload = JSONObject().put("task_id", taskId)
                payload.put("zone",zone)
                val payLoad = payload.toString()
                MQTTManager.getInstance().sendMessage(deviceId, operateType, payLoad)
        }

        /**
         * Pause, resume, next, seek and previous each record an MqttTimer task of their own
         * operate kind for every target.
         */
        fun pause(taskId: String) {
            execute(MqttTimer.Operate.PAUSE, pauseControl(taskId))
        }

        fun resume(taskId: String) {
            execute(MqttTimer.Operate.RESUME, resumeControl(taskId))
        }

        fun next(taskId: String) {
            execute(MqttTimer.Operate.NEXT, nextControl(taskId))
        }

        /**
         * The argument order flips here: seekToControl takes the task id first, then the position.
         */
        fun seekTo(pos: Float, taskId: String) {
            execute(MqttTimer.Operate.SEEK, seekToControl(taskId, pos))
        }

        fun prev(taskId: String) {
            execute(MqttTimer.Operate.PRE, prevControl(taskId))
        }

        fun getListenBoxCode(mac: String, code: String) {
            execute(control = getListenBoxCodeControl(mac, code))
        }

        fun getSpeakerState() {
            execute(control = getSpeakerStateControl())
        }

        fun getTaskList(scope: String) {
            execute(control = getTaskListControl(scope))
        }

        fun closeOnTime(taskId: String, mode: Int, seconds: Int) {
            execute(control = closeOnTimeControl(taskId, mode, seconds))
        }

        fun changDeviceMode(mode: String) {
            execute(control = changDeviceModeControl(mode))
        }

        fun getSpeakerStatus() {
            execute(control = getSpeakerStatusControl())
        }

        fun openBluetooth(open: Boolean) {
            execute(control = openBluetoothControl(open))
        }

        fun open4GNetwork() {
            execute(control = open4GNetworkControl())
        }

        fun openPersonVoice(open: Boolean) {
            execute(control = openPersonVoiceControl(open))
        }

        fun editIp(ip: String, mask: String, gate: String, dns: String, cache: String) {
            execute(control = editIpControl(ip, mask, gate, dns, cache))
        }

        fun update() {
            execute(control = updateControl())
        }

        fun restart() {
            execute(control = restartControl())
        }

        fun switchRes(resId: String, taskId: String) {
            execute(control = switchResControl(taskId, resId))
        }

        fun changeOrder(order: Int, taskId: String) {
            execute(control = changeOrderControl(taskId, order))
        }

        @Throws(JSONException::class)
        fun changeHameChannel(channel: Int) {
            val key = JSONObject().put("key", channel).toString()
            execute(control = changeHameChannelControl(key))
        }

        fun obtain4GListenBoxFrequency(mac: String, code: String) {
            execute(control = obtain4GListenBoxFrequencyControl(mac, code))
        }

        fun obtain4GSListenBoxFrequency(mac: String) {
            execute(control = obtain4GSListenBoxFrequencyControl(mac))
        }

        fun obtain4GSSoundMode(mac: String) {
            execute(control = obtain4GSSoundModeControl(mac))
        }

        fun switch4GSVoice(mode: Int) {
            execute(control = switch4GSVoiceControl(mode))
        }

        fun obtain4GSBTInfo(mac: String) {
            execute(control = obtain4GSBTInfoControl(mac))
        }

        fun change4GSBTName(name: String) {
            execute(control = change4GSBTNameControl(name))
        }

        /**
         * taskId may be null and is passed on unchanged.
         */
        fun sendObtainQuestionStatus(taskId: String?) {
            execute(control = sendObtainQuestionStatusControl(taskId))
        }

        fun stopQuestionAnswerTask(taskID: String) {
            execute(control = stopQuestionAnswerTaskControl(taskID))
        }

        fun getQuestionAnswerTaskStatus(taskID: String) {
            execute(control = getQuestionAnswerTaskStatusControl(taskID))
        }

        fun notifyQuestionAnswerTaskStatus() {
            execute(control = notifyQuestionAnswerTaskStatusControl())
        }

        /**
         * data is handed to the control function as an already built string.
         */
        fun pushQuestionListTask(data: String) {
            execute(control = pushQuestionListTaskControl(data))
        }
    }


}
