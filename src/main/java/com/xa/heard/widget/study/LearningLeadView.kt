package com.xa.heard.widget.study

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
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
import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.R
import com.xa.heard.eventbus.listentask.HideSoftBroadEvent
import com.xa.heard.extension.delayExecute
import com.xa.heard.extension.startAnim
import com.xa.heard.extension.stopAnim
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.ui.listeningtask.adapter.DemandAdapter
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.res.DemandResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.media.CustomizeRecordButton
import com.xa.heard.widget.media.VoicePlayView

import org.greenrobot.eventbus.EventBus

/**
 * Compound input widget that switches between a text mode (edit box, character counter, history
 * grid, mic icon), a recording mode and a recorded-voice mode; getEditText returns whichever value
 * the current mode holds.
 */
class LearningLeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), TextWatcher, View.OnClickListener {

    private var mImgVoice: ImageView? = null
    private var mEditLearnText: EditText? = null
    private var mTitle: TextView? = null
    private var mDelVoiceTv: TextView? = null
    private var mTvHistory: TextView? = null
    /**
     * Clickable block shown once a voice is recorded or supplied through showVoice; tapping it
     * fetches and plays the resource.
     */
    private var mVoiceFrame: ConstraintLayout? = null
    /**
     * Record button that is visible only in recording mode; its finish listener starts the upload.
     */
    private var mVoiceStartBtn: CustomizeRecordButton? = null
    private var mRv: RecyclerView? = null
    private var mTvCount: TextView? = null
    private var mTvVoice: TextView? = null
    var mTvVoiceSeconds: TextView? = null
    /**
     * Resource id returned by the voice upload or passed to showVoice; cleared again when the
     * voice is deleted.
     */
    var mVoiceUrl: String? = null
    /**
     * Recorded length in seconds; getVoiceDuration rounds it for display and for the playback tick
     * limit.
     */
    var mSeconds: Float? = null
    private var mAdapter: DemandAdapter? = null
    /**
     * History suggestions; the adapter is built on this same list, so items added here show after
     * notifyDataSetChanged.
     */
    private val mList = arrayListOf<String>()
    private var alwaysShowTitle = false
    private var inActivity = false  //是否在活动中使用
    /**
     * Seconds shown so far in the current playback; reset to 0 each time playback starts.
     */
    private var playTime = 0
    /**
     * Bound to the looper of the constructing thread, which must have one or the non-null
     * assertion throws. Ticks are removed only when a new playback starts, so a running count
     * continues after the playback callback fires.
     */
    private val mHandler: Handler?= object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when(msg.what){
                100120 -> {
                    // Counts up once a second until the rounded duration is reached. For a
                    // duration of 3, the label shows 0, 1 and 2 one second apart, then shows 3 and
                    // stops rescheduling.
                    if(playTime >= getVoiceDuration()){
                        mTvVoiceSeconds?.text = "${getVoiceDuration()}″"
                    }else{
                        mTvVoiceSeconds?.text = "${playTime}″"
                        playTime++
                        sendEmptyMessageDelayed(100120,1000)
                    }
                }
            }
        }
    }

    init {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.learning_lead_view_layout, this, true)
        // The attributes must be read before initDemandData below, because inActivity chooses
        // which history request is sent.
        attrs?.let { s ->
            val array = context.obtainStyledAttributes(
                s,
                R.styleable.LearningLeadView,
                defStyleAttr,
                0
            )
            // Styleable index 1 sets inActivity and index 0 sets alwaysShowTitle; each keeps its
            // default when the attribute is absent.
            if (array.hasValue(1)) {
                inActivity = array.getBoolean(1, inActivity)
            }
            if (array.hasValue(0)) {
                //是否总是显示标题
                alwaysShowTitle = array.getBoolean(0, alwaysShowTitle)
            }
            array.recycle()
        }
        mImgVoice = inflate.findViewById(R.id.img_vic)
        mEditLearnText = inflate.findViewById(R.id.edt_learn_text)
        mTitle = inflate.findViewById(R.id.tv_learning_lead_title)
        mRv = inflate.findViewById(R.id.rv_history)
        mVoiceFrame = inflate.findViewById(R.id.layout_voice)
        mDelVoiceTv = inflate.findViewById(R.id.tv_delete_voice)
        mTvHistory = inflate.findViewById(R.id.tv_learn_history)
        mVoiceStartBtn = inflate.findViewById(R.id.voice_start)
        mTvCount = inflate.findViewById(R.id.tv_text_count)
        mTvVoice = inflate.findViewById(R.id.tv_voice)
        mTvVoiceSeconds = inflate.findViewById(R.id.tv_voice_seconds)

        // This view handles all of its own clicks and text changes, so onClick and onTextChanged
        // dispatch on view ids and the edit box.
        mDelVoiceTv?.setOnClickListener(this)
        mEditLearnText?.addTextChangedListener(this)
        mImgVoice?.setOnClickListener(this);
        mVoiceFrame?.setOnClickListener(this)
        // The counter text below assumes a limit of 100 characters, the same length passed here.
        mEditLearnText?.let { InputFilterUtils.setEditTextInfoStringCHNENNUM(it, 100, false) }
        // Starts in text mode before any recording or history result can change visibility.
        initView()
        // When recording ends, all voice controls are hidden during the upload. On success the
        // seconds and returned id are stored, the label is set, the player hides after 200 ms, and
        // the recorded-voice mode is shown. On failure the message is shown as a toast.
        mVoiceStartBtn?.setAudioFinishRecorderListener { seconds, filePath ->
            mVoiceFrame?.visibility = View.GONE;
            mDelVoiceTv?.visibility = View.GONE;
            mVoiceStartBtn?.visibility = View.GONE
            mTvVoice?.visibility = View.GONE;
            findViewById<VoicePlayView>(R.id.vpv_voice_player).uploadVoice(
                filePath,
                {
                    delayExecute(200) {
                        findViewById<VoicePlayView>(R.id.vpv_voice_player).hide()
                    }
                    mSeconds = seconds
                    mVoiceUrl = it
                    mTvVoiceSeconds?.text = "${getVoiceDuration()}″"
                    uploadVoiceSuccess()
                },
                { ToastUtil.show(it) })

        }
        // The response may arrive after the adapter is created; mList is shared, so the later
        // notifyDataSetChanged still shows the items.
        initDemandData()
        mAdapter = DemandAdapter(R.layout.adapter_input_demand_item, mList)
        RvUtil.initRvGrid(mRv, context, 2)
        mRv?.adapter = mAdapter
        // Tapping a history item copies its text into the edit box, which in turn updates the
        // counter and mic icon through onTextChanged.
        mAdapter?.setOnItemClickListener { _, _, position ->
            setEditText(mList[position])
        }
        // Colours the first character of the initial counter text. The non-null assertion throws
        // if the layout has no tv_text_count.
        initShowData(context.getString(R.string.percentage_0_100), mTvCount!!, 0, 1)

    }


    /**
     * Recorded-voice mode. The edit box is made INVISIBLE rather than GONE, and getEditText uses
     * that state to return the voice id instead of the typed text.
     */
    fun uploadVoiceSuccess() {
        mImgVoice?.visibility = View.GONE
        findViewById<EditText>(R.id.edt_learn_text)?.visibility = View.INVISIBLE
        mRv?.visibility = View.GONE
        mVoiceFrame?.visibility = View.VISIBLE;
        mDelVoiceTv?.visibility = View.VISIBLE;
        mTvCount?.visibility = View.GONE
        mVoiceStartBtn?.visibility = View.GONE
        mTvVoice?.visibility = View.GONE
        mTvHistory?.visibility = View.GONE
    }

    /**
     * Leaves voice mode and returns to text mode. It clears the id and seconds, so getEditText and
     * getVoiceDuration return the typed text and 0 afterwards.
     */
    private fun editLearnLeadText() {
        mVoiceFrame?.visibility = View.GONE;
        mDelVoiceTv?.visibility = View.GONE;
        mImgVoice?.visibility = View.VISIBLE;
        mEditLearnText?.visibility = View.VISIBLE;
        mRv?.visibility = View.VISIBLE
        mVoiceStartBtn?.visibility = View.GONE
        mTvCount?.visibility = View.VISIBLE
        mVoiceUrl = null
        mTvVoice?.visibility = View.GONE;
        mSeconds = null
    }

    /**
     * Recording mode. It also makes the edit box INVISIBLE, so getEditText returns the voice id,
     * or "" before any upload. It posts HideSoftBroadEvent(false) on the default EventBus for
     * subscribers to act on.
     */
    private fun editVoice() {
        mVoiceFrame?.visibility = View.GONE;
        mDelVoiceTv?.visibility = View.GONE;
        mEditLearnText?.visibility = View.INVISIBLE
        mTvCount?.visibility = View.GONE
        mRv?.visibility = View.GONE
        mVoiceStartBtn?.visibility = View.VISIBLE
        mTvVoice?.visibility = View.VISIBLE;
        mTvHistory?.visibility = View.GONE
        EventBus.getDefault().post(HideSoftBroadEvent(false))
    }

    /**
     * Text mode as first shown, with the history label visible. The history callbacks may hide
     * that label later if there is no history.
     */
    private fun initView() {
        mVoiceFrame?.visibility = View.GONE;
        mDelVoiceTv?.visibility = View.GONE;
        mImgVoice?.visibility = View.VISIBLE
        mEditLearnText?.visibility = View.VISIBLE
        mVoiceStartBtn?.visibility = View.GONE
        mTvVoice?.visibility = View.GONE;
        mRv?.visibility = View.VISIBLE;
        mTvHistory?.visibility = View.VISIBLE;
        mTvCount?.visibility = View.VISIBLE
    }

    /** Property forms of getEditText/setEditText and getVoiceDuration. */
    var editText: String
        /**
         * The JvmName annotations keep these accessors from clashing with the explicit
         * getEditText, setEditText and getVoiceDuration functions, which compile to the same JVM
         * signatures.
         */
        @JvmName("editTextOf") get() = getEditText()
        @JvmName("changeEditText") set(value) = setEditText(value)

    val voiceDuration: Int
        @JvmName("voiceDurationOf") get() = getVoiceDuration()

    fun getEditText(): String {
        // An INVISIBLE edit box marks either voice mode, so the voice id is returned in place of
        // the text.
        if (mEditLearnText?.visibility == View.INVISIBLE) {
            return mVoiceUrl ?: ""
        }
        return mEditLearnText?.text?.toString() ?: ""
    }

    fun setEditText(data: String) {
        mEditLearnText?.setText(data)
        // Puts the cursor after the inserted text.
        mEditLearnText?.setSelection(data.length)
    }

    fun setTitle(text: String) {
        mTitle?.text = text
    }

    /**
     * Returns 0 when no voice is set.
     */
    fun getVoiceDuration(): Int {
        return utilFloatToInt(mSeconds) ?: 0
    }

    fun getVoiceResId(): String {
        return mVoiceUrl ?: ""
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Hides the mic icon while there is typed text, so a voice can be started only from an empty
     * box. It also rewrites the counter. For 12 characters the counter shows "12/100", and the
     * span covers index 0 to 2, the digits of the count.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (mEditLearnText?.text?.isNotEmpty() == true) {
            mImgVoice?.visibility = View.GONE;
        } else {
            mImgVoice?.visibility = View.VISIBLE;
        }
        initShowData(
            "${mEditLearnText?.text?.length}/100",
            mTvCount!!,
            0, mEditLearnText?.text?.length.toString().length
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_delete_voice -> {
                //删除语音
                editLearnLeadText()
            }
            // The mic icon toggles between recording mode and text mode, depending on whether the
            // record button is currently hidden.
            R.id.img_vic -> {
                //编辑发送语音
                if (mVoiceStartBtn?.visibility == View.GONE) {
                    editVoice()
                } else {
                    initView()
                }

            }
            R.id.layout_voice -> {
                // Playback needs a resource id; with none, the tap does nothing.
                if (TextUtils.isEmpty(mVoiceUrl))
                    return
                // The id is first resolved to a resource item, and its url is what gets played.
                getResByID(mVoiceUrl ?: "") {
                    // The block is disabled while audio plays so repeated taps cannot restart it;
                    // the completion callback re-enables it and stops the icon animation.
                    findViewById<ConstraintLayout>(R.id.layout_voice).isEnabled = false
                    findViewById<ImageView>(R.id.iv_chat_voice).drawable.startAnim()
                    // Any earlier tick chain is dropped so only one counter runs. playTime is
                    // reset right after the first tick is queued.
                    mHandler?.removeMessages(100120)
                    mHandler?.sendEmptyMessage(100120)
                    playTime = 0
                    playRecordAudio(it.url?:"") {
                        findViewById<ImageView>(R.id.iv_chat_voice).drawable.stopAnim()
                        findViewById<ConstraintLayout>(R.id.layout_voice).isEnabled = true
                    }

                }
            }
        }
    }

    /**
     * Shows an existing voice, for example when editing saved content, without recording. The
     * label uses the whole-second duration given.
     */
    fun showVoice(url: String, duration: Int) {
        uploadVoiceSuccess()
        mVoiceUrl = url
        mSeconds = duration.toFloat()
        mTvVoiceSeconds?.text = "${duration}″"
    }


    /**
     * The callback runs only when a response is present and its ret flag is true; failures are
     * ignored silently.
     */
    private fun getResByID(url: String, onResponse: (ResBean.ItemsBean) -> Unit = {}) {
        Request.request(
            HttpUtil.resource().getResById(url), "",
            object : Result<ResultBean<ResBean.ItemsBean>>() {
                override fun get(response: ResultBean<ResBean.ItemsBean>?) {
                    if (response != null && response.ret) {
                        onResponse(response.data)
                    }
                }

                override fun over(success: Boolean) {}
            }
        )
    }

    private fun initDemandData() {
        // Activity mode asks for history by organisation id as a string. Other modes pass -1 for
        // family users and the organisation id otherwise.
        if (inActivity) {
            Request.request(
                HttpUtil.res()
                    .studentActionGetDemand(User.orgId().toString()),
                "获取活动要求历史记录",
                object : Result<DemandResponse>() {
                    override fun get(response: DemandResponse?) {
                        if (response != null && response.ret) {
                            response.data?.let {
                                if (it.isNotEmpty()) {
                                    // Null entries are dropped here; the other branch adds the
                                    // list as received.
                                    mList.addAll(it.filterNotNull())
                                    mAdapter?.notifyDataSetChanged()
                                    return
                                }
                            }
                        }
                        // Reached on any failed, empty or missing result, so the history label is
                        // hidden when there is nothing to show.
                        mTvHistory?.visibility = View.GONE
                    }

                    override fun over(success: Boolean) {
                    }

                }
            )

        } else {
            val orgId = if (User.isFamily()) -1L else User.orgId()
            Request.request(
                HttpUtil.resource().searchHisDemand(
                    orgId
                ), "获取听学任务历史记录",
                object : Result<DemandResponse>() {
                    override fun get(response: DemandResponse?) {
                        if (response != null && response.ret) {
                            response.data?.let {
                                if (it.isNotEmpty()) {
                                    mList.addAll(it)
                                    mAdapter?.notifyDataSetChanged()
                                    return
                                }
                            }
                        }
                        mTvHistory?.visibility = View.GONE
                    }

                    override fun over(success: Boolean) {

                    }

                }
            )

        }
    }

    /**
     * Applies a black foreground span from highLightStart to highLightEnd. The link movement
     * method and transparent highlight keep tapping the text from showing a highlight.
     */
    private fun initShowData(data: String, tv_content: TextView, highLightStart: Int, highLightEnd: Int) {
        val sb = SpannableStringBuilder(data)
        //统一设置颜色
        sb.setSpan(
            ForegroundColorSpan(
                Color.rgb(
                    0,
                    0, 0
                )
            ), highLightStart, highLightEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        tv_content.movementMethod = LinkMovementMethod.getInstance()//若要点击,需要设置此句话

        tv_content.text = sb
        tv_content.highlightColor = Color.parseColor("#00000000")

    }

    /**
     * Rounds half up by comparing the fraction to 0.5. For example, 3.5 becomes 4, 3.4 becomes 3,
     * and null stays null.
     */
    private fun utilFloatToInt(value: Float?): Int? {
        if (value != null) {
            return if (value - value.toInt() >= 0.5f) {
                value.toInt() + 1
            } else {
                value.toInt()
            }
        } else {
            return null
        }
    }
    /**
     * Uses the shared PlayManager. It releases it, and if it still reports playing, clears its
     * list and stops it before playing the url. The stop callback is invoked from the lambda
     * passed to dispatchByUrl.
     */
    private fun playRecordAudio(url: String, stop: () -> Unit = {}) {
        val instance = PlayManager.getInstance(context)
        instance.release()
        if (instance.isPlaying) {
            instance.totalList.clear()
            instance.stop()
        }
        instance.dispatchByUrl(url) {
            stop()
        }
    }

    /**
     * Stops the voice icon animation so it does not keep running after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        findViewById<ImageView>(R.id.iv_chat_voice).drawable.stopAnim()
        super.onDetachedFromWindow()

    }
}
