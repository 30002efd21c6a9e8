/*
 * Shows a list of resource directories, either the user's own or those of the teacher named in the
 * intent extras. initData builds the presenter, the title bar and a RecyclerView whose adapter
 * shares mList. Each onResume and each retry asks the presenter for the list, which comes back
 * through responseDirectoryList. The intent extras supply the org, teacher and classify ids, and
 * every presenter call is null-guarded.
 */
package com.xa.heard.ui.school.activity

import android.os.Bundle
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.isEmpty
import com.xa.heard.ui.school.adapter.MyResourceTopicAdapter
import com.xa.heard.ui.school.presenter.MyResourcePresenter
import com.xa.heard.ui.school.view.MyResourceView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.response.ChildrenDirResponse
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.activity_my_jiaoben_res.*

class MyResourceActivity : AActivity(), EmptyLayout.EmptyRetry, MyResourceView {

    private var mPresenter: MyResourcePresenter? = null
    // The adapter holds this same instance, so it is filled in place and never replaced.
    private val mList = arrayListOf<ChildrenDirResponse.DataBean.ClassifyListBean>()
    private var mAdapter: MyResourceTopicAdapter? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_jiaoben_res)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter = MyResourcePresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        // An empty teacher id means the user's own resources; otherwise the teacher name takes the
        // place of "*" in the title template.
        val titleName = if (getTeacherId().isEmpty()) {
            mContext.getString(R.string.my_res)
        } else {
            mContext.getString(R.string.how_res_at_name).replace("*", getTeacherName())
        }
        initTitleBar(titleName)
        // The add icon appears only on the user's own resource list.
        if (getTeacherId().isEmpty()) {
            title_bar.setRightImage(R.mipmap.playlist_add)
        }
        title_bar.onClick {
            mPresenter?.showTobMoreFull(view = title_bar.findViewById(R.id.img_title_bar_right))
        }

        RvUtil.initRvLinear(recyclerView, mContext)
        mAdapter = MyResourceTopicAdapter(
            R.layout.adapter_my_jiaoben_res_channel_item,
            mList,
            getThisOrgId(),
            getTeacherId(),
            this
        )
        recyclerView.adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        // The no-network state is shown first, with this activity as the retry callback;
        // responseDirectoryList later redraws the same layout.
        emptyLayout?.showNoNet(getString(R.string.school_my_resource_not_network), this)
        mPresenter?.requestDirectoryList()
    }

    override fun retry() {
        mPresenter?.requestDirectoryList()
    }

    override fun getClassifyId(): String {
        // A missing extra gives an empty string, never null.
        return intent.getStringExtra("classify_id") ?: ""
    }

    override fun getThisOrgId(): String {
        return intent.getStringExtra("org_id_pub") ?: ""
    }

    override fun getTeacherId(): String {
        return intent.getStringExtra("teacher_id") ?: ""
    }

    override fun getTeacherName(): String {
        return intent.getStringExtra("teacher_name") ?: ""
    }

    override fun showLoadView() {
        showLoadingDialog(mContext.getString(R.string.loading_res_data), false, false)
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun getDirectoryList(): MutableList<ChildrenDirResponse.DataBean.ClassifyListBean> {
        return this.mList
    }

    override fun responseDirectoryList(list: MutableList<ChildrenDirResponse.DataBean.ClassifyListBean>) {
        // Clearing and then adding keeps the list instance shared with the adapter, so
        // notifyDataSetChanged shows the new items.
        this.mList.clear()
        this.mList.addAll(list)
        emptyLayout?.isEmpty(
            mList,
            if (getTeacherId().isNotEmpty())
                getString(R.string.school_my_resource_is_teacher_not_data) else
                getString(R.string.school_my_resource_not_data),
            R.mipmap.no_record
        )
        mAdapter?.notifyDataSetChanged()
    }
}
