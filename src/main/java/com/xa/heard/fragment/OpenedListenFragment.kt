/*
 * Shows and controls playback on the one speaker device whose id is in
 * BlankFragment.currentOpenedId. It keeps that device's task list mirrored in the UI: status,
 * position, duration, shutdown timer and play order. DeviceCache updates reach the observer, which
 * passes the matching device through notifyDeviceChanged and then updateStatus. Button and
 * seek-bar actions go through operateTask, which checks online state, task presence and the
 * MqttUtils lock before calling Speaker.Control. Between device reports, a one-second executor
 * (started in onResume, shut down in onStop) runs mRunnable on the main handler to advance the
 * clock locally. EventBus carries the close request in and volume, play, resource and poster
 * changes out.
 */
package com.xa.heard.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.xa.heard.R
import com.xa.heard.ThreadPoolManager
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.activity.NewDeviceGroupActivity
import com.xa.heard.activity.SpeakerChatActivity
import com.xa.heard.activity.TaskListActivity
import com.xa.heard.device.setting.DeviceSettingActivity
import com.xa.heard.eventbus.ChangePic
import com.xa.heard.eventbus.ChangeRes
import com.xa.heard.eventbus.ChangeVol
import com.xa.heard.eventbus.CloseOpenedFragment
import com.xa.heard.eventbus.DetailPlay
import com.xa.heard.eventbus.OpenListen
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
import io.reactivex.functions.Consumer
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.android.synthetic.main.fragment_listen_open.*
import kotlinx.android.synthetic.main.fragment_listen_open.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Fragment state is mirrored from the selected DevicesBean; a null currentTask means nothing is
 * playing, and most controls then refuse to act.
 */
class OpenedListenFragment : Fragment() {
    /**
     * Rebuilt from mDevicesBean on every device notification; until the first one arrives, every
     * control?. call does nothing.
     */
    private var control:Speaker.Control? = null
    /**
     * "-1" marks no resource. reset restores it, and it is passed to TaskListActivity and the
     * detail page URL.
     */
    private var currentResId = "-1"
    /**
     * Page 1 of the viewPager; pictureFragment below is page 0. Both are created once with this
     * fragment.
     */
    private val contentFragment =ContentFragment()
    private val pictureFragment = PictureFragment()
    /**
     * resCount of the current task. When above zero it drives the badge, and the play list opens
     * with an extra page.
     */
    private var playingResCount = 0
    /**
     * Count returned by getBreaks; shown in the badge only while playingResCount is zero.
     */
    private var breakCount = 0
    /**
     * Latest task list of the device; set by updateStatus and cleared by reset.
     */
    private var currentTask: GetPlayStatusRespBean.TaskListBean? = null
    private var currentName = ""
    /**
     * Debounce for previous/next: cleared on click and set again by handler message 2 after 500
     * ms.
     */
    private var hasDown = true
    /**
     * Last position fraction seen by the observer; a change sets isUpdatePos. It is reset to 0.0
     * by the close event, so the next report counts as a change.
     */
    private var pos = 0.0
    /**
     * Copied from BlankFragment.currentOpenedId on each observer call; 0 means no device is
     * selected and the update is ignored.
     */
    private var deviceId:Long = 0
    /**
     * Counted in seconds, advanced by mRunnable and corrected from device reports in setPlayingPos
     * and setPausePos.
     */
    private var playTimeSec:Int = 0 //播放时间
    /**
     * Seconds; also the max of seekBar_pos, so progress values are seconds.
     */
    private var duration :Int= 0 //音频总时长
    /**
     * False while the user drags the position bar or after a pause; setPlayingPos then skips
     * exactly one report and sets it back to true.
     */
    private var isPosUpdate = true
    /**
     * 1 after a backward seek, 2 after a forward seek, 0 otherwise; lets setPlayingPos drop one
     * stale report near either end.
     */
    private var changePosType = 0
    /**
     * Position bar progress at drag start; restored when the lock forbids seeking.
     */
    private var posChangeSize= 0
    /**
     * True on creation and each time the fragment is shown again; the next device notification
     * then requests speaker state and breaks once.
     */
    private var firstInit = true
    /**
     * True only when the latest observer pass saw a changed pos, so locally ticked time is
     * overwritten only by fresh reports.
     */
    private  var  isUpdatePos = true
    private var mDevicesBean : DevicesBean?=null
    /**
     * Last mode applied by setLoop, which returns early when asked for the same mode.
     */
    private var currLoop = 0
    /**
     * Recreated in onResume when missing or shut down, because onStop shuts it down.
     */
    private var mScheduledThreadPool: ScheduledExecutorService? = null
    /**
     * -1 means unknown. It is compared with the device volume so the bar is set only on change.
     */
    private var currentVol = -1
    /**
     * Poster URL last shown; setResPoster skips work when it is unchanged.
     */
    private var currentposter = ""
    /**
     * Timer length in whole minutes, e.g. 1800 s from the device gives 30; it is passed back to
     * the timer dialog.
     */
    private var closeTime = 0
    private var closeMode = 0
    /**
     * Remaining timer seconds, counted down by one in each mRunnable pass.
     */
    private var close_time = 0

