/*
 * Lets the user pick classes and students for a listening task on two tabs, a group page and a
 * student page, with a shared search box above them. The selections live in the companion object,
 * not in the activity, so they can be read and changed outside this instance. On confirm, the
 * chosen IDs are joined with commas and posted on the LiveDataBus keys "back_add_group" and
 * "back_add_student", then the screen closes. If either select-all flag is set, the full lists are
 * fetched through the presenter first. EventBus links this screen to the rest: hiding the keyboard
 * posts a refresh event, and UpdateStatusEvent enables or disables the search box and confirm
 * button.
 */
package com.xa.heard.ui.listeningtask.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.xa.heard.AActivity
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.eventbus.listentask.UpdateRequestStudentDateEvent
import com.xa.heard.eventbus.listentask.UpdateStatusEvent
import com.xa.heard.fragment.AppFragmentPagerAdapter
import com.xa.heard.model.cache.GroupStudentCache
import com.xa.heard.ui.listeningtask.fragment.AddStudentFragment
import com.xa.heard.ui.listeningtask.fragment.AddStudentGroupFragment
import com.xa.heard.ui.listeningtask.presenter.AddStudentToTaskPresenter
import com.xa.heard.ui.listeningtask.view.AddStudentToTaskView
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.keyboard.GlobalLayoutListener
import com.xa.heard.utils.keyboard.OnKeyboardChangedListener
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse

import java.util.ArrayList
import java.util.HashSet

import kotlinx.android.synthetic.main.add_student_task_layout.*
import kotlinx.android.synthetic.main.title_bar.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description: 添加学生到任务
 */
class AddStudentToTaskActivity : AActivity(), TabLayout.OnTabSelectedListener, OnKeyboardChangedListener, AddStudentToTaskView {
    /**
     * newInstance may return null, so every presenter call below uses a safe call.
     */
    private var mPresenter: AddStudentToTaskPresenter? = null
    private lateinit var mTaskFragmentAdapter: AppFragmentPagerAdapter
    /**
     * Title order must match the fragment order added in initView: group first, then students.
     */
    private val mMenuTabTitle = arrayOf(AApplication.getTxtString(R.string.tv_group), AApplication.getTxtString(R.string.student_list))
    private val mFragmentList: MutableList<Fragment> = ArrayList()
    private var mAddStudentGroupFragment = AddStudentGroupFragment()
    private var mAddStudentFragment = AddStudentFragment()

