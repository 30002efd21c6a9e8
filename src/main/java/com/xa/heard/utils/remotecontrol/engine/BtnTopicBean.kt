/*
 * Serializable topic entry that returns tipsNameAudio when isUrl accepts it, otherwise name;
 * equality and hashing use only topicId.
 */
package com.xa.heard.utils.remotecontrol.engine

import java.io.Serializable

data class BtnTopicBean(
    val allClassifyName: String = "",
    val name: String,
    val topicId: String,
    var tipsNameAudio: String = "",
) : Serializable {
    fun getTipsAudioOrName(): String {
        return tipsNameAudio.takeIf { it.isUrl() } ?: name
    }

    /**
     * Name and audio fields are ignored, so sets or maps keep one bean per topicId.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BtnTopicBean
        if (topicId != other.topicId) return false
        return true
    }

    override fun hashCode(): Int {
        return topicId.hashCode()
    }
}