    /**
     * On becoming visible, the close row is shown only when the cache lists more than one device
     * or BlankFragment reports groups. onResume and notifyDeviceChanged apply the same rule.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            ll_open?.visibility = if (DeviceCache.getAllDevicesDis().size > 1 || BlankFragment.group_count > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Registers the cache observer and EventBus before inflating, then makes the three image areas
     * half the screen width tall (1080 px wide gives 540 px).
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initObserve()
        EventBus.getDefault().register(this)
        val view = inflater.inflate(R.layout.fragment_listen_open, container, false)
        setImageViewHeight(view.fl)
        setImageViewHeight(view.fl_bg)
        setImageViewHeight(view.viewPager)
        return view
    }

    /**
     * Refreshes break count and the close row, and restarts the one-second tick. The tick runs on
     * a pool thread, so it only posts to the main handler, and mRunnable runs only while the view
     * exists.
     */
    override fun onResume() {
        super.onResume()
        getBreaks()
        ll_open?.visibility = if (DeviceCache.getAllDevicesDis().size > 1 || BlankFragment.group_count > 0) View.VISIBLE else View.GONE
        if (mScheduledThreadPool == null || mScheduledThreadPool!!.isShutdown) {
            mScheduledThreadPool = Executors.newScheduledThreadPool(1)
            mScheduledThreadPool?.scheduleAtFixedRate({ handler.post { if (view != null) mRunnable.run() } }, 0, 1, TimeUnit.SECONDS)
        }
    }

    /**
     * Keeps the area at a 2:1 width-to-height ratio by full width and height equal to half the
     * display width.
     */
    private fun setImageViewHeight(view: View) {
        val beeLayoutParams = view.layoutParams
        beeLayoutParams.height = resources.displayMetrics.widthPixels / 2
        beeLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        view.layoutParams = beeLayoutParams
    }

    /**
     * Showing the fragment again resets firstInit and re-registers the observer so fresh state is
     * requested; hiding it stops cache updates.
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
     * Builds the picture/content pager, loads a blurred placeholder background, and wires both
     * seek bars and all click handlers; the synthetic view ids are only valid from here on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mFragments = ArrayList<Fragment>()
        mFragments.add(pictureFragment)
        mFragments.add(contentFragment)
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment = mFragments[position]

            override fun getCount(): Int = mFragments.size
        }
        Glide.with(this).load(R.mipmap.img_banner).apply(bitmapTransform(GlideBlurformation(context))).into(iv_bg)
        // Volume range is 0 to 100; setVol writes the device value directly as progress.
        seekBar?.max = 100f//音量进度条
        seekBar?.setOnSeekChangeListener(object : OnSeekChangeListener {
            // Progress when the drag began, used to snap back if the task is locked.
            var start = 0
            override fun onSeeking(seekParams: SeekParams) {
                if (seekParams.fromUser) {
                    if (!MqttUtils.canOperate(currentTask, true)) {//操作锁限制时恢复原进度
                        seekBar?.setProgress(start.toFloat())
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                start = seekBar.progress
            }

            // Volume is sent on release. With a task it goes through operateTask and its lock
            // check; with no task it only needs an online device. A null device with no task falls
            // into the offline message.
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                val function =
                    Function {
                        control?.setVol(seekBar.progress)
                        val changeVol = ChangeVol()
                        changeVol.vol = seekBar.progress
                        EventBus.getDefault().post(changeVol)
                        StandToastUtil.showNewMsg("音量调整为 ${changeVol.vol}")
                    }
                if (currentTask != null) {
                    operateTask(currentTask,Consumer { t:String -> setToast(t) },function)
                } else if (mDevicesBean != null && mDevicesBean!!.onlineState == 1) {
                    function.run()
                } else {
                    StandToastUtil.showNewMsg("当前设备离线")
                }
            }
        })
        seekBar_pos?.setOnSeekChangeListener(object : OnSeekChangeListener {//播放进度条
            override fun onSeeking(seekParams: SeekParams) {
                if (seekParams.fromUser) {
                    //拖动时在指示器上显示时间
                    seekBar_pos?.indicator?.contentView?.findViewById<TextView>(R.id.indicator_progress)?.text = if (currentTask != null) TimeUtils.secToTime(posChangeSize) else "00:00"
                }
                // A locked task snaps the thumb back to where the drag started, so the device is
                // never asked to seek.
                if (seekParams.fromUser && !(MqttUtils.canOperate(currentTask, true))) {
                    seekBar_pos?.setProgress(posChangeSize.toFloat())
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                posChangeSize = seekBar.progress//记录拖动时的进度值，拖动完毕后根据比较结果来决定如何操作
                isPosUpdate = false
            }

            // operateTask returns false only when offline or without a task, and only then is the
            // bar cleared. A locked task returns true, and onSeeking has already restored the
            // thumb.
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                if (!operateTask(currentTask,Consumer { t:String -> setToast(t) },Function {
                    val df = DecimalFormat(".00", DecimalFormatSymbols(Locale.US))
                    val spd = df.format(seekBar.progress.toDouble() / seekBar_pos!!.max).toDouble() //转为小数位2位
                    control?.seekTo(spd.toFloat(),currentTask!!.taskId)
                    playTimeSec = seekBar.progress
                    // Records the seek direction (e.g. 120 back to 60 gives 1) so the next report
                    // near the ends can be ignored.
                    changePosType = if (posChangeSize > seekBar.progress) 1 else 2
                    isPosUpdate = true
                    setToast("进度调整至 ${TimeUtils.secToTime(playTimeSec)}")
                }) && seekBar.id == R.id.seekBar_pos) {
                    seekBar.setProgress(0f)
                }
            }
        })
        whenClick()
    }

    /**
     * Runs for each matching device from the observer. An offline device (state 0) resets the UI;
     * otherwise it updates labels, control and volume, then shows the task or resets when there is
     * none.
     */
    private  fun notifyDeviceChanged(){
        if (mDevicesBean?.deviceName != tv_class.text) {
            tv_class.text = mDevicesBean?.deviceName
        }
        ll_open?.visibility = if (DeviceCache.getAllDevicesDis().size > 1 || BlankFragment.group_count > 0) View.VISIBLE else View.GONE
        if (mDevicesBean != null && mDevicesBean!!.onlineState == 0) {
            reset()
        } else {
            iv_volume?.setImageResource(R.mipmap.icon_volume)
            if (mDevicesBean != null) {
                if (MqttUtils.isItc(mDevicesBean!!)) {
                    iv_opend_setting_icon.setImageResource(R.drawable.icon_information)
                    tv_opend_setting_label.text = "听学机信息"
                } else {
                    iv_opend_setting_icon.setImageResource(R.drawable.icon_setting)
                    tv_opend_setting_label.text = "听学机设置"
                }
                // Control is rebuilt from the latest bean each time, so commands use current
                // device data.
                control = Speaker.with(mDevicesBean!!)
                if (currentVol != mDevicesBean!!.volume)  setVol(mDevicesBean!!.volume)
                // Only the first notification after creation or re-showing asks the speaker for
                // its state and reloads breaks.
                if (firstInit) {
                    firstInit = false
                    control?.getSpeakerState()
                    getBreaks()
                }
                if (mDevicesBean?.taskList != null) {//设备状态及播放状态
                    tv_clear_task.visibility = View.VISIBLE
                    updateStatus(mDevicesBean!!.taskList)
                } else {
                    reset()
                }
            }
        }
    }

