/*
 * Shows a list of LeaveMessage records as chat-style rows in a RecyclerView, picking one of four
 * holder classes by message type, all built on the same layout. onBindViewHolder works out a
 * display state from play_state, task_type and the scheduled times, and passes it to
 * holder.setState, which sets colours, icons and visibility. For one-time scheduled messages,
 * addNotify starts a named Timer that posts row refreshes through handler, so the countdown text
 * updates. Taps, long-press menu choices and the push button are sent to function fields, which
 * the host sets with listener(). Select mode keeps the checked task ids in selectMsgIds, and the
 * list read back by selectMsgs() is built from them.
 */
package com.xa.heard.ui.questionbank.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.xa.heard.R
import com.xa.heard.eventbus.questionbank.CloseBottomModOrKeyEvent
import com.xa.heard.extension.dpToPx
import com.xa.heard.extension.hideSoftBroad
import com.xa.heard.extension.isShowSoftKeyboard
import com.xa.heard.extension.semantics
import com.xa.heard.extension.showSpeakerMsgMenu
import com.xa.heard.extension.startAnim
import com.xa.heard.extension.stopAnim
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse.LeaveMessage
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.timer.Timer
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.Period
import org.joda.time.format.DateTimeFormat

/**
 * chatMsgs is stored as the very list the caller passes in, and bind code reads it by position, so
 * it must match what the adapter last notified.
 */
class PushMessageAdapter(val context: Activity, val chatMsgs: ArrayList<LeaveMessage> = ArrayList()) : RecyclerView.Adapter<PushMessageAdapter.ChatViewHolder>() {
    /**
     * Handler() binds to the looper of the thread that builds the adapter, and timer callbacks
     * post notifyItemChanged through it so rows are refreshed on that thread.
     */
    val handler = Handler()
    /**
     * Every assignment, even of the same value, redraws all rows so checkboxes appear or vanish,
     * then reports the new mode; leaving select mode also drops every checked id.
     */
    var isSelectMode = false
        set(value) {
            field = value
            if (!value) selectMsgIds.clear()
            notifyDataSetChanged()
            selectModeEnterListener(isSelectMode)
        }
    /**
     * Task ids of checked rows; checkItem adds an id only when it is absent, so the list holds no
     * duplicates.
     */
    var selectMsgIds = ArrayList<String>()

    /**
     * The first argument is content.content when it is non-empty, and from is 2 then; otherwise
     * the first argument is task_id and from is 1.
     */
    var pushListener: (content: String, from: Int, taskId: String, yxJsonString: String, duration: Int, resId: String) -> Unit = { _: String, _: Int, _: String, _: String, _: Int, _: String -> }
    /**
     * Called from long-press menu item 9 with the same id/from pair as pushListener, plus a JSON
     * description of the resource that includes its target.
     */
    var editListener: (yxId: String, yxFrom: Int, resId: String, playResJson: String, duration: Int, taskId: String) -> Unit = { _: String, _: Int, _: String, _: String, _: Int, _: String -> }
    /**
     * Called from menu item 1; content is 1 when the message carries content.content, else 0.
     */
    private var pushAfreshListener: (content: Int, resId: String, playResJson: String, duration: Int, taskId: String) -> Unit = { _: Int, _: String, _: String, _: Int, _: String -> }
    /**
     * Called from menu item 6, from a card tap on voice rows and from the resource picture tap.
     */
    private var playListener: (res: LeaveMessage, pos: Int) -> Unit = { _: LeaveMessage, _: Int -> }
    var delListener: (LeaveMessage) -> Unit = { _: LeaveMessage -> }
    var addCommonlyListener: (taskId: String) -> Unit = { _: String -> }
    /**
     * Set by listener(); fired from the isSelectMode setter after the rows are redrawn.
     */
    private var selectModeEnterListener: (model: Boolean) -> Unit = { _: Boolean -> }
    private var toSpeakerListener: () -> Unit = {}
    private var showMenuListener: () -> Unit = {}

    /**
     * Receives the text message's tts_text from long-press menu item 8.
     */
    var editTtsListener : (String) -> Unit = {_:String->}
    /**
     * Fired only when the failure text is tapped on a row in the play-failed state.
     */
    private var showFailListener : (String) -> Unit = {_:String->}
    /**
     * Fired with the task id when the call-back button of a question row is tapped.
     */
    private var showStudentFeedBackListener : (String) -> Unit = {_:String->}

