/*
 * Lists students with checkboxes and tracks two id sets. mSelectStuIds holds the checked students.
 * mUnSelectIds holds students that are shown checked but locked. setUnEnableStuIds keeps every
 * locked id inside mSelectStuIds, and checkbox clicks add or remove ids as the user toggles.
 */
package com.xa.heard.ui.questionbank.adapter

import android.util.Log
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse

class PushLeavingSelectStuAdapter(layoutResId: Int, data: MutableList<SearchStudentListResponse.Student>) : BaseQuickAdapter<SearchStudentListResponse.Student, BaseViewHolder>(layoutResId, data) {

    /**
     * 已选择的学生
     */
    var mSelectStuIds: HashSet<String> = HashSet()

    /**
     * 不能选择的学生
     */
    var mUnSelectIds: HashSet<String> = HashSet()

    override fun convert(helper: BaseViewHolder, item: SearchStudentListResponse.Student) {
        helper.setText(R.id.tv_stu_name, item.student_name)
        val cbSel = helper.getView<CheckBox>(R.id.checkbox_sel)
        // Locked students always appear checked and disabled, so they cannot be toggled off.
        cbSel.isChecked = mSelectStuIds.contains(item.id) || mUnSelectIds.contains(item.id)
        cbSel.isEnabled = !mUnSelectIds.contains(item.id)
        // CompoundButton toggles its state before calling the click listener, so isChecked here is
        // the new state. A null id is added as "".
        helper.getView<CheckBox>(R.id.checkbox_sel).setOnClickListener {
            if (cbSel.isChecked) {
                mSelectStuIds.add(item.id ?: "")
            } else {
                mSelectStuIds.remove(item.id)
            }
        }
        Log.d("kznjdvnbjbvhj", "setUnEnableStuIds: " + cbSel.isChecked + "   stuId : " + item.id)
    }

    /**
     * Swaps the locked set while keeping locked ids selected. For example, with locked {a} and
     * selected {a,b}, passing ["c"] leaves selected {b,c}. An id that was locked before is dropped
     * from the selection even if the user had checked it. Rows are not re-bound here.
     */
    fun setUnEnableStuIds(ids: List<String>) {
        mSelectStuIds.removeAll(mUnSelectIds)
        mUnSelectIds.clear()
        mUnSelectIds.addAll(ids)
        mSelectStuIds.addAll(mUnSelectIds)
    }
}
