/*
 * Questionnaire result record whose mutable list holds question selection entries; ret is nullable
 * and defaults to true.
 */
package com.xa.heard.model.bean.questionnaire

data class BKQuestionOptionBean(
        var ret: Boolean? = true,  //true<表示问卷操作成功,false表示问卷操作失败>
        var id: String,  //<问卷的ID>
        var current: Int,  //<答对的题数>
        var init: Long,  //<问卷ID>
        var res_list: MutableList<BKQuestionSelectBean>   //<对应的题ID与选项>
)
