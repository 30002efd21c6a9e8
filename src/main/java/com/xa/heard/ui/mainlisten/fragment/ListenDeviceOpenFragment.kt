/*
 * Shows and drives the speaker device that is currently opened on the listen screen: playback
 * title, poster, position, volume, play mode, lock, timers and shortcut buttons. The presenter
 * holds most of the state (device bean, current task, resource id, counters) and calls back
 * through ListenDeviceOpenView. updateTaskStatusType leads to notifyDeviceChanged, which either
 * resets the view or passes the device's task to updateStatus; updateResInfo then fetches the name
 * and poster from ResCache. User actions go out through the presenter's mControl and EventBus
 * posts, and the companion flags pushVol and pushPos briefly mute incoming volume and position
 * updates after a user change. EventBus registration and the presenter observer follow the view
 * lifecycle, while time-off subscriptions follow onResume, onStop and visibility changes.
 */
package com.xa.heard.ui.mainlisten.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.ThreadPoolManager
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.activity.NewDeviceGroupActivity
import com.xa.heard.activity.TaskListActivity
import com.xa.heard.eventbus.ChangePic
import com.xa.heard.eventbus.ChangeRes
import com.xa.heard.eventbus.ChangeVol
import com.xa.heard.eventbus.CloseOpenedFragment
import com.xa.heard.eventbus.DetailPlay
import com.xa.heard.eventbus.OpenListen
import com.xa.heard.eventbus.ShowContentText
import com.xa.heard.extension.delayExecute
import com.xa.heard.fragment.ContentFragment
import com.xa.heard.fragment.PictureFragment
import com.xa.heard.listner.Function
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.cache.ResCache
import com.xa.heard.model.http.URLHelper
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.ui.listeningtask.bean.TimeOffEvent
import com.xa.heard.ui.mainlisten.presenter.ListenDeviceOpenPresenter
import com.xa.heard.ui.mainlisten.view.ListenDeviceOpenView
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.util.GlideBlurformation
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.MarqueeTextView

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Implements ListenDeviceOpenView so the presenter can push timer text, close-time text and device
 * updates back, and can read the play state and the close-time label from the widgets.
 */
class ListenDeviceOpenFragment : Fragment(), ListenDeviceOpenView {

    /**
     * True while the user drags the position bar. setResourceProgress returns early while it is
     * set, so timer or device updates cannot move the thumb under the finger. It follows fromUser
     * on each onSeeking event and is cleared when a drag ends on the success path.
     */
    private var isUserTaskProgress: Boolean = false
    /**
     * Created in onCreateView and only ever reached through safe calls. Many of its public fields
     * (mCurrentTask, mCurrentResId, mDevicesBean, counters) act as this fragment's playback state.
     */
    private var mListenDeviceOpenPresenter: ListenDeviceOpenPresenter? = null
    /**
     * The two ViewPager pages are created once per fragment instance and handed to the adapter in
     * onViewCreated, with the picture page at position 0 and the content page at position 1.
     */
    private val contentFragment = ContentFragment()
    private val pictureFragment = PictureFragment()


    //每次停滞时间为2s
    private var mHasDown: Boolean = true
    /**
     * On the first creation the presenter is still null, so the initObserve and removeObserve
     * calls here do nothing. The observer is registered later, in onViewCreated, once a presenter
     * exists. Sizing of fl, fl_bg and viewPager is handed to the presenter before the view is
     * returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        initObserve()
        // Pairs with the unregister in onDestroyView. Both @Subscribe handlers in this class run
        // on the main thread.
        EventBus.getDefault().register(this)
        // A presenter kept from an earlier view drops its observer before it is replaced.
        removeObserve()
        mListenDeviceOpenPresenter = ListenDeviceOpenPresenter.newInstance(this)
        mListenDeviceOpenPresenter?.setmContext(context)
        val view = inflater.inflate(R.layout.fragment_listen_open, container, false)
        mListenDeviceOpenPresenter?.setViewHeightToWidthHalf(view.findViewById(R.id.fl), this)
        mListenDeviceOpenPresenter?.setViewHeightToWidthHalf(view.findViewById(R.id.fl_bg), this)
        mListenDeviceOpenPresenter?.setViewHeightToWidthHalf(view.findViewById(R.id.viewPager), this)
        return view
    }

    /**
     * Each resume refreshes the break-task count, the switch button and the Bluetooth indicator.
     * It also restarts the remaining-time timer that onStop closes, and re-subscribes to time-off
     * messages for the opened device.
     */
    override fun onResume() {
        super.onResume()
        Log.d("Test_Speaker", "onResume：")
        mListenDeviceOpenPresenter?.getBreakTasks()
        // ll_open is shown when the cache holds more than one device or at least one group exists.
        // For example, one device and zero groups gives GONE, while one device and one group gives
        // VISIBLE.
        requireView().findViewById<LinearLayout>(R.id.ll_open)?.visibility = if (DeviceCache.getAllDevicesDis().size > 1 || ListenBlankFragment.group_count>0) View.VISIBLE else View.GONE
        mListenDeviceOpenPresenter?.initStartRemainTimer()
        // With no device bean both arguments are null, so the box label is hidden and the
        // disconnected icon is used.
        setListenBoxConnectBLE(mListenDeviceOpenPresenter?.mDevicesBean?.terminal_name, mListenDeviceOpenPresenter?.mDevicesBean?.device_type)
        ListenBlankFragment.mCurrentOpenedDevice?.apply {
            // Pairs with unSubscribeTimeOff in onStop and in onHiddenChanged(true).
            Speaker.subscribeTimeOff(MqttUtils.getDeviceId(this))
        }
    }

