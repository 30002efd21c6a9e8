package com.xa.heard.model.service;

import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.utils.rxjava.response.GetPeriodByOrgIdResponse;
import com.xa.heard.utils.rxjava.response.TeacherIsConfirmResponse;
import com.xa.heard.utils.rxjava.response.UserAuditListResponse;
import com.xa.heard.utils.rxjava.response.audit.OldUserAuditResponse;

import io.reactivex.Observable;

import javax.annotation.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * @desc 用户审核
 */

public interface UserAuditApi extends UserAuditApiNamed {

    /*
     * 1.添加老师
     */
    @FormUrlEncoded
    @POST("/user/audit/v1/addTeacher")
    Observable<HttpResponse> userAddTeacher(@Field("teacher_tel") String teacher_tel,
                                            @Nullable @Field("org_id") String org_id,
                                            @Nullable @Field("teacher_name") String teacher_name,
                                            @Nullable @Field("class_name") String class_name,
                                            @Nullable @Field("grade") String grade,
                                            @Field("org_name") String org_name,
                                            @Nullable @Field("sub_id") String sub_id,
                                            @Nullable @Field("sub_name") String sub_name);

    /*
     * 2.作为家长添加自己为学生
     */
    @FormUrlEncoded
    @POST("/user/audit/v1/add")
    Observable<HttpResponse> userPushAudit(@Field("user_tel") String user_tel,
                                           @Field("org_id") String org_id,
                                           @Field("user_name") String user_name,
                                           @Field("class_name") String class_name,
                                           @Field("org_name") String org_name,
                                           @Field("sub_id") String sub_id,//科目ID
                                           @Field("sub_name") String sub_name,//科目NAME
                                           @Field("teach_age") String teach_age,//教龄
                                           @Field("teach_honor") String teach_honor,//荣誉称号
                                           @Field("teach_principle") String teach_principle,//主讲版本
                                           @Field("grade") String grade);//年级

    /*
     * 3.审核学生状态列表
     */
    @FormUrlEncoded
    @POST("/user/audit/v1/find")
    Observable<UserAuditListResponse> getUserAuditList(@Field("org_id") String org_id);

    /*
     * 4.学生0 老师1 关注设置
     */
    @FormUrlEncoded
    @POST("/user/audit/v1/focusSetting")
    Observable<HttpResponse> focusSetting(@Field("org_id") String org_id,
                                          @Field("follow_way") String follow_way);

    /*
     * 5.审核0 拒绝2 同意1
     */
    @FormUrlEncoded
    @POST("/user/audit/v1/doAudit")
    Observable<HttpResponse> doAuditUser(@Field("audit_id") Long audit_id,
                                         @Field("tag") Integer tag,
                                         @Field("teacher_id") String teacher_id,
                                         @Field("org_id") String org_id);

    /*
     * 分批同意审核
     */
    @FormUrlEncoded
    @POST("/user/audit/v1/doAuditAll")
    Observable<HttpResponse> editDoAuditAll(@Field("tag") Long tag,
                                            @Field("data") String data);

    /*
     * 教师信息编辑 | 新增
     * age : 主讲年龄
     * teachHonor : 荣誉称号
     * teachPrinciple : 主讲版本
     */
    @FormUrlEncoded
    @POST("/user/audit/v1/editInfo")
    Observable<HttpResponse> editTeacherInfo(@Field("user_tel") String user_tel,
                                             @Field("org_id") String org_id,
                                             @Field("user_name") String user_name,
                                             @Field("class_name") String class_name,
                                             @Field("org_name") String org_name,
                                             @Field("sub_id") String sub_id,//科目ID
                                             @Field("sub_name") String sub_name,//科目NAME
                                             @Field("teach_age") String teach_age,//教龄
                                             @Field("teach_honor") String teach_honor,//荣誉称号
                                             @Field("teach_principle") String teach_principle,//主讲版本
                                             @Field("grade") String grade);//年级

    /*
     * 获取机构分配会期
     */
    @FormUrlEncoded
    @POST("/user/audit/v1/getPeriod")
    Observable<GetPeriodByOrgIdResponse> getPeriodByOrgId(@Field("org_id") String org_id);

    /*
     *1分屏助教添加老师到机构
     */

    @FormUrlEncoded
    @POST("/user/audit/v1/oldAdd")
    Observable<HttpResponse> oldUserAddT(@Field("user_tel") String user_tel,
                                                               @Field("org_id") String org_id,
                                                               @Field("user_name") String user_name,
                                                               @Field("class_name") String class_name,
                                                               @Field("org_name") String org_name,
                                                               @Field("sub_id") String sub_id,//科目ID
                                                               @Field("sub_name") String sub_name,//科目NAME
                                                               @Field("teach_age") String teach_age,//教龄
                                                               @Field("teach_honor") String teach_honor,//荣誉称号
                                                               @Field("teach_principle") String teach_principle,//主讲版本
                                                               @Field("grade") String grade);//年级

    /*
     *2分屏助教审核老师到机构
     */

    @FormUrlEncoded
    @POST("/user/audit/v1/oldAudit")
    Observable<OldUserAuditResponse> oldUserAudioT(@Field("org_id") String org_id);




    /*
     *3判断是否跳过 “基础设置”
     */

    @FormUrlEncoded
    @POST("/user/audit/v1/isExist")
    Observable<HttpResponse> useIsExistAudit(@Field("org_id") Long org_id);
}
