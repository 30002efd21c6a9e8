/*
 * Shows the history of pushed leave-messages in a chat-style list and lets the user push new
 * voice, text, questionnaire or collected-resource messages through PushMessagePresenter. The
 * presenter calls back through the PushMessageView methods, which change mChatMsg, the
 * common-phrase lists or the questionnaire lists in place and then notify the matching adapter.
 * Nearly every user action first passes through requestOrgExpire, which runs it only when the
 * organisation may still push. A bottom panel switches between a function grid and a
 * group-plus-item list. Its state, the input mode and the paging flags are shared by the click
 * handlers, scroll listeners and EventBus subscribers.
 */
package com.xa.heard.ui.questionbank.activity

import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.PushConfigActivity
import com.xa.heard.adapter.CommonlyAdapter
import com.xa.heard.adapter.CommonlyGroupAdapter
import com.xa.heard.eventbus.questionbank.CloseBottomModOrKeyEvent
import com.xa.heard.eventbus.questionbank.SelectCollectResBeanEvent
import com.xa.heard.eventbus.questionbank.UpdateMessagePlayStatusEvent
import com.xa.heard.extension.delayExecute
import com.xa.heard.extension.dpToPx
import com.xa.heard.extension.gone
import com.xa.heard.extension.hideSoftBroad
import com.xa.heard.extension.setMaxLength
import com.xa.heard.extension.setStatusBarColor
import com.xa.heard.extension.showOvertimeOrgTipDialog
import com.xa.heard.extension.showSoftBroad
import com.xa.heard.extension.showStudentFeedBackBottomDialog
import com.xa.heard.extension.vis
import com.xa.heard.model.bean.teacherworkbench.FunctionBean
import com.xa.heard.model.network.Commonly
import com.xa.heard.model.network.CommonlyGroup
import com.xa.heard.model.network.OrgExpireResponse
import com.xa.heard.presenter.PushDeviceSelectPresenter
import com.xa.heard.ui.listeningtask.activity.taskres.AddCollectContentTaskActivity
import com.xa.heard.ui.questionbank.adapter.FunctionAdapter
import com.xa.heard.ui.questionbank.adapter.QuestionnaireAdapter
import com.xa.heard.ui.questionbank.adapter.QuestionnaireGroupAdapter
import com.xa.heard.ui.questionbank.adapter.message.PushMessageAdapter
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.INPUT_MODE_TEXT
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.INPUT_MODE_TEXT_NO_KEYBOARD
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.INPUT_MODE_VOICE
import com.xa.heard.ui.questionbank.presenter.PushMessagePresenter
import com.xa.heard.ui.questionbank.util.DisplayUtils
import com.xa.heard.ui.questionbank.view.PushMessageView
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionnaireResponse
import com.xa.heard.utils.shared.SpeakerShared
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.timer.Timer
import com.xa.heard.widget.KeyBoardLayout
import com.xa.heard.widget.media.RecordButton

import kotlinx.android.synthetic.main.activity_push_message_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.px2dip
import org.jetbrains.anko.startActivity

/**
 * @Description  推送消息
 */
class PushMessageActivity : AActivity(), View.OnClickListener, PushMessageView {

    companion object {
        /**
         * Page size for history requests. It also decides whether more history exists: a page
         * shorter than this ends paging.
         */
        const val LIMIT_COUNT = 15//聊天记录每次查询数量
        /**
         * Page size for questionnaire requests. Each next request asks from the current count to
         * the count plus this value.
         */
        const val QUESTIONNAIRE_LIMIT_COUNT = 9//问卷每次查询数量
    }

    /**
     * Created once in initRvData and bound to mChatMsg, so list changes must be followed by a
     * notify call on it.
     */
    private var mPushMessageAdapter: PushMessageAdapter? = null

    internal var mPushMessagePresenter: PushMessagePresenter? = null
    private var mQuestionnaireAdapter: QuestionnaireAdapter? = null

    private var mQuestionnaireGroupAdapter: QuestionnaireGroupAdapter? = null

    private var mBottomAdapter: FunctionAdapter? = null

    /**
     * Read from the launching intent on every access and "" when absent. sendTextMessage refuses
     * to push text when this is non-empty and isEdit is set.
     */
    private val taskId: String
        get() {
            val taskId = intent.getStringExtra("taskId")
            return taskId ?: ""
        }

    private var isEdit = true

    /**
     * Backing list of the chat adapter in display order, oldest first. Index 0 supplies the cursor
     * for loading older pages and the last index is where new messages are appended.
     */
    internal var mChatMsg = arrayListOf<SelectLeaveMessageHistoryResponse.LeaveMessage>()

    //弹窗--底部功能
    private var isCommonWork = true

