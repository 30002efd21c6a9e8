/*
 * Shows the listening practice goods for one grade and one subject (listen mode) in a sectioned
 * three-column grid, with subject tabs above it. The presenter is created in initData and answers
 * through the view callbacks below. Grade starts from stored data and changes through
 * backSelectGradeName; subject starts from AApplication.selectListenModel and changes on tab
 * clicks. For family users, a children map keyed by id feeds a popup selector, and onSelected
 * stores the chosen child id in StudyTaskShared and posts ChangeSelectStudentEvent. Tapping a
 * goods item writes static fields of QuestionBankDirectoryActivity before opening it.
 */
package com.xa.heard.ui.questionbank.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.xa.heard.AActivity
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.eventbus.ChangeSelectStudentEvent
import com.xa.heard.ui.listenbox.activity.distribution.EditChildInfoActivity
import com.xa.heard.ui.listenbox.activity.distribution.OpenActivityStatus
import com.xa.heard.ui.questionbank.adapter.ListenPracticeServiceAdapter
import com.xa.heard.ui.questionbank.adapter.ListenPracticeServiceTabAdapter
import com.xa.heard.ui.questionbank.bean.GoodsSectionBean
import com.xa.heard.ui.questionbank.presenter.ListenPracticeServicePresenter
import com.xa.heard.ui.questionbank.util.DisplayUtils
import com.xa.heard.ui.questionbank.view.ListenPracticeServiceView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.dialogs.dialogShowMessageToDoSecond
import com.xa.heard.utils.popupwindows.ChooseStudentPopupWindow
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.ListenServiceData
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.itemdecoration.GridSectionAverageGapItemDecoration

import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_listen_practice_service_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 听练服务
 */
class ListenPracticeServiceActivity : AActivity(), ListenPracticeServiceView, EmptyLayout.EmptyRetry, ChooseStudentPopupWindow.SpinnerSelectListener {
    /**
     * Assigned in initData; every call goes through ?. so calls made before then do nothing.
     */
    private var mPresenter: ListenPracticeServicePresenter? = null

    /**
     * Wraps mList itself, so the list is refilled in place with clear and addAll rather than
     * replaced, or the grid would keep showing the old list.
     */
    private var goodsAdapter: ListenPracticeServiceAdapter? = null
    /**
     * Its isSelect index is read when a goods item is tapped to record the current listen mode.
     */
    private var mListenPracticeServiceTabAdapter: ListenPracticeServiceTabAdapter? = null

