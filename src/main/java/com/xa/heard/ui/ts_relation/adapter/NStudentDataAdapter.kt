/*
 * Renders a flat list of students as swipeable rows that show name, school type, grade, class and
 * a round avatar. Only one row's swipe menu stays open at a time. mOpenNum records the open row's
 * position, and convert reapplies that state on every bind. When a row opens, every other position
 * is notified with the "close_swipe_layout" payload, and the overridden onBindViewHolder answers
 * that payload by closing the row instead of rebinding it. Tapping the front layout opens
 * StudentDataActivity. The swipe button opens a StudentGroupDialog built from the cached group
 * list.
 */
package com.xa.heard.ui.ts_relation.adapter

import android.widget.Button
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.model.cache.GroupStudentCache
import com.xa.heard.ui.ts_relation.activity.StudentDataActivity
import com.xa.heard.ui.ts_relation.dialog.StudentGroupDialog
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import org.jetbrains.anko.internals.AnkoInternals
import java.util.ArrayList

class NStudentDataAdapter(layoutId: Int, data: List<SearchStudentListResponse.Student>) :
    BaseQuickAdapter<SearchStudentListResponse.Student, BaseViewHolder>(layoutId, data) {
    /**
     * Layout position of the row whose swipe menu is open, or -1 when none is open. It lives on
     * the adapter rather than on the view because holders are recycled.
     */
    private var mOpenNum = -1

    private var mTeacherId: String = ""

    private var mTeacherOrgId: String = ""

    /**
     * Read only inside the front-layout click handler, so a value set at any time before the tap
     * is what gets sent as "teacher_id".
     */
    fun setTeacherId(teacherId: String) {
        mTeacherId = teacherId
    }

    fun setTeacherOrgId(teacherOrgId: String) {
        mTeacherOrgId = teacherOrgId
    }

    override fun convert(helper: BaseViewHolder, item: SearchStudentListResponse.Student) {
        helper.setText(R.id.tv_student_name, item.student_name + " " + item.school_type)
            .setText(R.id.tv_student_group, item.student_grade + item.student_class)
        val layout = helper.getView<SwipeRevealLayout>(R.id.item_layout)
        ImageLoadUtils.loadRoundIcon(
            mContext,
            item.headPic,
            helper.getView(R.id.img_student),
            R.mipmap.default_avatar
        )
        // The state is set without animation so that a recycled holder immediately shows the open
        // or closed state of its new position rather than that of its old one.
        if (mOpenNum == helper.layoutPosition) layout.open(false) else layout.close(false)
        layout.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            override fun onClosed(view: SwipeRevealLayout?) {
                // The check keeps a late close callback from an old row from clearing the marker
                // after another row has already claimed it.
                if (mOpenNum == helper.layoutPosition) {
                    mOpenNum = -1
                }
            }

            override fun onOpened(view: SwipeRevealLayout?) {
                // With five rows and row 2 opening, mOpenNum becomes 2 and positions 0, 1, 3 and 4
                // each receive the close payload.
                mOpenNum = helper.layoutPosition
                data.let {
                    for (i in it.indices) {
                        if (i != helper.layoutPosition)
                            notifyItemChanged(i, "close_swipe_layout")
                    }
                }
            }

            override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {

            }
        })
        helper.setGone(R.id.btn_select_add_group, true) // the shared row's 加入分组 shows only where it is wired
        helper.getView<Button>(R.id.btn_select_add_group).setOnClickListener {
            val stu_id = item.student_id
            val groups_o = item.groups
            // A student with no group list is passed on as an empty list, so the dialog starts
            // with nothing preselected.
            val groups = groups_o ?: ArrayList<SearchStudentListResponse.Groups>()
            showSelectAddGroupDialog(stu_id, groups)
        }
        helper.getView<LinearLayout>(R.id.front_layout).setOnClickListener {
            // The extras are read from item and the teacher fields when the tap happens, not when
            // the row is bound.
            AnkoInternals.internalStartActivity(
                mContext,
                StudentDataActivity::class.java,
                arrayOf(
                    Pair("student_name", item.student_name),
                    Pair("student_phone", item.student_tel),
                    Pair("student_grade", item.student_grade),
                    Pair("student_class", item.student_class),
                    Pair("student_group", getGroupNames(item.groups)),
                    Pair("attend_id", item.id),
                    Pair("head_pic", item.headPic),
                    Pair("teacher_id", mTeacherId),
                    Pair("teacher_org_id", mTeacherOrgId),
                )
            )
        }
    }

    /**
     * Builds a comma-joined label of at most three group names; for example, groups A, B, C and D
     * give "A,B,C...". Null or empty input gives the not_group string.
     */
    private fun getGroupNames(item: List<SearchStudentListResponse.Groups>?): String {
        if (item == null) {
            return AApplication.getTxtString(R.string.not_group)
        }
        when (item.size) {
            0 -> return AApplication.getTxtString(R.string.not_group)
            1 -> return item[0].group_name
            2 -> return item[0].group_name + "," + item[1].group_name
            3 -> return item[0].group_name + "," + item[1].group_name + "," + item[2].group_name
            else -> {
                return item[0].group_name + "," + item[1].group_name + "," + item[2].group_name + "..."
            }
        }
    }

    private fun showSelectAddGroupDialog(
        stuId: String,
        list: List<SearchStudentListResponse.Groups>
    ) {
        // As on the 学生列表 tab (StudentListAdapter): the cached groups, or a toast when there are none.
        val groupsValues = GroupStudentCache.getGroupsValues()
        // With no groups cached there is nothing to choose from, so only a toast is shown and no
        // dialog is built.
        if (groupsValues.isEmpty()) {
            StandToastUtil.showNewMsg(R.string.not_have_groups_tips)
            return
        }
        val dialog = StudentGroupDialog(mContext)
        dialog.setRight(mContext.getString(R.string.sure))
        dialog.setStu_id(stuId)
        // Both lists are copied into new ArrayLists, so the dialog holds its own lists rather than
        // the cache's or the item's.
        dialog.setGroup_list(ArrayList(groupsValues))
        dialog.setAdd_group_ids(ArrayList(list))
        dialog.show()
    }

    /**
     * The close payload is handled with an animated close and no rebind. Any other call falls
     * through to the full two-argument bind, which runs convert again.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains("close_swipe_layout")) {
            holder.getView<SwipeRevealLayout>(R.id.item_layout)?.close(true)
        } else {
            onBindViewHolder(holder, position)
        }
    }
}
