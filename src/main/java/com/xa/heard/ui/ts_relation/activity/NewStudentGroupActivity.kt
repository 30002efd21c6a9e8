/*
 * Edits a student group: loads the students inside and outside the group, moves students between
 * the two lists through EventBus add and remove events, and saves or disbands the group through
 * the presenter. Each adapter is built on one of the two lists, so changes to a list reach the UI
 * after a notify. A save sends the group name with both lists as comma-joined ID strings. On
 * success it posts LiveDataBus updates so other screens refresh, then finishes.
 */
package com.xa.heard.ui.ts_relation.activity

import android.view.View
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.AddedStudentAdapter
import com.xa.heard.adapter.CanAddStudentAdapter
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.eventbus.StudentManageAdd
import com.xa.heard.eventbus.StudentManageRemove
import com.xa.heard.ui.ts_relation.presenter.UStudentGroupPresenter
import com.xa.heard.ui.ts_relation.view.UStudentGroupView
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.QueryStudentDatasResponse
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_new_studentgroup.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewStudentGroupActivity : AActivity(), EmptyLayout.EmptyRetry,
	UStudentGroupView {

	/**
	 * Falls back to an empty string when the extra is absent; the presenter then gets "" as the
	 * group ID.
	 */
	private var mGroupID = ""


	private lateinit var mGroupName: String
	private var mGroupCount: Int = 0

	private var canAddStudents = arrayListOf<QueryStudentDatasResponse
	.Student>()
	private var addStudents = arrayListOf<QueryStudentDatasResponse
	.Student>()

	private var addedAdapter: AddedStudentAdapter? = null
	private var canAddAdapter: CanAddStudentAdapter? = null
	private lateinit var mPresenter: UStudentGroupPresenter

	/**
	 * Initialized only inside the branch on the group name, and the disband button is wired only
	 * there too, so show() is never called before the dialog exists.
	 */
	private lateinit var dialog1: WiFiTipsDialog

	private fun initIntentData() {
		mGroupID = intent.getStringExtra("group_id") ?: ""
		mGroupName = intent.getStringExtra("group_name") ?: ""
		mGroupCount = intent.getIntExtra("group_count", 0)
	}

	override fun initView() {
		super.initView()

		setContentView(R.layout.activity_new_studentgroup)

		initIntentData()

		// The bus registration is made here and is released in onDestroy().
		EventBus.getDefault().register(this)

		// The name field is passed through the input-filter helper with a 20-character cap.
		InputFilterUtils.setEditTextInfoCHNOrNumberOrEn(edt_groupname, 20)

		mPresenter = UStudentGroupPresenter.newInstance(this)
		mPresenter.setmContext(mContext)

		mPresenter.getStudentData("" + mGroupID)

		// Taken unless the intent's group name equals this literal. Otherwise the disband button
		// stays hidden, the name field is not prefilled and the added-students list is not built
		// here.
		if (mGroupName != "xxxxxxxxxx") {
			//展示解散按钮
			fl_commit.visibility = View.VISIBLE
			edt_groupname.setText(mGroupName)

			dialog1 = WiFiTipsDialog(this).apply {
				setTitle(mContext.getString(R.string.disband_group))
				setInfo(mContext.getString(R.string.sure_disband_group))
				setLeft(mContext.getString(R.string.cancel))
				setRight(mContext.getString(R.string.sure))
				setCallback {
					dialog1.dismiss()
					delDeviceGroup()
				}
			}

			bt_commit.setOnClickListener {
				dialog1.show()
			}

			initRecyclerView1()
		}

		//头部
		initTitleBar(mContext.getString(R.string.edit_group))
		mTitleBar.setRightText(R.string.tv_save)
		val tvBack = mTitleBar.findViewById<TextView>(R.id.tv_title_bar_right)
		tvBack?.setOnClickListener {
			// Blocks an empty name here; commit() repeats the same check.
			if (edt_groupname.text.length > 0) {
				commit()

			} else {
				ToastUtil.show(R.string.please_input_group_name)
			}
		}


	}

	override fun onResume() {
		super.onResume()

		//无网络
		empty_layout.showNoNet(mContext.getString(R.string.no_internet), this)

	}

	/**
	 * Unregistering before super.onDestroy() stops bus events reaching a destroyed activity whose
	 * views are gone.
	 */
	override fun onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this)
		}
		super.onDestroy()
	}

	/**
	 * The adapter is created once because it keeps a reference to addStudents; later calls only
	 * notify it. An empty list hides the section but keeps any existing adapter.
	 */
	private fun initRecyclerView1() {
		if (addStudents.isEmpty()) {
			ll_added.visibility = View.GONE
		} else {
			ll_added.visibility = View.VISIBLE

			if (recyclerView1.adapter == null) {
				addedAdapter = AddedStudentAdapter(R
					.layout
					.adapter_manage_devicegroup_added, addStudents)

				RvUtil.initRvLinear(recyclerView1, this)

				recyclerView1.adapter = addedAdapter
			} else {
				recyclerView1.adapter?.notifyDataSetChanged()

			}

		}

	}

	private fun initRecyclerView2() {
		if (canAddStudents.isEmpty()) {
			can_add.visibility = View.GONE
			recyclerView2.visibility = View.GONE
		} else {
			can_add.visibility = View.VISIBLE
			recyclerView2.visibility = View.VISIBLE

			if (recyclerView2.adapter == null) {
				canAddAdapter = CanAddStudentAdapter(R
					.layout
					.adapter_manage_devicegroup_added, canAddStudents)
				RvUtil.initRvLinear(recyclerView2, this)
				recyclerView2.adapter = canAddAdapter
			} else {

				recyclerView2.adapter?.notifyDataSetChanged()

			}
		}

	}

	//添加移除
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun remove(remove: StudentManageRemove) {

		if (mGroupName != "xxxxxxxxxx") {
			//展示解散按钮
			fl_commit.visibility = View.VISIBLE
		}

		// The student moves into the can-add list. remove() finds the entry by Student equality.
		val item = remove.item

		canAddStudents.add(item)
		addStudents.remove(item)

		initRecyclerView1()
		initRecyclerView2()
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun add(add: StudentManageAdd) {

		if (mGroupName != "xxxxxxxxxx") {
			//展示解散按钮
			fl_commit.visibility = View.VISIBLE
		}

		val item = add.item

		addStudents.add(item)
		canAddStudents.remove(item)

		initRecyclerView1()
		initRecyclerView2()
	}

	private fun commit() {

		// For example, students with IDs 3 and 7 give "3,7"; an empty list gives an empty string.
		val inIDs = addStudents.joinToString(",") { it.student_id }

		// Every student not in the group is sent too, so the save carries both sides of the split.
		val unIDs = canAddStudents.joinToString(",") { it.student_id }

		var type = (edt_groupname.text.toString().length>0)

		//保存
		if (type) {
			mPresenter.operatStudentGroup(
				edt_groupname.text.toString(),
				mGroupID, inIDs, unIDs
			)
		} else {
			var error = mContext.getString(R.string.manage_group_name_null)
			ToastUtil.error(error)
		}

	}


	private fun delDeviceGroup() {

		mPresenter.deleteStudentGroup(mGroupID)
	}

	override fun retry() {

	}

	//未加入的学生
	override fun resultUnGroupStuList(student_list: List<QueryStudentDatasResponse.Student>) {
		// An empty result leaves the current list and its view untouched rather than clearing
		// them.
		if (!student_list.isEmpty()) {
			canAddStudents.clear()
			canAddStudents.addAll(student_list)
			initRecyclerView2()
		}
	}

	//已加入的学生
	override fun resultInGroupStuList(group_list: List<QueryStudentDatasResponse.Student>) {
		if (!group_list.isEmpty()) {
			addStudents.clear()
			addStudents.addAll(group_list)
			initRecyclerView1()
		}
	}

	/**
	 * On success, both update keys are posted before finish() so that listening screens refresh.
	 * On failure only the toast shows and the screen stays open.
	 */
	override fun resultCreateStudentGroupType(type: Boolean) {
		var msg = R.string.operation_error
		if (type) {
			msg = R.string.operation_success
		}
		StandToastUtil.showNewMsg(msg)
		if (type) {
			// This key receives "update_list" after a save and "finish" after a disband, so
			// observers can tell the two apart.
			LiveDataBus.get().with("update_group").setValue("update_list")
			LiveDataBus.get().with("update_student_list").setValue(true)
			finish()
		}
	}

	override fun resultDelStudentGroupType(type: Boolean) {

		// A failed delete changes nothing here; any message is left to the presenter.
		if (type) {
			LiveDataBus.get().with("update_group").setValue("finish")
			finish()

		}
	}

	override fun showLoadView() {
		showLoadingDialog()

	}

	override fun hideLoadView() {
		hideLoadingDialog()
	}
}
