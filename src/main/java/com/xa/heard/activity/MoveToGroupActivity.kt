/*
 * Shows the groups a student can be moved to. It takes the organisation id, the source group id
 * and the student id from the intent, using an empty string when any of them is missing. It then
 * requests the student groups for that organisation, refills the shared list, and binds a
 * MoveToGroupAdapter to the recycler view, passing it all three ids.
 */
package com.xa.heard.activity

import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.MoveToGroupAdapter
import com.xa.heard.extension.init
import com.xa.heard.extension.request
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.StudentGroupResponse

/**
 *describe: 分组转移
 */
class MoveToGroupActivity : AActivity() {

    /**
     * 机构id
     */
    private val orgId by lazy { intent.getStringExtra("org_id_pub")?:"" }

    /**
     * 原分组id
     */
    private val fromGroupId by lazy { intent.getStringExtra("from_group_id")?:"" }

    /**
     * 学生id
     */
    private val studentId by lazy { intent.getStringExtra("student_id")?:"" }

    /**
     * The same list instance is cleared and refilled on each response, so repeated loads do not
     * duplicate entries.
     */
    var list = arrayListOf<StudentGroupResponse.DataBean>()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_move_to_group)
        initTitleBar(mContext.getString(R.string.move_group))
        getGroups()
    }

  private  fun getGroups() {
        request(HttpUtil.user().queryStudentGroup(orgId), "教师  查询学生分组", success = { response: StudentGroupResponse? ->
            list.clear()
            list.addAll(response?.data?: arrayListOf())

            findViewById<RecyclerView>(R.id.recyclerView)?.init(this) {
                // A new adapter is attached on every successful response, and a null response or
                // null data leaves the list empty.
                it.adapter = MoveToGroupAdapter(this@MoveToGroupActivity, R.layout.adapter_move_to_group_item, list, orgId, fromGroupId, studentId)
            }
        })
    }
}
