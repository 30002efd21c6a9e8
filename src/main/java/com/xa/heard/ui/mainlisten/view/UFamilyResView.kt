/*
 * Returns two result sets: the classify directory list, and the resource modules together with
 * their extra context.
 */
package com.xa.heard.ui.mainlisten.view

import com.xa.heard.utils.rxjava.response.FamilyResResponse
import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse
import com.xa.heard.view.AppView

interface UFamilyResView : AppView {

    fun resultDirectoryList(data: List<FamilyResResponse.DataBean.ClassifyListBean>)

    /**
     * lastShowWeek maps keys to values that may be null, and resp may be null, so only data and
     * lastPlayResId are always present.
     */
    fun resultResList(
        data: List<SchoolDetailListResponse.DataBean.ModulesBean>,
        lastShowWeek: Map<String, String?>,
        lastPlayResId: String,
        resp: SchoolDetailListResponse?
    )
}
