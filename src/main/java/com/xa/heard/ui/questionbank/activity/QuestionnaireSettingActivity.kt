/*
 * Lists questionnaires in a paged RecyclerView and lets the user delete, edit or add one. Each
 * onResume clears the list, turns paging back on and asks the presenter for the first page.
 * responseQuestionnaireData either fills the empty list or appends a page. A scroll listener asks
 * for the next page near the end of the list, guarded by mHasMoreQuestion and mLoadingQuestion.
 * Item callbacks send delete and edit to the presenter, and deleteQuestionnaire removes the
 * matching rows here.
 */
package com.xa.heard.ui.questionbank.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.model.bean.questionnaire.QuestionnaireSelectItemBean
import com.xa.heard.ui.questionbank.adapter.QuestionnaireAdapter
import com.xa.heard.ui.questionbank.presenter.QuestionnairePresenter
import com.xa.heard.ui.questionbank.view.QuestionnaireView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionnaireResponse
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_questionnaire_layout.*

import org.jetbrains.anko.startActivity

class QuestionnaireSettingActivity : AActivity(), QuestionnaireView, EmptyLayout.EmptyRetry, View.OnClickListener {

    private var mQuestionnairePresenter: QuestionnairePresenter? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_questionnaire_layout)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initTitle()

        initRvView()
        mQuestionnairePresenter = QuestionnairePresenter.newInstance(this@QuestionnaireSettingActivity)
        mQuestionnairePresenter?.setmContext(this)
        tv_add_questionnaire.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        emptyLayout?.showNoNet(mContext.getString(R.string.school_my_resource_not_network), this)
        mList.clear()
        mAdapter?.notifyDataSetChanged()
        // mLoadingQuestion is not reset here. It starts true, so scrolling cannot request a page
        // until the first response clears it.
        mHasMoreQuestion = true
        // The second and third arguments follow the same pattern as the scroll listener: start at
        // the current size and end 19 past it, so 0 to 19 here.
        mQuestionnairePresenter?.selectQuestionnaireData("", 0, 19, "", "", "", "", "")
        showLoadingDialog()
    }

    private fun initTitle() {
        title_bar.setBackgroundC(R.color.white)
        title_bar.setTitle(getString(R.string.questionnaire_setting_title))
        //重写返回键
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.mipmap.nav_btn_back_black)
    }

    private var mAdapter: QuestionnaireAdapter? = null
    private val mList: ArrayList<SelectQuestionnaireResponse.Questionnaire> = ArrayList()

    private fun initRvView() {
        // responseQuestionnaireData also calls this method. The null check means later calls only
        // refresh the list, so the click and scroll listeners are attached once.
        if (mAdapter == null) {
            mAdapter = QuestionnaireAdapter(R.layout.adapter_questionnaire_item, mList, true)

            RvUtil.initRvLinear(rv_questionnaire, this)
            rv_questionnaire.itemAnimator?.changeDuration = 0
            rv_questionnaire.itemAnimator = null//解决列表数据更新闪烁方案
            rv_questionnaire.adapter = mAdapter
            /*添加条目点击事件*/
            mAdapter?.listener({
                //删除问卷
                mQuestionnairePresenter?.deleteQuestionnaireByIdForWindow(it.tab_questionnaire_id)
            }) {
                //修改问卷
                mQuestionnairePresenter?.editQuestionnaire(it)
            }

            rv_questionnaire.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                    val layoutManager = recyclerView.layoutManager

                    // Loads the next page only when there may be more, the list is moving down by
                    // more than 10 px, the last visible item is within 5 of the end, and no
                    // request is pending.
                    if (mHasMoreQuestion && dy > 10 && layoutManager is LinearLayoutManager && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 5 && !mLoadingQuestion) {

                        // For example, with 20 items loaded the next request covers 20 to 39.
                        mQuestionnairePresenter?.selectQuestionnaireData("", mList.size, mList.size + 19, "", "", "", "", "")
                        // Set right after the request, so further scroll events do not send
                        // duplicate requests before the response arrives.
                        mLoadingQuestion = true
                    }
                }
            })


        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }


    /**
     * 重试列表加载问卷数据
     */
    override fun retry() {
        mQuestionnairePresenter?.testQuestionnaireData()
    }

    private var mHasMoreQuestion = true
    /**
     * Starts true so the scroll listener stays idle until the first response.
     */
    private var mLoadingQuestion = true
    /**
     * 问卷数据回调
     */
    override fun responseQuestionnaireData(list: List<SelectQuestionnaireResponse.Questionnaire>) {
        // Cleared before any branch, so every response, even an empty one, lets paging go on.
        mLoadingQuestion = false
        /*第一次刷新*/
        if (mList.isEmpty()) {
            // An empty first page shows the no-data placeholder and stops further page requests.
            if (list.isEmpty()) {
                emptyLayout.showNoData(getString(R.string.questionnaire_setting_list_null))
                mHasMoreQuestion = false
            } else {
                emptyLayout.show()
                mList.addAll(list)
                // The adapter already exists by now, so this call only runs notifyDataSetChanged.
                initRvView()
            }
        } else {
            if (list.isEmpty()) {
                // An empty later page stops paging. The insert below then reports a range of 0
                // items.
                mHasMoreQuestion = false
            }
            val oldPos = mList.size
            mList.addAll(mList.size, list)
            // For example, 20 existing items plus 20 new ones gives notifyItemRangeInserted(20,
            // 20).
            rv_questionnaire.adapter?.notifyItemRangeInserted(oldPos, list.size)

        }

    }

    /**
     * 隐藏加载中
     */
    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * 显示加载中
     */
    override fun showLoadView() {
        showLoadingDialog()
    }

    /**
     * 回调 Window 弹框 Item 数据
     */
    override fun callbackSelectItemData(list: List<QuestionnaireSelectItemBean>) {
        //不需要使用
    }

    override fun deleteQuestionnaire(tab_questionnaire_id: String) {
        // Removes every row with that id, so duplicates also go. If nothing matches, the list
        // stays the same but is still redrawn.
        mList.removeAll(mList.filter {
            it.tab_questionnaire_id == tab_questionnaire_id
        })
        mAdapter?.notifyDataSetChanged()
    }

    override fun saveQuestionType(type: Boolean) {
        //不需要处理
    }

    /**
     * View 点击事件监听
     */
    override fun onClick(v: View) {
        when (v.id) {
            // Opens the editor with the questionnaire_json extra set to "Create" to make a new
            // questionnaire.
            R.id.tv_add_questionnaire ->
                //添加问卷
                startActivity<EditQuestionnaireActivity>("questionnaire_json" to "Create")
        }
    }
}
