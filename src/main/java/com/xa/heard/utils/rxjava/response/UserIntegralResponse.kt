package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

import java.util.ArrayList

/**
 * Response wrapper for user points; data stays null until the body fills it, so callers must
 * null-check before reading totals.
 */
class UserIntegralResponse:HttpResponse() {
    var data: DataBean? = null

    /**用户积分信息
     * @param total  总积分可用积分
     * @param today 当日获得的积分
     * @param scoreList 最近的积分获得记录
     */
    data class DataBean(val scoreList: ArrayList<IntegralBean>, val total: Int, val today: Int)
    /**
     * @param orgId 所属组织
     * @param userId  用户
     * @param creatTime 获取积分时间
     * @param type 分种积分来源
     */
    data class IntegralBean(val id:Long,val type: Int, val score: Int, val creatTime: String, val orgId: Long, val userId: Long)
}
