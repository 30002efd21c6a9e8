/*
 * Lists the teachers a student follows, fetched through myTeachers on every onResume, plus an
 * unread-message banner. The title bar's right text opens the apply screen and the banner opens
 * the message list. Each load refills the shared list and rebuilds the adapter and its click
 * listener. Tapping a teacher marks its message read, then opens that teacher's school resources
 * unless the status is 0.
 */
package com.xa.heard.abandoned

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
import com.xa.heard.ui.school.activity.USchoolResActivity
import kotlinx.android.synthetic.main.activity_my_teachers_list.*
import org.jetbrains.anko.startActivity

class MyTeachersActivity : AActivity(), EmptyLayout.EmptyRetry {
    override fun retry() {
        schoolList()
    }

    private var schoolAdapter: MyTeacherAdapter? = null
    private var list = ArrayList<MyTeacherResponse.DataBean.TeacherListBean>()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_teachers_list)
        initTitleBar("我的老师")
        title_bar.setRightText("申请")
        title_bar.onClick({
            startActivity<JiaoBenResApplyActivity>()
        })
        si_no_read.setOnClickListener {
            startActivity<JiaoBenMsgListActivity>()
        }
    }

    override fun onResume() {
        super.onResume()
        schoolList()
        emptyLayout.showNoNet("暂无网络", this)
    }

    private fun schoolList() {
        HttpUtil.user().myTeachers().request("学生  查询我的老师列表") {
            // A null response or count is read as 0, which hides the banner.
            if (it?.data?.unread_count ?: 0 > 0) {
                si_no_read.visibility = View.VISIBLE
                si_no_read.setLabel("您有${it?.data?.unread_count
                        ?: 0}条未读消息")
            } else {
                si_no_read.visibility = View.GONE
            }
            list.clear()
            // A missing teacher list empties the list, which lets isEmpty show the no-teacher
            // hint.
            list.addAll(it?.data?.teacher_list ?: arrayListOf())
            emptyLayout?.isEmpty(list, "还没关注老师，快去申请吧~", R.mipmap.no_teacher)
            recyclerView?.init(this) {
                schoolAdapter = MyTeacherAdapter(R.layout.adapter_jiaoben_school_item, list)
                it.adapter = schoolAdapter
                schoolAdapter?.setOnItemClickListener { _, _, position ->
                    HttpUtil.user().updateNoRead(list[position].message_id).request()
                    val bean = list[position]
                    // Entries with status 0 stay on this screen; any other status opens the
                    // resource screen with org, name and teacher id.
                    if (bean.status != 0) {
                        startActivity<USchoolResActivity>("org_id" to bean.org_id, "teacher_name" to bean.teacher_name, "teacher_id" to bean.teacher_id)

                    }
                }
            }
        }
    }
}
