/*
 * Shows the student applications for the organization id passed in the intent, reloading them from
 * the server on every resume. getApplies refills the shared list, lets emptyLayout show an empty
 * state when nothing comes back, and attaches a fresh StudentApplyAdapter to the recycler view.
 * retry, called from the no-network view, runs the same loader. Touches are forwarded to the
 * bottom play view before normal dispatch.
 */
package com.xa.heard.activity

import android.view.MotionEvent
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.StudentApplyAdapter
import com.xa.heard.extension.init
import com.xa.heard.extension.isEmpty
import com.xa.heard.extension.request
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.StudentApplyListResponse
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.activity_auth_msg.*

class AuthMsgActivity : AActivity(), EmptyLayout.EmptyRetry {
    // A missing extra becomes an empty string, and that string is still sent to studentApplyList.
    private val orgId: String by lazy { intent.getStringExtra("org_id_pub").orEmpty()}
    override fun retry() {
        getApplies()
    }
    var list = ArrayList<StudentApplyListResponse.DataBean>()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_auth_msg)
        initTitleBar(mContext.getString(R.string.old_auth_msg_title))
    }

    override fun onResume() {
        super.onResume()
        getApplies()
        bottom_play_view.setResume()
        emptyLayout.showNoNet (
            mContext.getString(R.string.school_my_resource_not_network),
            this
        )
    }

    private fun getApplies() {
        request(HttpUtil.user().studentApplyList(orgId), "教师  查询学生申请列表") {
            // Clearing first keeps repeated loads (each resume or retry) from stacking duplicates.
            // A null data field adds nothing.
            list.clear()
            list.addAll(it?.data ?: ArrayList())
            emptyLayout.isEmpty(
                list,
                mContext.getString(R.string.old_auth_has_not_in_msg),
                R.mipmap.no_msg
            )
            recyclerView?.init(mContext) {
                it.adapter = StudentApplyAdapter(this,R.layout.adapter_auth_msg_item,list)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        bottom_play_view.setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
