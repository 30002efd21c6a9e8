/*
 * Shows the students of one group. On every resume it puts the empty layout into its no-network
 * state, with this activity as the retry callback, and then requests the group's students using
 * the org and group ids from the intent. Each response refills the shared list and rebuilds the
 * recycler view's adapter over that list.
 */
package com.xa.heard.activity

import com.xa.heard.AActivity
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.adapter.JiaobenStudentAdapter
import com.xa.heard.extension.init
import com.xa.heard.extension.isEmpty
import com.xa.heard.extension.request
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.StudentListResponse
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.activity_student_list.*

/**
 * 分组学生列表
 *
 */
class StudentListActivity : AActivity(), EmptyLayout.EmptyRetry {
    private val orgId by lazy {intent.getStringExtra("org_id_pub")?: ""}
    private val groupId by lazy {intent.getStringExtra("group_id")?: ""}
    // When the caller passes no group name, the title falls back to the my_student string.
    private val groupName by lazy {intent.getStringExtra("group_name")?: AApplication.getTxtString(R.string.my_student)}
    val list = ArrayList<StudentListResponse.DataBean>()

    override fun retry() {
        getStudents()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_student_list)
        initTitleBar(groupName)
    }

    override fun onResume() {
        super.onResume()
        emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this@StudentListActivity)
        // This runs on every resume, not only at creation, so returning to this screen reloads the
        // group.
        getStudents()
    }

    private fun getStudents() {
        request(HttpUtil.user().queryStudents(orgId, groupId), "教师  查询分组下的学生列表") {
            list.clear()
            // A null response or null data leaves the list empty instead of failing.
            list.addAll(it?.data?: ArrayList())
            emptyLayout.isEmpty(list, mContext.getString(R.string.here_is_not_student), R.mipmap.no_teacher)
            // Each response builds a new adapter, but it always wraps the same list instance that
            // was just refilled.
            recyclerView?.init(mContext) {
                it.adapter = JiaobenStudentAdapter(this, R.layout.adapter_student_item, list)
            }
        }
    }
}
