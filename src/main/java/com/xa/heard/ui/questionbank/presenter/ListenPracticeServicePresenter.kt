/*
 * Presenter for the listen-practice service screen. It supplies the three mode tab titles, loads
 * the goods for a grade and subject, and opens the grade-picker and introduction dialogs. It also
 * loads the organisation's student list. Network results come back through Result callbacks and
 * are handed to the view. On most failure paths the view gets an empty list and its loading view
 * is hidden.
 */
package com.xa.heard.ui.questionbank.presenter

import com.xa.heard.R
import com.xa.heard.extension.showListenServiceSelectGradeBottomDialog
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.bean.GoodsSectionBean
import com.xa.heard.ui.questionbank.dialog.ListenServiceIntroduceDialog
import com.xa.heard.ui.questionbank.view.ListenPracticeServiceView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import com.xa.heard.utils.rxjava.response.questionbank.ListenPracticeServiceGoodsResponse
import com.xa.heard.utils.shared.User
import java.util.TreeMap

class ListenPracticeServicePresenter : APresenter<ListenPracticeServiceView>() {


    companion object {
        /**
         * The factory without a view leaves mView unset until it is assigned elsewhere.
         */
        fun newInstance() = ListenPracticeServicePresenter()
        fun newInstance(listenPracticeServiceView: ListenPracticeServiceView): ListenPracticeServicePresenter {
            var listenPracticeServicePresenter = ListenPracticeServicePresenter()
            listenPracticeServicePresenter.mView = listenPracticeServiceView
            return listenPracticeServicePresenter
        }
    }


    /**
     * 初始化听练模式
     */
    fun initListenServiceSelectTabMode() {
        // The list order fixes the tab indices 0 to 2, which match the mod values that
        // getListenModeTitle maps.
        val list = ArrayList<String>()
        list.add(mContext.getString(R.string.listen_service_tab_mod_1))
        list.add(mContext.getString(R.string.listen_service_tab_mod_2))
        list.add(mContext.getString(R.string.listen_service_tab_mod_3))
        mView.initListenServiceTabMode(list)
    }

    /**
     * 获取听练模式标题
     */
    fun getListenModeTitle(mod: Int): String {
        // Any mod outside 0 to 2 falls back to the first mode's title.
        return when (mod) {
            0 -> mContext.getString(R.string.listen_service_tab_mod_1)
            1 -> mContext.getString(R.string.listen_service_tab_mod_2)
            2 -> mContext.getString(R.string.listen_service_tab_mod_3)
            else -> mContext.getString(R.string.listen_service_tab_mod_1)
        }
    }

    /**
     * 获取对应年级、科目课程下的商品列表
     */
    fun searchListenServiceGoodsByTermAndSubject(grade: String, subject: String) {

        val call = HttpUtil.questionBankApi().searchListenServiceGoods(grade, subject)

        Request.request(call,
                "根据年级、学科获取听练图库商品",
                object : Result<ListenPracticeServiceGoodsResponse>() {
                    override fun get(response: ListenPracticeServiceGoodsResponse?) {

                        mView.hideLoadView()

                        if (response != null && response.ret) {

                            val goodsList: ArrayList<GoodsSectionBean> = ArrayList()
                            val editionList: ArrayList<String> = ArrayList()

                            // Goods are grouped by edition, in the order each edition first
                            // appears. For data editions [A, B, A], the output is [header A, A
                            // item 1, A item 3, header B, B item 2].
                            response.data.forEach {

                                //添加版本头部
                                if (!editionList.contains(it.edition)) {
                                    // editionList records the editions already emitted, so each
                                    // edition gets exactly one header.
                                    editionList.add(it.edition!!)

                                    val headBean = GoodsSectionBean(it)
                                    headBean.header = it.edition
                                    headBean.isHeader = true
                                    goodsList.add(headBean)

                                    //添加课程节点
                                    val paperList = ArrayList<ListenPracticeServiceGoodsResponse.GoodsBean>()
                                    // filter keeps the response order, so the items under a header
                                    // stay in their original order. It scans the full list once
                                    // for each distinct edition.
                                    paperList.addAll(response.data.filter { goodsBean ->
                                        it.edition == goodsBean.edition
                                    })
                                    paperList.forEach { goodsBean ->

                                        val contentBean = GoodsSectionBean(goodsBean)
                                        contentBean.t = goodsBean
                                        contentBean.isHeader = false
                                        goodsList.add(contentBean)
                                    }
                                }
                            }

                            // The flat list mixes header and content beans, which are told apart
                            // by isHeader.
                            mView.callbackSearchGoodsByGradeAndSubject(goodsList)
                        } else {
                            mView.callbackSearchGoodsByGradeAndSubject(ArrayList())
                        }
                    }

                    override fun over(success: Boolean) {
                        // On failure the loading view is hidden and an empty list is sent, the
                        // same as a response that is not ok.
                        if (!success) {
                            mView.hideLoadView()
                            mView.callbackSearchGoodsByGradeAndSubject(ArrayList())
                        }
                    }
                })

    }

    /**
     * 显示选择年级底部 Dialog
     */
    fun showBottomSelectGradeDialog() {

        showListenServiceSelectGradeBottomDialog(mContext) {
            // The grade picked in the bottom dialog is passed straight to the view.
            mView.backSelectGradeName(it)
        }
    }


    fun showListenServiceIntroduceDialog() {

        ListenServiceIntroduceDialog(mContext).apply {
            // The title and content are set before show(), so the dialog opens already filled.
            setShowListenServiceIntroduceTitle(mContext.getString(R.string.listen_services_dialog_title))
            setShowListenServiceIntroduceContent(mContext.getString(R.string.listen_services_dialog_content))
        }.show()
    }

    fun requestSearchUnBindingStuList() {
        // A TreeMap keyed by student id, so the map the view receives is in ascending id order.
        val mChildrenData = TreeMap<Long, FamilyUserResponse.StudentBean>()
        // The org id comes from the stored User; "5" and null are passed as the first two query
        // arguments as they stand.
        val call = HttpUtil.user().searchChildrenList("5", null, User.orgId().toString())
        Request.request(call, "获取学生列表", object : Result<SearchChildDataResponse>() {
            override fun get(response: SearchChildDataResponse?) {
                response?.data?.let {
                    // Because the TreeMap orders by key, the map ends up ascending no matter what
                    // order the items are inserted in. For duplicate ids, the entry inserted last
                    // replaces the earlier one.
                    for (item in it.sortedByDescending { item -> item.id }) {
                        mChildrenData[item.id] = item
                    }

                    // The view is called only when data is present; a null response or null data
                    // sends nothing.
                    mView.callbackSearchChildrenData(mChildrenData)
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    // hideLoadView runs only on failure; the success path does not hide the
                    // loading view here.
                    mView.hideLoadView()
                }
            }
        })
    }


}
