/*
 * Presents the wrong-question review screen. It fetches the books bought for a subject, groups
 * them by edition and sorts each group, then loads wrong-question counts and lists per product or
 * class hour and passes the results to the view. Each network call goes through Request.request
 * with a Result: get receives the response, and over(success) hides loading or sends an empty
 * result when the call fails. topFilerList is the shared state: requestWrongBuyBookData fills it,
 * and both the grouping step and the product-id lookup read it, so both give empty or null results
 * until that request has returned. Other methods open dialogs for buying the listening service,
 * for downloading a printable wrong-question file after a storage permission check, and for
 * choosing how to start answering.
 */
package com.xa.heard.ui.questionbank.presenter

import android.text.TextUtils
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.ViewGroup
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.extension.requestBackOver
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.activity.ListenPracticeServiceActivity
import com.xa.heard.ui.questionbank.bean.WrongFilterEditionBean
import com.xa.heard.ui.questionbank.dialog.DownloadWrongQuestionDialog
import com.xa.heard.ui.questionbank.dialog.ListenServiceIntroduceDialog
import com.xa.heard.ui.questionbank.dialog.QuestionBankDialog
import com.xa.heard.ui.questionbank.dialog.SelectStartAnswerDialog
import com.xa.heard.ui.questionbank.view.WrongTopicConsolidateView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.questionbank.HasQuestionProductResponse
import com.xa.heard.utils.rxjava.response.questionbank.HaveBookThisResponse
import com.xa.heard.utils.rxjava.response.questionbank.WrongPageResponse
import com.xa.heard.utils.rxjava.response.questionbank.WrongQuestionListResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import java.util.concurrent.Executors

/**
 * Presenter bound to a WrongTopicConsolidateView; every method reports through mView, so the view
 * must be set before any call, as the one-argument newInstance does.
 */
class WrongTopicConsolidatePresenter : APresenter<WrongTopicConsolidateView>() {

    companion object {

        /**
         * Builds a CheckParsingQuestionPresenter without setting its view.
         */
        fun newInstance(): CheckParsingQuestionPresenter {
            return CheckParsingQuestionPresenter()
        }

        /**
         * 创建本类实例
         */
        fun newInstance(wrongTopicConsolidateView: WrongTopicConsolidateView): WrongTopicConsolidatePresenter {
            val wrongTopicConsolidatePresenter = WrongTopicConsolidatePresenter()
            // The view is assigned here rather than through a constructor, so a presenter made
            // with the plain constructor has no view until mView is set.
            wrongTopicConsolidatePresenter.mView = wrongTopicConsolidateView

            return wrongTopicConsolidatePresenter
        }
    }

    /**
     * Purchased books from the last successful requestWrongBuyBookData; each response replaces the
     * whole list, and it is emptied when nothing was bought.
     */
    private val topFilerList = ArrayList<HaveBookThisResponse.HaveBookGoodsData>()
    /**
     * A single worker thread, so successive grouping jobs run in the order they were submitted and
     * their results reach the view in that order.
     */
    private val singleThreadPoll = Executors.newSingleThreadExecutor()

    /**
     * Kept so that a new buy-service dialog can dismiss the previous one; at most one is
     * referenced at a time.
     */
    private var mDialog: ListenServiceIntroduceDialog? = null

    /**
     * Loads the books bought for the subject. If the response failed or the list is empty, it
     * clears the stored books and shows the buy-service dialog and the no-book view. Either way
     * the result goes on to the grouping step, so the view always receives a list.
     */
    fun requestWrongBuyBookData(subject: String) {
        mView.showLoadView()
        Request.request(
            HttpUtil.resource().requestWrongQuestionBookInfo(subject),
            "错题巩固_查询已购买的书本信息",
            object : Result<HaveBookThisResponse>() {
                override fun get(response: HaveBookThisResponse?) {
                    mView.hideLoadView()
                    // Only a successful response with at least one book counts as bought; ret
                    // false, null data and an empty list all take the else branch.
                    if (response != null && response.ret && response.data != null && response.data!!.isNotEmpty()) {
                        topFilerList.clear()
                        topFilerList.addAll(response.data!!)
                    } else {
                        showBuyListenServiceDialog(subject)
                        topFilerList.clear()
                        mView.showNotBookInfo()
                    }

                    /* 筛选排序已购版次 */
                    onScreeningOfSortingBuyBook()

                    mView.hideLoadView()
                }

                override fun over(success: Boolean) {
                    // A failed call skips get, so loading is hidden here; the stored books and the
                    // view's lists stay as they were.
                    if (!success) mView.hideLoadView()
                }
            }
        )
    }

