/*
 * Declares the contract for a wrong-question review screen extending AppView. It receives tab
 * titles, download-button enablement, a no-book notice, bought textbooks, wrong-question totals
 * per unit and the questions of one class hour. Two getters let the caller read back the selected
 * textbook and the current unit list.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.ui.questionbank.bean.WrongFilterEditionBean
import com.xa.heard.utils.rxjava.response.questionbank.HaveBookThisResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import com.xa.heard.utils.rxjava.response.questionbank.WrongPageResponse
import com.xa.heard.view.AppView

interface WrongTopicConsolidateView : AppView {

    fun initListenServiceTabMode(list: List<String>)

    /** 批量下载按钮显示*/
    fun downloadButtonIsEnabled(type: Boolean)

    /**
     * Takes no data, so it signals only that no book information is available.
     */
    fun showNotBookInfo()

    /** 回调已购买的教材数据*/
    fun callbackSelectAlreadyBoughtData(
        list: List<WrongFilterEditionBean>
    )

    /** 显示错题汇总*/
    fun callbackSearchWrongVoData(wrongNum: Int, unitWrongVoList: List<WrongPageResponse.UnitWrongVoData>)

    /** 单题详情数据*/
    fun callbackSearchWrongQuestionList(
        list: List<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>,
        classHourId: String,
        classTitle: String
    )

    /** 获取选择的教材数据*/
    fun getSelectHaveBookGoodsData(): HaveBookThisResponse.HaveBookGoodsData?

    fun getWrongVolList(): List<WrongPageResponse.UnitWrongVoData>
}
