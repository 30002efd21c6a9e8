/*
 * Shows the user's collected resource groups as a list to pick from for a listening task. The
 * presenter loads the groups and returns them through callbackMyCollectTopics, which refills
 * mGroupList, the list the adapter was built on. Selections for each group arrive later as
 * EventBus events that update one row. EventBus registration in initView is undone in onDestroy.
 * One title-bar action hands mGroupList to the presenter to save, while the other and the back key
 * reopen AddAudioResListActivity with no transition animation.
 */
package com.xa.heard.ui.listeningtask.activity.taskres

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.listentask.AddSelectResDataEvent
import com.xa.heard.ui.listeningtask.activity.AddAudioResListActivity
import com.xa.heard.ui.listeningtask.adapter.AddCollectListTaskAdapter
import com.xa.heard.ui.listeningtask.presenter.taskres.AddCollectContentTaskPresenter
import com.xa.heard.ui.listeningtask.view.taskres.AddCollectContentTaskView
import com.xa.heard.utils.rxjava.response.CollGroupList
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.TitleBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class AddCollectContentTaskActivity: AActivity(),
        AddCollectContentTaskView, EmptyLayout.EmptyRetry{

    /**
     * @desc loading加载
     * */
    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * @desc 网络错误重新加载
     * */
    override fun retry() {
        // Repeats the initial load; this is the retry callback handed to the no-network view in
        // initData.
        mPresenter?.requestMyCollectTopics()
    }

    /**
     * Created in initView, so the safe calls skip any use that comes before it.
     */
    private var mPresenter: AddCollectContentTaskPresenter? = null
    private lateinit var mAddTeacherListTaskAdapter: AddCollectListTaskAdapter
    /**
     * The adapter holds this same list instance, so it is changed in place with clear and addAll
     * and never reassigned; a new list would leave the adapter showing the old rows.
     */
    private var mGroupList = ArrayList<CollGroupList.GroupItem>()
    /**
     * Read lazily from the launching intent and may be null, in which case the adapter is given an
     * empty string.
     */
    private val activityName by lazy { intent.getStringExtra("activity_name") }


    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_record_topic_list)
        // Must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        mPresenter = AddCollectContentTaskPresenter.newInstance(this)
        mPresenter?.setmContext(this@AddCollectContentTaskActivity.mContext)
        mAddTeacherListTaskAdapter = AddCollectListTaskAdapter(
                R.layout.adapter_add_task_res_item,
                mGroupList,
                activityName ?: "",
                this@AddCollectContentTaskActivity
        )
        findViewById<RecyclerView>(R.id.rv_record_topic_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_record_topic_list).adapter = mAddTeacherListTaskAdapter

    }

    override fun initData(savedInstanceState: Bundle?) {
        setStatuBarTran()
        initTitle()
        // The no-network view is shown before the request and stays until callbackMyCollectTopics
        // replaces it.
        emptyLayout.showNoNet(mContext.getString(R.string.school_my_resource_not_network), this)
        //加载列表
        mPresenter?.requestMyCollectTopics()
    }

    private fun initTitle() {
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        // When opened from PushMessageActivity, the title bar gets only back handling, with no
        // confirm text and no save action.
        if (TextUtils.equals(activityName, "PushMessageActivity")) {
            titleBar.setTitle(mContext.getString(R.string.collect_res_title))
            titleBar.setBackgroundC(R.color.white)
            titleBar.setLeftImage(R.drawable.nav_btn_back_black)
            titleBar.setLeftClickBack(true)
        } else {
            titleBar.setTitle(mContext.getString(R.string.collect_res_title))
            titleBar.setBackgroundC(R.color.white)
            titleBar.setLeftImage(R.drawable.nav_btn_back_black)
            titleBar.setRightText(mContext.getString(R.string.sure))
            // The first handler saves the current selections and closes; the second opens
            // AddAudioResListActivity and closes.
            titleBar.onClick({
                mPresenter?.saveSelectTopics(mGroupList)
                finish()
            }, {
                mContext.startActivity<AddAudioResListActivity>()
                overridePendingTransition(0, 0)
                finish()
            })
        }

    }

    override fun callbackMyCollectTopics(l: List<CollGroupList.GroupItem>) {
        // On an empty result mGroupList and the adapter are left as they were, so any rows already
        // shown stay visible.
        if (l.isEmpty()) {
            emptyLayout.showNoData(mContext.getString(R.string.collect_res_empty))
        } else {
            emptyLayout.show()
            mGroupList.clear()
            mGroupList.addAll(l)
            // Replaces the "*" placeholder with the group count, so 5 groups puts "5" in place of
            // "*".
            findViewById<TextView>(R.id.tv_record_topic_num).text = mContext.getString(R.string.total_of_topics).replace("*",
                    "${mGroupList.size}")
            //更新列表的数据
            mAddTeacherListTaskAdapter.notifyDataSetChanged()
        }
    }

    override fun onBackPressed() {
        //TODO 这里返回的时候没有跳转活动名
        mContext.startActivity<AddAudioResListActivity>()
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * Delivered on the main thread so the adapter can be notified directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getBackAddSelectTopicData(l: AddSelectResDataEvent) {
        val select = l.select
        // Updates the first group whose id matches and stops; an unknown id changes nothing.
        for (index in 0 until mGroupList.size) {
            if (mGroupList[index].group_id == select.groupId) {
                mGroupList[index].selectCount = select.resCount
                // Marks the group fully selected only when every resource is chosen, so 3 of 3
                // gives true and 2 of 3 gives false.
                mGroupList[index].isSelect = select.resCount == mGroupList[index].total
                mGroupList[index].selectIds = select.resIds
                //更新某个项
                mAddTeacherListTaskAdapter.notifyItemChanged(index)
                break
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
