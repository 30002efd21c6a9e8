/*
 * Second step of a class-creation flow: it receives a teacher name and a list of class items as
 * Intent extras and shows them in a list. Tapping a row opens a device picker that writes the
 * chosen device into that row. The start button sends the name and the edited list to the
 * presenter. The presenter is created in initView and must exist before the button is clicked. On
 * success the result callback closes this screen and the first-step activity.
 */
package com.xa.heard.ui.questionbank.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.ActivityManager
import com.xa.heard.R
import com.xa.heard.ui.questionbank.adapter.TeacherCreateClassSecondTipAdapter
import com.xa.heard.ui.questionbank.bean.TeacherCreateClassFirstTipItemBean
import com.xa.heard.ui.questionbank.dialog.ChooseClassDeviceDialog
import com.xa.heard.ui.questionbank.presenter.TeacherCreateClassSecondTipPresenter
import com.xa.heard.ui.questionbank.view.TeacherCreateClassSecondTipView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.User

/**
 * 教师创建班级的第二个窗口
 */
class TeacherCreateClassSecondTipActivity : AActivity(),
    TeacherCreateClassSecondTipView {
    private lateinit var teacherCreateClassSecondTipPresenter: TeacherCreateClassSecondTipPresenter

    /**
     * Falls back to an empty string when the extra is absent or the intent is null.
     */
    fun getTeacherName(): String = intent?.getStringExtra(TEACHER_NAME)?: ""//获取老师名称
    private fun getCheckedClassList(): ArrayList<TeacherCreateClassFirstTipItemBean> // 获取传入班级列表
            = intent?.getParcelableArrayListExtra(CLASS_LIST) ?: arrayListOf()
    /**
     * The adapter is built over this same list instance, so rows are edited in place and then the
     * adapter is notified instead of being replaced.
     */
    private val chasedList: ArrayList<TeacherCreateClassFirstTipItemBean> = arrayListOf()

    private val chasedAdapter: TeacherCreateClassSecondTipAdapter by lazy {
        TeacherCreateClassSecondTipAdapter(
            chasedList
        ){
            // Only the row position is used; when offline a toast is shown and no picker opens.
            position, _ ->
            if (!isOnline()){
                StandToastUtil.showNewMsg(mContext.getString(R.string.school_my_resource_not_network))
            } else {
                // Passes this row's current device id and the ids already assigned to rows,
                // skipping empty ones; rows holding "A", "" and "B" give ["A", "B"].
                ChooseClassDeviceDialog.build(
                    User.orgId().toString(),
                    mContext,
                    chasedList[position].deviceId,
                    chasedList.filter { it.deviceId != "" }.map { it.deviceId },
                    orgNoChild = { StandToastUtil.showNewMsg(R.string.class_device_toast) },
                    orgNoEligibleDevice = { StandToastUtil.showNewMsg(R.string.class_device_toast) }) {
                    // A null pick leaves the row's device fields unchanged, yet the row is still
                    // redrawn.
                    if (it != null) {
                        chasedList[position].deviceId = it.deviceId.toString()
                        chasedList[position].deviceName = it.deviceName
                        chasedList[position].deviceMac = it.deviceMac
                    }
                    chasedAdapter.notifyItemChanged(position)

                }
            }
        }

    }

    override fun initView() {
        super.initView()

        setContentView(R.layout.activity_teacher_create_class_second_tip)

        teacherCreateClassSecondTipPresenter  = TeacherCreateClassSecondTipPresenter.newInstance(this)

        teacherCreateClassSecondTipPresenter.setmContext(this)

    }

    private fun initListeners() {
        initTitleBar(mContext.getString(R.string.teacher_create_class_title))
        RvUtil.initRvLinear(findViewById(R.id.rv_choose_ok), mContext)
        findViewById<RecyclerView>(R.id.rv_choose_ok)?.adapter = chasedAdapter
        findViewById<ImageView>(R.id.iv_btn_start)?.setOnClickListener { teacherCreateClassSecondTipPresenter.requestCreateClass(getTeacherName(),chasedList) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        initListeners()

        // Clearing before addAll keeps a repeated initData call from duplicating the incoming
        // rows.
        chasedList.clear()
        chasedList.addAll(getCheckedClassList())
        chasedAdapter.notifyDataSetChanged()
    }

    companion object {
        const val TEACHER_NAME = "TEACHER_NAME"
        const val CLASS_LIST = "CLASS_LIST"

        /**
         * params teacherName 教师名字
         * params list 选中的班级列表
         */
        fun toInstance(
            context: Context,
            teacherName: String,
            list: ArrayList<TeacherCreateClassFirstTipItemBean>
        ) {
            // Both extras are read back by the getters above under the same keys.
            val intent = Intent(context, TeacherCreateClassSecondTipActivity::class.java)
            intent.putExtra(TEACHER_NAME, teacherName)
            intent.putParcelableArrayListExtra(CLASS_LIST, list)
            context.startActivity(intent)
        }
    }

    override fun responseCreateClass(success: Boolean) {
        if(success){
            finish()
            // Also closes the first-step screen through the shared activity registry, so the user
            // does not return to it after creating the class.
            ActivityManager.getInstance().finishActivity(TeacherCreateClassFirstTipActivity::class.java)
            StandToastUtil.showNewMsg(R.string.create_ot_edit_create_success)
        }else{
            // On failure the screen stays open with its edits, so the start button can be pressed
            // again.
            StandToastUtil.showNewMsg(R.string.create_ot_edit_create_fail)
        }
    }
}