    /**
     * Only the ll_open visibility is refreshed here. requireView throws if this runs before
     * onCreateView has produced a view.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.d("Test_Speaker", "setUserVisibleHint：$isVisibleToUser")
        if (isVisibleToUser) {
            requireView().findViewById<LinearLayout>(R.id.ll_open)?.visibility = if (DeviceCache.getAllDevicesDis().size > 1 || ListenBlankFragment.group_count>0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Showing the fragment sets mFirstInit, so the next online device notification fetches the
     * speaker state and break tasks once. It also re-subscribes to time-off and re-attaches the
     * observer. Hiding it undoes both.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d("Test_Speaker", "onHiddenChanged：$hidden")
        if (!hidden) {
            mListenDeviceOpenPresenter?.mFirstInit = true
            ListenBlankFragment.mCurrentOpenedDevice?.apply {
                Speaker.subscribeTimeOff(MqttUtils.getDeviceId(this))
            }
            initObserve()
        } else {
            ListenBlankFragment.mCurrentOpenedDevice?.apply {
                Speaker.unSubscribeTimeOff(MqttUtils.getDeviceId(this))
            }
            removeObserve()
        }
    }

    private fun removeObserve() {
        mListenDeviceOpenPresenter?.removeNotifyDeviceObserver()
    }

    /**
     * Runs after the inflate. It wires the pager pages, the blurred banner background, both seek
     * bars and all click handlers, then attaches the presenter observer that was skipped in
     * onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list: MutableList<Fragment> = ArrayList()
        list.add(pictureFragment)
        list.add(contentFragment)
        // childFragmentManager nests the two pages under this fragment, so they follow its
        // lifecycle.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment = list[position]

            override fun getCount(): Int = list.size
        }
        Glide.with(this)
                .load(R.mipmap.img_banner)
                .apply(RequestOptions.bitmapTransform(GlideBlurformation(context)))
                .into(requireView().findViewById<ImageView>(R.id.iv_bg))
        // With a max of 100, the bar's progress is the volume value itself, and that value is sent
        // unchanged to setVol and ChangeVol.
        requireView().findViewById<IndicatorSeekBar>(R.id.seekBar)?.max = 100f
        requireView().findViewById<IndicatorSeekBar>(R.id.seekBar)?.onSeekChangeListener = object : OnSeekChangeListener {

            // Progress when the touch began. It is the value the bar snaps back to while the
            // current task cannot be operated.
            var start: Int = 0
            override fun onSeeking(seekParams: SeekParams) {
                // The thumb is reset to start on every user move while canOperate rejects the
                // task, so a locked task's volume bar cannot be moved.
                if (seekParams.fromUser&&!MqttUtils.canOperate(mListenDeviceOpenPresenter?.mCurrentTask,true)) {
                    requireView().findViewById<IndicatorSeekBar>(R.id.seekBar)?.setProgress(start.toFloat())
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                start = seekBar.progress
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {

                // The volume change is wrapped in a Function so it can run either behind
                // operateTask's checks or directly when there is no task.
                Function {
                    mListenDeviceOpenPresenter?.mControl?.setVol(seekBar.progress)
                    pushVol = true
                    // pushVol stays true for 3000 ms. During that time setVol ignores volumes
                    // reported by the device, so a stale report cannot pull the thumb back.
                    delayExecute(3000) { pushVol = false }
                    val change = ChangeVol()
                    change.vol = seekBar.progress
                    EventBus.getDefault().post(change)
                    // The "*" in the string is replaced by the new value. A release at 40 shows
                    // the message with 40 in place of the star.
                    StandToastUtil.showNewMsg(context?.getString(R.string.volume_to_at)?.replace("*", change.vol.toString()))
                }.let { func ->
                    if (mListenDeviceOpenPresenter?.mCurrentTask != null) {
                        operateTask(mListenDeviceOpenPresenter?.mCurrentTask
                                ?: null, Consumer { msg -> setToast(msg) }, func)
                    } else {
                        // operateTask is not used without a task because it rejects a null task
                        // with the empty-resource toast. Here only an online state of exactly 1
                        // lets the volume change run.
                        if (mListenDeviceOpenPresenter?.mDevicesBean?.onlineState == 1) {
                            func.run()
                        } else {
                            StandToastUtil.showNewMsg(R.string.now_device_offline)
                        }
                    }
                }
            }
        }

        requireView().findViewById<IndicatorSeekBar>(R.id.seekBar_pos)?.onSeekChangeListener = object : OnSeekChangeListener {

            override fun onSeeking(seekParams: SeekParams) {
                // seekBar_pos max is the resource duration in seconds (see setResDuration), so the
                // drag indicator shows the progress as a time. Without a task it shows the fixed
                // "00:00".
                if (seekParams.fromUser){
                    (requireView().findViewById<IndicatorSeekBar>(R.id.seekBar_pos)?.indicator?.contentView?.findViewById<TextView>(R.id.indicator_progress))?.apply {
                        this.text = when(mListenDeviceOpenPresenter?.mCurrentTask){
                            null->"00:00"
                            else->TimeUtils.secToTime(seekParams.progress)
                        }
                    }
                }
                if (seekParams.fromUser&&!MqttUtils.canOperate(mListenDeviceOpenPresenter?.mCurrentTask,true)) {
                    // When the task cannot be operated, the dragged value goes through
                    // setPlayingPos, which updates the presenter and redraws tv_pos and tv_percent
                    // from its mPlayTimeSec.
                    setPlayingPos(seekParams.progressFloat)
                }
                // Tracks fromUser of the latest seek event, which setResourceProgress reads as its
                // skip flag.
                isUserTaskProgress = seekParams.fromUser
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                // Hands the starting progress to the presenter and clears its isPosUpdate flag.
                // reset sets that flag back to true.
                mListenDeviceOpenPresenter?.mPosChangeSize = seekBar.progress
                mListenDeviceOpenPresenter?.isPosUpdate = false

            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                // pushPos is raised before the presenter call so setPlayingPos ignores device
                // positions during the request. A null presenter makes the comparison with false
                // come out false, so it is handled like an accepted change.
                pushPos = true
                val changePosUnEnable = mListenDeviceOpenPresenter?.changeTaskStartPos(seekBar.progress, requireView().findViewById<IndicatorSeekBar>(R.id.seekBar_pos).max.toDouble()) == false
                // When the presenter refuses the new start position, the bar snaps to 0 and pushPos
                // is cleared at once. On success pushPos is cleared after 5000 ms and the drag flag
                // cleared.
                if (changePosUnEnable && seekBar.id == R.id.seekBar_pos) {
                    seekBar.setProgress(0f)
                    pushPos = false
                } else {
                    delayExecute(5000) { pushPos = false }
                    isUserTaskProgress = false
                }
            }
        }
        whenClick()
        initObserve()
    }

    /**
     * Reached from updateTaskStatusType. Any onlineState other than exactly 0, including a missing
     * bean, takes the online branch; a missing bean then skips the task handling but still
     * refreshes the Bluetooth indicator.
     */
    private fun notifyDeviceChanged() {
        // The title is only written when it differs, which avoids resetting the text on every
        // notification.
        if (mListenDeviceOpenPresenter?.mDevicesBean?.deviceName != requireView().findViewById<TextView>(R.id.tv_class).text) {
            requireView().findViewById<TextView>(R.id.tv_class).text = mListenDeviceOpenPresenter?.mDevicesBean?.deviceName
        }
        (requireView().findViewById<LinearLayout>(R.id.ll_open))?.apply {
            this.visibility =
                    if (DeviceCache.getAllDevicesDis().size > 1 || ListenBlankFragment.group_count>0) {
                        View.VISIBLE
                    }else{
                        View.GONE
                    }
        }
        if (mListenDeviceOpenPresenter?.mDevicesBean?.onlineState == 0) {
            // Offline devices always go through reset, which clears the current task and shows the
            // offline styling.
            reset()
        } else {
            requireView().findViewById<ImageView>(R.id.iv_volume)?.setImageResource(R.mipmap.icon_volume)
            mListenDeviceOpenPresenter?.mDevicesBean?.let {

                notifyDeviceSettingStyle(it)

                // mControl is rebuilt from the current bean on every notification, so later
                // setVol, resume, pause and lockTask calls address the device that was shown last.
                mListenDeviceOpenPresenter?.mControl = Speaker.with(it)
                // reset sets mCurrentVol to -1, so the first online notification after a reset
                // always applies the device volume, unless pushVol is still set.
                if (mListenDeviceOpenPresenter?.mCurrentVol != it.volume) {
                    setVol(it.volume)
                }

                // A one-shot flag. It is set by onHiddenChanged(false), and clearing it here
                // limits the state and break-task requests to the first online notification after
                // the fragment is shown.
                if (mListenDeviceOpenPresenter?.mFirstInit == true) {
                    mListenDeviceOpenPresenter?.mFirstInit = false
                    mListenDeviceOpenPresenter?.mControl?.getSpeakerState()
                    mListenDeviceOpenPresenter?.getBreakTasks()
                }

                // A device without a task list is shown as idle. updateStatus can also end in
                // reset when the task status is neither PLAYING nor PAUSED.
                if (it.taskList != null) {
                    requireView().findViewById<TextView>(R.id.tv_clear_task).visibility = View.VISIBLE
                    updateStatus(it.taskList)
                } else {
                    reset()
                }
            }
            setListenBoxConnectBLE(mListenDeviceOpenPresenter?.mDevicesBean?.terminal_name, mListenDeviceOpenPresenter?.mDevicesBean?.device_type)

        }
    }

