/*
 * Loads messages from the user service into a RecyclerView and lets the user mark them all as
 * read. Both requests share one list: msgList refills it and builds a StudentMsgListAdapter over
 * it. updateNoRead then changes the same item objects and refreshes the view, so the adapter shows
 * the change.
 */
package com.xa.heard.abandoned

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.StudentMsgListAdapter
import com.xa.heard.extension.init
import com.xa.heard.extension.notify
import com.xa.heard.extension.request
import com.xa.heard.utils.rxjava.HttpUtil.user
import com.xa.heard.utils.rxjava.response.MsgListResponse

class JiaoBenMsgListActivity : AActivity() {

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_jiao_ben_msg_list)
        initTitleBar("消息")

        msgList()
        findViewById<Button>(R.id.bt_already_read).setOnClickListener { updateNoRead() }
    }

    /**
     * Owned by this activity and handed to the adapter by reference.
     */
    var list: ArrayList<MsgListResponse.DataBean> = ArrayList()

    private fun msgList() {
        user().msgList().request(
            "学生  查询审核通过的学校列表") { response ->
            list.clear()
            // A null data field becomes an empty list, so the screen shows no rows.
            val d = response?.data ?: ArrayList()
            list.addAll(d)

            // Each response builds a new adapter.
            findViewById<RecyclerView>(R.id.recyclerView)?.init(this) { r ->
                r.adapter = StudentMsgListAdapter(R.layout.adapter_jiaoben_msg_item, list)
            }
        }
    }

    private fun updateNoRead() {
        user().updateNoRead().request(
            "学生  未读消息") { response ->
            for (item in list) {
                // The items change in place inside the response callback; they are not fetched
                // again.
                item.is_read = 1
            }
            findViewById<RecyclerView>(R.id.recyclerView).notify()
        }
    }
}
