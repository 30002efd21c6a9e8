/*
 * Shows the questions and answers of one student for one task, as a list loaded by the presenter.
 * toInstance puts the task id, student id and task name into the intent. initView reads them,
 * creates the presenter and builds the list, and initData then asks for that student's answers.
 * The presenter reports back through the view callbacks: it shows or hides the loading dialog,
 * sets the network or empty state, and delivers the rows, which refill the shared mList the
 * adapter was built on. A retry from the empty layout sends the same request again.
 */
package com.xa.heard.ui.listeningtask.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.listeningtask.adapter.TestInnerRvQuestionBankDirectoryTaskAdapter
import com.xa.heard.ui.listeningtask.presenter.TaskQuestionListPresenter
import com.xa.heard.ui.listeningtask.view.TaskQuestionListView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.response.study.SearchQuestionResponse
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.TitleBar

class TaskQuestionListActivity : AActivity(), View.OnClickListener, EmptyLayout.EmptyRetry, TaskQuestionListView {
    private var mAdapter: TestInnerRvQuestionBankDirectoryTaskAdapter? = null
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_question_list_layout)
        // This must run before setupViews, because setupViews writes mTaskName into the class
        // title text.
        initIntentData()
        mPresenter = TaskQuestionListPresenter.newInstance(this)
        mPresenter.setmContext(this)
        setupViews()
    }

    override fun onClick(view: View) {

    }

    /**
     * The adapter is given this same list object. Later results are copied into it in place and
     * never replace it, so the adapter sees them after notifyDataSetChanged.
     */
    private val mList: MutableList<SearchQuestionResponse.QuestionInfoData> = ArrayList()
    private lateinit var mPresenter: TaskQuestionListPresenter
    private var mTaskId: String = ""
    private var mStuId: String = ""
    private var mTaskName: String = ""

    private fun initIntentData() {
        // A missing extra becomes an empty string, so the request is still sent, with empty ids.
        mTaskId = intent.getStringExtra(TASK_ID) ?: ""
        mStuId = intent.getStringExtra(STU_ID) ?: ""
        mTaskName = intent.getStringExtra(TASK_NAME) ?: ""
    }

    private fun setupViews() {
        findViewById<LinearLayout>(R.id.ll_button).visibility = View.GONE
        initTitle()
        findViewById<TextView>(R.id.tv_class_title).text = mTaskName
        mAdapter = TestInnerRvQuestionBankDirectoryTaskAdapter(R.layout.adapter_question_data_item, mList)
        RvUtil.initRvLinear(findViewById(R.id.rv_question_list), this)
        findViewById<RecyclerView>(R.id.rv_question_list).adapter = mAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The no-data state stays on screen until showNetError replaces it.
        emptyLayout?.showNoData("资源为空")
        mPresenter.requestStudentQuestionAnswer(mTaskId, mStuId)
    }

    private fun initTitle() {
        findViewById<TitleBar>(R.id.title_bar).setBackgroundC(R.color.white)
        findViewById<TitleBar>(R.id.title_bar).setTitle(mContext.resources.getString(R.string.answer_question_detail))
        findViewById<TitleBar>(R.id.title_bar).setLeftClickBack(true)
        findViewById<TitleBar>(R.id.title_bar).setLeftImage(R.mipmap.nav_btn_back_black)
    }

    override fun retry() {
        mPresenter.requestStudentQuestionAnswer(mTaskId, mStuId)
    }

    /**
     * No network takes priority, whatever hasData holds. Otherwise hasData chooses between the
     * content and the no-data message: (false, true) calls show(), and (false, false) shows
     * "资源为空".
     */
    override fun showNetError(showNetError: Boolean, hasData: Boolean) {
        if (showNetError) {
            emptyLayout?.showNoNet("暂无网络", this)
        } else {
            if (hasData) {
                emptyLayout?.show()
            } else {
                emptyLayout?.showNoData("资源为空")
            }
        }
    }

    override fun callbackStudentQuestionAnswer(temp: List<SearchQuestionResponse.QuestionInfoData>) {
        // Clearing first means a repeated load, for example after retry, does not stack rows on
        // top of the old ones. An empty result leaves the list empty.
        mList.clear()
        mList.addAll(temp)
        mAdapter?.notifyDataSetChanged()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    companion object {
        const val TASK_ID = "TASK_ID"
        const val STU_ID = "STU_ID"
        const val TASK_NAME = "TASK_NAME"

        fun toInstance(context: Context, taskId: String, stuId: String, taskName: String) {
            val intent = Intent(context, TaskQuestionListActivity::class.java)
            intent.putExtra(TASK_ID, taskId)
            intent.putExtra(STU_ID, stuId)
            intent.putExtra(TASK_NAME, taskName)
            context.startActivity(intent)
        }
    }
}
