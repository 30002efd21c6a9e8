/*
 * A bottom dialog that loads one class's students from the server and lets the user tick some or
 * all of them, then reports the chosen ids as a comma-separated string. build() creates the dialog
 * and runs findViews, initListeners and requestData in that order, because the last two use the
 * lateinit views that findViews binds. classStudentList is shared with the adapter, and each
 * student's selected flag is changed in place. The select-all row, the item toggle and the
 * response handler each recompute the counter text and the all-selected styling from that list.
 */
package com.xa.heard.ui.school.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.extension.requestBackOver
import com.xa.heard.ui.questionbank.bean.ClassPersonBean
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.questionbank.GetClassInfoResponse
import com.xa.heard.widget.dialog.BottomDialog
import org.greenrobot.eventbus.EventBus

/**
 * @Description 选择班级中的学生
 */
@SuppressLint("StaticFieldLeak")
class ChooseClassStudentDialog private constructor(
    context: Context,
    private val classId: String,
    private val selectedStudentIds: String,
    private val classNoStudent: () -> Unit,
    private val classStudent: (isAllSelected: Boolean, selectedStudents: String) -> Unit
) : BottomDialog(context) {
    private lateinit var ensure: TextView
    private lateinit var cancel: TextView
    private lateinit var btnRefresh: TextView
    private lateinit var group: Group
    @SuppressLint("UseCompatLoadingForDrawables")
    fun findViews() {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_class_student, null)
        rvDevices = view.findViewById(R.id.rv_class_student)
        allSelect = view.findViewById(R.id.cl_all_select)
        title = view.findViewById(R.id.tv_tips_title)
        allSelectText = view.findViewById(R.id.tv_all_select_name)
        selectStudentCount = view.findViewById(R.id.tv_student_select_count)
        allSelectIcon = view.findViewById(R.id.iv_all_select_icon)
        ensure = view.findViewById(R.id.tv_end_btn)
        cancel = view.findViewById(R.id.tv_start_btn)
        btnRefresh = view.findViewById(R.id.btn_refresh)
        group = view.findViewById(R.id.group)
        setContentView(view)

        RvUtil.initRvLinear(rvDevices, context)
        rvDevices.adapter = classStudentAdapter
    }

    fun initListeners() {
        cancel.setOnClickListener {
            dismiss()
        }
        ensure.setOnClickListener {
            // Only ticked students are sent, in list order. With ids 5 and 8 ticked the result is
            // "5,8", and with none ticked it is an empty string. The first argument is always
            // false on this path.
            classStudent.invoke(false, classStudentList.filter { it.selected }.joinToString(",") { it.userId.toString() })
            dismiss()
        }
        btnRefresh.setOnClickListener {
            requestData()
        }
        allSelect.setOnClickListener {
            // Works as a toggle. If every student is ticked, all are cleared; otherwise all are
            // ticked. With 3 students and 2 ticked, a tap ticks all three and the counter shows 3.
            if (classStudentList.count { it.selected } == classStudentList.size) {
                classStudentList.forEach {
                    it.selected = false
                }
                allSelectText.setTextColor(context.resources.getColor(R.color.black))
                allSelectIcon.setImageDrawable(context.getDrawable(R.mipmap.icon_non))
                selectStudentCount.text = context.getString(R.string.selected_n_person, 0)
            } else {
                classStudentList.forEach {
                    it.selected = true
                }
                allSelectText.setTextColor(context.resources.getColor(R.color.dialog_right_btn))
                allSelectIcon.setImageDrawable(context.getDrawable(R.mipmap.icon_selected))
                selectStudentCount.text = context.getString(R.string.selected_n_person, classStudentList.size)
            }
            // The flags were changed in place on the same objects the adapter holds, so a full
            // refresh is needed to redraw every row.
            classStudentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The adapter reads this same list instance. It is cleared and refilled on each response
     * instead of being replaced, so the adapter keeps seeing current data.
     */
    val classStudentList = mutableListOf<ClassPersonBean>()
    private lateinit var rvDevices: RecyclerView
    private lateinit var allSelect: View
    lateinit var selectStudentCount: TextView
    private lateinit var title: TextView
    lateinit var allSelectText: TextView
    lateinit var allSelectIcon: ImageView

    /**
     * The item callback flips one student's flag, redraws only that row, then recomputes the
     * select-all styling and the counter from the whole list.
     */
    private val classStudentAdapter: ClassStudentAdapter by lazy {
        ClassStudentAdapter(
            classStudentList
        ) { position, studentBean ->
            studentBean.selected = !studentBean.selected
            classStudentAdapter.notifyItemChanged(position)

            if (classStudentList.count { it.selected } == classStudentList.size) {
                allSelectText.setTextColor(context.resources.getColor(R.color.dialog_right_btn))
                allSelectIcon.setImageDrawable(context.getDrawable(R.mipmap.icon_selected))
            } else {
                allSelectText.setTextColor(context.resources.getColor(R.color.black))
                allSelectIcon.setImageDrawable(context.getDrawable(R.mipmap.icon_non))
            }
            selectStudentCount.text = context.getString(
                R.string.selected_n_person,
                classStudentList.count { it.selected })
        }
    }

    /**
     * Can run again through the refresh button. Each run rebuilds the list from the response and
     * from the ids passed in at build time, so ticks made before the refresh are reset.
     */
    fun requestData() {
        // The dialog is hidden while the loading indicator is up and shown again only once the
        // request ends.
        dismissDialog()
        EventBus.getDefault().post(LoadingStateEvent(true))
        val call = HttpUtil.user().getClassInfoById(classId)
        requestBackOver(
            call, "获取班级中的学生",
            {
                // Only a failed request clears the loading state here; on success the response
                // callback clears it. A failed request still shows the dialog so refresh can be tapped.
                if (!it) {
                    EventBus.getDefault().post(LoadingStateEvent(false))
                    show()
                }
            },
            { response: GetClassInfoResponse? ->
                EventBus.getDefault().post(LoadingStateEvent(false))
                classStudentList.clear()

                // A missing response or missing student list counts as an empty class.
                val list = response?.data?.stuList ?: mutableListOf()
                // Selected ids are a comma-separated list; compare whole ids only
                val selectedIds = selectedStudentIds.split(",")
                list.forEach {
                    it.selected = selectedIds.contains(it.userId.toString())
                }
                // For an empty class, the dialog is not shown; the caller is told through
                // classNoStudent instead.
                if (list.isEmpty()) {
                    classNoStudent.invoke()
                    dismissDialog()
                    return@requestBackOver
                }
                classStudentList.addAll(list)
                if (classStudentList.isEmpty()) {
                    classNoStudent.invoke()
                    dismissDialog()
                    return@requestBackOver
                }
                // With exactly one student, the callback fires at once with true and that
                // student's id, but only if the id was preselected; otherwise it gets an empty
                // string. The dialog is still shown afterwards.
                if (classStudentList.size == 1) classStudent.invoke(
                    true,
                    classStudentList.filter { it.selected }.joinToString(",") { it.userId.toString() })
                selectStudentCount.text =
                    context.getString(
                        R.string.selected_n_person,
                        classStudentList.count { it.selected })
                // The select-all styling starts out matching the preselection. If every id was
                // passed in, it starts highlighted.
                if (classStudentList.count { it.selected } == classStudentList.size) {
                    allSelectText.setTextColor(context.resources.getColor(R.color.dialog_right_btn))
                    allSelectIcon.setImageDrawable(context.getDrawable(R.mipmap.icon_selected))
                } else {
                    allSelectText.setTextColor(context.resources.getColor(R.color.black))
                    allSelectIcon.setImageDrawable(context.getDrawable(R.mipmap.icon_non))
                }
                show()
            }
        )
    }

    /**
     * Dismisses only when visible, so it can be called whether or not the dialog has been shown.
     */
    fun dismissDialog() {
        if (isShowing) this.dismiss()
    }

    companion object {
        /**
         * The only way to create the dialog. The dialog shows itself once the request finishes, so
         * callers should not call show() themselves.
         */
        fun build(
            context: Context,
            classId: String,
            selectedStudentIds: String,
            classNoStudent: () -> Unit,
            classStudent: (isAllSelected: Boolean, selectedStudents: String) -> Unit
        ) = ChooseClassStudentDialog(
            context,
            classId,
            selectedStudentIds,
            classNoStudent,
            classStudent
        ).apply {
            findViews()
            initListeners()
            requestData()
        }

    }
}