    //指令组(默认)
    private val mCommonlyGroups = ArrayList<CommonlyGroup>()
    /**
     * Lazily created over mCommonlyGroups, so the group list is filled in place and then notified
     * rather than replaced.
     */
    private val mCommonlyGroupAdapter: CommonlyGroupAdapter by lazy {
        CommonlyGroupAdapter(mCommonlyGroups)
    }

    //指令(默认)
    private val mCommonlys = ArrayList<Commonly>()
    private val mCommonlyAdapter: CommonlyAdapter by lazy {
        CommonlyAdapter(mCommonlys)
    }

    /**
     * Bound to mQuestionnaireGroupAdapter in initBottomRvMod. This class does not fill it.
     */
    private var mQuestionnaireGroups: ArrayList<CommonlyGroup> = arrayListOf()
    private var mQuestionnaireBeans: ArrayList<SelectQuestionnaireResponse.Questionnaire> =
        arrayListOf()

    /**
     * Cleared once a history page comes back with fewer than LIMIT_COUNT items; the chat scroll
     * listener then stops asking for more.
     */
    private var mHasMoreLeaveMessageHistory = true//是否还有更多的历史记录
    /**
     * Starts true so that no scroll-triggered request can start before the first history response
     * sets it false in addMessageHistory.
     */
    private var mLoadingMore = true//是否正在加载更多的历史记录

    /**
     * Set false by each questionnaire response and true when a request is sent. This keeps the
     * bottom scroll listener from sending overlapping page requests.
     */
    private var mLoadingQuestionnaire = true//是否正在加载问卷
    private var mHasMoreQuestionnaire = true//是否还有多的问卷消息

    /**
     * Starts in voice mode. It is changed only through setCurrentInputMode, which also redraws the
     * input bar.
     */
    private var currentInputMode = INPUT_MODE_VOICE //0--语音 1--文本 2--常用语模式