    /**
     * The label is visible only when the device type equals "hlbox". A non-null, non-empty
     * terminal name selects the connected icon and colour; null or empty selects the disconnected
     * ones.
     */
    private fun setListenBoxConnectBLE(mBleName: String?, deviceType: String?) {

        requireView().findViewById<TextView>(R.id.tv_listen_icon).visibility = if (TextUtils.equals("hlbox", deviceType)) View.VISIBLE else View.GONE
        val mIcon: Drawable
        if (!(TextUtils.equals("", mBleName)) && mBleName != null) {
            requireView().findViewById<TextView>(R.id.tv_listen_icon).setTextColor(Color.rgb(30, 148, 212))
            mIcon = context?.resources?.getDrawable(R.mipmap.listen_item_ble_icon)!!
        } else {
            requireView().findViewById<TextView>(R.id.tv_listen_icon).setTextColor(Color.rgb(179, 179, 179))
            mIcon = context?.resources?.getDrawable(R.mipmap.ble_dis_connect)!!
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // the icon will not appear.
        mIcon.setBounds(0, 0, mIcon.intrinsicWidth, mIcon.minimumHeight)

        requireView().findViewById<TextView>(R.id.tv_listen_icon).setCompoundDrawables(mIcon, null, null, null)

    }

    /**
     * Returns the screen to its idle or offline look and clears the presenter's playback fields.
     * Later steps depend on earlier ones: mPlayTimeSec is zeroed before the bar is redrawn,
     * mCurrentResId is set to "-1" before ShowContentText is posted, and mPlayingREsCount is
     * zeroed before the badge is recomputed.
     */
    private fun reset() {
        setListenBoxConnectBLE(mListenDeviceOpenPresenter?.mDevicesBean?.terminal_name, mListenDeviceOpenPresenter?.mDevicesBean?.device_type)
        notifyDeviceSettingStyle(mListenDeviceOpenPresenter?.mDevicesBean)
        requireView().findViewById<ImageButton>(R.id.ib_lock)?.visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tv_clear_task)?.visibility = View.GONE
        // "-1" is the resource id that the pager tap handler treats as having no detail data.
        mListenDeviceOpenPresenter?.mCurrentResId = "-1"
        requireView().findViewById<TextView>(R.id.tv_play_status)?.let {
            it.text = context?.getString(R.string.play).toString()
        }
        requireView().findViewById<FrameLayout>(R.id.fl_bg)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_bg)?.visibility = View.INVISIBLE
        requireView().findViewById<ViewPager>(R.id.viewPager)?.visibility = View.INVISIBLE
        mListenDeviceOpenPresenter?.isPosUpdate = true
        mListenDeviceOpenPresenter?.mPlayTimeSec = 0
        mListenDeviceOpenPresenter?.mChangePosType = 0
        mListenDeviceOpenPresenter?.mCurrentTask = null
        requireView().findViewById<MarqueeTextView>(R.id.tv_name)?.let {
            // Only onlineState 1 counts as idle. Any other value, or no bean, shows the offline
            // text.
            it.text = if (mListenDeviceOpenPresenter?.mDevicesBean?.onlineState == 1) {
                context?.getString(R.string.device_idle).toString()
            } else {
                context?.getString(R.string.device_offline).toString()
            }
        }

        requireView().findViewById<IndicatorSeekBar>(R.id.seekBar_pos)?.isEnabled = true
        mListenDeviceOpenPresenter?.mCurrentName = ""

        // Deselecting the play button also makes isPlaying() report false to the presenter.
        setPlay(false)
        mListenDeviceOpenPresenter?.updateCloseTime(null)
        //推送内容恢复默认值
        requireView().findViewById<TextView>(R.id.tv_user_push)?.text = ""
        val color = if (mListenDeviceOpenPresenter?.mDevicesBean?.onlineState == 1) {
            resources.getColor(R.color.three)
        } else {
            resources.getColor(R.color.nine)
        }
        requireView().findViewById<MarqueeTextView>(R.id.tv_name)?.setTextColor(color)
        requireView().findViewById<TextView>(R.id.tv_class)?.setTextColor(color)

        val i = if (mListenDeviceOpenPresenter?.mDevicesBean?.onlineState == 1) {
            R.mipmap.icon_volume
        } else {
            R.mipmap.offline_icon_volume
        }
        requireView().findViewById<ImageView>(R.id.iv_volume)?.setImageResource(i)

