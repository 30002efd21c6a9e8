/*
 * Lists the user's teachers and opens MyResourceActivity for the tapped one, passing its teacher
 * id, org id, classify id and name as extras. The no-network state is shown before the first
 * request. callbackTeacherResData replaces it with either the list or a no-data message, and retry
 * repeats the same request.
 */
package com.xa.heard.ui.school.activity

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.init
import com.xa.heard.ui.school.adapter.UTeacherResAdapter
import com.xa.heard.ui.school.presenter.UTeacherResPresenter
import com.xa.heard.ui.school.view.UTeacherResView
import com.xa.heard.utils.rxjava.response.MyTeacherResponse
import com.xa.heard.widget.EmptyLayout

import org.jetbrains.anko.startActivity

/**
 * 我的老师 资源
 */
class UTeacherResActivity : AActivity(), EmptyLayout.EmptyRetry,UTeacherResView {
    private var mPresenter: UTeacherResPresenter? = null
    private val mList = mutableListOf<MyTeacherResponse.DataBean.TeacherListBean>()
    private var mAdapter: UTeacherResAdapter? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_teachers_list)
        mPresenter = UTeacherResPresenter.newInstance(this)
        mPresenter?.mContext = mContext
    }

    override fun initData(savedInstanceState: Bundle?) {
        initTitleBar(mContext.getString(R.string.teacher_res))
        mAdapter = UTeacherResAdapter(mList).apply {
            // The click reads row data from mList by position, so it relies on the callback
            // refilling mList in place rather than replacing it.
            setOnItemClickListener { _, _, position ->
                startActivity<MyResourceActivity>("teacher_id" to mList[position].teacher_id,
                "org_id_pub" to mList[position].org_id, "classify_id" to mList[position].classify_id,
                "teacher_name" to mList[position].teacher_name
                    )

            }
        }


        findViewById<RecyclerView>(R.id.recyclerView)?.init(mContext) {
            it.adapter = mAdapter
        }

        // This stays visible until callbackTeacherResData runs, so it is what the user sees if no
        // data arrives.
        emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this)

        mPresenter?.requestTeacherResData()
    }

    override fun retry() {
        mPresenter?.requestTeacherResData()
    }

    override fun callbackTeacherResData(list: List<MyTeacherResponse.DataBean.TeacherListBean>) {
        // An empty answer leaves rows already in mList untouched and only switches the empty
        // layout to the upload hint.
        if (list.isEmpty()) {
            emptyLayout.showNoData(mContext.getString(R.string.now_is_empty_run_upload))
            return
        }
        emptyLayout.show()
        mList.clear()
        mList.addAll(list)
        mAdapter?.notifyDataSetChanged()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

}
