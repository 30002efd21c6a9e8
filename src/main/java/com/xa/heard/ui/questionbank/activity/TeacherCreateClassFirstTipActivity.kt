/*
 * Lets a teacher pick up to five classes from a period, then grade, then class catalog and passes
 * the picks to TeacherCreateClassSecondTipActivity. The catalog is built in
 * responseClassManageList from ConstantDataCreateClassUtil. Classes that match entries returned by
 * the presenter are marked as not checkable. Four adapters share the nested periodGradeClassData
 * map: period and grade taps choose which slice the class grid shows. Class taps flip the checked
 * flags. updatePeriodGradeClassData then rebuilds chasedList and the count text by scanning the
 * whole map. initView must run before initData, which sets up the grids and then starts the
 * request.
 */
package com.xa.heard.ui.questionbank.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.questionbank.adapter.TeacherCreateClassFirstTipAdapter
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.questionbank.bean.TeacherCreateClassFirstTipItemBean
import com.xa.heard.ui.questionbank.presenter.TeacherCreateClassFirstTipPresenter
import com.xa.heard.ui.questionbank.util.ConstantDataCreateClassUtil
import com.xa.heard.ui.questionbank.view.TeacherCreateClassFirstTipView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_teacher_create_class_first_tip.*

class TeacherCreateClassFirstTipActivity : AActivity(), TeacherCreateClassFirstTipView,
    EmptyLayout.EmptyRetry {

    // Period key to grade key to class list, in catalog insertion order; it is assigned only in
    // responseClassManageList, so any click before the response arrives would hit an uninitialized
    // lateinit.
    lateinit var periodGradeClassData: LinkedHashMap<TeacherCreateClassFirstTipItemBean, LinkedHashMap<TeacherCreateClassFirstTipItemBean, List<TeacherCreateClassFirstTipItemBean>>>
    companion object {
        const val TEACHER_NAME = "TEACHER_NAME"
        // The teacher name travels as an intent extra read back by the teacherName getter.
        fun toInstance(context: Context, teacherName: String) {
            val intent = Intent(context, TeacherCreateClassFirstTipActivity::class.java)
            intent.putExtra(TEACHER_NAME, teacherName)
            context.startActivity(intent)
        }
    }

    private lateinit var teacherCreateClassFirstTipPresenter: TeacherCreateClassFirstTipPresenter

    // Always rebuilt from the checked flags in periodGradeClassData, never edited directly. Its
    // order follows the map, so a class checked in the second grade is listed after one checked
    // later in the first grade.
    internal val chasedList = arrayListOf<TeacherCreateClassFirstTipItemBean>()
    // Tapping a selected class here unchecks it everywhere through
    // updatePeriodGradeClassData(item).
    private val chasedAdapter: TeacherCreateClassFirstTipAdapter by lazy {
        TeacherCreateClassFirstTipAdapter(3, chasedList) { _, item ->
            updatePeriodGradeClassData(item)
        }
    }
    // Unchecking is always allowed. Checking is refused with a toast once five classes are already
    // chosen.
    internal val classAdapter: TeacherCreateClassFirstTipAdapter by lazy {
        TeacherCreateClassFirstTipAdapter(2, mutableListOf()) { clickPosition, item ->
            if (classAdapter.data[clickPosition].checked) {
                classAdapter.data[clickPosition].checked = false
                classAdapter.notifyItemChanged(clickPosition)
                updatePeriodGradeClassData()
            } else {
                when {
                    // The size is tested before adding, so with 4 chosen a tap checks the class
                    // and the recount gives 5, while with 5 chosen a sixth tap only shows the
                    // toast.
                    chasedList.size >= 5 -> StandToastUtil.showNewMsg(R.string.teacher_create_class_toast_tips)
                    else -> {
                        classAdapter.data[clickPosition].checked = true
                        classAdapter.notifyItemChanged(clickPosition)
                        updatePeriodGradeClassData()
                    }
                }
            }
        }
    }
    // Single choice: only the tapped grade stays checked. Its classes are then looked up under
    // whichever period is currently checked.
    internal val gradeAdapter: TeacherCreateClassFirstTipAdapter by lazy {
        TeacherCreateClassFirstTipAdapter(1, mutableListOf()) { clickPosition, item ->
            gradeAdapter.data.forEachIndexed { index, teacherCreateClassFirstTipItemBean ->  teacherCreateClassFirstTipItemBean.checked = index == clickPosition }
            gradeAdapter.notifyDataSetChanged()
            // If no period is checked, or the keys are missing, the class grid is left unchanged.
            periodAdapter.getCheckedItem()?.also { period ->
                periodGradeClassData[period]?.also { grade ->
                    grade[item]?.also { updateClass(it) }
                }
            }
        }
    }

    // Single choice as well; picking a period reloads the grade grid, and updateGrade also shows
    // the first grade's classes.
    internal val periodAdapter: TeacherCreateClassFirstTipAdapter by lazy {
        TeacherCreateClassFirstTipAdapter(0, mutableListOf()) { clickPosition, item ->
            periodAdapter.data.forEachIndexed { index, teacherCreateClassFirstTipItemBean ->  teacherCreateClassFirstTipItemBean.checked = index == clickPosition }
            periodAdapter.notifyDataSetChanged()
            periodGradeClassData[item]?.also { updateGrade(it) }
        }
    }
    // Re-read from the intent on every access; gives an empty string when the extra is absent.
    private val teacherName: String get() = intent?.getStringExtra(TEACHER_NAME) ?: ""
    // The presenter is created here, so initData, which uses it, must come after this.
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_teacher_create_class_first_tip)
        teacherCreateClassFirstTipPresenter = TeacherCreateClassFirstTipPresenter.newInstance(this)
        teacherCreateClassFirstTipPresenter.setmContext(this)
    }

    private fun initListeners() {
        initTitleBar(mContext.getString(R.string.teacher_create_class_title))

        RvUtil.initRvGrid(rv_choose_period, mContext, 3)
        rv_choose_period?.adapter = periodAdapter
        rv_choose_period?.apply {
            val recycledViewPool = RecyclerView.RecycledViewPool()
            // Each grid gets its own pool that keeps no holders of view type 0, so those holders
            // are not reused from the pool.
            recycledViewPool.setMaxRecycledViews(0, 0)
            setRecycledViewPool(recycledViewPool)
        }

        RvUtil.initRvGrid(rv_choose_grade, mContext, 3)
        rv_choose_grade?.adapter = gradeAdapter
        rv_choose_grade?.apply {
            val recycledViewPool = RecyclerView.RecycledViewPool()
            recycledViewPool.setMaxRecycledViews(0, 0)
            setRecycledViewPool(recycledViewPool)
        }

        RvUtil.initRvGrid(rv_choose_class, mContext, 3)
        rv_choose_class?.adapter = classAdapter
        rv_choose_class?.apply {
            val recycledViewPool = RecyclerView.RecycledViewPool()
            recycledViewPool.setMaxRecycledViews(0, 0)
            setRecycledViewPool(recycledViewPool)
        }

        RvUtil.initRvGrid(rv_choose_ok, mContext, 3)
        rv_choose_ok?.adapter = chasedAdapter
        rv_choose_ok?.apply {
            val recycledViewPool = RecyclerView.RecycledViewPool()
            recycledViewPool.setMaxRecycledViews(0, 0)
            setRecycledViewPool(recycledViewPool)
        }

        // Continues only with at least one chosen class; otherwise shows a toast.
        iv_btn_start?.setOnClickListener {
            when {
                chasedList.size > 0 -> {
                    TeacherCreateClassSecondTipActivity.toInstance(mContext, teacherName = teacherName, list = chasedList)
                }

                else -> StandToastUtil.showNewMsg(R.string.teacher_create_class_toast_tips1)
            }
        }
    }

    // Grids and adapters are wired before the request so the response has somewhere to render.
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initListeners()
        teacherCreateClassFirstTipPresenter.requestClassManageList()
    }

    // Replaces the grade grid with the keys of this period's map and shows the first grade's
    // classes.
    internal fun updateGrade(gradeMap: LinkedHashMap<TeacherCreateClassFirstTipItemBean, List<TeacherCreateClassFirstTipItemBean>>) {
        gradeAdapter.setNewData(gradeMap.keys.toMutableList())
        gradeAdapter.notifyDataSetChanged()
        gradeMap.firstNotNullOf { it.value }?.also { updateClass(it) }
    }

    internal fun updateClass(clasz: List<TeacherCreateClassFirstTipItemBean>) {
        classAdapter.setNewData(clasz)
        classAdapter.notifyDataSetChanged()
    }

    /**
     * 重置period grade clasz adapter选中状态
     */
    internal fun updatePeriodGradeClassData(targetData: TeacherCreateClassFirstTipItemBean? = null) {
        //把移除的班级，把勾选状态清除
        targetData?.let { target ->
            val period = TeacherCreateClassFirstTipItemBean(target.period)
            // The lookup keys are new beans built from the target's period and grade, so finding
            // the entry relies on the bean's equality, not on identity.
            val grade = TeacherCreateClassFirstTipItemBean(target.period, target.grade)
            // Clears the flag on the matching class stored in the map, which is the data the
            // recount below reads.
            periodGradeClassData[period]?.get(grade)?.firstOrNull { it == target }?.let { it.checked = false }
            // Refreshes the class grid only at rows equal to the removed class; rows from other
            // grades are not shown and need no refresh.
            classAdapter.data.forEachIndexed { index, clasz -> if (clasz == target) classAdapter.notifyItemChanged(index) }
        }

        // Recount from scratch: every checked class in every period and grade is collected in map
        // order.
        chasedList.clear()
        periodGradeClassData.forEach {
            val period = it.key
            it.value.forEach {
                val grade = it.key
                val clasz = it.value
                chasedList.addAll(clasz.filter { it.checked })
            }
        }
        chasedAdapter.notifyDataSetChanged()
        // The count is formatted into the string resource, then a fixed character range from index
        // 5 up to, not including, 8 is colored blue.
        val desc = mContext.getString(R.string.teacher_create_class_tips, chasedList.size)
        val descSpannable = SpannableString(desc)
        descSpannable.setSpan( // desc number
            ForegroundColorSpan(mContext.resources.getColor(R.color.my_blue)), 5, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_choose_class_count?.text = descSpannable
    }

    // Builds a fresh catalog for each response, including retries, so earlier checks are not
    // carried over.
    override fun responseClassManageList(data: List<ManageCreateClassBean>) {
        // classData lib
        val allClassMap = linkedMapOf<TeacherCreateClassFirstTipItemBean, LinkedHashMap<TeacherCreateClassFirstTipItemBean, List<TeacherCreateClassFirstTipItemBean>>>()
        ConstantDataCreateClassUtil.getAllPeriod(mContext).forEach { period ->
            val gradeMap = linkedMapOf<TeacherCreateClassFirstTipItemBean, List<TeacherCreateClassFirstTipItemBean>>()
            ConstantDataCreateClassUtil.getAllGrades(mContext, period.period).forEach { grade ->
                val classList = ConstantDataCreateClassUtil.getAllClasses(mContext, period.period, grade.grade).also { clazs ->
                    clazs.forEach { clasz ->
                        data.forEach {
                            // Any catalog class equal to an already existing class becomes
                            // uncheckable; the inner loop compares every class against every
                            // returned entry.
                            if (clasz == it.toTeacherCreateClassFirstTipItemBean()) {
                                clasz.canCheck = false
                            }
                        }
                    }
                }
                gradeMap[grade] = classList
            }
            allClassMap[period] = gradeMap
        }
        // The map is swapped in before any adapter reads it, because the click handlers and
        // updateGrade index into it.
        periodGradeClassData = allClassMap
        periodAdapter.setNewData(periodGradeClassData.keys.toMutableList())
        periodAdapter.notifyDataSetChanged()

        // show the grades of the first period
        periodGradeClassData.firstNotNullOf { it.value }?.also { updateGrade(it) }

        // Resets chasedList and the count text to match the new catalog, which has no checks.
        updatePeriodGradeClassData()
        hideLoadView()
    }

    // The retry handler is registered each time; visibility alone decides whether the no-network
    // view shows.
    override fun showNetError(show: Boolean) {
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)
        when {
            show -> emptyLayout?.visibility = View.VISIBLE
            else -> emptyLayout?.visibility = View.GONE
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    // Re-requests the list; a successful response rebuilds the catalog through
    // responseClassManageList.
    override fun retry() {
        teacherCreateClassFirstTipPresenter.requestClassManageList()
    }
}
