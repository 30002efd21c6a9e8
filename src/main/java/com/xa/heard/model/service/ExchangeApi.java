/*
 * Declares two form POSTs for the prepaid service: redeeming a card code, and reading redemption
 * records one page at a time.
 */
package com.xa.heard.model.service;

import com.xa.heard.model.bean.mqttbean.RechargeCentreBean;
import com.xa.heard.model.bean.mqttbean.RechargeHistoryBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ExchangeApi {

    /**
     * The Java parameter type fills the source key and logId fills orgId.
     */
    @FormUrlEncoded
    @POST("prepaid/v1/card")
    Observable<RechargeCentreBean> exchange(@Field("codeKey") String codeKey, @Field("source") String type, @Field("orgId") String logId);

    /**
     * Both start and length go as text and mark the window of records to return.
     */
    @FormUrlEncoded
    @POST("prepaid/v1/prepaidRecords")
    Observable<RechargeHistoryBean> getExchangeData(@Field("source") String type, @Field("start") String start, @Field("length") String length);
}
