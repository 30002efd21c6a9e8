/*
 * Holds the home screen payload as an ObjectBox entity built from nested serializable beans, and
 * caches it in a per-user box. Saving and loading go through the JSON string in data rather than
 * the nested fields. saveDataToDB fills data from the object itself, empties the box, then stores
 * the entity. getDataFromDB parses data of the first stored row back into a fresh object. The box
 * is looked up anew through BoxFactory on each access, so reads and writes go to whatever store
 * currentUserBox returns at that moment.
 */
package com.xa.heard.model.network

import com.google.gson.annotations.Expose
import com.google.gson.reflect.TypeToken
import com.xa.heard.utils.BoxFactory
import com.xa.heard.utils.ClassOrJsonUtils
import io.objectbox.Box
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.kotlin.boxFor
import java.io.Serializable
import kotlin.jvm.JvmStatic

@Entity
class HomeDataRes constructor(
    var timestampLast: String?,//主页时间戳
    var needRefresh: Int?,
    var total: TotalBean?,
    var update: MutableList<HomeResWithPay>?,
    var slider: MutableList<HomeResWithPay>?,
    var nav: MutableList<HomeRes>?,
    var perfect: MutableList<HomeRes>?,
    var master: MutableList<HomeResWithDiscount>?,
    var classic: MutableList<HomeResWithDiscount>?,
    var today: TodayList?,
    var code_name: ArrayList<Any>?,

    @Id(assignable = true) var id: Long = 0,
) : Serializable {

    /**
     * Gives every section null and id its default of 0, so an empty instance can be built with no
     * arguments.
     */
    constructor() : this(null, null, null, null, null, null, null, null, null, null, null)

    // JSON snapshot of the whole object, stored in the box instead of the nested fields
    @Expose(serialize = false, deserialize = false)
    var data: String = ""

    fun saveDataToDB() {
        // The JSON is taken before clear and put, so it captures the fields as they stand when the
        // call is made.
        data = ClassOrJsonUtils.toJson(this)
        // Removes every stored HomeDataRes first, so older snapshots are gone before this one is
        // stored.
        clear()
        homeBoxStore.put(this)
    }

    data class HomeRes(
        var id: Long?,
        var click_times: Int?,
        var update_time: String?,
        var start_time: String?,
        var end_time: String?,
        var name: String?,
        var data: String?,
        var pic: String?,
        var type: String?,
    ) : Serializable


    /**
     * 大师课堂 & 国学经典
     */
    data class HomeResWithDiscount(
        var id: Long?,
        var purchased: Int?,

        var price: Double?,
        var click_times: Int?,
        var update_time: String?,
        var start_time: String?,
        var end_time: String?,
        var name: String?,
        var data: String?,
        var pic: String?,
        var type: String?,
        var res_count: Int?,
        var pay_num: Int?,
        var channel_desc: String?,
        var discount: DiscountBean?,
    ) : Serializable {
        /**
         * Discount fields left unset default to 0 and 0.0 rather than null.
         */
        data class DiscountBean(
            var activity_product_id: Long = 0,
            var discount_value: Int = 0,
            var discount_amount: Double = 0.0,
            var new_price: Double = 0.0,
        ) : Serializable
    }

    /**
     * 最近更新 & 轮播图
     */
    data class HomeResWithPay(
        var id: Long?,
        var purchased: Int?,
        var free_flag: Int?,
        var click_times: Int?,
        var update_time: String?,
        var start_time: String?,
        var end_time: String?,
        var name: String?,
        var data: String?,
        var pic: String?,
        var type: String?,
    ) : Serializable

    /**
     * 今日推荐
     */
    data class TodayList(
        var title: String?,
        var left_img: String?,
        var list: MutableList<TodayRes>?,
    ) : Serializable {

        data class TodayRes(
            var res_name: String?,
            var res_id: Long?,
            var duration: Int?,
            var name: String?,
        ) : Serializable
    }

    /**
     * Each per-section number defaults to 0 when it is not set.
     */
    data class TotalBean(
        var update: Int = 0,
        var slider: Int = 0,
        var nav: Int = 0,
        var perfect: Int = 0,
        var master: Int = 0,
        var classic: Int = 0,
    ) : Serializable

    companion object {
        /**
         * The getter runs on every use, so the box follows the store that
         * BoxFactory.currentUserBox returns at that time.
         */
        @JvmStatic
        private val homeBoxStore: Box<HomeDataRes>
            get() = BoxFactory.currentUserBox().boxFor()

        @JvmStatic
        fun getDataFromDB(): HomeDataRes? {
            if (homeBoxStore.count() > 0) {
                // all loads every row and takes index 0; because saveDataToDB clears before each
                // put, that row is the last snapshot saved.
                val homeDataRes = homeBoxStore.all[0]
                val data = homeDataRes.data
                // Returns a new object parsed from data, not the stored entity, and it is null
                // when json2Bean yields null.
                val from =
                    ClassOrJsonUtils.json2Bean(data,
                        object : TypeToken<HomeDataRes>() {}.type) as HomeDataRes?
                return from
            } else {
                // An empty box, for example right after clear, reads as null.
                return null
            }
        }

        @JvmStatic
        fun clear() {
            // Deletes every row in the current user's box, not only the instance that calls it.
            homeBoxStore.removeAll()
        }
    }
}
