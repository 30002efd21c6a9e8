/*
 * A compound view for a short teaching statement that the user either types or records as a voice
 * clip, then uploads and plays back. It switches between three layouts only by changing child
 * visibility: text entry (initView, editLearnLeadText), recording (editVoice) and uploaded clip
 * (uploadVoiceSuccess). When a recording finishes, uploadVoiceFile finds or creates a resource
 * group, sends the file through context.uploadVoice and saves it, and the returned id is kept in
 * mVoiceResId. Clicking the clip frame plays it through PlayManager while mHandler counts seconds
 * up to voiceDuration. The host sees progress and removal through the mShowUpload,
 * mShowUploadProgress and onRemoveVoice callbacks.
 */
package com.xa.heard.widget.study

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.zennetra.utillib.log.EasyLog
import com.xa.heard.R
import com.xa.heard.eventbus.listentask.HideSoftBroadEvent
import com.xa.heard.extension.delayExecute
import com.xa.heard.extension.requestBackOver
import com.xa.heard.extension.startAnim
import com.xa.heard.extension.stopAnim
import com.xa.heard.extension.uploadVoice
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse
import com.xa.heard.utils.rxjava.response.ResResponse
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse
import com.xa.heard.widget.media.CustomizeRecordButton
import com.xa.heard.widget.media.VoicePlayView

import java.io.File

import org.greenrobot.eventbus.EventBus

/**
 * @Description:教育理念
 */
class MindLeadView : LinearLayout, TextWatcher, View.OnClickListener {
    /**
     * Input for the typed text; it is set INVISIBLE in the voice states, and the editText getter
     * relies on that visibility.
     */
    private var mEditLearnText: EditText? = null
    /**
     * Holds the task handed back by uploadVoice once the upload starts.
     */
    private var mOssAsyncTask: OSSAsyncTask<PutObjectResult>? = null

