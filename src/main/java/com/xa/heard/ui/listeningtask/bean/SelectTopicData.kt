/*
 * Holds a group id, its resource ids as one string, their count and an optional topic name.
 */
package com.xa.heard.ui.listeningtask.bean

data class SelectTopicData(
    var groupId: Long,
    var resIds: String,
    var resCount: Int,
    var topicName: String? = ""
)
