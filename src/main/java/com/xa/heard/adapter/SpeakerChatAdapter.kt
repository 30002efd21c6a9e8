/*
 * Renders a list of PushMessage items as chat rows, choosing a text or voice row from each
 * message's type and deriving one display state per row from its playState, taskType and failure
 * flags. onBindViewHolder computes that state, passes it to ChatViewHolder.setState (which the
 * text and voice subclasses extend), and wires clicks, the long-press menu and the push button to
 * callbacks the host registers through listener. Selection mode is shared state: each bind reads
 * isSelectMode and selectMsgIds, and switching the mode redraws every row. Rows due to play at a
 * set time register timers in addNotify that redraw the row as that time nears and passes.
 */
package com.xa.heard.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.xa.heard.R
import com.xa.heard.extension.dpToPx
import com.xa.heard.extension.hideSoftBroad
import com.xa.heard.extension.isShowSoftKeyboard
import com.xa.heard.extension.semantics
import com.xa.heard.extension.showSpeakerMsgMenu
import com.xa.heard.extension.startAnim
import com.xa.heard.extension.stopAnim
import com.xa.heard.model.network.PushMessage
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.timer.Timer
import com.xa.heard.widget.speaker.SpeakerParams
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.Period
import org.joda.time.format.DateTimeFormat

