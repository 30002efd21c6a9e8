/*
 * Declares what a question-bank directory screen receives. It receives the multi-item entities for
 * the directory list, a product id for the purchase check, and the listening service name.
 */
package com.xa.heard.ui.questionbank.view

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xa.heard.view.AppView

interface QuestionBankDirectoryView : AppView {

    /** 列表结果*/
    fun responseSearchQuestionBankByProductId(list: List<MultiItemEntity>)

    /** 是否有购买此商品*/
    fun hasQuestionProduct(productId: String)
    /** 获取听力的名称*/
    fun backListenServiceName(productName: String)
}
