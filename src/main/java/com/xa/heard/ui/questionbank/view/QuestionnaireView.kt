/*
 * Declares the questionnaire screen's methods. They deliver the questionnaire list, a save-result
 * flag, the id of a deleted questionnaire and the selectable item data.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.model.bean.questionnaire.QuestionnaireSelectItemBean
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionnaireResponse
import com.xa.heard.view.AppView

interface QuestionnaireView : AppView {

    fun responseQuestionnaireData(list: List<SelectQuestionnaireResponse.Questionnaire>)
    fun saveQuestionType(type: Boolean)
    fun deleteQuestionnaire(tab_questionnaire_id : String)
    fun callbackSelectItemData(list: List<QuestionnaireSelectItemBean>)
}
