/*
 * Shows a question list one question at a time, with previous and next buttons. On every resume
 * the presenter fetches the list for the type from the intent. callbackQuestionListData stores the
 * questions and keeps the cursor in range. After that, the presenter turns the question at the
 * cursor into the adapter's multi-type items. The button handlers move the cursor and rebuild the
 * items and button styles. The activity registers with EventBus in initView and unregisters in
 * onDestroy; while registered, events show or hide the loading dialog.
 */
package com.xa.heard.ui.questionbank.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.questionbank.PushListenBoxMessageEvent
import com.xa.heard.ui.questionbank.adapter.CheckParsingQuestionAdapter
import com.xa.heard.ui.questionbank.constant.ColorConstant
import com.xa.heard.ui.questionbank.presenter.CheckParsingQuestionPresenter
import com.xa.heard.ui.questionbank.view.CheckParsingQuestionView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_check_parsing_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CheckParsingQuestionActivity : AActivity(), CheckParsingQuestionView, View.OnClickListener,
    EmptyLayout.EmptyRetry {

    private var mPresenter: CheckParsingQuestionPresenter? = null

    private var mAdapter: CheckParsingQuestionAdapter? = null

    /**
     * Each intent extra falls back to an empty string, so these lazy values are never null.
     */
    private val mType: String by lazy { intent.getStringExtra("select_listen_type") ?: "" }
    private val mClassHourId: String by lazy {
        intent.getStringExtra("select_class_id") ?: ""
    }
    private val mClassHourModelName: String by lazy {
        intent.getStringExtra("class_hour_model_name") ?: ""
    }
    /**
     * The activity parses this JSON only in initData, and only to pass the student's deviceId to
     * the adapter.
     */
    private val mSelectedStudentJson: String by lazy {
        intent.getStringExtra("select_listen_student") ?: ""
    }

    /**
     * Holds the full list from the last callback, while mList holds only the adapter items built
     * from mQuestions[mCursor].
     */
    private val mQuestions = ArrayList<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>()
    private var mList: ArrayList<MultiItemEntity> = ArrayList()

    /** 游标 */
    private var mCursor = 0

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_check_parsing_layout)
        // Must stay paired with the unregister call in onDestroy; isShowLoginDialog receives
        // events while the activity is registered.
        EventBus.getDefault().register(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter = CheckParsingQuestionPresenter.newInstance(this)
        mPresenter?.setmContext(this)

        // The adapter keeps a reference to mList, so updateRvQuestionData changes the list in
        // place and then notifies the adapter.
        mAdapter = CheckParsingQuestionAdapter(mList)
        val student = ClassOrJsonUtils.json2Bean(mSelectedStudentJson, FamilyUserResponse.StudentBean::class.java)
        // A null student gives the adapter an empty device id.
        val deviceId = student?.deviceId ?: ""
        mAdapter?.setSelectedDeviceId(deviceId)

        RvUtil.initRvLinear(rv_question_list, this)
        rv_question_list.adapter = mAdapter

        btn_question_last.setOnClickListener(this)
        btn_question_next.setOnClickListener(this)

        initTitle()
    }

    override fun onResume() {
        super.onResume()
        // Shows the no-network state before each request; the callback then calls show or
        // showNoData.
        emptyLayout.showNoNet(
            mContext.getString(R.string.school_my_resource_not_network),
            this
        )
        // Runs on every resume, not only the first; mCursor keeps its value and the callback
        // clamps it.
        mPresenter?.requestQuestionList(mType)
    }

    private fun initTitle() {
        title_bar.setBackgroundC(R.color.white)
        title_bar.setTitle(mClassHourModelName)
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.mipmap.nav_btn_back_black)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_question_last -> {
                // At the first question the button only shows a toast, and the cursor stays at 0.
                if (mCursor == 0) {
                    StandToastUtil.showNewMsg(mContext.getString(R.string.now_is_first_question))
                    return
                }
                mCursor--
                updateBottomBtnStyle()
            }
            R.id.btn_question_next -> {
                // Stops the cursor from moving before any questions have loaded.
                if (mQuestions.isEmpty()) return
                // On the last question this button closes the screen; for example, with 3
                // questions, pressing it at cursor 2 finishes the activity.
                if (mCursor == mQuestions.size - 1) {
                    finish()
                    return
                }
                mCursor++
                updateBottomBtnStyle()
            }
        }
    }

    private fun updateRvQuestionData() {
        mList.clear()
        if (mQuestions.isEmpty()) return
        // The presenter expands one question into the adapter's items; the !! relies on initData
        // having created the presenter.
        mList.addAll(mPresenter?.getCheckParsingQuestionAdapterListByQuestions(mQuestions[mCursor])!!)
        this.mAdapter?.notifyDataSetChanged()
    }

    override fun callbackQuestionListData(list: List<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>) {
        // An empty result leaves the earlier questions and cursor untouched.
        if (list.isEmpty()) {
            emptyLayout.showNoData(mContext.getString(R.string.listen_bank_answer_analysis))
            return
        }
        // Sets the finish label here because updateBottomBtnStyle only runs when the cursor moves.
        if (list.size == 1) {
            btn_question_next.text =
                getString(R.string.check_parsing_question_finish_btn_text)
        }
        emptyLayout.show()
        mQuestions.clear()
        mQuestions.addAll(list)
        // Keeps a cursor from an earlier resume within a shorter list; for example, cursor 4 with
        // 3 questions becomes 2.
        if (mCursor > mQuestions.size - 1) mCursor = mQuestions.size - 1
        updateRvQuestionData()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun retry() {
        mPresenter?.requestQuestionList(mType)
    }

    /**
     * Delivered on the main thread, so the loading dialog is changed from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun isShowLoginDialog(event: PushListenBoxMessageEvent) {
        if (event.isShow) showLoadView() else hideLoadView()
    }

    /**
     * Rebuilds the items for the current question, then styles the buttons: previous looks greyed
     * at index 0, and next reads as finish at the last index.
     */
    private fun updateBottomBtnStyle() {
        updateRvQuestionData()
        btn_question_last.setBackgroundResource(
            if (mCursor == 0) R.drawable.bg_btn_question_down_last else R.drawable.bg_btn_question_down_next
        )
        btn_question_last.setTextColor(if (mCursor == 0) ColorConstant.COLOR_ALL_153 else Color.WHITE)

        btn_question_next.text =
            getString(
                if (mCursor == mQuestions.size - 1) R.string.check_parsing_question_finish_btn_text
                else R.string.check_parsing_question_next_btn_text
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the shared player instance when the screen is destroyed.
        PlayManager.getInstance(mContext).stop()
        EventBus.getDefault().unregister(this)
    }
}