    /**
     * Current query filters; both stay empty until initData fills them.
     */
    private var grade = ""
    private var subject = ""
    private var mList = ArrayList<GoodsSectionBean>()
    /**
     * TreeMap keeps children in ascending id order, so a popup position i matches both
     * keys.toMutableList()[i] and values.toList()[i].
     */
    private var mChildrenList = TreeMap<Long, FamilyUserResponse.StudentBean>()
    //已选择的孩子
    private var mSelectChildrenNum = -1
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_listen_practice_service_layout)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initTitle()
        grade = ListenServiceData.getUserSelectGradeData()
        //获取保存的Subject
        subject = AApplication.selectListenModel
        //初始化听练模式标签
        mPresenter = ListenPracticeServicePresenter.newInstance(this)
        mPresenter?.setmContext(this)
        mPresenter?.initListenServiceSelectTabMode()

        goodsAdapter = ListenPracticeServiceAdapter(R.layout.adapter_service_buy_version_item, R.layout.adapter_listen_practice_service_goods_head_layout, mList)
        // Three columns; section headers and goods items both come from mList.
        rv_album.layoutManager = GridLayoutManager(this, 3)
        rv_album.addItemDecoration(GridSectionAverageGapItemDecoration(0f, 0f, 0f, 0f))
        rv_album.adapter = goodsAdapter
        goodsAdapter?.setOnItemClickListener { adapter, view, position ->
            //记录听练模式
            AApplication.selectListenModel = mPresenter?.getListenModeTitle(mListenPracticeServiceTabAdapter?.isSelect ?: 0).toString()
            // Values go to the next screen through static fields, not intent extras, so they are
            // all set before startActivity.
            QuestionBankDirectoryActivity.spGoodsId = mList.get(position).t.id.toString()
            QuestionBankDirectoryActivity.isUpdate = true
            //记录商品名称
            QuestionBankDirectoryActivity.mProductName = mList.get(position).bean.productName
            startActivity<QuestionBankDirectoryActivity>()
        }
        //初次进入显示使用说明
        if (ListenServiceData.isFirstOpenListenService()) {
            mPresenter?.showListenServiceIntroduceDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume first shows the no-network state with this activity as retry handler, then
        // re-queries goods and, for family users, the children list.
        emptyLayout.showNoNet(mContext.getString(R.string.u_manager_device_not_net), this)
        //查询选择的[grade] 与 [subject] 商品
        mPresenter?.searchListenServiceGoodsByTermAndSubject(grade, subject)
        showLoadView()
        if (User.isFamily()) {
            mPresenter?.requestSearchUnBindingStuList()
        }

    }

    private fun initTitle() {
        fl_back.setOnClickListener {
            finish()
        }
        tv_title.text = getString(R.string.listen_service_title)
        tv_right.text = getString(R.string.listen_service_right_btn_name)
        tv_right.setOnClickListener {
            // A repeated quick tap on the same view id is ignored.
            if (AntiShake.instance().check(it.id)) {
                return@setOnClickListener
            }
            mPresenter?.showBottomSelectGradeDialog()
        }
        //孩子选择按钮
        tv_selected_text.setOnClickListener {
            if (AntiShake.instance().check(it.id)) {
                return@setOnClickListener
            }
            showPopupWindow(tv_selected_text)
        }
        // Only family users get the child selector.
        if (!User.isFamily()) {
            tv_selected_text.visibility = View.GONE
        } else {
            tv_selected_text.visibility = View.VISIBLE
        }
    }

    private fun showPopupWindow(anchor: View) {
        val chooseStudentPopupWindow = ChooseStudentPopupWindow(anchor, this@ListenPracticeServiceActivity, mChildrenList.values.toMutableList(), mSelectChildrenNum)
        chooseStudentPopupWindow.setSpinnerSelectedListener(this)
        // Shifts the popup left by 102dp minus half the anchor width, e.g. 306px at 3x density and
        // a 60px anchor give an x offset of -276; the y offset is 0.
        chooseStudentPopupWindow.showAsDropDown(anchor, -(DisplayUtils.dip2pxToInt(this@ListenPracticeServiceActivity, 102f) - tv_selected_text.width / 2), DisplayUtils.dip2pxToInt(this@ListenPracticeServiceActivity, 0f))
    }

    override fun initListenServiceTabMode(list: MutableList<String>) {
        mListenPracticeServiceTabAdapter = ListenPracticeServiceTabAdapter(R.layout.adapter_listen_practice_service_tab_item, list).apply {
            // Highlights the saved subject; if it is not in the list, indexOf gives -1 and no tab
            // is highlighted.
            isSelect = list.indexOf(subject)
        }
        mListenPracticeServiceTabAdapter?.setOnItemClickListener { adapter, view, position ->
            mListenPracticeServiceTabAdapter?.isSelect = position
            mListenPracticeServiceTabAdapter?.notifyDataSetChanged()
            // The tapped tab's text becomes the subject for this and later queries.
            subject = mListenPracticeServiceTabAdapter?.getItem(position).toString()
            mPresenter?.searchListenServiceGoodsByTermAndSubject(grade, subject)
            showLoadView()
        }
        RvUtil.initRvLinearHorizontal(rv_tab, this)

        rv_tab.adapter = mListenPracticeServiceTabAdapter
    }

    override fun backSelectGradeName(name: String) {
        // Re-queries only when the grade actually changed; unlike a tab click, no loading dialog
        // is shown here.
        if (grade != name) {
            grade = name
            mPresenter?.searchListenServiceGoodsByTermAndSubject(name, subject)

        }
    }

    override fun callbackSearchGoodsByGradeAndSubject(list: MutableList<GoodsSectionBean>) {
        // On an empty result only the no-data view is shown; mList and the grid are left
        // unchanged.
        if (list.isNullOrEmpty()) {
            emptyLayout.showNoData(getString(R.string.search_goods_list_null))
        } else {
            emptyLayout.show()
            mList.clear()
            mList.addAll(list)
            goodsAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * With no children, the selector is hidden and a dialog offers to create one. Otherwise the
     * stored child is reselected if present, else index 0, e.g. keys 3, 7, 9 with stored id 7
     * select index 1.
     */
    override fun callbackSearchChildrenData(map: TreeMap<Long, FamilyUserResponse.StudentBean>) {
        mChildrenList = map
        val currentStudyTaskChildId = StudyTaskShared.currentStudyTaskChildId
        tv_selected_text.visibility = View.VISIBLE
        if (mChildrenList.isNullOrEmpty()) {
            tv_selected_text.visibility = View.GONE
            dialogShowMessageToDoSecond(0) {
                EditChildInfoActivity.newInstance(null, mContext, OpenActivityStatus.create)
            }
        } else {
            mSelectChildrenNum = if (mChildrenList.containsKey(currentStudyTaskChildId)) {
                mChildrenList.keys.toMutableList().indexOf(currentStudyTaskChildId)
            } else {
                0
            }
            // Runs the same path as a manual pick, so the child id is stored again and the event
            // is posted.
            onSelected(mSelectChildrenNum, mChildrenList.values.toList()[mSelectChildrenNum])
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * Retries with the current grade and subject.
     */
    override fun retry() {
        mPresenter?.searchListenServiceGoodsByTermAndSubject(grade, subject)
    }

    /**
     * Shows the child's content in parentheses and stores its id as the current study task child,
     * so other screens can follow the event.
     */
    override fun onSelected(position: Int, item: FamilyUserResponse.StudentBean) {
        mSelectChildrenNum = position
        tv_selected_text.text = "(${item.content})"
        StudyTaskShared.currentStudyTaskChildId = mChildrenList.keys.toMutableList()[mSelectChildrenNum]
        EventBus.getDefault().post(ChangeSelectStudentEvent())
    }

    /**
     * Handles the event on the main thread and ignores it unless it carries a new student.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeSelectStudentEventReceive(event: ChangeSelectStudentEvent) {
        if (event.newStu == null) {
            return
        }
        // Duplicate ids keep the last entry; the TreeMap orders by id ascending whatever order
        // this list has.
        val sortedBagBeanList = event.sortedByDescending.sortedByDescending { it.id }
        if (sortedBagBeanList.isNullOrEmpty()) {
            return
        }
        val map = TreeMap<Long, FamilyUserResponse.StudentBean>()
        sortedBagBeanList.forEach {
            map[it.id] = it
        }
        mChildrenList = map
        val currentStudyTaskChildId = StudyTaskShared.currentStudyTaskChildId
        if (mChildrenList.isNullOrEmpty()) {
            emptyLayout?.showNoData(mContext.getString(R.string.task_list_empty))
            tv_selected_text.visibility = View.GONE
        } else {
            // Keeps the stored child selected if it is still in the new map, otherwise falls back
            // to the first child by id.
            mSelectChildrenNum = if (mChildrenList.containsKey(currentStudyTaskChildId)) {
                mChildrenList.keys.toMutableList().indexOf(currentStudyTaskChildId)
            } else {
                0
            }
            onSelected(mSelectChildrenNum, mChildrenList.values.toList()[mSelectChildrenNum])
            tv_selected_text.visibility = View.VISIBLE
        }
    }
}
