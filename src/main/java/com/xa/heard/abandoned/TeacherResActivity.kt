/*
 * Shows a list of teachers fetched from the server and opens a teacher's resources when a row is
 * tapped. initView binds the RecyclerView to a lazily built adapter that wraps the same list
 * instance teacherRes later refills. Both initData and retry start the request. The click handler
 * indexes that list by position, so it relies on the adapter and the list staying the same object.
 */
package com.xa.heard.abandoned

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.TeachersAdapter
import com.xa.heard.extension.init
import com.xa.heard.extension.isEmpty
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.ui.school.activity.MyResourceActivity
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.MyTeacherResponse
import com.xa.heard.widget.EmptyLayout
import org.jetbrains.anko.startActivity

class TeacherResActivity : AActivity(), EmptyLayout.EmptyRetry {

    override fun retry() {
        teacherRes()
    }

    /**
     * The adapter is built over this exact instance, so it is cleared and refilled in place rather
     * than reassigned; a new list would leave the adapter showing the old data.
     */
    private var list: ArrayList<MyTeacherResponse.DataBean.TeacherListBean> = arrayListOf()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_teachers_list)
        initTitleBar(mContext.getString(R.string.teacher_res))
        findViewById<RecyclerView>(R.id.recyclerView)?.init(this) {
            it.adapter = teacherAdapter
        }
        // The position maps straight into list because the adapter wraps that list, and the four
        // extras carry that row's teacher to MyResourceActivity.
        teacherAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = list[position]
            startActivity<MyResourceActivity>(
                "teacher_id" to bean.teacher_id,
                "org_id_pub" to bean.org_id,
                "classify_id" to bean.classify_id,
                "teacher_name" to bean.teacher_name
            )
        }
    }

    /**
     * Lazy, so the adapter is created the first time initView touches it, already holding list.
     */
    private val teacherAdapter by lazy { TeachersAdapter(list) }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        teacherRes()
    }

    private fun teacherRes() {
        Request.request(HttpUtil.resource().teacherRes(), "", object : Result<ResultBean<List<MyTeacherResponse.DataBean.TeacherListBean>>>() {
            override fun get(bean: ResultBean<List<MyTeacherResponse.DataBean.TeacherListBean>>?) {
                // Only a result with ret true changes the screen; a null bean or a false ret
                // leaves the previous rows and empty state as they were.
                if (bean?.ret == true) {
                    list.clear()
                    list.addAll(bean.data)
                    // Hands the refreshed list to emptyLayout's isEmpty together with an
                    // empty-state message and image, before the adapter is told to redraw.
                    emptyLayout?.isEmpty(list, mContext.getString(R.string.now_is_empty_run_upload), R.mipmap.no_record)
                    teacherAdapter.notifyDataSetChanged()
                }
            }

            override fun over(success: Boolean) {

            }

        })
    }
}