    /**
     * Every view type inflates adapter_push_message; the holders differ only in which child views
     * their init blocks hide and which icon setState puts in. Unknown view types fall back to a
     * text holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_push_message, parent, false)
        return when (viewType) {
            TYPE_TEXT -> TextViewHolder(view)
            TYPE_VOICE -> VoiceViewHolder(view)
            TYPE_QUESTION -> QuestionViewHolder(view)
            TYPE_MY_COLLECTION -> CollectionViewHolder(view)
            else -> TextViewHolder(view)
        }
    }

    override fun getItemCount() = chatMsgs.size

    /**
     * Maps the server's type to a view-type constant, for example type 2 goes to TYPE_QUESTION and
     * a QuestionViewHolder; any type outside 0 to 3 is shown as text.
     */
    override fun getItemViewType(position: Int) = when (chatMsgs[position].type) {
        0 -> TYPE_VOICE
        1 -> TYPE_TEXT
        2 -> TYPE_QUESTION
        3 -> TYPE_MY_COLLECTION
        else -> TYPE_TEXT
    }

    // 一次性定时任务，推送未开始的消息10分钟后倒计时
    private fun addNotify(chatMsg: LeaveMessage, position: Int) {
        chatMsg.play_state
        // Only one-time (task_type 1) waiting (play_state 0) messages with a create_time get a
        // timer. The timer is named chat_<task_id>, and getNotify is asked first, so a new timer
        // is only created when none is found under that name.
        if (chatMsg.task_type==1 && chatMsg.play_state == 0 && !TextUtils.isEmpty(chatMsg.create_time)) {
            val executeTime = DateTime.parse(TimeUtils.formatTimeTZ(chatMsg.create_time), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
            // 计算发送时间与当前时间的间隔
            val durationFromNow = Duration(DateTime.now(), executeTime)
            // standardMinutes drops partial minutes: a time 9 min 40 s ahead gives 9 and takes the
            // per-minute branch, while 25 minutes ahead takes the delayed branch.
            val minutes = durationFromNow.standardMinutes
            if (minutes < 10){
                // 10分钟内每分钟刷新一次倒计时
                try {
                    (Timer.getNotify("chat_${chatMsg.task_id}")
                            ?: Timer.addIntervalExactlyNotify("chat_${chatMsg.task_id}", 1, 1 + minutes, TimeUnit.MINUTES))
                            .event({}, { _, _ -> handler.post { notifyItemChanged(position);} }, { _ ->
                                if (chatMsgs.isNotEmpty() && position < chatMsgs.size) {
                                    // position is the one captured at bind time. The list may have
                                    // shrunk by the time the timer finishes, hence the bounds
                                    // check before posting, and the catch inside the posted block,
                                    // since the list can change again before it runs.
                                    handler.post {
                                        try {
                                            notifyItemChanged(position)
                                        } catch (e: IndexOutOfBoundsException) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                                return@event
                            }).start()
                } catch (e: Exception) {
                    // Timer setup errors are only printed; the row still shows the waiting state,
                    // just without the timed refresh.
                    e.printStackTrace()
                }
            } else {
                // 定时任务，10分钟之后的，任务时间和当前时间的分钟差，减9分钟(多1分钟，因为秒也算分钟) 后开始倒计时
                try {
                    (Timer.getNotify("chat_${chatMsg.task_id}")
                            ?: Timer.addTimeExactlyNotify("chat_${chatMsg.task_id}", minutes - 9, TimeUnit.MINUTES))
                            .event({}, { _, _ -> }) {
                                // With 25 minutes left the one-shot timer fires after 16 minutes.
                                // The delayed refresh rebinds the row, and because fewer than ten
                                // minutes then remain, addNotify runs again and takes the
                                // per-minute branch.
                                handler.postDelayed({ notifyItemChanged(position); }, TimeUnit.SECONDS.toMillis(1))
                                return@event
                            }.start()
                } catch (e: Exception) {
                    // As above, a failure here only costs the later refresh.
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Binding derives three times from the message, turns play_state and task_type into one STATE_
     * value, fills the holder, and then wires every click, long-press and touch handler anew.
     * Recycled holders therefore never keep the closures of an earlier message.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        // position indexes chatMsgs directly, so the list must not be changed without notifying
        // the adapter.
        val message = chatMsgs[position]
        // 发送时间
        val messageTime = if (!TextUtils.isEmpty(message.create_time))
            // Timestamps containing "T" go through formatTimeTZ first; any other value must
            // already match yyyy-MM-dd HH:mm:ss, or parse throws.
            DateTime.parse(if (message.create_time.contains("T")) TimeUtils.formatTimeTZ(message.create_time) else message.create_time, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
        else null
        // 推送时间
        val messageTimeWeek = if (message.week_play_time !=null){
            try {
                // The pattern has no date fields, so Joda fills in a default date; only the HH:mm
                // part is used later. A parse failure yields null, and the weekly label then ends
                // with no time.
                DateTime.parse(if (message.week_play_time.contains("T")) TimeUtils.formatTimeTZ(message.week_play_time) else message.week_play_time, DateTimeFormat.forPattern("HH:mm:ss"))
            }catch (e:Exception){
                e.printStackTrace()

                null
            }

        } else null

        // Like messageTime, an empty create_time gives no time, and the row shows none.
        val sendTime = if (!TextUtils.isEmpty(message.create_time))
            DateTime.parse(if (message.create_time.contains("T")) TimeUtils.formatTimeTZ(message.create_time) else message.create_time, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
        else null

        // 周期任务即时也是未推送
        if(message.task_type==2){
            // This writes to the shared LeaveMessage in chatMsgs, so the long-press menu treats
            // weekly tasks as waiting (item 6) and later binds see play_state 0.
            message.play_state = 0
        }
        // 消息状态
        var state = when (message.play_state) {
            // 推送失败
            -1 -> STATE_PUSH_FAIL
            // 待推送
            0 -> {
                // Only task_type 1 and 2 lead to the waiting state; any other task type with
                // play_state 0 is shown as pushed.
                if (message.task_type==1) {
                    // 一次性定时推送，时间已过按已推送显示，否则显示即将播放
                    if (messageTime != null && messageTime.isBeforeNow) {
                        STATE_PUSHED
                    } else {
                        // 定时推送时间
                        holder.setPlayTime(messageTime)
                        // Runs on every bind of a waiting one-time row; the named timer lookup in
                        // addNotify keeps rebinds from stacking new timers.
                        addNotify(message, position)
                        STATE_WILL_PLAY
                    }
                }else if (message.task_type==2){
                    // 周期推送
                    // 周期任务时间
                    val weekTimeList=message.task_week.split(",").filter { it.toIntOrNull()!=null }.map { it.toInt() }.map { weeksChar[it] }
                   // joinToString uses ", " between days, the weekly string as prefix and HH:mm as
                   // suffix. For example, "1,3,5" at 08:00 gives the weekly text, then 一, 三, 五,
                   // then 08:00 with no space before it.
                   val content={
                       val typeContent=context.getString(R.string.weekly)
                        val time=messageTimeWeek?.toString("HH:mm")
                       weekTimeList.joinToString (
                           prefix =typeContent,
                           postfix =time?:""
                      )
                    }
                     // The lambda is built and invoked once, right here; setPlayWeek puts the
                     // result into the play_at_time template.
                     holder.setPlayWeek(content.invoke())
                    STATE_WILL_PLAY
                } else
                    STATE_PUSHED
            }
            // 已推送
            1 -> STATE_PUSHED
            // 未推送
            3 -> STATE_NOT_PUSH
            // 播放失败
            -2 -> STATE_PLAY_FAIL
            else -> STATE_PUSHED
        }

        // Question rows override the state computed above unless they are not pushed or playing on
        // a speaker (playSource 2). For example, type 2 with play_state -1 and playSource 0
        // becomes the call-back state, so setState shows no failure icon.
        if (getItemViewType(position) == TYPE_QUESTION && state!=STATE_NOT_PUSH && message.playSource!=2)
            state = STATE_CALL_BACK_QUESTION

        // Set before setState, which only touches this label in the call-back state. The block
        // below then hides the failure and time views that setState may have shown.
        holder.chatSpeakerPlaying.visibility = if (message.playSource == 2) View.VISIBLE else View.GONE
        // The lambda reads state after the question override, so only rows still in the
        // play-failed state open the failure detail.
        holder.chatFailMsg.setOnClickListener {
                if (state == STATE_PLAY_FAIL)
                    showFailListener(message.task_id)
        }

        // 设置时间
        holder.setTime(sendTime)
        // 设置状态
        holder.setState(state, isSelectMode)
        if (holder.chatSpeakerPlaying.visibility == View.VISIBLE) {
            holder.chatFailMsg.visibility = View.GONE
            holder.chatFail.visibility = View.GONE
            holder.chatPushTime.visibility = View.GONE
        }

        // Recycled holders get their checkbox from selectMsgIds, not from the view's previous
        // state.
        holder.setSelect(selectMsgIds.contains(message.task_id))

        if(holder is VoiceViewHolder){
            // The number is shown with a ″ suffix, and the bubble width is scaled from it.
            holder.setDuration(message.content.duration)
            // Any non-zero playSource starts the voice animation; 0 stops it.
            holder.playing(message.playSource!=0)
        }else if(holder is TextViewHolder)
            holder.setText(message.content.tts_text)
        else if(holder is QuestionViewHolder)
            // Only the question branch guards against missing content; the other branches read
            // message.content directly.
            holder.setQuestionContent(message.content?.content ?: "")
        else if (holder is CollectionViewHolder)
            holder.setResData(message.content.name,message.content.duration)

        // Outside select mode this does nothing. Inside it, the checkbox is flipped first and then
        // the id is added or removed, so the view and selectMsgIds agree.
        val checkItem = checkItem@{
            if (isSelectMode) {
                holder.setSelect(!selectMsgIds.contains(message.task_id))
                if (selectMsgIds.contains(message.task_id)) {
                    selectMsgIds.remove(message.task_id)
                } else {
                    selectMsgIds.add(message.task_id)
                }
            }
            return@checkItem
        }

        holder.itemView.setOnClickListener { checkItem() }
        // This listener is replaced further down by onChatClick, since a view keeps only its last
        // click listener; that handler also calls checkItem in select mode.
        holder.chatCard.setOnClickListener {checkItem() }
        XPopup.get(context).watch(holder.chatCard);
        holder.chatCard.setOnLongClickListener {

            // With the soft keyboard open, a long press only hides it and consumes the event; the
            // menu needs a second long press.
            if(context.isShowSoftKeyboard()){
                //隐藏软键盘
                context.hideSoftBroad();
                return@setOnLongClickListener true;
            }
            if (!isSelectMode) {
                showMenuListener()
                Log.d("show_lg10_log_sssss", "onBindViewHolder: ${message.play_state}" )
                // Menu ids 2 and 3 are always offered; 1 is added for not-pushed, 6 for waiting
                // and 5 for pushed messages, and 4 and 8 for text. 9 needs playSource 0 and either
                // a pushed message or a question. A pushed local text message gives 2, 3, 5, 4, 8,
                // 9.
                var list = ArrayList<Int>()
                list.add(2)
                list.add(3)
                if (message.play_state==3){
                    list.add(1)
                }
                if (message.play_state==0){
                    list.add(6)
                }
                if (message.play_state==1){
                    list.add(5)
                }
                if ( message.type ==1){
                    list.add(4)
                }
                if ( message.type ==1){
                    list.add(8)
                }
                if (message.playSource == 0 &&(message.play_state == 1 || message.type == 2))
                    list.add(9)

                // The lambda below acts on ids 1, 3, 4, 6, 8 and 9.
                showSpeakerMsgMenu(context,
                        list.toIntArray()
                ) { menuId: Int ->
                    when(menuId) {
                        1 ->{
                            val resId = message.content.res_id
                            val resCode = message.content.code
                            val resDesc = message.content.desc
                            // The JSON is built by string templates; desc and name are quoted
                            // and escaped as JSON strings.
                            val playRes = """{"desc":${JSONObject.quote(resDesc)},"title":${JSONObject.quote(message.content.name)},"res_id":"$resId","code":"$resCode","duration":${message.content.duration},"res_type":"${message.type}","thumb_url":"${message.content.thumb_url}"}"""
                            // Re-push of a not-pushed message, with the resource described as
                            // JSON.
                            pushAfreshListener(
                                    if (message.content.content.isNullOrEmpty()) 0 else 1,
                                    resId,
                                    playRes,
                                    message.content.duration,
                                    message.task_id
                            )
                        }
                        3 -> {
                            delListener(message)
                        }
                        4 -> {
                            addCommonlyListener(message.task_id)
                        }
                        6 -> {
                            // indexOf looks up the message's index when the item is chosen, not at
                            // bind time, and gives -1 if the message is no longer in the list.
                            playListener(message, chatMsgs.indexOf(message))
                        }
                        8 ->{
                            editTtsListener(message.content.tts_text)
                        }
                        9 -> {
                            val resId = message.content.res_id
                            val resCode = message.content.code
                            val resDesc = message.content.desc
                            // Same JSON as item 1, plus a nested target object with the message
                            // target's id and trim_type.
                            val playRes = """{"desc":${JSONObject.quote(resDesc)},"title":${JSONObject.quote(message.content.name)},"res_id":"$resId","code":"$resCode","duration":${message.content.duration},"res_type":"${message.type}","thumb_url":"${message.content.thumb_url}","target":{"id": "${message.target.id}","type": "${message.target.trim_type}"}}"""
                            // The first two arguments follow the same content-or-task-id rule as
                            // pushListener.
                            editListener(
                                    if (message.content.content.isNullOrEmpty()) message.task_id else message.content.content,
                                    if (message.content.content.isNullOrEmpty()) 1 else 2,
                                    resId,
                                    playRes,
                                    message.content.duration,
                                    message.task_id
                            )
                        }
                    }
                }
            }
            return@setOnLongClickListener true
        }

        // With no content.content, the call is (task_id, 1, task_id, "", duration, res_id);
        // otherwise the content and its JSON string are sent with from 2.
        holder.onPush {
            pushListener(
                    if (message.content.content.isNullOrEmpty()) message.task_id else message.content.content,
                    if (message.content.content.isNullOrEmpty()) 1 else 2,
                    message.task_id,
                    if (message.content.content.isNullOrEmpty()) "" else message.content.toJsonString(),
                    message.content.duration,
                    message.content.res_id
            )
        }

        // In select mode a card tap toggles selection. Otherwise speaker rows (playSource 2) go to
        // toSpeakerListener and voice rows play, while text, question and collection rows do
        // nothing.
        holder.onChatClick {
            if (isSelectMode) {
                checkItem()
            } else {
                if (message.playSource == 2){
                    toSpeakerListener()
                }else {
                    if(holder is VoiceViewHolder){
                        playListener(message, position)
                    }
                }
            }
        }

        // chatResPic is hidden by the voice, text and question holders, so only collection rows
        // can fire this.
        holder.onPlayRes {
            playListener(message, position)
        }
        // A touch on the row root posts CloseBottomModOrKeyEvent. The listener returns false, so
        // the touch still goes on to click and long-press handling.
        holder.chatItemParentClass.setOnTouchListener { it, _ ->
            if(it == holder.chatItemParentClass){
                EventBus.getDefault().post(CloseBottomModOrKeyEvent(true));
            }
            return@setOnTouchListener false;
        }
        // chatQuestion is only visible in the call-back state, see setState.
        holder.chatQuestion.setOnClickListener {
            showStudentFeedBackListener(message.task_id)
        }

    }

    /**
     * Base holder for all four row kinds. Each view is looked up on first access and then kept,
     * and the subclasses' init blocks already touch several of them during construction.
     */
    open class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chatTime: TextView by lazy { itemView.findViewById<TextView>(R.id.chat_time) }
        val chatIcon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.chat_icon) }
        val chatVoiceFlag: ImageView by lazy { itemView.findViewById<ImageView>(R.id.chat_voice_flag) }
        val chatFail: ImageView by lazy { itemView.findViewById<ImageView>(R.id.chat_fail) }
        val chatFailMsg: TextView by lazy { itemView.findViewById<TextView>(R.id.chat_fail_msg) }
        val chatSpeakerPlaying: TextView by lazy { itemView.findViewById<TextView>(R.id.chat_speaker_playing) }
        val chatSpeakerWillPush: TextView by lazy { itemView.findViewById<TextView>(R.id.chat_speaker_will_push) }
        val chatContent: TextView by lazy { itemView.findViewById<TextView>(R.id.chat_content) }
        val chatCard: CardView by lazy { itemView.findViewById<CardView>(R.id.chat_card) }
        val chatPushTime: TextView by lazy { itemView.findViewById<TextView>(R.id.chat_push_time) }
        val check: CheckBox by lazy { itemView.findViewById<CheckBox>(R.id.check) }
        val chatPush: TextView by lazy { itemView.findViewById<TextView>(R.id.chat_push) }
        val chatQuestion: TextView by lazy { itemView.findViewById<TextView>(R.id.chat_push_btn_call_back) }
        val chatResPic: ImageView by lazy { itemView.findViewById<ImageView>(R.id.chat_res_pic) }
        val linearResData: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.linear_res_data) }
        val chatResName: TextView by lazy { itemView.findViewById<TextView>(R.id.chat_res_name) }
        val chatResTime: TextView by lazy { itemView.findViewById<TextView>(R.id.chat_res_duration) }
        val chatItemParentClass: ConstraintLayout by lazy { itemView.findViewById<ConstraintLayout>(R.id.chat_item_parent_class) }
        /**
         * A null time leaves the label empty.
         */
        fun setTime(time: DateTime?) {
          chatTime.text= time?.semantics()
        }

        /**
         * A null time shows the play_at_time template with nothing replaced. Otherwise, a time
         * within ten minutes is shown as a minute count, and a later one as a full date and time.
         */
        fun setPlayTime(playTime: DateTime?) {
            if(playTime==null){
                chatPushTime.text=itemView.context.getString(R.string.play_at_time)
                return
            }
            val time = Period(DateTime.now(), playTime)
            // 即将播放时间显示
            val shownTime = if (Duration(DateTime.now(), playTime).standardMinutes <= 10) {
                // Period's minutes field plus one. For example, 4 min 30 s ahead gives 5, and 10
                // min 50 s ahead still passes the ≤ 10 check and gives 11.
                itemView.context.getString(R.string.play_at_mine).replace("_", "${time.minutes+1}")
            } else {
                playTime.toString("yyyy/MM/dd HH:mm")
            }
            chatPushTime.text = itemView.context.getString(R.string.play_at_time).replace("--:--", shownTime)
            chatPushTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_timing, 0, 0, 0)
        }
        /**
         * Weekly rows show the joined days and time with the cycle icon instead of the timing
         * icon.
         */
        fun setPlayWeek(shownTime:String){
            chatPushTime.text = itemView.context.getString(R.string.play_at_time).replace("--:--", shownTime)
            chatPushTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cycle, 0, 0, 0)
        }
        /**
         * The order of steps matters: state sets colours and visibility, then select mode hides
         * the push button, then the call-back state hides the time, failure and speaker views.
         * Subclasses call this first and then set their own icon.
         */
        open fun setState(state: Int, inSelectMode: Boolean) {
            chatPushTime.setVisibility(if (state == STATE_WILL_PLAY) View.VISIBLE else View.GONE)
            // Waiting rows show this button as Edit; failed and not-pushed rows show it as Push;
            // all other rows keep its space but make it invisible.
            chatPush.visibility = if (state == STATE_WILL_PLAY || state == STATE_PUSH_FAIL||state == STATE_NOT_PUSH) View.VISIBLE else View.INVISIBLE
            if (state == STATE_WILL_PLAY) {
                chatPush.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit, 0, 0)
                chatPush.text=itemView.context.getString(R.string.edit)
            } else {
                // icon_push
                chatPush.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_push, 0, 0)
                chatPush.text=itemView.context.getString(R.string.tv_push)
            }
            chatSpeakerWillPush.visibility = if (state == STATE_NOT_PUSH) View.VISIBLE else View.GONE
            // Waiting and not-pushed rows use a blue card with white text; every other state uses
            // a white card with grey text.
            if (state == STATE_WILL_PLAY || state == STATE_NOT_PUSH) {

                chatResPic.setImageResource(R.drawable.btn_play_white)
                chatCard.setCardBackgroundColor(itemView.context.resources.getColor(R.color.blue_chat))
                chatVoiceFlag.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.gif_white_paly_animation))
                chatContent.setTextColor(itemView.context.resources.getColor(R.color.white))
                chatResName.setTextColor(itemView.context.resources.getColor(R.color.white))
                chatResTime.setTextColor(itemView.context.resources.getColor(R.color.ghostWhite))
                chatResTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_duration_write, 0, 0, 0)
            } else {
                chatResPic.setImageResource(R.drawable.btn_pause)
                chatResName.setTextColor(itemView.context.resources.getColor(R.color.six))
                chatResTime.setTextColor(itemView.context.resources.getColor(R.color.tv_str_common))
                chatCard.setCardBackgroundColor(itemView.context.resources.getColor(R.color.white))
                chatContent.setTextColor(itemView.context.resources.getColor(R.color.nine))
                chatVoiceFlag.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.gif_paly_animation))
                chatResTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_duration1, 0, 0, 0)
            }
            if (state == STATE_PUSH_FAIL){
                chatFail.setImageResource(R.drawable.icon_error)
                chatFailMsg.text = itemView.context.getString(R.string.push_leaving_msg_error)
            }
            if (state == STATE_PLAY_FAIL) {
                chatFail.setImageResource(R.drawable.icon_failed)
                val text = itemView.context.getString(R.string.play_msg_error_see_tip)
                val spannableString = SpannableString(text)
                // The underline runs from character offset 7 to the end, so the localized string
                // must be at least 7 characters long, or setSpan throws.
                spannableString.setSpan(UnderlineSpan(), 7, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                chatFailMsg.text = spannableString
            }

            chatFail.visibility = if (state == STATE_PUSH_FAIL || state == STATE_PLAY_FAIL) View.VISIBLE else View.GONE
            chatFailMsg.visibility = if (state == STATE_PUSH_FAIL || state == STATE_PLAY_FAIL) View.VISIBLE else View.GONE
            // Select mode hides the push button fully, overriding the visibility set above.
            if (inSelectMode)
                chatPush.visibility = View.GONE
            check.visibility = if (inSelectMode) View.VISIBLE else View.GONE

            if (state == STATE_CALL_BACK_QUESTION) {
                chatPushTime.visibility = View.GONE
                chatFailMsg.visibility = View.GONE
                chatSpeakerPlaying.visibility = View.GONE
                chatSpeakerWillPush.visibility = View.GONE
                chatQuestion.visibility = View.VISIBLE
            } else {
                chatQuestion.visibility = View.GONE
            }

        }

        fun setSelect(select: Boolean) {
            check.isChecked = select
        }

        /**
         * Taps on the push button are dropped whenever AntiShake.instance().check returns true for
         * its view id.
         */
        fun onPush(push: () -> Unit) {
            chatPush.setOnClickListener {
                if (AntiShake.instance().check(chatPush.id))
                    return@setOnClickListener
                push()
            }
        }

        /**
         * Replaces the card click listener set earlier in onBindViewHolder.
         */
        fun onChatClick(click: () -> Unit) {
            chatCard.setOnClickListener {
                click()
            }
        }
        fun onPlayRes(play: () -> Unit) {
            chatResPic.setOnClickListener {
                play()
            }
        }

        /**
         * The duration is turned into display text by TimeUtils.setToPlayTime.
         */
        fun setResTime(time: Int) {
            chatResTime.text = TimeUtils.setToPlayTime(time)
        }
    }

    @SuppressLint("SetTextI18n")
    class VoiceViewHolder(itemView: View) : ChatViewHolder(itemView) {
        init {
            chatVoiceFlag.visibility = View.VISIBLE
            chatResPic.visibility = View.GONE
            linearResData.visibility = View.GONE
        }

        override fun setState(state: Int, inSelectMode: Boolean) {
            super.setState(state, inSelectMode)
            chatIcon.setImageResource(R.drawable.icon_blue_voice)
        }

        /**
         * The bubble width grows with duration up to the space left on the row. Say the screen is
         * 1080 px, the margin 216 px, the base 48 px and the three measured views 300 px: maxWidth
         * is 516, and 30 seconds gives 516 × 30 / 60 + 48 = 306 px, with integer division.
         * Durations past 60 exceed maxWidth.
         */
        fun setDuration(duration: Int) {
            val baseWidth = dpToPx(16f)
            val screenWidth = DeviceUtils.getScreenWidthInt(itemView.context)
            val margin = dpToPx(72f)
            // measure(0, 0) passes UNSPECIFIED specs, giving each view's natural size even before
            // layout.
            chatIcon.measure(0, 0)
            chatPush.measure(0, 0)
            chatVoiceFlag.measure(0, 0)
            val maxWidth = screenWidth - margin - (chatIcon.measuredWidth + chatPush.measuredWidth + chatVoiceFlag.measuredWidth) - baseWidth
            chatContent.layoutParams = chatContent.layoutParams.apply {
                width = maxWidth * duration / 60 + baseWidth
            }
            chatContent.text = "$duration″"
        }

        /**
         * Starts or stops the voice flag's drawable animation through extension functions; the
         * drawable is the one setState set.
         */
        fun playing( playing: Boolean) {
            if (playing) {
                chatVoiceFlag.drawable.startAnim()
            } else {
                chatVoiceFlag.drawable.stopAnim()
            }
        }
    }

    /**
     * Text rows hide the voice flag and the resource views and show tts_text in chatContent.
     */
    class TextViewHolder(itemView: View) : ChatViewHolder(itemView) {
        init {
            chatVoiceFlag.visibility = View.GONE
            chatResPic.visibility = View.GONE
            linearResData.visibility = View.GONE
        }

        override fun setState(state: Int, inSelectMode: Boolean) {
            super.setState(state, inSelectMode)
            chatIcon.setImageResource(R.drawable.icon_blue_text)
        }

        fun setText(text: String) {
            chatContent.text = text
        }
    }
    @SuppressLint("SetTextI18n")
    class QuestionViewHolder(itemView: View) : ChatViewHolder(itemView) {

        init {
            chatVoiceFlag.visibility = View.GONE
            chatResPic.visibility = View.GONE
            linearResData.visibility = View.GONE
        }

        override fun setState(state: Int, inSelectMode: Boolean) {
            super.setState(state, inSelectMode)
            chatIcon.setImageResource(R.mipmap.push_mesage_question_icon)
        }

        fun setQuestionContent(content: String) {
            Log.d("show_lg10_content", "setQuestionContent: $content")
            chatContent.text = content
        }


    }

    /**
     * Collection rows hide the text bubble and keep the resource picture and resource details from
     * the layout.
     */
    class CollectionViewHolder(itemView: View) : ChatViewHolder(itemView) {
        init {
            chatVoiceFlag.visibility = View.GONE
            chatContent.visibility = View.GONE
        }
        override fun setState(state: Int, inSelectMode: Boolean) {
            super.setState(state, inSelectMode)
            chatIcon.setImageResource(R.mipmap.detail_btn_push_pre)
        }
        /**
         * Fills the resource name and the formatted duration.
         */
        fun setResData(title: String, resTime: Int) {
            chatResName.text = title
            setResTime(resTime)
        }
    }

    /**
     * Replaces the contents in place without notifying, so the caller must notify afterwards.
     * selectMsgIds is left as it is, but selectMsgs only returns ids still present in the list.
     */
    fun updateChatMsg(list: ArrayList<LeaveMessage>) {
        chatMsgs.clear()
        chatMsgs.addAll(list)
    }

    /**
     * Every parameter defaults to a no-op, so any listener not passed is reset to a no-op, not
     * kept.
     */
    fun listener(
        playVoice: (res: LeaveMessage, pos: Int) -> Unit = { _: LeaveMessage, _: Int -> },
        push: (content: String, from: Int, taskId: String, yxJsonString: String, duration: Int, resId: String) -> Unit = { _: String, _: Int, _: String, _: String, _: Int, _: String -> },
        edit: (yxId: String, yxFrom: Int, resId: String, playResJson: String, duration: Int, taskId: String) -> Unit = { _: String, _: Int, _: String, _: String, _: Int, _: String -> },
        pushAfresh: (content: Int, resId: String, playResJson: String, duration: Int, taskId: String) -> Unit = { _: Int, _: String, _: String, _: Int, _: String -> },
        del: (LeaveMessage) -> Unit = { _: LeaveMessage -> },
        addCommonly: (taskId: String) -> Unit = { _: String -> },
        enterOrExitSelectMode: (model: Boolean) -> Unit = { _: Boolean -> },
        toSpeaker: () -> Unit = {},
        showMenu: () -> Unit = {},
        editTts : (String) -> Unit = {_:String->},
        showFail : (String) -> Unit = {_:String->},
        showStudentFeedBackListener : (String) -> Unit = {_:String->}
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
        this.showStudentFeedBackListener =showStudentFeedBackListener
    }

    /**
     * The result follows chatMsgs order, not the order of selection.
     */
    fun selectMsgs(): List<LeaveMessage> = chatMsgs.filter { selectMsgIds.contains(it.task_id) }

    /**
     * View types 1 to 4 come from getItemViewType, and the STATE_ values are computed in
     * onBindViewHolder and read by setState.
     */
    companion object {
        private const val TYPE_TEXT = 1//文本
        private const val TYPE_VOICE = 2//音频
        private const val TYPE_QUESTION = 3//问题
        private const val TYPE_MY_COLLECTION = 4//我的收藏
        private const val STATE_PUSHED = 1
        private const val STATE_WILL_PLAY = 2
        private const val STATE_PUSH_FAIL = 3
        private const val STATE_NOT_PUSH = 4
        private const val STATE_PLAY_FAIL = 5
        private const val STATE_LOCAL_PLAYING = 6
        private const val STATE_SPEAKER_PLAYING = 7
        private const val STATE_CALL_BACK_QUESTION = 8

        /**
         * Indexed by the day numbers in task_week, from 0 to 6.
         */
        private val weeksChar = arrayOf("日","一","二","三","四","五","六")
    }
}
