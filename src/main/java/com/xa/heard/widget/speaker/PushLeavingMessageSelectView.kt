/*
 * A picker view that lets the user choose message recipients either by student group or by
 * individual student, with two tabs that switch between a three-column group grid and a vertical
 * student list. Groups are built once from GroupStudentCache when the view is created. Students
 * come from PushMessagePresenter in pages of ten, and the next page is fetched when the student
 * list is scrolled to its last row. Chosen group ids are kept in the group adapter's
 * mSelectGroupIds and chosen student ids in the student adapter's mSelectStuIds. The public
 * getters and setters only read or merge into those two sets.
 */
package com.xa.heard.widget.speaker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.xa.heard.R
import com.xa.heard.model.bean.StudentGroupData
import com.xa.heard.model.cache.GroupStudentCache
import com.xa.heard.ui.questionbank.adapter.PushLeavingMessageSelectAdapter
import com.xa.heard.ui.questionbank.adapter.PushLeavingSelectStuAdapter
import com.xa.heard.ui.questionbank.presenter.PushMessagePresenter
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.widget.recycleview.NoConflictRecyclerView

/**
 * Every constructor funnels into init, so the layout, adapters and listeners are set up exactly
 * once per instance.
 */
class PushLeavingMessageSelectView : ConstraintLayout {

    private var mStartGroupMore = false
    /**
     * Guards student paging: it is set right after a page request is started and cleared in that
     * request's callback, so repeated scroll events cannot start overlapping requests.
     */
    private var mStartStuMore = false
    /**
     * Every group with a nonzero study_count, in cache order, extended by group paging;
     * getSelectGroupStudentCount reads student ids from here.
     */
    private val mStudentGroup = ArrayList<StudentGroupData>()
    /**
     * The list the group adapter was built with; it is cleared and refilled in place rather than
     * reassigned.
     */
    private val mShowAdapterItems = ArrayList<StudentGroupData>()
    /**
     * Backs the student adapter; its size is the offset for the next student page.
     */
    private val mStuList = ArrayList<SearchStudentListResponse.Student>()

    /**
     * Read by toggleSpeakerCollapseState: when true and there are more than three groups, only the
     * first three are shown.
     */
    private var mCollapse = true
    /**
     * Becomes false once a student page comes back empty, which stops the scroll listener from
     * requesting more.
     */
    private var mStuHasMore = true
    private var mGroupHasMore = true

    private val mPushLeavingMessageSelectAdapter: PushLeavingMessageSelectAdapter
    private val mSelectStuAdapter: PushLeavingSelectStuAdapter


