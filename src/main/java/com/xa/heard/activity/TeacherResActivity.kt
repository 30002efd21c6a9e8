/*
 * Loads the current user's teacher list from the resource service into a RecyclerView, showing an
 * empty-state message when the list is empty. A tap on a teacher opens MyJiaobenResActivity with
 * that teacher's ids and name. The list is fetched once in initData and again on each EmptyLayout
 * retry.
 */
package com.xa.heard.activity

import android.os.Bundle

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.TeachersAdapter
import com.xa.heard.extension.init
import com.xa.heard.extension.isEmpty
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.MyTeacherResponse
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_my_teachers_list.*

import org.jetbrains.anko.startActivity

/**
 * 我的老师
 */
class TeacherResActivity : AActivity() , EmptyLayout.EmptyRetry {
    /**
     * Called by EmptyLayout so the user can fetch the list again.
     */
    override fun retry() {
        teacherRes()

    }

    /**
     * Built lazily so it is created on first use in initView; an eager initializer would run
     * before list, which is declared below it, had been assigned.
     */
    private val teacherAdapter by lazy { TeachersAdapter(list) }
    private var list = ArrayList<MyTeacherResponse.DataBean.TeacherListBean>()
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_teachers_list)
        initTitleBar("教师资源")
        recyclerView?.init(this) {
            it.adapter = teacherAdapter
        }
        teacherAdapter.setOnItemClickListener { adapter, view, position ->
            val mTeacher = list[position]
            startActivity<MyJiaobenResActivity>(
                    "teacher_id" to mTeacher.teacher_id,
                    "org_id_pub" to mTeacher.org_id,
                    "classify_id" to mTeacher.classify_id,
                    "teacher_name" to mTeacher.teacher_name
            )
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        teacherRes()
    }

    private fun teacherRes() {
        Request.request(HttpUtil.resource().teacherRes(), "", object : Result<ResultBean<List<MyTeacherResponse.DataBean.TeacherListBean>>>() {
            override fun get(response: ResultBean<List<MyTeacherResponse.DataBean.TeacherListBean>>?) {
                // A null or failed response leaves the current list and screen unchanged.
                if (response != null && response.ret) {
                    // The list is refilled in place rather than replaced, because the adapter and
                    // the click handler both hold this same object.
                    list.clear()
                    list.addAll(response.data)
                    // Gives emptyLayout the list together with the empty-state text and image.
                    emptyLayout?.isEmpty(
                            list,
                            "这儿还是空的，快去上传资源吧~",
                            R.mipmap.no_record
                    )
                    teacherAdapter.notifyDataSetChanged()
                }
            }

            override fun over(success: Boolean) {
            }
        })
    }
}
