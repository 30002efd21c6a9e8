/*
 * Lists the resources of one content group, whose id and title arrive as "group_id" and "title"
 * extras. getRes fetches the group, refills the shared list, updates the empty layout and attaches
 * a fresh adapter. It runs from initView, on every onResume and from the empty layout's retry, so
 * the list reloads each time the screen returns. Every touch is passed to the bottom player before
 * normal dispatch.
 */
package com.xa.heard.activity

import android.view.MotionEvent
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.TeacherContentGroupResAdapter
import com.xa.heard.extension.init
import com.xa.heard.extension.isEmpty
import com.xa.heard.extension.request
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.SearchContentGroupResponse
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.activity_res_in_jiaoben_dir.*

class ResInTeacherDirActivity : AActivity(), EmptyLayout.EmptyRetry {
    // Defaults to an empty string when the extra is absent; it is parsed to a Long on each fetch.
    private val mGroupId by lazy { intent.getStringExtra("group_id") ?: "" }
    private val mTitle by lazy { intent.getStringExtra("title") ?: "" }
    // Cleared and refilled in place on every fetch, and the same instance is handed to each new
    // adapter.
    var list = arrayListOf<SearchContentGroupResponse.ResData>()


    override fun retry() {
        getRes()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_res_in_jiaoben_dir)
        initTitleBar(mTitle)
        getRes()
    }

    override fun onResume() {
        super.onResume()
        // Passes this activity as the retry target, then fetches again, so a visit back to the
        // screen reloads the list.
        emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this)
        bottomPlayView.setResume()
        getRes()
    }

    // The player sees each event first; the return value still comes from the normal dispatch.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        bottomPlayView.setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    private fun getRes() {
        // A null data field is treated as an empty list, which makes the empty layout show the
        // no-resources message.
        request(HttpUtil.resource().searchContentGroupRes(mGroupId.toLong()), "查询单个目录下的资源"){
            list.clear()
            list.addAll(it.data ?: arrayListOf())
            emptyLayout?.isEmpty(list, mContext.getString(R.string.no_res_here), R.mipmap.no_record)
            // A new adapter is built on each successful fetch rather than reusing the previous
            // one.
            recyclerView?.init(mContext) {
                it.adapter = TeacherContentGroupResAdapter(this@ResInTeacherDirActivity, R.layout.adapter_res_in_dir_item, list)
            }
        }
    }
}
