/*
 * Holds a question's text, options, resource, answers and listener stats (defaulting to 0 and
 * "0%") as a list entry.
 */
package com.xa.heard.ui.questionbank.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ParsingQuestionContentBean(
    var questionId: Long,
    var context: String,
    var option: String,
    var resUrl: String,
    var typeName: String,
    var answer : String,
    var stuAnswer: String,
    var listeners: Int = 0,
    var averageAccuracy: String = "0%"
) : MultiItemEntity {
    /**
     * Always 0, unlike ParsingQuestionParsingBean's 1, so a multi-type adapter can tell the two
     * row kinds apart.
     */
    override fun getItemType(): Int {
        return 0
    }
}
