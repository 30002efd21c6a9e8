/*
 * Shows the resources inside one directory, identified by the org and classify ids passed in the
 * launching Intent. getRes runs from initView, from every onResume and from retry. Each run
 * replaces the list contents, updates the empty view and attaches a new ResInDirAdapter built from
 * the list and the classify and teacher ids. Every touch is also passed to the bottom player view.
 */
package com.xa.heard.activity

import androidx.recyclerview.widget.RecyclerView
import android.view.MotionEvent
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.ResInDirAdapter
import com.xa.heard.extension.init
import com.xa.heard.extension.isEmpty
import com.xa.heard.extension.request
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.ResInDirResponse
import com.xa.heard.widget.EmptyLayout

class ResInJiaobenDirActivity : AActivity(), EmptyLayout.EmptyRetry {

    /**
     * Missing extras become empty strings; org_id_pub must still hold a numeric string, because
     * getRes converts it with toLong.
     */
    private val orgId: String by lazy {
        intent.getStringExtra("org_id_pub")?:""
    }

    internal val classifyId: String by lazy {
        intent.getStringExtra("classify_id")?:""
    }

    internal val teacherId: String by lazy {
        intent.getStringExtra("teacher_id")?:""
    }

    private val title2: String by lazy{
        intent.getStringExtra("title")?:""
    }

    override fun retry() {
        getRes()
    }

    internal var list = arrayListOf<ResInDirResponse.DataBean.ResListBean>()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_res_in_jiaoben_dir)
        initTitleBar(title2)
        getRes()
    }

    override fun onResume() {
        super.onResume()
        // Sets the no-network state with this activity as retry target before requesting again, so
        // a failed reload can call retry.
        emptyLayout.showNoNet("暂无网络", this)
        bottomPlayView.setResume()
        getRes()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The player view sees each touch first; the normal dispatch result is still returned
        // unchanged.
        bottomPlayView.setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }


    /**
     * 查询单个目录下的资源
     */
    private fun getRes() {
        request(HttpUtil.res().queryResInDir(orgId.toLong(), classifyId), "查询单个目录下的资源") {
            list.clear()
            // A missing data or res_list yields an empty list, which the next step shows as the
            // empty state.
            val dataList = it.data?.res_list?: arrayListOf()
            list.addAll(dataList)

            emptyLayout?.isEmpty(list, "这儿还没有资源哦~", R.mipmap.no_record)

            // The adapter is rebuilt on each response instead of being notified, so each reload
            // starts a fresh binding over the same list.
            findViewById<RecyclerView>(R.id.recyclerView)?.init(this){ r ->
                r.adapter = ResInDirAdapter(this@ResInJiaobenDirActivity, R.layout.adapter_res_in_dir_item, list, classifyId, teacherId)
            }
        }
    }
}
