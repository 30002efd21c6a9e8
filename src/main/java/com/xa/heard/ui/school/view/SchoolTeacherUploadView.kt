/*
 * The presenter reads the request id, channel id and student search org id as Longs. It delivers
 * detail modules through two separate callbacks and type entries for a third filter.
 */
package com.xa.heard.ui.school.view

import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse
import com.xa.heard.utils.rxjava.response.SchoolTypeResponse
import com.xa.heard.view.AppView

interface SchoolTeacherUploadView : AppView {
    fun getCurrentRequestId(): Long
    fun getNetResultResListData(list: List<SchoolDetailListResponse.DataBean.ModulesBean>)
    fun callbackSchoolDetailData(list: List<SchoolDetailListResponse.DataBean.ModulesBean>)
    fun callbackSchoolFilterThree(list: List<SchoolTypeResponse.DataBean>)
    fun getChannelId():Long
    fun getStudentSearchChannelOrgId():Long

}
