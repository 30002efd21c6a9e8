/*
 * Retrofit endpoints for the distributor QR-code flow: checking the caller's identity, scanning or
 * looking up a sales code, listing products, binding or unbinding a code to a product, reading
 * product details, registering a sale user under a distributor and checking whether a phone
 * belongs to a salesperson. Each call returns an RxJava Observable that sends its request when
 * subscribed. Form-encoded methods put their @Field values in the POST body, and the nullable
 * filters of searchCommodityList are left out when null. searchSaleInfoData takes a complete URL
 * via @Url and parses the same response type as scanQRCode.
 */
package com.xa.heard.model.service

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.rxjava.response.channel.CommodInfoResponse
import com.xa.heard.utils.rxjava.response.channel.CommodityListDataResponse
import com.xa.heard.utils.rxjava.response.channel.ScanSaleNumberResponse
import com.xa.heard.utils.rxjava.response.distributor.CheckUserIdentityResponse
import com.xa.heard.utils.rxjava.response.distributor.ScanQrCodeResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

//分销商二维码接口
interface DistributorApi {

    //核验身份
    @POST("distributor/v1/identity")
    fun checkUserIdentification(): Observable<CheckUserIdentityResponse>

    //扫码  //通过二维码核验身份(销售员)
    @FormUrlEncoded
    @POST("distributor/v1/scan")
    fun scanQRCode(@Field("code") code: String): Observable<ScanQrCodeResponse>

    //通过二维码核验身份(销售员)
    @POST
    fun searchSaleInfoData(@Url url:String): Observable<ScanQrCodeResponse>

    //商品列表
    @FormUrlEncoded
    @POST("distributor/v1/product/list")
    fun searchCommodityList(@Field("isCurrent-BOOLEAN")  isCurrent : Boolean? ,@Field("product_name") product_name : String?): Observable<CommodityListDataResponse>

    //绑定二维码
    @FormUrlEncoded
    @POST("distributor/v1/product/binding")
    fun bindingQrCode(@Field("code") code : String,@Field("product_id") product_id: String): Observable<HttpResponse>

    /**
     * Overload posting to the same binding path with an extra phone field; Kotlin picks it by
     * argument count.
     */
    @FormUrlEncoded
    @POST("distributor/v1/product/binding")
    fun bindingQrCode(@Field("code") code : String,@Field("product_id") product_id: String,@Field("phone") phone : String): Observable<HttpResponse>

    //解绑二维码
    @FormUrlEncoded
    @POST("distributor/v1/unbinding")
    fun unBindingQrCode(@Field("code") code : String,@Field("product_id") product_id: String): Observable<HttpResponse>

    //销售码信息接口
    @FormUrlEncoded
    @POST("distributor/v1/product/details")
    fun readProductDetails(@Field("code") code : String,@Field("product_id") product_id: String): Observable<CommodInfoResponse>

    //销售码信息录入
    @FormUrlEncoded
    @POST("distributor/v1/add")
    fun addBecomeOffline(@Field("sale_user_id") saleUserId : String, @Field("distributor_id") distributorId: String): Observable<HttpResponse>

    //校验手机号码是否是销售员
    @FormUrlEncoded
    @POST("distributor/v1/veryPhone")
    fun checkPhoneNumIsSale(@Field("phone") phone: String): Observable<ScanSaleNumberResponse>

}
