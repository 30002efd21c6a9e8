/*
 * Loads and lists the resources of one directory, using the org and classify ids passed in the
 * intent. getRes runs from initView, onResume and retry. Each response replaces the contents of
 * list, updates the empty layout and sets a fresh ResInDirAdapter on the RecyclerView. Touch
 * events go to bottomPlayView before normal dispatch.
 */
package com.xa.heard.abandoned

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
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
     * A missing extra becomes an empty string instead of null; this applies to all four extras.
     */
    private val orgId: String by lazy { intent.getStringExtra("org_id_pub") ?: "" }
    internal val classifyId: String by lazy { intent.getStringExtra("classify_id") ?: "" }
    internal val teacherId: String by lazy { intent.getStringExtra("teacher_id") ?: "" }
    private val titleText: String by lazy { intent.getStringExtra("title") ?: "" }
    /**
     * This list is passed by reference to the adapter, and each load replaces its contents in
     * place.
     */
    internal var list = ArrayList<ResInDirResponse.DataBean.ResListBean>()

    override fun retry() {
        getRes()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_res_in_jiaoben_dir)
        initTitleBar(titleText)
        getRes()
    }

    override fun onResume() {
        super.onResume()
        // Registers this activity as the retry handler for the no-network state, then fetches
        // again.
        emptyLayout.showNoNet("暂无网络", this)
        bottomPlayView.setResume()
        getRes()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Forwarding happens before super, so bottomPlayView sees every event, including ones a
        // child view later consumes.
        bottomPlayView.setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    private fun getRes() {

        request(
            HttpUtil.res().queryResInDir(orgId.toLong(), classifyId),
            "查询单个目录下的资源"
        ) {

            // Clearing first stops repeated loads from piling up rows; a null data or res_list
            // gives an empty list, which shows the empty-state message.
            list.clear()
            list.addAll(it.data?.res_list ?: ArrayList())
            emptyLayout?.isEmpty(list, "这儿还没有资源哦~", R.mipmap.no_record)

            // The safe call skips setup if the layout has no recyclerView, and each load builds a
            // new adapter over the same list.
            findViewById<RecyclerView>(R.id.recyclerView)?. init(this) { r ->

                r.adapter = ResInDirAdapter(this, R.layout.adapter_res_in_dir_item, list, classifyId,teacherId)

            }


        }


    }


}
