/*
 * Binds MQTT messages to list cards, showing the subscribe value, a formatted message preview and
 * a time, and tinting each card by message type. Tapping a card asks for a partial rebind with the
 * update_show_data payload, and onBindViewHolder then switches the message text between the first
 * 10 characters and the full text. Long-pressing a card posts the item's subscribe value in an
 * ObtainMQTTMsgTopicEvent.
 */
package com.xa.heard.ui.mainlisten.adapter.dialog

import android.graphics.Color
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zennetra.utillib.log.EasyLog
import com.xa.heard.R
import com.xa.heard.eventbus.mqtt.ObtainMQTTMsgTopicEvent
import com.xa.heard.ui.questionbank.bean.MessageForMQTT
import com.xa.heard.utils.TimeUtils

import org.greenrobot.eventbus.EventBus

/**
* 从MQTT获取到的消息  Adapter
*/
class MessageLogAdapter:BaseQuickAdapter<MessageForMQTT,BaseViewHolder> {
    constructor(layoutResId: Int, data: MutableList<MessageForMQTT>) : super(layoutResId, data) {
    }




    override fun convert(helper: BaseViewHolder?, item: MessageForMQTT?) {
        // The time is taken when the row is bound, not from the message. The message always starts
        // cut to 10 characters.
        helper?.setText(R.id.tv_mode,"Subscribe：${item?.subscribe}")?.setText(R.id.tv_message,getMessage(true,item?.message?:""))?.setText(R.id.tv_time,"Time：${TimeUtils.getCurrectTimeAtSSS(System.currentTimeMillis())}")
        helper?.itemView?.setOnClickListener {
            // The payload sends this rebind to the partial branch of onBindViewHolder, so only the
            // message text changes and convert is not run again.
            notifyItemChanged(helper.adapterPosition, "update_show_data");

        }
        helper?.itemView?.setOnLongClickListener {
            EventBus.getDefault().post(ObtainMQTTMsgTopicEvent(item?.subscribe?:""))
            true
        }

        // 直接在这里进行显示
        helper?.getView<CardView>(R.id.itemView)?.run {
            this.setCardBackgroundColor(when(item?.type){
                "sys"->{
                    // For sys messages, a subscribe value of "200" gives a green card and any
                    // other value gives red.
                    if (item?.subscribe == "200") {
                        Color.rgb(0x00, 0x80, 0x00)
                    } else {
                        Color.rgb(0xff, 0x00, 0x00)
                    }
                }
                "send"->{
                    Color.rgb(0xff, 0x8c, 0x00)
                }
                else->{
                    Color.rgb(0x00, 0xa2, 0xe9)
                }
            })
        }
    }
    /** 用于刷新单条消息 */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains("update_show_data")){
            // Shown text longer than 10 characters is taken as the expanded state, so the next tap
            // cuts it back to 10; otherwise the full message is shown.
            var messageJSON = holder.getView<TextView>(R.id.tv_message).text.length > 10
            data[holder.adapterPosition].run {
                holder.setText(R.id.tv_message,getMessage(messageJSON,this.message?:""))
            }
        }else{
            // Without the payload, the row gets a full bind through convert.
            onBindViewHolder(holder, position)
        }
    }

    // 格式化消息，type 为 true 时只取前 10 个字符
    private fun getMessage(type:Boolean,message:String):String{
        return EasyLog.Builder.DEFAULT_FORMATTER.format(if (type) {
            if (message.length > 10) {message.substring(0, 10)} else {message}
        } else {message})
    }
}
