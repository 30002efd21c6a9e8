/*
 * Holds one page of home items as Gson reads it. convertToModule writes an item to JSON and reads
 * that back as a home module entry, so only fields whose names match both classes survive the
 * conversion.
 */
package com.xa.heard.utils.rxjava.response

import com.google.gson.Gson
import com.xa.heard.model.network.HomeDataBean
import com.xa.heard.model.network.HttpResponse

/**
 * user/v2/home/query 的回复：首页无限上拉的下一页内容。
 */
class EndlessResponse(var data: DataBean? = null) : HttpResponse() {

    /**
     * items starts empty, so a page without items reads as an empty page rather than null.
     */
    class DataBean(var items: MutableList<ItemsBean> = mutableListOf()) {

        class ItemsBean {
            var id: Long = 0
            var res_id: Long = 0
            var name: String = ""
            var res_name: String = ""
            var pic: String = ""
            var type: String = ""
            var descr: String = ""
            var describe: String = ""
            var url: String = ""
            var desc_url: String = ""
            var data: String = ""
            var pay_mode: String = "vipFree"
            var price: Double = 0.0
            var click_times: Int = 0
            var play_times: Int = 0
            var res_count: Int = 0
            var count: Int = 0
            var duration: Int = 0
            var is_new: Int = 0
            var update_time: String = ""

            /** The same item as a home module entry (the fields both share carry over). */
            fun convertToModule(item: ItemsBean): HomeDataBean.HomeModuleBean =
                gson.fromJson(gson.toJson(item), HomeDataBean.HomeModuleBean::class.java)
        }
    }

    companion object {
        /**
         * One Gson for every convertToModule call. convertToModule converts its argument, not the
         * item it is called on.
         */
        private val gson = Gson()
    }
}
