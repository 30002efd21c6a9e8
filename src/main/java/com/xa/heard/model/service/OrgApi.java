/*
 * Declares the Retrofit form POSTs for organisations: creating, looking up, modifying, joining and
 * quitting them, plus departments and their members, area lists and area-data sync, dictionaries,
 * storage buckets, user tags, organisation expiry and card exchange. Each method declared here is
 * @FormUrlEncoded and returns a cold RxJava Observable, so a call only builds the request, and
 * subscribing sends it and emits the decoded reply. Most replies are read as ResultBean wrappers.
 * HttpResponse, OrgExpireResponse and JoinFamilyResponse cover the rest. The batch member moves
 * and removals pass their whole user list as one string under users-ARRAY.
 */
package com.xa.heard.model.service;

import com.xa.heard.model.bean.AreaSyncBean;
import com.xa.heard.model.bean.BucketBean;
import com.xa.heard.model.bean.DeptUserBean;
import com.xa.heard.model.bean.DictsBean;
import com.xa.heard.model.bean.IdBean;
import com.xa.heard.model.bean.OrgInfoBean;
import com.xa.heard.model.bean.OrgSearchBean;
import com.xa.heard.model.bean.QCRBean;
import com.xa.heard.model.bean.ResTopicBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.databasebean.AreaBean;
import com.xa.heard.model.bean.databasebean.OrgStructureBean;
import com.xa.heard.model.bean.mqttbean.RechargeCentreBean;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.model.network.OrgExpireResponse;
import com.xa.heard.utils.rxjava.response.JoinFamilyResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Form keys are sent exactly as written, suffixes such as -LONG, -INT and -ARRAY included. Long
 * and Integer arguments are written as decimal text. A null argument is dropped from the body
 * rather than sent empty, which matters for optional values such as parent_id, apply_note or
 * qrcode. joinOrg and both joinFamily overloads post to the same user/v1/org/join path. They
 * differ only in the fields sent and the reply type decoded. The two overloads take four and five
 * arguments, so Java picks one by argument count: passing a phone selects the HttpResponse form.
 */
public interface OrgApi extends OrgApiNamed {

    /**
     * 创建机构
     */
    @FormUrlEncoded
    @POST("user/v1/org/create")
    Observable<ResultBean<IdBean>> createOrg(@Field("org_name") String org_name,
                                             @Field("area_id") String area_id,
                                             @Field("area_name") String area_name,
                                             @Field("industry") String industry,
                                             @Field("org_admin_id") String org_admin_id,
                                             @Field("org_logo") String org_logo,
                                             @Field("address") String address,
                                             @Field("tel") String tel,
                                             @Field("email") String email);

    /**
     * 机构详情
     */
    @FormUrlEncoded
    @POST("user/v1/org/get")
    Observable<ResultBean<OrgInfoBean>> getOrgDetail(@Field("org_id-LONG") Long org_id);

    /**
     * 查询机构
     */
    @FormUrlEncoded
    @POST("user/v1/org/query")
    Observable<ResultBean<List<OrgSearchBean>>> getOrgList(@Field("org_name") String org_name,
                                                           @Field("industry") String industry,
                                                           @Field("grant_type") String grant_type);


    /*
     * 机构绑定类型二维码
     * */
    @FormUrlEncoded
    @POST("user/v1/qrcode/create")
    Observable<ResultBean<QCRBean>> createOrgQCR(@Field("qrcode_type") String qrcode_type,
                                                 @Field("qrcode_data") String qrcode_data);

    /**
     * 加入机构或家庭
     */
    @FormUrlEncoded
    @POST("user/v1/org/join")
    Observable<HttpResponse> joinOrg(@Field("apply_type") String apply_type,
                                     @Field("user_id-LONG") Long user_id,
                                     @Field("org_id-LONG") Long org_id,
                                     @Field("qrcode") String qrcode,
                                     @Field("apply_note") String apply_note);

    /**
     * 一键加入家庭
     */
    @FormUrlEncoded
    @POST("user/v1/org/join")
    Observable<HttpResponse> joinFamily(@Field("apply_type") String apply_type,
                                        @Field("user_id-LONG") Long user_id,
                                        @Field("org_id-LONG") Long org_id,
                                        @Field("phone") String phone);

    /**
     * 首页一键加入家庭
     */
    @FormUrlEncoded
    @POST("user/v1/org/join")
    Observable<JoinFamilyResponse> joinFamily(@Field("apply_type") String apply_type,
                                              @Field("user_id-LONG") Long user_id,
                                              @Field("org_id-LONG") Long org_id,
                                              @Field("qrcode") String qrcode,
                                              @Field("apply_note") String apply_note);

