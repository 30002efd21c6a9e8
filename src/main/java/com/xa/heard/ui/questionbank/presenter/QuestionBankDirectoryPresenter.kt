/*
 * Loads a product's question bank items for the current study-task child and turns them into a
 * two-level directory for the view: chapter headers, each holding its lessons. The HTTP result
 * goes through searchQuestionBankByProductId, then sortQuestionBankDirectory on a background
 * thread, and ends at mView.responseSearchQuestionBankByProductId, which gets an empty list on
 * every failure path. A separate call reports the latest purchase for a subject through a
 * callback. It also builds the purchase dialog. mView must be set, for example through
 * newInstance(view), before any request is made.
 */
package com.xa.heard.ui.questionbank.presenter

import android.content.Context
import com.xa.heard.R
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.model.UrlConstant
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.activity.QuestionBankDirectoryActivity
import com.xa.heard.ui.questionbank.bean.Level0Item
import com.xa.heard.ui.questionbank.bean.Level1Item
import com.xa.heard.ui.questionbank.dialog.QuestionBankDialog
import com.xa.heard.ui.questionbank.view.QuestionBankDirectoryView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.questionbank.HasQuestionProductResponse
import com.xa.heard.utils.rxjava.response.questionbank.QuestionBankDataByProductIdResponse
import com.xa.heard.utils.rxjava.response.questionbank.QuestionBankDataByProductIdResponse.QuestionBankData
import com.xa.heard.utils.shared.task.StudyTaskShared
import org.jetbrains.anko.doAsync

class QuestionBankDirectoryPresenter : APresenter<QuestionBankDirectoryView>() {

    companion object {
        fun newInstance() = QuestionBankDirectoryPresenter()
        /**
         * Builds the presenter and binds the view in one step; the no-argument overload leaves
         * mView for the caller to assign.
         */
        fun newInstance(questionBankDirectoryView: QuestionBankDirectoryView): QuestionBankDirectoryPresenter {
            val presenter = newInstance()
            presenter.mView = questionBankDirectoryView
            return presenter
        }
    }

    /**
     * 根据商品ID获取商品信息
     */
    fun searchQuestionBankByProductId(productId: String) {
        Request.request(
            HttpUtil.questionBankApi().searchQuestionBankByProductId(
                productId,
                StudyTaskShared.currentStudyTaskChildId.toString()
            ), "根据商品ID获取商品信息",
            object : Result<QuestionBankDataByProductIdResponse>() {
                // A null response, ret false, or empty data each give the view an empty list;
                // hideLoadView is called on every path here, so on success it runs before the
                // background sort delivers the directory.
                override fun get(response: QuestionBankDataByProductIdResponse?) {
                    if (response != null) {
                        if (response.ret) {
                            if (!response.data.isEmpty()) {
                                // The product name is taken from the first item only.
                                mView.backListenServiceName(response.data[0].productName)
                                sortQuestionBankDirectory(response.data)
                            } else {
                                mView.responseSearchQuestionBankByProductId(arrayListOf())
                            }
                        } else {
                            mView.responseSearchQuestionBankByProductId(arrayListOf())
                        }
                    } else {
                        mView.responseSearchQuestionBankByProductId(arrayListOf())
                    }
                    mView.hideLoadView()
                }

                // Only failure is handled here; a successful call is already handled in get.
                override fun over(success: Boolean) {
                    if (!success) {
                        StandToastUtil.showNewMsg(R.string.request_question_bank_data_error)
                        mView.responseSearchQuestionBankByProductId(arrayListOf())
                        mView.hideLoadView()
                    }
                }
            })
    }