    /**
     * Fetches the break count over HTTP and refreshes the badge only when ret is true. Failures
     * leave the old count, and nothing is sent without a device.
     */
    private fun getBreaks() {
        if (mDevicesBean != null) Request.request(HttpUtil.device().getBreaks(mDevicesBean!!.id.toString()),"",
            object : Result<ResultBean<BreakCount>>() {
                override fun get(response: ResultBean<BreakCount>?) {
                    if(response?.ret == true) {
                        breakCount = response.data.count
                        updateResCountAndBreaks()
                    }
                }
                override fun over(success: Boolean) {               }
            })
    }


    @SuppressLint("SetTextI18n")
    private fun reset() {
        ib_lock?.visibility = View.INVISIBLE
        tv_clear_task?.visibility = View.GONE
        currentResId = "-1"
        tv_play_status?.text = "播放"
        fl_bg?.visibility = View.VISIBLE//显示fl_bg，在fl_bg中显示内容
        viewPager?.visibility = View.INVISIBLE
        iv_bg?.visibility = View.INVISIBLE
        isPosUpdate = true
        playTimeSec = 0
        changePosType = 0
        currentTask = null
        tv_name?.text = if (mDevicesBean != null && mDevicesBean!!.onlineState == 1) "设备空闲" else "设备离线"
        currentName = ""
        setPlay(false)
        updateCloseTime(null)
        tv_user_push.text = ""

        val color = if (mDevicesBean != null && mDevicesBean!!.onlineState == 1) getResources().getColor(R.color.three) else getResources().getColor(R.color.nine)
        tv_name?.setTextColor(color)
        tv_class?.setTextColor(color)
        iv_volume?.setImageResource(if (mDevicesBean != null && mDevicesBean!!.onlineState == 1) R.mipmap.icon_volume else R.mipmap.offline_icon_volume)
        // setLoop skips this when the last applied mode is already 0.
        setLoop(0)
        currentVol = -1
        currentposter = ""
        duration = 0
        seekBar_pos?.setProgress(playTimeSec.toFloat())
        tv_percent?.text = "0%"
        tv_pos?.text = "00:00/00:00"
        // Glide needs a context, so after detaching the placeholder is not reloaded.
        if (context != null) Glide.with(context!!).load(R.mipmap.img_banner).apply(bitmapTransform(GlideBlurformation(context))).into(iv_bg)
        val showContentText = ShowContentText()
        showContentText.resId = currentResId
        EventBus.getDefault().post(showContentText)
        ImageLoadUtils.loadRoundIcon(context, if (mDevicesBean != null && mDevicesBean!!.onlineState == 1) R.mipmap.icon_music else R.mipmap.offline_icon_music,iv_audio_status)
        playingResCount = 0
        updateResCountAndBreaks()
        getBreaks()
    }

