/*
 * Lists the resources for one teacher and classification, using an org id, classify id, teacher id
 * and title read from intent extras; a missing extra becomes an empty string. The presenter is
 * created in initView and requests at once, initData builds the adapter over mList, and onResume
 * requests again. Results arrive in callbackTeacherTopicResData, which either refills mList in
 * place or shows the empty view. requestDataError shows a no-network view whose retry calls
 * retry().
 */
package com.xa.heard.ui.school.activity

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.init
import com.xa.heard.extension.isEmpty
import com.xa.heard.ui.school.adapter.TeacherTopicResAdapter
import com.xa.heard.ui.school.presenter.TeacherTopicResPresenter
import com.xa.heard.ui.school.view.TeacherTopicResView
import com.xa.heard.utils.rxjava.response.ResInDirResponse
import com.xa.heard.widget.EmptyLayout

class TeacherTopicResActivity : AActivity(),EmptyLayout.EmptyRetry, TeacherTopicResView {


    private var mAdapter: TeacherTopicResAdapter? = null
    private var mPresenter: TeacherTopicResPresenter? = null
    /**
     * Shared with the adapter, and updated only by clear and addAll so the adapter keeps seeing
     * the same list.
     */
    private var mList: ArrayList<ResInDirResponse.DataBean.ResListBean> = arrayListOf()

    /**
     * 分部Id
     */
    private val mOrgId: String
        get() = intent.getStringExtra("org_id_pub") ?: ""

    /**
     * 分类Id
     */
    private val mClassifyId: String
        get() = intent.getStringExtra("classify_id") ?: ""

    /**
     * 责任人ID
     */
    private val mTeacherId: String
        get() = intent.getStringExtra("teacher_id") ?: ""

    /**
     * title
     */
    private val mTitle: String
        get() = intent.getStringExtra("title") ?: ""

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_res_in_jiaoben_dir)
        mPresenter = TeacherTopicResPresenter.newInstance(this)
                .also { it.setmContext(mContext) }
                .also { it.requestTeacherTopicResById(mOrgId.toLong(), mClassifyId) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        initTitleBar(mTitle)
        // Besides the shared list, the adapter receives the classify id and teacher id.
        mAdapter = TeacherTopicResAdapter(this, R.layout.adapter_res_in_dir_item, mList, mClassifyId, mTeacherId)
        findViewById<RecyclerView>(R.id.recyclerView)?.init(this) { it.adapter = mAdapter }
    }


    override fun onResume() {
        super.onResume()
        // The list view is shown before each request and stays until a result replaces it.
        emptyLayout.show()
        // On each return to the screen, the bottom player is resumed and the list is requested
        // again.
        bottomPlayView.setResume()
        mPresenter?.requestTeacherTopicResById(mOrgId.toLong(), mClassifyId)

    }

    override fun retry() {
        mPresenter?.requestTeacherTopicResById(mOrgId.toLong(), mClassifyId)
    }

    override fun callbackTeacherTopicResData(list: List<ResInDirResponse.DataBean.ResListBean>) {
        // On an empty result the previous rows are cleared and the empty view is shown.
        if (list.isEmpty()) {
            mList.clear()
            mAdapter?.notifyDataSetChanged()
            // mList is empty at this point, so the empty view is shown with the no-resources
            // message.
            emptyLayout?.isEmpty(mList, mContext.getString(R.string.no_res_here), R.mipmap.no_record)
            return
        }
        // Shows the list again in place of any empty or error view.
        emptyLayout.show()
        mList.clear()
        mList.addAll(list)
        mAdapter?.notifyDataSetChanged()
    }

    override fun requestDataError() {
        hideLoadView()
        // Hides the loading dialog and shows the no-network view, which calls retry() with the
        // same org and classify ids.
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet_or_service_error_try_again), this)
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

}