    /**
     * 修改机构
     */
    @FormUrlEncoded
    @POST("user/v1/org/modify")
    Observable<ResultBean<String>> modifyOrgInfo(@Field("org_id-LONG") Long org_id,
                                                 @Field("org_name") String org_name,
                                                 @Field("org_logo") String org_logo,
                                                 @Field("area_id") String area_id,
                                                 @Field("area_name") String area_name,
                                                 @Field("address") String address,
                                                 @Field("industry") String industry,
                                                 @Field("tel") String tel,
                                                 @Field("email") String email);

    /**
     * 退出机构或家庭
     */
    @FormUrlEncoded
    @POST("user/v1/org/quit")
    Observable<ResultBean<String>> orgQuit(@Field("org_id-LONG") Long org_id,
                                           @Field("user_id") String user_id);

    /**
     * 获取地区列表
     */
    @FormUrlEncoded
    @POST("user/v1/area_list")
    Observable<ResultBean<List<AreaBean>>> getAreaList(@Field("parent_code") String parent_code);


    /**
     * 创建部门
     */
    @FormUrlEncoded
    @POST("user/v1/dept/create")
    Observable<ResultBean<IdBean>> createDept(@Field("org_id-LONG") Long org_id,
                                              @Field("group_name") String group_name,
                                              @Field("parent_id-LONG") Long parent_id);

    /**
     * 查看机构(部门)结构
     */
    @FormUrlEncoded
    @POST("user/v1/dept/query")
    Observable<ResultBean<OrgStructureBean>> deptQuery(@Field("org_id-LONG") Long org_id,
                                                       @Field("parent_id-LONG") Long parent_id,
                                                       @Field("ver") String ver,
                                                       @Field("start-INT") Integer start,
                                                       @Field("limit-INT") Integer limit);

    /**
     * 查看机构(部门)结构
     */
    @FormUrlEncoded
    @POST("user/v1/dept/list")
    Observable<ResultBean<OrgStructureBean>> getDeptList(@Field("org_id-LONG") Long org_id,
                                                         @Field("parent_id-LONG") Long parent_id,
                                                         @Field("start-INT") Integer start,
                                                         @Field("limit-INT") Integer limit);


    /**
     * 移动部员至其他部门
     */
    @FormUrlEncoded
    @POST("user/v1/dept/move_batch")
    Observable<ResultBean<String>> moveDeptMemeber(@Field("users-ARRAY") String users);

    /**
     * 移除部门中的员工
     */
    @FormUrlEncoded
    @POST("user/v1/dept/quit_batch")
    Observable<ResultBean<String>> removeDeptMemeber(@Field("users-ARRAY") String users);

    /**
     * 删除部门
     */
    @FormUrlEncoded
    @POST("user/v1/dept/delete")
    Observable<ResultBean<String>> deptDelete(@Field("group_id-LONG") Long group_id);


    /*
     * 获取 字典
     */
    @FormUrlEncoded
    @POST("user/v1/dicts")
    Observable<ResultBean<List<DictsBean>>> getDicts(@Field("key") String key);

    /**
     * 储存空间
     */
    @FormUrlEncoded
    @POST("user/v1/buckets")
    Observable<ResultBean<List<BucketBean>>> getOSSBukect(@Field("type") String type);


    /**
     * 添加用户标签
     */
    @FormUrlEncoded
    @POST("tag/v1/update")
    Observable<ResultBean<List<ResTopicBean>>> updateUserTags(@Field("user_id") Long user_id,
                                                              @Field("tags") String tags);

    /**
     * 用户个人标签
     */
    @FormUrlEncoded
    @POST("tag/v1/user_tags")
    Observable<ResultBean<List<ResTopicBean>>> getUserTags(@Field("user_id") Long user_id);


    /**
     * 用户(老师)可选标签
     */
    @FormUrlEncoded
    @POST("tag/v1/query")
    Observable<ResultBean<List<ResTopicBean>>> getUserAllTags(@Field("user_id") Long user_id);

    /**
     * 数据包更新
     */
    @FormUrlEncoded
    @POST("user/v1/area_sync")
    Observable<ResultBean<AreaSyncBean>> areaSync(@Field("ver") String ver);

    //同步机构权限
    @FormUrlEncoded
    @POST("user/v1/org/expire")
    Observable<OrgExpireResponse> orgExpire(@Field("org_id") String org_id);

    /**
     * Posts to the same prepaid/v1/card path as ExchangeApi.exchange, but also sends code,
     * teacherId and studentName. The reply is read as a ResultBean wrapping RechargeCentreBean
     * rather than as a bare RechargeCentreBean. Any of the six arguments passed as null is left
     * out of the form body.
     */
    @FormUrlEncoded
    @POST("prepaid/v1/card")
    Observable<ResultBean<RechargeCentreBean>> exchange(@Field("code") String code,
                                                        @Field("codeKey") String codeKey,
                                                        @Field("source") String source,
                                                        @Field("orgId") String orgId,
                                                        @Field("teacherId") String teacherId,
                                                        @Field("studentName") String studentName);

}