    /**
     * notifyForever keeps the observer registered until removeObserve; onCreateView and
     * onHiddenChanged both call this.
     */
    private fun initObserve() {
        DeviceCache.notifyForever(observer)
    }
    /**
     * Handles each cache update. If the selected device is gone, or no devices remain outside
     * sampling mode, it posts OpenListen with isOpen false to close this view.
     */
    private val observer = Observer<Collection<DevicesBean>>{ devices ->
        deviceId = BlankFragment.currentOpenedId
        if (deviceId == 0L) return@Observer
        tv_device_count.text = DeviceCache.getMyDevices()
        val s = devices.count { it.id == deviceId }
        if (s > 0 && (DeviceCache.getAllDevicesDis().isNotEmpty() || User.isSampling())) {
            devices.filter { it.id == deviceId }
                .forEach {
                    mDevicesBean = it
                    isUpdatePos = false
                    // isUpdatePos is cleared first, then set only when the reported position
                    // differs, e.g. 0.25 after 0.25 leaves it false.
                    if (it.taskList != null && pos != it.taskList.pos) {
                        pos = it.taskList.pos
                        isUpdatePos = true
                    }
                    notifyDeviceChanged()
                }
            return@Observer
        }
        val openListen = OpenListen()
        openListen.isOpen = false
        EventBus.getDefault().post(openListen)
    }

