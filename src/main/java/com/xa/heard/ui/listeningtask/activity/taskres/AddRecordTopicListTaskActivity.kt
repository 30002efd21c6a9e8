/*
 * Lists the user's record topics and gathers a resource selection for each topic of a task. The
 * presenter loads topics into mTopicList through callbackVoiceTopics. Selections made on another
 * screen arrive as AddSelectResDataEvent on the main thread and are written into the matching row.
 * Confirming hands the whole list to the presenter and closes; backing out returns to
 * AddAudioResListActivity. The activity is registered with EventBus from initView until onDestroy.
 */
package com.xa.heard.ui.listeningtask.activity.taskres

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.listentask.AddSelectResDataEvent
import com.xa.heard.ui.listeningtask.activity.AddAudioResListActivity
import com.xa.heard.ui.listeningtask.adapter.AddRecordTopicListTaskAdapter
import com.xa.heard.ui.listeningtask.bean.RecordTopicBean
import com.xa.heard.ui.listeningtask.presenter.taskres.AddRecordTopicListTaskPresenter
import com.xa.heard.ui.listeningtask.view.taskres.AddRecordTopicListTaskView
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.activity_record_topic_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class AddRecordTopicListTaskActivity : AActivity() ,AddRecordTopicListTaskView, EmptyLayout.EmptyRetry{

    private val recordViewModel: RecordViewModel by lazy {
        ViewModelProvider(this).get(RecordViewModel::class.java)
    }
    private var mPresenter: AddRecordTopicListTaskPresenter? =null

    private val mTopicList=ArrayList<RecordTopicBean>()
    private lateinit var mTopicAdapter: AddRecordTopicListTaskAdapter


    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_record_topic_list)
        // Registered here and unregistered in onDestroy, so selection events are received for the
        // whole life of the screen.
        EventBus.getDefault().register(this)


        mPresenter = AddRecordTopicListTaskPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        initTitle()


        initData()
        
    }

    private fun initData() {
        showLoadingDialog()
        // The lateinit adapter is created before the request, so callbackVoiceTopics can use it.
        mTopicAdapter=AddRecordTopicListTaskAdapter(R.layout.adapter_add_task_res_item,mTopicList,this)
        mPresenter?.requestRecordTopicData()

        rv_record_topic_list.layoutManager= LinearLayoutManager(mContext)
        rv_record_topic_list.adapter=mTopicAdapter
    }

    override fun callbackVoiceTopics(l: List<RecordTopicBean>) {

        if (l.isEmpty()){
            emptyLayout.showNoData(mContext.getString(R.string.your_no_record))
        }else{
            emptyLayout.show()
            mTopicList.clear()
            mTopicList.addAll(l)

            mTopicAdapter.notifyDataSetChanged()

            // Every "*" in the string resource is replaced with the number of topics.
            tv_record_topic_num.text=mContext.getString(R.string.total_of_topics).replace("*",mTopicList.size.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume and passes this activity as the retry callback, so retry() requests
        // the topics again.
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet),this)
    }

    private fun initTitle() {
        title_bar.apply {
            setTitle(mContext.getString(R.string.record_list))
            setBackgroundC(R.color.white)
            setLeftImage(R.drawable.nav_btn_back_black)
            setRightText(mContext.getString(R.string.sure))
        }.onClick(
            {
                // The first handler hands the current topics, with their selection fields, to the
                // presenter and closes; the second opens AddAudioResListActivity without a
                // transition animation.
                mPresenter?.saveSelectTopics(mTopicList)
                finish()
            },
            {
                AnkoInternals.internalStartActivity(mContext, AddAudioResListActivity::class.java, emptyArray())
                overridePendingTransition(0,0)
                finish()
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        // Back does not simply pop the screen: it opens AddAudioResListActivity without animation
        // and then finishes.
        AnkoInternals.internalStartActivity(mContext, AddAudioResListActivity::class.java, emptyArray())
        overridePendingTransition(0,0)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getBackAddSelectTopicData(l: AddSelectResDataEvent){
        val select=l.select
        // Only the first topic whose id matches groupId is updated; an event with no matching
        // topic is ignored. isSelect holds only when every resource is chosen, e.g. count 10 and
        // resCount 10 give true, resCount 7 gives false.
        for (i in 0 until mTopicList.size){
            if (mTopicList[i].id==select.groupId){
                mTopicList[i].selectCount=select.resCount
                mTopicList[i].isSelect=(mTopicList[i].count==select.resCount.toLong())
                mTopicList[i].selectIds=select.resIds

                mTopicAdapter.notifyItemChanged(i)
                return
            }
        }
    }


    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun retry() {
        mPresenter?.requestRecordTopicData()
    }


}
