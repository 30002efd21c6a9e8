/*
 * Lists the user's collected playlist groups and opens PlaylistDetailActivity when a group is
 * tapped. Each onResume, and each ChangeGroup event, fetches the groups from the server. The list
 * and its count live in the companion object, so every instance shares them, and onDestroy resets
 * them. The add button opens the create-group dialog.
 */
package com.xa.heard.activity

import android.os.Bundle
import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.MyGroupListAdapter
import com.xa.heard.eventbus.ChangeGroup
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CollGroupList
import com.xa.heard.utils.rxjava.util.DialogUtil

import kotlinx.android.synthetic.main.activity_my_group_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MyGroupListActivity : AActivity(), View.OnClickListener {

    /**
     * The adapter holds the groupList object itself, so the list is cleared and refilled, never
     * replaced; total copies its size after each load.
     */
    companion object {
        @JvmStatic
        var total = 0
        @JvmStatic
        var groupList = ArrayList<CollGroupList.GroupItem>()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_group_list)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Paired with unregister in onDestroy, so createGroup receives ChangeGroup posts only
        // while this screen exists.
        EventBus.getDefault().register(this)
        setStatuBarTran()
        iv_add.setOnClickListener(this)
        fl_back.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        getGroupList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun createGroup(createGroup: ChangeGroup) {
        getGroupList()
    }

    private fun getGroupList() {
        val res = HttpUtil.res()
        Request.request(res.collectGroupList(), "", object : Result<ResultBean<CollGroupList>>() {
            override fun get(responseS: ResultBean<CollGroupList>) {
                val data = responseS.data
                // Only needRefresh == 1 replaces the list; any other value, or null data, leaves
                // the current list and adapter untouched.
                if (data != null && data.needRefresh == 1) {
                    groupList.clear()
                    groupList.addAll(data.groupList ?: arrayListOf())
                    initRecyclerView()
                }
            }

            override fun over(success: Boolean) {}
        })
    }

    private fun initRecyclerView() {
        // With an empty list the adapter is never created. An existing adapter is still notified so
        // an earlier list is cleared from the screen.
        if (groupList.isEmpty() && recyclerView.adapter == null)
            return
        val rv = recyclerView
        total = groupList.size
        if (rv.adapter == null) {
            RvUtil.initRvLinear(recyclerView, this)
            val adapter = MyGroupListAdapter(R.layout.adapter_playlist, groupList)
            // A tapped item passes its id, name, description, poster and total to the detail
            // screen as extras.
            adapter.click({
                startActivity<PlaylistDetailActivity>(
                    "group_id" to it.group_id
                    , "title" to it.group_name
                    , "des" to it.group_descr
                    , "poster" to it.poster
                    , "count" to it.total
                )
            })
            rv.adapter = adapter
        } else {
            rv.adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The shared list and count are cleared here, so the next instance starts empty.
        groupList.clear()
        total = 0
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.iv_add -> {
                DialogUtil.dialogCreateGroup(this, "")
            }

            R.id.fl_back -> finish()
        }
    }
}
