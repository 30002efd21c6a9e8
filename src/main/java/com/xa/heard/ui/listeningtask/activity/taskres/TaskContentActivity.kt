/*
 * Edits the ordered list of resources for a task: a comma-separated id string is turned into item
 * details by the presenter, shown in a drag-sortable list, and written back to shared fields on
 * CreateListenTaskActivity when the title bar's save text is tapped. mAllResList mirrors the
 * adapter's mList, so drags and DeleteRes events change both in step, and deleted ids are
 * remembered in mDeleteResId. onResume rebuilds the shown ids, leaving out deleted ones, and after
 * a visit to the add screen it first re-reads the ids from CreateListenTaskActivity.mSelectResAll.
 */
package com.xa.heard.ui.listeningtask.activity.taskres

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.DeleteRes
import com.xa.heard.ui.listeningtask.activity.AddAudioResListActivity
import com.xa.heard.ui.listeningtask.activity.CreateListenTaskActivity
import com.xa.heard.ui.listeningtask.adapter.SelectResDataAdapter
import com.xa.heard.ui.listeningtask.bean.SelectTopicData
import com.xa.heard.ui.listeningtask.bean.TaskContentItemBean
import com.xa.heard.ui.listeningtask.presenter.taskres.TaskContentPresenter
import com.xa.heard.ui.listeningtask.view.taskres.TaskContentView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil

import java.util.Collections

import kotlinx.android.synthetic.main.activity_task_content_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 任务内容编辑(添加任务资源)
 */

class TaskContentActivity : AActivity(), TaskContentView {

    //适配器
    private var mAdapter: SelectResDataAdapter? = null

    //资源列表
    private val mList: MutableList<TaskContentItemBean> = ArrayList()

    /**
     * Current items in the order shown and saved; kept equal to mList so adapter positions index
     * straight into it.
     */
    private val mAllResList:MutableList<TaskContentItemBean> = ArrayList()
    /**
     * Ids removed on this screen; they are filtered out of every rebuilt id list and stripped from
     * the selected topics on save.
     */
    private val mDeleteResId:MutableList<String> = ArrayList()
    /**
     * Comma-separated ids to show, first taken from the intent and later rebuilt from
     * mSelectResAll after the add screen returns.
     */
    private var mResIds:String? = null
    //presenter
    private var mPresenter: TaskContentPresenter? = null
    /**
     * Set when the add screen opens, so the next onResume reloads ids from the shared selection
     * instead of reusing the old string.
     */
    private var mIsReset: Boolean = false

    private val fromTeachingSession: Boolean by lazy {
        intent?.getBooleanExtra("fromTeachingSession", false)?:false
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_task_content_layout)

        EventBus.getDefault().register(mContext)

        mPresenter = TaskContentPresenter.newInstance(this)
        mPresenter?.setmContext(this)

        initTitleBar(if(fromTeachingSession)mContext.getString(R.string.add_task_res_title)else mContext.getString(R.string.tv_res_count))
        mTitleBar.setRightText(mContext.getString(R.string.tv_save))
        mTitleBar.findViewById<TextView>(R.id.tv_title_bar_right).setOnClickListener {
            // 保存到资源
            if (mAllResList.isEmpty()){
                StandToastUtil.showNewMsg("请选择资源")
                return@setOnClickListener
            }
            //判断 是否有删除资源
            if (mDeleteResId.isNotEmpty()){
                // Each deleted id found in a topic's comma list is removed and the topic's count
                // lowered, e.g. "a,b,c" with count 3 and b deleted becomes "a,c" with count 2; a
                // topic whose ids become "" is dropped.
                val selectTopicData = ArrayList<SelectTopicData>()
                for (item in CreateListenTaskActivity.mSelectResAll){
                    //存在相应的id
                    for (i in mDeleteResId){
                        if(item.resIds.split(",").contains(i)){
                            val asList = item.resIds.split(",").toMutableList()
                            asList.remove(i)
                            item.resIds = asList.joinToString(",")
                            item.resCount -= 1
                        }
                    }
                    if (item.resIds.isNotEmpty()){
                        selectTopicData.add(item)
                    }
                }
                CreateListenTaskActivity.mSelectResAll = selectTopicData
            }
            // The saved string follows mAllResList, so drag order is stored: after dragging c
            // above a, [a,c] saves as "c,a".
            CreateListenTaskActivity.mResIds = if (mAllResList.isNotEmpty()) mAllResList.map { it.resId }.joinToString(",") else null
            finish()
        }

