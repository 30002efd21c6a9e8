/*
 * Shows the pending audit entries and lets an admin approve or reject the selected ones in
 * batches. initView creates the presenter, asks it for the list, and asks again each time an
 * "update_admin_examine_list" message arrives on LiveDataBus. The presenter reports back through
 * showUserAuditList, isSuccess and isError, and a successful batch reloads the list. mShowCheckbox
 * and mList are shared by the list callback, the batch toggle and the click handler, so changing
 * one path affects the others.
 */
package com.xa.heard.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.AdminToExamineAdapter
import com.xa.heard.presenter.AdminToExaminePresenter
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.UserAuditListResponse
import com.xa.heard.view.AdminToExamineView
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.admin_exmine_layout.*

class AdminToExamineActivity : AActivity(), AdminToExamineView,View.OnClickListener,EmptyLayout.EmptyRetry {

    private var mAdapter: AdminToExamineAdapter? = null
    // Batch-mode flag that showTitleRightData flips, so before a toggle it holds the state being
    // left.
    private var mShowCheckbox : Boolean = false
    private lateinit var adminToExaminePresenter: AdminToExaminePresenter
    // Copy of the last non-empty list, used only to decide whether tv_add may enter batch mode.
    private var mList = ArrayList<UserAuditListResponse.AuditBean>()
    override fun initView() {
        super.initView()
        setContentView(R.layout.admin_exmine_layout)
        adminToExaminePresenter = AdminToExaminePresenter.newInstance(this)
        adminToExaminePresenter.setmContext(this)
        adminToExaminePresenter.getUserAuditList()

        tv_all_refuse.setOnClickListener(this)
        tv_all_adopt.setOnClickListener(this)
        check_all.setOnClickListener(this)
        fl_back.setOnClickListener(this)
        tv_add.setOnClickListener(this)

        LiveDataBus.get().with("update_admin_examine_list", String::class.java).observe(this, {
            //如果当前界面在前台，就刷新列表
            adminToExaminePresenter.getUserAuditList()
        })
    }

    override fun showUserAuditList(list: List<UserAuditListResponse.AuditBean>?) {

        // tv_add is disabled whenever there is nothing to audit.
        tv_add.isEnabled = !(list == null || list.isEmpty())
        if (list.isNullOrEmpty()){
            emptyLayout.showNoData(mContext.getString(R.string.examine_teacher_list_is_null))
            all_linear.visibility = View.GONE
            // Setting the flag to true first makes showTitleRightData take its hide branch, so the
            // flag ends false, the button text resets and the bottom bar stays hidden.
            mShowCheckbox = true
            showTitleRightData()
        }else{
            emptyLayout.show()
            // A new adapter is built on every load, so selections from the previous list do not
            // carry over.
            mAdapter = AdminToExamineAdapter(R.layout.teacher_to_examine_item,list)
            rv_student_group.layoutManager = LinearLayoutManager(this)
            rv_student_group.adapter = mAdapter
            mList.clear()
            mList.addAll(list)
        }
    }

    override fun isSuccess() {
        val string = mContext.getString(R.string.operate_examine_teacher_success)
        ToastUtil.show(string)
        adminToExaminePresenter.getUserAuditList()
    }

    override fun isError() {
        val string = mContext.getString(R.string.operate_examine_teacher_error)
        ToastUtil.show(string)
    }

    override fun onClick(v:View?){
        when(v?.id) {
            R.id.tv_all_refuse -> {
                val list = mAdapter?.getPushJsonData()
                // The prompt appears only when the adapter exists and nothing is selected; the
                // refuse button passes 2 and the adopt button passes 1 to doAuditAll.
                if (list != null && list.isEmpty()){
                    val string = mContext.getString(R.string.please_select_data)
                    ToastUtil.show(string)
                }else{
                    // The selection is fetched again here and serialised with
                    // ClassOrJsonUtils.toJson before it is sent.
                    adminToExaminePresenter.doAuditAll(2, ClassOrJsonUtils.toJson(mAdapter?.getPushJsonData()))
                }
            }
            R.id.tv_all_adopt -> {
                val list = mAdapter?.getPushJsonData()
                if (list != null && list.isEmpty()){
                    val string = mContext.getString(R.string.please_select_data)
                    ToastUtil.show(string)
                }else{
                    adminToExaminePresenter.doAuditAll(1, ClassOrJsonUtils.toJson(mAdapter?.getPushJsonData()))
                }
            }
            R.id.check_all -> {
                //点击选择全选
                mAdapter?.addAllItem(check_all.isChecked)
            }
            R.id.fl_back -> {
                finish()
            }
            R.id.tv_add -> {
                if (mList.isEmpty()){
                    val string = mContext.getString(R.string.null_on_examine_teacher_data)
                    ToastUtil.show(string)
                }else{
                    showTitleRightData()
                }
            }
        }
    }

    override fun onResume(){
        super.onResume()
        // Each resume hands this activity to emptyLayout as its retry handler, which leads to
        // retry() below.
        emptyLayout?.showNoNet(mContext.getString(R.string.school_my_resource_not_network),this)
    }

    // Toggles batch mode: true hides the bottom bar and restores the batch label, false shows the
    // bar with the finish label, and the adapter then follows the new flag.
    private fun showTitleRightData(){
        if (mShowCheckbox){
            //底部需要隐藏
            tv_add.text=mContext.getString(R.string.examine_batch_teacher_data)
            mShowCheckbox = false
            all_linear.visibility=View.GONE
        }else{
            //底部需要显示
            all_linear.visibility=View.VISIBLE
            tv_add.text=mContext.getString(R.string.tv_finishl)
            mShowCheckbox = true
        }
        mAdapter?.showCheckBox(mShowCheckbox)
    }

    override fun retry() {
        // Reloads the list through the same presenter call that initView uses.
        adminToExaminePresenter.getUserAuditList()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
}
