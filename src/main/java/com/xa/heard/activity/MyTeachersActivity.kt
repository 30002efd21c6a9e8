package com.xa.heard.activity

import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.MyTeacherAdapter
import com.xa.heard.extension.init
import com.xa.heard.extension.isEmpty
import com.xa.heard.extension.request
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.MyTeacherResponse
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.activity_my_teachers_list.*
import org.jetbrains.anko.startActivity

/**
 * Screen listing the student's followed teachers; retry from the empty layout reloads the list.
 */
class MyTeachersActivity : AActivity(), EmptyLayout.EmptyRetry {

    override fun retry() {
        schoolList()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_teachers_list)
        initTitleBar("我的老师")
        title_bar.setRightText("申请")
        title_bar.onClick({
            startActivity<JiaoBenResApplyActivity>()
        })
        si_no_read.setOnClickListener { startActivity<JiaoBenMsgListActivity>() }
    }

    override fun onResume() {
        super.onResume()
        schoolList()
        // Registers this screen as the retry target each time it resumes; the list request is
        // already in flight above.
        emptyLayout.showNoNet("暂无网络",this)
    }

    private var list = arrayListOf<MyTeacherResponse.DataBean.TeacherListBean>()
    private var schoolAdapter: MyTeacherAdapter? = null

    private fun schoolList() {
        request(HttpUtil.user().myTeachers(),
                "学生  查询我的老师列表") {
                    // A missing data block counts as zero unread, so the banner is hidden rather
                    // than showing "0".
                    if ((it?.data?.unread_count ?: 0) > 0) {
                        si_no_read.visibility = View.VISIBLE
                        si_no_read.label = "您有" + (it?.data?.unread_count ?: 0) + "条未读消息"
                    } else {
                        si_no_read.visibility = View.GONE
                    }
                    // The same list instance is cleared and refilled, so the adapter built on it
                    // sees new data without a fresh reference.
                    list.clear()
                    list.addAll(it?.data?.teacher_list ?: arrayListOf())
                    emptyLayout?.isEmpty(list, "还没关注老师，快去申请吧~", R.mipmap.no_teacher)
                    recyclerView?.init(this) {
                        // A new adapter and click listener are built on every successful load,
                        // replacing the previous ones.
                        schoolAdapter = MyTeacherAdapter(R.layout.adapter_jiaoben_school_item, list)
                        it.adapter = schoolAdapter
                        schoolAdapter?.setOnItemClickListener { adapter, view, position ->
                            request(HttpUtil.user().updateNoRead(list[position].message_id))
                            val teacherBean = list[position]
                            // Only rows whose status is not 0 open the teacher's resources; status
                            // 0 rows are inert apart from the read update.
                            if (teacherBean?.status != 0) {
                                startActivity<SchoolResActivity>(
                                        "org_id" to teacherBean.org_id,
                                        "teacher_name" to teacherBean.teacher_name,
                                        "teacher_id" to teacherBean.teacher_id
                                )
                            }

                        }
                    }
                }
    }

}
