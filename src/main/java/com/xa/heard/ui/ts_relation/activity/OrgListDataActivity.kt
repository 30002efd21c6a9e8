/*
 * Shows the teachers the user follows as a list with one row per organization, and opens a
 * school-resource screen for the tapped row. The presenter created in initView loads the data on
 * every onResume and on retry from the empty layout. It answers through the OrgListDataView
 * callbacks: initTeacherListData with the rows, netWorldError on failure, and the loading show and
 * hide pair.
 */
package com.xa.heard.ui.ts_relation.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.FindOrgListDataAdapter
import com.xa.heard.extension.gone
import com.xa.heard.extension.isEmpty
import com.xa.heard.ui.school.activity.USchoolResActivity
import com.xa.heard.ui.ts_relation.presenter.OrgListDataPresenter
import com.xa.heard.ui.ts_relation.view.OrgListDataView
import com.xa.heard.utils.rxjava.response.FindTeacherListResponse.TeacherData
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.activity_my_teachers_list.*
import org.jetbrains.anko.startActivity

class OrgListDataActivity : AActivity(), EmptyLayout.EmptyRetry, OrgListDataView {
    /**
     * Filled in place by initTeacherListData. The adapter was built with this same instance, so
     * notifyDataSetChanged must follow each change.
     */
    private val mTeacherList = mutableListOf<TeacherData>()
    private var mTeacherListAdapter: FindOrgListDataAdapter? = null
    private var mPresenter: OrgListDataPresenter? = null

    /**
     * EmptyLayout calls this when the user retries from the no-network state, because this
     * activity is passed as its callback; it sends the same request as onResume.
     */
    override fun retry() {
        mPresenter?.getCollectionTeacherList()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_teachers_list)
        initTitleBar(mContext.getString(R.string.school_res_title))
        si_no_read.gone()
        mPresenter = OrgListDataPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        //初始化列表
        mTeacherListAdapter = FindOrgListDataAdapter(R.layout.adapter_org_res_item, mTeacherList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mTeacherListAdapter
        // position indexes mTeacherList, the list given to the adapter; that row's org_id,
        // teacher_id and org_name go to the next screen as extras.
        mTeacherListAdapter!!.setOnItemClickListener { adapter, view, position ->
            startActivity<USchoolResActivity>(
                "org_id" to mTeacherList[position].org_id,
                "teacher_id" to mTeacherList[position].teacher_id,
                "teacher_name" to mTeacherList[position].org_name
            )
        }

    }


    override fun onResume() {
        super.onResume()
        mPresenter?.getCollectionTeacherList()
        // The no-network state is set right after the request is sent. A non-empty result later
        // hides the layout, and an empty one hands it to isEmpty with the empty message.
        emptyLayout?.showNoNet(mContext.getString(R.string.device_history_net_word_error), this)
    }

    /**
     * 初始化关注老师的list列表
     */
    override fun initTeacherListData(list: MutableList<TeacherData>) {
        // mTeacherList is cleared on every result, so the empty-state check sees only this load.
        mTeacherList.clear()
        if (list.isNotEmpty()) {
            // distinctBy keeps the first item for each org_id. For example, org_ids 5, 5, 7 give
            // two rows, and the first item with 5 is kept.
            mTeacherList.run {
                clear()
                // 按机构去重
                addAll(list.distinctBy { it.org_id })
            }
            mTeacherListAdapter?.notifyDataSetChanged()
            emptyLayout?.gone()
        } else {
            mTeacherListAdapter?.notifyDataSetChanged()
            // The list was already cleared, so notifying here removes old rows before the empty
            // message and icon are shown.
            emptyLayout?.isEmpty(
                mTeacherList,
                mContext.getString(R.string.not_collection_teacher_tips),
                R.mipmap.no_teacher
            )
        }
    }

    /**
     * 初始化获取网络数据异常
     */
    override fun netWorldError() {
        emptyLayout?.showNoNet(mContext.getString(R.string.device_history_net_word_error), this)
    }


    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
}
