/*
 * Drives the screen for the currently opened listening device. It relays user actions (seek,
 * previous/next, play mode, timed close, stopping a task) to the device through mControl. It also
 * keeps local playback and timed-close counters that are reconciled with device reports. A
 * single-thread scheduler posts mTimerTaskRunnable to mHandler once a second, so counter changes
 * and view updates run on the looper of the thread that built the presenter. Device updates arrive
 * through mObserver once notifyForeverDeviceObserver is called, and checkIsListenTask fills a
 * per-task cache that changePlayMode consults.
 */
package com.xa.heard.ui.mainlisten.presenter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import com.zennetra.utillib.log.EasyLog
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.SpeakerChatActivity
import com.xa.heard.activity.TaskListActivity
import com.xa.heard.eventbus.OpenListen
import com.xa.heard.model.bean.BreakCount
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.activity.SuperDeviceSettingActivity
import com.xa.heard.ui.mainlisten.fragment.ListenBlankFragment
import com.xa.heard.ui.mainlisten.fragment.ListenDeviceOpenFragment
import com.xa.heard.ui.mainlisten.view.ListenDeviceOpenView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.device.IsTaskInfoResponse
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.shared.User
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class ListenDeviceOpenPresenter : APresenter<ListenDeviceOpenView>() {

    //当前任务已经播放的秒数
    var mPlayTimeSec = 0
    //剩余倒计时
    var mCloseTimeRemain : Int = 0
    //定时模式
    var mCloseMode = 0
    //定时时间（分钟）
    var mCloseTime  = 0
    /**
     * Read from ListenBlankFragment.mCurrentOpenedDevice on each cache notification; its
     * device_type decides whether timed-close commands and the countdown chain are sent.
     */
    var mDevice : DevicesBean? = null

    //控制命令
    var mControl : Speaker.Control? =null

    //当前音量
    var mCurrentVol = -1

    /**
     * Direction of the last user seek: 1 when it moved before mPosChangeSize, 2 otherwise, and 0
     * once setPlayingPos has consumed it.
     */
    var mChangePosType = 0

    //播放列表的资源总数量
    var mPlayingREsCount = 0

    /**
     * The cache entry matching mDevice, set by mObserver; most actions return early while it is
     * null.
     */
    var mDevicesBean : DevicesBean ?= null
    /**
     * Caches, per task id, whether the task is a listen task; a true entry blocks changePlayMode,
     * and failed lookups are stored as false.
     */
    private var taskType = HashMap<String , Boolean>()

    /**
     * Compared with the new position in changeTaskStartPos to pick mChangePosType; nothing in this
     * class assigns it.
     */
    var mPosChangeSize = 0

    /**
     * When false, setPlayingPos ignores exactly one device position report and sets this back to
     * true.
     */
    var isPosUpdate = true

    companion object {
        fun newInstance() : ListenDeviceOpenPresenter = ListenDeviceOpenPresenter()

        /**
         * Binds the view at once; the no-argument variant leaves mView to be set before any method
         * that uses it.
         */
        fun newInstance(listenDeviceOpenView: ListenDeviceOpenView): ListenDeviceOpenPresenter {
            return ListenDeviceOpenPresenter().apply {
                mView = listenDeviceOpenView
            }
        }
    }

    fun setViewHeightToWidthHalf(view: View, activity: ListenDeviceOpenFragment) {
        val params = view.layoutParams
        val dm = activity.resources.displayMetrics
        // Example: a 1080-pixel-wide display gives a height of 540; width -1 is MATCH_PARENT.
        params.height = dm.widthPixels / 2
        params.width = -1
        view.layoutParams = params
    }

    var mFirstInit = true

    private var mScheduledThreadPool: ScheduledExecutorService? = null

    fun initStartRemainTimer() {
        // A new scheduler is started only when none exists or the previous one was shut down, so
        // repeated calls never stack a second ticker.
        val isShutdown = mScheduledThreadPool?.isShutdown ?: false
        if (mScheduledThreadPool == null || isShutdown) {
            mScheduledThreadPool = Executors.newScheduledThreadPool(1)
            // The first tick runs at once, then every second; the runnable is handed to mHandler
            // rather than run on the pool thread.
            mScheduledThreadPool?.scheduleAtFixedRate(Runnable { mHandler.post(mTimerTaskRunnable) }, 0, 1, TimeUnit.SECONDS)
        }
    }

    fun closeRemainTimer() {
        // Clearing the handler also drops any pending progress message and the what-2
        // close-countdown chain.
        mScheduledThreadPool?.shutdown()
        mHandler.removeCallbacksAndMessages(null)
    }

    // 1：刷新播放进度显示；2：定时关闭倒计时显示
    private var mHandler = object : Handler(Looper.myLooper()!!) {
        // What 1 carries the bundle built by mTimerTaskRunnable; what 2 carries a remaining-second
        // count and re-posts itself one second later with the count lowered by one.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val data = msg.data
                    mView.startTimerTaskData(data.getFloat("SeekBarData"),
                            data.getString("Pos") ,data.getString("PlayRemainTime"),data.getString("CloseRemainTime"))
                }
                2 -> {
                    val closeMode = msg.obj as Int
                    val toTime = TimeUtils.secToTime(closeMode)
                    mView.updateCloseTimeShow(toTime)
                    val msg2 = Message.obtain(this, 2).apply {
                        what = 2
                        obj = closeMode -1
                    }
                    // The chain continues only while the count is above mCloseTimeRemain minus 6
                    // and not negative. Example: with mCloseTimeRemain held at 100 and a start of
                    // 100, it shows 100 down to 94 and stops.
                    if (closeMode > (mCloseTimeRemain-6) && closeMode >= 0) {
                        sendMessageDelayed(msg2, 1000)
                    } else {
                        removeMessages(2)
                    }
                }
            }
        }
    }

    //每秒推进一次播放进度和定时关闭剩余时间
    private val mTimerTaskRunnable = Runnable {
        // Posted to mHandler once a second by the executor, so the counters and all view updates
        // are handled on the handler's looper.
        if(!mView.isPlaying()) return@Runnable

        // Progress advances only while mDuration is positive, and mPlayTimeSec is capped at it so
        // the display cannot pass the end.
        var remainSec = mDuration
        if (remainSec > 0) {
            mPlayTimeSec++
            if (mPlayTimeSec > remainSec) {
                mPlayTimeSec = remainSec
            }

            // From here remainSec holds the task's dur, shown as the total after the played time
            // rather than as a remaining amount.
            remainSec = mCurrentTask?.dur?.toInt() ?: 0

            val remainPlayTime = TimeUtils.secToTime(remainSec)
            val playedTime = TimeUtils.secToTime(mPlayTimeSec)
            var backTime = AApplication.getTxtString(R.string.timing_close)
            val timingClose = mView.timingCloseType()
            // The close countdown ticks only when the view shows something other than the default
            // timed-close label and time is left, so it stops at zero.
            if (timingClose != AApplication.getTxtString(R.string.timing_close) && mCloseTimeRemain != 0) {
                mCloseTimeRemain--
                backTime = TimeUtils.secToTime(mCloseTimeRemain)
            }

            val data = Bundle()
            data.putString("PlayRemainTime","$playedTime/$remainPlayTime")
            // Example: 30 seconds played of a dur of 120 gives 25%.
            data.putString("Pos","${(mPlayTimeSec * 1.0f /mCurrentTask!!.dur*100).toInt()}%")
            data.putFloat("SeekBarData",mPlayTimeSec.toFloat())
            data.putString("CloseRemainTime",backTime)
            val msg = Message()
            msg.what = 1
            msg.data = data
            // Sent as a separate message, so the view update runs on a later pass of the same
            // looper.
            mHandler.sendMessage(msg)
        }
    }

    fun notifyForeverDeviceObserver(){

        Log.d("TEST_MQTT","notifyForeverDeviceObserver")
        // The same mObserver instance is what removeNotifyDeviceObserver later unregisters.
        DeviceCache.notifyForever(mObserver)
    }

    private val mObserver = Observer<Collection<*>> { it ->

        mDevice = ListenBlankFragment.mCurrentOpenedDevice
        // Notifications are ignored while no device is opened or the opened one has id 0.
        if (mDevice==null || mDevice!!.id == 0L ) return@Observer

        mView.showAddDeviceType(DeviceCache.getMyDevices())

        // The opened device must appear in the notified list, and either the distribution list is
        // non-empty or the user is sampling; an empty list counts zero matches and takes the else
        // branch.
        if ((if ((it as List<DevicesBean>).isNotEmpty()) it.count { it.id == mDevice!!.id } else 0) > 0
                && (DeviceCache.getAllDevicesDis().isNotEmpty() || User.isSampling())) {
            val a = it.filter { it.id == mDevice!!.id }
            Log.d("TEST_MQTT","it.id:"+a)
            if (a.isNotEmpty()) {
                // The first matching entry wins if the id appears more than once.
                mDevicesBean = a[0]
                if (a[0].taskList != null && mPosRemain != a[0].taskList.pos ) {
                    mPosRemain = a[0].taskList.pos
                }
                Log.d("TEST_MQTT", "a.isNotEmpty():" + a.isNotEmpty())
                // A fresh device report cancels the local close-countdown chain before the view
                // refreshes.
                mHandler.removeMessages(2)
                mView.updateTaskStatusType()
            }

        } else{
            // When the opened device is missing or the other condition fails, an OpenListen event
            // with isOpen false is posted.
            val timeClose = OpenListen()
            timeClose.isOpen = false
            Log.d("TEST_MQTT", "hasCurrent")
            EventBus.getDefault().post(timeClose)
        }
    }

    fun removeNotifyDeviceObserver(){
        DeviceCache.removeNotify(mObserver)
    }

    var mCurrentTask : GetPlayStatusRespBean.TaskListBean? = null

    var mCurrentPoster : String = ""
    //当前资源总时长（秒）
    var mDuration : Int = 0

    var mCurrLoop = 0

    var mBreakTaskCount = 0
    //播放资源名称
    var mCurrentName : String = ""
    //当前播放资源id
    var mCurrentResId : String = "-1"

    var mPosRemain : Double = 0.0

    //重置播放位置
    fun resetPlayingStatus() {
        mPosRemain = 0.0
    }

    //自定义 dialog 对展示在播放界面的定时时间进行修改
    fun showTimeOffDialog(context: Context) {
        // Timed close is refused while the playing resource is the push-message entry.
        if (AApplication.getTxtString(R.string.message_push) == mCurrentName) {
            StandToastUtil.showNewMsg( R.string.mes_push_not_timed_close)
            return
        }
        if (mDevicesBean ==null) return
        // The dialog opens only inside operateTask's callback; any message operateTask reports is
        // shown as a toast.
        MqttUtils.operateTask(mCurrentTask,{StandToastUtil.showMsg(it)}) {
            // Preset choices in minutes, passed along with the current mode and minutes.
            val intervalMSs = arrayOf(5, 10, 20, 30, 60)
            DialogUtil.dialogCloseOnTime(context, intervalMSs.toIntArray(), mCloseMode, mCloseTime) { mode, seconds ->
                if (mode == 0) {
                    // Mode 0 sends a duration of 0 and mode 3 sends -1; neither changes the stored
                    // mode or times.
                    mControl?.closeOnTime(mCurrentTask?.taskId ?: "",mode, 0)
                } else if (mode == 3) {
                    mControl?.closeOnTime(mCurrentTask?.taskId ?: "", mode,-1)
                } else if (seconds == 0) {
                    // Any other mode with zero seconds is rejected with a toast.
                    StandToastUtil.showMsg(AApplication.getTxtString(R.string.choose_the_time_correctly))
                } else {
                    mCloseMode = mode
                    // Example: 1200 seconds stores mCloseTime 20 and mCloseTimeRemain 1200 until
                    // the device reports its own value through updateCloseTime.
                    mCloseTime = seconds/60
                    //暂时赋值 后边更新会赋值正确
                    mCloseTimeRemain = seconds

                    // hlbox and HL-BOX-F002 devices keep the choice locally but receive no
                    // command.
                    if (mDevice!=null && mDevice?.device_type != "hlbox" && mDevice?.device_type != "HL-BOX-F002") {
                        mControl?.closeOnTime(mCurrentTask?.taskId ?: "", mode, seconds)
                    }
                }
            }
        }
    }

    fun clearStartTask(){
        val devicesBean = mDevicesBean ?: return
        // Uses the presenter's mContext for the confirmation dialog.
        val dialog = AlertDialog.Builder(mContext)
                .setMessage(R.string.sure_stop_playing)
                .setPositiveButton(R.string.sure) { _, _ ->

                    mCurrentTask?.let {
                        // Nothing is sent when there is no task or its id is empty; HL-BOX-F002
                        // boxes also get the question-answer status notice after removal.
                        if (!TextUtils.isEmpty(it.taskId)) {
                            mControl?.removeTask(it.taskId?:"")
                            if (TextUtils.equals(devicesBean.device_type, "HL-BOX-F002")){
                                mControl?.notifyQuestionAnswerTaskStatus()
                            }
                        }
                    }
                }
                .setNegativeButton(R.string.cancel) { dialog1, _ -> dialog1.dismiss() }.create()
        // The dialog is built first but shown only if operateTask runs its callback.
        MqttUtils.operateTask(mCurrentTask,{StandToastUtil.showMsg(it)}) {
            dialog.show()
        }


    }

    //休息提醒次数
    fun getBreakTasks() {
        if (mDevicesBean == null)  return
        Request.request(HttpUtil.device().getBreaks(mDevicesBean?.id.toString()), "", object : Result<ResultBean<BreakCount>>() {
            override fun get(response: ResultBean<BreakCount>?) {
                // A failed or false response leaves the previous count unchanged.
                if (response != null && response.ret) {
                    mBreakTaskCount = response.data.count
                }
            }

            override fun over(success: Boolean) {
            }
        })
    }

    fun changeTaskStartPos(changeSize :Int , maxResTime : Double) : Boolean{

        // Returns operateTask's result; a zero-length resource returns early inside the callback
        // without seeking.
        return MqttUtils.operateTask(mCurrentTask,{StandToastUtil.showMsg(it)}) {
            if (maxResTime.toInt() == 0) return@operateTask

            val pointValue = DecimalFormat(".00", DecimalFormatSymbols(Locale.US))
            val doubleValue = pointValue.format(changeSize / maxResTime).toDouble()
            mControl?.seekTo(doubleValue.toFloat(),mCurrentTask?.taskId?:"")
            // Local progress jumps at once, and the toast below shows this time in place of the *
            // in the string.
            mPlayTimeSec = changeSize
            // Records the seek direction so setPlayingPos can drop a stale report near the start
            // or end.
            mChangePosType = if (mPosChangeSize > changeSize) 1 else 2
            isPosUpdate =  true
            val msg = AApplication.getTxtString(R.string.adjust_the_progress_at).replace("*", TimeUtils.secToTime(mPlayTimeSec))
            StandToastUtil.showMsg(msg)
        }
    }

    fun startActivityToTaskListActivity(activity: Activity){
        if (mDevicesBean ==null) return
        // Copies the current task id into the device's task list before the device is passed to
        // the activity.
        mDevicesBean!!.taskList?.taskId = mCurrentTask?.taskId
        // With resources in the play list the activity gets pages 1 and 0 and the play-list title;
        // otherwise only page 0 with the history title.
        val pages = if (mPlayingREsCount > 0)  arrayListOf(1,0) else arrayListOf(0)
        val title = AApplication.getTxtString( if (mPlayingREsCount > 0) R.string.title_play_list else R.string.play_hist)
        activity.startActivity<TaskListActivity>(
                "title" to title,
                "pages" to pages,
                "speaker" to mDevicesBean,
                "currentResId" to mCurrentResId
        )
    }

    //切换上一曲
    fun downLastRes(){
        MqttUtils.operateTask(mCurrentTask,{StandToastUtil.showMsg(it)}) {
            // An isFirstRes of 1 stops at the first resource with a toast instead of sending prev.
            if (mCurrentTask?.isFirstRes == 1) {
                StandToastUtil.showNewMsg( R.string.now_is_first)
                return@operateTask
            } else {
                StandToastUtil.showNewMsg( R.string.switch_pro_song)
                mControl?.prev(mCurrentTask!!.taskId)
            }
        }
    }

    //切换下一曲
    fun downNextRes(){
        MqttUtils.operateTask(mCurrentTask,{StandToastUtil.showMsg(it)}) {
            // An isLastRes of 1 stops at the last resource with a toast instead of sending next.
            if (mCurrentTask?.isLastRes == 1) {
                StandToastUtil.showNewMsg( R.string.now_is_last)
                return@operateTask
            } else {
                StandToastUtil.showNewMsg( R.string.switch_next_song)
                mControl?.next(mCurrentTask!!.taskId)
            }
        }
    }

    //改变播放模式
    fun changePlayMode() {

        // Blocked when checkIsListenTask has cached true for this task; an uncached task is
        // allowed.
        if(taskType[mDevicesBean?.taskList?.taskId?:""]==true)return

        MqttUtils.operateTask(mCurrentTask,{StandToastUtil.showMsg(it)}) {
            // Cycles the order 0→1→2→3→0; example: order 3 becomes 0.
            val playMode = (mCurrentTask!!.order + 1) % 4
            mControl?.changeOrder(playMode,mCurrentTask?.taskId!!)
            showPlayerModeToast(playMode)
        }
    }
    private fun showPlayerModeToast(mode: Int) {
        // 0 is order, 1 random, 2 single and 3 the list toast, matching the cycle in
        // changePlayMode; other values show nothing.
        when (mode) {
            0 -> {
                StandToastUtil.showNewMsg( R.string.switch_play_mode_order)
            }
            1 -> {
                StandToastUtil.showNewMsg( R.string.switch_play_mode_random)
            }
            2 -> {
                StandToastUtil.showNewMsg( R.string.switch_play_mode_single)
            }
            3 -> {
                StandToastUtil.showNewMsg( R.string.switch_play_mode_the_list)
            }
            else -> {
            }
        }
    }

    //跳转设置页面
    fun startSettingActivity(activity: Activity){
        // Does nothing while no device is known.
        mDevicesBean?.let {
            if (MqttUtils.isItc(mDevicesBean!!)){
                activity.startActivity< SuperDeviceSettingActivity>(
                        "device" to  mDevicesBean
                )
            } else{
                activity.startActivity<SuperDeviceSettingActivity>(
                        "device" to  mDevicesBean
                )
            }
        }
    }

    // 跳转消息列表
    fun startPushMessageActivity(activity: Activity){
        val speakers = mDevicesBean?.id
        activity.startActivity<SpeakerChatActivity>("speakers" to speakers.toString())
    }

    /**
     * Applies the timed-close state reported by the device. Modes 1 and 2 show the remaining time;
     * any other mode shows the default label, and null resets mode, minutes and remaining seconds
     * to 0.
     */
    fun updateCloseTime(timeOff : GetPlayStatusRespBean.TaskListBean.TimeOff?){
        if (timeOff != null){

            // Example: 1800 seconds stores 30 minutes.
            mCloseTime = (timeOff.seconds /60)
            mCloseMode = timeOff.mode
            mCloseTimeRemain = timeOff.timeRemain

            when( mCloseMode) {
                1, 2 -> {
                    val toTime = TimeUtils.secToTime(timeOff.timeRemain)
                    mView.updateCloseTimeShow(toTime)
                }

                else -> {
                    mView.updateCloseTimeShow(AApplication.getTxtString(R.string.timing_close))
                }
            }
        } else{
            mCloseMode = 0
            mCloseTime = 0
            mCloseTimeRemain = 0
            mView.updateCloseTimeShow(AApplication.getTxtString(R.string.timing_close))
        }
    }
    fun startTimeOffHandler(){
        // Starts the what-2 countdown chain from mCloseTimeRemain, only for device types other
        // than hlbox and HL-BOX-F002.
        if (mDevice!=null && mDevice?.device_type != "hlbox" && mDevice?.device_type != "HL-BOX-F002") {
            val msg2 = Message.obtain(mHandler, 2).apply {
                this.what = 2
                obj = mCloseTimeRemain
            }
            mHandler.sendMessage(msg2)
        }
    }

    /**
     * Reconciles the device-reported fraction of the resource with the local counter, which
     * otherwise advances by itself each second.
     */
    fun setPlayingPos(pos : Float) {
        if (!isPosUpdate) {
            isPosUpdate = true
            return
        }
        // Right after a backward seek within the first 3 seconds, or a forward seek within 3
        // seconds of the end, one report is dropped and the seek marker cleared.
        if ( ( mChangePosType == 1 && mPlayTimeSec < 3 )|| mChangePosType == 2 && mPlayTimeSec > (mDuration - 3 ) ) {
            mChangePosType = 0
            return
        }
        val value = (pos * mDuration).toInt()
        val valueDifference = ((mDuration * 0.1).toInt())
        // Tolerance is 10% of the duration, capped at 3 seconds. Example: a 20-second resource
        // allows 2; at pos 0.5 the target is 10, so a counter of 13 is corrected to 10 while 12 is
        // kept.
        val valuePro = if (valueDifference > 3) 3 else valueDifference

        if (Math.abs(mPlayTimeSec - value) > valuePro) {
            mPlayTimeSec = value
        }
    }

    fun checkIsListenTask(onResponse: (Boolean) -> Unit) {
        EasyLog.d("zjbnhbh","$mDevicesBean")
        // Without a task list the callback is never invoked.
        if (mDevicesBean?.taskList==null) return
        val taskId = mDevicesBean!!.taskList?.taskId
        // A cached answer is returned synchronously without a request.
        if (taskType.containsKey(taskId)) {
            onResponse.invoke(taskType[taskId] ?: false)
            return
        }
        val api = HttpUtil.device()
        Request.request(api.isTaskInfoDevice(taskId.toString()), "检查任务是否为听学任务", false, object : Result<IsTaskInfoResponse>() {
            override fun get(response: IsTaskInfoResponse?) {
                // Stored under the task id that was requested.
                taskType[taskId.toString()] = response?.data ?: false
                onResponse.invoke(response?.data ?: false)
            }
            override fun over(success: Boolean) {
                // A failed request is cached as false, so it is not retried for this task.
                if (!success) {
                    taskType[taskId.toString()] = false
                    onResponse.invoke(false)
                }
            }
        })
    }

}
