/*
 * Keeps remote-control settings and per-button topic lists in the SP key-value store. Most keys
 * start with User.uid(), so each account keeps its own values. In family mode the topic keys also
 * carry the current study-task child id, so each child has separate topics. The topic-list writers
 * read the stored list through getStudentBtnTopics, change it, then write back the whole JSON
 * array. The taskFinishByRcu key includes currentUseRemoteControl, so changing the control type
 * changes which counter is read.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.google.gson.reflect.TypeToken
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.util.SP
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared

object RemoteControlCache {
    @JvmStatic
    var currentUseRemoteControl: RemoteControlType
        get() {
            // Falls back to the ZenneTra id when nothing is stored, so a fresh user always gets
            // a type.
            val longValue = SP.getLong(
                User.uid().toString() + "_currentUseRemoteControl",
                RemoteControlType.ZenneTra.id
            )
            return RemoteControlType.getType(longValue)
        }
        set(value) {
            // Writes to the same uid-prefixed key the getter reads, so only this user's choice
            // changes.
            SP.putLong(User.uid().toString() + "_currentUseRemoteControl", value.id)
        }

    /**
     * Kept only in memory, so every new process starts with true.
     */
    @JvmStatic
    var openControl = true

    /**
     * Each control type keeps its own counter; for example, uid 7 with control id 3 uses
     * "7_3_taskFinishByRcu", which reads 0 when it has never been set.
     */
    @JvmStatic
    var taskFinishByRcu: Int
        get() = SP.getInt(
            User.uid().toString() + "_" + currentUseRemoteControl.id + "_taskFinishByRcu",
            0
        )
        set(value) = SP.putInt(
            User.uid().toString() + "_" + currentUseRemoteControl.id + "_taskFinishByRcu",
            value
        )

    /**
     * The key has no uid, so all users on the device share one speed, which defaults to 1f.
     */
    @JvmStatic
    var currentPlaySpeed: Float
        get() = SP.getFloat("currentPlaySpeed", 1f)
        set(value) {
            SP.putFloat("currentPlaySpeed", value)
        }

    @JvmStatic
    fun getCurrentStudentBtnTopic(btnKey: String, btnPrinting: String): BtnTopicBean? {
        // Joins the two parts with an underscore, so "A" and "B" give "A_B", which then sits
        // between the uid or child prefix and the suffix.
        val btnKey0 = "${btnKey}_${btnPrinting}"
        val key = if (User.isFamily())
            "${User.uid()}_${StudyTaskShared.getCurrentStudyTaskChildId()}_${btnKey0}_CurrentStudentBtnTopic"
        else
            "${User.uid()}_${btnKey0}_CurrentStudentBtnTopic"
        val json = SP.getString(key, "")
        val type = object : TypeToken<BtnTopicBean>() {}.type
        // Any exception while parsing the stored string gives null instead of reaching the caller.
        return try {
            ClassOrJsonUtils.json2Bean<BtnTopicBean>(json, type)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun putCurrentStudentBtnTopic(btnKey: String, btnPrinting: String, btnTopic: BtnTopicBean) {
        val btnKey0 = "${btnKey}_${btnPrinting}"
        val key = if (User.isFamily())
            "${User.uid()}_${StudyTaskShared.getCurrentStudyTaskChildId()}_${btnKey0}_CurrentStudentBtnTopic"
        else
            "${User.uid()}_${btnKey0}_CurrentStudentBtnTopic"
        // Builds the key the same way as the getter and remover, so these three must stay in step
        // or values become unreachable.
        SP.putString(key, ClassOrJsonUtils.toJson(btnTopic))
    }

    @JvmStatic
    fun removeCurrentStudentBtnTopic(btnKey: String, btnPrinting: String) {
        val btnKey0 = "${btnKey}_${btnPrinting}"
        val key = if (User.isFamily())
            "${User.uid()}_${StudyTaskShared.getCurrentStudyTaskChildId()}_${btnKey0}_CurrentStudentBtnTopic"
        else
            "${User.uid()}_${btnKey0}_CurrentStudentBtnTopic"
        SP.remove(key)
    }

    /**
     * Gives an empty list when json2Bean returns null; unlike the single-topic getter, parse
     * exceptions are not caught here.
     */
    @JvmStatic
    fun getStudentBtnTopics(btnKey: String, btnPrinting: String): ArrayList<BtnTopicBean> {
        val btnKey0 = "${btnKey}_${btnPrinting}"
        val key = if (User.isFamily())
            "${User.uid()}_${StudyTaskShared.getCurrentStudyTaskChildId()}_${btnKey0}_StudentBtnTopics"
        else
            "${User.uid()}_${btnKey0}_StudentBtnTopics"
        val json = SP.getString(key, "")
        val type = object : TypeToken<ArrayList<BtnTopicBean>>() {}.type
        return ClassOrJsonUtils.json2Bean<ArrayList<BtnTopicBean>>(json, type) ?: arrayListOf()
    }

    @JvmStatic
    fun putStudentBtnTopic(btnKey: String, btnPrinting: String, btnTopic: BtnTopicBean) {
        val btnKey0 = "${btnKey}_${btnPrinting}"
        val topics = getStudentBtnTopics(btnKey, btnPrinting)
        // A topic whose topicId is already stored is ignored, and nothing is written.
        if (topics.firstOrNull { it.topicId == btnTopic.topicId } != null) {
            return
        }
        // The new topic is added at the end, so the stored order follows the order of adding.
        topics.add(btnTopic)

        val type = object : TypeToken<ArrayList<BtnTopicBean>>() {}.type
        val json = ClassOrJsonUtils.toJson(topics, type)

        val key = if (User.isFamily())
            "${User.uid()}_${StudyTaskShared.getCurrentStudyTaskChildId()}_${btnKey0}_StudentBtnTopics"
        else
            "${User.uid()}_${btnKey0}_StudentBtnTopics"

        SP.putString(key, json)
    }

    /**
     * Overwrites the stored list with exactly the given order, without checking for duplicate
     * topicIds.
     */
    @JvmStatic
    fun resortStudentBtnTopic(
        btnKey: String,
        btnPrinting: String,
        btnTopics: List<BtnTopicBean>,
    ) {
        val btnKey0 = "${btnKey}_${btnPrinting}"
        val type = object : TypeToken<ArrayList<BtnTopicBean>>() {}.type
        val json = ClassOrJsonUtils.toJson(btnTopics, type)

        val key = if (User.isFamily())
            "${User.uid()}_${StudyTaskShared.getCurrentStudyTaskChildId()}_${btnKey0}_StudentBtnTopics"
        else
            "${User.uid()}_${btnKey0}_StudentBtnTopics"

        SP.putString(key, json)
    }

    @JvmStatic
    fun removeStudentBtnTopic(
        btnKey: String,
        btnPrinting: String,
        btnTopic: BtnTopicBean,
    ) {
        val btnKey0 = "${btnKey}_${btnPrinting}"
        val topics = getStudentBtnTopics(btnKey, btnPrinting)
        // Only the first topic with that topicId is removed, and the list is written back even
        // when none matched.
        val topic = topics.firstOrNull { it.topicId == btnTopic.topicId }
        topic?.let { topics.remove(topic) }
        val type = object : TypeToken<ArrayList<BtnTopicBean>>() {}.type
        val json = ClassOrJsonUtils.toJson(topics, type)
        val key = if (User.isFamily())
            "${User.uid()}_${StudyTaskShared.getCurrentStudyTaskChildId()}_${btnKey0}_StudentBtnTopics"
        else
            "${User.uid()}_${btnKey0}_StudentBtnTopics"
        SP.putString(key, json)
    }

    @JvmStatic
    fun hasStudentBtnTopic(
        btnKey: String,
        btnPrinting: String,
        btnTopicId: String,
    ): Boolean {
        // Reads and parses the whole stored list on each call.
        return getStudentBtnTopics(btnKey, btnPrinting).firstOrNull { it.topicId == btnTopicId } != null
    }
}