    private fun whenClick() {
        ll_open.setOnClickListener {//关闭操作
            val openListen = OpenListen()
            openListen.isOpen = false
            // The UI is reset before the close event goes out, so it is idle if reopened.
            reset()
            EventBus.getDefault().post(openListen)
        }
        ll_play_list.setOnClickListener {
            if (mDevicesBean == null) return@setOnClickListener
            val speaker = mDevicesBean
            // The device's task list is given the current task id before the bean is passed to
            // TaskListActivity.
            speaker!!.taskList?.taskId = currentTask?.taskId
            // 有播放中的资源时多显示一个页签
            var pages = if (playingResCount > 0) arrayListOf(1, 0) else arrayListOf(0)
            var title = if(playingResCount > 0) "播放列表" else "播放历史"
            activity?.startActivity<TaskListActivity>("title" to title, "pages" to pages, "speaker" to mDevicesBean,"currentResId" to currentResId)
        }
        // Debounced: a second tap within 500 ms is ignored, and the pause starts even if
        // operateTask refused.
        ll_last.setOnClickListener {
            if (!hasDown) {
                return@setOnClickListener
            }
            operateTask(currentTask,Consumer { t:String -> setToast(t) },Function {
                if (currentTask != null && currentTask!!.isFirstRes == 1) {
                    StandToastUtil.showNewMsg("当前是第一首")
                } else {
                    StandToastUtil.showNewMsg("正在切换上一曲")
                    control?.prev(currentTask!!.taskId)
                }
            })

            // Message 2 in handler sets hasDown back to true.
            hasDown = false
            handler.sendEmptyMessageDelayed(2, 500)
        }

        // The selected state is flipped first and decides resume or pause. For the info-push item
        // the flip is undone because pausing it is not allowed.
        ll_play.setOnClickListener {//设置播放状态
            operateTask(currentTask,Consumer { t:String -> setToast(t) },Function {
                iv_play.isSelected = !iv_play.isSelected
                if (iv_play.isSelected) {
                    control?.resume(currentTask!!.taskId)
                    val detailPlay = DetailPlay()
                    detailPlay.status = 1
                    EventBus.getDefault().post(detailPlay)
                    StandToastUtil.showNewMsg("开始播放")
                } else {
                    if (currentName == "信息推送") {
                        iv_play.isSelected = !iv_play.isSelected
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
            if (!hasDown) {
                return@setOnClickListener
            }
            operateTask(currentTask,Consumer { t:String -> setToast(t) },Function {
                if (currentTask != null && currentTask!!.isLastRes == 1) {
                    setToast("当前是最后一首")
                } else {
                    setToast("正在切换下一曲")
                    control?.next(currentTask!!.taskId)
                }
            })

            hasDown = false
            handler.sendEmptyMessageDelayed(2, 500)
        }

        ll_change_play_mode.setOnClickListener {
            // Order cycles through 0 to 3, e.g. 3 becomes (3+1)%4 = 0. The icon is updated later
            // by setLoop when the device reports the new order.
            operateTask(currentTask,Consumer { t:String -> setToast(t) },Function { val order = (currentTask!!.order + 1) % 4
                control?.changeOrder(order, currentTask!!.taskId!!)
                showPlayerToast(order)
            })

        }

        // Opens device settings with the current bean.
        ll_setting.setOnClickListener {
            if (mDevicesBean == null) return@setOnClickListener
            if (MqttUtils.isItc(mDevicesBean!!)) {
                activity?.startActivity<DeviceSettingActivity>("device" to this.mDevicesBean)
            } else {
                activity?.startActivity<DeviceSettingActivity>("device" to this.mDevicesBean)
            }
        }
        ll_push_msg.setOnClickListener {
            activity?.startActivity<SpeakerChatActivity>("speakers" to mDevicesBean?.id.toString())
        }
        // Down position of the current touch on the pager.
        var refX = 0F
        var refY = 0F
        viewPager.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    refX = motionEvent.x
                    refY = motionEvent.y
                }
                MotionEvent.ACTION_UP -> {
                    val moveX = abs(refX - motionEvent.x)
                    val moveY = abs(refY - motionEvent.y)
                    // Movement under 10 px on both axes counts as a tap. A tap opens the resource
                    // detail, or a message when resId is "-1", and consumes the event; anything
                    // else returns false so paging still works.
                    if (moveX < 10 && moveY < 10) {
                        if (currentTask == null) return@setOnTouchListener false
                        if (currentTask!!.resId.equals("-1")) {
                            setToast("暂无详情")
                        } else {
                            startActivity(DetailWebActivity.initIntent(context,
                                    URLHelper.RES_DETIAL_PREFIX + currentResId,
                                    currentName, currentResId, "day_list"))
                        }
                        return@setOnTouchListener true
                    }
                }
            }
            false
        }

        // Offers 5 to 60 minute presets. In the callback, mode 0 sends 0, mode 3 sends -1, and a
        // zero time with another mode is rejected. Otherwise the time j is kept as seconds and as
        // minutes, e.g. 600 gives closeTime 10.
        ll_timing.setOnClickListener {
            if(currentName=="信息推送") {
                ToastUtil.show("信息推送不支持定时关闭")
            }else  if(mDevicesBean != null) {
                operateTask(currentTask,Consumer { t: String -> setToast(t) }, Function {
                    DialogUtil.dialogCloseOnTime(context, arrayOf(5, 10, 20, 30, 60).toIntArray(), closeMode, closeTime) { i: Int, j: Int ->
                        if (i == 0) {
                            control?.closeOnTime(currentTask?.taskId ?: "", i, 0)
                        } else if (i == 3) {
                            control?.closeOnTime(currentTask?.taskId ?: "", i, -1)
                        } else if (j == 0) {
                            ToastUtil.show("请正确选择时间")
                        } else {//设置关闭时间
                            closeMode = i
                            closeTime = j / 60
                            close_time = j
                            control?.closeOnTime(currentTask?.taskId ?: "", i, j)
                        }
                    }
                })
            }
        }

        ll_task_list.setOnClickListener {
            if (mDevicesBean == null) return@setOnClickListener
            activity?.startActivity<TaskListActivity>("title" to "定时任务", "pages" to arrayListOf(2), "speaker" to mDevicesBean, "currentResId" to currentResId)
        }

        // The dialog is built up front but shown only if operateTask passes; confirming removes
        // the task only when its id is non-empty.
        tv_clear_task.setOnClickListener {
            if (mDevicesBean == null) return@setOnClickListener
            val closeDialog = AlertDialog.Builder(context).setMessage("确认结束播放?").setPositiveButton("确认") { _, _ ->
                if (currentTask != null && !TextUtils.isEmpty(if (currentTask != null) currentTask!!.taskId else null))
                    control?.removeTask(currentTask?.taskId ?: "")
            }.setNegativeButton("取消") { dialog, _ -> dialog.dismiss()}.create()
            operateTask(currentTask,Consumer { t:String -> setToast(t) },Function{ closeDialog.show() })
        }
        // Sends a lock request with the user id and the device's task list. The icon is set from
        // controlLock as it was before the request.
        ib_lock.setOnClickListener {
            if (!MqttUtils.canOperate(currentTask)) {
                setToast("正在播放" + (currentTask?.userName) + "的任务，请稍后重试")
                return@setOnClickListener
            }
            var mSpeaker = mDevicesBean!!
            control?.lockTask(User.uid().toLong(), mSpeaker.taskList)
            if ("yes" == currentTask?.controlLock) {
                ImageLoadUtils.loadImage(context, R.drawable.icon_locked, ib_lock as ImageView?)
            } else if ("no" == currentTask?.controlLock) {
                ImageLoadUtils.loadImage(context, R.drawable.icon_lock, ib_lock as ImageView?)
            }
        }
        // Shown only for admins outside sampling mode.
        tv_dg.visibility = if (!User.isSampling() && User.isAdmin()) View.VISIBLE else View.GONE
        tv_dg.setOnClickListener {
            startActivity(Intent(activity,NewDeviceGroupActivity::class.java)
                .putExtra("group_id","")
                .putExtra("group_name","xxxxxxxxxx"))
        }
    }

    /**
     * Undoes the onCreateView registrations and drops pending ThreadPoolManager work.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        removeObserve()
        ThreadPoolManager.getInstance().remove()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Bound to the looper of the creating thread. Message 1 applies the values built by mRunnable,
     * and message 2 ends the previous/next debounce.
     */
    private val handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val data = msg.data
                seekBar_pos?.setProgress(data.getFloat("seekBar_pos"))
                tv_pos.text = data.getString("tv_pos")
                tv_percent.text = data.getString("tv_percent")
                tv_close_time.text = data.getString("tv_close_time")
            }
            if (msg.what == 2) {
                hasDown = true
            }
            super.handleMessage(msg)
        }
    }

    // 每秒累加播放时间并递减定时关闭剩余时间，通过 handler 刷新界面
    private val mRunnable = Runnable {
        // Counts only while playing with a known duration. Past the end the clock is pulled back
        // to duration - 2, e.g. 181 with duration 180 becomes 178.
        if (iv_play.isSelected) {
            if (duration > 0) {
                if (++playTimeSec > duration) {
                    playTimeSec = duration - 2
                }
                val posText = "${TimeUtils.secToTime(playTimeSec)}/${TimeUtils.secToTime(currentTask?.dur?.toInt() ?: 0)}"
                // The timer counts down only when a time is shown and seconds remain; otherwise
                // the default label stays.
                val ctm = if (tv_close_time.text == "定时关闭" || close_time == 0) "定时关闭"  else TimeUtils.secToTime(--close_time)
                // Percent is the play time over task duration, e.g. 45 of 180 gives 25%.
                val spd = "${(playTimeSec * 1.0f / currentTask?.dur!! * 100).toInt()}%"
                val spp = playTimeSec.toFloat()

                val bundle = Bundle()
                bundle.putString("tv_pos", posText)
                bundle.putString("tv_percent", spd)
                bundle.putFloat("seekBar_pos", spp)
                bundle.putString("tv_close_time", ctm)
                val msgv = Message()
                msgv.what = 1
                msgv.data = bundle
                handler.sendMessage(msgv)
            }
        }

    }


    /**
     * Returns false with a message when the device is offline or there is no task. Otherwise it
     * returns true whether func ran or the lock message went to customToast. The offline check is
     * skipped when mDevicesBean is null.
     */
    private fun operateTask(taskList: GetPlayStatusRespBean.TaskListBean?,customToast:Consumer<String>,func: Function):Boolean{
        if (mDevicesBean != null && mDevicesBean!!.onlineState == 0){
            setToast("当前设备离线")
            return false
        }
        if (taskList == null) {
            setToast("当前没有播放资源")
            return false
        }
        if (MqttUtils.canOperate(taskList))
            func.run()
        else
            customToast.accept("正在播放" + taskList.userName + "的任务，请稍后重试")
        return true
    }

    private fun setToast(msg: String) {
        ToastUtil.show(msg)
    }

    private fun setVol(vol: Int) {
        // -1 means no volume known; the bar is left as it is.
        if (vol == -1) return
        seekBar?.setProgress(vol.toFloat())
        currentVol = vol
    }

    /**
     * Maps order 0 to 3 to an icon and label. It does nothing when detached or when the mode
     * equals currLoop, so repeated reports do not reload images.
     */
    private fun setLoop(model: Int, showToast: Boolean = false) {
        if (context == null) return
        if (currLoop == model) return
        currLoop = model
        when (model) {
            0 -> {
                ImageLoadUtils.loadImage(context, R.mipmap.icon_order1, iv_change_play_mode)
                tv_order.text = "顺序播放"
            }
            1 -> {
                ImageLoadUtils.loadImage(context, R.mipmap.icon_sj, iv_change_play_mode)
                tv_order.text = "随机播放"
            }
            2 -> {
                ImageLoadUtils.loadImage(context, R.mipmap.icon_single, iv_change_play_mode)
                tv_order.text = "单曲循环"
            }
            3 -> {
                ImageLoadUtils.loadImage(context, R.mipmap.phone_play_cycle, iv_change_play_mode)
                tv_order.text = "列表循环"
            }
        }

        if (showToast) {
            setToast("切换播放模式为：${tv_order.text}")
        }
    }


    /**
     * Playing count wins over break count. Playing 3 with breaks 5 shows 3 and the play list
     * label; 0 and 5 shows 5 and the history label; both zero hides the badge.
     */
    private fun updateResCountAndBreaks() {
        if (playingResCount > 0) {
            tv_red_count?.text = "$playingResCount"
            tv_task_list_label?.text = "播放列表"
        } else if (breakCount > 0) {
            tv_red_count?.text = "$breakCount"
            tv_task_list_label?.text = "播放历史"
        } else {
            tv_task_list_label?.text = "播放历史"
        }

        tv_red_count?.visibility = if (playingResCount == 0 && breakCount == 0) View.GONE else View.VISIBLE
        ImageLoadUtils.loadImage(context, if (playingResCount == 0 && breakCount == 0) R.mipmap.icon_playlist else R.mipmap.cd_icon_rwlb, iv_play_list)
    }

    /**
     * Stores the task even when null. Duration is set before any position because positions are
     * fractions of it. Then counts, resource info and the status branch follow; any status other
     * than PLAYING or PAUSED resets.
     */
    private fun updateStatus(listBean: GetPlayStatusRespBean.TaskListBean?) {
        currentTask = listBean
        if (listBean == null) return
        updateCloseTime(listBean.timeOff)
        setResDuration(listBean.dur.toInt())
        playingResCount = listBean.resCount
        updateResCountAndBreaks()
        if (currentResId != listBean!!.resId) {
            currentResId = listBean!!.resId
        }
        updateResInfo()

        if (listBean.status == "PLAYING") {
            setPlayingPos(listBean.pos.toFloat())
            setResume()
        } else if (listBean.status == "PAUSED") {
            setPausePos(listBean!!.pos.toFloat())
            setPause()
        } else {
            reset()
        }
    }

    /**
     * Modes 1 and 2 show the remaining time; any other mode, or no timer data, shows the default
     * label. Local timer fields are refreshed from the device on every status update.
     */
    private fun updateCloseTime(timeOff: GetPlayStatusRespBean.TaskListBean.TimeOff?) {
        if (timeOff != null) {
            closeTime = timeOff.seconds / 60
            closeMode = timeOff.mode
            close_time = timeOff.timeRemain
            if (closeMode == 1 || closeMode == 2) {
                tv_close_time.text = TimeUtils.secToTime(timeOff.timeRemain)
            } else {
                tv_close_time.text = "定时关闭"
            }
        } else {
            closeMode = 0
            closeTime = 0
            close_time = 0
            tv_close_time.text = "定时关闭"
        }
    }

    /**
     * Also makes the position bar max equal the duration, so its progress is in seconds.
     */
    private fun setResDuration(duration: Int) {
        this.duration = duration
        seekBar_pos?.max = duration.toFloat()
    }

    private fun setPlay(play: Boolean) {
        this.iv_play.isSelected = play;
    }

    /**
     * Posts the resource id to child pages, then sets the lock icon and order from the task. Name
     * and poster come back from ResCache into setPlayName and setResPoster.
     */
    private fun updateResInfo() {
        if (currentResId.isEmpty()) return
        try {
            val showContentText = ShowContentText()
            showContentText.resId = currentResId
            EventBus.getDefault().post(showContentText)
            if ("yes" == currentTask?.controlLock) {
                ImageLoadUtils.loadImage(context, R.drawable.icon_lock, ib_lock as ImageView?)
            } else if ("no" == currentTask?.controlLock) {
                ImageLoadUtils.loadImage(context, R.drawable.icon_locked, ib_lock as ImageView?)
            }
            setLoop(currentTask?.order ?: 0)
            ResCache.getResInfo(currentResId, { _, poster, name, _ ->  setPlayName(name); setResPoster(poster) })
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a title like status:name(2/5) from currRes 2 and resCount 5, with no suffix when
     * resCount is 0. The status button shows the opposite action. Returning early when unchanged
     * also skips the ChangeRes post.
     */
    private fun setPlayName(name: String) {
        currentName = name
        val all = currentTask?.resCount ?: 0
        val cur = currentTask?.currRes ?: 1
        val suffix = if (all == 0) "" else "($cur/$all)"
        val curName = ("${if (currentTask?.status == "PAUSED") "暂停" else "播放"}:$currentName" + suffix)
        //名字未变时不刷新
        if (tv_name.text.toString() == curName) return
        tv_name.text = curName
        tv_play_status.text = if (currentTask?.status == "PAUSED") "播放" else "暂停"
        if (currentTask != null) {
            tv_user_push.text = "此音频由“${currentTask!!.userName}”推送"
        }
        if (currentName.equals("信息推送")) {//是信息推送页面，详情由fl_bg展示
            fl_bg.visibility = View.VISIBLE
            iv_bg.visibility = View.INVISIBLE
            viewPager.visibility = View.INVISIBLE
            tv_name.text = "信息推送(1/1)"
            tv_name.setTextColor(if (mDevicesBean != null && mDevicesBean!!.onlineState == 1) getResources().getColor(R.color.three) else getResources().getColor(R.color.nine))
            ImageLoadUtils.loadRoundIcon(context, R.mipmap.icon_music, iv_audio_status)
        }
        // ChangeRes goes out one second later on a new Handler of the current thread.
        Handler().postDelayed({
            val changeRes = ChangeRes()
            changeRes.currentResId = currentResId
            EventBus.getDefault().post(changeRes)
        }, 1000)
    }


    /**
     * Runs only when the poster changes, which is treated as a new resource: the clock and bar
     * restart at zero. A non-empty poster shows the pager, then loads blurred background and icon
     * and posts ChangePic unless the item is info-push.
     */
    private fun setResPoster(poster: String) {
        if (poster == currentposter) {
            return
        }
        seekBar_pos?.setProgress(0f)
        playTimeSec = 0//跳转了任务，当前播放时间就为0
        currentposter = poster
        if (poster.isNotEmpty()) {
            fl_bg.visibility = View.INVISIBLE
            iv_bg.visibility = View.VISIBLE
            viewPager.visibility = View.VISIBLE
        }
        if (poster.isNotEmpty()) {
            if (setPosterIfNoPoster())
                return
            Glide.with(this).load(PictureQuality.s100(poster)).apply(bitmapTransform(GlideBlurformation(context))).into(iv_bg)
            ImageLoadUtils.loadRoundIcon(context, PictureQuality.s100(poster), iv_audio_status)
            val pic = ChangePic()
            pic.pic = currentposter
            EventBus.getDefault().post(pic)
        }
    }

    /**
     * Also recolours the title by online state. It returns true for the info-push item, whose text
     * is shown in fl_bg instead of the poster views.
     */
    private fun setPosterIfNoPoster(): Boolean {
        tv_name.setTextColor(if (mDevicesBean != null && mDevicesBean!!.onlineState == 1) getResources().getColor(R.color.three) else getResources().getColor(R.color.nine))
        if (tv_name.text.toString().contains("信息推送")) {
            fl_bg.visibility = View.VISIBLE
            iv_bg.visibility = View.INVISIBLE
            viewPager.visibility = View.INVISIBLE
            return true
        }
        return false
    }

    private fun showPlayListCount(count: Int) {
        tv_red_count.text = count.toString()
        if (count == 0) {
            tv_red_count.visibility = View.GONE
            ImageLoadUtils.loadImage(context, R.mipmap.icon_playlist, iv_play_list)
        } else {
            tv_red_count.visibility = View.VISIBLE
            ImageLoadUtils.loadImage(context, R.mipmap.cd_icon_rwlb, iv_play_list)
        }
    }

    /**
     * pos is a fraction of duration. The tolerance is 10% of duration capped at 3 s: duration 200
     * gives 3, duration 20 gives 2. With play time 50 and pos 0.26 of 200 (52), the difference 2
     * keeps 50, so local ticking does not jump.
     */
    private fun setPlayingPos(pos: Float) {
        if (!isPosUpdate) {
            isPosUpdate = true
            return
        }
        // Drops one report right after seeking into the first or last 3 seconds, when the device
        // report is likely older than the seek.
        if (changePosType == 1 && playTimeSec < 3 || changePosType == 2 && playTimeSec > duration - 3) {
            changePosType = 0
            return
        }

        val newR = (pos * duration).toInt()
        val rate = (duration * 0.1).toInt()
        val minDV = if (rate > 3) 3 else rate

        if (abs(playTimeSec - newR) > minDV && isUpdatePos) {
            playTimeSec = newR
        }
        tv_pos.text = "${TimeUtils.secToTime(playTimeSec)}/${TimeUtils.secToTime(currentTask?.dur?.toInt() ?: 0)}"
        tv_percent.text = "${(playTimeSec * 1.0f / currentTask?.dur!! * 100).toInt()}%"
        seekBar_pos?.setProgress(playTimeSec.toFloat())
    }

    fun setResume() {
        iv_play.isSelected = true
    }

    private fun setPause() {
        iv_play.isSelected = false
    }

    /**
     * Always adopts the device position, e.g. 0.5 of 240 gives 120. Clearing isPosUpdate makes the
     * next PLAYING report be skipped once.
     */
    private fun setPausePos(pos: Float) {
        playTimeSec = (pos * duration).toInt()
        tv_pos.text = "${TimeUtils.secToTime(playTimeSec)}/${TimeUtils.secToTime(currentTask?.dur?.toInt() ?: 0)}"
        isPosUpdate = false
        seekBar_pos?.setProgress(playTimeSec.toFloat())
        tv_percent.text = "${(playTimeSec * 1.0f / currentTask?.dur!! * 100).toInt()}%"
    }

    /**
     * Delivered on the main thread. Reuses the close button's handler, then clears pos so the next
     * report for a reopened device counts as new.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeOpenedFragment(closeOpenedFragment: CloseOpenedFragment) {
        ll_open.performClick()
        pos=0.0
    }
    private fun showPlayerToast(mode:Int) {
        if(mode==0){
            StandToastUtil.showNewMsg("切换模式为：顺序播放")
        }else if(mode==1){
            StandToastUtil.showNewMsg("切换模式为：随机播放")
        }else if(mode==2){
            StandToastUtil.showNewMsg("切换模式为：单曲循环")
        }else if (mode==3){
            StandToastUtil.showNewMsg("切换模式为：列表循环")
        }
    }
    /**
     * Stops the one-second tick; onResume creates a new executor because a shut-down one cannot be
     * reused.
     */
    override fun onStop() {
        super.onStop()
        mScheduledThreadPool?.shutdown()
    }


    /**
     * For a non-empty string, drops pending pool work, then on the pool asks for the current task
     * list only when the string equals this device's MAC.
     */
    private val getTaskStatusObserver = Observer<String> {
        if (it!!.isNotEmpty()) {
            ThreadPoolManager.getInstance().remove()
            ThreadPoolManager.getInstance().execute {
                if (mDevicesBean != null && it == MqttUtils.getMac(mDevicesBean!!)) {
                    control?.getTaskList("curr")
                }
            }
        }
    }
}
