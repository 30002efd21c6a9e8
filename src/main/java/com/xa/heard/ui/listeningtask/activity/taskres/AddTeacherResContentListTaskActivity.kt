/*
 * Lists teacher resource groups for a listening task and keeps each group's selection up to date
 * while the user picks resources on a child screen. initView registers with EventBus, sets up the
 * title bar and the adapter over mContentList, then asks the presenter for the groups.
 * callbackTeacherResTopics fills the list and skips any group whose name equals the
 * teacher_mind_filter string. Each AddSelectResDataEvent is matched to a group by id to store its
 * count, flag and ids. One title bar action hands the list to saveSelectTopics, and the other,
 * like Back, reopens AddAudioResListActivity with no transition.
 */
package com.xa.heard.ui.listeningtask.activity.taskres

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.listentask.AddSelectResDataEvent
import com.xa.heard.ui.listeningtask.activity.AddAudioResListActivity
import com.xa.heard.ui.listeningtask.adapter.AddTeacherListTaskAdapter
import com.xa.heard.ui.listeningtask.presenter.taskres.AddTeacherResContentListTaskPresenter
import com.xa.heard.ui.listeningtask.view.taskres.AddTeacherResContentListTaskView
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.TitleBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class AddTeacherResContentListTaskActivity : AActivity(), AddTeacherResContentListTaskView,
    EmptyLayout.EmptyRetry {
    private var mPresenter: AddTeacherResContentListTaskPresenter? = null
    /**
     * The adapter holds this same list, so it is only changed in place, and entries are edited
     * directly when selection events arrive.
     */
    private var mContentList = ArrayList<QueryTeacherResContentResponse.DataBean>()
    private lateinit var mAddTeacherListTaskAdapter: AddTeacherListTaskAdapter

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_record_topic_list)
        // 注册
        EventBus.getDefault().register(this)
        initTitle()
        initData()
    }

    private fun initData() {
        showLoadingDialog()
        mPresenter = AddTeacherResContentListTaskPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        mAddTeacherListTaskAdapter =
            AddTeacherListTaskAdapter(
                R.layout.adapter_add_task_res_item,
                mContentList,
                this
            )
        //声明 RecyclerView
        findViewById<RecyclerView>(R.id.rv_record_topic_list).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAddTeacherListTaskAdapter
        }
        mPresenter?.requestTeacherResTopics()
    }

    @SuppressLint("CutPasteId")
    private fun initTitle() {
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(mContext.getString(R.string.teacher_res))
            setBackgroundC(R.color.white)
            setLeftImage(R.drawable.nav_btn_back_black)
            setRightText(mContext.getString(R.string.sure))
            onClick(
                {
                    // The list, with the counts and ids gathered from events, goes to the
                    // presenter before the screen closes.
                    mPresenter?.saveSelectTopics(mContentList)
                    finish()
                }, {
                    mContext.startActivity<AddAudioResListActivity>()
                    overridePendingTransition(0, 0)
                    finish()
                })
        }
    }

    override fun callbackTeacherResTopics(topicList: List<QueryTeacherResContentResponse.DataBean>) {
        // On an empty result the no-data message shows and the previous list and total label stay
        // as they were.
        if (topicList.isEmpty()) {
            emptyLayout?.showNoData(mContext.getString(R.string.res_ia_empty_tips_add))
            return
        }
        emptyLayout?.show()
        mContentList.clear()
        for (item in topicList) {
            // Groups are filtered by comparing the displayed name with a localized resource
            // string.
            if (item.rmsUserfileGroup.name != resources.getString(R.string.teacher_mind_filter)) {
                this.mContentList.add(item)
            }
        }
        findViewById<TextView>(R.id.tv_record_topic_num).text =
            mContext.getString(R.string.total_of_topics).replace("*", "${mContentList.size}")
        mAddTeacherListTaskAdapter.notifyDataSetChanged()
    }

    override fun retry() {
        // Called by the empty layout's retry action, which onResume attaches; it repeats the same
        // group request.
        mPresenter?.requestTeacherResTopics()
    }

    override fun onResume() {
        super.onResume()
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)

    }

    override fun onDestroy() {
        super.onDestroy()
        // 注销
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        // Back reopens the audio resource list with no transition animation rather than just
        // popping this screen.
        mContext.startActivity<AddAudioResListActivity>()
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * Runs on the main thread because it updates adapter rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getBackAddSelectTopicData(result: AddSelectResDataEvent) {
        val resultData = result.select
        for (index in mContentList.indices) {
            // The Long group id is compared as text, so groupId 12 matches "12"; only the first
            // matching group is updated.
            if (mContentList[index].rmsUserfileGroup.id.equals(
                    resultData.groupId.toString()
                )
            ) {
                mContentList[index].selectCount = resultData.resCount
                // A group is flagged as fully selected when every one of its resources was chosen,
                // for example 3 of 3.
                mContentList[index].isSelect = resultData.resCount == mContentList[index].res_count
                mContentList[index].selectIds = resultData.resIds
                mAddTeacherListTaskAdapter.notifyItemChanged(index)
                break
            }
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
}
