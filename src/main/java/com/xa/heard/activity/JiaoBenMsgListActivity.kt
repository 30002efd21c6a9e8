/*
 * Loads a message list from the user service and lets the user mark all of it read. Both network
 * callbacks share the `list` field: the load fills it and hands it to a new adapter, and the
 * mark-read success sets each item's is_read to 1, then refreshes the RecyclerView.
 */
package com.xa.heard.activity

import androidx.recyclerview.widget.RecyclerView
import android.widget.Button

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.StudentMsgListAdapter
import com.xa.heard.extension.init
import com.xa.heard.extension.notify
import com.xa.heard.extension.request
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.MsgListResponse

class JiaoBenMsgListActivity : AActivity() {

    /**
     * The adapter is given this same instance, so clearing and refilling it, or editing its items,
     * shows up after a refresh.
     */
    var list = ArrayList<MsgListResponse.DataBean>()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_jiao_ben_msg_list)
        initTitleBar("消息")

        // 获取“剧本”消息列表
        msgList()

        // 全部已读
        findViewById<Button>(R.id.bt_already_read).setOnClickListener {

            // 已读点击
            updateNoRead()
        }
    }

    /**
     * 查看通知
     */
    private fun msgList() {

        val observable = HttpUtil.user().msgList()

        // A null result or null data leaves the list empty. The adapter is rebuilt on each load.
        request(observable, "学生  查询审核通过的学校列表", success = { result: MsgListResponse? ->

            list.clear()
            list.addAll(result?.data ?: arrayListOf())

            findViewById<RecyclerView>(R.id.recyclerView)?.init(this) { r: RecyclerView ->

                r.adapter = StudentMsgListAdapter(R.layout.adapter_jiaoben_msg_item, list)
            }
        })
    }

    /**
     * 更新为已读
     */
    private fun updateNoRead() {

        val observable = HttpUtil.user().updateNoRead()

        request(observable, "学生  未读消息", success = { result: HttpResponse? ->

            for (item in list) {

                // Only items already loaded are changed. If the button is pressed before the list
                // arrives, nothing changes locally.
                item.is_read = 1
            }
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.notify()
        })
    }
}