    /**
     * 根据筛选的信息获取重点消灭的数据
     */
    fun searchWrongHomePage(questionProductId: String? = null) {
        // With no product chosen, the view gets zero wrong questions and an empty unit list, and
        // no request is made.
        if (questionProductId == null) {
            mView.callbackSearchWrongVoData(0, arrayListOf())
            return
        }

        mView.showLoadView()
        Request.request(
            HttpUtil.resource().searchWrongHomePage(
                questionProductId,
                StudyTaskShared.currentStudyTaskChildId.toString()
            ),
            "根据筛选信息获取听练错题列表",
            object : Result<WrongPageResponse>() {
                override fun get(response: WrongPageResponse?) {
                    if (response != null && response.ret && response.data != null) {
                        // A missing wrongNum or unitWrongVoList becomes 0 or an empty list, so the
                        // view never receives null.
                        mView.callbackSearchWrongVoData(
                            response.data?.wrongNum ?: 0,
                            response.data?.unitWrongVoList ?: arrayListOf()
                        )
                    } else {
                        mView.callbackSearchWrongVoData(0, arrayListOf())
                    }
                    mView.hideLoadView()
                }

                override fun over(success: Boolean) {
                    if (!success) mView.hideLoadView()
                    // The view also gets the empty result when the call fails, so it can clear
                    // what it showed for the previous product.
                    if (!success) {
                        mView.callbackSearchWrongVoData(0, arrayListOf())
                    }
                }
            }
        )
    }

    /**
     * 根据课时id查询错题信息
     */
    fun searchWrongQuestionByClassHourId(classHourId: Long, classTitle: String) {
        mView.showLoadView()
        Request.request(
            HttpUtil.resource().searchWrongQuestionByClassHour(
                classHourId,
                StudyTaskShared.currentStudyTaskChildId.toString()
            ),
            "根据课时ID获取错题信息", object : Result<WrongQuestionListResponse>() {
                override fun get(response: WrongQuestionListResponse?) {
                    // An empty list is handled like a failure: the user sees a toast, the view
                    // callback is not called, and the previous list stays on screen.
                    if (response != null && response.ret && response.data.isNotEmpty()) {
                        mView.callbackSearchWrongQuestionList(
                            response.data,
                            classHourId.toString(),
                            classTitle
                        )
                    } else {
                        StandToastUtil.showNewMsg(mContext.getString(R.string.wrong_check_class_question_list_null))
                    }
                    mView.hideLoadView()
                }

                override fun over(success: Boolean) {
                    if (!success) mView.hideLoadView()
                }
            }
        )
    }

