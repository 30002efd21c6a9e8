/*
 * Renders the chat-style history of pushed messages (text, voice, question and collection items)
 * in a RecyclerView and turns each message's play_state, task_type and play_time into one display
 * state that sets card colours, the push/edit button and the scheduled-time label. The host wires
 * behaviour in through listener(), and every user action (play, push, edit, delete, select, add to
 * common phrases) goes out through those callbacks. A one-second Timer posts to a Handler on the
 * constructing thread, and that Handler drives partial refreshes through the payloads
 * "update_play_time" and "update_is_play". Selection mode is shared state: isSelectMode and
 * selectMsgIds control the checkboxes and click handling on every row. destroy() must be called
 * when the screen goes away, or the Timer keeps firing.
 */
package com.xa.heard.ui.questionbank.adapter.message

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.eventbus.questionbank.CloseBottomModOrKeyEvent
import com.xa.heard.extension.hideSoftBroad
import com.xa.heard.extension.isShowSoftKeyboard
import com.xa.heard.extension.showSpeakerMsgMenu
import com.xa.heard.extension.semantics
import com.xa.heard.extension.startAnim
import com.xa.heard.extension.stopAnim
import com.xa.heard.ui.questionbank.constant.ConfigureConstant
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse
import com.xa.heard.widget.speaker.SpeakerParams

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.format.DateTimeFormat

/**
 * All four view types inflate the same layout; convert binds the parts every row shares, then
 * hands off to a per-type method that shows or hides the type-specific views.
 */
