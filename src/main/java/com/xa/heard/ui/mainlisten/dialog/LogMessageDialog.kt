/*
 * Shows a dialog that logs MQTT traffic and connection status in a list, counts successes,
 * failures, sent and received messages, and lets the user publish to a topic by hand. It is driven
 * by events on the default EventBus: connection events and MessageForMQTT objects are appended to
 * mList, the adapter is told about the one new row, and the matching counter view is bumped. A
 * handler loop started in onCreate blinks the status view and advances an elapsed-time label every
 * 500 ms. onCreate registers with EventBus and starts the loop, and dismiss unregisters, stops the
 * loop and clears the keep-screen-on flag.
 */
package com.xa.heard.ui.mainlisten.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.constant.MQTTConstantTopic
import com.xa.heard.eventbus.MqttConnectTypeEvent
import com.xa.heard.eventbus.mqtt.ObtainMQTTMsgTopicEvent
import com.xa.heard.extension.vis
import com.xa.heard.model.mqtt.MQTTManager
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.ui.mainlisten.adapter.dialog.MessageLogAdapter
import com.xa.heard.ui.questionbank.bean.MessageForMQTT
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LogMessageDialog(context: Context) :
    Dialog(context, R.style.Theme_AudioDialog) {
    private var mAdapter: MessageLogAdapter? = null
    /**
     * Backing list shared by reference with the adapter. Rows are only ever appended, so each new
     * row's index is the list size before the add.
     */
    private val mList = ArrayList<MessageForMQTT>()
    private var mRvMessage: RecyclerView? = null
    private var autoScrollSwitch: Switch? = null
    private var keepScreenOnSwitch: Switch? = null
    /**
     * Elapsed time shown in the start-time label, grown by 500 on each handler tick.
     */
    private var totalMills = 0L
    private var mTvStartTime: TextView? = null
    private var mTvGreen: TextView? = null
    private var mTvRed: TextView? = null
    private var mTvOrgi: TextView? = null
    private var mTvBlue: TextView? = null
    private var mTextCheck: TextView? = null
    private var mTVSendBtn: TextView? = null
    private var mEditSendTopic: EditText? = null
    private var mEditSendMsg: EditText? = null
    private var mSuccessSum = 0//成功的数量
    private var mErrorSum = 0//失败的数量
    private var mPushSum = 0//推送的总量
    private var mDownSum = 0//接收的总量
    private var mTvConnectType: TextView? = null
    /**
     * Latest connection state computed in mqttConnectType. It starts as true before any event
     * arrives.
     */
    private var mqttConnectType: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in dismiss, so the Subscribe methods stop receiving events once
        // the dialog closes.
        EventBus.getDefault().register(this)

        val window: Window = window!!
        window.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_log_message_layout)

        //初始化
        mRvMessage = findViewById<RecyclerView>(R.id.rv_message)
        mTvConnectType = findViewById<TextView>(R.id.tv_connect_type)
        autoScrollSwitch = findViewById<Switch>(R.id.switch1)
        keepScreenOnSwitch = findViewById<Switch>(R.id.switch2)
        mTvGreen = findViewById<TextView>(R.id.tv_green_context)
        mTvRed = findViewById<TextView>(R.id.tv_red_context)
        mTvOrgi = findViewById<TextView>(R.id.tv_orig_context)
        mTvBlue = findViewById<TextView>(R.id.tv_blue_context)
        mTvStartTime = findViewById<TextView>(R.id.tv_start_time)
        mTextCheck = findViewById<TextView>(R.id.tv_check_mqtt)
        mTVSendBtn = findViewById<TextView>(R.id.tv_send)
        mEditSendTopic = findViewById<EditText>(R.id.edit_send_topic)
        mEditSendMsg = findViewById<EditText>(R.id.edit_send_msg)

        // Starts the blink and timer loop. Each 2005 message reschedules itself, so the loop runs
        // until dismiss removes the pending messages.
        mHandler.sendEmptyMessage(2005)
        // The adapter reads mList directly, so appending to the list and calling
        // notifyItemRangeInserted is all that is needed to show new rows.
        mAdapter = MessageLogAdapter(R.layout.adapter_log_message_item, mList)
        RvUtil.initRvLinear(mRvMessage, context)
        mRvMessage?.adapter = mAdapter

        Speaker.sendNull()

        // The click listener fires after the switch has toggled, so isChecked is the new state.
        keepScreenOnSwitch?.setOnClickListener {
            if (keepScreenOnSwitch?.isChecked == true) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }

        mTextCheck?.setOnClickListener {
            // Publishes an empty JSON object to the client-is-live topic.
            MQTTManager.getInstance().sendMessageToTopic(MQTTConstantTopic.mClientIsLiveTopic, "{}")

        }

        mTVSendBtn?.setOnClickListener {
            // Sends whenever the topic field has text, so a topic with an empty message is still
            // sent.
            if (mEditSendTopic?.text.toString().isEmpty().not()
            ) {
                MQTTManager.getInstance().sendMessageToTopic(
                    mEditSendTopic?.text.toString(),
                    mEditSendMsg?.text.toString()
                )
            } else {
                StandToastUtil.showMsg("")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttConnectType(mqttConnectTypeEvent: MqttConnectTypeEvent) {
        //实例mqtt状态控件
        this.mqttConnectType =
            !mqttConnectTypeEvent.connect_type && mqttConnectTypeEvent.connect_outcome
        // Read before the add, so it is the index the new row will take.
        val indexOf = mList.size

        mTvConnectType?.apply {
            if (mqttConnectType) {
                mList.add(
                    MessageForMQTT(
                        "sys", "200", "mqtt client connect success"
                    )
                )
                mTvGreen?.apply {
                    this.text = "${++mSuccessSum}"
                }
                // Runs in the apply scope, so the background is set on the connection-status view.
                setBackgroundResource(R.drawable.bg_log_message_light_green)
            } else {
                mList.add(
                    MessageForMQTT(
                        "sys", "404", "mqtt client connect error,check your network or restart app"
                    )
                )
                mTvRed?.apply {
                    this.text = "${++mErrorSum}"
                }
                setBackgroundResource(R.drawable.bg_log_message_light_red)
            }
        }

        //数据刷新
        mRvMessage?.apply {
            // Exactly one row was added, at indexOf.
            adapter?.notifyItemRangeInserted(indexOf, 1)
        }

        //是否自动滚动
        if (autoScrollSwitch?.isChecked == true) {
            // Scrolls to the last row, which is the one just added.
            mRvMessage?.smoothScrollToPosition(mList.size - 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addMqttMessage(messageForMQTT: MessageForMQTT) {
        val indexOf = mList.size
        mList.add(messageForMQTT)

        //数据刷新
        mRvMessage?.apply {
            adapter?.notifyItemRangeInserted(indexOf, 1)
        }

        //刷新计数器
        if (TextUtils.equals(messageForMQTT.type, "send")) {
            mTvOrgi?.apply {
                this.text = "${++mPushSum}"
            }
        } else {
            mTvBlue?.apply {
                this.text = "${++mDownSum}"
            }
        }

        //是否自动滚动
        if (autoScrollSwitch?.isChecked == true) {
            mRvMessage?.smoothScrollToPosition(mList.size - 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun responseMQTTTopic(obtainMQTTMsgTopicEvent: ObtainMQTTMsgTopicEvent) {
        //上报主题
        mEditSendTopic?.setText(obtainMQTTMsgTopicEvent.yopic.split("status").get(0))
    }

    /**
     * Bound to the looper of the thread that builds the dialog. That thread must have a looper, or
     * the !! throws.
     */
    private val mHandler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 2005) {
                //每500毫秒一闪
                if (mTvConnectType?.visibility == View.VISIBLE) {
                    mTvConnectType?.visibility = View.INVISIBLE
                } else {
                    mTvConnectType?.vis()
                }
                // Reschedules the next tick before updating the label. For example, after four
                // ticks totalMills is 2000, and the label shows that value through
                // TimeUtils.longToTime.
                this.sendEmptyMessageDelayed(2005, 500)
                totalMills += 500L
                mTvStartTime?.text = TimeUtils.longToTime(totalMills)
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
        // Removes the pending 2005 message, which ends the loop.
        mHandler.removeCallbacksAndMessages(null)
        // Clears keep-screen-on even if the switch was left on.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
