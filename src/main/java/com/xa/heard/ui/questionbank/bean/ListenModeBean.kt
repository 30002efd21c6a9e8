/*
 * Describes one listening mode; its statistics default to 1000 and "100%" when not supplied.
 */
package com.xa.heard.ui.questionbank.bean

data class ListenModeBean(
    var modeName: String,
    var modeType: Int,
    var modelId: String,//模式的Id
    var modeTotalListeners: Int? = 1000,//总收听
    var modePlayCount: Int? = 1000,//累计播放
    var modeAverageAccuracy: String? = "100%",//平均正确率
    var modePersonalAccuracy: String? = "100%",//个人正确率
){

}
