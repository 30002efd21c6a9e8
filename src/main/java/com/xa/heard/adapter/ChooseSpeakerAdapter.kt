/*
 * A RecyclerView adapter for picking speakers and device groups from a list of DevicesBean rows.
 * Binding sets each row's state text and selected look, and a click toggles the row through four
 * id sets. selectedAdd holds every selected row id, whether speaker or group. selectedSpeaker
 * holds directly picked speakers, selectedGroupIds holds groups, and selectedGroupSpeaker holds
 * member ids parsed from each group's comma-separated deviceIp. Every change passes selectedAdd to
 * the listener, and callers read the final ids through the getters.
 */
package com.xa.heard.adapter

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.ToastUtil

class ChooseSpeakerAdapter(val speakerList: ArrayList<DevicesBean>) : RecyclerView.Adapter<ChooseSpeakerAdapter.ChooseSpeakerViewHolder>() {

    /**
     * 已选中的设备和设备组的ID
     */
    val selectedAdd = HashSet<String>()

    /**
     * 已选中的直连设备ID
     */
    val selectedSpeaker = HashSet<String>()

    /**
     * 已选中的直连设备ID（来源分组）
     */
    val selectedGroupSpeaker = HashSet<String>()

    /**
     * 已选中的设备组的ID
     */
    val selectedGroupIds = HashSet<String>()