        // setLoop returns early when mCurrLoop is already 0, so the order icon is only redrawn
        // when the mode really changes.
        setLoop(0)
        // -1 forces the next setVol from the device to be applied, because it cannot equal any
        // real volume.
        mListenDeviceOpenPresenter?.mCurrentVol = -1
        mListenDeviceOpenPresenter?.mCurrentPoster = ""
        mListenDeviceOpenPresenter?.mDuration = 0
        // mPlayTimeSec was zeroed above, so this moves the bar to 0 unless the user is dragging
        // it.
        setResourceProgress((mListenDeviceOpenPresenter?.mPlayTimeSec ?: 0).toFloat())
        requireView().findViewById<TextView>(R.id.tv_percent)?.text = "0%"
        requireView().findViewById<TextView>(R.id.tv_pos)?.text = "00:00/00:00"
        // The banner reload is skipped when the fragment has no context, because requireContext
        // would throw.
        context?.apply {
            Glide.with(requireContext())
                    .load(R.mipmap.img_banner)
                    .apply(RequestOptions.bitmapTransform(GlideBlurformation(context)))
                    .into(requireView().findViewById<ImageView>(R.id.iv_bg))
        }
        val showContentText = ShowContentText()
        showContentText.resId = mListenDeviceOpenPresenter?.mCurrentResId
        EventBus.getDefault().post(showContentText)
        ImageLoadUtils.loadRoundIcon(context, if (mListenDeviceOpenPresenter?.mDevicesBean?.onlineState == 1) {
            R.mipmap.icon_music
        } else {
            R.mipmap.offline_icon_music
        }, requireView().findViewById(R.id.iv_audio_status))


        // With the playing count at 0, the badge falls back to the break-task count and the
        // history label.
        mListenDeviceOpenPresenter?.mPlayingREsCount = 0
        updateResCountAndBreaks()

