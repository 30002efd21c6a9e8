/*
 * Holds one channel's listing, pricing and purchase fields, plus an optional nested Discount;
 * every field except id and channel_name has a default.
 */
package com.xa.heard.model.network

data class ChannelItem @JvmOverloads constructor(
    var id:Long,
    var channel_name:String,
    var click_times:Int=0,
    var price:Double=0.0,
    var pay_num:Int=0,
    var activity_count:Int=0,
    var poster:String="",
    var descr:String="",
    var res_count:Int=0,
    var price_vip:String="0",
    var is_new:Int=0,
    var coll_times:Int=0,
    var borrow_state:Int=0,
    var borrow_price:Double=0.0,
    var purchased:Int=0,
    var free_for_vip:Int=0,
    var discount:Discount?=null
)
{
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var pay_mode:String="vipFree"
        get() = field ?: "vipFree"

    class Discount {
        /**
         * Setters accept null, but each getter in Discount maps null back to its default.
         */
        var activity_product_id: String? = ""           // 商品ID
            get() = field ?: ""
        var discount_value: Int? = 0       // 折扣值
            get() = field ?: 0
        var discount_amount: Double? = 0.0    // 折扣金额（可选）
            get() = field ?: 0.0
    }
}
