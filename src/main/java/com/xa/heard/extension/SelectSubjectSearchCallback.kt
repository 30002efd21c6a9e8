/*
 * Handles a subject search response for a popup list. It first hides two images. If data is
 * present, it appends the returned items to the adapter's backing list, refreshes the adapter and
 * scrolls to the preselected subject. If data is null, it shows the empty-state text instead.
 */
package com.xa.heard.extension

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zennetra.utillib.log.EasyLog
import com.xa.heard.R
import com.xa.heard.ui.certification.adapter.SelectSubjectAdapter
import com.xa.heard.utils.rxjava.response.SearchOrgSubjectResponse

internal class SelectSubjectSearchCallback(
    private val thisApply: View,
    private val popupView: View,
    private val bianList: ArrayList<SearchOrgSubjectResponse.SubjectBean>,
    private val mAdapter: SelectSubjectAdapter,
    private val selectCode: Long
) : (SearchOrgSubjectResponse) -> Unit {
    override fun invoke(response: SearchOrgSubjectResponse) {
        thisApply.findViewById<ImageView>(R.id.img_share).visibility = View.GONE
        popupView.findViewById<ImageView>(R.id.img_update_stu_message).visibility = View.GONE

        val data = response.data
        if (data != null) {
            popupView.findViewById<TextView>(R.id.tv_no_subject).visibility = View.GONE
            // Appends without clearing, so repeated responses add to the items already in the
            // list.
            bianList.addAll(data.items)
            mAdapter.notifyDataSetChanged()
            var selectIndex = 0
            // The last item whose id equals selectCode wins, and with no match selectIndex stays
            // 0. For example, ids [3, 8, 5] with selectCode 5 give index 2.
            bianList.forEachIndexed { index, subjectBean ->
                if (subjectBean.id == selectCode) {
                    selectIndex = index
                }
            }
            // When selectCode is -1, no scroll happens and the list keeps its position.
            if (-1L != selectCode) {
                popupView.findViewById<RecyclerView>(R.id.rv_f_select).scrollToPosition(selectIndex)
            }
        } else {
            popupView.findViewById<TextView>(R.id.tv_no_subject).visibility = View.VISIBLE
        }
        EasyLog.d("data",response)
    }
}
