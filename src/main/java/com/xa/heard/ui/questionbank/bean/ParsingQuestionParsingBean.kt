/*
 * Holds a question's answer, analysis text and link, and student answer as a list entry.
 */
package com.xa.heard.ui.questionbank.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ParsingQuestionParsingBean(
    var questionId: Long,
    var answer: String,
    var analysis: String,
    var analysisUrl: String,
    var stuAnswer: String,
    var typName: String,
) : MultiItemEntity {
    /**
     * Always 1, keeping these rows apart from content beans, which report 0.
     */
    override fun getItemType(): Int {
        return 1
    }
}
