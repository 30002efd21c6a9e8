/*
 * Models a response extending HttpResponse whose data list nests three types: each
 * QuestionBankData pairs one ClassHourInfo with a list of ClassStatus entries, plus an ownership
 * flag and a product name.
 */
package com.xa.heard.utils.rxjava.response.questionbank

import com.xa.heard.model.network.HttpResponse

//根据id获取所有的题库目录
class QuestionBankDataByProductIdResponse : HttpResponse() {
    /**
     * Starts as an empty list rather than null, so iteration needs no null check.
     */
    var data: ArrayList<QuestionBankData> = ArrayList<QuestionBankData>()

    data class QuestionBankData(
        var status: List<ClassStatus>,
        var classHourInfo: ClassHourInfo,
        var isOwn: Boolean,
        var productName: String
    )

    data class ClassHourInfo(
        var classHourId: Long,
        var className: String,
        var chapter: String,
        var productId: String,
        var sort: Int
    )

    data class ClassStatus(
        var name: String,
        var status: Int,
        var type: String,
        var totalListeners: String? = "0",
        var playCount: String? = "0",
        //平均正确率
        var averageAccuracy: String? = "",
        //个人正确率
        var personalAccuracy: String? = ""
    )
}
