/*
 * Response type whose nullable data reuses QuestionBankDataByProductIdResponse.ClassStatus
 * entries.
 */
package com.xa.heard.utils.rxjava.response.questionbank

import com.xa.heard.model.network.HttpResponse

class ClassHourStatusResponse: HttpResponse() {
    var data: List<QuestionBankDataByProductIdResponse.ClassStatus>? = null
}