    /**
     * 筛选排序已购版次
     * 按照年级上学期、年级下学期排序显示
     */
    fun onScreeningOfSortingBuyBook() {
        // Runs on a single-thread executor, so a second call queues behind the first instead of
        // racing it. Both work on a copy of topFilerList taken on the calling thread, since the
        // request callback clears and refills it on the main thread. The callback receives the
        // grouped list once sorting is done.
        val sourceList = ArrayList(topFilerList)
        doAsync(executorService = singleThreadPoll) {
            val list = arrayListOf<WrongFilterEditionBean>() // 已购买的排序教材的结果
            val manualSet = hashSetOf<String?>() // 手动set集合 用于记录已筛选版次数据
            // Each edition is handled once, at its first appearance; for example, books of
            // editions A, B, A give two groups in first-seen order, A with two books and B with
            // one.
            sourceList.forEach {
                if (!manualSet.contains(it.edition)) {
                    manualSet.add(it.edition)

                    val newList = arrayListOf<HaveBookThisResponse.HaveBookGoodsData>()
                    // Collects every book of that edition; TextUtils.equals treats two null
                    // editions as equal, so books with no edition form one group.
                    sourceList.filter { f ->
                        TextUtils.equals(f.edition, it.edition)
                    }.forEach { f ->
                        newList.add(f)
                    }

                    /* 按照年级上学期、年级下学期排序显示 */
                    newList.sortWith(compareBy({ d -> d.grade }, { d -> d.term }))
                    // Before the group is stored under its edition, it is sorted by grade, and by
                    // term within the same grade, using the natural order of those fields.
                    list.add(WrongFilterEditionBean(it.edition, newList))
                }
            }
            // uiThread posts back to the main thread, where the view may be touched; the grouped
            // list is handed over even when it is empty.
            uiThread {
                /* 回调已筛选排序数据给UI层 */
                mView.callbackSelectAlreadyBoughtData(list)
            }
        }
    }

    /**
     * 弹出购买听练服务对话框 (未购买听练服务)
     */
    fun showBuyListenServiceDialog(subject: String) {
        // Without a context no dialog can be built, so the call does nothing.
        if (mContext == null) return

        // Dismissing the earlier dialog first keeps repeated failures of the bought-books request
        // from stacking several dialogs.
        if (mDialog != null) {
            mDialog?.dismiss()
            mDialog = null
        }

        mDialog = ListenServiceIntroduceDialog(mContext).apply {

            isOneButtonDialog(true)

            setCancelable(true)
            setCanceledOnTouchOutside(true)

            setClickOnTouch(false)

            setShowTvToOne(mContext.getString(R.string.wrong_topic_dialog_one_title))
            setShowListenServiceIntroduceTitle(mContext.getString(R.string.question_bank_goods_dialog_title))
            setShowListenServiceIntroduceContent(
                mContext.getString(R.string.wrong_topic_dialog_content)
            )
            setRightCallback(object : ListenServiceIntroduceDialog.OnSubmitCallback {
                override fun submit() {
                    /* 设置自动选择学科Tab */
                    AApplication.selectListenModel = subject

                    // The dialog is dismissed only after the service screen has been started;
                    // cancelling with back or an outside touch closes it without opening that
                    // screen.
                    mContext.startActivity<ListenPracticeServiceActivity>()

                    mDialog?.dismiss()
                }
            })

            show()
        }
    }

    /**
     * 显示未购买听练服务数据对话框
     */
    fun showNotBuyThisSubjectListenDialog(subject: String) {
        // This dialog is not stored, so two calls show two dialogs, and the subject tab is not
        // preselected before the service screen opens.
        QuestionBankDialog(mContext).apply {
            setShowListenServiceIntroduceTitle(AApplication.getTxtString(R.string.tips))
            setShowListenServiceIntroduceContent("未购买${subject}板块听学服务，请前往听练服务购买！")
            setRightCallback(object : QuestionBankDialog.OnSubmitCallback {
                override fun submit() {
                    mContext.startActivity<ListenPracticeServiceActivity>()
                }
            })

            show()
        }
    }

    /**
     * 初始化听练服务页面学科Tab模式选择
     */
    fun initListenServiceSelectTabMode() {
        // The three tab labels are passed in this fixed order, so the view's tab indices follow
        // it.
        val list = arrayListOf<String>()
        list.add(mContext.getString(R.string.listen_service_tab_mod_1))
        list.add(mContext.getString(R.string.listen_service_tab_mod_2))
        list.add(mContext.getString(R.string.listen_service_tab_mod_3))

        mView.initListenServiceTabMode(list)
    }

