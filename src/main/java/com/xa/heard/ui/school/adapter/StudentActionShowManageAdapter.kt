/*
 * Binds each student activity row for the management view: the name, a category label, the time
 * period and a joined-student count, plus an edit button and a tappable show area that pass the
 * row's position and item to the two lambdas. Each row sits in a swipe layout whose open state is
 * kept on the item itself, so recycled views show the right state. Only rows whose teacherId
 * matches the current user can be dragged open.
 */
package com.xa.heard.ui.school.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.xa.heard.R
import com.xa.heard.ui.school.bean.StudentActionBean
import com.xa.heard.ui.school.dialog.StudentActionCommonOption
import com.xa.heard.utils.shared.User
import java.util.ArrayList

/**
 * 学生活动 管理员 展示
 * @property toEdit 去编辑
 * @property toShow 去展示
 */
class StudentActionShowManageAdapter(
    data: ArrayList<StudentActionBean>,
    private val toEdit: (position: Int,item: StudentActionBean) -> Unit = { _, _ -> },
    private val toShow: (position: Int,item: StudentActionBean) -> Unit = { _, _ -> }
) : BaseQuickAdapter<StudentActionBean, BaseViewHolder>(
    R.layout.layout_student_action_show,
    data
) {


    // The labels are built lazily because mContext is only usable once the adapter is attached.
    // Their list order is what the numeric activityClassify value indexes into.
    private val classifies: List<StudentActionCommonOption> by lazy {
        listOf(
            StudentActionCommonOption(mContext.getString(R.string.early_reading_lead_reading)),
            StudentActionCommonOption(mContext.getString(R.string.tell_a_story)),
            StudentActionCommonOption(mContext.getString(R.string.explain_the_viewpoint)),
            StudentActionCommonOption(mContext.getString(R.string.read_composition_aloud)),
            StudentActionCommonOption(mContext.getString(R.string.other_displays)),
        )

    }


    override fun convert(helper: BaseViewHolder, item: StudentActionBean) {

        helper.getView<TextView>(R.id.tv_action_name).text = item.name
        // A non-numeric activityClassify, such as "", falls back to index 0. A value of "3" picks
        // the fourth label.
        helper.getView<TextView>(R.id.tv_action_title).text =
            classifies[item.activityClassify.toIntOrNull() ?: 0].name
        helper.getView<TextView>(R.id.tv_action_show).text = item.hourMinutePeriod

        helper.getView<TextView>(R.id.tv_student_count).text =
            mContext.getString(R.string.n_person_join, item.stuNum)

        helper.getView<View>(R.id.btn_edit).setOnClickListener {

            // The position is read when the click happens, not when the row is bound, so it stays
            // correct after items above it are added or removed.
            toEdit(helper.bindingAdapterPosition, item)
        }

        helper.getView<View>(R.id.cl_show).setOnClickListener {
            toShow(helper.bindingAdapterPosition, item)
        }


        helper.getView<SwipeRevealLayout>(R.id.srl_container).apply {
            // Both ids are compared as text, with the uid first converted to Long. When they
            // differ, dragging is locked and the row cannot be swiped open.
            setLockDrag(item.teacherId.toString() != User.uid().toLong().toString())
            // The state is restored without animation, because the same view may have just shown
            // another item's open or closed state.
            if (item.swipeOpen) {
                open(false)
            } else {
                close(false)
            }
            // Swipe changes are written back to the item before the row is rebound, so the next
            // convert call reopens or closes the row to match.
            setSwipeListener(object : SwipeRevealLayout.SwipeListener {
                override fun onClosed(view: SwipeRevealLayout) {
                    item.swipeOpen = false
                    this@StudentActionShowManageAdapter.notifyItemChanged(helper.bindingAdapterPosition)
                }

                override fun onOpened(view: SwipeRevealLayout) {
                    item.swipeOpen = true
                    this@StudentActionShowManageAdapter.notifyItemChanged(helper.bindingAdapterPosition)
                }

                override fun onSlide(view: SwipeRevealLayout, slideOffset: Float) {}


            })
        }

    }


}