class PushMessageAdapter constructor(
    activity: Activity, data: MutableList<SelectLeaveMessageHistoryResponse.LeaveMessage>
) : BaseMultiItemQuickAdapter<SelectLeaveMessageHistoryResponse.LeaveMessage, BaseViewHolder>(data) {

    //是否为选择模式
    var isSelectMode = false
        set(value) {
            // Leaving selection mode drops every selected id, and the full rebind then shows or
            // hides the checkbox on every row.
            field = value
            if (!value)
                selectMsgIds.clear()
            this.notifyDataSetChanged()
            selectModeEnterListener.invoke(isSelectMode)
        }

    /**
     * Holds task_id values, not positions, so a selection survives rebinds and list shifts; the
     * checkbox state in convert and the toggle in clickItemListener both read it.
     */
    var selectMsgIds = arrayListOf<String>()

    /**
     * Keeps the adapter's list order; every message whose task_id is in the selection is returned,
     * so messages that share a task_id are selected together.
     */
    fun selectMsgs(): List<SelectLeaveMessageHistoryResponse.LeaveMessage> {
        return data.filter {
            selectMsgIds.contains(it.task_id)
        }
    }

    companion object {
        // 消息语音类型 文本 、语音、 收藏 、 提问
        private const val TYPE_TEXT = 1
        private const val TYPE_VOICE = 2
        private const val TYPE_QUESTION = 3
        private const val TYPE_MY_COLLECTION = 4


        private const val STATE_PUSHED = 1  //已推送
        private const val STATE_WILL_PLAY = 2 //即将播放
        private const val STATE_PUSH_FAIL = 3 //推送失败
        private const val STATE_NOT_PUSH = 4 // 未推送 ---1.定时任务未开始推送 2.语音任务未开始推送
        private const val STATE_PLAY_FAIL = 5 //播放失败
        private const val STATE_LOCAL_PLAYING = 6 //本地播放中
        private const val STATE_SPEAKER_PLAYING = 7 //听听匣子播放中
        private const val STATE_CALL_BACK_QUESTION = 8 //回答问题
    }


    /**
     * Receives the message, whether it is a re-push, and the adapter position; re-push calls from
     * the menu always pass position 0.
     */
    var pushListener: (task: SelectLeaveMessageHistoryResponse.LeaveMessage, pushAgain: Boolean, position: Int) -> Unit =
        { _, _, _ -> }

    var editListener: (task: SelectLeaveMessageHistoryResponse.LeaveMessage, param: SpeakerParams, position: Int) -> Unit =
        { _, _, _ -> }

    private var pushAfreshListener: (type: Int, itemTitle: String, playTime: String, loopType: Int, tip: String) -> Unit =
        { _, _, _, _, _ -> }
    private var playListener: (item: SelectLeaveMessageHistoryResponse.LeaveMessage, position: Int) -> Unit =
        { _, _ -> }
    /**
     * The public callbacks can be set one at a time; the private ones can only be set through
     * listener().
     */
    var delListener: (SelectLeaveMessageHistoryResponse.LeaveMessage) -> Unit = { }
    var addCommonlyListener: (String) -> Unit = { }
    private var selectModeEnterListener: (Boolean) -> Unit = {}
    private var toSpeakerListener: () -> Unit = {}
    private var showMenuListener: () -> Unit = {}
    var editTtsListener: (String) -> Unit = { }
    private var showFailListener: (String) -> Unit = { }
    private var showStudentFeedBackListener: (SelectLeaveMessageHistoryResponse.LeaveMessage) -> Unit =
        { }


    private var positionSection = 0
    private var mActivity: Activity = activity
    private var mHandler: Handler? = null
    private var mTimer: Timer? = null
    /**
     * One TimerTask instance, scheduled once in init and stopped by destroy().
     */
    private val mStartTaskTime: StartTaskTime = StartTaskTime()

    /**
     * Runs on the Timer's background thread every second and only posts the real work to mHandler,
     * because notifyItemChanged must run on the thread that owns the list.
     */
    inner class StartTaskTime : TimerTask() {
        override fun run() {
            // Skips the tick when there is no data or the list is empty, so no empty post is
            // queued.
            mData ?: return
            itemCount.let { if (it == 0) return }
            mHandler!!.post {
            data.forEach {
                // Only one-off scheduled tasks (task_type 1) that have not played yet (play_state
                // 0) and have a time are watched; once the payload branch sets play_state to 1,
                // the item drops out of this filter.
                if (it.task_type == 1 && it.play_state == 0 && !TextUtils.isEmpty(it.play_time)) {
                    val playTime = DateTime.parse(
                        if (it.play_time.contains("T"))
                            TimeUtils.formatTimeTZ(it.play_time)
                        else
                            it.play_time,
                        DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                    )
                    // The Duration is negative once the play time has passed, so overdue items
                    // also pass the under-10-minutes test; for example 3 minutes 40 seconds ahead
                    // gives standardMinutes 3, and 2 minutes past gives -2, and both get
                    // refreshed.
                    val duration = Duration(DateTime.now(), playTime)
                    if (duration.standardMinutes < 10) {
                        // The scan runs on the handler's thread, so the position is looked up
                        // while the list cannot change.
                        notifyItemChanged(this@PushMessageAdapter.data.indexOf(it), "update_play_time")
                    }
                }
            }
            }
        }
    }

    init {
        // Looper.myLooper() must be non-null, so the adapter has to be built on a thread with a
        // Looper, normally the main thread; all timer work and the "update_is_play" refreshes run
        // on that thread.
        mHandler = object : Handler(Looper.myLooper()!!) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    1 -> {
                        // arg1 is taken as the adapter position; only the voice animation is
                        // refreshed, through the payload branch of onBindViewHolder.
                        notifyItemChanged(msg.arg1, "update_is_play")
                    }
                    else -> {
                    }
                }
            }
        }
        if (mTimer == null)
            mTimer = Timer()
        // Delay 0 and period 1000 ms: the first scan runs at once, then once a second until
        // destroy() cancels the Timer.
        mTimer!!.schedule(mStartTaskTime, 0, 1000)
        // View types 0 to 3 share one layout; convert picks typeIsVoice, typeIsText,
        // typeIsQuestion or typeIsCollection from the type.
        addItemType(1, R.layout.adapter_push_message)
        addItemType(0, R.layout.adapter_push_message)
        addItemType(2, R.layout.adapter_push_message)
        addItemType(3, R.layout.adapter_push_message)
    }


    /**
     * Full bind for a row: common header, display state, push button, schedule label, click
     * handlers, then the per-type part; the bind for the "update_play_time" payload calls back
     * into it after an item has become due.
     */
    override fun convert(helper: BaseViewHolder?, item: SelectLeaveMessageHistoryResponse.LeaveMessage) {
        helper?.setText(R.id.tv_chat_time, getTimeToString(item.create_time))
            ?.setGone(R.id.cb_chat, isSelectMode)
        val cardView: CardView? = helper?.getView(R.id.card_chat_content)
        val imgRes: ImageView? = helper?.getView(R.id.img_res_photo)
        val tvTime: TextView? = helper?.getView(R.id.tv_txt_time)
        val ivVioceAnimation: ImageView? = helper?.getView(R.id.iv_voice_animation)
        val cbChatRegion: CheckBox? = helper?.getView(R.id.cb_chat)
        val tvPush: TextView? = helper?.getView(R.id.tv_push_chat)
        // The checkbox is always set from selectMsgIds, because a recycled holder would otherwise
        // keep another row's tick.
        cbChatRegion?.isChecked = selectMsgIds.contains(item.task_id)
        // 是否为定时任务 、 状态
        val playTime: DateTime? = if (!TextUtils.isEmpty(item.play_time))
            DateTime.parse(
                if (item.play_time.contains("T"))
                    TimeUtils.formatTimeTZ(item.play_time)
                else
                    item.play_time,
                DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
            )
        else
            null
        // play_state 0 splits by task_type: a one-off task whose time has passed counts as pushed
        // and a future or timeless one as about to play; a weekly task (2) is always about to
        // play. play_state 3 means not pushed, and any other value counts as pushed.
        val playTimeState: Int = when (item.play_state) {
            0 -> {
                when (item.task_type) {
                    1 -> {
                        if (playTime != null && playTime.isBeforeNow)
                            STATE_PUSHED
                        else
                            STATE_WILL_PLAY
                    }
                    2 -> STATE_WILL_PLAY
                    else -> STATE_PUSHED
                }
            }
            3 -> STATE_NOT_PUSH
            else -> STATE_PUSHED
        }
        // 是否为跨页面处理的定时任务
        val shownState = if (item.task_type == 1 && item.play_time == null)
            // A one-off task with a null play_time is treated as not pushed, even when play_state
            // alone would give another state.
            STATE_NOT_PUSH
        else playTimeState
        // STATE_WILL_PLAY and STATE_NOT_PUSH get the blue card with white text; every other state
        // gets the white card.
        if (shownState == STATE_WILL_PLAY || shownState == STATE_NOT_PUSH) {   //设置语音推送UI
            imgRes?.setImageResource(R.drawable.btn_play_white)
            cardView?.setCardBackgroundColor(getColor(mContext, R.color.blue_chat))
            ivVioceAnimation?.setImageDrawable(getDrawable(mContext, R.drawable.gif_white_paly_animation))
            helper?.setTextColor(R.id.tv_txt_res_name, getColor(mContext, R.color.white))
                ?.setTextColor(R.id.tv_txt_time, getColor(mContext, R.color.white))
                ?.setTextColor(R.id.tv_chat_content, getColor(mContext, R.color.ghostWhite))
            tvTime?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_duration_write, 0, 0, 0)
        } else {
            imgRes?.setImageResource(R.drawable.btn_pause)
            helper?.setTextColor(
                R.id.tv_txt_res_name,
                getColor(mContext, R.color.six)
            )?.setTextColor(R.id.tv_txt_time, getColor(mContext, R.color.tv_str_common))
                ?.setTextColor(R.id.tv_chat_content, getColor(mContext, R.color.nine))
            cardView?.setCardBackgroundColor(getColor(mContext, R.color.white))
            ivVioceAnimation?.setImageDrawable(getDrawable(mContext, R.drawable.gif_paly_animation))
            tvTime?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_duration1, 0, 0, 0)
        }
        // setVisible hides without collapsing, so the row keeps its layout; the button stays
        // visible for not-pushed, about-to-play and push-failed states.
        helper?.setVisible(
            R.id.tv_push_chat,
            (shownState == STATE_NOT_PUSH || shownState == STATE_WILL_PLAY) || shownState == STATE_PUSH_FAIL
        )
        // The label set here is what the tvPush click handler compares against to choose between
        // edit and push, so the two must stay in step.
        if (shownState == STATE_WILL_PLAY) {
            tvPush?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit, 0, 0)
            tvPush?.setText(R.string.edit)
        } else {
            tvPush?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_push, 0, 0)
            tvPush?.setText(R.string.tv_push)
        }
        // With BaseViewHolder.setGone a true flag shows the view and false removes it from layout,
        // so the speaker-will-push hint appears only for the not-pushed state.
        helper?.setGone(R.id.tv_chat_speaker_will_push, shownState == STATE_NOT_PUSH)
        helper?.setGone(R.id.tv_chat_will_push_time, false)
        // Rows with play_state 3 keep the time label hidden from the line above; the others fill
        // it by task type.
        if (item.play_state != 3)
            when (item.task_type) {
                1 -> {
                    // Only future or timeless one-off tasks get a label: a null time shows the
                    // initial title, a future one shows a countdown or date; the label is then
                    // shown only when play_time is non-null.
                    if (!(playTime != null && playTime.isBeforeNow)) {
                        helper?.getView<TextView>(R.id.tv_chat_will_push_time)?.let {
                            setPushToListenBoxPlayTime(
                                it,
                                playTime
                            )
                        }
                        helper?.setGone(R.id.tv_chat_will_push_time, item.play_time != null)
                    }
                }
                2 -> {
                    // Builds text for a weekly task: task_week "1,x,3" keeps only 1 and 3, maps
                    // each through ConfigureConstant.WEEKS_CHAR by index, joins them with the
                    // default ", " separator and appends the first five characters of
                    // week_play_time, so "08:30:00" adds "08:30".
                    val weekPlayTimes =
                        item.task_week.let {
                            val iterable = it.split(",")
                                .filter { it.toIntOrNull() != null }
                                .map { it.toInt() }
                            // week_play_time needs at least five characters, or substring throws.
                            AApplication.getTxtString(R.string.weekly) + iterable
                                .joinToString(
                                    transform = { ConfigureConstant.WEEKS_CHAR[it] },
                                    postfix = item.week_play_time.substring(0, 2 + 3)
                                )
                        }
                    helper?.getView<TextView>(R.id.tv_chat_will_push_time)
                        ?.let { setPushMessageOfWeekTask(it, weekPlayTimes) }
                    helper?.setGone(R.id.tv_chat_will_push_time, true)
                }
            }
        XPopup.get(mContext).watch(cardView)
        //长按事件
        cardView?.setOnLongClickListener {
            // A long press while the soft keyboard is open only closes the keyboard and consumes
            // the press.
            if (mActivity.isShowSoftKeyboard()) {
                mActivity.hideSoftBroad()
                return@setOnLongClickListener true
            }
            if (!isSelectMode) {
                showMenuListener.invoke()
                //删除  选择
                val menus = mutableListOf<Int>(2, 3)
                if (item.play_state == 3)
                    menus.add(1)
                if (item.play_state == 0)
                    menus.add(6)
                if (item.play_state == 1)
                    menus.add(5)
                if (item.type == 1)
                    menus.add(4)
                if (item.type == 1)
                    menus.add(8)
                showSpeakerMsgMenu(mActivity,
                    menus.toIntArray()
                ) {
                    when (it) {
                        1 -> {
                            // The holder's current adapterPosition is read when the menu item is
                            // picked, not captured at bind time, so it follows later inserts and
                            // removals.
                            pushListener(item, false, helper!!.adapterPosition)
                        }
                        8 -> {
                            editTtsListener(item.content.tts_text)
                        }
                        3 -> {
                            // The id is added before the mode switch; the setter only clears on
                            // false, so the pressed message starts out selected.
                            selectMsgIds.add(item.task_id)
                            isSelectMode = true
                        }
                        2 -> {
                            delListener(item)
                        }
                        4 -> {
                            addCommonlyListener(item.content.tts_text)
                        }
                        5 -> {
                            // A re-push always reports position 0.
                            pushListener(item, true, 0)
                        }
                        7 -> {
                            pushListener(item, true, 0)
                        }
                        6 -> {
                            editListener(
                                item,
                                getParam(
                                    item,
                                    playTime
                                ),
                                helper!!.adapterPosition
                            )
                        }
                    }
                }
            }
            // Returning true consumes the long press, so no click fires after it.
            true
        }
        //点击立即推送 or 编辑 事件
        tvPush?.setOnClickListener {
            // Chooses by the button's displayed text, which convert set to edit only for the
            // about-to-play state; edit passes SpeakerParams built from the item and its parsed
            // play time.
            if (tvPush.text.toString() == AApplication.getTxtString(R.string.edit)
            ) {
                editListener(
                    item,
                    getParam(
                        item,
                        playTime
                    ),
                    helper!!.adapterPosition
                )
            } else {
                pushListener(
                    item,
                    false,
                    helper!!.adapterPosition
                )
            }
        }
        // Sets the checkbox to the opposite of the current membership, then flips the membership,
        // so the tick matches selectMsgIds without a rebind; outside select mode it does nothing.
        val clickItemListener: () -> Unit = {
            if (isSelectMode) {
                cbChatRegion?.isChecked = !selectMsgIds.contains(item.task_id)
                if (selectMsgIds.contains(item.task_id))
                    selectMsgIds.remove(item.task_id)
                else selectMsgIds.add(item.task_id)
            }
        }
        // The whole row toggles selection; the card handler below also plays or redirects when not
        // in select mode.
        helper?.itemView?.setOnClickListener { clickItemListener() }
        cardView?.setOnClickListener {
            if (isSelectMode) {
                clickItemListener()
                return@setOnClickListener
            }
            // Items with playSource 2 go to the speaker screen instead of playing.
            if (item.playSource == 2) {
                toSpeakerListener()
                return@setOnClickListener
            }
            // Only voice rows play from this handler; typeIsVoice, called later in convert,
            // replaces this card listener for those rows anyway.
            if (helper!!.itemViewType == 0) {
                playListener(item, helper.adapterPosition)
            }
        }
        //学生听课情况
        helper?.getView<TextView>(R.id.tv_chat_see_question)?.setOnClickListener {
            showStudentFeedBackListener(item)
        }
        //关闭输入框显示
        val conLayout = helper?.getView<ConstraintLayout>(R.id.con_parent_layout)
        // Any touch on the bare row background posts the event that closes the keyboard or bottom
        // panel; returning false lets the touch carry on to normal click handling.
        conLayout?.setOnTouchListener { view, motionEvent ->
            if (view == conLayout)
                EventBus.getDefault().post(CloseBottomModOrKeyEvent(true))  //点击关闭 键盘
            return@setOnTouchListener false
        }
        // Per-type binding runs last so it can override the shared views and listeners set above.
        when (helper?.itemViewType) {
            1 -> typeIsText(helper, item)
            0 -> typeIsVoice(helper, item)
            2 -> typeIsQuestion(helper, item)
            3 -> typeIsCollection(helper, item)
        }
    }



    /**
     * The two-argument bind goes through the base adapter to convert; the payload overload falls
     * back to it.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }

    /**
     * Payloads are checked in order: "update_is_play", then "update_play_time", then
     * "update_student_play_status"; an empty or unknown payload list gets a full bind.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // Voice rows only: the current drawable of the animation view is started or stopped
        // without rebinding the rest of the row.
        if (payloads.contains("update_is_play")) {
            if (holder.itemViewType == 0) {//只更新播放动画
                val ivVioceAnimation: ImageView = holder.getView(R.id.iv_voice_animation)
                val drawable = ivVioceAnimation.drawable
                data[position].let {
                    // Any non-zero playSource counts as playing.
                    if (it.playSource != 0)
                        drawable.startAnim()
                    else
                        drawable.stopAnim()
                }
            }
            return
        }
        // Re-parses play_time the same way convert does, so the countdown text changes each second
        // without a full rebind.
        if (payloads.contains("update_play_time")) {//只更新定时推送文本
            val playTime = data[position].play_time
            val parsedPlayTime = if (!TextUtils.isEmpty(playTime)) DateTime.parse(
                if (playTime.contains("T"))
                    TimeUtils.formatTimeTZ(playTime)
                else
                    playTime,
                DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
            )
            else
                null
            // A future or missing time only refreshes the label and shows it.
            if (!(parsedPlayTime != null && parsedPlayTime.isBeforeNow)) {
                holder.getView<TextView>(R.id.tv_chat_will_push_time)
                    ?.let { setPushToListenBoxPlayTime(it, parsedPlayTime) }
                holder.setGone(R.id.tv_chat_will_push_time, true)
            } else {
                //如果时间倒计时小于等于0  修改播放状态
                data[position].play_state = 1
                // Once the time has passed, the item is marked played (play_state 1) and fully
                // rebound, so convert now yields the pushed state and the timer scan stops picking
                // it.
                onBindViewHolder(holder, position)
            }
        } else if (payloads.contains("update_student_play_status")) {
            // Question rows (type 2) use the feedback word and the others the listen word; null
            // counts print as 0.
            val type =
                if (data[position].type == 2) R.string.the_feedback else R.string.listen_to
            val str =
                "${data[position].received ?: 0}人已${AApplication.getTxtString(type)}，${data[position].not_received ?: 0}人未${AApplication.getTxtString(
                    type
                )}"
            holder.setText(R.id.tv_chat_see_question, str)
        } else {
            // An empty payload list also lands here, giving a normal full bind.
            onBindViewHolder(holder, position)
        }
    }


    /**
     * Times containing "T" go through TimeUtils.formatTimeTZ first; either form must then match
     * "yyyy-MM-dd HH:mm:ss", or DateTime.parse throws.
     */
    private fun getTimeToString(time: String): String {
        // An empty create_time, like an empty play_time, gives no time
        if (TextUtils.isEmpty(time)) return ""
        val parsedTime = DateTime.parse(
            if (time.contains("T"))
                TimeUtils.formatTimeTZ(time)
            else
                time,
            DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
        )
        return parsedTime.semantics()
    }

    /**
     * 根据版本获取对应颜色
     */
    private fun getColor(context: Context, id: Int): Int {
        // From API 23 on ContextCompat resolves the colour with the context's theme; older
        // versions use the Resources call directly.
        return if (Build.VERSION.SDK_INT >= 23) ContextCompat.getColor(
            context,
            id
        ) else context.resources.getColor(id)
    }

    /**
     * 根据版本获取对应drawable
     */
    private fun getDrawable(context: Context, id: Int): Drawable? {
        return if (Build.VERSION.SDK_INT >= 23) ContextCompat.getDrawable(
            context,
            id
        ) else context.resources.getDrawable(id)
    }


    /***
     * 获得# # :# #格式播放时间
     */
    private fun setPushToListenBoxPlayTime(tv: TextView, playTime: DateTime?) {
        // A null time shows the initial title and no icon.
        if (playTime == null) {
            tv.text = mContext.getString(R.string.push_message_bottom_init_title)
            return
        }
        // PeriodType.dayTime() has no year or month fields, and within the 10-minute window the
        // hours field is 0, so period.minutes equals the minutes left.
        val period = Period(DateTime.now(), playTime, PeriodType.dayTime())
        // At or under 10 minutes the "_" placeholder gets minutes plus one, so 4 minutes 30
        // seconds left shows 5; further out the absolute time "yyyy/MM/dd HH:mm" is shown instead;
        // either result replaces "--:--".
        val showTime = if (period.toStandardMinutes().minutes <= 10) {
            AApplication.getTxtString(R.string.play_at_mine).replace("_", (period.minutes + 1).toString())
        } else
            (playTime.toString("yyyy/MM/dd HH:mm"))
        tv.text = AApplication.getTxtString(R.string.play_at_time).replace("--:--", showTime)
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_timing, 0, 0, 0)
    }

    /**
     * 周期消息显示文本
     */
    private fun setPushMessageOfWeekTask(tv: TextView, showTime: String) {
        // Same template as the one-off label, but takes the prebuilt weekday text and shows the
        // cycle icon.
        tv.text = AApplication.getTxtString(R.string.play_at_time).replace("--:--", showTime)
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cycle, 0, 0, 0)
    }

    /**
     * Parses a time-of-day string against "HH:mm:ss", first passing it through
     * TimeUtils.formatTimeTZ if it contains "T"; a parse failure prints the stack trace and
     * returns null.
     */
    private fun getWeekPlayData(weekPlayTime: String): DateTime? {
        var weekTime: DateTime? = null
        try {
            weekTime = DateTime.parse(
                if (weekPlayTime.contains("T"))
                    TimeUtils.formatTimeTZ(weekPlayTime)
                else
                    weekPlayTime,
                DateTimeFormat.forPattern("HH:mm:ss")
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return weekTime
    }

    /**
     * Drops any queued Handler posts and stops the Timer; after this the per-second scan no longer
     * runs.
     */
    fun destroy() {
        mHandler!!.removeCallbacksAndMessages(null)
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer!!.purge()
            mTimer = null
        }
    }


    /**
     * 显示学生收听人数文本
     */
    private fun initShowStudentListenCount(listenCount: Int? = 0, unListenCount: Int? = 0): String {
        // "*" takes the listened count and "_" the not-listened count; a null count prints as 0.
        return AApplication.getTxtString(R.string.student_listen_count)
            .replace("*", (listenCount ?: 0).toString())
            .replace("_", (unListenCount ?: 0).toString())
    }

    /**
     * 初始化学生 反馈文本
     */
    private fun initShowStudentFeedback(backCount: Int? = 0, unBackCount: Int? = 0): String {
        // Same placeholder scheme as the listen count, using the feedback string; a null count
        // prints as 0.
        return AApplication.getTxtString(R.string.student_feedback_count)
            .replace("*", (backCount ?: 0).toString())
            .replace("_", (unBackCount ?: 0).toString())
    }

    /**
     * Builds the editor's initial values from the task: mode matches task_type for one-off (1) and
     * weekly (2) tasks, and everything else gets mode 0 with zero time; repeat count and the fixed
     * volume are always copied.
     */
    private fun getParam(
        it: SelectLeaveMessageHistoryResponse.LeaveMessage,
        playTime: DateTime?
    ): SpeakerParams {
        return when (it.task_type) {
            1 -> {
                SpeakerParams(
                    mode = 1,
                    weeks = "",
                    date = playTime,
                    hour = playTime?.hourOfDay ?: 0,
                    minute = playTime?.minuteOfHour ?: 0,
                    times = it.task_repeat,
                    volum = ConfigureConstant.PUSH_LEAVE_MESSAGE_VOLUME
                )
            }
            2 -> {
                // week_play_time "08:30:00" gives hour 8 and minute 30; a value without a colon or
                // with non-numeric parts throws here.
                SpeakerParams(
                    mode = 2,
                    weeks = it.task_week,
                    date = null,
                    hour = it.week_play_time.split(":")[0].toInt(),
                    minute = it.week_play_time.split(":")[1].toInt(),
                    times = it.task_repeat,
                    volum = ConfigureConstant.PUSH_LEAVE_MESSAGE_VOLUME
                )
            }
            else -> {
                SpeakerParams(
                    mode = 0,
                    weeks = "",
                    date = null,
                    hour = 0,
                    minute = 0,
                    times = it.task_repeat,
                    volum = ConfigureConstant.PUSH_LEAVE_MESSAGE_VOLUME
                )
            }
        }
    }

    /**
     * Text rows show the TTS text and hide the voice and resource views; the listen-count line
     * shows only when play_state is 1.
     */
    private fun typeIsText(
        helper: BaseViewHolder,
        item: SelectLeaveMessageHistoryResponse.LeaveMessage
    ) {
        helper
            .setText(R.id.tv_chat_content, item.content.tts_text)
            .setGone(R.id.iv_voice_animation, false)
            .setGone(R.id.img_res_photo, false)
            .setGone(R.id.linear_res_data, false)
            .setGone(R.id.tv_chat_see_question, item.play_state == 1)
            .setText(
                R.id.tv_chat_see_question,
                initShowStudentListenCount(item.received, item.not_received)
            )
        helper.getView<ImageView>(R.id.iv_chat_type_voice)
            .setImageResource(R.drawable.icon_blue_text)
    }

    private fun typeIsVoice(
        helper: BaseViewHolder,
        item: SelectLeaveMessageHistoryResponse.LeaveMessage
    ) {
        // Voice rows show the duration with a seconds mark, for example 12 becomes "12″", and keep
        // the animation view visible for the "update_is_play" payload.
        helper
            .setText(R.id.tv_chat_content, item.content.duration.toString() + "″")
            .setVisible(R.id.iv_voice_animation, true)
            .setGone(R.id.img_res_photo, false)
            .setGone(R.id.linear_res_data, false)
            .setGone(R.id.tv_chat_see_question, item.play_state == 1)
            .setText(
                R.id.tv_chat_see_question,
                initShowStudentListenCount(item.received, item.not_received)
            )
        helper.getView<ImageView>(R.id.iv_chat_type_voice)
            .setImageResource(R.drawable.icon_blue_voice)
        // Replaces the card listener set in convert; in select mode it forwards to the row click
        // so the selection toggle stays in one place.
        helper.getView<CardView>(R.id.card_chat_content).setOnClickListener {
            if (isSelectMode) {
                helper.itemView.performClick()
                return@setOnClickListener
            }
            if (item.playSource == 2) {
                toSpeakerListener()
                return@setOnClickListener
            }
            playListener(
                item,
                helper.adapterPosition
            )
        }
    }

    private fun typeIsQuestion(
        helper: BaseViewHolder,
        item: SelectLeaveMessageHistoryResponse.LeaveMessage
    ) {
        helper.setText(R.id.tv_chat_content, item.content?.content.toString())
            .setGone(R.id.iv_voice_animation, false)
            .setGone(R.id.img_res_photo, false)
            .setGone(R.id.linear_res_data, false)
            .setGone(R.id.tv_chat_see_question, item.play_state == 1)
            .setText(
                R.id.tv_chat_see_question,
                initShowStudentFeedback(item.received, item.not_received)
            )
        helper.getView<ImageView>(R.id.iv_chat_type_voice)
            .setImageResource(R.mipmap.push_mesage_question_icon)
    }

    private fun typeIsCollection(
        helper: BaseViewHolder,
        item: SelectLeaveMessageHistoryResponse.LeaveMessage
    ) {
        // Collection rows hide the text and show the resource block with name and formatted
        // duration; only the photo button plays, not the card.
        helper
            .setGone(R.id.tv_chat_content, false)
            .setGone(R.id.iv_voice_animation, false)
            .setGone(R.id.img_res_photo, true)
            .setGone(R.id.linear_res_data, true)
            .setGone(R.id.tv_chat_see_question, item.play_state == 1)
            .setBackgroundRes(R.id.img_res_photo, R.drawable.btn_play_white)
            .setText(
                R.id.tv_chat_see_question,
                initShowStudentListenCount(item.received, item.not_received)
            )
        helper.getView<ImageView>(R.id.iv_chat_type_voice)
            .setImageResource(R.mipmap.detail_btn_push_pre)
        helper
            .setText(R.id.tv_txt_res_name, item.content.name)
            .setText(R.id.tv_txt_time, TimeUtils.setToPlayTime(item.content.duration))
        // Plays using the holder's position at click time.
        helper.getView<ImageView>(R.id.img_res_photo).setOnClickListener {
            playListener(item, helper.adapterPosition)
        }
    }


    /**
     * Sets all twelve callbacks in one call; any argument left out resets that callback to a
     * no-op, even if it was set before.
     */
    fun listener(
        playVoice: (SelectLeaveMessageHistoryResponse.LeaveMessage, Int) -> Unit = { _, _ -> },
        push: (SelectLeaveMessageHistoryResponse.LeaveMessage, Boolean, Int) -> Unit = { _, _, _ -> },
        edit: (SelectLeaveMessageHistoryResponse.LeaveMessage, SpeakerParams, position: Int) -> Unit =
            { _, _, _ -> },
        pushAfresh: (type: Int, itemTitle: String, playTime: String, loopType: Int, tip: String) -> Unit =
            { _, _, _, _, _ -> },
        del: (SelectLeaveMessageHistoryResponse.LeaveMessage) -> Unit = { },
        addCommonly: (String) -> Unit = { },
        enterOrExitSelectMode: (Boolean) -> Unit = { },
        toSpeaker: () -> Unit = { },
        showMenu: () -> Unit = { },
        editTts: (String) -> Unit = { },
        showFail: (String) -> Unit = { },
        showStudentFeedBack: (SelectLeaveMessageHistoryResponse.LeaveMessage) -> Unit = { }
    ) {
        this.playListener = playVoice
        this.pushListener = push
        this.editListener = edit
        this.pushAfreshListener = pushAfresh
        this.delListener = del
        this.addCommonlyListener = addCommonly
        this.selectModeEnterListener = enterOrExitSelectMode
        this.toSpeakerListener = toSpeaker
        this.showMenuListener = showMenu
        this.editTtsListener = editTts
        this.showFailListener = showFail
        this.showStudentFeedBackListener = showStudentFeedBack
    }
}
