/*
 * Declares Retrofit calls under bill/: VIP plans and status, order submission, wallet balance and
 * records, flow packs, purchases and course borrowing, each returning an RxJava Observable of a
 * typed response. Several methods share one path and differ only in the fields they send:
 * order_submit serves both buyTingBi overloads and buyFlowPack, and order_buy, borrow/get and
 * borrow/getHistory each have a variant that adds user_id-LONG. Suffixes such as -INT and -LONG
 * are part of the field name sent; Retrofit does not interpret them.
 */
package com.xa.heard.model.service;

import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.utils.rxjava.response.AlreadyBuyResponse;
import com.xa.heard.utils.rxjava.response.BorrowHistoryResponse;
import com.xa.heard.utils.rxjava.response.BuyRecordResponse;
import com.xa.heard.utils.rxjava.response.DiscountResponse;
import com.xa.heard.utils.rxjava.response.FlowPackResponse;
import com.xa.heard.utils.rxjava.response.FlowRecordResponse;
import com.xa.heard.utils.rxjava.response.MyBorrowResponse;
import com.xa.heard.utils.rxjava.response.MyWalletResponse;
import com.xa.heard.utils.rxjava.response.PayResponse;
import com.xa.heard.utils.rxjava.response.UptoRecordResponse;
import com.xa.heard.utils.rxjava.response.VipResponse;
import com.xa.heard.utils.rxjava.response.VipStateResponse;
import com.xa.heard.utils.rxjava.response.WalletUptoResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BillApi {

    /**
     * Sends type as its only form field; a null type leaves the body empty.
     */
    @FormUrlEncoded
    @POST("bill/v1/vip/query")
    Observable<VipResponse> vipList(@Field("type") String type);

    /**
     * Not form-encoded because it sends no fields; no user is passed.
     */
    @POST("bill/v1/vip/getUserVip")
    Observable<VipStateResponse> vip();

    //提交订单
    @FormUrlEncoded
    @POST("bill/v1/order_submit")
    Observable<PayResponse> buyTingBi(@Field("order_type") String order_type,
                                      @Field("product_id") String product_id,
                                      @Field("product_name") String product_name,
                                      @Field("pay_way") String pay_way  //支付方式
    );
    /**
     * Same order_submit call as the four-field overload, plus discount_id; a null discount_id is
     * omitted by Retrofit, so the request becomes identical to the shorter overload.
     */
    @FormUrlEncoded
    @POST("bill/v1/order_submit")
    Observable<PayResponse> buyTingBi(@Field("order_type") String order_type,
                                      @Field("product_id") String product_id,
                                      @Field("product_name") String product_name,
                                      @Field("pay_way") String pay_way,  //支付方式
                                      @Field("discount_id") String discount_id
    );

    //订单记录
    @POST("bill/v1/order_record")
    Observable<BuyRecordResponse> buyRecord();

    //查询我的余额
    @FormUrlEncoded
    @POST("bill/v1/balance")
    Observable<MyWalletResponse> myWallet(@Field("wallet_type") String wallet_type);
    /**
     * Posts the same wallet_type field as myWallet, but to pay_record, and parses the result as an
     * UptoRecordResponse.
     */
    @FormUrlEncoded
    @POST("bill/v1/pay_record")
    Observable<UptoRecordResponse> uptoRecord(@Field("wallet_type") String wallet_type);

    //查询支持的充值标准
    @FormUrlEncoded
    @POST("bill/v1/card/query")
    Observable<WalletUptoResponse> upToQuery(@Field("card_type") String card_type);

    //当前用户的活动
    @POST("bill/v1/order_activity")
    Observable<DiscountResponse> discount();

    //购买流量包
    @FormUrlEncoded
    @POST("bill/v1/order_submit")
    Observable<PayResponse> buyFlowPack(@Field("order_type") String order_type,
                                        @Field("device_id") String device_id,
                                        @Field("product_id") String product_id,
                                        @Field("product_name") String product_name,
                                        @Field("pay_way") String pay_way);  //支付方式

    /**
     * Takes no fields and no paging, unlike recordQuery, which sends start and limit as ints that
     * are always present.
     */
    @POST("bill/v1/network_plan/query")
    Observable<FlowPackResponse> flowPackQuery();

    /**
     * 设备开通流量记录查询
     * */
    @FormUrlEncoded
    @POST("bill/v1/network_plan_record/query")
    Observable<FlowRecordResponse> recordQuery(@Field("start") int start, @Field("limit") int limit);

    /**
     * 已经购买的听币
     * */
    @POST("bill/v1/order_buy")
    Observable<AlreadyBuyResponse> alreadyBuy();
    /**
     * Variant that adds user_id-LONG; a null user_id is dropped, so the request then matches the
     * no-argument alreadyBuy.
     */
    @FormUrlEncoded
    @POST("bill/v1/order_buy")
    Observable<AlreadyBuyResponse> alreadyBuy(@Field("user_id-LONG") Long user_id);

    /**
     *    当前正在借用的课程
     * */
    @POST("bill/v1/borrow/get")
    Observable<MyBorrowResponse> borrowing();
    /**
     * Same pairing as alreadyBuy: a null user_id gives the same request as the no-argument
     * borrowing.
     */
    @FormUrlEncoded
    @POST("bill/v1/borrow/get")
    Observable<MyBorrowResponse> borrowing(@Field("user_id-LONG") Long user_id);

    /**
     * 借课
     * */
    @FormUrlEncoded
    @POST("bill/v1/borrow/add")
    Observable<HttpResponse> borrowAdd(@Field("source") String source,
                                       @Field("channel_id") String channel_id,
                                       @Field("auto_store_day-INT") int auto_store_day,
                                       @Field("borrow_price") String borrow_price);

    /**
     * 归还
     * */
    @FormUrlEncoded
    @POST("bill/v1/borrow/restore")
    Observable<HttpResponse> borrowReturn(@Field("borrow_id") String borrow_id);

    /**
     * 借用记录
     * */
    @FormUrlEncoded
    @POST("bill/v1/borrow/getHistory")
    Observable<BorrowHistoryResponse> borrowHistory(@Field("source") String source,
                                              @Field("start-INT") int start,
                                              @Field("limit-INT") int limit);

    /**
     * Same getHistory path as borrowHistory, but sends user_id-LONG where borrowHistory sends
     * source. start-INT and limit-INT are primitives, so both are always sent; start 20 and limit
     * 10 go out as the text values 20 and 10.
     */
    @FormUrlEncoded
    @POST("bill/v1/borrow/getHistory")
    Observable<BorrowHistoryResponse> familyBorrowHistory(@Field("user_id-LONG") Long user_id,
                                                    @Field("start-INT") int start,
                                                    @Field("limit-INT") int limit);

}