    /**
     * 返回subject已购最新商品
     */
    fun requestRecentPurchaseBySubject(subject: String, onResponse: (String) -> Unit = {}) {
        Request.request(
            HttpUtil.questionBankApi().requestRecentPurchase(subject),
            "返回最近购买",
            object : Result<HasQuestionProductResponse>() {
                override fun get(response: HasQuestionProductResponse?) {
                    // A null response or null data becomes an empty string, and a failed request
                    // also sends an empty string, so the callback gets a value on every path
                    // shown.
                    val data = response?.data ?: ""
                    onResponse(data)
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        onResponse("")
                    }
                }
            })
    }

    /**
     * 对题库课程目录进行排列
     */
    private fun sortQuestionBankDirectory(list: List<QuestionBankData>) {
        // The grouping runs off the main thread, and the view callback at the end is invoked from
        // that background thread.
        doAsync {
            val responseZero = arrayListOf<String>()
            val level0Items = arrayListOf<Level0Item>()
            list.forEach {
                // responseZero records the chapters already seen, so each chapter gets exactly one
                // header, in order of first appearance.
                if (!responseZero.contains(it.classHourInfo.chapter)) {
                    responseZero.add(it.classHourInfo.chapter)
                    val level0Item = Level0Item().apply {
                        title = it.classHourInfo.chapter
                        // The chapter's purchase flag comes from the first item met for that
                        // chapter.
                        isBuy = it.isOwn
                    }
                    val responseOne = arrayListOf<QuestionBankData>()
                    // Rescans the whole list to collect every item with the same chapter,
                    // including the current one.
                    list.forEach { bean ->
                        if (it.classHourInfo.chapter == bean.classHourInfo.chapter) {
                            responseOne.add(bean)
                        }
                    }
                    responseOne.forEach { bean ->
                        val level1Item = Level1Item().apply {
                            questionBankData = bean
                            // Both flags copy the chapter's first item's isOwn, not each lesson's
                            // own value.
                            isOpen = it.isOwn
                            isOver = it.isOwn
                            classHourId = bean.classHourInfo.classHourId.toString()
                        }
                        level0Item.addSubItem(level1Item)
                    }
                    // Lessons are ordered by their sort value; null sort values come first.
                    level0Item.subItems.sortBy {
                        it.questionBankData?.classHourInfo?.sort
                    }
                    // The list is never empty because it holds at least the item that opened the
                    // chapter; the last lesson after sorting is marked isFood.
                    level0Item.subItems[level0Item.subItems.size - 1].isFood = true
                    level0Items.add(level0Item)
                }
            }
            // When the first chapter is unpurchased, its isOver values are false, so lessons at
            // indices 0 to 3 open; with six lessons, 0 to 3 open and 4 and 5 stay closed.
            if (level0Items.isNotEmpty() && level0Items[0].isBuy == false) {
                level0Items[0].subItems.forEachIndexed { index, item ->
                    item.isOpen = !item.isOver!! && index <= 3
                }
            }
            mView.responseSearchQuestionBankByProductId(level0Items)
        }
    }

    /**
     * 弹窗提示购买题库商品服务
     */
    fun showBuyListenGoodsDialog(ctx: Context) {
        // The right button opens the order page, built from the purchase URL plus
        // QuestionBankDirectoryActivity.spGoodsId, and then closes the dialog.
        val dialog = QuestionBankDialog(ctx)
        dialog.setShowListenServiceIntroduceTitle(ctx.getString(R.string.question_bank_goods_dialog_title))
        dialog.setShowListenServiceIntroduceContent(ctx.getString(R.string.question_bank_goods_dialog_content))
        dialog.setShowTvToRight(ctx.resources.getString(R.string.question_bank_goods_dialog_right))
        dialog.setRightCallback(object : QuestionBankDialog.OnSubmitCallback {
            override fun submit() {
                ctx.startActivity(DetailWebActivity.initIntent(
                    ctx,
                    "${UrlConstant.ORDER_TO_BUY_QUESTION_GOODS}${QuestionBankDirectoryActivity.spGoodsId}"
                ))
                dialog.dismiss()
            }
        })
        dialog.show()
    }

}
