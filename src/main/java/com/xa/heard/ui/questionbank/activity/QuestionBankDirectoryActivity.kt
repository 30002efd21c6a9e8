/*
 * Shows a question bank directory for the goods id held in the companion object, loading it
 * through the presenter into a RecyclerView. initData creates the presenter and an adapter around
 * mList. While isUpdate is true, onResume sets the title, shows the no-network placeholder, sends
 * the request and shows a loading dialog. A non-empty response replaces mList, clears isUpdate and
 * posts message 1, so the handler shows the content and refreshes the adapter. onDestroy resets
 * the shared flags so the next instance loads again.
 */
package com.xa.heard.ui.questionbank.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.questionbank.adapter.TestQuestionBankDirectoryAdapter
import com.xa.heard.ui.questionbank.presenter.QuestionBankDirectoryPresenter
import com.xa.heard.ui.questionbank.view.QuestionBankDirectoryView
import com.xa.heard.utils.RvUtil
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.TitleBar

import kotlinx.android.synthetic.main.activity_question_directory_layout.*

import org.jetbrains.anko.startActivity

class QuestionBankDirectoryActivity : AActivity(), QuestionBankDirectoryView, EmptyLayout.EmptyRetry {

    private var mPresenter: QuestionBankDirectoryPresenter? = null
    private var mAdapter: TestQuestionBankDirectoryAdapter? = null
    /**
     * The adapter's backing list is changed in place, so the adapter made once in initData sees
     * new items after notifyDataSetChanged.
     */
    private val mList = ArrayList<MultiItemEntity>()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_question_directory_layout)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initTitle()
        mPresenter = QuestionBankDirectoryPresenter.newInstance(this)
        mPresenter?.setmContext(this)
        mAdapter = TestQuestionBankDirectoryAdapter(mList)
        RvUtil.initRvLinear(rv_question_directory, this)
        rv_question_directory.adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        // isUpdate lives in the companion object and outlives this instance. Only a non-empty
        // response sets it false, so after an empty or failed load every onResume requests again.
        if (isUpdate) {
            /*设置标题*/
            title_bar.setTitle(mProductName ?: getString(R.string.question_bank_null_title))
            /*更新数据*/
            emptyLayout.showNoNet(mContext.getString(R.string.u_manager_device_not_net), this)
            mPresenter?.searchQuestionBankByProductId(spGoodsId)
            /*正在请求中*/
            showLoadingDialog()
        }
    }

    /**
     * 初始化标题
     */
    private fun initTitle() {
        title_bar.setBackgroundC(R.color.white)
        /*重写返回键*/
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.mipmap.nav_btn_back_black)

        val instance = getString(R.string.question_bank_right_btn_name)
        title_bar.setRightText(instance)
        title_bar.setRightOnclick(object : TitleBar.RightCallBack {
            override fun onClick() {
                startActivity<ListenPracticeServiceActivity>()
            }

        })
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * 返回数据请求成功执行方法
     * @param list List<MultiItemEntity>
     */
    override fun responseSearchQuestionBankByProductId(list: List<MultiItemEntity>) {
        // An empty result leaves mList and isUpdate unchanged, so old items stay and the next
        // onResume fetches again.
        if (list.isEmpty()) {
            //显示数据为空页面
            emptyLayout.showNoData(mContext.getString(R.string.listen_service_is_null))
        } else {
            mList.clear()
            mList.addAll(list)
            // The refresh is posted to mHandler rather than done here. Message 1 is the only case
            // the handler acts on.
            mHandler.sendEmptyMessage(1)
            isUpdate = false
        }
    }

    /**
     * 返回当前传递过来的题库 商品名称
     * @param productName String 题库的名称
     */
    override fun backListenServiceName(productName: String) {
        title_bar.setTitle(productName)
    }

    /**
     * 该功能没有在此页面显示
     * @param productId String 返回题库id
     */
    override fun hasQuestionProduct(productId: String) {

    }

    /**
     * 显示正在请求中的页面
     */
    override fun showLoadView() {
        showLoadingDialog()
    }

    /**
     * Repeats the same request for the current spGoodsId, without the loading dialog that onResume
     * shows.
     */
    override fun retry() {
        mPresenter?.searchQuestionBankByProductId(spGoodsId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending message 1, so handleMessage does not touch the views after destroy.
        mHandler.removeCallbacksAndMessages(null)
        mList.clear()
        // Resets the shared state so the next instance reloads; mProductName is not reset here.
        spGoodsId = ""
        isUpdate = true
    }

    override fun finish() {
        mHandler.removeCallbacksAndMessages(null)
        super.finish()
    }

    /**
     * Bound to the looper of the thread that builds the activity; the !! throws if that thread has
     * none.
     */
    private val mHandler: Handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    emptyLayout.show()
                    mAdapter?.notifyDataSetChanged()
                }
            }

        }
    }

    /**
     * Static state shared by every instance, read in onResume and retry.
     */
    companion object {
        var spGoodsId = ""//商品id
        var isUpdate = true//是否需要更新数据
        var mProductName: String? = null
    }


    data class RvInnerBean(var title: String, var state: Int)

    data class RvAndRvBean(
            var num: Int,
            var title: String,
            var list: ArrayList<RvInnerBean>,
            var isShow: Boolean
    )


}