    /**
     * With no primary constructor this block runs inside each secondary constructor before its
     * body, so both adapters exist when init binds them.
     */
    init {
        mPushLeavingMessageSelectAdapter = PushLeavingMessageSelectAdapter(R.layout.adapter_push_leaving_select_item, mShowAdapterItems)
        mSelectStuAdapter = PushLeavingSelectStuAdapter(R.layout.item_leaving_sel_stu, mStuList)
    }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Inflated with attachToRoot true, so the children belong to this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_push_leaving_message_select, this, true)

        findViewById<NoConflictRecyclerView>(R.id.rv_speaker_choose_list).apply {
            layoutManager = GridLayoutManager(context, 3)
            setHasFixedSize(false)
            isNestedScrollingEnabled = false
            adapter = mPushLeavingMessageSelectAdapter

            // The animator is removed so that toggling a group redraws its cell with no change
            // animation.
            itemAnimator?.changeDuration = 0
            itemAnimator = null
        }

        RvUtil.initRvLinear(findViewById<RecyclerView>(R.id.rv_student_list), context)
        findViewById<NoConflictRecyclerView>(R.id.rv_student_list).adapter = mSelectStuAdapter

        // Must run after the group adapter is attached, because it fills the group list and
        // notifies that adapter.
        testStudentGroupData()

        mPushLeavingMessageSelectAdapter.setOnItemClickListener { _, _, position ->
            val groupId = mShowAdapterItems[position].group_id.toString()
            if (mPushLeavingMessageSelectAdapter.mSelectGroupIds.contains(groupId)) {
                mPushLeavingMessageSelectAdapter.mSelectGroupIds.remove(groupId)
            } else {
                mPushLeavingMessageSelectAdapter.mSelectGroupIds.add(groupId)
            }

            mPushLeavingMessageSelectAdapter.notifyItemChanged(position)
        }

        //选择分组
        findViewById<TextView>(R.id.tv_select_group).setOnClickListener {
            // The dark text and the visible underline mark the active tab. updateRvListEmpty uses
            // the underline's visibility to tell which tab is showing, so the underline has to be
            // set before that call.
            findViewById<TextView>(R.id.tv_select_group).setTextColor(Color.rgb(9, 9, 9))
            findViewById<View>(R.id.view_group_line).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_select_stu).setTextColor(Color.rgb(102, 102, 102))
            findViewById<View>(R.id.view_stu_line).visibility = View.GONE
            findViewById<NoConflictRecyclerView>(R.id.rv_speaker_choose_list).visibility = View.VISIBLE
            findViewById<NoConflictRecyclerView>(R.id.rv_student_list).visibility = View.GONE
            updateRvListEmpty()
        }

        //选择学生列表
        findViewById<TextView>(R.id.tv_select_stu).setOnClickListener {
            findViewById<TextView>(R.id.tv_select_group).setTextColor(Color.rgb(102, 102, 102))
            findViewById<View>(R.id.view_group_line).visibility = View.GONE
            findViewById<TextView>(R.id.tv_select_stu).setTextColor(Color.rgb(9, 9, 9))
            findViewById<View>(R.id.view_stu_line).visibility = View.VISIBLE
            findViewById<NoConflictRecyclerView>(R.id.rv_speaker_choose_list).visibility = View.GONE
            findViewById<NoConflictRecyclerView>(R.id.rv_student_list).visibility = View.VISIBLE
            // Rebinds the student rows, whose data may have changed while the list was hidden.
            mSelectStuAdapter.notifyDataSetChanged()
            updateRvListEmpty()
        }
        //监听列表滚动
        findViewById<NoConflictRecyclerView>(R.id.rv_student_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 10) {
                    if (!mStartStuMore) {
                        val lm = recyclerView.layoutManager
                        if (lm is LinearLayoutManager) {
                            // Paging starts once the last row is visible, so it triggers at the
                            // end of the list; dy > 10 ignores small downward scrolls.
                            if (lm.findLastVisibleItemPosition() >= lm.itemCount - 1) {
                                if (mStuHasMore) {
                                    loadMoreData(true)
                                    // This flag is set after loadMoreData is called. It blocks
                                    // further triggers until the callback resets it.
                                    mStartStuMore = true
                                }
                            }
                        }
                    }
                }
            }
        })

        // Loads the animated loading image from the app assets. testStudentGroupData shows it and
        // hides it again when the first student page arrives.
        Glide.with(context).asGif().load("file:///android_asset/loading.gif").into(findViewById<ImageView>(R.id.img_loading))
    }

    /**
     * Rebuilds the visible groups. For example, five groups with mCollapse true show three, and
     * two groups always show both. A full refresh is used when the user triggered the change or
     * when the count changed; otherwise only the existing rows are rebound.
     */
    private fun toggleSpeakerCollapseState(byUser: Boolean = false) {

        val currentSize = mShowAdapterItems.size
        mShowAdapterItems.clear()
        if (mStudentGroup.size <= 3) {
            mShowAdapterItems.addAll(mStudentGroup)
        } else if (mCollapse) {
            mShowAdapterItems.addAll(mStudentGroup.take(3))
        } else {
            mShowAdapterItems.addAll(mStudentGroup)
        }
        if (!byUser && mShowAdapterItems.size == currentSize) {
            mPushLeavingMessageSelectAdapter.notifyItemRangeChanged(0, mShowAdapterItems.size)
        } else {
            mPushLeavingMessageSelectAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Groups with study_count 0 are skipped. Each kept group stores its id, name, the number of
     * study_ids and those ids joined with commas, so ids 4 and 7 become "4,7". The first student
     * page is then requested with offset 0 and limit 10.
     */
    private fun testStudentGroupData() {
        findViewById<ImageView>(R.id.img_loading).visibility = View.VISIBLE
        val allStudentGroupData = GroupStudentCache.getGroupsValues()
        allStudentGroupData.forEach {
            //加一个无分组的判断
            if (it.study_count != 0) {
                val element = ArrayList<String>()
                it.study_ids.forEach { stu -> element.add(stu.id.toString()) }
                val studentGroupData = StudentGroupData(it.id, it.group_name, it.study_ids.size, element.joinToString(separator = ","))
                mStudentGroup.add(studentGroupData)
            }
        }
        mShowAdapterItems.clear()
        mShowAdapterItems.addAll(mStudentGroup)
        mPushLeavingMessageSelectAdapter.notifyDataSetChanged()
        // 请求学生数据
        PushMessagePresenter.newInstance().requestAllStudentGroups(0,10) { _, student ->
            findViewById<ImageView>(R.id.img_loading).visibility = View.GONE
            // 学生数据赋值操作
            mStuList.clear()
            mStuList.addAll(student)
            updateRvListEmpty()
            // An empty first page marks the student list as exhausted, so the scroll listener
            // never pages.
            mStuHasMore = student.isNotEmpty()
            mSelectStuAdapter.notifyDataSetChanged()
        }

    }

    private fun loadMoreData(lodeStu: Boolean) {
        // The offset is the number already loaded and the limit is that number plus ten. For
        // example, with 10 students loaded the request is offset 10, limit 20.
        val offset = if (lodeStu) mStuList.size else mStudentGroup.size
        val limit = if (lodeStu) mStuList.size + 10 else mStudentGroup.size + 10
        PushMessagePresenter.newInstance().requestAllStudentGroups(offset, limit) { studentGroups, student ->
            if (lodeStu) {
                //分页加载学生信息
                val positionStart = mStuList.size
                mStuList.addAll(student)
                mStuHasMore = student.isNotEmpty()
                // Only the appended rows are announced, starting at the old size, so existing rows
                // keep their state.
                mSelectStuAdapter.notifyItemRangeInserted(positionStart, student.size)
                mStartStuMore = false
            } else {
                //分页加载分组信息
                val positionStart = mStudentGroup.size - 1
                studentGroups.forEach {
                    if (it.study_count != 0) {
                        val element = ArrayList<String>()
                        it.study_ids.forEach { stu -> element.add(stu.id.toString()) }
                        val studentGroupData = StudentGroupData(it.id, it.group_name, it.study_ids.size, element.joinToString(separator = ","))
                        mStudentGroup.add(studentGroupData)
                    }
                }
                mShowAdapterItems.clear()
                mShowAdapterItems.addAll(mStudentGroup)
                mGroupHasMore = studentGroups.isNotEmpty()
                mPushLeavingMessageSelectAdapter.notifyItemRangeInserted(positionStart, mStudentGroup.size)
                mStartGroupMore = false
            }
        }
    }

    /**
     * Chooses the empty message for whichever tab's underline is visible. If neither underline is
     * visible, the message is left as it is.
     */
    private fun updateRvListEmpty() {
        if (findViewById<View>(R.id.view_group_line).visibility == View.VISIBLE) {
            if (mStudentGroup.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_null_error).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_null_error).setText(R.string.create_study_task_add_stu_group_null)
            } else {
                findViewById<TextView>(R.id.tv_null_error).visibility = View.GONE
            }
        } else if (findViewById<View>(R.id.view_stu_line).visibility == View.VISIBLE) {
            if (mStuList.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_null_error).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_null_error).setText(R.string.create_study_task_add_stu_list_null)
            } else {
                findViewById<TextView>(R.id.tv_null_error).visibility = View.GONE
            }
        }
    }

    /**
     * 获取分组ids
     */
    fun getAddStudentGroupIds(): List<String> {
        // toList returns a new list, so callers cannot change the live selection set through it.
        return mPushLeavingMessageSelectAdapter.mSelectGroupIds.toList()
    }

    fun getAddStudentIds(): String {
        // Ids are passed through a HashSet, so the result has no duplicates and no guaranteed
        // order. With nothing selected, the result is an empty string.
        val allSelectIds = HashSet<String>()
        allSelectIds.addAll(mSelectStuAdapter.mSelectStuIds)
        return allSelectIds.joinToString(separator = ",")
    }

    /**
     * 设置分组ids
     */
    fun setAddStudentGroupIds(stuIds: String) {
        // Merges the split ids into the current selection without clearing earlier ones, so
        // calling it twice with "1,2" and then "3" selects 1, 2 and 3.
        mPushLeavingMessageSelectAdapter.mSelectGroupIds.addAll(stuIds.split(","))
    }

    /**
     * Counts distinct students across the selected groups plus the individually chosen students.
     * For example, groups "1,2" and "2,3" plus student 3 give the set {1,2,3}, so the count is 3.
     */
    fun getSelectGroupStudentCount(): Int {
        val allSelectIds = HashSet<String>()
        mStudentGroup.forEach {
            if (mPushLeavingMessageSelectAdapter.mSelectGroupIds.contains(it.group_id.toString())) {
                val student_ids = it.student_ids?.split(",")
                allSelectIds.addAll(student_ids!!)

            }
        }
        allSelectIds.addAll(mSelectStuAdapter.mSelectStuIds)
        return allSelectIds.size
    }

    /**
     * 获取分组ids字符串逗号分隔
     */
    fun getAddStudentGroupIdsToString(): String {
        // An empty selection returns an empty string directly instead of joining an empty set.
        if (mPushLeavingMessageSelectAdapter.mSelectGroupIds.isEmpty()) {
            return ""
        }
        return mPushLeavingMessageSelectAdapter.mSelectGroupIds.joinToString(",")
    }

    /**
     * 获取选择分组内的学生ids
     */
    private fun getSelectGroupStuIds(): MutableList<String> {
        // Looks only at the groups currently shown. Each group whose id appears in the joined
        // selection string adds its comma-split student ids, duplicates are kept, and a group with
        // null student_ids adds nothing.
        val allStudentIds = mutableListOf<String>()
        val dataGetGroupsValues = mutableListOf<StudentGroupData>()
        mShowAdapterItems.forEach {
            if (getAddStudentGroupIdsToString().contains(it.group_id.toString()))
                dataGetGroupsValues.add(it)
        }
        dataGetGroupsValues.forEach { groups ->
            allStudentIds.addAll(groups.student_ids?.split(",") ?: mutableListOf())
        }
        return allStudentIds
    }

}
