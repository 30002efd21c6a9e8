/*
 * Shows a student's wrong questions for one purchased book, grouped by unit, and lets the user
 * switch subject tabs, pick a book, download, or practise one unit again. Each onResume asks the
 * presenter for tabs, which leads to initListenServiceTabMode, then requestWrongBuyBookData, then
 * callbackSelectAlreadyBoughtData. That callback posts handler message 1 to settle the selected
 * book, and updateTvSelectGrade then calls searchWrongHomePage, whose result comes back through
 * callbackSearchWrongVoData. The filter popup keeps mLeftFilters and mFilterData index-aligned,
 * with mRightFilter holding the items of one edition. Clicking a unit loads its questions into the
 * shared static QuestionListPresenter.questionList before an answer screen opens.
 */
package com.xa.heard.ui.questionbank.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.xa.heard.AActivity
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.ui.questionbank.adapter.ListenPracticeServiceTabAdapter
import com.xa.heard.ui.questionbank.adapter.wrong.WrongFilterEditionAdapter
import com.xa.heard.ui.questionbank.adapter.wrong.WrongFilterGradeAdapter
import com.xa.heard.ui.questionbank.adapter.wrong.WrongVoListAdapter
import com.xa.heard.ui.questionbank.bean.WrongFilterEditionBean
import com.xa.heard.ui.questionbank.presenter.QuestionListPresenter
import com.xa.heard.ui.questionbank.presenter.WrongTopicConsolidatePresenter
import com.xa.heard.ui.questionbank.view.WrongTopicConsolidateView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.response.questionbank.HaveBookThisResponse.HaveBookGoodsData
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import com.xa.heard.utils.rxjava.response.questionbank.WrongPageResponse
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_wrong_topic_consolidate_layout.*

import org.jetbrains.anko.startActivity

/**
 * 听听巩固错题
 */

