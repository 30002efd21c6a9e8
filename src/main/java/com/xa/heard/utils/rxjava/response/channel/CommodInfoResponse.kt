package com.xa.heard.utils.rxjava.response.channel

import com.xa.heard.model.network.HttpResponse

/**
 * 商品数据的响应
 */
class CommodInfoResponse: HttpResponse() {
    /**
     * @param access 是否可领取
     * @param id id
     * @param distributorId 分销商id
     * @param type 商品类型
     * @param productId 商品id
     * @param productName 商品名
     * @param productDescribe 商品描述
     * @param stock 库存
     * @param code 兑换码
     * @param updateTime 修改时间
     * @param createTime 创建时间
     * @param productPicture 商品图片
     * @param pictureList 图片列表
     * @param sale_user 销售人员
     * @param sale_phone 销售人员手机号
     * @param distributor_name 销售商
     * @param client_name 绑定上的用户名
     * @param binding_time 绑定时间
     */
    data class CommodityData(
        val access: String,
        val id: String,
        val distributorId: String,
        val type: String,
        val productId: String,
        val productName: String,
        val productDescribe: String,
        val stock: String,
        val code: String,
        val updateTime: String,
        val createTime: String,
        val productPicture: String,
        val pictureList: List<String>,
        val sale_user: String,
        val sale_phone: String,
        val distributor_name: String,
        val client_name: String,
        val binding_time: String
    )

    /**
     * Null until the response fills it. Every CommodityData field is non-null, including access,
     * stock and the times, which all arrive as strings, so numeric or boolean checks must parse
     * them first. The pictureList field is a list separate from the single productPicture string,
     * and callers should handle the case where it is empty.
     */
    var data: CommodityData? = null
}
