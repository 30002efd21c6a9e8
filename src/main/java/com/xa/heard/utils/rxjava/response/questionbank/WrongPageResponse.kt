/*
 * Holds the wrong-question summary from the server: a total wrong count plus, for each unit,
 * revised and unrevised counts with names and a class hour id; data stays null until set.
 */
package com.xa.heard.utils.rxjava.response.questionbank

import com.xa.heard.model.network.HttpResponse

/**
 * 获取错题数量以及同步情况
 */
class WrongPageResponse: HttpResponse() {
    var data : WrongMainData ?= null
    data class WrongMainData(
        var wrongNum : Int,
        var unitWrongVoList : MutableList<UnitWrongVoData>
    )
    data class UnitWrongVoData(
        var revisedNum : Int,
        var notRevisedNum : Int,
        var unitName : String,
        var className : String,
        var classHourId : Long
        )
}
