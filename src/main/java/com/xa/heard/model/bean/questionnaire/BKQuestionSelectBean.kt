package com.xa.heard.model.bean.questionnaire

/**
 * option is null unless set; for multi-select, split it on commas to get each letter, while
 * single-select yields one letter.
 */
data class BKQuestionSelectBean (
        var id: String,  //<问卷问题的ID>
        var type: Int,  //<问题类型,0表示多选,1表示单选>
        /*注:
        单选:这种问题类型,option返回1个选项
        多选:这种问题类型,option返回多个选项,用逗号分割.
               如父端选择的选项BC,这时答题器推送给app就是B,C
               如父端选择的选项为CDE,则答题器推送给app是C,D,E
        */
        var option: String? = null  //<问题选项>
        )
