/*
 * Builds one list that mixes four row kinds by item_type: a group header with create-group
 * actions, group rows, a student header showing the total count, and swipeable student rows. Group
 * rows take their avatar bitmaps from NStudentDataListPresenter.groupHeads, keyed by the group id
 * as a string. The "update_image_view_data" payload refreshes only that image, so bitmaps that
 * arrive later can be applied without a full rebind. Student rows keep one open swipe menu at a
 * time through mOpenNum and the "close_swipe_layout" payload. They open StudentDataActivity on tap
 * and a StudentGroupDialog from the swipe button.
 */
package com.xa.heard.ui.ts_relation.adapter

import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.model.cache.GroupStudentCache
import com.xa.heard.ui.ts_relation.activity.StudentDataActivity
import com.xa.heard.ui.ts_relation.activity.StudentGroupManageActivity
import com.xa.heard.ui.ts_relation.activity.UEditStuGroupActivity
import com.xa.heard.ui.ts_relation.bean.StudentListDataBean
import com.xa.heard.ui.ts_relation.dialog.StudentGroupDialog
import com.xa.heard.ui.ts_relation.presenter.NStudentDataListPresenter
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import org.jetbrains.anko.internals.AnkoInternals
import java.util.ArrayList

class StudentListAdapter(list: MutableList<StudentListDataBean>) :
    BaseMultiItemQuickAdapter<StudentListDataBean, BaseViewHolder>(list) {

    /**
     * This is a layout position in the mixed list, so header and group rows count toward the
     * index.
     */
    private var mOpenNum = -1

    private var mTeacherId: String = ""

    private var mTeacherOrgId: String = ""

    /**
     * Each item_type is mapped to its row layout. The item's item_type must be one of these four
     * constants for BaseMultiItemQuickAdapter to inflate a layout.
     */
    init {
        addItemType(TYPE_ONE, R.layout.adapter_student_list_group_title_item)
        addItemType(TYPE_TWO, R.layout.student_group_item)
        addItemType(TYPE_THREE, R.layout.adapter_student_list_student_title_item)
        addItemType(TYPE_FOUR, R.layout.student_data_item)
        mTeacherId = ""
        mTeacherOrgId = ""
    }

    fun setTeacherId(teacherId: String) {
        mTeacherId = teacherId
    }

    fun setTeacherOrgId(teacherOrgId: String) {
        mTeacherOrgId = teacherOrgId
    }

    companion object {

        //分组标题
        const val TYPE_ONE = 10001
        //分组item
        const val TYPE_TWO = 10002

        //学生标题
        const val TYPE_THREE = 10003
        //学生item
        const val TYPE_FOUR = 10004
    }

    override fun convert(helper: BaseViewHolder, item: StudentListDataBean) {

        // An item_type outside the four constants binds nothing.
        when (item.item_type) {
            TYPE_ONE -> initGroupTitle(helper)
            TYPE_TWO -> initStudentGroup(helper, item)
            TYPE_THREE -> initStudentTitle(helper, item)
            TYPE_FOUR -> initStudent(helper, item)
        }
    }

    private fun initStudentGroup(helper: BaseViewHolder, item: StudentListDataBean) {

        helper.setText(R.id.tv_student_group_name, item.groupName)
            .setText(R.id.tv_student_count, item.stuCount.toString() + "人")


        // The map lookup returns null until a bitmap for this group exists, and in that case the
        // image view is left as it is.
        val hand_bitmap = NStudentDataListPresenter.groupHeads[item.groupId.toString()]

        if (hand_bitmap != null) {
            helper.setImageBitmap(
                R.id.img_student_head_portraits,
                hand_bitmap
            )
        }

        // Tapping a group opens StudentGroupManageActivity with its name, id and count plus the
        // teacher ids as they are at the moment of the tap.
        helper.getView<ConstraintLayout>(R.id.con_sg_item).setOnClickListener {
            AnkoInternals.internalStartActivity(
                mContext,
                StudentGroupManageActivity::class.java,
                arrayOf(
                    Pair("group_name", item.groupName),
                    Pair("group_id", item.groupId),
                    Pair("group_count", item.stuCount),
                    Pair("teacher_id", mTeacherId),
                    Pair("teacher_org_id", mTeacherOrgId),
                )
            )
        }
    }

    private fun initStudent(helper: BaseViewHolder, item: StudentListDataBean) {
        // Null stage and class values become empty strings, so "null" is not printed for them.
        helper.setText(R.id.tv_student_name, item.studentName + " " + (item.studentStage?:""))
            .setText(R.id.tv_student_group, item.studentGrade +( item.studentClass?:""))

        val layout = helper.getView<SwipeRevealLayout>(R.id.item_layout)
        ImageLoadUtils.loadRoundIcon(
            mContext,
            item.headPic?:"",
            helper.getView(R.id.img_student),
            R.mipmap.default_avatar
        )
        // The open or closed state is reapplied without animation so that a recycled student row
        // matches mOpenNum for its new position.
        if (mOpenNum == helper.layoutPosition) layout.open(false) else layout.close(false)
        layout.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            override fun onClosed(view: SwipeRevealLayout?) {
                if (mOpenNum == helper.layoutPosition) {
                    mOpenNum = -1
                }
            }

            // The close payload is sent to every other position, headers and group rows included.
            // onBindViewHolder ignores it there.
            override fun onOpened(view: SwipeRevealLayout?) {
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
            Log.d("sndvjnvjnj", "initStudent: ${item.studentId}")
            // studentId is turned into a String because the dialog takes the student id as text.
            val stu_id = item.studentId.toString()
            val groups_o = item.groups
            // A null group list becomes an empty list, so the dialog starts with no groups
            // selected.
            val groups = groups_o ?: ArrayList<SearchStudentListResponse.Groups>()
            showSelectAddGroupDialog(stu_id, groups)
        }

        helper.getView<LinearLayout>(R.id.front_layout).setOnClickListener {
            AnkoInternals.internalStartActivity(
                mContext,
                StudentDataActivity::class.java,
                arrayOf(
                    Pair("student_name", item.studentName),
                    Pair("student_phone", item.studentTel),
                    Pair("student_grade", item.studentGrade),
                    Pair("student_class", item.studentClass),
                    Pair("student_group", getGroupNames(item.groups)),
                    Pair("attend_id", item.followId),
                    Pair("head_pic", item.headPic),
                    Pair("teacher_id", mTeacherId),
                    Pair("teacher_org_id", mTeacherOrgId),
                )
            )
        }
    }

    /**
     * The text and the icon in the group header both open the same create-group screen.
     */
    private fun initGroupTitle(helper: BaseViewHolder) {
        helper.getView<TextView>(R.id.tv_create_group)
            .setOnClickListener {
                intentCreateStudentGroup()
            }
        helper.getView<ImageView>(R.id.img_create_group)
            .setOnClickListener {
                intentCreateStudentGroup()
            }
    }

    private fun initStudentTitle(helper: BaseViewHolder, item: StudentListDataBean) {
        helper.setText(R.id.tv_student_count_total, item.stuCount.toString() + "人")
    }

    /**
     * 创建学生分组
     */
    private fun intentCreateStudentGroup() {
        // Opens UEditStuGroupActivity with an empty "group_id" and a "group_count" of 0.
        AnkoInternals.internalStartActivity(
            mContext,
            UEditStuGroupActivity::class.java,
            arrayOf(
                ("group_id" to ""),
                ("group_name" to "xxxxxxxxxx"),
                ("group_count" to 0)
            )
        )
    }

    private fun showSelectAddGroupDialog(
        stuId: String,
        list: List<SearchStudentListResponse.Groups>
    ) {
        val groupsValues = GroupStudentCache.getGroupsValues()
        // The toast is shown, and the method returns early, when the cache returns null or an
        // empty collection.
        if (groupsValues == null || groupsValues.isEmpty()) {
            StandToastUtil.showNewMsg(R.string.not_have_groups_tips)
            return
        }
        // The cache is read again and its values are copied into a new list, so the dialog does
        // not hold the cache's own collection.
        val groupList = ArrayList<SearchStudentListResponse.StudentGroup>()
        groupList.addAll(GroupStudentCache.getGroupsValues())
        val dialog = StudentGroupDialog(mContext)
        dialog.setRight(mContext.getString(R.string.sure))
        dialog.setStu_id(stuId)
        dialog.setGroup_list(groupList)
        dialog.setAdd_group_ids(ArrayList(list))
        dialog.show()
    }

    /**
     * Formats the groups the same way as NStudentDataAdapter: names 1 to 3 are joined by commas,
     * more than three ends with "...", and null or empty gives not_group.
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

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.contains("close_swipe_layout")) {
            // The close payload is acted on only for student rows. Other row types get neither a
            // close nor a rebind.
            when (data[position].item_type) {
                TYPE_FOUR -> {
                    holder.getView<SwipeRevealLayout>(R.id.item_layout)?.close(true)
                }
            }
        } else if (payloads.contains("update_image_view_data")) {
            // The payload is expected on group rows, whose groupId keys into groupHeads; if no
            // bitmap is found, the image is left unchanged.
            val hand_bitmap = NStudentDataListPresenter.groupHeads[data[position].groupId.toString()]
            if (hand_bitmap != null) {
                holder.setImageBitmap(
                    R.id.img_student_head_portraits,
                    hand_bitmap
                )
            }
        } else {
            // Calls without a recognized payload go to the two-argument bind, which runs convert
            // for the row's type.
            onBindViewHolder(holder, position)
        }
    }


}
