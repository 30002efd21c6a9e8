package com.xa.heard.model.bean.questionnaire

/**
 * 		父端进行反馈的问卷选项
 */
data class QuestionnaireSelectItemBean(
        var type: Int,  //<问题选项的类型,单选0,多选1>
        var selectTitle: String,  //<问题的标题>
        var selectContent: String  //<问题的内容>
)
