/*
 * Describes one question: its text, four option texts A through D, and a group ID.
 */
package com.xa.heard.model.bean.questionnaire

data class QuestionnaireBean(
        var id: Long,
        var questionContent: String,
        var questionSelectA: String,
        var questionSelectB: String,
        var questionSelectC: String,
        var questionSelectD: String,
        var groupID: Long
)