    /**
     * 传入要平移的view对象
     */
    fun showAnimationToView(v: ViewGroup) {
        val layout = v.layoutParams

        /* 设置平移动画 */
        val mAnimatorSet =
                AutoTransition().apply {
                    duration = 500
                }
        // Only layout changes made to v and its children after this call, before the next frame,
        // are animated, over 500 ms; the caller must change the layout afterwards.
        TransitionManager.beginDelayedTransition(v, mAnimatorSet)
    }

    /**
     * 根据 (学期、学科、年级) 请求下载链接
     */
    fun requestWrongQuestionPrintUrl(
        term: String,
        subject: String,
        grade: String,
        onResponse: (url: String) -> Unit = { }
    ) {
        // No loading view is shown here; callers show it first, as
        // showDownloadListenServiceWrongDialog does, and both result paths hide it.
        Request.request(
            HttpUtil.resource().searchDownloadWrongPrintUrl(
                term,
                subject,
                grade,
                StudyTaskShared.currentStudyTaskChildId.toString()
            ), "获取错题巩固world文件下载url",
            object : Result<HasQuestionProductResponse>() {
                override fun get(response: HasQuestionProductResponse?) {
                    mView.hideLoadView()
                    if (response != null && response.ret) {
                        // A null link becomes an empty string, which the caller treats as nothing
                        // to download.
                        onResponse(response.data ?: "")
                    } else {
                        // When ret is false, the download button is re-enabled and onResponse is
                        // not called.
                        mView.downloadButtonIsEnabled(true)
                        StandToastUtil.showNewMsg(R.string.obtain_download_link_error)
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.downloadButtonIsEnabled(true)
                        mView.hideLoadView()
                    }
                }
            }
        )
    }

    /**
     * 下载听练服务上的错题巩固内容
     */
    fun showDownloadListenServiceWrongDialog() {
        // Disabled until the permission result or the URL request re-enables it. The button comes
        // back only on failure paths, on a successful dialog, or when there is nothing to
        // download. An empty URL, or a response with ret false, also re-enables it.
        mView.downloadButtonIsEnabled(false)
        PermissionHelper.externalStorage(mContext, object : PermissionHelper.RequestPermission {
            override fun onRequestPermissionSuccess() {
                // A download needs both a selected book and at least one wrong-question unit;
                // otherwise a toast says there is nothing to download.
                if (mView.getSelectHaveBookGoodsData() != null && mView.getWrongVolList().isNotEmpty()) {
                    mView.showLoadView()
                    requestWrongQuestionPrintUrl(
                        mView.getSelectHaveBookGoodsData()?.term ?: "",
                        mView.getSelectHaveBookGoodsData()?.subject ?: "",
                        mView.getSelectHaveBookGoodsData()?.grade ?: ""
                    ) {
                        mView.hideLoadView()
                        /* 根据返回的数据判断该数据是否符合 */
                        val urlArray = if (TextUtils.isEmpty(it)) {
                            arrayListOf()
                        } else {
                            // For a non-empty string, split always returns at least one element
                            // (a?b gives [a, b]), so any non-empty link reaches the dialog, and
                            // setUrl receives the whole link, not a piece of it.
                            it.split("?")
                        }
                        if (urlArray.isNotEmpty()) {
                            DownloadWrongQuestionDialog(mContext).apply {
                                setUrl(it)
                                // The label joins the edition, grade and term of the selected book
                                // with no separator.
                                setShowContent("${mView.getSelectHaveBookGoodsData()?.edition}${mView.getSelectHaveBookGoodsData()?.grade}${mView.getSelectHaveBookGoodsData()?.term}：")
                                show()
                            }
                            // The global flag records that a download dialog has been opened.
                            AApplication.isShowDownloadDialog = true

                            mView.downloadButtonIsEnabled(true)
                        } else {
                            StandToastUtil.showNewMsg(R.string.download_url_error)
                            mView.downloadButtonIsEnabled(true)
                        }
                    }
                } else {
                    StandToastUtil.showNewMsg(R.string.not_has_wrong_question_download_show_title)
                    mView.downloadButtonIsEnabled(true)
                }
            }

            override fun onRequestPermissionFailure() {
                // A denied permission only restores the button; no request is made.
                mView.downloadButtonIsEnabled(true)
            }
        })
    }

