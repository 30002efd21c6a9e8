package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class VipStateResponse: HttpResponse() {
    var data: DataBean? = null

    /**
     * Defaults make vip_level 0 and texts empty when the server omits them; 0 is neither -1 nor
     * above zero.
     */
    class DataBean {
        /**
         * Vip的级别
         * -1 代表未开通vip，任何>0的状态都代表是vip
         * 1级 三年vip
         * 2级 一年vip
         * 3级 三个月vip
         * 4级 一个月vip
         * 5级 一天vip（主动激活的那种）
         */
        var vip_level: Int = 0
        var due_time: String = "" //过期的时间
        var word: String = "" //状态说明文字，由服务器决定
    }
}