    private var mVoiceFrame: ConstraintLayout? = null
    private var mDelVoiceTv: TextView? = null
    private var mImgVoice: ImageView? = null
    private var mTvCount: TextView? = null
    private var mVoiceStartBtn: CustomizeRecordButton? = null
    private var mTvVoice: TextView? = null
    private var mTvVoiceSeconds: TextView? = null
    /**
     * Recorded clip length in seconds; null means no clip is attached, and voiceDuration then
     * reads 0.
     */
    private var mSeconds: Float? = null
    /**
     * Seconds shown so far by the playback counter; it is reset to 0 on each play.
     */
    private var playTime = 0
    /**
     * Looper.myLooper()!! ties the handler to the constructing thread's looper and throws if that
     * thread has none, so the view must be built on a looper thread such as the main thread.
     */
    private val mHandler: Handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // The counter ticks once a second from 0 until it reaches voiceDuration, then shows
                // the full duration and stops rescheduling; a duration of 0 shows 0″ on the first
                // message.
                100120 -> if (playTime >= voiceDuration) {
                    // Once the count catches up, the exact rounded duration is shown and no
                    // further message is queued, which ends the chain.
                    mTvVoiceSeconds?.text = "$voiceDuration″"
                } else {
                    mTvVoiceSeconds?.text = "${playTime}″"
                    playTime++
                    sendEmptyMessageDelayed(100120, 1000)
                }
            }
        }
    }

    /**
     * Taken from attribute index 0 of the SpeakerSelectView styleable and stays false when the
     * attribute is absent.
     */
    private var alwaysShowTitle: Boolean = false

    private var mVoiceResId: String? = null
    private var mVoiceUrl: String? = null
    /**
     * Registers what the host does when the user deletes the uploaded clip.
     */
    fun setOnRemoveVoice(onRemoveVoice: () -> Unit) {
        this.onRemoveVoice = onRemoveVoice
    }

    fun setShowUpload(showUpload: (Boolean) -> Unit) {
        mShowUpload = showUpload
    }

    fun setShowUploadProgress(showUploadProgress: (Int, Boolean) -> Unit) {
        mShowUploadProgress = showUploadProgress
    }

    /**
     * Public no-op defaults, so the view works even if the host never sets these callbacks.
     */
    var mShowUpload: (Boolean) -> Unit = {}
    /**
     * Receives the upload percentage from 0 to 100 together with a flag.
     */
    var mShowUploadProgress: (Int, Boolean) -> Unit = { _: Int, _: Boolean ->

    }

    private var onRemoveVoice: () -> Unit = {}

    /**
     * Each constructor inflates the layout and wires listeners through initView.
     */
    constructor(context: Context) : super(context) {
        initView(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(attrs, defStyle)
    }

    private fun initView(attrs: AttributeSet?, defStyle: Int) {

        // Attaches the layout to this view, so the later plain findViewById calls find the same
        // children as view.findViewById.
        val view =
            LayoutInflater.from(context).inflate(R.layout.mind_lead_view_layout, this, true)


        mEditLearnText = view.findViewById(R.id.edt_learn_text)
        mVoiceFrame = findViewById(R.id.layout_lead_frame)
        mDelVoiceTv = findViewById(R.id.tv_delete_voice)
        mImgVoice = view.findViewById(R.id.img_vic)
        mVoiceStartBtn = view.findViewById(R.id.voice_start)
        mTvCount = view.findViewById(R.id.tv_text_count)
        mTvVoice = view.findViewById(R.id.tv_voice)
        mTvVoiceSeconds = view.findViewById(R.id.tv_voice_seconds)


        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                it,
                R.styleable.SpeakerSelectView,
                defStyle,
                0
            )

            // hasValue keeps the false default when the attribute is missing, and recycle returns
            // the TypedArray afterwards.
            if (typedArray.hasValue(0)) {
                alwaysShowTitle = typedArray.getBoolean(
                    0,
                    alwaysShowTitle
                )
            }
            typedArray.recycle()
        }

        mDelVoiceTv?.setOnClickListener(this)
        mEditLearnText?.addTextChangedListener(this)
        mImgVoice?.setOnClickListener(this)
        mVoiceFrame?.setOnClickListener(this)
        // The 100 passed here matches the "/100" shown by the character counter in onTextChanged.
        mEditLearnText?.let { InputFilterUtils.setEditTextInfoStringCHNENNUM(it, 100, false) }
        // Puts the children into the default text-entry layout before any listener can fire.
        initView()
        mVoiceStartBtn?.setAudioFinishRecorderListener(object :
            CustomizeRecordButton.AudioFinishRecorderListener {
            override fun onFinish(seconds: Float, filePath: String) {
                // While the upload runs, every control is hidden so the user cannot start a second
                // recording or edit.
                mVoiceFrame?.visibility = View.GONE
                mDelVoiceTv?.visibility = View.GONE
                mVoiceStartBtn?.visibility = View.GONE
                mTvVoice?.visibility = View.GONE
                // The success callback gets the id of the saved resource, and the failure callback
                // returns the view to text entry.
                uploadVoiceFile(seconds, filePath, { id ->
                    delayExecute(200) {
                        // The player view is hidden after a 200 ms delay rather than at once.
                        findViewById<VoicePlayView>(R.id.vpv_voice_player).hide()

                    }

                    mSeconds = seconds
                    mVoiceResId = id
                    // The playback URL is fetched asynchronously and may still be null when the
                    // user first taps, which onClick handles by fetching again.
                    getResByID(mVoiceResId ?: "") {
                        mVoiceUrl = it.url
                    }
                    mTvVoiceSeconds?.text = "$voiceDuration″"
                    uploadVoiceSuccess()
                    mShowUpload(false)
                }) {
                    // editLearnLeadText also clears any voice id, URL and duration, so a failed
                    // upload leaves no half-set clip.
                    mShowUpload(false)
                    editLearnLeadText()
                    StandToastUtil.showMsg(
                        context.getString(R.string.upload_fail_at)
                            .replace("*", context.resources.getString(R.string.teacher_mind))
                    )
                }
            }
        })
        val str = context.getString(R.string.percentage_0_100)
        // Initial counter text, with its first character coloured black through initShowData.
        initShowData(str, mTvCount!!, 0, 1)
    }

    /**
     * Group lookup comes first. If a group named teacher_mind_filter exists, it is deleted and the
     * whole method runs again. If none exists, one is created and the groups are queried once more
     * to read its id, then the file is uploaded and saved under that id. Every failed step calls
     * fail, and success receives the saved resource id.
     */
    fun uploadVoiceFile(seconds: Float, filePath: String, success: (String) -> Unit = {}, fail: () -> Unit) {
        mShowUpload(true)
        requestBackOver(
            HttpUtil.resource().queryTeacherContent()
            , "获取教师资源的分组", { if (!it) fail() }
        ) { response: QueryTeacherResContentResponse ->
            if (response.ret) {
                // If several groups share the name, the id of the last match is kept.
                var gid: String? = null
                response.data?.forEach {

                    if (it.rmsUserfileGroup.name == context.resources.getString(R.string.teacher_mind_filter)) {
                        gid = it.rmsUserfileGroup.id
                    }
                }
                if (gid == null) {
                    requestBackOver(
                        HttpUtil.resource().createTeacherContent(
                            context.resources.getString(R.string.teacher_mind_filter),
                            "",
                            context.resources.getString(R.string.teacher_mind_filter), 0,
                            ""
                        )
                        , "创建教育理念分组", { if (!it) fail() }, req@{ res: ResResponse ->
                            if (!res.ret) {
                                // The group could not be created, so the upload never starts.
                                fail()
                            } else {
                                requestBackOver(
                                    HttpUtil.resource().queryTeacherContent()
                                    , "获取教师资源的分组", { if (!it) fail() }
                                ) { response: QueryTeacherResContentResponse ->
                                    var gidNew: String? = null
                                    response.data?.forEach {

                                        if (it.rmsUserfileGroup.name == context.resources.getString(R.string.teacher_mind_filter)) {
                                            gidNew = it.rmsUserfileGroup.id
                                        }
                                    }
                                    // The new group is still not listed, so there is no id to save
                                    // the upload under.
                                    if (gidNew == null) {
                                        fail()
                                    } else context.uploadVoice(filePath, { task ->
                                        mOssAsyncTask = task
                                    }, { i: Long, total: Long ->
                                        val percent = (i * 100 / total).toInt()
                                        // Percent is integer division, for example 512 of 2048
                                        // bytes gives 512*100/2048 = 25.
                                        mShowUploadProgress(percent, true)
                                        EasyLog.e("mindLeadView:upload:" , "$percent" + "%")
                                    }, { ResId -> //调用保存接口
                                        HttpUtil.resource().saveTeacherRes(
                                            gidNew!!.toLong(),
                                            context.resources.getString(R.string.teacher_mind_filter),
                                            ResId,
                                            "",
                                            1,
                                            "voice",
                                            ""
                                        ).requestBackOver(
                                            "教育理念上传到后端", { if (!it) fail() }
                                        ) { response: SearchTeacherHomeResponse ->
                                            val data = response.data
                                            // Success needs both ret true and a non-null data
                                            // body; either missing counts as a failure.
                                            if (response.ret && data != null) {
                                                success(data.id)
                                            } else {
                                                fail()
                                            }
                                        }
                                    }) {
                                        fail()
                                    }
                                }
                            }
                        }
                    )
                } else {
                    // After the existing group is deleted, the recursive call finds no group and
                    // goes down the create branch.
                    HttpUtil.resource().deleteTeacherContent(gid!!)
                        .requestBackOver(
                            "教师  删除教师资源目录"
                            , { if (!it) fail() }
                            , { response: ResResponse ->
                                if (response.ret) {
                                    uploadVoiceFile(seconds, filePath, success, fail)
                                } else fail()
                            })
                }
            } else {
                fail()
            }
        }
    }
    /**
     * Returns 0 when the file does not exist, so a missing file reads as an empty one.
     */
    private fun getSelectUploadResSize(filePath: String): Long {
        val file = File(filePath)
        return if (file.exists()) {
            file.length()
        } else {
            0L
        }
    }
    /**
     * The text input is made INVISIBLE, not GONE, which keeps its layout space and makes the
     * editText getter return the voice id.
     */
    internal fun uploadVoiceSuccess() {
        mImgVoice?.visibility = View.GONE
        findViewById<EditText>(R.id.edt_learn_text)?.visibility = View.INVISIBLE
        mVoiceFrame?.visibility = View.VISIBLE
        mDelVoiceTv?.visibility = View.VISIBLE

        mTvCount?.visibility = View.GONE
        mVoiceStartBtn?.visibility = View.GONE
        mTvVoice?.visibility = View.GONE
    }

    /**
     * Text-entry state: it drops every trace of a voice clip, and the microphone icon shows only
     * while the text is empty.
     */
    internal fun editLearnLeadText() {
        mVoiceFrame?.visibility = View.GONE
        mDelVoiceTv?.visibility = View.GONE
        val content = mEditLearnText?.text?.toString()
        if (TextUtils.isEmpty(content)) {
            mImgVoice?.visibility = View.VISIBLE
        } else {
            mImgVoice?.visibility = View.GONE
        }
        mEditLearnText?.visibility = View.VISIBLE

        mVoiceStartBtn?.visibility = View.GONE
        mTvCount?.visibility = View.GONE
        mVoiceResId = null
        mVoiceUrl = null
        mTvVoice?.visibility = View.GONE

        mSeconds = null
    }

    /**
     * Recording state: it shows the record button and label over the hidden input and posts a
     * HideSoftBroadEvent on the default EventBus for its subscribers.
     */
    private fun editVoice() {

        mVoiceFrame?.visibility = View.GONE
        mDelVoiceTv?.visibility = View.GONE
        mEditLearnText?.visibility = View.INVISIBLE

        mTvCount?.visibility = View.GONE
        mVoiceStartBtn?.visibility = View.VISIBLE
        mTvVoice?.visibility = View.VISIBLE
        EventBus.getDefault().post(HideSoftBroadEvent(false))
    }

    /**
     * Default layout; unlike editLearnLeadText it leaves the stored voice id, URL and duration
     * untouched.
     */
    private fun initView() {

        mVoiceFrame?.visibility = View.GONE
        mDelVoiceTv?.visibility = View.GONE
        mImgVoice?.visibility = View.VISIBLE
        mEditLearnText?.visibility = View.VISIBLE

        mVoiceStartBtn?.visibility = View.GONE
        mTvVoice?.visibility = View.GONE
        mTvCount?.visibility = View.GONE
    }

    var editText: String
        get() {
            // INVISIBLE marks the voice states, so the value is the clip's resource id there (""
            // if none) and the typed text otherwise.
            return if (mEditLearnText?.visibility == View.INVISIBLE) mVoiceResId ?: "" else {
                mEditLearnText?.text?.toString() ?: ""
            }
        }
        set(data) {
            // The setter moves the cursor to the end and switches to text entry, discarding any
            // attached clip.
            mEditLearnText?.setText(data)
            mEditLearnText?.setSelection(data.length)
            editLearnLeadText()
        }
    val voiceDuration: Int
        get() = mSeconds?.let { utilFloatToInt(it) } ?: 0
    val voiceResId: String
        get() = mVoiceResId ?: ""
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Parsed as (length ?: 0) > 0, so this is true when the input holds at least one
        // character, and the microphone icon is then hidden.
        val empty = mEditLearnText?.text?.length ?: 0 > 0
        if (empty) {
            mImgVoice?.visibility = View.GONE
        } else {
            mImgVoice?.visibility = View.VISIBLE
        }
        val str = "${mEditLearnText?.text?.length}/100"
        // Only the current count is coloured, for example length 42 gives "42/100" with span 0..2,
        // because the end is the digit count of the length.
        initShowData(str, mTvCount!!, 0, (mEditLearnText?.text?.length).toString().length)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The view resets itself first and then tells the host that the clip was removed.
            R.id.tv_delete_voice -> {
                editLearnLeadText()
                onRemoveVoice()
            }
            R.id.img_vic -> {
                // The microphone icon toggles between recording mode and the default layout,
                // depending on whether the record button is showing.
                if (mVoiceStartBtn?.visibility == View.GONE) {
                    editVoice()
                } else {
                    initView()
                }
            }
            R.id.layout_lead_frame -> {
                // With no uploaded clip there is nothing to play.
                if (TextUtils.isEmpty(mVoiceResId)) {
                    return
                }
                if (TextUtils.isEmpty(mVoiceUrl)) {
                    getResByID(mVoiceResId ?: "") { item ->
                        findViewById<ConstraintLayout>(R.id.layout_voice).isEnabled = false
                        findViewById<ImageView>(R.id.iv_chat_voice).drawable.startAnim()
                        // Removing pending messages first keeps only one counting chain alive if
                        // the user taps again during playback.
                        mHandler.removeMessages(100120)
                        mHandler.sendEmptyMessage(100120)
                        // The message queued just above is handled only after this click returns
                        // on the same looper, so resetting playTime here still makes the count
                        // start at 0.
                        playTime = 0
                        playRecordAudio(item.url ?: "") {
                            findViewById<ImageView>(R.id.iv_chat_voice).drawable.stopAnim()
                            findViewById<ConstraintLayout>(R.id.layout_voice).isEnabled = true
                        }
                    }
                } else {
                    // The voice layout stays disabled until the stop callback from playback
                    // re-enables it and stops the animation.
                    findViewById<ConstraintLayout>(R.id.layout_voice).isEnabled = false
                    findViewById<ImageView>(R.id.iv_chat_voice).drawable.startAnim()
                    mHandler.removeMessages(100120)
                    mHandler.sendEmptyMessage(100120)
                    playTime = 0
                    playRecordAudio(mVoiceUrl ?: "") {
                        findViewById<ImageView>(R.id.iv_chat_voice).drawable.stopAnim()
                        findViewById<ConstraintLayout>(R.id.layout_voice).isEnabled = true
                    }
                }
            }
        }
    }

    /**
     * Restores an already saved clip, for example showVoice(id, 12) shows "12″" and fetches the
     * URL in the background.
     */
    fun showVoice(resId: String, duration: Int) {
        uploadVoiceSuccess()
        mVoiceResId = resId
        getResByID(resId) {
            mVoiceUrl = it.url
        }
        mSeconds = duration.toFloat()
        mTvVoiceSeconds?.text = "$duration″"
    }

    /**
     * success runs only for a non-null response with ret true, and over does nothing, so a failed
     * lookup leaves the caller's state unchanged.
     */
    internal fun getResByID(resId: String, success: (ResBean.ItemsBean) -> Unit = {}) {
        Request.request(
            HttpUtil.resource().getResById(resId),
            "",
            object : Result<ResultBean<ResBean.ItemsBean>>() {
                override fun get(response: ResultBean<ResBean.ItemsBean>?) {
                    response?.let {
                        if (it.ret) {
                            success(it.data)
                        }
                    }
                }

                override fun over(success: Boolean) {
                }
            })
    }

    private fun initShowData(
        data: String,
        tvContent: TextView,
        highLightStart: Int,
        highLightEnd: Int
    ) {
        // Colours the characters from highLightStart up to highLightEnd black, with the end
        // exclusive.
        val builder = SpannableStringBuilder(data)
        builder.setSpan(
            ForegroundColorSpan(Color.rgb(0, 0, 0)),
            highLightStart,
            highLightEnd,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // With LinkMovementMethod set, the transparent highlight colour keeps a tap from tinting
        // the text.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.text = builder
        tvContent.setHighlightColor(Color.parseColor("#00000000"))
    }

    /**
     * Adds one when the fractional part is at least 0.5, for example 7.6 gives 8, and a null input
     * gives null.
     */
    private fun utilFloatToInt(data: Float?): Int? {
        return if (data != null) {
            if (data - data.toInt() >= 0.5f) {
                data.toInt() + 1
            } else {
                data.toInt()
            }
        } else {
            null
        }
    }
    private fun playRecordAudio(url: String, stop: () -> Unit = {}) {
        // The shared player is released before the playing check, and if it is still playing, its
        // queue is cleared and it is stopped before this URL is dispatched.
        val instance = PlayManager.getInstance(context)
        instance.release()
        //是否在播放，是的话就暂停播放所有的列表
        if (instance.isPlaying) {
            instance.totalList.clear()
            instance.stop()
        }
        // stop is handed to the player, which invokes it when playback ends, and onClick uses it
        // to restore the layout.
        instance.dispatchByUrl(url, stop)
    }

    override fun onDetachedFromWindow() {
        // Stops the speaker animation so it does not keep running after the view leaves the
        // window.
        findViewById<ImageView>(R.id.iv_chat_voice).drawable.stopAnim()
        super.onDetachedFromWindow()
    }
}
