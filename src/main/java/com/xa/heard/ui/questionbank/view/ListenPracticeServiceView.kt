/*
 * Declares what a listening-service screen receives: grade name, tab titles, children and goods
 * sections.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.ui.questionbank.bean.GoodsSectionBean
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.view.AppView
import java.util.TreeMap

interface ListenPracticeServiceView : AppView {

    fun backSelectGradeName(name: String)

    fun initListenServiceTabMode(list: MutableList<String>)

    /**
     * The TreeMap keeps students ordered by their Long key, so iteration runs in ascending key
     * order.
     */
    fun callbackSearchChildrenData(map: TreeMap<Long, FamilyUserResponse.StudentBean>)

    fun callbackSearchGoodsByGradeAndSubject(list: MutableList<GoodsSectionBean>)
}