        // A missing extra becomes "", so onResume shows no items and a count of 0.
        mResIds = intent.getStringExtra("intent_get_res_ids") ?: ""
    }

    override fun initData(savedInstanceState: Bundle?) {
        mAdapter = SelectResDataAdapter(R.layout.adapter_listen_res_sort_select_item, mList)
        RvUtil.initRvLinear(rv_res, mContext)
        rv_res.adapter = mAdapter

        val touchHelper = ItemTouchHelper(ItemDragAndSwipeCallback(mAdapter))
        touchHelper.attachToRecyclerView(rv_res)
        mAdapter?.enableDragItem(touchHelper, R.id.tv_sort, true)
        mAdapter?.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {
                // The adapter reorders its own data while dragging; repeating each swap here keeps
                // mAllResList in the same order as mList.
                Collections.swap(mAllResList, from, to);
            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }
        })

        img_add_res.setOnClickListener {
            startActivity<AddAudioResListActivity>()
            mIsReset = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun delResData(event: DeleteRes){
        // event.pos is used as an index into mAllResList, which only works because it matches the
        // adapter position; a position out of range throws.
        val item = mAllResList[event.pos]
        mDeleteResId.add(item.resId)
        mAllResList.remove(item)

        mList.clear()
        mList.addAll(mAllResList)
        mAdapter?.notifyDataSetChanged()
        // 显示资源数量
        tv_add_res_count.text = mContext.getString(R.string.add_study_task_res_count_tip).replace("*", "${mList.size}")
    }

    override fun onResume() {
        super.onResume()
        if (mIsReset){
            // Joins every topic's own id list, e.g. topics "a,b" and "c" give "a,b,c", and pushes
            // the result back to the shared mResIds.
            mResIds = CreateListenTaskActivity.mSelectResAll.map { it.resIds }.toMutableList().joinToString(",")
            CreateListenTaskActivity.mResIds = mResIds
            mIsReset = false
        }
        val mShowResList = ArrayList<String>()
        if (!mResIds.isNullOrEmpty() && mResIds!!.isNotEmpty()){
            // Empty pieces from doubled or trailing commas are skipped, as are deleted ids.
            mResIds?.split(",")?.filter { it.isNotEmpty() }?.forEach {
                if (it !in mDeleteResId){
                    mShowResList.add(it)
                }
            }
        }
        // 显示资源数量
        tv_add_res_count.text = mContext.getString(R.string.add_study_task_res_count_tip).replace("*", "${mShowResList.size}")

        // 获取资源列表
        val join = mShowResList.joinToString(",")
        // With nothing left to show, no query is made and the list is emptied.
        if(!TextUtils.isEmpty(join)) {
            mPresenter?.searchResInfo(join)
        } else {
            mList.clear()
            mAllResList.clear()
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    //隐藏加载框
    override fun hideLoadView() {
        hideLoadingDialog()
    }

    //查询资源，返回回来的数据
    override fun callbackToBeEditedData(list: List<TaskContentItemBean>) {
        // Both lists are replaced by the query result, so adapter positions line up with
        // mAllResList for deletes and drags.
        // Items already shown keep their current order; new items follow in query order.
        val order = mAllResList.map { it.resId }
        // Unknown ids sort to Int.MAX_VALUE and the sort is stable, e.g. order [c,a] and result
        // [a,b,c] give [c,a,b].
        val sorted = list.sortedBy { val i = order.indexOf(it.resId); if (i < 0) Int.MAX_VALUE else i }
        mList.clear()
        mAllResList.clear()
        mList.addAll(sorted)
        mAllResList.addAll(sorted)
        mAdapter?.notifyDataSetChanged()
    }

    //显示加载框
    override fun showLoadView() {
        showLoadingDialog()
    }
}