    /**
     * 根据questionProductId获取已购买的书籍中第一个
     * @param questionProductId
     * @return HaveBookGoodsData?
     */
    fun getDataToQuestionProductId(questionProductId: String): HaveBookThisResponse.HaveBookGoodsData? {
        // Returns null only when no books are stored; with no match it falls back to the first
        // stored book, so for ids [p1, p2] a lookup of p3 gives the p1 entry.
        if (topFilerList.isEmpty()) return null

        val collections = topFilerList.filter {
            it.questionProductId == questionProductId
        }

        return if (collections.isNullOrEmpty()) {
            topFilerList[0]
        } else {
            collections[0]
        }
    }

    /**
     * 判断家庭中是否有绑定听学机
     */
    private fun haveFamilyListenBox(): Boolean {
        // With no devices at all, it hides the loading view and returns early.
        if (DeviceCache.getAllDevicesDis().isEmpty()) {
            mView.hideLoadView()
            return false
        }

        val list = DeviceCache.getAllDevicesDis().filter {
            // A device counts if its type is hlbox in any state, or HL-BOX-F002 only while
            // onlineState is 1.
            it.device_type == "hlbox" || (it.device_type == "HL-BOX-F002" && it.onlineState == 1)
        }

        if (list.isNullOrEmpty()) {
            return false
        }
        return true
    }

    /**
     * 弹框筛选
     * @param OnLeftClick Function1<FamilyUserResponse.StudentBean?, Unit> (当无听学机)
     * @param OnRightClick Function1<FamilyUserResponse.StudentBean?, Unit> (当有听学机)
     */
    fun showSelectStartAnswerDialog(
        content: String,
        OnLeftClick: (FamilyUserResponse.StudentBean?) -> Unit = {},
        OnRightClick: (FamilyUserResponse.StudentBean?) -> Unit = {}
    ) {
        // Loading stays visible until the children list returns; the first lambda hides it when
        // its flag is false, the second on every response.
        mView.showLoadView()
        HttpUtil.user().searchChildrenList(
            "5",
            null,
            User.orgId().toString()
        ).requestBackOver(
            "",
            {
                if (!it) mView.hideLoadView()

            }, { response ->
                mView.hideLoadView()
                if (response.ret && response.data.isNotEmpty()) {
                    // The list is sorted by descending id, but find returns the child whose id
                    // matches the current study-task child, so the order does not change which
                    // child is picked.
                    val studentBean =
                        response.data.sortedByDescending {
                            it.id
                        }.find {
                            it.id == StudyTaskShared.currentStudyTaskChildId
                        }

                    // The choice dialog appears only when that child has a device id; otherwise
                    // OnLeftClick runs at once, with null if no child matched.
                    if (studentBean != null && !TextUtils.isEmpty(studentBean.deviceId)) {
                        mContext.run {
                            val dialog = SelectStartAnswerDialog(mContext)
                            dialog.setDialogContent(content)
                            dialog.addOnDownCallback(object : SelectStartAnswerDialog.OnDownCallback {
                                override fun onLeftClick() {
                                    // Each button runs its callback with the found child and then
                                    // closes the dialog.
                                    OnLeftClick.invoke(studentBean)
                                    dialog.dismiss()
                                }

                                override fun onRightClick() {
                                    OnRightClick.invoke(studentBean)
                                    dialog.dismiss()
                                }
                            })
                            dialog.show()
                        }
                    }else{
                        OnLeftClick.invoke(studentBean)
                    }
                } else {
                    // An unsuccessful response or an empty children list only shows a toast;
                    // neither callback runs.
                    StandToastUtil.showNewMsg(R.string.confirm_has_kids)
                }
            })
    }
}
