/*
 * Second-level list row carrying one question bank entry plus its title, product and class-hour
 * ids; its three flags start false rather than null.
 */
package com.xa.heard.ui.questionbank.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xa.heard.utils.rxjava.response.questionbank.QuestionBankDataByProductIdResponse

//二级的适配器
class Level1Item : MultiItemEntity {
    var questionBankData: QuestionBankDataByProductIdResponse.QuestionBankData? = null
    var title: String? = null
    var productId: String? = null
    var classHourId: String? = null
    var isOpen: Boolean? = false
    var isOver: Boolean? = false
    var isFood: Boolean? = false

    /**
     * Returns 2, unlike Level0Item's 1.
     */
    override fun getItemType(): Int {
        return 2
    }




}
