/*
 * Data-class event that carries a single SelectTopicData value.
 */
package com.xa.heard.ui.school.activity

import com.xa.heard.ui.listeningtask.bean.SelectTopicData

data class ToJoinTeachingEvent(
    val selectTopicData: SelectTopicData
)
