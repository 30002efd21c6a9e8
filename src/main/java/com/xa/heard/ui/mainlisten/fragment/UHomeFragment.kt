/*
 * Hosts a pull-to-refresh home list: a SmartRefreshLayout wraps a RecyclerView whose UHomeAdapter
 * reads the shared mList of modules, while UHomePresenter fetches data and calls back through the
 * UHomeView methods implemented here. A refresh can start one second after initData, come from a
 * user pull, or follow an EventBus event. It asks the presenter for home modules; for family users
 * it first reloads the children list and restores the selected child. Presenter results replace or
 * extend mList and notify the adapter, and load-more feeds a separate HomeEndlessAdapter. Events
 * arrive only between the register in initData and the unregister in onDestroy.
 */
package com.xa.heard.ui.mainlisten.fragment

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zennetra.utillib.app.ClipboardUtil
import com.zennetra.utillib.thread.GeekThreadPool
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.AudioSearchActivity
import com.xa.heard.activity.MainActivity
import com.xa.heard.adapter.HomeEndlessAdapter
import com.xa.heard.base.BaseFragment
import com.xa.heard.constant.MQTTConstantTopic
import com.xa.heard.eventbus.BorrowSuccess
import com.xa.heard.eventbus.ChangeOrg
import com.xa.heard.eventbus.ChangeSelectStudentEvent
import com.xa.heard.eventbus.ChooseRegion
import com.xa.heard.eventbus.GotoTeacherEvent
import com.xa.heard.eventbus.OpenListen
import com.xa.heard.eventbus.PaySuccess
import com.xa.heard.eventbus.PlayNewRecommend
import com.xa.heard.eventbus.ReturnBorrow
import com.xa.heard.eventbus.TouristLoginSuccess
import com.xa.heard.eventbus.UpdateTaskType
import com.xa.heard.model.manager.LogManager
import com.xa.heard.model.mqtt.MQTTManager
import com.xa.heard.model.network.HomeDataBean
import com.xa.heard.model.network.SpecialParam
import com.xa.heard.ui.listenbox.activity.distribution.EditChildInfoActivity
import com.xa.heard.ui.listenbox.activity.distribution.OpenActivityStatus
import com.xa.heard.ui.mainlisten.adapter.UHomeAdapter
import com.xa.heard.ui.mainlisten.presenter.UHomePresenter
import com.xa.heard.ui.mainlisten.view.UHomeView
import com.xa.heard.ui.questionbank.activity.JoinClassActivity
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.questionbank.dialog.CommonTipsDialog
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.dialogs.dialogShowMessageToDoSecond
import com.xa.heard.utils.popupwindows.ChooseStudentPopupWindow
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UHomeFragment : BaseFragment(), OnLoadmoreListener, OnRefreshListener, UHomeView, View.OnClickListener, ChooseStudentPopupWindow.SpinnerSelectListener {

    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mHomeTopView: LinearLayout? = null
    private var mImgMore: ImageView? = null
    /**
     * Backing list handed by reference to UHomeAdapter, so every change here must be followed by a
     * notify call on the adapter to keep the rows in step.
     */
    private val mList = ArrayList<HomeDataBean.ModulesBean>()
    private var mLogManager: LogManager? = null
    private var mAdapter: UHomeAdapter? = null
    /**
     * Built lazily by updateEndLessData; UHomeAdapter receives whatever this holds when the
     * adapter is first created in initHomeModelRV.
     */
    private var mHomeEndlessAdapter: HomeEndlessAdapter? = null

    /**
     * Set when a student change arrives for another page, and consumed in onResume to force one
     * reload when this page returns.
     */
    @Volatile
    private var mNeedRefresh = false

    var mPresenter: UHomePresenter? = null
    override fun initView(inflater: LayoutInflater, container: ViewGroup): View {
        val inflate = inflater.inflate(R.layout.fragment_home, container, false)
        mHomeTopView = inflate.findViewById(R.id.home_top_view)
        mSmartRefreshLayout = inflate.findViewById(R.id.smartRefreshLayout)
        mRecyclerView = inflate.findViewById(R.id.rv_mian_fragment)
        mImgMore = inflate.findViewById(R.id.img_scan)
        // Only the search row gets a click listener here; onClick dispatches on its id.
        inflate.findViewById<RelativeLayout>(R.id.rl_search)?.let {
            it.setOnClickListener(this)
        }
        return inflate
    }

    var createChildrenDialog: Dialog? = null
    var joinClassDialog: CommonTipsDialog? = null
    override fun initData(savedInstanceState: Bundle?) {
        initTitleBar()
        initOrUpdateTitleBar(SpecialParam())
        // Registration must be paired with the unregister in onDestroy, otherwise the bus keeps
        // delivering events to a destroyed fragment.
        EventBus.getDefault().register(this)
        mLogManager = LogManager.initIntent()
        mPresenter = UHomePresenter.newInstance(this)
        mPresenter?.setmContext(context)
        // The first refresh is posted one second later, so the refresh and load-more listeners set
        // on the next lines are in place before onRefresh can fire.
        Handler().postDelayed({ mSmartRefreshLayout?.autoRefresh() }, 1000L)
        mSmartRefreshLayout?.setOnLoadmoreListener(this)
        mSmartRefreshLayout?.setOnRefreshListener(this)
    }


    override fun initOrUpdateTitleBar(specialParam: SpecialParam?) {
        // A null param, or one with an empty title or icon, falls back to the custom top view and
        // hides the themed title bar; only a param with both values shows the bar.
        if (specialParam == null || specialParam.homeTitle.isEmpty() || specialParam.homeIcon.isEmpty()) {
            mTitleBar.visibility = View.GONE
            mHomeTopView?.visibility = View.VISIBLE
            mTitleBar.setRightImage(R.drawable.top_btn_scanning)
            mTitleBar.setLeftClickBack(false)
        } else {
            mTitleBar.visibility = View.VISIBLE
            mHomeTopView?.visibility = View.GONE
            mTitleBar.setTitle(specialParam.homeTitle)
            mTitleBar.setLeftClickBack(false)
            mTitleBar.setLeftImage(specialParam.homeIcon)
            mTitleBar.setRightImage(R.mipmap.icon_addto1)
            mTitleBar.onClick({
                // A click is dropped whenever AntiShake's check returns true for the title bar.
                if (AntiShake.instance().check(mTitleBar)) {
                    return@onClick
                }
                // Without a MainActivity host the more-dialog has no theme model to use, so the
                // click is ignored.
                var mainActivity = activity as MainActivity? ?: return@onClick
                DialogUtil.homeMore(context, mainActivity.orgThemeViewModel, mTitleBar.findViewById<View>(R.id.tv_title))
            }, {
                // The right button acts only for family users. It reloads the children and either
                // shows the picker popup or, when there are none, the create-child prompt.
                if (User.isFamily() && !AntiShake.instance().check(mTitleBar)) {
                    mPresenter?.requestChildren({
                    }, {
                        showPopupWindow(mTitleBar, it.toMutableList())
                    }) {
                        // Net effect of the next four lines: any create-child dialog still showing
                        // is dismissed, and a fresh one replaces it, so at most one is on screen.
                        createChildrenDialog = if (createChildrenDialog?.isShowing != true) {
                            null
                        } else createChildrenDialog
                        createChildrenDialog?.dismiss()
                        createChildrenDialog = null
                        createChildrenDialog = mContext.dialogShowMessageToDoSecond(0, rightCallback = {
                                    EditChildInfoActivity.newInstance(null, mContext, OpenActivityStatus.create)

                                }
                        )
                    }
                }
            })
        }

    }

    override fun addHomeModel(position: Int, bean: HomeDataBean.ModulesBean) {
        // A position of -1 means append. For example, with three modules in mList the bean is
        // added at index 3 and that single row is reported as inserted.
        if (-1 != position) {
            mList.add(position, bean)
            mRecyclerView?.adapter?.notifyItemRangeInserted(position, 1)
        } else {
            val itemIndex = mList.size
            mList.add(bean)
            mRecyclerView?.adapter?.notifyItemRangeInserted(itemIndex, 1)
        }
    }

    override fun getLogManager() = mLogManager

    override fun getThisActivity(): Activity? {
        return activity as Activity?
    }

    override fun isEnableLoadMoreType(isEnableLoadMore: Boolean) {
        // The flag is inverted: load-more is enabled when the argument is false. updateHomeModel
        // passes whether the module list is non-empty.
        mSmartRefreshLayout?.isEnableLoadmore = !isEnableLoadMore
    }

    override fun getSmartRefreshLayout() = mSmartRefreshLayout

    override fun responseSearchClass(classInfo: ManageCreateClassBean) {
        // The dialog opens only while the list is visible and no join-class dialog is already
        // showing, so repeated clipboard checks don't stack dialogs.
        val isShowDialog =
                (mRecyclerView != null && mRecyclerView!!.visibility == View.VISIBLE && (joinClassDialog == null || !joinClassDialog!!.isShowing))
        if (isShowDialog) {
            joinClassDialog = CommonTipsDialog(mContext)
                    .setControlContentView({
                        var tvTitle = it.findViewById<TextView>(R.id.tv_tips_title)
                        if (tvTitle != null) {
                            tvTitle.text = mContext.getString(R.string.class_code)
                            tvTitle.setTextColor(mContext.resources.getColor(R.color.color_333333))
                        }
                        var tvTips = it.findViewById<TextView>(R.id.tv_tips)
                        if (tvTips != null) {
                            // The message combines grade and classes into one string, plus the
                            // class code.
                            tvTips.text = mContext.getString(R.string.class_code_join_tips, classInfo.grade + classInfo.classes, classInfo.code)
                            tvTips.setTextColor(mContext.resources.getColor(R.color.color_333333))
                        }
                        // Both side buttons and both divider lines are hidden, leaving the single
                        // confirm button as the only action.
                        var tvStartBtn = it.findViewById<TextView>(R.id.tv_start_btn)
                        tvStartBtn?.visibility = View.GONE
                        var verticalLine = it.findViewById<View>(R.id.view_vertical_line)
                        verticalLine?.visibility = View.GONE
                        var horizontalLine = it.findViewById<View>(R.id.view_horizontal_line)
                        horizontalLine?.visibility = View.GONE
                        var tvEndBtn = it.findViewById<TextView>(R.id.tv_end_btn)
                        tvEndBtn?.visibility = View.GONE
                        var tvConfirmBtn = it.findViewById<TextView>(R.id.tv_confirm_btn)
                        tvConfirmBtn?.visibility = View.VISIBLE
                        tvConfirmBtn?.text = mContext.getString(R.string.teacher_mod_add_class)
                    })
                    .setConfirmCallback {
                        joinClassDialog?.dismiss()
                        // Family users join on behalf of the currently selected child (flag true);
                        // other users pass an empty id and false.
                        if (User.isFamily()) {
                            JoinClassActivity.toInstance(mContext, StudyTaskShared.currentStudyTaskChildId.toString(), true, classInfo.code)
                        } else {
                            JoinClassActivity.toInstance(mContext, "", false, classInfo.code)
                        }
                    }

            joinClassDialog?.show()
        }

    }

    override fun onLoadmore(p0: RefreshLayout) {
        // The load-more indicator is told to close after 1000 ms whether or not the endless
        // request has finished.
        mSmartRefreshLayout?.finishLoadmore(1000)
        mPresenter?.requestEndLessData()
    }

    override fun onRefresh(p0: RefreshLayout) {
        if (User.isFamily()) {
            // The selected child id and index are captured before the children reload, so the
            // selection can be matched again by id afterwards.
            var lastChildrenId = StudyTaskShared.currentStudyTaskChildId
            val currentChannel = mSelectChildrenNum
            // callback reloads the home modules, childrenCallback restores the selection and
            // checks the clipboard, and noChildren prompts the user to create a child.
            mPresenter?.requestChildren(callback = {
                mPresenter?.requestHomeModelData()
            }, childrenCallback = {
                val childIndex = it.size
                for (i in 0 until childIndex) {
                    val childrenId = it[i].id
                    // If the old id is not in the new list, mSelectChildrenNum keeps its old value
                    // and equals currentChannel, so onSelected below is skipped.
                    if (childrenId == lastChildrenId) {
                        mSelectChildrenNum = i
                        break
                    }
                }
                if (currentChannel != mSelectChildrenNum) {
                    // Reached only when the same child now sits at a different index. onSelected
                    // stores the id and posts ChangeSelectStudentEvent(true), which this fragment
                    // handles by clearing HomeDataBean and refreshing again.
                    onSelected(mSelectChildrenNum, it[mSelectChildrenNum])
                }
                val classCode = ClipboardUtil.getDataFromClipboard(mContext) { ManageCreateClassBean.regexCode(it) != "" }
                if (StudyTaskShared.currentStudyTaskChildId != 0L && classCode.isNotEmpty()) {
                    mPresenter?.requestClassByCode(ManageCreateClassBean.regexCode(classCode)) //加入班级
                }
            }, noChildren = {
                createChildrenDialog = if (createChildrenDialog?.isShowing != true) {
                    null
                } else createChildrenDialog
                createChildrenDialog?.dismiss()
                createChildrenDialog = null
                createChildrenDialog = mContext.dialogShowMessageToDoSecond(0, rightCallback = {
                            EditChildInfoActivity.newInstance(null, mContext, OpenActivityStatus.create)
                        }
                )
            })
        } else {
            mPresenter?.requestHomeModelData()
            if (User.isSchool()) {
                val classCode = ClipboardUtil.getDataFromClipboard(mContext) { ManageCreateClassBean.regexCode(it) != "" }
                if (classCode.isNotEmpty()) {
                    mPresenter?.requestClassByCode(ManageCreateClassBean.regexCode(classCode)) //加入班级
                }
            }
        }
        // A pool thread calls delay() and closes both indicators only when it returns 200 or more;
        // otherwise they stay open until the presenter finishes them.
        GeekThreadPool.instance.execute {
            if (delay() >= 200) {
                mSmartRefreshLayout?.finishLoadmore()
                mSmartRefreshLayout?.finishRefresh()
            }
        }
    }

    override fun finishLoadMoreType(isFinish: Boolean) {
        mSmartRefreshLayout?.setLoadmoreFinished(isFinish)
    }

    override fun finishLoadMoreForSuccess() {
        mSmartRefreshLayout?.finishLoadmore()
    }

    override fun finishRefreshForSmartRefreshLayout() {
        mSmartRefreshLayout?.finishRefresh()
    }

    override fun updateEndLessData(contentList: MutableList<HomeDataBean.HomeModuleBean>) {
        mHomeEndlessAdapter?.let {
            // Later pages replace the data of the existing adapter instead of building a new one.
            it.setNewData(contentList)
        } ?: run {

            mHomeEndlessAdapter = HomeEndlessAdapter(R.layout.adapter_famous_work, contentList)
        }
    }

    override fun updateHomeModel(modulesBeanList: List<HomeDataBean.ModulesBean>) {
        mList.clear()
        // The list is rebuilt wholesale, then initHomeModelRV either creates the adapter or
        // notifies it that the whole data set changed.
        mList.addAll(modulesBeanList)
        // 设置是否打开加载更多的按钮
        isEnableLoadMoreType(modulesBeanList.isNotEmpty())
        if (!User.isFamily()) {
            val orgId = User.orgId()
            // For users who are not family, task modules are removed unless orgId is exactly -1.
            // For example, orgId 5 or null drops every "task" module, while -1 keeps them.
            if (orgId == null || orgId != -1L) {
                mList.removeAll(mList.filter { it.type == "task" })
            }
        }
        initHomeModelRV()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }


    /**
     * 初始化RV
     */
    private fun initHomeModelRV() {
        // The first call creates the adapter and the linear layout; later calls only notify it,
        // because mList is the same instance the adapter already holds.
        mAdapter?.let {
            it.notifyDataSetChanged()
        } ?: run {

            mAdapter = UHomeAdapter(mList, activity, mPresenter?.getRotateAnimation(), mLogManager, mHomeEndlessAdapter, mPresenter?.getEndLessListData())
            RvUtil.initRvLinear(mRecyclerView, mContext)
            mRecyclerView?.adapter = mAdapter
        }
        // Runs after every rebuild or notify, not only the first one.
        mPresenter?.requestCollectionTeacherResList()
    }

    /** A 今日推荐 row's play picture (UHomeResListAdapter) plays that resource, fetched by its id. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playNewRecommend(event: PlayNewRecommend) {
        (activity as AActivity?)?.sendMessage(event.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess(payBean: PaySuccess) {
        // The same three steps (clear HomeDataBean, then refresh only if none is running) are
        // shared by the pay, return and borrow events. The isRefreshing guard avoids restarting a
        // refresh that is already in progress.
        HomeDataBean.clear()
        if (mSmartRefreshLayout?.isRefreshing != true) {
            mSmartRefreshLayout?.autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun returnBorrow(success: ReturnBorrow) {
        HomeDataBean.clear()
        if (mSmartRefreshLayout?.isRefreshing != true) {
            mSmartRefreshLayout?.autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun borrowSuccess(success: BorrowSuccess) {
        HomeDataBean.clear()
        if (mSmartRefreshLayout?.isRefreshing != true) {
            mSmartRefreshLayout?.autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun touristLoginSuccess(success: TouristLoginSuccess) {
        val orgId = User.orgId()
        // Skipped when orgId is exactly 0. Otherwise mAdapter is dropped, so the next
        // updateHomeModel builds a fresh adapter and layout instead of notifying the old one.
        if (orgId == null || orgId != 0L) {
            HomeDataBean.clear()
            mAdapter = null
            if (mSmartRefreshLayout?.isRefreshing != true) {
                mSmartRefreshLayout?.autoRefresh()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeSelectStudentEvent(success: ChangeSelectStudentEvent) {
        // Events for the home page refresh at once. Others refresh only if asked to clear, and
        // always flag a further reload for the next onResume.
        if (success.homePage) {
            HomeDataBean.clear()
            if (mSmartRefreshLayout?.isRefreshing != true) {
                mSmartRefreshLayout?.autoRefresh()

            }
        } else {
            if (success.needClearHomeBean) {
                HomeDataBean.clear()
                if (mSmartRefreshLayout?.isRefreshing != true) {
                    mSmartRefreshLayout?.autoRefresh()

                }
            }
            mNeedRefresh = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateDisplayTaskType(updateTaskType: UpdateTaskType) {
        // Only the first module with item_type 19 is examined, and the method returns after it
        // whether or not an item matched.
        if (mList.isEmpty()) return
        for (i in 0 until mList.size) {
            val modulesBean = mList[i]
            if (19 == modulesBean.item_type) {
                val specialOfTodayList = modulesBean.items.filter {
                    val taskInfo = it.taskInfo
                    if (taskInfo != null) {
                        taskInfo.id == updateTaskType.taskId
                    } else {
                        false
                    }
                }
                // Only the first item whose task id matches is updated, and only its module row is
                // notified before returning.
                specialOfTodayList.forEach {

                    it.finish = updateTaskType.finish
                    it.total = updateTaskType.total
                    mAdapter?.notifyItemChanged(i)
                    return
                }
                return
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeOrg(success: ChangeOrg) {
        // Posts OpenListen with isOpen false, then scrolls to the top and refreshes one second
        // later.
        EventBus.getDefault().post(OpenListen().apply {
            this.isOpen = false
        })
        mRecyclerView?.smoothScrollToPosition(0)

        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (mSmartRefreshLayout?.isRefreshing != true) {
                    mSmartRefreshLayout?.autoRefresh()
                }
            }
        }, 1000L)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotoTeacherHome(success: GotoTeacherEvent) {
        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (mSmartRefreshLayout?.isRefreshing != true) {
                    mSmartRefreshLayout?.autoRefresh()

                }
            }
        }, 1000L)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chooseRegion(success: ChooseRegion) {
        // Resets the stored timestampLast to "0" and saves it before refreshing; nothing is reset
        // when no data is stored.
        HomeDataBean.getDataFromDB().also {
            if (null != it) {
                it.timestampLast = "0"
                it.saveDataToDB()
            }
        }
        mRecyclerView?.smoothScrollToPosition(0)
        if (mSmartRefreshLayout?.isRefreshing != true) {
            mSmartRefreshLayout?.autoRefresh()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Each time the page becomes visible, an empty JSON object is published to the
            // client-alive topic.
            MQTTManager.getInstance().sendMessageToTopic(MQTTConstantTopic.mClientIsLiveTopic, "{}")
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        view?.apply {
            // Toggling fitsSystemWindows and then requesting insets makes the view lay out again
            // under the transparent status bar when shown, and ignore insets while hidden.
            if (hidden) {
                fitsSystemWindows = false
            } else {
                fitsSystemWindows = true
                (activity as AActivity).setStatuBarTran()
                setTitleHeightTran()
            }
            requestApplyInsets()
        }
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        Log.d("Test_File", "onResume:$mNeedRefresh")
        // The flag is cleared before the refresh, so one pending change triggers exactly one
        // reload.
        if (mNeedRefresh) {
            mNeedRefresh = false
            HomeDataBean.clear()
            if (mSmartRefreshLayout?.isRefreshing != true) {
                mSmartRefreshLayout?.autoRefresh()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(view: View) {
        view.id.let {
            when (it) {
                R.id.rl_search -> {
                    startActivity(AudioSearchActivity.initIntent(context))
                }
            }
        }
    }

    /**
     * -1 means no child chosen yet. It is passed to the picker as the current selection and
     * updated by onRefresh when the child list reloads.
     */
    var mSelectChildrenNum = -1
    override fun onSelected(position: Int, item: FamilyUserResponse.StudentBean) {
        // Only the child id is stored here; the index is not updated. The refresh that follows the
        // posted event matches the id back to an index in onRefresh.
        StudyTaskShared.currentStudyTaskChildId = item.id
        EventBus.getDefault().post(ChangeSelectStudentEvent(true))

    }

    fun showPopupWindow(view: View, children: MutableList<FamilyUserResponse.StudentBean>) {
        // The fragment registers itself as listener, so a pick from this popup goes to onSelected.
        val spinnerPopWindow = ChooseStudentPopupWindow(view, mContext, children, mSelectChildrenNum)
        spinnerPopWindow.setSpinnerSelectedListener(this)
        spinnerPopWindow.showAsDropDown(view)
    }


    companion object {

        var mTemp: String? = null

    }
}
