package com.xa.heard.activity

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.AddedStudentAdapter
import com.xa.heard.adapter.CanAddStudentAdapter
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.eventbus.StudentManageAdd
import com.xa.heard.eventbus.StudentManageRemove
import com.xa.heard.model.bean.StudentData
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.activity_new_studentgroup.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Edits or creates a student group, moving students between the "added" and "can add" lists via
 * EventBus events.
 */
class NewStudentGroupActivity: AActivity(), EmptyLayout.EmptyRetry {

    private lateinit var dialog1: WiFiTipsDialog
    private var group_count =  0
    private var group_id = 0
    private var group_name = ""
    /*
     * 设备列表
     */
    private var canAddDevices = ArrayList<StudentData>()
    private var useraddallDevices = ArrayList<StudentData>()
    private var addDevices = ArrayList<StudentData>()

    private var addedAdapter :AddedStudentAdapter? = null
    private var canAddAdapter : CanAddStudentAdapter? = null


    private fun initIntentData() {
        val bundle = intent.extras
        // intent.extras is assumed non-null; opening this screen without extras would throw here.
        group_id = bundle.getInt("group_id")
        group_name = bundle.getString("group_name")
        group_count = bundle.getInt("group_count")
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_new_studentgroup)
        // Registered before the add/remove subscribers can fire; nothing shown unregisters it in
        // onDestroy.
        EventBus.getDefault().register(this)
        InputFilterUtils.setEditTextInhibitInputSpaChat(edt_groupname)
        initIntentData()
        // Fills the full candidate pool with ten generated students named 学生1 to 学生10.
        for (i in 1..10) {
            val student1 = StudentData("", "学生$i", "1111111111$i", "年级$i", "年级$i"+"班", "分组$i")
            useraddallDevices.add(student1)
        }
        // The group name "xxxxxxxxxx" marks a new group; any other name means editing, which shows
        // the dissolve button.
        if (group_name != "xxxxxxxxxx") {
            //不是新建分组 (新建分组时没有删除功能)
            fl_commit.visibility = View.VISIBLE
            edt_groupname.setText(group_name)
            // Pre-fills the added list with the first group_count generated students, e.g.
            // group_count 3 gives 学生1 to 学生3.
            for (i in 1..group_count) {
                val student = StudentData("", "学生$i", "1111111111$i", "年级$i", "年级$i"+"班", "分组$i")
                addDevices.add(student)
            }
            dialog1 = WiFiTipsDialog(this)
            dialog1.setTitle("解散分组")
            dialog1.setInfo("确定解散该分组")
            dialog1.setLeft("取消")
            dialog1.setRight("确认")
            dialog1.setCallback(object : WiFiTipsDialog.onSubmitCallback {
                override fun submit() {
                    dialog1.dismiss()
                    delDeviceGroup()
                }

            })
            bt_commit.setOnClickListener { dialog1.show() }
            initRecyclerView1()
        }
        // Runs after the added list is filled so removeAll can exclude those students from the
        // candidates.
        getCanAddList()
        initTitleBar("编辑分组")
        mTitleBar.setRightText("保存")
        mTitleBar.findViewById<TextView>(R.id.tv_title_bar_right)?.setOnClickListener {
            val str = edt_groupname.text
            // Saving requires a non-empty group name; the branch picks update or create from the
            // same marker.
            if (str.isNotEmpty()){
                if (group_name != "xxxxxxxxxx") {
                    //修改
                    updateDeviceGroup()
                }else {
                    //新建
                    commit()
                }
            }else{
                ToastUtil.show("请输入分组名")
            }

        }

    }

    override fun onResume() {
        super.onResume()
        empty_layout.showNoNet("暂无网络",this)
    }

    override fun retry() {
        refreshAllDevices()
    }

    private fun refreshAllDevices() {
        // Drops already-added students from the pool before rebuilding, so neither list shows the
        // same student twice.
        useraddallDevices.removeAll(addDevices)
        useraddallDevices.removeAll(canAddDevices)
        useraddallDevices.addAll(canAddDevices)
        canAddDevices.clear()
        initRecyclerView1()
        getCanAddList()
    }

    private fun getCanAddList() {
        useraddallDevices.removeAll(addDevices)
        // getCanAddList appends without clearing; calling it twice without a clear would duplicate
        // candidates.
        canAddDevices.addAll(useraddallDevices)
        initRecyclerView2()
    }

    //已议新加设备
    private fun initRecyclerView1() {
        // With no added students the section is hidden and no adapter is created until one is
        // added.
        if (addDevices.isEmpty()) {
            ll_added.visibility = View.GONE
            return
        }
        ll_added.visibility = View.VISIBLE
        val recyclerView:RecyclerView = recyclerView1
        // The adapter wraps the live list, so later changes only need notifyDataSetChanged.
        if (recyclerView.adapter == null) {
            addedAdapter = AddedStudentAdapter(R.layout.adapter_manage_devicegroup_added, addDevices)
            RvUtil.initRvLinear(recyclerView,this)
            recyclerView.adapter = addedAdapter
        } else {
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }


    //可供添加设备
    private fun initRecyclerView2() {
        if (canAddDevices.isEmpty()) {
            can_add.visibility = View.GONE
            recyclerView2.visibility = View.GONE
            return
        }
        can_add.visibility = View.VISIBLE
        recyclerView2.visibility = View.VISIBLE
        val recyclerView:RecyclerView = recyclerView2
        if (recyclerView.adapter == null) {
            canAddAdapter = CanAddStudentAdapter(R.layout.adapter_manage_devicegroup_added, canAddDevices)
            RvUtil.initRvLinear(recyclerView,this)
            recyclerView.adapter = canAddAdapter
        } else {
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }


    private fun updateDeviceGroup() {
    }

    private fun commit() {
    }

    private fun delDeviceGroup() {
    }


    //已移除设备
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun remove(remove: StudentManageRemove) {
        // Any add or remove in edit mode reveals the commit area again.
        if (group_name != "xxxxxxxxxx") fl_commit.visibility = View.VISIBLE
        //已移除设备 从已添加删除，重新刷新
        val item = remove.item //移除的学生
        // Add and remove move one item between the two lists; both views are refreshed so counts
        // and visibility stay in step.
        canAddDevices.add(item)
        addDevices.remove(item)
        initRecyclerView1()
        initRecyclerView2()
    }

    //已添加设备
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun add(add: StudentManageAdd) {
        if (group_name != "xxxxxxxxxx") fl_commit.visibility = View.VISIBLE
        val item = add.item //加的学生
        addDevices.add(item)
        canAddDevices.remove(item)
        initRecyclerView1()
        initRecyclerView2()
    }



    override fun onDestroy() {
        super.onDestroy()
    }

}