class WrongTopicConsolidateActivity : AActivity(),
    WrongTopicConsolidateView, View.OnClickListener,
    EmptyLayout.EmptyRetry {

    /**
     * Created in initData; every call goes through ?. so nothing is sent to it before then.
     */
    private var mPresenter: WrongTopicConsolidatePresenter? = null

    //听听 年级tab
    private var mListenPracticeServiceTabAdapter: ListenPracticeServiceTabAdapter? =
        null

    //听听 课本选项数据--左侧
    private var mLeftAdapter: WrongFilterEditionAdapter? =
        null

    /**
     * Edition names, where entry i belongs to mFilterData[i]; handler message 1, message 3 and the
     * left click all depend on this alignment. It is also the backing list of mLeftAdapter, so it
     * is only cleared and refilled, never reassigned.
     */
    private var mLeftFilters: ArrayList<String> = arrayListOf()

    // 听听 课本选项数据--右侧
    private var mRightAdapter: WrongFilterGradeAdapter? =
        null

    /**
     * Items of the edition shown in the right column, and the backing list of mRightAdapter, so it
     * is refilled in place.
     */
    private var mRightFilter: ArrayList<HaveBookGoodsData> = arrayListOf()

    //记录选择的productId 如果是空 就是不是从课本去的
    private var questionProductId: String? = null

    //筛选展开框
    private var mConPopWindow: ConstraintLayout? = null

    //筛选原始数据
    private var mFilterData: ArrayList<WrongFilterEditionBean> = arrayListOf()

    //返回选择课本信息
    private var mSelectHaveBookGoodsData: HaveBookGoodsData? = null

    /**
     * The subject from the intent, or the default tab text; it picks the first tab and is reused
     * by retry.
     */
    private val select by lazy {
        intent.getStringExtra("subject_wrong")
            ?: AApplication.getTxtString(R.string.listen_service_tab_mod_1)
    }

    /**
     * Latest wrong-question count; when it is 0, the download button shows a toast instead of the
     * dialog.
     */
    private var mWrongSum = 0

    //错题列表
    private var mWrongVoList: ArrayList<WrongPageResponse.UnitWrongVoData> = arrayListOf()
    private var mWrongVoAdapter: WrongVoListAdapter? =
        null

    /**
     * Backing list of the tab adapter, replaced in place on each initListenServiceTabMode.
     */
    private var mTopTitle = arrayListOf<String>()

    /**
     * Bound to the looper of the thread that constructs the activity; messages 1, 2 and 3 defer UI
     * updates until after the current callback returns.
     */
    private val mHandler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Message 1 settles the committed book after filter data arrives: a known
                // questionProductId is resolved by the presenter, otherwise the first item of the
                // first edition is used, otherwise nothing is selected.
                1 -> {
                    mSelectHaveBookGoodsData = if (null != questionProductId) {
                        mPresenter?.getDataToQuestionProductId(questionProductId ?: "")
                    } else if (mFilterData.isNotEmpty()) {
                        mFilterData[0].list?.get(0)
                    } else null
                    // With no selection this becomes "", which is not null, so later message 1
                    // runs still take the presenter branch.
                    questionProductId = mSelectHaveBookGoodsData?.questionProductId ?: ""
                    mLeftAdapter?.isSelect = mSelectHaveBookGoodsData?.edition ?: ""

                    // Finds the index of the selected edition and shows its items on the right;
                    // with no match the right column keeps the first edition's items set in the
                    // callback.
                    if (mFilterData.isNotEmpty()) {
                        for (i in mLeftFilters.indices) {
                            if (mLeftFilters[i] == mLeftAdapter?.isSelect) {
                                mRightFilter.clear()
                                mRightFilter.addAll(mFilterData[i].list ?: arrayListOf())
                                break
                            }
                        }
                    }

                    mRightAdapter?.isSelect = mSelectHaveBookGoodsData?.questionProductId ?: ""
                    mLeftAdapter?.notifyDataSetChanged()
                    mRightAdapter?.notifyDataSetChanged()
                    // Updates the label and starts the wrong-list search for the settled book.
                    updateTvSelectGrade()
                }
                // Message 2 redraws the unit list after callbackSearchWrongVoData has replaced
                // mWrongVoList.
                2 -> {
                    mWrongVoAdapter?.notifyDataSetChanged()
                    emptyLayout.show()
                }
                // Message 3 closes the popup and drops any edition the user only browsed, putting
                // both columns back to the committed selection.
                3 -> {
                    if (mFilterData.isNotEmpty()) {
                        mLeftAdapter?.isSelect = mSelectHaveBookGoodsData?.edition ?: ""

                        mRightFilter.clear()
                        // The column index is the position of the committed edition in
                        // mLeftFilters, the same index used in mFilterData.
                        val list =
                            mFilterData[mLeftFilters.indexOf(mLeftAdapter?.isSelect ?: "")].list
                        if (list != null) {
                            mRightFilter.addAll(list)
                        }
                        mRightAdapter?.isSelect = mSelectHaveBookGoodsData?.questionProductId ?: ""

                        mLeftAdapter?.notifyDataSetChanged()
                        mRightAdapter?.notifyDataSetChanged()
                    }
                    mConPopWindow?.visibility = View.GONE
                    img_select_direction.setBackgroundResource(R.mipmap.icon_wrong_topic_down)
                }
            }
        }
    }

    /**
     * A null book_id means the screen was not opened from a book, so message 1 falls back to the
     * first owned item.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_wrong_topic_consolidate_layout)
        questionProductId = intent.getStringExtra("book_id")
    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter = WrongTopicConsolidatePresenter.newInstance(this)
        mPresenter?.setmContext(mContext)

        mConPopWindow = findViewById(R.id.con_pop_window)
        tv_tab_grade.setOnClickListener(this)
        rl_close.setOnClickListener(this)
        img_select_direction.setOnClickListener(this)
        iv_exit_wrong_list.setOnClickListener(this)
        iv_wrong_down.setOnClickListener(this)

        RvUtil.initRvLinear(rv_edition_data, this)
        mLeftAdapter = WrongFilterEditionAdapter(R.layout.adapter_wrong_filter_endition, mLeftFilters)
        // A left click only browses: it moves the highlight and fills the right column from
        // mFilterData at the same position, but commits nothing.
        mLeftAdapter?.setOnItemClickListener { adapter, _, position ->
            mLeftAdapter?.isSelect = mLeftFilters[position]
            adapter.notifyDataSetChanged()
            mRightFilter.clear()
            mRightFilter.addAll(mFilterData[position].list ?: arrayListOf())
            mRightAdapter?.notifyDataSetChanged()
        }
        rv_edition_data.adapter = mLeftAdapter

        RvUtil.initRvLinear(rv_grade_data, this)
        mRightAdapter = WrongFilterGradeAdapter(R.layout.adapter_wrong_filter_grade_term, mRightFilter)
        // A right click commits the choice, and updateTvSelectGrade then closes the popup and
        // reloads the wrong list for it.
        mRightAdapter?.setOnItemClickListener { adapter, _, position ->
            mRightAdapter?.isSelect = mRightFilter[position].questionProductId
            mSelectHaveBookGoodsData = mRightFilter[position]
            questionProductId = mRightFilter[position].questionProductId

            adapter.notifyDataSetChanged()
            updateTvSelectGrade()
        }
        rv_grade_data.adapter = mRightAdapter

        RvUtil.initRvLinear(rv_wrong_vo, this)
        mWrongVoAdapter = WrongVoListAdapter(
            R.layout.adapter_wrong_vo_item, mWrongVoList
        )
        // Asks for the unit's questions, titled unit name plus class name; the reply comes through
        // callbackSearchWrongQuestionList.
        mWrongVoAdapter?.setOnItemClickListener { _, _, position ->
            mPresenter?.searchWrongQuestionByClassHourId(
                mWrongVoList[position].classHourId,
                mWrongVoList[position].unitName + mWrongVoList[position].className
            )
        }
        rv_wrong_vo.adapter = mWrongVoAdapter
    }

    /**
     * Runs on every return to the screen, so the tabs and wrong list reload after answering.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.initListenServiceSelectTabMode()
    }

    /**
     * The first call builds and wires the tab list; later calls only redraw it and request data
     * again for the current tab.
     */
    override fun initListenServiceTabMode(list: List<String>) {
        mTopTitle.clear()
        mTopTitle.addAll(list)

        if (null == mListenPracticeServiceTabAdapter) {
            mListenPracticeServiceTabAdapter =
                ListenPracticeServiceTabAdapter(R.layout.adapter_listen_practice_service_tab_item, mTopTitle)
            // Redraws the new and the old tab to move the highlight, with 0 as the old one if none
            // was set, then requests that subject's books.
            mListenPracticeServiceTabAdapter?.setOnItemClickListener { _, _, position ->
                val tempSelect = mListenPracticeServiceTabAdapter?.isSelect
                mListenPracticeServiceTabAdapter?.isSelect = position
                mListenPracticeServiceTabAdapter?.notifyItemChanged(position)
                mListenPracticeServiceTabAdapter?.notifyItemChanged(tempSelect ?: 0)
                mPresenter?.requestWrongBuyBookData(mTopTitle[position])

                // Cleared so the previous book's id is not looked up under the new subject.
                questionProductId=""
            }

            // The starting tab comes from the subject text: for example, a subject matching
            // neither named case gives index 2.
            mListenPracticeServiceTabAdapter?.isSelect = getSelectMod(this.select)
            RvUtil.initRvLinearHorizontal(listen_practice_service_tab_rv, this)

            // Once the animator is null, notifyItemChanged redraws the tabs without a change
            // animation.
            listen_practice_service_tab_rv.itemAnimator?.changeDuration = 0
            listen_practice_service_tab_rv.itemAnimator = null
            listen_practice_service_tab_rv.adapter = mListenPracticeServiceTabAdapter

            // The first request uses the subject text itself rather than an entry of mTopTitle.
            mPresenter?.requestWrongBuyBookData(this.select)
        } else {
            mListenPracticeServiceTabAdapter?.notifyDataSetChanged()
            // Requests again for the highlighted tab, or for tab 0 if none is set.
            mPresenter?.requestWrongBuyBookData(
                mTopTitle[mListenPracticeServiceTabAdapter?.isSelect
                    ?: 0]
            )
        }
    }

    /**
     * 回调直接获得到已经处理过数据
     */
    override fun callbackSelectAlreadyBoughtData(list: List<WrongFilterEditionBean>) {
        // All three filter lists are rebuilt from the presenter's result, with the first edition
        // shown on the right by default, before message 1 picks the selection.
        mFilterData.clear()
        mLeftFilters.clear()
        mRightFilter.clear()

        mFilterData.addAll(list)
        if (mFilterData.isNotEmpty()) {
            for (bean in list) {
                mLeftFilters.add(bean.edition ?: "")
            }
            mRightFilter.addAll(list[0].list ?: arrayListOf())
        }
        mHandler.sendEmptyMessage(1)
    }

    override fun callbackSearchWrongVoData(
        wrongNum: Int,
        unitWrongVoList: List<WrongPageResponse.UnitWrongVoData>
    ) {
        // The count label is updated even when the list is empty.
        tv_wrongNum.text =
            getString(R.string.wrong_topic_main_count_left_title) + "${wrongNum}"
        mWrongSum = wrongNum

        // An empty result shows the no-data page; only a non-empty result replaces the list and
        // posts message 2.
        if (unitWrongVoList.isEmpty()) {
            emptyLayout.showNoData(mContext.getString(R.string.listen_bank_no_error_question_message))
        } else {
            mWrongVoList.clear()
            mWrongVoList.addAll(unitWrongVoList)
            mHandler.sendEmptyMessage(2)
        }
    }

    /**
     * 拿到选择单元的错题后 选择答题方式并进入答题页
     */
    override fun callbackSearchWrongQuestionList(
        list: List<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>,
        classHourId: String,
        classTitle: String
    ) {
        // Each question starts unanswered, and questionId is filled from questionBankId converted
        // to Long.
        list.forEach {
            it.stuAnswer = ""
            it.questionId = it.questionBankId.toLong()
        }
        // The answer screens read this shared static list; onDestroy clears it.
        QuestionListPresenter.questionList.clear()
        QuestionListPresenter.questionList.addAll(list)

        // The dialog takes two callbacks: the first opens the phone answer screen and the second
        // the box screen, both for this unit in wrong mode. Each callback turns its argument into
        // JSON, or into "" when it is null.
        mPresenter?.showSelectStartAnswerDialog(classTitle, {
            startActivity<UAnswerQuestionActivity>(
                "select_listen_type" to "wrong",
                "select_class_name" to classTitle,
                "select_class_id" to classHourId,
                "is_on_phone" to true,
                "class_hour_model_name" to mContext.getString(R.string.listen_bank_consolidation_of_wrong_questions),
                "select_listen_student" to if (null == it) "" else ClassOrJsonUtils.toJson(it)
            )
        }, {
            startActivity<AnswerForBKListenBoxActivity>(
                "select_listen_type" to "wrong",
                "select_class_name" to classTitle,
                "select_class_id" to classHourId,
                "is_on_phone" to false,
                "class_hour_model_name" to mContext.getString(R.string.listen_bank_consolidation_of_wrong_questions),
                "select_listen_student" to if (null == it) "" else ClassOrJsonUtils.toJson(it)
            )
        })
    }

    /**
     * 当前选中的产品没有购买　清空筛选数据并显示空页面
     */
    override fun showNotBookInfo() {
        // Called when the chosen product is not owned: clears the filter, selection, label and
        // count, then shows the empty page.
        mFilterData.clear()
        mLeftFilters.clear()
        mRightFilter.clear()

        tv_tab_grade.text = ""
        mSelectHaveBookGoodsData = null

        tv_wrongNum.text = getString(R.string.wrong_topic_main_count_left_title) + "0"
        mWrongSum = 0

        emptyLayout.showNoData(mContext.getString(R.string.not_wrong_topic))
    }

    /**
     * Lets the presenter read the committed book.
     */
    override fun getSelectHaveBookGoodsData(): HaveBookGoodsData? {
        return mSelectHaveBookGoodsData
    }

    /**
     * Lets the presenter read the current unit list.
     */
    override fun getWrongVolList(): List<WrongPageResponse.UnitWrongVoData> {
        return mWrongVoList
    }

    /**
     * The presenter turns the download button on or off.
     */
    override fun downloadButtonIsEnabled(type: Boolean) {
        iv_wrong_down.isEnabled = type
    }

    /**
     * The grade label and arrow open the popup; when it is already open they close it through
     * message 3, the same as the close area.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_tab_grade,
            R.id.img_select_direction -> {
                if (mConPopWindow?.visibility == View.GONE) {
                    mConPopWindow?.visibility = View.VISIBLE
                    img_select_direction.setBackgroundResource(R.mipmap.icon_wrong_topic_on)
                } else {
                    mHandler.sendEmptyMessage(3)
                }
            }
            // A download with 0 wrong questions only shows a toast.
            R.id.iv_wrong_down -> {
                if (mWrongSum == 0) {
                    StandToastUtil.showNewMsg(getString(R.string.wrong_check_class_question_sum_zero_toast))
                } else {
                    mPresenter?.showDownloadListenServiceWrongDialog()
                }
            }
            R.id.iv_exit_wrong_list -> {
                finish()
            }
            R.id.rl_close -> {
                mHandler.sendEmptyMessage(3)
            }
        }
    }

    /**
     * Retries with the intent's subject, not with the currently highlighted tab.
     */
    override fun retry() {
        mPresenter?.requestWrongBuyBookData(select)
    }

    /**
     * Sets the label to edition, grade and term joined together, or to empty text. The count is
     * reset to 0 until the search result arrives, and the search runs even when the selection is
     * null.
     */
    private fun updateTvSelectGrade() {
        tv_tab_grade.text = if (null == mSelectHaveBookGoodsData) {
            ""
        } else {
            "${mSelectHaveBookGoodsData?.edition}${mSelectHaveBookGoodsData?.grade}${mSelectHaveBookGoodsData?.term}"
        }

        tv_wrongNum.text = getString(R.string.wrong_topic_main_count_left_title) + 0
        mWrongSum = 0

        mConPopWindow?.visibility = View.GONE
        mPresenter?.searchWrongHomePage(mSelectHaveBookGoodsData?.questionProductId)

        img_select_direction.setBackgroundResource(R.mipmap.icon_wrong_topic_down)
    }

    /**
     * Pending messages are removed so none touches the views after destroy, and the shared
     * question list is emptied.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        QuestionListPresenter.questionList.clear()
    }

    /**
     * Pending messages are also dropped when finishing, before destroy.
     */
    override fun finish() {
        mHandler.removeCallbacksAndMessages(null)
        super.finish()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    /**
     * Maps the two named subjects to tabs 0 and 1, and any other text to tab 2.
     */
    private fun getSelectMod(mode: String): Int {
        return when (mode) {
            "语文" -> {
                0
            }
            "英语" -> {
                1
            }
            else -> {
                2
            }
        }
    }
}
