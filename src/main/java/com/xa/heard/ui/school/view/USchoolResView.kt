/*
 * callbackSchoolHomeData can fire twice per load, first with cached modules and then with network
 * ones.
 */
package com.xa.heard.ui.school.view

import com.xa.heard.model.network.SchoolResResponse
import com.xa.heard.view.AppView

interface USchoolResView : AppView {
    fun callbackSchoolHomeData(data: MutableList<SchoolResResponse.DataBean.ModulesBean>)
    fun requestError()
}
