/*
 * Lists subjects as rows and highlights the one whose id matches isSelectId, giving it the
 * selected text and background colours while every other row gets the default pair. The caller
 * sets isSelectId and refreshes the list, and the two getters then look that id up in the current
 * data.
 */
package com.xa.heard.ui.certification.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.rxjava.response.SearchOrgSubjectResponse

class SelectSubjectAdapter(layoutResId: Int, data: MutableList<SearchOrgSubjectResponse.SubjectBean>) :
        BaseQuickAdapter<SearchOrgSubjectResponse.SubjectBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Starts at 0L, which selects nothing unless some subject has id 0.
     */
    var isSelectId = 0L

    override fun convert(helper: BaseViewHolder, item: SearchOrgSubjectResponse.SubjectBean) {
        helper.setText(R.id.tv_select_term, item.subjectName)
                .setTextColor(R.id.tv_select_term,
                        if (isSelectId == item.id) {
                            Color.rgb(30, 148, 212)
                        } else {
                            Color.rgb(0, 0, 0)
                        })//颜色
                .setBackgroundColor(R.id.tv_select_term,
                        if (isSelectId == item.id) {
                            Color.rgb(250, 250, 250)
                        } else {
                            Color.rgb(255, 255, 255)
                        })    //背景色
    }

    fun getSelectSubjectName(): String {
        // If several subjects share the id, the first one wins; with no match the name is an empty
        // string.
        val list = data.filter { it.id==isSelectId }
        return if (list.isNotEmpty()) {
            list[0].subjectName
        } else {
            ""
        }
    }

    fun getSelectSubjectBean(): SearchOrgSubjectResponse.SubjectBean? {
        val list = data.filter { it.id==isSelectId }
        return if (list.isNotEmpty()) {
            list[0]
        } else {
            null
        }
    }
}
