/*
 * Shows and controls the one speaker device that is currently opened, taking it from the device
 * cache by the id in ManagerDeviceGroupActivity.currentOpenedId. Each cache update refreshes the
 * device fields and views and rebuilds the Speaker.Control that sends commands. Control clicks
 * pass through operateTask, which refuses when the device is offline or has no current task and
 * runs the action only when MqttUtils.canOperate accepts the task. A one-second ticker advances
 * playTimeSec while the play button is selected. setPlayingPos and setPausePos instead set it from
 * a fraction of duration. reset returns every field and view to the idle state, and onDestroyView
 * releases what onCreateView registered.
 */
package com.xa.heard.fragment

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.xa.heard.R
import com.xa.heard.ThreadPoolManager
import com.xa.heard.activity.BroadcastActivity
import com.xa.heard.activity.BroadcastSingleSpeakerActivity
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.activity.ManagerDeviceGroupActivity
import com.xa.heard.activity.SpeakerChatActivity
import com.xa.heard.activity.TaskListActivity
import com.xa.heard.device.setting.DeviceSettingActivity
import com.xa.heard.eventbus.ChangePic
import com.xa.heard.eventbus.ChangeRes
import com.xa.heard.eventbus.ChangeVol
import com.xa.heard.eventbus.CloseOpenedFragment
import com.xa.heard.eventbus.DetailPlay
import com.xa.heard.eventbus.DeviceGroupOpenListen
import com.xa.heard.eventbus.ShowContentText
import com.xa.heard.listner.Function
import com.xa.heard.model.bean.BreakCount
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.cache.ResCache
import com.xa.heard.model.http.URLHelper
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.rxjava.util.GlideBlurformation
import com.xa.heard.utils.shared.User
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.android.synthetic.main.fragment_devicegrouplisten_open.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class OpenedDeviceGroupListenFragment : Fragment() {

    /**
     * Copied from ManagerDeviceGroupActivity.currentOpenedId on every cache update; 0 means
     * nothing is opened and makes the observer return early. It is also the id passed to
     * BroadcastActivity and written into the close message on LiveDataBus.
     */
    private var deviceId: Long = 0

    /**
     * Only ever set to 0 here, in reset; while it is above 0 the list button opens the play list
     * and its badge shows this count instead of breakCount.
     */
    private var playingResCount: Int = 0
    /**
     * Filled from the getBreaks response and shown in the badge only when playingResCount is 0.
     */
    private var breakCount = 0
    private var mDevicesBean: DevicesBean? = null
    private var control: Speaker.Control? = null
    /**
     * Emits immediately and then every second; takeUntil completes the stream on the first tick
     * where playTimeSec already exceeds duration. The filter drops ticks while the play button is
     * unselected or duration is 0, so a paused or idle device does not advance the counter.
     */
    private val posObservable: Observable<Long> = Observable.interval(0, 1, TimeUnit.SECONDS)
        .takeUntil(Predicate {
            playTimeSec > duration
        })
        .filter {
            val b = ll_play.isSelected && duration > 0
            b
        }//if meet condition
        .observeOn(AndroidSchedulers.mainThread())//run in ui thread
    /**
     * On every cache update, looks up the opened device by id; if it is gone from the collection,
     * posts DeviceGroupOpenListen with isOpen false so the opened view is closed instead of
     * showing stale data. `it!!` throws if the cache delivers null.
     */
    private val observer = Observer<Collection<DevicesBean>> {
        val list = CopyOnWriteArrayList<DevicesBean>()
        // The filtering below runs over this copied list, not over the live collection handed in
        // by the cache.
        list.addAll(it!!)
        deviceId = ManagerDeviceGroupActivity.currentOpenedId
        if (deviceId == 0L) {
            return@Observer
        }
        tv_device_count.text = DeviceCache.getMyDevices()
        val count = list.count { it.id == deviceId }
        //设备已删除
        if (count <= 0) {
            val openListen = DeviceGroupOpenListen()
            openListen.isOpen = false
            EventBus.getDefault().post(openListen)
            return@Observer
        }
        // Each device with the opened id becomes mDevicesBean and triggers a full refresh, so with
        // duplicate ids the last one wins.
        list.filter { device -> device.id == deviceId }
            .forEach { device ->
                mDevicesBean = device
                notifyDeviceChanged()
            }
    }

    /**
     * Ignores empty strings; otherwise it checks on a ThreadPoolManager thread whether the string
     * equals the opened device's MAC and only then asks the device for its current task list.
     * Nothing is sent while control is still null.
     */
    private val getTaskStatusObserver = Observer<String> {
        if (it.isEmpty()) return@Observer
        ThreadPoolManager.getInstance().remove()
        ThreadPoolManager.getInstance().execute {
            if (mDevicesBean != null && it == MqttUtils.getMac(mDevicesBean!!)) {
                control?.getTaskList("curr")
            }
        }
    }

    /**
     * The cache observer and the EventBus registration made here are undone in onDestroyView;
     * EventBus throws if the same subscriber registers twice without unregistering.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        initObserve()
        EventBus.getDefault().register(this)
        val view = inflater.inflate(R.layout.fragment_devicegrouplisten_open, container, false)
        setImageViewHeight(view.findViewById<View>(R.id.fl))
        setImageViewHeight(view.findViewById<View>(R.id.fl_bg))
        setImageViewHeight(view.findViewById<View>(R.id.viewPager))
        return view
    }

    override fun onResume() {
        super.onResume()
        getBreaks()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Makes the view full width and half the screen width tall, e.g. on a 1080 px wide screen the
     * height becomes 540 px, giving a 2:1 banner area.
     */
    private fun setImageViewHeight(it: View) {
        val layoutParams = it.layoutParams
        layoutParams.height = resources.displayMetrics.widthPixels / 2
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        it.layoutParams = layoutParams
    }

    /**
     * While true, the next notifyDeviceChanged with a device queries the speaker state and the
     * break count once; onHiddenChanged sets it again each time the fragment is shown.
     */
    private var firstInit = true

    /**
     * Showing the fragment re-registers the cache observer and forces a fresh state query; hiding
     * removes the observer so cache updates no longer reach these views.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            firstInit = true
            initObserve()
        } else {
            removeObserve()
        }
    }

    private fun removeObserve() {
        DeviceCache.removeNotify(observer)
    }

    /**
     * Both pages are created once with this fragment and reused by the pager; pictureFragment also
     * gets the poster directly in setResPoster.
     */
    private val contentFragment = ContentFragment()
    private val pictureFragment = PictureFragment()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Page order is fixed: index 0 is the picture page and index 1 the content page.
        val list = ArrayList<Fragment>()
        list.add(pictureFragment)
        list.add(contentFragment)
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun getCount(): Int {
                return list.size
            }
        }
        Glide.with(this).load(R.mipmap.img_banner)
            .apply(RequestOptions.bitmapTransform(GlideBlurformation(context)))
            .into(iv_bg)
        //设置最大值
        seekBar?.let {
            // The volume bar uses 0..100, and the released progress is sent unchanged as the
            // volume.
            it.max = 100f
            it.setOnSeekChangeListener(object : OnSeekChangeListener {
                // Progress at the start of the drag; onSeeking snaps back to it while
                // MqttUtils.canOperate rejects the current task.
                var start: Int = 0
                override fun onSeeking(seekParams: SeekParams) {
                    if (seekParams.fromUser && !MqttUtils.canOperate(
                            currentTask, true)) {
                        seekBar?.setProgress(start.toFloat())
                    }
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                    start = seekBar.progress
                }

                // With a current task the change goes through operateTask. Without one it is
                // applied only when onlineState is 1, and any other state shows the offline toast.
                // The applied action sends setVol, posts ChangeVol for other listeners and shows
                // the new value.
                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                    //设置音量
                    val setVolume = Function {
                        control?.setVol(seekBar.progress)
                        val changeVol = ChangeVol()
                        changeVol.vol = seekBar.progress
                        EventBus.getDefault().post(changeVol)
                        StandToastUtil.showNewMsg("音量调整为 ${changeVol.vol}")
                    }
                    if (currentTask != null) {
                        operateTask(currentTask, Consumer { setToast(it) }, setVolume)
                    } else if (mDevicesBean?.onlineState == 1) {
                        setVolume.run()
                    } else {
                        StandToastUtil.showNewMsg("当前设备离线")
                    }
                }

            })
        }
        // The position bar's progress is measured in seconds, because setResDuration sets its max
        // to the resource duration.
        seekBar_pos?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                if (seekParams.fromUser) {
                    // Shows the target time in the drag indicator, or "00:00" when there is no
                    // task to seek in.
                    seekBar_pos?.indicator?.contentView?.findViewById<TextView>(R.id.indicator_progress)?.text =
                        if (currentTask == null) "00:00" else TimeUtils.secToTime(posChangeSize)
                }
                if (seekParams.fromUser && !MqttUtils.canOperate(currentTask, true)) {
                    seekBar_pos?.setProgress(posChangeSize.toFloat())
                }
            }

            // isPosUpdate false makes setPlayingPos drop one reported position, so a report
            // arriving during the drag does not move the thumb.
            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                posChangeSize = seekBar.progress
                isPosUpdate = false
            }

            // A false result from operateTask (offline or no task) resets the bar to 0. When the
            // task exists but canOperate rejects it, only the toast appears and the bar keeps its
            // snapped-back value.
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                //设置进度
                if (!operateTask(currentTask, Consumer { setToast(it) }, Function {
                        val decimalFormat = DecimalFormat(".00", DecimalFormatSymbols(Locale.US)) //构造方法的字符格式这里如果小数不足2位,会以0补足.
                        val p = decimalFormat.format(seekBar.progress.toDouble() / seekBar_pos!!.max)
                            .toDouble()
                        control?.seekTo(p.toFloat(), currentTask!!.taskId)
                        playTimeSec = seekBar.progress
                        // Moving left of posChangeSize marks a backward seek (1); moving right or
                        // staying put marks a forward seek (2); setPlayingPos reads this near the
                        // ends of the track.
                        changePosType = if (posChangeSize > seekBar.progress) {
                            //设定向左回退 ➖播放秒数
                            1
                        } else {
                            //设定向右快进 ➕播放秒数
                            2
                        }
                        isPosUpdate = true
                        setToast("进度调整至 ${TimeUtils.secToTime(playTimeSec)}")
                    }) && seekBar.id == R.id.seekBar_pos) {
                    seekBar.setProgress(0f)
                }
            }
        })
        // An Exception in the stream is replaced by a single extra tick before completion. Each
        // tick adds one second; going past the end clamps to two seconds before it, e.g. duration
        // 180 and 181 gives 178. The percent is truncated, so 45 of 180 shows 25%.
        posSubscription = posObservable.onExceptionResumeNext(Observable.just(1L))
            .subscribe({
                playTimeSec++
                if (playTimeSec > duration) {
                    playTimeSec = duration - 2
                }
                seekBar_pos?.setProgress(playTimeSec.toFloat())
                tv_pos.text = "${TimeUtils.secToTime(seekBar_pos!!.progress)}/${TimeUtils.secToTime(currentTask?.dur?.toInt() ?: 0)}"
                tv_percent.text =
                    "${(seekBar_pos!!.progress * 1f / currentTask?.dur!! * 100).toInt()}%"
            }, {
                it.printStackTrace()
            })
        whenClick()
    }

    /**
     * Progress when a position drag started; compared on release to pick the seek direction, and
     * restored while the task cannot be operated.
     */
    private var posChangeSize = 0
    private var posSubscription: Disposable? = null
    /**
     * Set on seek release and cleared by reset, or by setPlayingPos when it ignores a report near
     * the track edge.
     */
    private var changePosType = 0//0：正常播放中 1：向左回退 2：向右快进

    //防止更新进度秒数小于预期
    private var isPosUpdate = true
    /**
     * An offline device (onlineState 0) is fully reset and nothing else is updated. For other
     * states, it rebuilds control, updates the volume bar only when the value differs from
     * currentVol, and runs the one-time state and break queries. It resets when the device has no
     * taskList.
     */
    private fun notifyDeviceChanged() {
        if (mDevicesBean?.deviceName != tv_class.text) {
            tv_class.text = mDevicesBean?.deviceName
        }

        if (mDevicesBean?.onlineState == 0) {
            reset()
            return
        }
        iv_volume?.setImageResource(R.mipmap.icon_volume)
        if (mDevicesBean!=null) {
            if (MqttUtils.isItc(mDevicesBean!!)) {
                ll_setting.setImageResource(R.drawable.icon_information)
                tv_opend_setting_label.text = "听学机信息"
            } else {
                ll_setting.setImageResource(R.drawable.icon_setting)
                tv_opend_setting_label.text = "听学机设置"
            }
            // Rebuilt on every update, so later commands use the latest device bean.
            control = Speaker.with(mDevicesBean!!)
            if (currentVol != mDevicesBean!!.volume) {
                setVol(mDevicesBean!!.volume)
            }
            if (firstInit) {
                firstInit = false
                control?.getSpeakerState()
                getBreaks()
            }
            mDevicesBean!!.taskList?.let {
                tv_clear_task.visibility=View.VISIBLE
                updateStatus(it)
            }?:kotlin.run {
                reset()
            }
        }

    }

    /**
     * Does nothing until a device is known; on a response with ret true it stores the count and
     * redraws the badge. A missing or failed response leaves the previous count in place.
     */
    private fun getBreaks() {
        mDevicesBean?.let {
            Request.request(HttpUtil.device()
                .getBreaks(it.id.toString()), "", object : Result<ResultBean<BreakCount>>() {

                override fun get(response: ResultBean<BreakCount>?) {
                    if (response != null) {
                        if (response.ret) {
                            this@OpenedDeviceGroupListenFragment.breakCount = response.data.count
                            updateResCountAndBreaks()
                        }
                    }
                }

                override fun over(success: Boolean) {}
            })
        }
    }

    /**
     * 重置数据为空闲状态
     */
    private fun reset() {
        tv_clear_task?.visibility=View.GONE
        // "-1" marks no resource; it is also posted through ShowContentText below so the content
        // page clears, and it is passed on to the list and task pages.
        currentResId = "-1"
        tv_play_status?.text = "播放"
        fl_bg?.visibility = View.VISIBLE
        iv_bg?.visibility = View.INVISIBLE
        viewPager?.visibility = View.INVISIBLE
        isPosUpdate = true
        playTimeSec = 0
        changePosType = 0
        // With no current task, operateTask refuses every control click and reports that nothing
        // is playing.
        currentTask = null
        tv_name?.let { it.text = if (mDevicesBean?.onlineState == 1) "设备空闲" else "设备离线" }
        currentName = ""
        setPlay(false)
        updateCloseTime(null)
        tv_user_push.text=""
        val colorId =
            if (mDevicesBean?.onlineState == 1) resources.getColor(R.color.three) else resources.getColor(
                R.color.nine)
        tv_name?.setTextColor(colorId)
        tv_class?.setTextColor(colorId)
        val drawableRes = if (mDevicesBean?.onlineState == 1) R.mipmap.icon_volume else R.mipmap.offline_icon_volume
        iv_volume?.setImageResource(drawableRes)
        // setLoop skips when currLoop is already 0, so the order icon is only redrawn when another
        // mode was showing.
        setLoop(0, false)
        // -1 makes the next notifyDeviceChanged push the device volume into the bar again.
        currentVol = -1
        // An empty poster makes the next non-empty poster count as new in setResPoster.
        currentposter = ""
        // Duration 0 also stops the ticker through the posObservable filter.
        duration = 0
        seekBar_pos?.setProgress(playTimeSec.toFloat())
        tv_percent?.text = "0%"
        tv_pos?.text = "00:00/00:00"
        context?.let {
            Glide.with(it).load(R.mipmap.img_banner)
                .apply(RequestOptions.bitmapTransform(GlideBlurformation(context)))
                .into(iv_bg)
        }
        val event = ShowContentText()
        event.resId = currentResId
        EventBus.getDefault().post(event)
        ImageLoadUtils.loadRoundIcon(context,
            if (mDevicesBean?.onlineState == 1) R.mipmap.icon_music else R.mipmap.offline_icon_music,
            iv_audio_status)
        playingResCount = 0
        updateResCountAndBreaks()
        // Every reset also fetches the break count again, so the history badge stays current after
        // playback ends.
        getBreaks()
    }

    /**
     * Paired with removeObserve, which runs when the fragment is hidden and in onDestroyView.
     */
    private fun initObserve() {
        DeviceCache.notifyForever(observer)
    }

    /**
     * Wires every click and touch handler; called once from onViewCreated, after the synthetic
     * views exist.
     */
    private fun whenClick() {
        // Clears local state before telling listeners the opened view is closed;
        // closeOpenedFragment reuses this path through performClick.
        ll_open.setOnClickListener {
            val openListen = DeviceGroupOpenListen()
            openListen.isOpen = false
            reset()
            EventBus.getDefault().post(openListen)
        }
        ll_play_list.setOnClickListener {
            if (mDevicesBean == null) {
                return@setOnClickListener
            }
            // Stamps the current task id into the device's taskList before the device is handed to
            // TaskListActivity.
            mDevicesBean!!.taskList?.let {
                it.taskId = currentTask?.taskId
            }
            // Pages [1, 0] and the title "播放列表" are used while resources are playing; otherwise
            // only page 0 is used, with the title "播放历史".
            val pages = if (playingResCount > 0) arrayListOf(1, 0) else arrayListOf(0)
            val title = if (playingResCount > 0) "播放列表" else "播放历史"
            activity?.startActivity<TaskListActivity>("title" to title,
                "pages" to pages, "speaker" to mDevicesBean,
                "currentResId" to currentResId)
        }
        ll_last.setOnClickListener {
            operateTask(currentTask, Consumer { setToast(it) }, Function {
                // isFirstRes == 1 marks the first resource; then only a toast is shown and no
                // command is sent.
                if (currentTask?.isFirstRes == 1) {
                    StandToastUtil.showNewMsg("当前是第一首")
                } else {
                    StandToastUtil.showNewMsg("正在切换上一曲")
                    control?.prev(currentTask!!.taskId)
                }
            })
        }
        ll_play.setOnClickListener {
            operateTask(currentTask, Consumer {
                setToast(it)
            }, Function {
                // The selection is toggled first and then decides the command. The 信息推送 resource
                // toggles it back, because pausing it is not supported, so the button never shows
                // paused for it.
                ll_play.isSelected = !ll_play.isSelected
                if (ll_play.isSelected) {
                    //播放
                    control?.resume(currentTask!!.taskId)
                    val detailPlay = DetailPlay()
                    detailPlay.status = 1
                    EventBus.getDefault().post(detailPlay)
                    StandToastUtil.showNewMsg("开始播放")
                } else {
                    //暂停
                    if (currentName == "信息推送") {
                        ll_play.isSelected = !ll_play.isSelected
                        StandToastUtil.showNewMsg("信息推送不支持暂停操作")
                    } else {
                        control?.pause(currentTask!!.taskId)
                        val detailPlay = DetailPlay()
                        detailPlay.status = 0
                        EventBus.getDefault().post(detailPlay)
                        StandToastUtil.showNewMsg("暂停播放")
                    }
                }
            })
        }
        ll_next.setOnClickListener {
            operateTask(currentTask, Consumer { setToast(it) }, Function {
                // isLastRes == 1 marks the last resource; then only a toast is shown and no
                // command is sent.
                if (currentTask?.isLastRes == 1) {
                    setToast("当前是最后一首")
                } else {
                    setToast("正在切换下一曲")
                    control?.next(currentTask!!.taskId)
                }
            })
        }
        ll_change_play_mode.setOnClickListener {
            operateTask(currentTask, Consumer { setToast(it) }, Function {
                var i = currentTask?.order!!
                // Cycles through the four modes, e.g. 3 becomes (3 + 1) % 4 = 0. Only setLoop
                // changes the mode icon, and it is not called here.
                i = (i + 1) % 4
                //循环切换
                control?.changeOrder(i, currentTask?.taskId!!)
                showPlayerToast(i)
            })
        }
        ll_setting.setOnClickListener {
            if (mDevicesBean!=null) {
                if (MqttUtils.isItc(mDevicesBean!!)) {
                    activity?.startActivity<DeviceSettingActivity>("device" to mDevicesBean)
                } else {
                    activity?.startActivity<DeviceSettingActivity>("device" to mDevicesBean)
                }
            }
        }
        // With User.toNewMessagePush it opens the chat for this device id. Otherwise it opens the
        // single-speaker broadcast screen when the cache holds exactly one device, and the
        // broadcast screen for deviceId when it holds more.
        ll_push_msg.setOnClickListener {
            if (User.toNewMessagePush()) {
                activity?.let {
                    it.startActivity<SpeakerChatActivity>("speakers" to mDevicesBean?.id.toString())
                }
            } else {
                if (DeviceCache.getDeviceCount() == 1) {
                    startActivity(Intent(context, BroadcastSingleSpeakerActivity::class.java))
                } else {
                    startActivity(BroadcastActivity.intent(context!!, deviceId))
                }
            }
        }
        // Touch start position, captured by the pager's touch listener below to tell a tap from a
        // swipe.
        var oldX = 0f
        var oldY = 0f
        viewPager.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    oldX = event.x
                    oldY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    val newX = event.x
                    val newY = event.y
                    val differentX = abs(oldX - newX)
                    val differentY = abs(oldY - newY)
                    // Movement under 10 px on both axes counts as a tap. Larger moves fall through
                    // and return false, so the pager still handles the swipe.
                    if (differentX < 10 && differentY < 10) {
                        currentTask ?: return@setOnTouchListener false

                        // The check uses the task's own resId, but the detail page opened below is
                        // built from currentResId.
                        if (currentTask!!.resId=="-1"){
                            setToast("暂无详情")
                            return@setOnTouchListener true
                        }
                        startActivity(DetailWebActivity.initIntent(context,
                            URLHelper.RES_DETIAL_PREFIX + currentResId,
                            currentName,
                            currentResId,
                            "day_list"))
                        return@setOnTouchListener true
                    }
                }
            }
            false
        }
        // The 信息推送 resource cannot get a close timer; for other resources the dialog opens only
        // when operateTask accepts the current task.
        ll_timing.setOnClickListener {
            //推送信息不支持定时关闭设备
            if (currentName == "信息推送") {
                ToastUtil.show("信息推送不支持定时关闭")
            } else if (mDevicesBean != null) {
                operateTask(currentTask, Consumer {
                    setToast(it)
                }, Function {
                    DialogUtil.dialogCloseOnTime(context,
                        intArrayOf(5, 10, 20, 30, 60),
                        closeMode,
                        closeTime) { mode, time ->
                        closeMode = mode
                        // The dialog returns seconds and closeTime keeps minutes, e.g. 600 becomes
                        // 10, while the raw seconds are sent to the device.
                        closeTime = time / 60
                        control?.closeOnTime(currentTask?.taskId ?: "", mode, time)
                    }
                })

            }
        }
        ll_task_list.setOnClickListener {
            if (mDevicesBean == null) {
                return@setOnClickListener
            }
            // Opens only page 2 of TaskListActivity, titled "定时任务".
            activity?.startActivity<TaskListActivity>("title" to "定时任务",
                "pages" to arrayListOf(2), "speaker" to mDevicesBean,
                "currentResId" to currentResId)
        }
        tv_clear_task.setOnClickListener {
            if (mDevicesBean==null){
                return@setOnClickListener
            }
            // The dialog is built first but shown only from the operateTask action, so confirming
            // is possible only when the task can be operated.
            val dialog = AlertDialog.Builder(context)
                .setMessage("确认结束播放?")
                .setPositiveButton(
                    "确认"
                ) { _, _ ->
                    if (currentTask != null && !TextUtils.isEmpty(currentTask!!.taskId)) {
                        // After the device is told to remove the task, "<deviceId>;close" is
                        // posted on the LiveDataBus key "key_test".
                        control?.removeTask(currentTask?.taskId ?: "")
                        LiveDataBus.get().with("key_test").setValue(deviceId.toString()+";close")
                    }
                }
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
            operateTask(currentTask, Consumer {
                setToast(it)
            },Function {
                dialog.show()
            })
        }
    }

    /**
     * Disposing the ticker comes first because its callback writes to views that no longer exist
     * after this point; the rest undoes the registrations made in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        posSubscription?.dispose()
        removeObserve()
        ThreadPoolManager.getInstance().remove()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 操作正在播放和暂停的任务, 如果不满足操作条件会提示并不执行
     * @param taskList 任务
     * @param toast 操作失败的回调
     * @param func 可以执行操作的回调方法
     * @return 属于操作范围
     */
    private fun operateTask(taskList: GetPlayStatusRespBean.TaskListBean?,
                            toast: Consumer<in String>,
                            func: Function): Boolean {
        if (mDevicesBean?.onlineState == 0) {
            setToast("当前设备离线")
            return false;
        }
        if (taskList == null) {
            setToast("当前没有播放资源")
            return false
        }
        if (MqttUtils.canOperate(taskList)) {
            func.run()
        } else {
            toast.accept("正在播放${taskList.userName}的任务，请稍后重试")
        }
        return true
    }

    private fun setToast(msg: String) {
        ToastUtil.show(msg)
    }

    /**记录设备音量,set中更新*/
    private var currentVol = -1

    /**
     * 设置音量
     */
    private fun setVol(vol: Int) {
        if (vol != -1) {
            seekBar?.setProgress(vol.toFloat())
            currentVol = vol
        }
    }

    /**
     * The last applied mode; setLoop returns early when the value is unchanged, so the icon, the
     * label and the optional toast change only on a real switch.
     */
    private var currLoop = 0
    /**
     * 设置循环模式
     * @param loop 循环模式 0:顺序播放 1:随机播放 2:单曲循环 3:列表循环
     * @param showToast 是否提示用户切换播放模式 [currLoop]值不一样时, 弹出提示
     */
    private fun setLoop(loop: Int, showToast: Boolean = false) {
        // Without a context nothing is applied and currLoop stays unchanged, so a later call with
        // the same mode still takes effect. Values other than 0..3 change currLoop but no view.
        context ?: return
        if (currLoop == loop) return
        currLoop = loop
        when (loop) {
            0 -> {
                ImageLoadUtils.loadImage(context, R.mipmap.icon_order1, ll_change_play_mode)
                tv_order.text = "顺序播放"
            }
            1 -> {
                ImageLoadUtils.loadImage(context, R.mipmap.icon_sj, ll_change_play_mode)
                tv_order.text = "随机播放"
            }
            2 -> {
                ImageLoadUtils.loadImage(context, R.mipmap.icon_single, ll_change_play_mode)
                tv_order.text = "单曲循环"
            }
            3 -> {
                ImageLoadUtils.loadImage(context, R.mipmap.phone_play_cycle, ll_change_play_mode)
                tv_order.text = "列表循环"
            }
        }
        if (showToast) {
            setToast("切换播放模式为：${tv_order.text}")
        }
    }

    /**
     * 更像播放列表数量和历史数量
     */
    private fun updateResCountAndBreaks() {
        // 如果有播放任务优先显示播放数量
        if (playingResCount > 0) {
            tv_red_count?.text = "$playingResCount"
            tv_task_list_label?.text = "播放列表"
        } else {
            if (breakCount > 0) {
                tv_red_count?.text = "$breakCount"
            }
            tv_task_list_label?.text = "播放历史"
        }
        tv_red_count?.visibility =
            if (playingResCount == 0 && breakCount == 0) View.GONE else View.VISIBLE

        val drawableId =
            if (playingResCount == 0 && breakCount == 0) R.mipmap.icon_playlist else R.mipmap.cd_icon_rwlb
        ImageLoadUtils.loadImage(context, drawableId, ll_play_list)
    }


    /**
     * closeMode comes from the device's TimeOff.mode and is passed back into the close-timer
     * dialog; 0 after reset.
     */
    private var closeMode: Int = 0
    private var closeTime: Int = 0//分钟
    /**
     * Null when idle; operateTask and most click actions depend on it, and several handlers use
     * `!!` on its fields.
     */
    private var currentTask: GetPlayStatusRespBean.TaskListBean? = null

    /** 更新定时关闭时间信息*/
    private fun updateCloseTime(timeOff: GetPlayStatusRespBean.TaskListBean.TimeOff?) {
        if (timeOff != null) {
            closeTime = timeOff.seconds / 60
            closeMode = timeOff.mode
            if (closeMode != 1 && closeMode != 2) {
                tv_close_time.setText("定时关闭")
            } else {
                tv_close_time.setText(TimeUtils.secToTime(timeOff.timeRemain))
            }
        } else {
            closeMode = 0
            closeTime = 0
            tv_close_time.setText("定时关闭")
        }
    }

    /**资源时长 单位秒*/
    private var duration = 0
    /** 更新资源时长和进度条最大值*/
    private fun setResDuration(duration: Int) {
        this.duration = duration
        seekBar_pos?.max = duration.toFloat()

    }

    /** 更新播放状态*/
    private fun setPlay(play: Boolean) {
        ll_play.isSelected = play
    }

    private var currentName = ""
    private var currentResId: String = "-1"
    /** 更新播放名称信息*/
    private fun updateResInfo() {
        if (currentResId.isEmpty()) {
            return
        }
        try {
            val text = ShowContentText()
            text.resId = currentResId
            EventBus.getDefault().post(text)
            setLoop(currentTask?.order ?: 0)
            ResCache.getResInfo(currentResId, { wasResponse, poster, name, resId ->
                setPlayName(name)
                setResPoster(poster)
            })
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**当前资源poster*/
    private var currentposter = ""
    /**
     * The title is "<status>:<name>(<currRes>/<resCount>)", e.g. a paused task named X at 2 of 10
     * gives "暂停:X(2/10)". The suffix is left out when resCount is 0. An unchanged title returns
     * early, which also skips the delayed ChangeRes post.
     */
    private fun setPlayName(name: String) {
        currentName = name
        val resCount = currentTask?.resCount ?: 0
        val currRes = currentTask?.currRes ?: 1
        val resNumber = if (resCount == 0) "" else "($currRes/$resCount)"
        val statusStr = if (currentTask?.status == "PAUSED") "暂停" else "播放"
        val resName = "$statusStr:$currentName$resNumber"
        if (tv_name.text.toString() == resName) {
            return
        }
        tv_name.setText(resName)
        // The button text names the opposite action: a paused task shows "播放" and a playing one
        // shows "暂停".
        tv_play_status.setText(if (currentTask?.status == "PAUSED") "播放" else "暂停")
        currentTask?.let {
            tv_user_push.text="此音频由“${it.userName}”推送"
        }
        // The 信息推送 resource has no artwork: the default background is forced and its title is
        // fixed to "(1/1)".
        if (currentName == "信息推送") {
            fl_bg.visibility = View.VISIBLE
            iv_bg.visibility = View.INVISIBLE
            viewPager.visibility = View.INVISIBLE
            tv_name.setText("信息推送(1/1)")
            tv_name?.setTextColor(
                if (mDevicesBean?.onlineState == 1) resources.getColor(R.color.three) else resources.getColor(
                    R.color.nine))
            ImageLoadUtils.loadRoundIcon(context, R.mipmap.icon_music, iv_audio_status)
        }
        // ChangeRes is posted one second later with whatever currentResId holds at that moment.
        Handler().postDelayed({
            val changeRes = ChangeRes()
            changeRes.currentResId = currentResId
            EventBus.getDefault().post(changeRes)
        }, 1000)
    }

    /**
     * Acts only on a changed poster and restarts the position at 0. An empty poster changes
     * nothing else, so the background stays as it was. A non-empty poster shows the pager and
     * blurred background, unless setPosterIfNoPoster hides them again for 信息推送.
     */
    private fun setResPoster(poster: String) {
        if (poster != currentposter) {
            seekBar_pos?.setProgress(0f)
            playTimeSec = 0
            currentposter = poster
            if (poster.isNotEmpty()) {
                fl_bg.visibility = View.INVISIBLE
                iv_bg.visibility = View.VISIBLE
                viewPager.visibility = View.VISIBLE
            }
            if (poster.isNotEmpty()) {
                if (setPosterIfNoPoster()) return
                Glide.with(this).load(PictureQuality.s100(poster))
                    .apply(RequestOptions.bitmapTransform(GlideBlurformation(context)))
                    .into(iv_bg)
                ImageLoadUtils.loadRoundIcon(context,
                    PictureQuality.s100(poster),
                    iv_audio_status)
                val changePic = ChangePic()
                changePic.pic = currentposter
                pictureFragment.setCurrentPoster(currentposter)
                EventBus.getDefault().post(changePic)
            }
        }


    }

    /**
     * Always recolours the title by online state; returns true after restoring the default
     * background when the title contains "信息推送", so the caller skips loading the poster.
     */
    private fun setPosterIfNoPoster(): Boolean {
        tv_name?.setTextColor(
            if (mDevicesBean?.onlineState == 1) resources.getColor(R.color.three) else resources.getColor(
                R.color.nine))
        if (tv_name.getText().toString().contains("信息推送")) {
            fl_bg.setVisibility(View.VISIBLE)
            iv_bg.setVisibility(View.INVISIBLE)
            viewPager.setVisibility(View.INVISIBLE)
            return true
        }
        return false
    }

    /**设置播放列表数量*/
    private fun showPlayListCount(count: Int) {
        tv_red_count.setText(count.toString() + "")
        if (count == 0) {
            tv_red_count.setVisibility(View.GONE)
            ImageLoadUtils.loadImage(context, R.mipmap.icon_playlist, ll_play_list)
        } else {
            tv_red_count.setVisibility(View.VISIBLE)
            ImageLoadUtils.loadImage(context, R.mipmap.cd_icon_rwlb, ll_play_list)
        }

    }

    /**
     * Local elapsed seconds, advanced by the ticker and set by seek release, setPlayingPos and
     * setPausePos; reset sets it to 0.
     */
    private var playTimeSec = 0
    /**
     * A report right after a seek to the edge is ignored once, e.g. a backward seek landing under
     * 3 s; otherwise changePosType stays set. The tolerance is 10% of duration capped at 3 s
     * (duration 20 gives 2). With duration 180 and playTimeSec 50, pos 0.3 gives 54 and replaces
     * it, while 0.29 gives 52 and keeps 50.
     */
    private fun setPlayingPos(pos: Float) {
        if (!isPosUpdate) {
            isPosUpdate = true
            return
        }
        //通知更新进度, 如果大于规定值才更新
        var newPlayTimeSec = (pos * duration).toInt()

        if (changePosType == 1 && playTimeSec < 3 || changePosType == 2 && playTimeSec > duration - 3) {
            changePosType = 0
            return
        }

        var deviationValue = (duration * 0.1).toInt()
        deviationValue = if (deviationValue > 3) 3 else deviationValue

        if (Math.abs(playTimeSec - newPlayTimeSec) > deviationValue) {
            playTimeSec = newPlayTimeSec
        }

        tv_pos.text = "${TimeUtils.secToTime(playTimeSec)}/${TimeUtils.secToTime(currentTask?.dur?.toInt()
            ?: 0)}"
        tv_percent.text = "${(playTimeSec * 1f / currentTask?.dur!! * 100).toInt()}%"
        seekBar_pos?.setProgress(playTimeSec.toFloat())
    }

    //设置当前是继续
    fun setResume() {
        ll_play.isSelected = true
    }

    //设置当前是暂停
    private fun setPause() {
        ll_play.isSelected = false
    }

    /**
     * Sets the seconds directly from the fraction, e.g. 0.5 of 240 gives 120, and drops the next
     * setPlayingPos report.
     */
    private fun setPausePos(pos: Float) {
        playTimeSec = (pos * duration).toInt()
        tv_pos.text = "${TimeUtils.secToTime(playTimeSec)}/${TimeUtils.secToTime(currentTask?.dur?.toInt()
            ?: 0)}"
        isPosUpdate = false
        seekBar_pos?.setProgress(playTimeSec.toFloat())
        tv_percent.text = "${(playTimeSec * 1f / currentTask?.dur!! * 100).toInt()}%"
    }

    /**
     * Runs on the main thread and reuses the close button's handler, so the state is reset before
     * the close event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeOpenedFragment(close: CloseOpenedFragment) {
        ll_open.performClick()
    }

    /**
     * Uses the same 0..3 mode numbering as setLoop; any other value shows no toast.
     */
    private fun showPlayerToast(type: Int) {
        when (type.toInt()) {
            0 -> {
                StandToastUtil.showNewMsg("切换模式为：顺序播放")
            }
            1 -> {
                StandToastUtil.showNewMsg("切换模式为：随机播放")
            }
            2 -> {
                StandToastUtil.showNewMsg("切换模式为：单曲循环")
            }
            3 -> {

                StandToastUtil.showNewMsg("切换模式为：列表循环")
            }
        }
    }

    /**更新状态信息*/
    private fun updateStatus(listBean: GetPlayStatusRespBean.TaskListBean) {

    }
}
