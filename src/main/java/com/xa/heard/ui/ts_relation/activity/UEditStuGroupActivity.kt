/*
 * Lets the user edit a student group. The presenter loads the group's current members and the
 * students not yet in it into two separate lists. The handler merges them into one displayed list,
 * with a section header before each part. Row taps arrive as EventBus events that move a student
 * between the two lists, and every change or load result posts message 1001 so the handler
 * rebuilds the list and refreshes the adapter. Saving sends the entered name with the selected and
 * unselected student ids as comma-joined strings. A successful save or delete broadcasts on
 * LiveDataBus and closes the screen.
 */
package com.xa.heard.ui.ts_relation.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.EditStuGroupAddEvent
import com.xa.heard.eventbus.EditStuGroupRemoveEvent
import com.xa.heard.model.bean.ManageDeviceDividerItemBean
import com.xa.heard.model.bean.ManagerStuGroupBean
import com.xa.heard.ui.ts_relation.adapter.UEditStuGroupAdapter
import com.xa.heard.ui.ts_relation.presenter.UStudentGroupPresenter
import com.xa.heard.ui.ts_relation.view.UStudentGroupView
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.response.QueryStudentDatasResponse
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.recycleview.animator.MyDefaultItemAnimator
import com.xa.heard.widget.recycleview.decoration.MagneticDividerItemDecoration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UEditStuGroupActivity : AActivity(), EmptyLayout.EmptyRetry, UStudentGroupView,
    View.OnClickListener {

    private lateinit var mPresenter: UStudentGroupPresenter
    private var mAdapter: UEditStuGroupAdapter? = null
    /**
     * Backing list shared with the adapter by reference, so it is only cleared and refilled, never
     * reassigned.
     */
    private val mList = ArrayList<ManagerStuGroupBean>()
    /**
     * Current members (is_select true) and remaining candidates (is_select false); mList is
     * rebuilt from these two.
     */
    private val mAddList = ArrayList<ManagerStuGroupBean>()
    private val mUnAddList = ArrayList<ManagerStuGroupBean>()
    private var mGroupID = ""
    private lateinit var mGroupName: String
    private var mGroupCount = 0

    private fun initIntentData() {
        mGroupID = intent.getStringExtra("group_id") ?: ""
        mGroupName = intent.getStringExtra("group_name") ?: ""
        mGroupCount = intent.getIntExtra("group_count", 0)
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_edit_stu_group)
        // Registration must happen before rows can be tapped, because the add and remove
        // subscribers below handle those taps; it is undone in onDestroy.
        EventBus.getDefault().register(this)
        initIntentData()
        mPresenter = UStudentGroupPresenter.newInstance(this)
        mPresenter.setmContext(mContext)
        mPresenter.getStudentData("" + mGroupID)
        InputFilterUtils.setEditTextInfoStringCHNENNUM(
            findViewById<EditText>(R.id.edt_groupname),
            20,
            isShowToast = true
        )

        // The name field is prefilled and fl_commit shown only when the passed name differs from
        // this fixed value.
        if (mGroupName != "xxxxxxxxxx") {
            findViewById<FrameLayout>(R.id.fl_commit).visibility = View.VISIBLE
            findViewById<EditText>(R.id.edt_groupname).setText(mGroupName)
        }
        // The first call creates the adapter over the still-empty mList; later calls from the
        // handler only refresh it.
        initOrUpdateRv()
        initTitleBar(mContext.getString(R.string.edit_group))
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.bt_commit).setOnClickListener(this)
        mTitleBar.setRightText(R.string.tv_save)
        mTitleBar.findViewById<TextView>(R.id.tv_title_bar_right)?.setOnClickListener {
            // Only checks that the field has text; submitGroupData checks it again and also
            // requires at least one selected student.
            if (findViewById<EditText>(R.id.edt_groupname).text.isNotEmpty())
                submitGroupData()
            else
                StandToastUtil.showNewMsg(R.string.please_input_group_name)
        }
    }

    override fun onResume() {
        super.onResume()
        // Passes this activity as the retry callback, so a retry reloads both student lists
        // through retry().
        emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this)
    }

    private fun submitGroupData() {
        // Rows are split by is_select; a row whose is_select is null lands in neither string.
        // Example: A selected, B and C not gives "A" and "B,C".
        val tempSelList = mList.filter { it.is_select == true }
        val selStrList = tempSelList.joinToString(",") { it.student_id }
        val tempUnSelList = mList.filter { it.is_select == false }
        val unSelStrList = tempUnSelList.joinToString(",") { it.student_id }

        val edtGroupName = findViewById<EditText>(R.id.edt_groupname)
        // A group with no selected student is never submitted; the toast then says which input is
        // missing.
        if (edtGroupName.text.toString().isNotEmpty() && selStrList.isNotEmpty()) {
            mPresenter.operatStudentGroup(
                edtGroupName.text.toString(),
                mGroupID,
                selStrList,
                unSelStrList
            )
        } else {
            if (edtGroupName.text.toString().isNullOrEmpty())
                StandToastUtil.showNewMsg(mContext.getString(R.string.manage_group_name_null))
            else
                StandToastUtil.showNewMsg(R.string.please_select_student)
        }
    }


    /**
     * Each load result clears its own list before refilling, so repeating the request does not
     * duplicate rows.
     */
    override fun retry() = mPresenter.getStudentData("" + mGroupID)

    override fun resultUnGroupStuList(student_list: List<QueryStudentDatasResponse.Student>) {
        // A reload (retry) replaces the list rather than adding to it.
        mUnAddList.clear()
        if (student_list.isNotEmpty()) {
            for (s in student_list) {
                mUnAddList.add(
                    ManagerStuGroupBean(
                        s.student_name ?: "",
                        s.id ?: "",
                        false,
                        false
                    )
                )
            }
        }
        // Each load result posts its own rebuild, so the list is redrawn once per result in
        // arrival order.
        mHandler.sendEmptyMessage(1001)

    }

    override fun resultInGroupStuList(group_list: List<QueryStudentDatasResponse.Student>) {
        mAddList.clear()
        if (group_list.isNotEmpty()) {
            for (s in group_list) {
                // Members start with is_select true, which places them under the added-students
                // header.
                mAddList.add(ManagerStuGroupBean(s.student_name ?: "", s.id ?: "", true, false))
            }
        }
        mHandler.sendEmptyMessage(1001)
    }


    override fun resultCreateStudentGroupType(type: Boolean) {
        StandToastUtil.showNewMsg(if (type) R.string.operation_success else R.string.operation_error)
        // Only success notifies other screens through the two LiveDataBus keys and closes; on
        // failure the screen stays open for another try.
        if (type) {
            LiveDataBus.get().with("update_group").value = "update_list"
            LiveDataBus.get().with("update_student_list").value = true
            finish()
        }
    }

    override fun resultDelStudentGroupType(type: Boolean) {
        if (type) {
            // After a delete, "finish" is posted on update_group instead of "update_list".
            LiveDataBus.get().with("update_group").value = "finish"
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Deletion goes through the presenter's dialog; its outcome comes back in
            // resultDelStudentGroupType.
            R.id.bt_commit -> mPresenter.showDelStuGroupDialog(mGroupID)
        }
    }

    override fun showLoadView() = showLoadingDialog()

    override fun hideLoadView() = hideLoadingDialog()


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun removeStuGroupItem(event: EditStuGroupRemoveEvent) {
        // Matches by student_id, so every member row with that id moves together.
        val tempAddList = mAddList.filter {
            it.student_id == event.data.student_id
        }
        tempAddList.forEach {
            it.is_select = false
            it.is_second = false
        }
        mAddList.removeAll(tempAddList)
        // Removed students go to the front of the candidates, and is_second is cleared on all
        // candidates so the handler can flag only the new first one.
        mUnAddList.addAll(0, tempAddList)
        mUnAddList.forEach { it.is_second = false }
        mHandler.sendEmptyMessage(1001)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addStuGroupItem(event: EditStuGroupAddEvent) {
        val tempUnAddList = mUnAddList.filter { it.student_id == event.data.student_id }

        tempUnAddList.forEach {
            it.is_select = true
            it.is_second = false
        }
        mUnAddList.removeAll(tempUnAddList)
        mUnAddList.forEach { it.is_second = false }
        // Added students are appended after the existing members.
        mAddList.addAll(tempUnAddList)
        mHandler.sendEmptyMessage(1001)
    }


    // Rebuilds the displayed list: added students first, then the ones that can still be added
    private val mHandler: Handler = object : Handler(Looper.myLooper()!!) {
        // The handler uses the looper of the thread that constructs the activity, so rebuilds run
        // there.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1001) {
                mList.clear()
                mList.addAll(mAddList)
                if (mUnAddList.isNotEmpty())
                    // Flags the first candidate so isFirstGroup starts the second section there.
                    // Example: 2 members and 3 candidates put members at 0–1 and flag index 2.
                    mUnAddList[0].is_second = true
                mList.addAll(mUnAddList)
                initOrUpdateRv()
            }
        }
    }

    private fun initOrUpdateRv() {
        if (mAdapter == null) {
            // The adapter is given mList itself, so later edits to mList only need a notify.
            mAdapter = UEditStuGroupAdapter(R.layout.adapter_manage_devicegroup_added, mList)
            val rvStuList = findViewById<RecyclerView>(R.id.rv_stu_list)
            RvUtil.initRvLinear(rvStuList, mContext)
            rvStuList.apply {
                adapter = mAdapter
                itemAnimator = MyDefaultItemAnimator()
                addItemDecoration(
                    MagneticDividerItemDecoration(
                        mContext,
                        object : MagneticDividerItemDecoration.Companion.OnGroupListener {
                            override fun getGroupName(position: Int): ManageDeviceDividerItemBean {
                                //获取组名，用于判断是否是同一组
                                return if (position < 0 || mList.isEmpty())
                                    // An out-of-range or empty request gets a blank title instead
                                    // of an index error.
                                    ManageDeviceDividerItemBean("", "")
                                else {
                                    val tempTitle =
                                        if (mList[position].is_select == true) getString(R.string.tv_added_student) else getString(
                                            R.string.tv_can_add_student
                                        )
                                    ManageDeviceDividerItemBean(tempTitle, "")
                                }
                            }

                            override fun isFirstGroup(position: Int): Boolean {
                                //是否是第一个
                                return if (position < 0 || mList.isEmpty()) false else if (position == 0) true else mList[position].is_second == true
                            }
                        },
                        38f,
                        12f,
                        18f,
                        R.color.six,
                        R.color.ef,
                        false,
                        R.color.white
                    )

                )
            }
        } else {
            // The empty view replaces the list when both lists are empty; otherwise the list is
            // shown again and redrawn.
            if (mList.isEmpty())
                emptyLayout?.showNoData(mContext.getString(R.string.no_data))
            else {
                emptyLayout?.show()
                mAdapter?.notifyDataSetChanged()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView so the bus drops this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }


}