class SpeakerChatAdapter(val context: Activity, val chatMsgs: ArrayList<PushMessage> = ArrayList()) :
    RecyclerView.Adapter<SpeakerChatAdapter.ChatViewHolder>() {
    /**
     * Created on the thread that builds the adapter and bound to that thread's Looper; timer
     * callbacks post through it so adapter notifications run on that thread.
     */
    val handler = Handler()

    /**
     * Leaving select mode drops every selected id, and the full redraw lets each row show or hide
     * its checkbox. The host callback runs after the redraw.
     */
    var isSelectMode: Boolean = false
        set(value) {
            field = value
            if (!value) selectMsgIds.clear()
            notifyDataSetChanged()
            selectModeEnterListener(isSelectMode)
        }

    /**
     * Holds taskIds rather than positions, so a selection survives reordering. selectMsgs matches
     * on these ids.
     */
    var selectMsgIds = ArrayList<String>()

    companion object {
        // Internal display states, separate from PushMessage.playState; onBindViewHolder maps one
        // onto the other.
        private const val TYPE_TEXT = 1
        private const val TYPE_VOICE = 2
        private const val STATE_PUSHED = 1
        private const val STATE_WILL_PLAY = 2
        private const val STATE_PUSH_FAIL = 3
        private const val STATE_NOT_PUSH = 4
        private const val STATE_PLAY_FAIL = 5
        private const val STATE_LOCAL_PLAYING = 6
        private const val STATE_SPEAKER_PLAYING = 7

        // Each number in taskWeeks is used directly as an index into this array when the weekly
        // label is built.
        val weeksChar = arrayOf("日", "一", "二", "三", "四", "五", "六")
    }

    class TextViewHolder(itemView: View) : ChatViewHolder(itemView) {

        init {
            // Text rows share the voice layout, so the voice indicator is hidden once when the
            // holder is created.
            chatVoiceFlag.visibility = View.GONE
        }

        override fun setState(state: Int, inSelectMode: Boolean) {
            super.setState(state, inSelectMode)
            // Runs after super.setState so the row's type icon is set on every bind.
            chatIcon.setImageResource(R.drawable.icon_blue_text)
        }

        fun setText(text: String) {
            chatContent.text = text
        }
    }


    class VoiceViewHolder(itemView: View) : ChatViewHolder(itemView) {

        init {
            chatVoiceFlag.visibility = View.VISIBLE
        }

        override fun setState(state: Int, inSelectMode: Boolean) {
            super.setState(state, inSelectMode)
            chatIcon.setImageResource(R.drawable.icon_blue_voice)
        }


        fun setDuration(duration: Long) {
            // The bubble width scales linearly with duration over a 60-second span.
            val minLen = 16f.dpToPx()
            val screenWidthInt = DeviceUtils.getScreenWidthInt(itemView.context)
            val padding = 72f.dpToPx()
            chatIcon.measure(0, 0)
            chatPush.measure(0, 0)
            chatVoiceFlag.measure(0, 0)
            // width left for the bubble once the fixed views are taken out
            val totalLen = screenWidthInt - padding - (chatIcon.measuredWidth + chatPush.measuredWidth + chatVoiceFlag.measuredWidth) - minLen
            val layoutParams = chatContent.layoutParams
            // Example: with totalLen 600 px and duration 30, the width is minLen + 300 px. A
            // duration of 0 is drawn as if it were 3 seconds, so empty clips still get a visible
            // bubble.
            layoutParams.width = minLen + (totalLen * (if (duration == 0L) 3L else duration) / 60).toInt()
            chatContent.layoutParams = layoutParams
            chatContent.text = duration.toString() + "″"
        }

        fun playing(playing: Boolean) {
            // setState swaps in a fresh drawable for chatVoiceFlag, so this must run after
            // setState, as onBindViewHolder does.
            if (playing) chatVoiceFlag.drawable.startAnim()
            else chatVoiceFlag.drawable.stopAnim()
        }
    }


    open class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each view is looked up on first access and cached for the holder's lifetime.
         */
        val chatTime by lazy {
            itemView.findViewById<TextView>(R.id.chat_time)
        }
        val chatIcon by lazy {
            itemView.findViewById<ImageView>(R.id.chat_icon)
        }
        val chatVoiceFlag by lazy {
            itemView.findViewById<ImageView>(R.id.chat_voice_flag)
        }
        val chatFail by lazy {
            itemView.findViewById<ImageView>(R.id.chat_fail)
        }
        val chatFailMsg by lazy {
            itemView.findViewById<TextView>(R.id.chat_fail_msg)
        }

        val chatSpeakerPlaying by lazy {
            itemView.findViewById<TextView>(R.id.chat_speaker_playing)
        }

        val chatSpeakerWillPush by lazy {
            itemView.findViewById<TextView>(R.id.chat_speaker_will_push)
        }


        val chatContent by lazy {
            itemView.findViewById<TextView>(R.id.chat_content)
        }
        val chatCard by lazy {
            itemView.findViewById<CardView>(R.id.chat_card)
        }
        val chatPushTime by lazy {
            itemView.findViewById<TextView>(R.id.chat_push_time)
        }
        val check by lazy {
            itemView.findViewById<CheckBox>(R.id.check)
        }
        val chatPush by lazy {
            itemView.findViewById<TextView>(R.id.chat_push)
        }

        fun setTime(time: DateTime) {
            chatTime.text = time.semantics()
        }


        /**
         * A null playTime shows the raw play_at_time string and leaves the compound drawable
         * unchanged.
         */
        fun setPlayTime(playTime: DateTime?) {
            if (playTime == null) {
                chatPushTime.setText(R.string.play_at_time)
            } else {
                val duration: Period = Period(DateTime.now(), playTime)
                val formatTime: String
                // More than 10 whole minutes away shows the absolute time; otherwise a countdown
                // is shown. Example: 4 min 30 s away gives Period minutes 4, so "_" becomes "5",
                // which rounds up to the next minute.
                formatTime = if (Duration(DateTime.now(), playTime).standardMinutes > 10) {
                    playTime.toString("yyyy/MM/dd HH:mm")
                } else {
                    itemView.context.getString(R.string.play_at_mine).replace("_", (duration.minutes + 1).toString())
                }
                // The "--:--" placeholder in play_at_time receives either the date or the
                // countdown text.
                chatPushTime.text = itemView.context.getString(R.string.play_at_time).replace("--:--", formatTime)
                chatPushTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_timing, 0, 0, 0)
            }
        }

        @SuppressLint("SetTextI18n")
        fun setPlayWeek(s: String) {
            // Uses the same placeholder as setPlayTime, but with the cycle icon to mark a weekly
            // repeat.
            chatPushTime.text = itemView.context.getString(R.string.play_at_time).replace("--:--", s)
            chatPushTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cycle, 0, 0, 0)
        }

        /**
         * Applies every visibility and colour choice for one state, so a recycled row never keeps
         * views from its previous message. Subclasses call this first and then add their icon.
         */
        @SuppressLint("UseCompatLoadingForDrawables", "ResourceType")
        open fun setState(state: Int, inSelectMode: Boolean) {
            chatPushTime.visibility = if (state == STATE_WILL_PLAY) View.VISIBLE else View.GONE
            // INVISIBLE rather than GONE keeps the button's space, so bubble widths stay aligned
            // between rows with and without a button.
            chatPush.visibility = if (state == STATE_WILL_PLAY || state == STATE_PUSH_FAIL || state == STATE_NOT_PUSH) View.VISIBLE else View.INVISIBLE
            if (state == STATE_WILL_PLAY) {
                // A pending row's button turns into an edit action; pushed, failed and not-pushed
                // rows keep it as a push action.
                chatPush.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit, 0, 0)
                chatPush.setText(R.string.edit)

            } else {
                chatPush.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_push, 0, 0)
                chatPush.setText(R.string.tv_push)
            }
            chatSpeakerWillPush.visibility = if (state == STATE_NOT_PUSH) View.VISIBLE else View.GONE

            // Pending and not-pushed rows use the blue bubble with white text and the white
            // animation; all other states use the white bubble.
            if (state != STATE_WILL_PLAY && state != STATE_NOT_PUSH) {
                chatCard.setCardBackgroundColor(itemView.context.resources.getColor(R.color.white))
                chatContent.setTextColor(itemView.context.resources.getColor(R.color.nine))
                chatVoiceFlag.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.gif_paly_animation))
            } else {
                chatCard.setCardBackgroundColor(itemView.context.resources.getColor(R.color.blue_chat))
                chatVoiceFlag.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.gif_white_paly_animation))
                chatContent.setTextColor(itemView.context.resources.getColor(R.color.white))
            }

            if (state == STATE_PLAY_FAIL) {
                chatFail.setImageResource(R.drawable.icon_failed)
                val str = itemView.context.getString(R.string.play_msg_error_see_tip)
                val spannableString = SpannableString(str)
                // Underlines from index 7 to the end of the play_msg_error_see_tip string, so that
                // string must be at least 7 characters long or setSpan throws.
                spannableString.setSpan(UnderlineSpan(), 7, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                chatFailMsg.text = spannableString
            }

            if (state == STATE_PUSH_FAIL) {
                chatFail.setImageResource(R.drawable.icon_error)
                chatFailMsg.setText(R.string.push_leaving_msg_error)
            }
            // The fail icon and message are shown for exactly the two failure states;
            // onBindViewHolder may still hide them afterwards.
            chatFail.visibility = if (state == STATE_PUSH_FAIL || state == STATE_PLAY_FAIL) View.VISIBLE else View.GONE
            chatFailMsg.visibility = if (state == STATE_PUSH_FAIL || state == STATE_PLAY_FAIL) View.VISIBLE else View.GONE

            // Select mode overrides the push button visibility chosen above.
            if (inSelectMode) chatPush.visibility = View.GONE
            check.visibility = if (inSelectMode) View.VISIBLE else View.GONE
        }

        fun setSelect(contains: Boolean) {
            check.isChecked = contains
        }

        fun onPush(push: () -> Unit) {
            chatPush.setOnClickListener {
                // AntiShake keyed by the view id drops rapid repeat taps before push runs.
                if (AntiShake.instance().check(chatPush.id)) return@setOnClickListener
                push()
            }
        }

        fun onChatClick(click: () -> Unit) {
            chatCard.setOnClickListener { click() }
        }
    }


    override fun getItemCount() = chatMsgs.size

    /**
     * type 0 is text and 1 is voice; any other value falls back to a text row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (chatMsgs[position].type) {
            0 -> TYPE_TEXT
            1 -> TYPE_VOICE
            else -> TYPE_TEXT

        }
    }

    /**
     * Both holder types inflate the same layout and differ only in how they configure it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(R.layout.adapter_speaker_chat, parent, false)
        return when (viewType) {
            TYPE_TEXT -> TextViewHolder(itemView)
            TYPE_VOICE -> VoiceViewHolder(itemView)
            else -> TextViewHolder(itemView)

        }
    }


    /**
     * Schedules refreshes only for pending one-time tasks (taskType 1, playState 0). The timer id
     * "chat_" + taskId lets a rebind reuse an existing timer instead of adding a second one.
     */
    private fun addNotify(chatMsg: PushMessage, position: Int) {
        if (chatMsg.playTime.isEmpty()) return

        // The value named totalMillis holds whole minutes until playTime.
        if (chatMsg.taskType == 1 && chatMsg.playState == 0) {
            val playTime = chatMsg.playTime
            val dateTime = DateTime.parse(playTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
            val duration = Duration(DateTime.now(), dateTime)
            val totalMillis = duration.standardMinutes
            if (totalMillis < 10) {
                // Under 10 minutes, a per-minute interval timer redraws the countdown. Its final
                // callback marks the message played (playState 1) and redraws it.
                try {
                    (Timer.getNotify("chat_" + chatMsg.taskId)
                        ?: Timer.addIntervalExactlyNotify("chat_" + chatMsg.taskId, 1, totalMillis + 1, TimeUnit.MINUTES)).event({}, { _, _ ->
                        handler.post {
                            notifyItemChanged(position)
                        }
                    }, {
                        // The list may have shrunk or been cleared since scheduling, so the
                        // captured position is checked before indexing.
                        if (chatMsgs.isNotEmpty()) {
                            if (position >= chatMsgs.size) return@event
                            handler.post {
                                try {
                                    // Mutates the shared message so that the next bind maps it to
                                    // STATE_PUSHED.
                                    chatMsgs[position].playState = 1
                                    notifyItemChanged(position)
                                } catch (e: IndexOutOfBoundsException) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    }).start()
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            } else {
                // Ten or more minutes away, a single timer fires at totalMillis - 9 minutes.
                // Example: 25 minutes away fires after 16 minutes, and the redraw a second later
                // rebinds the row with under 10 minutes left, which takes the interval branch.
                try {
                    (Timer.getNotify("chat_" + chatMsg.taskId)
                        ?: Timer.addTimeExactlyNotify("chat_" + chatMsg.taskId, totalMillis - 9, TimeUnit.MINUTES))
                        .event {
                            handler.postDelayed({
                                notifyItemChanged(position)
                            }, TimeUnit.SECONDS.toMillis(1))
                        }
                        .start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Derives one display state and applies it in a fixed order: setState first, then the
     * overrides for speaker playing and hidden failure info, then the type-specific content.
     */
    @SuppressLint("LongLogTag")
    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        val chatMsg = chatMsgs[position]
        // playTime and pushTime must match "yyyy-MM-dd HH:mm:ss"; pushTime is parsed without a
        // try, so a bad value throws here.
        val playTimeDate: DateTime? = if (chatMsg.playTime.isNotEmpty()) DateTime.parse(
            chatMsg.playTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
        ) else null  //定时播放显示时间
        val playWeek: DateTime? = if (chatMsg.weekPlayTime.isNotEmpty()) {
            try {
                DateTime.parse(chatMsg.weekPlayTime, DateTimeFormat.forPattern("HH:mm:ss"))
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null  //每周播放显示时间

        val timeDate = DateTime.parse(chatMsg.pushTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))  //下发时间显示

        // A local function, so the SpeakerParams are built only when a menu action or push
        // actually needs them.
        fun getParam(): SpeakerParams = when (chatMsg.taskType) {
            1 -> SpeakerParams(1, "", playTimeDate, playTimeDate?.hourOfDay ?: 0, playTimeDate?.minuteOfHour ?: 0, chatMsg.times, chatMsg.volum)
            2 -> SpeakerParams(2, chatMsg.taskWeeks, null, playWeek?.hourOfDay ?: 0, playWeek?.minuteOfHour ?: 0, chatMsg.times, chatMsg.volum)
            else -> SpeakerParams(0, "", null, 0, 0, chatMsg.times, chatMsg.volum)
        }


        if (chatMsg.taskType == 2) {
            // 每周播放，初始化状态设置成已下发
            chatMsg.playState = 0
        }
        // Only playState 0 becomes pending. A one-time task whose time has passed counts as
        // pushed, and it registers no timer.
        var state = when (chatMsg.playState) {
            0 -> {
                if (chatMsg.taskType == 1) {
                    if (playTimeDate?.isBeforeNow == true) {
                        STATE_PUSHED
                    } else {
                        holder.setPlayTime(playTimeDate)
                        // Called on every bind; addNotify reuses the existing timer for this
                        // taskId.
                        addNotify(chatMsg, position)
                        STATE_WILL_PLAY
                    }
                } else if (chatMsg.taskType == 2) {
                    // Non-numeric entries in taskWeeks are skipped. Example: "1,3,x" gives [1, 3],
                    // labelled with the weekly prefix, the two weekday labels and the HH:mm
                    // suffix.
                    val checkedWeeks = chatMsg.taskWeeks.split(",").filter { it.toIntOrNull() != null }.map { it.toInt() }
                    val weeks = checkedWeeks.joinToString(prefix = context.getString(R.string.weekly), postfix = playWeek?.toString("HH:mm") ?: "") {
                        "周" + weeksChar[it]
                    }
                    holder.setPlayWeek(weeks)
                    STATE_WILL_PLAY
                } else STATE_PUSHED
            }
            -2 -> STATE_PLAY_FAIL
            1 -> STATE_PUSHED
            3 -> STATE_NOT_PUSH
            -1 -> STATE_PUSH_FAIL
            else -> STATE_PUSHED
        }

        // Overrides whatever playState gave, including pending states.
        if (chatMsg.failState == 0 && chatMsg.showFailInfo == 1) {
            state = STATE_PLAY_FAIL
        }

        holder.chatSpeakerPlaying.setVisibility(if (chatMsg.playSource == 2) View.VISIBLE else View.GONE)
        // Reads the final state, so the tap only reports failure for rows shown as failed.
        holder.chatFailMsg.setOnClickListener {
            if (state == STATE_PLAY_FAIL) showFailListener(chatMsg.taskId)
        }

        holder.setTime(timeDate)
        // Uses the current select mode so checkboxes and the push button match the adapter-wide
        // mode.
        holder.setState(state, isSelectMode)

        // A row playing on the speaker hides failure and schedule details even when setState
        // showed them.
        if (holder.chatSpeakerPlaying.visibility == View.VISIBLE) {
            holder.chatFailMsg.visibility = View.GONE
            holder.chatFail.visibility = View.GONE
            holder.chatPushTime.visibility = View.GONE
        }

        // When showFailInfo is 0, failure views stay hidden whatever the state.
        if (chatMsg.showFailInfo == 0) {
            holder.chatFail.visibility = View.GONE
            holder.chatFailMsg.visibility = View.GONE
        }

        // Selection is looked up by taskId, so rebinding restores the checkbox.
        holder.setSelect(selectMsgIds.contains(chatMsg.taskId))

        when (holder) {
            is VoiceViewHolder -> {
                // setDuration and playing run after setState because setState replaces the voice
                // drawable.
                holder.setDuration(chatMsg.duration)
                holder.playing(chatMsg.playSource != 0)
            }
            is TextViewHolder -> {
                holder.setText(chatMsg.ttsText)
            }
        }


        //init click listener
        val checkItem = {
            if (isSelectMode) {
                // Flips the checkbox and then toggles the id in selectMsgIds. Outside select mode
                // it does nothing.
                holder.setSelect(!selectMsgIds.contains(chatMsg.taskId))
                if (selectMsgIds.contains(chatMsg.taskId)) {
                    selectMsgIds.remove(chatMsg.taskId)
                } else {
                    selectMsgIds.add(chatMsg.taskId)
                }
            }
        }

        // Taps anywhere on the row toggle selection; the bubble's own taps go through onChatClick
        // below.
        holder.itemView.setOnClickListener {
            checkItem()
        }

        holder.chatCard.setOnClickListener {
            checkItem()
        }

        // XPopup watches the bubble before the long-press menu is shown.
        XPopup.get(context).watch(holder.chatCard)
        holder.chatCard.setOnLongClickListener {
            // A long press first only dismisses an open soft keyboard, and no menu opens on that
            // press. It always returns true, so no click follows.
            if (context.isShowSoftKeyboard()) {
                context.hideSoftBroad()
            } else {
                if (!isSelectMode) {
                    showMenuListener()
                    // Menu ids 2 (delete) and 3 (select) are always offered. The others depend on
                    // state: 1 push for playState 3, 6 edit for playState 0, 5 for playState 1, 4
                    // and 8 for text rows, and 9 for rows not playing with playState 1 or weekly
                    // tasks.
                    val list: IntArray = mutableListOf<Int>().apply {
                        add(2)
                        add(3)
                        if (chatMsg.playState == 3) {
                            add(1)
                        }
                        if (chatMsg.playState == 0) {
                            add(6)
                        }
                        if (chatMsg.playState == 1) {
                            add(5)
                        }
                        if (chatMsg.type == 0) {
                            add(4)
                        }
                        if (chatMsg.type == 0) {
                            add(8)
                        }

                        if (chatMsg.playSource == 0 && (chatMsg.playState == 1 || chatMsg.taskType == 2)) {
                            add(9)
                        }
                    }.toIntArray()

                    // Dispatches each chosen id to its host callback; 5 and 9 lead to the same
                    // re-push call.
                    showSpeakerMsgMenu(context, list) {
                        when (it) {
                            1 -> {
                                pushListener(chatMsg.type, chatMsg.taskId, chatMsg.ttsText, chatMsg.filePath, chatMsg.duration)
                            }
                            2 -> {
                                delListener(chatMsg)
                            }
                            3 -> {
                                // The id is added before the mode switch, so the pressed row
                                // starts out checked after the redraw.
                                selectMsgIds.add(chatMsg.taskId)
                                isSelectMode = true
                            }
                            4 -> {
                                editTtsListener(chatMsg.ttsText)
                            }
                            5, 9 -> {
                                pushAfreshListener(chatMsg.type, chatMsg.filePath, chatMsg.ttsText, chatMsg.duration, "", emptyList(), getParam())
                            }
                            6 -> {
                                editListener(chatMsg.taskId, chatMsg.type, chatMsg.ttsText, chatMsg.filePath, chatMsg.duration, "", emptyList(), getParam())
                            }
                            8 -> {
                                addCommonlyListener(chatMsg.ttsText)
                            }
                        }
                    }
                }
            }
            true
        }

        // A text row's push button opens editing with the tts fields and a SpeakerParams built
        // from taskType; a voice row re-pushes its file.
        holder.onPush {
            if (chatMsg.type == 0) {
                editListener(chatMsg.taskId, chatMsg.type, chatMsg.ttsText, chatMsg.tcode, chatMsg.pcode, chatMsg.gender, emptyList(), SpeakerParams(
                    if (chatMsg.taskType == 1) 1 else if (chatMsg.taskType == 2) 2 else 0, chatMsg.taskWeeks, playTimeDate, playTimeDate?.hourOfDay
                        ?: 0, playTimeDate?.minuteOfHour ?: 0, chatMsg.times, chatMsg.volum
                ))
            } else {
                pushAfreshListener(chatMsg.type, chatMsg.filePath, "", 0, "", emptyList(), getParam())
            }
        }

        // In select mode the bubble toggles selection. Otherwise a speaker-playing row opens the
        // speaker, and a voice row requests local playback.
        holder.onChatClick {
            if (isSelectMode) {
                checkItem()
            } else {
                if (chatMsg.playSource == 2) {
                    toSpeakerListener()
                } else if (holder is VoiceViewHolder) {
                    playListener(chatMsg, position)
                }
            }
        }

    }

    /**
     * Replaces contents in place and calls no notify method, so the caller must refresh the
     * adapter afterwards.
     */
    fun updateChatMsg(list: ArrayList<PushMessage>) {
        chatMsgs.clear()
        chatMsgs.addAll(list)
    }

    /**
     * Sets every callback in one call; any argument left out is reset to a no-op, even if it was
     * set by an earlier call.
     */
    fun listener(
        playVoice: (PushMessage, Int) -> Unit = {_, _ ->},
        push: (Int, String, String, String, Long) -> Unit = {_, _, _, _, _ ->},
        edit: (String, Int, String, String, Long, String, List<String>, SpeakerParams) -> Unit = {_, _, _, _, _, _, _, _ ->},
        pushAfresh: (Int, String, String, Long, String, List<String>, SpeakerParams) -> Unit = {_, _, _, _, _, _, _ ->},
        del: (PushMessage) -> Unit = {},
        addCommonly: (String) -> Unit = {},
        enterOrExitSelectMode: (Boolean) -> Unit = {},
        toSpeaker: () -> Unit = {},
        showMenu: () -> Unit = {},
        editTts: (String) -> Unit = {},
        showFail: (String) -> Unit = {},
    ) {
        // The assignments take effect on the next interaction, because each bind reads the
        // listener fields when a tap happens.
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
    }
    private var playListener: (PushMessage, Int) -> Unit = { _, _ -> }
    private var pushListener: (Int, String, String, String, Long) -> Unit =
        { _, _, _, _, _ -> }
    var editListener: (String, Int, String, String, Long, String, List<String>, SpeakerParams) -> Unit = { _, _, _, _, _, _, _, _ -> }
    private var pushAfreshListener: (Int, String, String, Long, String, List<String>, SpeakerParams) -> Unit = { _, _, _, _, _, _, _ -> }
    var delListener: (PushMessage) -> Unit = { _ -> }
    var addCommonlyListener: (String) -> Unit = { _ -> }

    private var selectModeEnterListener: (Boolean) -> Unit = { _ -> }

    private var toSpeakerListener: () -> Unit = {}
    private var showMenuListener: () -> Unit = {}

    var editTtsListener: (String) -> Unit = {}

    private var showFailListener: (String) -> Unit = {}

    /**
     * Returns every message whose taskId is selected, so messages that share a taskId are all
     * included.
     */
    fun selectMsgs(): List<PushMessage> = chatMsgs.filter { selectMsgIds.contains(it.taskId) }

}
