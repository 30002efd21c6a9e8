/*
 * Shows a summary of a just-published listening task, built from the "study_task_data" JSON extra,
 * and asks the presenter for share data for "task_id". The teacher name is filled in later, when a
 * GoBackShareTaskEvent arrives on the main thread. Tapping the voice row fetches the resource
 * given by task_demand and plays it, while a self-rescheduling handler counts the seconds.
 * EventBus registration in initView is undone in onDestroy, which also drops any pending counter
 * messages.
 */
package com.xa.heard.ui.listeningtask.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.listentask.GoBackShareTaskEvent
import com.xa.heard.extension.startAnim
import com.xa.heard.extension.stopAnim
import com.xa.heard.ui.listeningtask.bean.StudyTaskBean
import com.xa.heard.ui.listeningtask.presenter.CreateTaskSuccessPresenter
import com.xa.heard.ui.listeningtask.view.CreateTaskSuccessView
import com.xa.heard.utils.ClassOrJsonUtils
import kotlinx.android.synthetic.main.create_study_task_success_layout.*
import kotlinx.android.synthetic.main.title_bar.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

/**
 * 听读任务发布成功之后界面
 *
 */
class CreateTaskSuccessActivity : AActivity(), View.OnClickListener, CreateTaskSuccessView {
    private var mTaskId: Long? = null
    private var mPresenter: CreateTaskSuccessPresenter? = null
    /**
     * Seconds shown for the current voice playback, advanced by the handler and reset to 0 on each
     * tap of the voice row.
     */
    private var playTime = 0
    private val mHandler =
        @SuppressLint("HandlerLeak")
        object : Handler(Looper.myLooper()!!) {
            override fun handleMessage(msg: Message) {
                // Each 100120 message shows playTime, increments it and re-posts itself one second
                // later, until playTime equals duration; then it shows the duration and stops.
                // With duration 3 the label reads 0″, 1″, 2″, then 3″.
                if (msg.what == 100120) {
                    //如果刷新到播放结束
                    if (null != getData() && playTime == getData()?.duration) {
                        tv_chat_content?.text = "${getData()?.duration}″"
                    } else {
                        tv_chat_content?.text = "${playTime}″"
                        playTime++
                        sendEmptyMessageDelayed(100120, 1000)
                    }
                }
            }
        }

    /**
     * Re-reads and re-parses the extra on every call, so each use below decodes the JSON again; a
     * missing extra is passed as an empty string.
     */
    private fun getData(): StudyTaskBean? {
        val data = intent.getStringExtra("study_task_data") //任务内容
        return ClassOrJsonUtils.json2Bean(data ?: "", StudyTaskBean::class.java)
    }

    private fun initIntentData() {
        // A missing extra gives 0 here, not null.
        mTaskId = intent.getLongExtra("task_id", 0)
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.create_study_task_success_layout)
        EventBus.getDefault().register(this)
        initIntentData()
        mPresenter = CreateTaskSuccessPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        mPresenter?.requestShareListenTask(mTaskId)
        initTitleBar(mContext.getString(R.string.tv_published_success))
        mTitleBar.setRightImage(R.mipmap.teacher_share)
        frame_title_bar_right.setOnClickListener(this)
        layout_voice.setOnClickListener(this)
        // Keeps only the text before the first space, the date part of a "date time" value; a
        // value without a space is shown whole.
        tv_start_time.text = (getData()?.start_time?.split(" ")?.get(0) ?: "")
        tv_end_time.text = (getData()?.end_time?.split(" ")?.get(0) ?: "")
        // groupList is read as a JSON array whose elements each hold a comma-separated "resIds"
        // string.
        val groupData = JSONArray(getData()?.groupList)
        tv_task_topic.text = (getData()?.res_name).toString()
        tv_task_type.text = getTaskTypeName(getData()?.task_type ?: 1)
        if (getData()?.isQuestionTask==true){
            tv_task_type.text = mContext.getString(R.string.listen_practice_task)
            tv_title_show3.text="练习题目："
        }
        var resSets = 0
        groupData.let {
            for (i in 0 until it.length()) {
                val jsonObject = groupData.getJSONObject(i)
                val resIds = jsonObject.getString("resIds")
                // Counts ids per group, so "3,7,9" and "4" total 4.
                resSets += resIds.split(",").size
            }
        }
        tv_res_count.text = resSets.toString()
        // The string resource carries a "*" placeholder for the repeat count, which defaults to 1.
        tv_play_times.text = mContext.getString(R.string.at_all_over).replace("*", "${getData()?.count ?: 1}")
        //只有长期任务才有有效天数
        tv_play_count.visibility = if (getData()?.task_type == 0) View.VISIBLE else View.GONE
        tv_title_show7.visibility = if (getData()?.task_type == 0) View.VISIBLE else View.GONE
        tv_title_show2.visibility = if (getData()?.task_type == 0) View.GONE else View.VISIBLE
        tv_end_time.visibility = if (getData()?.task_type == 0) View.GONE else View.VISIBLE
        // "_" in the resource is replaced by daily_quantity.
        tv_play_count.text = mContext.getString(R.string.sum_set).replace("_", "${getData()?.daily_quantity}")
        // A duration of 0 means the requirement is plain text; any other value shows the voice
        // row, and task_demand is then used as the audio resource id.
        if (getData()?.duration == 0 ) {
            tv_study_data.text = if (TextUtils.isEmpty(getData()?.task_demand)) mContext.getString(R.string.tv_un) else getData()?.task_demand
        } else {
            layout_voice.visibility=View.VISIBLE
            tv_chat_content.text="${getData()?.duration}″"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.frame_title_bar_right -> {
                mPresenter?.requestShareListenTask(mTaskId)
            }
            R.id.frame_back -> {
                finish()
            }
            R.id.layout_voice -> {
                // Same rule as in initView: no audio when duration is 0.
                if (getData()?.duration == 0 ) return
                mPresenter?.getResByID("${getData()?.task_demand ?: ""}") {
                    // The row stays disabled during playback so that a second tap cannot start
                    // overlapping audio; the completion callback enables it again.
                    layout_voice.isEnabled = false
                    iv_chat_voice.drawable.startAnim()
                    mHandler.sendEmptyMessage(100120)
                    playTime=0
                    mPresenter?.playRecordAudio(it.url ?: "") {
                        iv_chat_voice.drawable.stopAnim()
                        layout_voice.isEnabled = true
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callbackShareData(event: GoBackShareTaskEvent) {
        // Fills the teacher name from the share data requested in initView and on the share
        // button.
        tv_teacher_name.text = event.data.teacherName
    }

    override fun onDestroy() {
        iv_chat_voice.drawable.stopAnim()
        // Clearing the queue ends the counter loop so it no longer updates views after
        // destruction.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 0 maps to long-term, 1 to same-day, and any other value to the repeat label.
     */
    private fun getTaskTypeName(type: Int): String {
        return when (type) {
            0 -> mContext.getString(R.string.listen_study_task_type_long_time)
            1 -> mContext.getString(R.string.listen_study_task_type_the_day)
            else -> mContext.getString(R.string.listen_study_task_type_repeat)
        }
    }
}
