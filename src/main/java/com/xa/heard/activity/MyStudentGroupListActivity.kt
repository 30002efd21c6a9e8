/*
 * Screen that lists a teacher's student groups for one org, optionally narrowed by a classify id.
 * In grant mode it lets the teacher send the selected groups for a resource grant. Each onResume
 * or retry reloads the notice badge and refills the shared list that the adapter receives. The
 * commit button then reads each entry's status from that same list. Without grant permission, the
 * add button and notice icon are shown instead of the commit area.
 */
package com.xa.heard.activity

import android.view.View
import android.widget.FrameLayout

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.StudentGroupAdapter
import com.xa.heard.extension.gone
import com.xa.heard.extension.init
import com.xa.heard.extension.request
import com.xa.heard.extension.vis
import com.xa.heard.listner.CreateStudentGroup
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.StudentGroupResponse
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_my_student_list.*

import org.jetbrains.anko.startActivity

/**
 * 我的学生
 * 　我的班级分组
 */
class MyStudentGroupListActivity : AActivity(), EmptyLayout.EmptyRetry {

    /**
     * getGroups refills this list, the commit handler reads each entry's status, and the adapter
     * is given this same instance.
     */
    val list = ArrayList<StudentGroupResponse.DataBean>()
    /**
     * Falls back to an empty string when the extra is absent.
     */
    internal val orgId by lazy { intent.getStringExtra("org_id_pub") ?: "" }
    internal val isAllotPermission by lazy {// 可授权资源给学生分组的权限
        intent.getBooleanExtra("allow", false)
    }

    /**
     * Empty means no classification filter, so getGroups uses the one-argument query.
     */
    private val classifyId by lazy { intent.getStringExtra("classify_id") ?: "" }

    override fun retry() {
        showNotice()
        getGroups()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_student_list)
        initTitleBar(mContext.getString(R.string.my_student))
        whenClick()
    }

    override fun onResume() {
        super.onResume()
        showNotice()
        getGroups()
        // This activity is passed as the retry callback, so retry() reruns both requests.
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)
    }

    private fun showNotice() {
        request(HttpUtil.user().ifHaveAuthMsg(orgId), "教师  查询消息通知标记") {
            // Shows the filled icon only when the count is above zero; a null response or count
            // counts as zero.
            title_bar.setRightImage(if ((it?.data?.count ?: 0) > 0)
                R.mipmap.school_icon_notice else R.mipmap.school_icon_notice1)
            title_bar.onClick({ startActivity<AuthMsgActivity>("org_id_pub" to orgId) })
        }
    }

    private fun whenClick() {
        // In grant mode fl is visible and the add button and title-bar right frame are hidden;
        // otherwise it is the reverse.
        fl.setVisibility(if (isAllotPermission) View.VISIBLE else View.GONE)
        if (isAllotPermission) {
            iv_add.gone()
            title_bar.findViewById<FrameLayout>(R.id.frame_title_bar_right).gone()
        } else {
            showNotice()
            iv_add.vis()
            title_bar.findViewById<FrameLayout>(R.id.frame_title_bar_right).vis()
        }

        bt_commit.setOnClickListener {
            // Entries with ids 3 and 7 and status 1 give "3,7," with a trailing comma; with
            // nothing selected an empty string is sent.
            var resource = ""
            for (dataBean in list) {
                if (dataBean.status == 1) resource += "${dataBean.id},"
            }
            request(HttpUtil.user().auditRes2Student1(orgId, classifyId, resource), "教师  授权资源给学生分组") {
                ToastUtil.show(R.string.authorization_success)
                finish()
            }
        }

        iv_add.setOnClickListener {
            DialogUtil.dialogCreateStudentGroup(mContext, true, object : CreateStudentGroup {
                override fun create(groupName: String?) {
                    // A null name from the dialog is dropped.
                    groupName?.let { createStudentGroup(groupName) }
                }

                override fun rename(groupName: String?) {

                }
            })
        }
    }

    internal fun createStudentGroup(groupName: String) {

    }

    private fun getGroups() {
        request(if (classifyId.isEmpty())
            HttpUtil.user().queryStudentGroup(orgId)
        else HttpUtil.user().queryStudentGroup(orgId, classifyId),
                "教师  查询学生分组") {
            // The list is cleared and refilled in place so the adapter's list stays the same
            // object, and null data leaves it empty.
            list.clear()
            list.addAll(it?.data ?: ArrayList())
            recyclerView?.init(mContext) { r -> r.setAdapter(StudentGroupAdapter(this@MyStudentGroupListActivity,
                    R.layout.adapter_my_student_group_item, list, isAllotPermission)) }
        }
    }

}