    override fun initView() {
        super.initView()
        setContentView(R.layout.add_student_task_layout)
        // The matching unregister is in onDestroy; without it againRequestStudentData would never
        // be called.
        EventBus.getDefault().register(this)
        mPresenter = AddStudentToTaskPresenter.newInstance(this)?.apply { setmContext(mContext) }
        // Reports keyboard show and hide to onChange.
        linear_main_layout.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(linear_main_layout, this))
        linear_main_layout.isFocusableInTouchMode = true
        enhance_tab_layout.addOnTabSelectedListener(this)
        for (title in mMenuTabTitle) {
            enhance_tab_layout.addTab(title)
        }
        mFragmentList.add(mAddStudentGroupFragment)
        mFragmentList.add(mAddStudentFragment)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initTitleBar(mContext.getString(R.string.title_add_stu))
        val rightText = mContext.getString(R.string.sure)
        mTitleBar.setRightText(rightText)
        mTitleBar.onClick({
            // Without select-all, the current sets are sent as they are. For example, groups
            // {"3","5"} give "group:3,5".
            if (!isSelectAllStudent && !isSelectAllGroup) {
                LiveDataBus.get().with("back_add_group").value = "group:${getStudentGroupIds()}"
                LiveDataBus.get().with("back_add_student").value = "student:${getStudentIds()}"
                finish()
            } else {
                // Group data is refreshed before the full lists are requested for select-all.
                GroupStudentCache.refreshGroupStudent()
                // The group value is built first on purpose: with select-all groups, every group's
                // student IDs go into mGroupStudentIds, and getStudentIds then merges them into
                // the student list.
                mPresenter?.requestAllStudentAndGroup { stu, groups ->
                    LiveDataBus.get().with("back_add_group").value = "group:${if (!isSelectAllGroup) {
                        getStudentGroupIds()
                    } else {
                        groups.forEach {
                            it.study_ids.forEach { mGroupStudentIds.add(it.id.toString()) }
                        }
                        groups.joinToString(",") { it.id.toString() }
                    }}"
                    // With select-all students, the current selection is ignored and every
                    // returned student ID is sent.
                    LiveDataBus.get().with("back_add_student").value =
                            "student:" + if (!isSelectAllStudent) {
                                getStudentIds()
                            } else {
                                stu.joinToString(",") { it.id }
                            }
                    finish()
                }

            }

        })
        // The pager shows the two fragments from mFragmentList in tab order.
        mTaskFragmentAdapter = AppFragmentPagerAdapter(supportFragmentManager, mFragmentList)
        vp_task.adapter = mTaskFragmentAdapter
        vp_task.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(enhance_tab_layout.tabLayout))
        enhance_tab_layout.setupWithViewPager(vp_task)
        // mEditTextString is not reset in onDestroy, so the last search text comes back the next
        // time this screen opens.
        edt_search.setText(mEditTextString)
        InputFilterUtils.setEditTextInfoCHNOrEn(edt_search, 15, true)
        edt_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Keeps the typed text in the companion field; null becomes an empty string.
                mEditTextString = s?.toString() ?: ""
            }
        })
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    /**
     * The paging values this screen gives the presenter are empty strings.
     */
    override fun getLimit(): String {
        return ""
    }

    override fun getStart(): String {
        return ""
    }

    /**
     * Student and group results are not used by this activity.
     */
    override fun getStudentListData(student_list: List<SearchStudentListResponse.Student>, showNetError: Boolean) {

    }

    override fun getStudentGroupList(group_list: List<SearchStudentListResponse.StudentGroup>, showNetError: Boolean) {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The companion state outlives the activity, so it is cleared here to give the next
        // opening an empty selection.
        mStudentGroupIds.clear()
        mStudentIds.clear()
        mGroupStudentIds.clear()
        isSelectAllGroup = false
        isSelectAllStudent = false
    }

    override fun showLoadView() {
        showLoadingDialog()

    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * Each time the keyboard closes, a refresh event with value 0 is posted.
     */
    override fun onChange(isShow: Boolean, keyboardHeight: Int, screenWidth: Int, screenHeight: Int) {
        if (!isShow) {
            EventBus.getDefault().post(UpdateRequestStudentDateEvent(0))
        }
    }


    /**
     * These fields are static for the whole process, not per activity.
     */
    companion object {
        var mStudentGroupIds = HashSet<String>()//存储选中班级ID
        var mStudentIds = HashSet<String>()//存储选中学生ID
        var mGroupStudentIds = HashSet<String>()//存储班级下的全部学生ID
        var isSelectAllGroup = false //班级全选
        var isSelectAllStudent = false//学生全选
        var mEditTextString = ""//搜索内容
    }

    internal fun getStudentGroupIds(): String {
        return mStudentGroupIds.joinToString(",") {
            it
        }
    }

    /**
     * This permanently adds the group students into mStudentIds and drops empty IDs. For example,
     * {"7"} plus {"7","9",""} gives "7" and "9" joined in HashSet order.
     */
    internal fun getStudentIds(): String {
        mStudentIds.addAll(mGroupStudentIds)
        return mStudentIds.filter {
            !TextUtils.isEmpty(it)
        }.joinToString(",") { it }
    }

    /**
     * 根据EventBus消息控制控件的可用
     * [status] true 不可用 false 可用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun againRequestStudentData(event: UpdateStatusEvent) {
        // status true disables input and confirm; false enables them again.
        if (event.status) {
            enableViews(false)
        } else {
            enableViews(true)
        }
    }

    private fun enableViews(isEnable: Boolean) {
        edt_search.isEnabled = isEnable
        // The title bar's right text view is switched together with the search box.
        tv_title_bar_right.isEnabled = isEnable
    }

}