        //更新历史记录数目
        mListenDeviceOpenPresenter?.getBreakTasks()
    }

    private fun initObserve() {
        mListenDeviceOpenPresenter?.notifyForeverDeviceObserver()
    }

    private fun whenClick() {
        /*---操作----------------------*/
        requireView().findViewById<LinearLayout>(R.id.ll_open).setOnClickListener {
            val eventBus = OpenListen()
            eventBus.isOpen = false
            reset()
            EventBus.getDefault().post(eventBus)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_play_list).setOnClickListener {
            mListenDeviceOpenPresenter?.startActivityToTaskListActivity(this@ListenDeviceOpenFragment.requireActivity())
        }
        requireView().findViewById<LinearLayout>(R.id.ll_last).setOnClickListener {
            if (!mHasDown) {
                return@setOnClickListener
            }
            mListenDeviceOpenPresenter?.downLastRes()
            mHasDown = false
            // Click listeners run on the main thread, which has a looper, so the handler exists
            // here.
            val handler = Looper.myLooper()?.let { looper -> Handler(looper) }
            handler!!.postDelayed({ mHasDown = true }, 2000)
        }
        // The toggle runs only after operateTask has checked that the device is online, that a
        // task exists and that it can be operated.
        requireView().findViewById<LinearLayout>(R.id.ll_play).setOnClickListener {
            operateTask(mListenDeviceOpenPresenter?.mCurrentTask
                    ?: null, Consumer { msg -> setToast(msg) }, Function {

                requireView().findViewById<ImageView>(R.id.iv_play).isSelected = !requireView().findViewById<ImageView>(R.id.iv_play).isSelected
                if (requireView().findViewById<ImageView>(R.id.iv_play).isSelected) {
                    // The task is non-null here because operateTask returns before running the
                    // block when it is null.
                    mListenDeviceOpenPresenter?.mControl?.resume(mListenDeviceOpenPresenter?.mCurrentTask!!.taskId)
                    val playTag = DetailPlay()
                    playTag.status = 1
                    EventBus.getDefault().post(playTag)
                    StandToastUtil.showNewMsg(R.string.start_play)
                } else {
                    // A message push cannot be paused. The selection is flipped back so the button
                    // stays in the playing state, and only a toast is shown.
                    if (mListenDeviceOpenPresenter?.mCurrentName == context?.getString(R.string.message_push)) {
                        requireView().findViewById<ImageView>(R.id.iv_play).isSelected = !requireView().findViewById<ImageView>(R.id.iv_play).isSelected
                        StandToastUtil.showNewMsg(R.string.message_push_not_option)
                    } else {
                        mListenDeviceOpenPresenter?.mControl?.pause(mListenDeviceOpenPresenter?.mCurrentTask?.taskId
                                ?: "")
                        val playTag = DetailPlay()
                        playTag.status = 0
                        EventBus.getDefault().post(playTag)
                        StandToastUtil.showNewMsg(R.string.pause_play)
                    }
                }
            })
        }
        requireView().findViewById<LinearLayout>(R.id.ll_next).setOnClickListener {
            if (!mHasDown) {
                return@setOnClickListener
            }
            mListenDeviceOpenPresenter?.downNextRes()
            mHasDown = false

            val handler = Looper.myLooper()?.let { looper -> Handler(looper) }
            handler!!.postDelayed({ mHasDown = true }, 2000)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_change_play_mode).setOnClickListener {
            mListenDeviceOpenPresenter?.changePlayMode()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_setting).setOnClickListener {
            mListenDeviceOpenPresenter?.startSettingActivity(this@ListenDeviceOpenFragment.requireActivity())
        }
        requireView().findViewById<LinearLayout>(R.id.ll_push_msg).setOnClickListener {
            mListenDeviceOpenPresenter?.startPushMessageActivity(this@ListenDeviceOpenFragment.requireActivity())
        }


        // The touch-down point is kept across events to tell a tap from a swipe. Down at (100,200)
        // and up at (105,207) moves 5 and 7 px, under 10, so it is a tap. Up at (130,200) moves 30
        // px, returns false and the pager handles the swipe.
        var refX: Float = 0.0f
        var refY: Float = 0.0f
        requireView().findViewById<ViewPager>(R.id.viewPager).setOnTouchListener { v, event ->
            return@setOnTouchListener when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    refX = event.x
                    refY = event.y
                    // Returning false on ACTION_DOWN leaves the gesture to the ViewPager, so
                    // swiping between pages keeps working.
                    false
                }
                MotionEvent.ACTION_UP -> {
                    val gapX = Math.abs(refX - event.x)
                    val gapY = Math.abs(refY - event.y)
                    if (gapX < 10 && gapY < 10) {
                        if (null == mListenDeviceOpenPresenter?.mCurrentTask) {
                            // With no task the tap is not consumed and does nothing.
                            return@setOnTouchListener false
                        }
                        val resId = mListenDeviceOpenPresenter?.mCurrentTask?.resId
                        // The check uses the task's resId, while the detail URL below is built
                        // from the presenter's mCurrentResId appended to RES_DETIAL_PREFIX.
                        if(resId=="-1"){
                            setToast(context?.getString(R.string.has_not_data)?:"")
                            return@setOnTouchListener true
                        }
                        startActivity(DetailWebActivity.initIntent(context, URLHelper.RES_DETIAL_PREFIX + mListenDeviceOpenPresenter?.mCurrentResId, mListenDeviceOpenPresenter?.mCurrentName, mListenDeviceOpenPresenter?.mCurrentResId, "day_list"))
                        true
                    } else {
                        false
                    }
                }
                else -> {
                    false
                }
            }
        }
        /*本地自己设置的定时任务*/
        requireView().findViewById<LinearLayout>(R.id.ll_timing).setOnClickListener {
            mListenDeviceOpenPresenter?.showTimeOffDialog(requireContext())
        }
        requireView().findViewById<LinearLayout>(R.id.ll_task_list).setOnClickListener {
            // Ignored until a device bean exists, because the bean is passed to the task list as
            // the "speaker" extra.
            if (mListenDeviceOpenPresenter?.mDevicesBean == null) {
                return@setOnClickListener
            }

            activity?.apply {
                // The pairs become intent extras of TaskListActivity: a title, a pages list
                // holding 2, the device bean and the current resource id.
                AnkoInternals.internalStartActivity(this, TaskListActivity::class.java, arrayOf(
                        "title" to context?.getString(R.string.timed_task).orEmpty(),
                        "pages" to arrayListOf(
                                2
                        ),
                        "speaker" to mListenDeviceOpenPresenter?.mDevicesBean,
                        "currentResId" to mListenDeviceOpenPresenter?.mCurrentResId
                ))
            }
        }

        requireView().findViewById<TextView>(R.id.tv_clear_task).setOnClickListener {
            mListenDeviceOpenPresenter?.clearStartTask()
        }
        requireView().findViewById<ImageButton>(R.id.ib_lock).setOnClickListener {
            // A task that cannot be operated only shows a toast with the task owner's name in
            // place of "*". Otherwise lockTask is sent with the user id and the bean's task list.
            // The icon follows the current task's controlLock: "yes" gives icon_locked, "no" gives
            // icon_lock, and any other value leaves it unchanged.
            when (MqttUtils.canOperate(mListenDeviceOpenPresenter?.mCurrentTask)) {
                false -> setToast(AApplication.getTxtString(R.string.now_play_res_at_task_tips).replace("*", mListenDeviceOpenPresenter?.mCurrentTask?.userName
                        ?: ""))
                else -> {
                    // The bean is forced non-null here; a lock tap with no device bean throws.
                    val item = mListenDeviceOpenPresenter?.mDevicesBean!!
                    mListenDeviceOpenPresenter?.mControl?.lockTask(User.uid(), item.taskList)
                    when (mListenDeviceOpenPresenter?.mCurrentTask?.controlLock) {
                        "yes" -> {
                            ImageLoadUtils.loadImage(context, R.drawable.icon_locked, requireView().findViewById<ImageButton>(R.id.ib_lock))
                        }
                        "no" -> {
                            ImageLoadUtils.loadImage(context, R.drawable.icon_lock, requireView().findViewById<ImageButton>(R.id.ib_lock))
                        }
                    }
                }
            }
        }

        // The group button is shown only to admins who are not sampling users.
        requireView().findViewById<TextView>(R.id.tv_dg).visibility = if (!User.isSampling() && User.isAdmin()) View.VISIBLE else View.GONE
        //创建分组
        requireView().findViewById<TextView>(R.id.tv_dg).setOnClickListener {
            // Opens group creation with an empty group_id and a fixed group_name extra.
            startActivity(Intent(activity, NewDeviceGroupActivity::class.java).putExtra("group_id", "").putExtra("group_name", "xxxxxxxxxx"))
        }
    }

    /**
     * Reverses onCreateView: the presenter observer is detached and EventBus is unregistered, so
     * no posted event reaches a fragment without a view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        removeObserve()
        ThreadPoolManager.getInstance().remove()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Checks run in order: device offline (onlineState exactly 0), then a null task, then
     * canOperate. The result is true whenever the canOperate check is reached, even if it rejects
     * and only the custom toast is shown, so true does not mean that func ran.
     */
    private fun operateTask(taskList: GetPlayStatusRespBean.TaskListBean?, customToast: Consumer<String>, func: Function): Boolean {
        //无论如何判断该设备是否在线
        if (mListenDeviceOpenPresenter?.mDevicesBean?.onlineState == 0) {
            setToast(context?.getString(R.string.now_device_offline)?:"")
            return false
        }
        if (taskList==null) {
            setToast(context?.getString(R.string.play_res_is_empty)?:"")
            return false
        }

        when (MqttUtils.canOperate(taskList)) {
            // The rejection message has its "*" replaced by the user name of the task that holds
            // the device.
            false -> customToast.accept(context?.getString(R.string.playing_task_please_try_again_later_at)?.replace("*", taskList.userName))
            else -> func.run()
        }
        return true
    }

    private fun setToast(msg: String) {
        StandToastUtil.showMsg(msg)
    }


    private fun setVol(vol: Int) {
        // -1 is the "unknown" volume set by reset. While pushVol is set, device volumes are
        // ignored so the user's new value is not overwritten.
        if (vol == -1 || pushVol) {
            return
        }
        requireView().findViewById<IndicatorSeekBar>(R.id.seekBar)?.setProgress(vol.toFloat())
        mListenDeviceOpenPresenter?.mCurrentVol = vol
    }

    /**
     * Modes 0 to 3 select the order, random, single-loop and loop icon and label. Any other value
     * is stored in mCurrLoop but changes no widget. Without a context, or when the mode equals
     * mCurrLoop, nothing happens.
     */
    private fun setLoop(loop: Int, showToast: Boolean = false) {
        if(context==null){
            return
        }
        if (mListenDeviceOpenPresenter?.mCurrLoop == loop) {
            return
        }
        mListenDeviceOpenPresenter?.mCurrLoop = loop
        when (loop) {
            0 -> {
                ImageLoadUtils.loadImage(context, R.mipmap.icon_order1, requireView().findViewById(R.id.iv_change_play_mode))
                requireView().findViewById<TextView>(R.id.tv_order).setText(R.string.audio_play_order)
            }
            1 -> {
                ImageLoadUtils.loadImage(context, R.mipmap.icon_sj, requireView().findViewById(R.id.iv_change_play_mode))
                requireView().findViewById<TextView>(R.id.tv_order).setText(R.string.audio_play_random)
            }
            2 -> {
                ImageLoadUtils.loadImage(context, R.mipmap.icon_single, requireView().findViewById(R.id.iv_change_play_mode))
                requireView().findViewById<TextView>(R.id.tv_order).setText(R.string.audio_play_loop_single)
            }
            3 -> {
                ImageLoadUtils.loadImage(context, R.mipmap.phone_play_cycle, requireView().findViewById(R.id.iv_change_play_mode))
                requireView().findViewById<TextView>(R.id.tv_order).setText(R.string.audio_play_loop)
            }

        }
        // The toast reads tv_order after it was updated above, so it names the new mode.
        if (showToast) {
            setToast(context?.getString(R.string.switch_play_mode_at)?.replace("*", requireView().findViewById<TextView>(R.id.tv_order).text.toString())
                    ?: "")
        }
    }


    override fun hideLoadView() {
    }

    override fun searchDeviceBean(devicesBean: DevicesBean) {
    }

    /**
     * Called by the presenter's timer. A null position becomes 0 and null texts become empty. The
     * position goes through setResourceProgress, so it is skipped while the user drags.
     */
    override fun startTimerTaskData(seekBarPos: Float?, percent: String?, playTime: String?, closeTime: String?) {
        setResourceProgress(seekBarPos ?: 0.0f)
        requireView().findViewById<TextView>(R.id.tv_pos).text = playTime ?: ""
        requireView().findViewById<TextView>(R.id.tv_percent).text = percent ?: ""
        requireView().findViewById<TextView>(R.id.tv_close_time).text = closeTime ?: ""
    }

    /**
     * The selected state of iv_play is the play state the presenter sees, so every toggle of it
     * changes this answer.
     */
    override fun isPlaying(): Boolean {
        return requireView().findViewById<ImageView>(R.id.iv_play).isSelected
    }

    /**
     * Returns whatever close-time text is on screen, as last set by startTimerTaskData or
     * updateCloseTimeShow.
     */
    override fun timingCloseType(): String {
        return requireView().findViewById<TextView>(R.id.tv_close_time).text.toString()
    }

    override fun showLoadView() {
    }

    override fun showAddDeviceType(title: String) {
    }

    /**
     * With a playing count of 3 the badge shows "3" and the play-list label. With 0 playing and 5
     * breaks it shows "5" and the history label. With both at 0 the badge is hidden and the plain
     * icon is used. The counts are forced non-null, so a presenter must exist.
     */
    private fun updateResCountAndBreaks() {
        if (mListenDeviceOpenPresenter?.mPlayingREsCount!! > 0) {
            requireView().findViewById<TextView>(R.id.tv_red_count)?.text = mListenDeviceOpenPresenter?.mPlayingREsCount.toString()
            requireView().findViewById<TextView>(R.id.tv_task_list_label)?.setText(R.string.title_play_list)
        } else {
            if (mListenDeviceOpenPresenter?.mBreakTaskCount!! > 0) {
                requireView().findViewById<TextView>(R.id.tv_red_count)?.text = mListenDeviceOpenPresenter?.mBreakTaskCount.toString()
            }
            requireView().findViewById<TextView>(R.id.tv_task_list_label)?.setText(R.string.play_hist)
        }
        requireView().findViewById<TextView>(R.id.tv_red_count)?.visibility = if (mListenDeviceOpenPresenter?.mPlayingREsCount == 0 && mListenDeviceOpenPresenter?.mBreakTaskCount == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }

        ImageLoadUtils.loadImage(context, if (mListenDeviceOpenPresenter?.mPlayingREsCount == 0 && mListenDeviceOpenPresenter?.mBreakTaskCount == 0) {
            R.mipmap.icon_playlist
        } else {
            R.mipmap.cd_icon_rwlb
        }, requireView().findViewById(R.id.iv_play_list))
    }

    /**
     * The order matters: the duration becomes the bar max before any position is drawn, and
     * updateResInfo runs before the status branch. A status that is neither PLAYING nor PAUSED
     * ends in reset, which clears mCurrentTask again.
     */
    private fun updateStatus(taskList: GetPlayStatusRespBean.TaskListBean) {
        mListenDeviceOpenPresenter?.mCurrentTask = taskList
        mListenDeviceOpenPresenter?.mCurrentTask?.apply {
            mListenDeviceOpenPresenter?.updateCloseTime(timeOff)
            setResDuration(this.dur.toInt())
            mListenDeviceOpenPresenter?.mPlayingREsCount = resCount
            updateResCountAndBreaks()
            if (mListenDeviceOpenPresenter?.mCurrentResId != this.resId) {
                mListenDeviceOpenPresenter?.mCurrentResId = this.resId
            }
            updateResInfo()
            // The status strings are matched exactly, including their case.
            if (this.status == "PLAYING") {
                setPlayingPos(pos.toFloat())
                setResume()
            } else if (this.status == "PAUSED") {
                setPausePos(pos.toFloat())
                setPause()
            }else{
                reset()
            }

        }
    }

    override fun updateCloseTimeShow(closeTimeText: String) {
        requireView().findViewById<TextView>(R.id.tv_close_time).text = closeTimeText
    }

    /**
     * The presenter's entry point for a device update. It refreshes the device count and then
     * rebuilds the whole device view.
     */
    override fun updateTaskStatusType() {
        requireView().findViewById<TextView>(R.id.tv_device_count)?.setText(DeviceCache.getMyDevices())
        notifyDeviceChanged()
    }

    /**
     * The bar's max becomes the duration, so its progress is in seconds. With a duration of 240, a
     * progress of 60 is one minute in.
     */
    private fun setResDuration(duration: Int) {
        mListenDeviceOpenPresenter?.mDuration = duration
        requireView().findViewById<IndicatorSeekBar>(R.id.seekBar_pos)?.max = duration.toFloat()
    }

    private fun setPlay(play: Boolean) {
        requireView().findViewById<ImageView>(R.id.iv_play).isSelected = play
    }

    private fun updateResInfo() {
        // An empty resource id skips the update. reset uses "-1", not an empty id, so its id still
        // goes through here.
        if (mListenDeviceOpenPresenter?.mCurrentResId!!.isEmpty()) {
            return
        }
        // Failures while posting or looking up the resource are printed and swallowed, so the
        // status update that called this goes on.
        try {
            val showContentText = ShowContentText()
            showContentText.resId = mListenDeviceOpenPresenter?.mCurrentResId
            EventBus.getDefault().post(showContentText)
            when (mListenDeviceOpenPresenter?.mCurrentTask?.controlLock) {
                "yes" -> {
                    ImageLoadUtils.loadImage(context, R.drawable.icon_lock, requireView().findViewById<ImageButton>(R.id.ib_lock))
                }
                "no" -> {
                    ImageLoadUtils.loadImage(context, R.drawable.icon_locked, requireView().findViewById<ImageButton>(R.id.ib_lock))
                }
            }
            // A task without an order falls back to mode 0, the order mode.
            setLoop(mListenDeviceOpenPresenter?.mCurrentTask?.order ?: 0)
            // The ResCache callback provides the poster and the name. The name is set before the
            // poster because setPosterIfNoPoster reads tv_name.
            ResCache.getResInfo(mListenDeviceOpenPresenter?.mCurrentResId!!, { _, poster, name, _ ->
                setPlayName(name)
                setResPoster(poster)
            })
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Stores the name, then lets the presenter say whether this is a listening task. For the
     * listed box types and models the position bar is enabled only outside listening tasks. Any
     * other device disables it only when the model is "mtk" and the task's resId is "-1".
     */
    private fun setPlayName(name: String) {
        mListenDeviceOpenPresenter?.mCurrentName = name
        mListenDeviceOpenPresenter?.checkIsListenTask {
            Log.d("show_lg10_task_type", "setPlayName: $it")
            if(mListenDeviceOpenPresenter?.mDevicesBean?.device_type == "hlbox"
                    ||mListenDeviceOpenPresenter?.mDevicesBean?.device_type == "HL-BOX-F002"
                    ||mListenDeviceOpenPresenter?.mDevicesBean?.deviceModel == "XBW"
                    ||mListenDeviceOpenPresenter?.mDevicesBean?.deviceModel == "QXT"
                    ||mListenDeviceOpenPresenter?.mDevicesBean?.deviceModel == "XZY"
                    ||mListenDeviceOpenPresenter?.mDevicesBean?.deviceModel == "RZ"
                    ||mListenDeviceOpenPresenter?.mDevicesBean?.deviceModel == "XSS"
                    ||mListenDeviceOpenPresenter?.mDevicesBean?.deviceModel == "YXP"
                    ||mListenDeviceOpenPresenter?.mDevicesBean?.deviceModel == "YW"){
                //这些设备在听力任务时禁止拖动进度
                requireView().findViewById<IndicatorSeekBar>(R.id.seekBar_pos)?.isEnabled = !it
                return@checkIsListenTask
            }
            //mtk 设备上默认资源（resId 为 -1）时禁止拖动进度
            requireView().findViewById<IndicatorSeekBar>(R.id.seekBar_pos)?:return@checkIsListenTask
            requireView().findViewById<IndicatorSeekBar>(R.id.seekBar_pos)?.isEnabled = !(mListenDeviceOpenPresenter?.mDevicesBean?.taskList!=null&& "-1"==mListenDeviceOpenPresenter?.mDevicesBean?.taskList?.resId&& "mtk"==mListenDeviceOpenPresenter?.mDevicesBean?.deviceModel)
        }
        // The title is the status label, a colon, the name and, when resCount is above 0,
        // "(currRes/resCount)". A playing task "A" at item 2 of 5 gives the play label, then
        // ":A(2/5)". With resCount 0 no counter is added.
        var change = "${context?.getString(if ("PAUSED" == mListenDeviceOpenPresenter?.mCurrentTask?.status) {
            R.string.audio_pause
        } else {
            R.string.play
        })}:${mListenDeviceOpenPresenter?.mCurrentName}${(mListenDeviceOpenPresenter?.mCurrentTask?.resCount ?: 0).let {
            if(it==0){
                ""
            }else{
                "(${mListenDeviceOpenPresenter?.mCurrentTask?.currRes ?: 1}/" +
                        "$it)"
            }
        }}"
        // This list has no "YW", so YW devices never get the study-mode suffix even when their bar
        // is disabled.
        if(mListenDeviceOpenPresenter?.mDevicesBean?.device_type == "hlbox"
                ||mListenDeviceOpenPresenter?.mDevicesBean?.device_type == "HL-BOX-F002"
                ||mListenDeviceOpenPresenter?.mDevicesBean?.deviceModel == "XBW"
                ||mListenDeviceOpenPresenter?.mDevicesBean?.deviceModel == "QXT"
                ||mListenDeviceOpenPresenter?.mDevicesBean?.deviceModel == "XZY"
                ||mListenDeviceOpenPresenter?.mDevicesBean?.deviceModel == "RZ"
                ||mListenDeviceOpenPresenter?.mDevicesBean?.deviceModel == "XSS"){
            //进度条不可拖动时，追加学习模式提示
            if(requireView().findViewById<IndicatorSeekBar>(R.id.seekBar_pos)?.isEnabled == false){
                change = "${change}（${context?.getString(R.string.listen_study_model_title)}）"
            }
        }
        // An unchanged title returns here, so the status label, the pusher text, the message-push
        // layout and the delayed ChangeRes post are also skipped.
        if (requireView().findViewById<MarqueeTextView>(R.id.tv_name).text.toString() == change) {
            return
        }
        requireView().findViewById<MarqueeTextView>(R.id.tv_name).text = change
        // The status label shows the action a tap would take: "play" while paused and "pause"
        // otherwise.
        requireView().findViewById<TextView>(R.id.tv_play_status).text = context?.getString(if ("PAUSED" == mListenDeviceOpenPresenter?.mCurrentTask?.status) {
            R.string.play
        } else {
            R.string.audio_pause
        })


        mListenDeviceOpenPresenter?.mCurrentTask?.let {
            requireView().findViewById<TextView>(R.id.tv_user_push).text = context?.getString(R.string.audio_provided_how_push)?.replace("*", it.userName)
        }

        // A message push hides the poster area, shows the plain background, fixes the counter at
        // (1/1) and uses the default music icon.
        if (mListenDeviceOpenPresenter?.mCurrentName == context?.getString(R.string.message_push)) {
            requireView().findViewById<FrameLayout>(R.id.fl_bg).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_bg).visibility = View.INVISIBLE
            requireView().findViewById<ViewPager>(R.id.viewPager).visibility = View.INVISIBLE
            requireView().findViewById<MarqueeTextView>(R.id.tv_name).text = "${context?.getString(R.string.message_push)}(1/1)"
            requireView().findViewById<MarqueeTextView>(R.id.tv_name).setTextColor(if (mListenDeviceOpenPresenter?.mDevicesBean?.onlineState == 1) {
                resources.getColor(R.color.three)
            } else {
                resources.getColor(R.color.nine)
            })
            ImageLoadUtils.loadRoundIcon(context, R.mipmap.icon_music, requireView().findViewById(R.id.iv_audio_status))
        }
        // Handler() uses the current thread's looper. The resource id is read when the callback
        // runs, one second later, not when it is posted.
        Handler().postDelayed({
            val change = ChangeRes()
            change.currentResId = mListenDeviceOpenPresenter?.mCurrentResId
            EventBus.getDefault().post(change)
        }, 1000)
    }

    /**
     * Only a poster that differs from mCurrentPoster does anything: it is treated as a new
     * resource, so the progress and play time go back to 0. An empty poster is stored, but no
     * image is loaded and no ChangePic is posted.
     */
    private fun setResPoster(poster: String) {

        if (poster != mListenDeviceOpenPresenter?.mCurrentPoster) {
            setResourceProgress(0f)
            mListenDeviceOpenPresenter?.mPlayTimeSec = 0
            mListenDeviceOpenPresenter?.mCurrentPoster = poster
            if (poster.isNotEmpty()) {
                requireView().findViewById<FrameLayout>(R.id.fl_bg).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.iv_bg).visibility = View.VISIBLE
                requireView().findViewById<ViewPager>(R.id.viewPager).visibility = View.VISIBLE
            }
            if (poster.isNotEmpty()) {
                // For message pushes setPosterIfNoPoster restores the plain background, and the
                // poster images and ChangePic are skipped.
                if (setPosterIfNoPoster()) return
                Glide.with(this)
                        .load(PictureQuality.s100(poster))
                        .apply(RequestOptions.bitmapTransform(GlideBlurformation(context)))
                        .into(requireView().findViewById<ImageView>(R.id.iv_bg))

                ImageLoadUtils.loadRoundIcon(context, PictureQuality.s100(poster), requireView().findViewById(R.id.iv_audio_status))
                val change = ChangePic()
                change.pic = mListenDeviceOpenPresenter?.mCurrentPoster
                EventBus.getDefault().post(change)
            }
        }
    }


    /**
     * Returns true when the shown title contains the message-push string, after restoring the
     * plain background. Either way the title colour is set from the online state.
     */
    private fun setPosterIfNoPoster(): Boolean {
        requireView().findViewById<MarqueeTextView>(R.id.tv_name).setTextColor(if (mListenDeviceOpenPresenter?.mDevicesBean?.onlineState == 1) {
            resources.getColor(R.color.three)
        } else {
            resources.getColor(R.color.nine)
        })
        if (requireView().findViewById<MarqueeTextView>(R.id.tv_name).text.toString().contains(context?.getString(R.string.message_push) ?: "")) {
            requireView().findViewById<FrameLayout>(R.id.fl_bg).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_bg).visibility = View.INVISIBLE
            requireView().findViewById<ViewPager>(R.id.viewPager).visibility = View.INVISIBLE
            return true
        }
        return false
    }

    /**
     * Skipped while pushPos is set, so the device cannot move the position during a user seek. The
     * percent is play time over duration: 30 s of 120 s gives 25%. The duration is forced
     * non-null, so a current task must exist.
     */
    private fun setPlayingPos(playingPos: Float) {
        if (pushPos) return
        mListenDeviceOpenPresenter?.setPlayingPos(playingPos)
        requireView().findViewById<TextView>(R.id.tv_pos).text = "${TimeUtils.secToTime(mListenDeviceOpenPresenter?.mPlayTimeSec!!)}/${TimeUtils.secToTime(mListenDeviceOpenPresenter?.mCurrentTask?.dur?.toInt()
                ?: 0)}"
        requireView().findViewById<TextView>(R.id.tv_percent).text = "${(mListenDeviceOpenPresenter?.mPlayTimeSec!!.toFloat() * 1f / mListenDeviceOpenPresenter?.mCurrentTask?.dur!!.toFloat() * 100).toInt()}%"
        setResourceProgress(mListenDeviceOpenPresenter?.mPlayTimeSec!!.toFloat())

    }

    /**
     * Public so that code outside this class can mark the play button as playing.
     */
    fun setResume() {
        this@ListenDeviceOpenFragment.requireView().findViewById<ImageView>(R.id.iv_play).isSelected = true
    }

    private fun setPause() {
        this@ListenDeviceOpenFragment.requireView().findViewById<ImageView>(R.id.iv_play).isSelected = false
    }

    private fun setPausePos(pausePos: Float) {
        mListenDeviceOpenPresenter?.apply {
            // pausePos is multiplied by the stored duration. 0.5 of a 240 s resource gives 120 s,
            // shown as 50%.
            this.mPlayTimeSec = (pausePos * this.mDuration).toInt()
        }
        requireView().findViewById<TextView>(R.id.tv_pos).text = "${TimeUtils.secToTime(mListenDeviceOpenPresenter?.mPlayTimeSec!!)}/${TimeUtils.secToTime(mListenDeviceOpenPresenter?.mCurrentTask?.dur?.toInt()
                ?: 0)}"
        // isPosUpdate is cleared for paused tasks and set back to true only by reset.
        mListenDeviceOpenPresenter?.isPosUpdate = false

        setResourceProgress(mListenDeviceOpenPresenter?.mPlayTimeSec!!.toFloat())

        requireView().findViewById<TextView>(R.id.tv_percent).text = "${(mListenDeviceOpenPresenter?.mPlayTimeSec!!.toFloat() * 1f / mListenDeviceOpenPresenter?.mCurrentTask?.dur!!.toFloat() * 100).toInt()}%"
    }

    /**
     * Closing from elsewhere reuses the ll_open click path, which resets the view and posts
     * OpenListen(false), and then clears the presenter's remaining position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeOpenedFragment(close: CloseOpenedFragment) {
        requireView().findViewById<LinearLayout>(R.id.ll_open).performClick()
        mListenDeviceOpenPresenter?.mPosRemain = 0.0
    }

    /**
     * Pairs with onResume: time-off messages are unsubscribed and the remaining-time timer started
     * there is closed.
     */
    override fun onStop() {
        super.onStop()
        Log.d("Test_Speaker", "onStop：")
        ListenBlankFragment.mCurrentOpenedDevice?.apply {
            Speaker.unSubscribeTimeOff(MqttUtils.getDeviceId(this))
        }
        mListenDeviceOpenPresenter?.closeRemainTimer()
    }

    private fun setResourceProgress(progress: Float) {
        // Every programmatic move of the position bar goes through here, so an active user drag
        // always wins.
        if (isUserTaskProgress) {
            return
        }
        requireView().findViewById<IndicatorSeekBar>(R.id.seekBar_pos)?.setProgress(progress)
    }

    //提供给新设备通过方法区分
    private fun notifyDeviceSettingStyle(mDevice: DevicesBean?) {
        // A null device leaves the icon and label unchanged. Devices that MqttUtils.isItc accepts
        // get the info icon and label; all others get the settings icon and label.
        mDevice?.apply {
            if (MqttUtils.isItc(this)) {
                requireView().findViewById<ImageView>(R.id.iv_opend_setting_icon).setImageResource(R.drawable.icon_information)
                requireView().findViewById<TextView>(R.id.tv_opend_setting_label).setText(R.string.device_info)
            } else {
                requireView().findViewById<ImageView>(R.id.iv_opend_setting_icon).setImageResource(R.drawable.icon_setting)
                requireView().findViewById<TextView>(R.id.tv_opend_setting_label).setText(R.string.device_setting)
            }
        }
    }

    companion object {
        @Volatile
        @JvmStatic
        var pushVol = false

        @Volatile
        @JvmStatic
        var pushPos = false
    }

    //收到时间设置的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveTimeOffEvent(event: TimeOffEvent) {
        // Runs on the main thread for each TimeOffEvent and does nothing while there is no
        // presenter.
        mListenDeviceOpenPresenter?.startTimeOffHandler()
    }

}
