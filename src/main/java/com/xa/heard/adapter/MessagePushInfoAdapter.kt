/*
 * Shows the details of a single push message as exactly one RecyclerView row. Binding pulls the
 * message type, the first organisation's name and devices, and a play-time string built according
 * to taskType. PushInfoViewHolder holds only setters that write these values into the inflated
 * layout. Devices with state 0 are highlighted in red.
 */
package com.xa.heard.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.extension.semantics
import com.xa.heard.model.network.DevInfo
import com.xa.heard.model.network.PushMessage
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class MessagePushInfoAdapter(val pushMessage: PushMessage) : RecyclerView.Adapter<MessagePushInfoAdapter.PushInfoViewHolder>() {

    companion object {
        /**
         * Indexed by weekday number, with 0 as 日 (Sunday) through 6 as 六. Any number outside 0..6
         * in taskWeeks throws ArrayIndexOutOfBoundsException.
         */
        private val weeksChar = arrayOf("日", "一", "二", "三", "四", "五", "六")
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PushInfoViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.adapter_message_push_info, parent, false)
        return PushInfoViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PushInfoViewHolder, position: Int) {
        val fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
        // Only the first organisation is displayed. With no organisations, the org name is blank
        // and the device list is empty.
        val firstInfo = pushMessage.orgs.firstOrNull()
        holder.setType(pushMessage.type)
        holder.setOrg(firstInfo?.name ?: "")
        holder.setDevices(firstInfo?.devs ?: ArrayList())
        val displayString = when (pushMessage.taskType) {
            1 -> {
                // One-off task: playTime must match "yyyy-MM-dd HH:mm:ss". Otherwise Joda's parse
                // throws IllegalArgumentException.
                val time = DateTime.parse(pushMessage.playTime, fmt)
                time.semantics()
            }
            2 -> { // weekly
                val time = if (pushMessage.weekPlayTime.isNotEmpty()) {
                    DateTime.parse(pushMessage.weekPlayTime, DateTimeFormat.forPattern("HH:mm:ss"))
                } else {
                    null
                }
                // Non-numeric entries are dropped. For example, "1,3,x,5" becomes 一, 三, 五.
                val weekInt = pushMessage.taskWeeks
                        .split(",")
                        .filter { num -> num.toIntOrNull() != null }
                        .map { num -> num.toInt() }
                        .map { num -> weeksChar[num] }
                // The default ", " separator is used. With weekPlayTime "08:30:00" this yields
                // "每周一, 三, 五08:30", and an empty weekPlayTime leaves off the time.
                weekInt.joinToString(prefix = "每周", postfix = time?.toString("HH:mm") ?: "")
            }
            else ->  {
                // A null or empty playTime falls back to a fixed placeholder date, so parse does
                // not fail on missing input.
                val time = DateTime.parse(if (pushMessage.playTime.isNullOrEmpty()) { "0000-01-01 00:00:00" } else { pushMessage.playTime }, fmt)
                time.semantics()
            }
        }
        holder.setDate(displayString)
    }

    override fun getItemCount(): Int {
        return 1
    }

    class PushInfoViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        /**
         * Types other than 0 and 1 leave the icon and label as the layout defines them.
         */
        fun setType(type: Int) {
            when (type) {
                0 -> {
                    itemView.findViewById<ImageView>(R.id.iv_push_info_icon).setImageResource(R.mipmap.btn_icon_details)
                    itemView.findViewById<TextView>(R.id.tv_push_message_type).text = "文本消息"
                }

                1 -> {
                    itemView.findViewById<ImageView>(R.id.iv_push_info_icon).setImageResource(R.mipmap.cd_icon_voice)
                    itemView.findViewById<TextView>(R.id.tv_push_message_type).text = "语音消息"
                }
            }
        }

        fun setOrg(orgName: String) {
            itemView.findViewById<TextView>(R.id.tv_push_message_org).text = orgName
        }

        fun setDate(playTime: String) {
            itemView.findViewById<TextView>(R.id.tv_push_message_play_time).text = playTime
        }

        fun setDevices(devices: List<DevInfo>) {
            // Devices whose state is 0 are wrapped in red font markup; names are escaped before
            // Html.fromHtml.
            val displayString = devices.joinToString(";") { device ->
                if (device.state == 0) {
                    "<font color='#ff4545'>${Html.escapeHtml(device.name)}</font>"
                } else {
                    Html.escapeHtml(device.name)
                }
            }

            // Names are joined with ";", and fromHtml turns the font tags into coloured spans. An
            // empty device list gives empty text.
            itemView.findViewById<TextView>(R.id.tv_push_message_device).text = Html.fromHtml(displayString)
        }
    }
}
