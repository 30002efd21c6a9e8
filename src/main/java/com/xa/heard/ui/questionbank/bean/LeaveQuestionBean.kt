/*
 * Holds one answer option's text plus its selected and clickable flags.
 */
package com.xa.heard.ui.questionbank.bean

data class LeaveQuestionBean(
    var isSelect: Boolean,//是否选中
    var optionContext: String,//选项的内容
    var isEnabled: Boolean,//是否可点击
) {
}