    /**
     * 设置模式
     * 使用时一定要考虑来源是否正确
     */
    internal fun setCurrentInputMode(value: Int) {
        // The mode is stored before switchInputMode runs, because switchInputMode reads the field
        // to pick which bars to show.
        this.currentInputMode = value
        switchInputMode()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_push_message_layout)
        //注册
        EventBus.getDefault().register(this)
    }

    /**
     * Replaced on every requestOrgExpire call, either with the server answer or with a default
     * bean for users who skip the check.
     */
    @Volatile
    private var mOrgExpireBean = OrgExpireResponse.OrgExpireBean()

    private fun setMOrgExpireBean(value: OrgExpireResponse.OrgExpireBean) {
        // The record button gets the same expiry data; findViewById returns null if the button is
        // absent, and the safe call then skips it.
        findViewById<RecordButton>(R.id.btn_input_voice)?.updateOrgExpire(value)
        mOrgExpireBean = value
    }

    override fun initData(bundle: Bundle?) {
        setStatusBarColor()

        //判断输入模式
        switchInputMode()

        mPushMessagePresenter = PushMessagePresenter.newInstance(this)
        mPushMessagePresenter?.setmContext(this)
        // First history page: no cursor id, LIMIT_COUNT items. The answer arrives in
        // addMessageHistory.
        mPushMessagePresenter?.requestLeaveMessageHistory(0, null, LIMIT_COUNT)
        // 点击输入框限制
        et_input_text.setOnClickListener(this)
        ib_more_text.setOnClickListener(this)
        ib_more.setOnClickListener(this)
        btn_push_text.setOnClickListener(this)
        img_title_bar_left.setOnClickListener(this)
        mPushMessagePresenter?.initBottomAuthorMode()
        // Sizes the bottom panel to the last saved keyboard height, converted from dp back to px,
        // so the panel can take the keyboard's place before the keyboard has opened this session.
        ll_commonly_list_container.layoutParams =
            ll_commonly_list_container.layoutParams.apply {
                this.height = SpeakerShared.getPushMessageSoftBoardHeight().toFloat().dpToPx()
            }
        ll_no_commonly.setOnClickListener(this)
        iv_commonly_setting.setOnClickListener(this)
        tv_tools_add_questionnaire.setOnClickListener(this)
        tv_tools_add_commonly.setOnClickListener(this)
        img_title_bar_left.setOnClickListener(this)
        tv_back.setOnClickListener(this)
        mtab_msg_del.setOnClickListener(this)

        ib_input_text.setOnClickListener(this)
        ib_input_voice.setOnClickListener(this)
        InputFilterUtils.setEditTextInfoStringCHNENNUM(et_input_text)
        //设置限制字数
        et_input_text.setMaxLength(maxLength = 300, onLengthExceed = {
            StandToastUtil.showNewMsg(mContext.getString(R.string.input_edit_max_text).replace("_", it.toString()))
        }, onLengthChange = { length, _ ->
            btn_push_text.visibility = if (length > 0) View.VISIBLE else View.GONE
        })

        kbl_chat_tools.setKeyboardListener(object :
            KeyBoardLayout.KeyboardLayoutListener {
            override fun onKeyboardStateChanged(active: Boolean, softHeight: Int) {
                if (active) {
                    // Example at density 3 with an 800 px keyboard: 800 - 3 = 797 px usable. If
                    // that differs from the panel height, the panel becomes 797 plus the
                    // status-bar height, e.g. 72, giving 869 px, and about 289 dp is saved.
                    val canUseSpace = softHeight - 1f.dpToPx()
                    val currentLayoutHeight = ll_commonly_list_container.layoutParams.height
                    val statusHeight = DisplayUtils.getStatusHeight(this@PushMessageActivity)
                    if (canUseSpace != currentLayoutHeight) {
                        val mBottomHeight = canUseSpace + statusHeight
                        //保存键盘高度
                        ll_commonly_list_container.layoutParams =
                            ll_commonly_list_container.layoutParams.apply {
                                this.height =
                                    mBottomHeight
                            }
                        SpeakerShared.setPushMessageSoftBoardHeight(px2dip(mBottomHeight).toInt())
                    }
                    // An open keyboard and the bottom panel are not shown together, so the panel
                    // collapses and the function grid is restored.
                    showBottomFunction(false)
                    //跟随键盘位置
                    delayExecute(50L) {
                        rv_speaker_chat_record.scrollToPosition(mChatMsg.size - 1)
                    }
                }
            }
        })
        initRvData()
        requestOrgExpire {}
        btn_input_voice.setAudioFinishRecorderListener(object :
            RecordButton.AudioFinishRecorderListener {
            // A finished recording is uploaded first. Only the value returned by the upload is
            // pushed, as a type 0 message with the recorded length in whole seconds. Upload
            // failure does nothing here.
            override fun onFinish(seconds: Float, filePath: String) {
                vpv_voice_player.uploadVoice(filePath,
                    {
                        mPushMessagePresenter?.pushToFamilyListenBox(
                            0,
                            ResUtils.getResTaskUnid(),
                            "$it",
                            "",
                            seconds.toInt(),
                            "",
                            "",
                            "",
                            null
                        )
                    },
                    { }
                )
            }
        })
        // Touching the chat list closes the panel and keyboard. Returning false leaves the touch
        // to the list, so scrolling still works.
        rv_speaker_chat_record.setOnTouchListener { view, _ ->
            if (view == rv_speaker_chat_record) {
                closeBottomMod()
            }
            false
        }

        rv_speaker_chat_record.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!mHasMoreLeaveMessageHistory) {
                    return
                }
                // Older pages are requested only when scrolling up by more than 10 px, with one of
                // the first five items visible and no request in flight. The oldest shown message
                // id is the cursor.
                if (dy < -10) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        if (layoutManager.findFirstVisibleItemPosition() < 5) {
                            if (!mLoadingMore) {
                                mPushMessagePresenter?.requestLeaveMessageHistory(
                                    0,
                                    mChatMsg[0].id.toString(),
                                    LIMIT_COUNT
                                )
                                mLoadingMore = true
                            }
                        }
                    }
                }
            }
        })
    }


    private fun initRvData() {
        if (mPushMessageAdapter == null) {
            // Callbacks in the order PushMessageAdapter.listener takes them: play voice, push
            // again, edit, an unused slot, delete one, add to common phrases, select mode on/off,
            // two unused slots, reuse text, another unused slot, and student feedback.
            val adapter = PushMessageAdapter(this, mChatMsg)
            adapter.listener(
                { item, position ->
                    //播放语音需要资源id,需要去获取播放地址
                    val resUnid = item.content.res_id
                    // A voice item stores only a resource id. The playable resource is fetched
                    // first and then handed to PlayLeaveMessageAction with the item's position.
                    mPushMessagePresenter?.getResByID(resUnid) { res ->
                        PlayLeaveMessageAction(this, position, adapter, item).invoke(res)
                    }
                },   //播放语音
                { msg, pushAgain, position ->
                    requestOrgExpire(PushLeaveMessageAction(pushAgain, this, msg, position))
                },
                { msg, param, position ->
                    requestOrgExpire {
                        mPushMessagePresenter?.editPushToFamilyListenBox(msg, param, position)
                    }
                },   //判断权限
                { _, _, _, _, _ -> },
                {
                    //删除单条--列表显示
                    mPushMessagePresenter?.showDeleteSelectLeaveMessage(arrayListOf(it), mPushMessageAdapter!!)
                }, {
                    //添加到常用语
                    mPushMessagePresenter?.showAddCommonly(it)
                },
                {
                    if (it) {
                        //编辑模式
                        enterSelectMode()
                    } else {
                        exitSelectMode()
                    }
                },
                {
                },
                {
                },
                { tts ->
                    requestOrgExpire {
                        // Reusing text switches to text mode first so the text bar is visible,
                        // then fills it and opens the keyboard.
                        setCurrentInputMode(INPUT_MODE_TEXT)
                        fillEditor(tts)
                    }
                },
                {
                },
                {
                    showStudentFeedBackBottomDialog(this, it.task_id, it.type)
                }
            )
            mPushMessageAdapter = adapter
            RvUtil.initRvLinear(rv_speaker_chat_record, this)
            rv_speaker_chat_record.adapter = mPushMessageAdapter
            val itemAnimator = rv_speaker_chat_record.itemAnimator
            if (null != itemAnimator) {
                itemAnimator!!.changeDuration = 0
            }
            // The change duration is zeroed and then the animator is removed, so item updates
            // redraw in place without animation.
            rv_speaker_chat_record.itemAnimator = null
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            //输入框弹出软键盘
            R.id.et_input_text -> requestOrgExpire { showKeyboardDelayed(this) }

            R.id.ib_more -> requestOrgExpire { enterCommonlyMode(this) } //常用语切换
            R.id.ib_more_text -> requestOrgExpire { showMoreFromText(this) }
            R.id.btn_push_text -> requestOrgExpire { sendTextMessage(this) } //发送消息
            R.id.tv_back -> onBackPressed()
            R.id.img_title_bar_left -> {// 顶部栏左侧点击事件
                vpv_voice_player.release()
                // Same cleanup as in onBackPressed: the voice player is released and
                // Timer.removeContains is called with "chat_" before the screen closes.
                Timer.removeContains("chat_")
                finish()
            }

            R.id.ib_input_text -> requestOrgExpire { enterTextMode(this) } //输入文字方式
            R.id.ib_input_voice -> requestOrgExpire { enterVoiceMode(this) } //输入语音

            // All three entries open the settings screen for whichever list the panel currently
            // shows.
            R.id.iv_commonly_setting, R.id.tv_tools_add_commonly, R.id.tv_tools_add_questionnaire -> {
                if (isCommonWork){
                    startActivity<PushConfigActivity>()
                }else{
                    startActivity<QuestionnaireSettingActivity>()
                }
            }

            R.id.mtab_msg_del -> {//批量删除
                //拿到选中的items传递过去
                mPushMessageAdapter?.selectMsgs()?.let { msgs ->
                    if (!msgs.isNullOrEmpty()) {
                        mPushMessagePresenter?.showDeleteSelectLeaveMessage(msgs, mPushMessageAdapter!!)
                    } else {
                        StandToastUtil.showNewMsg(R.string.select_del_leave_message_null)
                    }
                    return
                }
                StandToastUtil.showNewMsg(R.string.select_del_leave_message_null)
            }
            else -> {
            }
        }
    }

    //进入文本模式
    private fun enterTextMode(activity: PushMessageActivity) {
        activity.setCurrentInputMode(INPUT_MODE_TEXT)
    }

    //进入语音模式
    private fun enterVoiceMode(activity: PushMessageActivity) {
        activity.setCurrentInputMode(INPUT_MODE_VOICE)
    }

    //输入框获得焦点--输入框切换&切换到软键盘&关闭底部常用语
    private fun showKeyboardDelayed(activity: PushMessageActivity) {
        // The 250 ms delay runs after the click's own focus handling, then collapses the panel and
        // makes the window resize for the keyboard.
        activity.kbl_chat_tools.postDelayed({
            activity.showBottomFunction(false)
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }, 250L)
    }

    //文本模式下打开底部功能
    private fun showMoreFromText(activity: PushMessageActivity) {
        // The keyboard hides at 250 ms and the panel opens at 350 ms, so they never take the
        // bottom space at the same moment.
        delayExecute(250L) { activity.hideSoftBroad() }
        delayExecute(350L) { activity.showBottomFunction(true) }
    }

    private fun enterCommonlyMode(activity: PushMessageActivity) {
        // Read before the mode switch, because switchInputMode collapses the panel. Visible
        // becomes hidden and hidden becomes visible, so the button toggles.
        val wasHidden = activity.ll_commonly_list_container.visibility == View.GONE
        activity.setCurrentInputMode(INPUT_MODE_TEXT_NO_KEYBOARD)
        activity.showBottomFunction(wasHidden)
        delayExecute(100L) { activity.hideSoftBroad() }
    }

    //文本输入完成事件--发送文字
    private fun sendTextMessage(activity: PushMessageActivity) {
        // Blank input shows an empty toast. In edit context, set by isEdit and a non-empty taskId,
        // the text is refused. Otherwise it is pushed as type 1 with a new task unid.
        if (activity.et_input_text.text.toString().isBlank()) {
            StandToastUtil.showNewMsg("")
        } else {
            if (activity.isEdit == true && activity.taskId.length > 0) {
                StandToastUtil.showNewMsg(R.string.edit_questionnaire_title)
            } else {
                ResUtils.getResTaskUnid().let { taskId ->
                    activity.mPushMessagePresenter?.pushToFamilyListenBox(
                        1,
                        taskId,
                        "",
                        "${activity.et_input_text.text}",
                        0,
                        "",
                        "",
                        "",
                        null
                    )
                }
            }
        }
        // In every branch the editor is cleared, the list jumps to the last message and the
        // keyboard hides.
        activity.et_input_text.setText("")
        activity.rv_speaker_chat_record.scrollToPosition(activity.mChatMsg.size - 1)
        hideSoftBroad()
    }

    /**
     * Gate for push actions. Family users and users with orgId -1 run the task at once with a
     * default expiry bean. Everyone else waits for the server check, and the task runs only if
     * canPush, otherwise an expiry dialog appears. The loading dialog covers both paths.
     */
    internal fun requestOrgExpire(task: () -> Unit) {
        showLoadView()
        if (!User.isFamily() && User.orgId() != -1L) {
            PushDeviceSelectPresenter.newInstance().requestOrgExpire { it ->
                setMOrgExpireBean(it)
                hideLoadView()
                if (it.canPush) {
                    task()
                } else {
                    showOvertimeOrgTipDialog(mOrgExpireBean)
                }
            }
            return
        }
        setMOrgExpireBean(OrgExpireResponse.OrgExpireBean())
        hideLoadView()
        task()
    }

    private fun switchInputMode() {
        // Each mode switch starts from a collapsed panel showing the function grid.
        showBottomFunction(false)
        when (currentInputMode) {
            INPUT_MODE_VOICE -> {
                group_voice_input_bar.visibility = View.VISIBLE
                group_text_input_bar.visibility = View.GONE
                btn_push_text.visibility = View.GONE
                hideSoftBroad()
            }

            INPUT_MODE_TEXT -> {
                group_voice_input_bar.visibility = View.GONE
                group_text_input_bar.visibility = View.VISIBLE
                // In both text modes the send button is shown only if the editor already holds
                // text; switching to voice always hides it.
                if (et_input_text.text.length > 0) {
                    btn_push_text.visibility = View.VISIBLE
                }
                // Text mode opens the keyboard after 250 ms and clicks the editor, which routes
                // through onClick and the permission check.
                delayExecute(250L) {
                    showSoftBroad(et_input_text)
                    et_input_text.performClick()
                }
            }
            INPUT_MODE_TEXT_NO_KEYBOARD -> {
                group_voice_input_bar.visibility = View.GONE
                group_text_input_bar.visibility = View.VISIBLE
                if (et_input_text.text.length > 0) {
                    btn_push_text.visibility = View.VISIBLE
                }
            }
            else -> {

            }
        }
    }


    /**
     * 初始化
     */
    override fun initPushMessageAuthorMod(list: ArrayList<FunctionBean>) {
        // A 3-column grid with animation off and nested scrolling off. Clicks map by position, so
        // the order of the presenter's list decides what each cell does.
        mBottomAdapter = FunctionAdapter(R.layout.push_message_bottom_item, list)
        RvUtil.initRvGrid(rv_bottom_mode, this, 3)
        rv_bottom_mode.itemAnimator?.changeDuration = 0
        rv_bottom_mode.itemAnimator = null
        rv_bottom_mode.isNestedScrollingEnabled = false
        rv_bottom_mode.adapter = mBottomAdapter
        mBottomAdapter?.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {//布置常用语
                    // Position 0: common phrases. The panel switches to list view, group data is
                    // requested and the common-phrase adapters are attached.
                    isCommonWork = true
                    showBottomMod(false)
                    mPushMessagePresenter?.requestCommonWorkGroupData()
                    setBottomModRvShow(true)
                }
                1 -> {//布置问卷
                    // Position 1: questionnaires. The list is cleared first so the coming response
                    // counts as a first page; paging flags are reset; the first 9 items are
                    // requested.
                    mQuestionnaireBeans.clear()
                    isCommonWork = false
                    showBottomMod(false)
                    setBottomModRvShow(false)
                    mPushMessagePresenter?.getQuestionnaireListByGroupId(
                        "", 0, QUESTIONNAIRE_LIMIT_COUNT,"","","",
                        "",""
                    )
                    mLoadingQuestionnaire = true
                    mHasMoreQuestionnaire = true
                }
                2 -> {//收藏资源
                    startActivity<AddCollectContentTaskActivity>("activity_name" to "PushMessageActivity")
                }
            }
        }
    }

    //返回指令数据 -- 常用语组指令
    override fun responseCommonlyWorkGroupData(list: ArrayList<CommonlyGroup>) {
        // An empty answer keeps the groups already shown.
        if (list.isNullOrEmpty()) {
            return
        }
        mCommonlyGroups.clear()
        mCommonlyGroups.addAll(list)
        mCommonlyGroupAdapter.notifyDataSetChanged()
        val count = mCommonlyGroups.size
        val selectIndex = mCommonlyGroupAdapter.selectedIndex
        // The selected index is bounds-checked against the new list. Only when the selected group
        // is the localized "commonly used" group is its list refreshed, with "" as the group id.
        if (selectIndex in 0 until count) {
            val name = mCommonlyGroups[mCommonlyGroupAdapter.selectedIndex]?.name ?: ""
            if (name == mContext.getString(R.string.commonly_used)) {
                mPushMessagePresenter?.getCommonlyWorkListByGroupId("")
            }
        }
    }

    //返回指令数据--获取常用语列表
    override fun responseCommonlyWorkListByGroupId(list: ArrayList<Commonly>) {
        // Cleared before the check, so an empty answer shows the empty-state view over an empty
        // list.
        mCommonlys.clear()
        if (list.isNullOrEmpty()) {
            setBottomCommonlyWorkUI(false)
        } else {
            setBottomCommonlyWorkUI(true)
            mCommonlys.addAll(list)
            rv_commonly_msg_list.scrollToPosition(0)
        }
        mCommonlyAdapter.notifyDataSetChanged()
    }

    //获取问卷消息(默认问卷消息组)
    override fun responseQuestionnaireGroupData(list: ArrayList<CommonlyGroup>) {}

    //获取问卷列表
    override fun responseQuestionnaireListByGroupId(list: ArrayList<SelectQuestionnaireResponse.Questionnaire>) {
        mLoadingQuestionnaire = false
        // An empty list means a first page, so the items are shown from the top and the empty view
        // is chosen. Otherwise the items are appended, or an empty page ends paging. Example: 9
        // shown and 9 more arrive, then 9 items are inserted at index 9.
        if (mQuestionnaireBeans.isEmpty()) {
            mQuestionnaireBeans.addAll(list)
            mQuestionnaireAdapter?.notifyDataSetChanged()
            rv_commonly_msg_list.scrollToPosition(0)
            //无问卷数据 --------------------------------------------------------------显示
            setBottomCommonlyWorkUI(if (list.isNullOrEmpty()) false else true)
        } else {
            if (list.isNullOrEmpty()) {
                mHasMoreQuestionnaire = false
                return
            }
            val itemCount = mQuestionnaireBeans.size
            mQuestionnaireBeans.addAll(mQuestionnaireBeans.size, list)
            rv_commonly_msg_list.adapter?.notifyItemRangeInserted(itemCount, list.size)
        }
    }

    override fun addMessage(mPushMessage: SelectLeaveMessageHistoryResponse.LeaveMessage, position: Int?) {
        // A non-null position replaces that message in place, as when resending or editing. Null
        // appends a new message and scrolls to it.
        if (position != null) {
            mChatMsg[position] = mPushMessage
            mPushMessageAdapter?.notifyItemChanged(position)
        } else {
            mChatMsg.add(mPushMessage)
            //老师端--消息列表
            mPushMessageAdapter?.notifyItemInserted(mChatMsg.size - 1)
            rv_speaker_chat_record.smoothScrollToPosition(mChatMsg.size - 1)
        }
        //消息发送结束关闭弹出
        closeBottomMod()
    }

    /**
     * 添加加载的历史消息
     */
    override fun addMessageHistory(mHistory: List<SelectLeaveMessageHistoryResponse.LeaveMessage>) {
        // Cleared first so the next scroll can request again, even when the page is empty.
        mLoadingMore = false
        if (mChatMsg.isEmpty()) {
            // An empty first load returns before the has-more flag is updated, so it stays true.
            if (mHistory.isNullOrEmpty()) {
                return
            }
            // 第一次加载历史记录
            mChatMsg.addAll(mHistory)
            mPushMessageAdapter?.notifyDataSetChanged()
            rv_speaker_chat_record.smoothScrollToPosition(mChatMsg.size - 1)
        } else {
            // 加载更多历史记录
            mChatMsg.addAll(0, mHistory)
            rv_speaker_chat_record.adapter?.notifyItemRangeInserted(0, mHistory.size)
        }
        // Example: a 15-item page keeps paging on; 7 items turns it off.
        mHasMoreLeaveMessageHistory = mHistory.size >= LIMIT_COUNT
    }

    /**
     * 返回结果--执行删除操作
     */
    override fun delLeaveMessageByTaskId(type: Boolean, taskIds: String) {
        if (type) {
            // taskIds is a comma-separated list, e.g. "12,15", and every message whose task_id
            // string matches any entry is removed.
            val list = taskIds.split(",")
            mChatMsg.removeAll { list.contains(it.task_id.toString()) }
            mPushMessageAdapter?.notifyDataSetChanged()
        } else {//删除失败
            StandToastUtil.showNewMsg(R.string.push_leave_message_del_error)
        }
    }

    /**
     * 更新消息数据
     */
    override fun updateLeaveMessageData(position: Int?, msg: SelectLeaveMessageHistoryResponse.LeaveMessage) {
        // With no position, only the first message with the same task_id is replaced. If none
        // matches, nothing changes.
        if (position == null) {
            //遍历列表数据
            for (index in 0 until mChatMsg.size) {
                if (mChatMsg[index].task_id == msg.task_id) {
                    mChatMsg[index] = msg
                    mPushMessageAdapter?.notifyItemChanged(index)
                    break
                }
            }
            return
        }
        mChatMsg[position] = msg
        mPushMessageAdapter?.notifyItemChanged(position)
    }

    override fun updateLeaveMessageLastData(msg: SelectLeaveMessageHistoryResponse.LeaveMessage) {
        // Replaces the newest message; the list must not be empty.
        mChatMsg[mChatMsg.size - 1] = msg
        mPushMessageAdapter?.notifyItemChanged(mChatMsg.size - 1)
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * 显示底部常用语或者问卷列表 -- 输入框高度处开始显示
     */
    internal fun showBottomFunction(mShow: Boolean = true) {
        // Hiding the panel also resets it to the function grid, so the next opening starts there.
        ll_commonly_list_container.visibility = if (mShow) View.VISIBLE else View.GONE
        //隐藏时显示功能弹框
        if (!mShow) showBottomMod(true)
    }

    /**
     * 底部功能和问卷切换
     * [mShow] true为显示底部功能
     */
    private fun showBottomMod(mShow: Boolean) {
        // true shows the function grid; false shows the group and item lists. The empty text and
        // the add button follow isCommonWork each time.
        rv_bottom_mode.visibility = if (mShow) View.VISIBLE else View.GONE
        frame_commonly_msg_mod.visibility = if (mShow) View.GONE else View.VISIBLE
        linear_commonly_msg_mod.visibility = if (mShow) View.GONE else View.VISIBLE
        tv_null_show.setText(
            if (isCommonWork) R.string.push_message_bottom_common_work_null else R.string.push_message_bottom_question_work_null
        )
        tv_tools_add_commonly.visibility = if(isCommonWork) View.VISIBLE else View.GONE
        tv_tools_add_questionnaire.visibility = if(isCommonWork) View.GONE else View.VISIBLE
    }

    /**
     * 关闭底部功能和问卷界面及软键盘
     */
    private fun closeBottomMod() {
        hideSoftBroad()
        showBottomMod(true)
        showBottomFunction(false)
    }

    /**
     * 遮罩层点击关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdapterItemNullDown(mCloseBottomModOrKeyEvent: CloseBottomModOrKeyEvent) {
        if (ll_commonly_list_container.visibility == View.VISIBLE) {
            closeBottomMod()
        }
    }

    /**
     * 更新学生端状态--更新历史消息状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callbackMessageStuPlayStatus(event: UpdateMessagePlayStatusEvent) {
        // Events reporting zero received and zero not received are ignored.
        if (event.received == 0 && event.unReceived == 0) {
            return
        }
        run HOP@{
            for (index in mChatMsg.indices) {
                if (event.taskId == mChatMsg[index].task_id) {
                    mChatMsg[index].not_received = event.unReceived
                    mChatMsg[index].received = event.received
                    // Only the first message with the event's task id is updated. The payload
                    // string lets the adapter rebind just the play-status part.
                    mPushMessageAdapter?.notifyItemChanged(index, "update_student_play_status")
                    return@HOP
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //解绑
        EventBus.getDefault().unregister(this)
        // Lets the adapter release its own resources after this activity stops receiving events.
        mPushMessageAdapter?.destroy()
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen starts with the panel collapsed on the function grid.
        showBottomMod(true)
        showBottomFunction(false)
        // Both layout managers are null only before the first setup, so the bottom lists are
        // configured once.
        if (rv_commonly_msg_list.layoutManager == null && rv_commonly_group_list.layoutManager == null) {
            initBottomRvMod()
        }
        mHasMoreQuestionnaire = true//每次进来重置下本地有多问卷数据
    }

    private fun setBottomCommonlyWorkUI(mShow: Boolean) {
        rv_commonly_msg_list.visibility = if (mShow) View.VISIBLE else View.GONE
        ll_no_commonly.visibility = if (mShow) View.GONE else View.VISIBLE
    }

    //初始化底部listview
    private fun initBottomRvMod() {
        RvUtil.initRvLinear(rv_commonly_msg_list, this)
        rv_commonly_msg_list.itemAnimator?.changeDuration = 0
        rv_commonly_msg_list.itemAnimator = null

        //初始化底部groupRv
        mPushMessagePresenter?.initBottomGroupRv(rv_commonly_group_list)
        // 常用语分组点击监听
        mCommonlyGroupAdapter.listener {
            // Selecting the localized "commonly used" group requests with "" instead of its id;
            // other groups pass their id.
            mPushMessagePresenter?.getCommonlyWorkListByGroupId(if (it.name == mContext.getString(R.string.commonly_used)) "" else it.id.toString())
        }
        mQuestionnaireGroupAdapter = QuestionnaireGroupAdapter(R.layout.adapter_commonly_group, mQuestionnaireGroups)
        mQuestionnaireAdapter = QuestionnaireAdapter(R.layout.adapter_questionnaire_item, mQuestionnaireBeans, false).apply {
            // A tapped questionnaire is sent only after the push-permission check.
            setOnItemClickListener { _, _, position ->
                requestOrgExpire { sendQuestionnaireMessage(this@PushMessageActivity, position) }
            }
        }
        mCommonlyAdapter.listener({
            fillEditor(it.ttsText)
        })
        rv_commonly_msg_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only questionnaires page. A request is sent when scrolling down more than 10 px
                // with the last item visible and no request in flight. Example: 9 loaded, so it
                // asks for 9 and 18.
                if (isCommonWork) {
                    return
                }
                if (!mHasMoreQuestionnaire) {
                    return
                }
                if (dy > 10) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
                            if (!mLoadingQuestionnaire) {
                                mPushMessagePresenter?.getQuestionnaireListByGroupId("", mQuestionnaireBeans.size, mQuestionnaireBeans.size + QUESTIONNAIRE_LIMIT_COUNT,
                                    "","","","","")
                                mLoadingQuestionnaire = true
                            }
                        }
                    }
                }
            }
        })
    }

    //问卷发送
    private fun sendQuestionnaireMessage(activity: PushMessageActivity, position: Int) {
        val taskId =  ResUtils.getResTaskUnid()
        // The questionnaire is handed to the presenter's parsing step before being pushed as type
        // 2 with its tab questionnaire id and content.
        activity.mPushMessagePresenter?.parsingQuestionnaireToMessage(
            activity.mQuestionnaireBeans[position]
        )
        //发送问卷
        activity.mPushMessagePresenter?.pushToFamilyListenBox(
            2,
            taskId,
            "",
            "",
            0,
            activity.mQuestionnaireBeans[position].tab_questionnaire_id,
            "",
            activity.mQuestionnaireBeans[position].content,
            null
        )
    }

    // 设置底部groupRv
    private fun setBottomModRvShow(mBottomCommonlyProjection: Boolean) {
        // Both bottom lists are shared: true attaches the common-phrase adapters, false the
        // questionnaire adapters.
        rv_commonly_group_list.adapter =
            if (mBottomCommonlyProjection) mCommonlyGroupAdapter else mQuestionnaireGroupAdapter
        rv_commonly_msg_list.adapter =
            if (mBottomCommonlyProjection) mCommonlyAdapter else mQuestionnaireAdapter
    }

    // 将选择的常用语快捷语填进当前的编辑框中
    internal fun fillEditor(it: String) {
        et_input_text.setText(it)
        // The cursor goes to the end of the new text, the panel closes and the keyboard opens
        // after 250 ms.
        et_input_text.setSelection(et_input_text.length())
        showBottomFunction(false)
        delayExecute(250L) {
            showSoftBroad(et_input_text)
            et_input_text.performClick()
        }
    }

    /**
     *资源库选择数据回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectCollectSelectResBac(mSelectCollectResBeanEvent: SelectCollectResBeanEvent) {
        //推送到家庭听力
        val taskId = ResUtils.getResTaskUnid()
        // A resource chosen on the collect screen arrives as an event and is pushed as type 3 with
        // its id, duration and name under a new task unid.
        mPushMessagePresenter?.pushToFamilyListenBox(
            3,
            taskId,
            mSelectCollectResBeanEvent.resBean.res_id,
            "",
            mSelectCollectResBeanEvent.resBean.duration,
            "",
            mSelectCollectResBeanEvent.resBean.name,
            "",
            null
        )
    }

    private fun enterSelectMode() {
        // Select mode swaps the back arrow for a "cancel" text and shows the batch menu;
        // exitSelectMode reverses each change.
        tv_back.setText(R.string.cancel)//顶部文本内容为取消
        tv_back.vis()
        img_title_bar_left.visibility = View.INVISIBLE
        ll_speaker_menu_more.visibility = View.VISIBLE
    }

    private fun exitSelectMode() {
        tv_back.text = ""//清空文本
        tv_back.gone()
        img_title_bar_left.vis()
        ll_speaker_menu_more.visibility = View.GONE
    }

    override fun onBackPressed() {
        // Back first leaves select mode, then closes an open panel, and only then releases the
        // player, calls Timer.removeContains with "chat_" and leaves.
        if (mPushMessageAdapter?.isSelectMode!!) {
            mPushMessageAdapter?.isSelectMode = false
        } else if (ll_commonly_list_container.visibility == View.VISIBLE) {
            // The panel is visible here, so the expression is false and the panel closes.
            showBottomFunction(ll_commonly_list_container.visibility == View.GONE)
        } else {
            vpv_voice_player.release()
            Timer.removeContains("chat_")
            super.onBackPressed()
        }
    }
}