    /**
     * Starts as a no-op, so selections made before listener() is called notify nobody.
     */
    private var selectChangeListener: ((HashSet<String>) -> Unit) = { }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseSpeakerViewHolder {
        return ChooseSpeakerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_choose_speaker, parent, false))
    }

    override fun getItemCount(): Int {
        return speakerList.size
    }

    override fun onBindViewHolder(holder: ChooseSpeakerViewHolder, position: Int) {
        val speaker = speakerList[position]
        val deviceId = speaker.id.toString()
        val deviceName = speaker.deviceName
        holder.setSpeakerData(deviceName)
        // Offline rows are greyed and only their id is dropped from selectedAdd; the speaker and
        // group sets are left as they are.
        if (speaker.onlineState == 0) {
            holder.setSpeakerOffline()
            setSelect(holder, deviceId, false)
        } else if (speaker.onlineState == 3) {
            if (speaker.openFlag == 0) holder.setNoDeviceGroupType(speaker.authType)
            else holder.setDeviceGroupType(speaker.authType)
        } else {
            // Any other state shows the playing symbol when MqttUtils reports the task list as
            // playing or paused, else the idle text.
            if (speaker.taskList != null){
                if (MqttUtils.isPlayingOrPaused(speaker.taskList)){
                    holder.setSpeakerPlaying()
                }else {
                    holder.setSpeakerIdle()
                }
            }else {
                holder.setSpeakerIdle()
            }

        }

        // The selected look is recomputed from selectedAdd on every bind, so a recycled holder
        // never keeps another row's tick.
        holder.setSpeakerSelected(selectedAdd.contains(deviceId))

        // Only state 1 toggles as a direct speaker; every state other than 0 and 1 takes the group
        // path. For example, deviceIp "5,,7," splits to 5, "", 7, "" and filters to [5, 7].
        holder.itemView.setOnClickListener {
            if (speaker.onlineState == 0) ToastUtil.show(R.string.scan_device_offline)
            else if (speaker.onlineState == 1) toggleSelect(holder, deviceId)
            else {
                if (speaker.openFlag == 0) ToastUtil.show(R.string.group_not_device_online)
                else {
                    val split = speaker.deviceIp.split(",")
                    toggleGroupSelect(holder, deviceId, ArrayList(split.filter { it != "" }))
                }
            }
        }
    }

    /**
     * Both the stored state and the row's look follow isSelect, and the listener is told even when
     * nothing changed.
     */
    private fun setSelect(holder: ChooseSpeakerViewHolder, deviceId: String, isSelect: Boolean = true) {
        if (isSelect) selectedAdd.add(deviceId)
        else selectedAdd.remove(deviceId)
        holder.setSpeakerSelected(selectedAdd.contains(deviceId))
        selectChangeListener.invoke(selectedAdd)
    }

    private fun toggleSelect(holder: ChooseSpeakerViewHolder, deviceId: String) {
        // remove() returns false when the id was absent, so one call decides between adding and
        // removing.
        if (!selectedAdd.remove(deviceId)) {
            selectedAdd.add(deviceId)
            selectedSpeaker.add(deviceId)
        } else selectedSpeaker.remove(deviceId)
        holder.setSpeakerSelected(selectedAdd.contains(deviceId))
        selectChangeListener.invoke(selectedAdd)
    }

    /**
     * Deselecting a group rebuilds its members: with A=[5,7] and B=[7,9] both selected, removing A
     * first drops 5 and 7, then B re-adds 7 and 9, leaving {7,9}.
     */
    private fun toggleGroupSelect(holder: ChooseSpeakerViewHolder, deviceId: String, deviceIds: ArrayList<String>) {
        if (!selectedAdd.remove(deviceId)) {
            selectedAdd.add(deviceId)
            selectedGroupIds.add(deviceId)
            selectedGroupSpeaker.addAll(deviceIds)
        } else {
            selectedGroupIds.remove(deviceId)
            // removeAll drops these member ids; members of groups that stay selected are then
            // added back.
            selectedGroupSpeaker.removeAll(deviceIds)
            speakerList.filter { selectedGroupIds.contains(it.id.toString()) }.forEach { group ->
                selectedGroupSpeaker.addAll(group.deviceIp.split(",").filter { it != "" })
            }
        }
        holder.setSpeakerSelected(selectedAdd.contains(deviceId))
        selectChangeListener.invoke(selectedAdd)
    }

    /**
     * Marks a preselected id as a direct speaker and redraws every row so the tick appears.
     */
    fun setDefaultSelect(deviceId: String) {
        selectedAdd.add(deviceId)
        selectedSpeaker.add(deviceId)
        selectChangeListener.invoke(selectedAdd)
        notifyDataSetChanged()
    }

    /**
     * 设备组才配置组id
     */
    fun setDefaultGroupSelect(deviceGroupId: String, devicesIds: String) {
        Log.d("setDefaultGroupSelect","获取到分组设备id集合: $devicesIds")
        selectedAdd.add(deviceGroupId)
        selectedGroupIds.add(deviceGroupId)

        // Empty pieces from stray commas are skipped, as in the click path.
        devicesIds.split(",").forEach {
            if (!TextUtils.isEmpty(it)) selectedGroupSpeaker.add(it)
        }
        selectChangeListener.invoke(selectedAdd)
        notifyDataSetChanged()
    }

    /**
     * Neither the listener nor the rows are notified, so rows keep their old look until they are
     * next bound.
     */
    fun clearSelect() {
        selectedAdd.clear()
        selectedGroupIds.clear()
        selectedSpeaker.clear()
        selectedGroupSpeaker.clear()
    }

    fun listener(selectChange: (HashSet<String>) -> Unit) {
        this.selectChangeListener = selectChange
    }

    /**
     * 获取设备组下的所有设备ID  和 直连设备ID
     */
    fun getPushAuidoDeviceIds(): HashSet<String> {
        // This is the union of group members and direct speakers; an id present in both appears
        // once.
        val hashSet = HashSet<String>()
        hashSet.addAll(selectedGroupSpeaker)
        hashSet.addAll(selectedSpeaker)
        Log.d("ChooseSpeakerAdapter","getPushAuidoDeviceIds: ${ClassOrJsonUtils.toJson(hashSet)}")
        return hashSet
    }

    fun getAddGDeviceGroupIds(): String {
        // Ids are comma-joined in HashSet iteration order, not the order they were selected.
        return if (selectedGroupIds.isEmpty()) ""
        else selectedGroupIds.joinToString(separator = ",") { it }
    }

    /**
     * 直连设备ID
     */
    fun getAddDeviceIds(): String {
        // An empty selection gives an empty string rather than a lone separator.
        return if (selectedSpeaker.isEmpty()) ""
        else selectedSpeaker.joinToString(",") { it }
    }

    /**
     * Each setter looks up its view with findViewById on every call instead of caching it.
     */
    class ChooseSpeakerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setSpeakerData(name: String) {
            itemView.findViewById<TextView>(R.id.tv_choose_speaker_name).text = name
        }

        fun setSpeakerPlaying() {
            itemView.findViewById<TextView>(R.id.tv_choose_speaker_state).apply {
                setText(R.string.playing_symbol)
                setTextColor(itemView.context.resources.getColor(R.color.green))
            }
        }

        fun setSpeakerIdle() {
            itemView.findViewById<TextView>(R.id.tv_choose_speaker_state).apply {
                setText(R.string.scan_device_online)
                setTextColor(itemView.context.resources.getColor(R.color.my_blue))
            }
        }

        fun setSpeakerOffline() {
            itemView.findViewById<TextView>(R.id.tv_choose_speaker_state).apply {
                setText(R.string.scan_device_offline)
                setTextColor(itemView.context.resources.getColor(R.color.nine))
            }
            // An offline row also loses its selected look, matching setSelect(false) in the bind.
            setSpeakerSelected(false)
        }

        fun setDeviceGroupType(type: String) {
            itemView.findViewById<TextView>(R.id.tv_choose_speaker_state).apply {
                text = type
                setTextColor(itemView.context.resources.getColor(R.color.device_group_title))
            }
        }

        fun setNoDeviceGroupType(type: String) {
            itemView.findViewById<TextView>(R.id.tv_choose_speaker_state).apply {
                text = type
                setTextColor(itemView.context.resources.getColor(R.color.nine))
            }
        }

        fun setSpeakerSelected(isSelect: Boolean = true) {
            // The frame's flag reaches its name (selector_text_common's colour) and its tick
            // (selector_select_icon's choose).
            itemView.findViewById<RelativeLayout>(R.id.ll_choose_speaker).isSelected = isSelect
            // The icon gets the same flag directly, so its selector shows the same state as the
            // frame.
            itemView.findViewById<ImageView>(R.id.iv_speaker_select_icon).isSelected = isSelect
        }
    }


}
