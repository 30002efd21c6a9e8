package com.xa.heard.model.service;

import com.xa.heard.model.bean.ApplyBean;
import com.xa.heard.model.bean.BucketBean;
import com.xa.heard.model.bean.LoginBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.SysMsgBean;
import com.xa.heard.model.bean.TokenBean;
import com.xa.heard.model.bean.UserIdBean;
import com.xa.heard.model.bean.databasebean.PortraitBean;
import com.xa.heard.model.network.AreaListResponse;
import com.xa.heard.model.network.FailInfo;
import com.xa.heard.model.network.HomeResNewResponse;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.model.network.LoginBeanV2;
import com.xa.heard.model.network.OrgThemeData;
import com.xa.heard.model.network.PushHistory;
import com.xa.heard.model.network.Template;
import com.xa.heard.ui.listeningtask.bean.TaskPlayModeBean;
import com.xa.heard.ui.listeningtask.bean.UpdateTaskPlayModeResultBean;
import com.xa.heard.ui.setting.deleteadmin.DeleteAdminResponse;
import com.xa.heard.utils.rxjava.response.AllSchoolResponse;
import com.xa.heard.utils.rxjava.response.BindPhoneResponse;
import com.xa.heard.utils.rxjava.response.CheckOrgModeResponse;
import com.xa.heard.utils.rxjava.response.CheckUnBindingBoxResponse;
import com.xa.heard.utils.rxjava.response.ChildrenDirResponse;
import com.xa.heard.utils.rxjava.response.ClassDeviceListResponse;
import com.xa.heard.utils.rxjava.response.CreateFamilyResponse;
import com.xa.heard.utils.rxjava.response.CreateQrResponse;
import com.xa.heard.utils.rxjava.response.DataBoolResponse;
import com.xa.heard.utils.rxjava.response.DataBooleanResponse;
import com.xa.heard.utils.rxjava.response.DataIsStringResponse;
import com.xa.heard.utils.rxjava.response.DirTreeResponse;
import com.xa.heard.utils.rxjava.response.EndlessResponse;
import com.xa.heard.utils.rxjava.response.FamilyUserResponse;
import com.xa.heard.utils.rxjava.response.FindTeacherListResponse;
import com.xa.heard.utils.rxjava.response.FindTeacherReponse;
import com.xa.heard.utils.rxjava.response.FindTeacherReponseV2;
import com.xa.heard.utils.rxjava.response.FollowTeacherResponse;
import com.xa.heard.utils.rxjava.response.IfHaveAuthMsg;
import com.xa.heard.utils.rxjava.response.InClassResponse;
import com.xa.heard.utils.rxjava.response.MsgListResponse;
import com.xa.heard.utils.rxjava.response.MyScoreResponse;
import com.xa.heard.utils.rxjava.response.MyTeacherResponse;
import com.xa.heard.utils.rxjava.response.OrgAdminResponse;
import com.xa.heard.utils.rxjava.response.QueryFollowStatusResponse;
import com.xa.heard.utils.rxjava.response.QueryStudentDatasResponse;
import com.xa.heard.utils.rxjava.response.SchoolListResponse;
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse;
import com.xa.heard.utils.rxjava.response.SearchOrgSubjectResponse;
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse;
import com.xa.heard.utils.rxjava.response.StudentApplyListResponse;
import com.xa.heard.utils.rxjava.response.StudentGroupResponse;
import com.xa.heard.utils.rxjava.response.StudentListResponse;
import com.xa.heard.utils.rxjava.response.TeacherQrCodeResponse;
import com.xa.heard.utils.rxjava.response.TodayUpdateResponse;
import com.xa.heard.utils.rxjava.response.UserIntegralResponse;
import com.xa.heard.utils.rxjava.response.questionbank.ClassManageListResponse;
import com.xa.heard.utils.rxjava.response.questionbank.GetClassInfoResponse;
import com.xa.heard.utils.rxjava.response.questionbank.SearchJoinClassResponse;
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageDetailsResponse;
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse;
import com.xa.heard.utils.rxjava.response.questionbank.StuLeaveMessageResponse;
import com.xa.heard.utils.rxjava.response.questionbank.StudentLeaveMessageTipResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserApi extends UserApiNamed {
    /**
     * 添加孩子信息
     *
     * @param org_id         机构id
     * @param head_pic       头像
     * @param student_name   学生名称
     * @param student_school 学生学校
     * @param student_stage  学生学段
     * @param student_grade  学生年级
     * @param student_class  学生班级
     * @return DataIsStringResponse
     */
    @FormUrlEncoded
    @POST("/user/student/v1/addStudent")
    Observable<DataIsStringResponse> addChildrenData(@Field("org_id") String org_id, @Field("head_pic") String head_pic, @Field("student_name") String student_name,
                                                     @Field("student_school") String student_school, @Field("student_stage") String student_stage, @Field("student_grade") String student_grade, @Field("student_class") String student_class);

    /**
     * 添加留言（不推送）
     *
     * @param type             留言类型
     * @param ttsText          通知内容
     * @param resId            可选-资源ID
     * @param questionnaire_id 可选-问卷ID
     * @param org_pub_id       机构id
     * @param task_id          任务id
     * @param group_id         群组id列表
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/v1/leave_message/add")
    Observable<HttpResponse> addLeaveMessageNoPush(@Field("type") int type
            , @Field("tts_text") String ttsText
            , @Field("res_id") String resId
            , @Field("questionnaire_id") String questionnaire_id
            , @Field("org_pub_id") String org_pub_id
            , @Field("task_id") String task_id
            , @Field("group_id") String group_id
    );


    /**
     * Same endpoint as the overload above, with an added "stu_ids" key. Retrofit omits a null
     * stu_ids, which makes the request identical to the shorter overload.
     */
    @FormUrlEncoded
    @POST("user/v1/leave_message/add")
    Observable<HttpResponse> addLeaveMessageNoPush(@Field("type") int type
            , @Field("tts_text") String ttsText
            , @Field("res_id") String resId
            , @Field("questionnaire_id") String questionnaire_id
            , @Field("org_pub_id") String org_pub_id
            , @Field("task_id") String task_id
            , @Field("group_id") String group_id
            , @Field("stu_ids") String stu_ids
    );

    /**
     * 互动消息push接口
     **/
    @FormUrlEncoded
    @POST("user/v1/publish/addTask")
    Observable<HttpResponse> addLeaveMessagePush(@Field("task_name") String task_name, @Field("tts_text") String tts_text
            , @Field("duration-INT") int duration, @Field("task_source-INT") int task_source
            , @Field("play_volume-INT") int play_volume, @Field("task_repeat-INT") int task_repeat
            , @Field("conflict-INT") int conflict, @Field("user_group_ids") String user_group_ids
            , @Field("play_day") String play_day, @Field("play_time") String play_time
            , @Field("task_week") String task_week, @Field("control_lock") String control_lock
            , @Field("play_mode-INT") int play_mode, @Field("task_type-INT") int task_type
            , @Field("is_conflict") String is_conflict, @Field("app_task_id") String app_task_id
            , @Field("source") String source, @Field("org_id_pub") String org_id_pub
            , @Field("device_ids") String device_ids, @Field("task_source_list") String task_source_list);

    /**
     * Same addTask request as the overload above, plus a "user_ids" key. It is omitted from the
     * body when userIds is null.
     */
    @FormUrlEncoded
    @POST("user/v1/publish/addTask")
    Observable<HttpResponse> addLeaveMessagePush(@Field("task_name") String task_name, @Field("tts_text") String tts_text
            , @Field("duration-INT") int duration, @Field("task_source-INT") int task_source
            , @Field("play_volume-INT") int play_volume, @Field("task_repeat-INT") int task_repeat
            , @Field("conflict-INT") int conflict, @Field("user_group_ids") String user_group_ids
            , @Field("play_day") String play_day, @Field("play_time") String play_time
            , @Field("task_week") String task_week, @Field("control_lock") String control_lock
            , @Field("play_mode-INT") int play_mode, @Field("task_type-INT") int task_type
            , @Field("is_conflict") String is_conflict, @Field("app_task_id") String app_task_id
            , @Field("source") String source, @Field("org_id_pub") String org_id_pub
            , @Field("device_ids") String device_ids, @Field("task_source_list") String task_source_list
            , @Field("user_ids") String user_ids);

    /**
     * 新增推送留言记录
     *
     * @param task_id   任务ID
     * @param tts_text  留言内容
     * @param org_file_id 附件id
     * @return ResultBean<String>
     */
    @FormUrlEncoded
    @POST("user/v1/tts_message/add_record")
    Observable<ResultBean<String>> addPushRecord(@Field("task_id") String task_id, @Field("tts_text") String tts_text, @Field("org_file_id") String org_file_id);

    /**
     * 添加积分
     *
     * @param org_id 机构id
     * @param type   积分类型
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("/user/score/v1/add")
    Observable<HttpResponse> addResTypeIntegral(@Field("org_id") String org_id, @Field("type") String type);

    /**
     * 将学生添加到群组
     *
     * @param stu_id        学生id
     * @param add_study_ids 要加入的群id
     * @param studyids      需要移除的群id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/add_group")
    Observable<HttpResponse> addStudentToGroups(@Field("stu_id") String stu_id, @Field("to_group_id") String add_study_ids, @Field("remove_group_id") String studyids);

    /**
     * 将资源添加到校本资源
     *
     * @param classify_id 所要分享到的资源目录id
     * @param res_id      所要分享的资源id
     * @return ResultBean<String>
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/works_add_schoolres")
    Observable<ResultBean<String>> addToSchool(@Field("classify_id") String classify_id, @Field("res_id") String res_id);

    /**
     * 查询所有学校
     *
     * @return 学校列表
     */
    @POST("user/v1/org/query_all")
    Observable<AllSchoolResponse> allSchool();

    /**
     * 学校内资源申请
     *
     * @param org_id      机构登录用户id(org_id)
     * @param teacher_id  学校内资源教师用户id
     * @param stu_name    申请学生名称
     * @param stu_sex     申请学生性别
     * @param stu_birthday 申请学生生日
     * @param remark      申请原因
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/v1/apply_school_res")
    Observable<HttpResponse> applySchoolRes(@Field("org_id") String org_id, @Field("teacher_id") String teacher_id
            , @Field("stu_name") String stu_name, @Field("stu_sex") String stu_sex, @Field("stu_birthday") String stu_birthday
            , @Field("remark") String remark);

    /**
     * 获取地区列表
     *
     * @param timestampLast 时间戳
     * @return AreaListResponse
     */
    @FormUrlEncoded
    @POST("user/v1/home_area_list")
    Observable<AreaListResponse> areaList(@Field("timestampLast") String timestampLast);

    /**
     * 关注老师
     *
     * @param teacher_id 老师id
     * @param student_ids 批量学生id
     * @param org_id     机构id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("/user/attention/v1/attendTeacher")
    Observable<HttpResponse> attendTeacher(@Field("teacher_id") String teacher_id, @Field("student_ids") String student_ids, @Field("org_id") String org_id);

    /**
     * 关注老师
     *
     * @param teacher_id    老师id
     * @param student_tel   关注学生手机号
     * @param student_class 学生班级
     * @param student_grade 学生年级
     * @param student_name  学生姓名
     * @param org_id        机构id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("/user/attention/v1/attendTeacher")
    Observable<HttpResponse> attendTeacher(@Field("teacher_id") String teacher_id, @Field("student_tel") String student_tel, @Field("student_class") String student_class, @Field("student_grade") String student_grade, @Field("student_name") String student_name, @Field("org_id") String org_id);

    /**
     * 将资源目录授权给学生群组
     *
     * @param org_id_pub    机构登录用户id(org_id_pub)
     * @param classify_id   资源目录id
     * @param stu_group_id 学生群组id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/org/v1/res_accredit")
    Observable<HttpResponse> auditRes2Student(@Field("org_id_pub") String org_id_pub, @Field("classify_id") String classify_id, @Field("stu_group_id") String stu_group_id);

    /**
     * /user/org/v1/accredit
     * 将资源目录授权给学生群组
     *
     * @param org_id_pub    机构登录用户id(org_id_pub)
     * @param classify_id   资源目录id
     * @param stu_group_id 学生群组id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/org/v1/accredit")
    Observable<HttpResponse> auditRes2Student1(@Field("org_id_pub") String org_id_pub, @Field("classify_id") String classify_id, @Field("stu_group_id") String stu_group_id);

    /**
     * 机构端老师审核学生申请
     *
     * @param org_id_pub 机构登录用户id(org_id_pub)
     * @param stu_apply_id 申请学生id
     * @param group_id    学生申请需要添加群组id
     * @param status      审核状态
     * @param stu_remark  申请备注
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/audit_stu")
    Observable<HttpResponse> auditStudent(@Field("org_id_pub") String org_id_pub, @Field("stu_apply_id") String stu_apply_id
            , @Field("group_id") String group_id, @Field("status-LONG") long status, @Field("stu_remark") String stu_remark);

    /**
     * 绑定手机号
     *
     * @param phone       用户手机号码
     * @param client_uuid 设备唯一标识
     * @param vcode       短信验证码
     * @return BindPhoneResponse
     */
    @FormUrlEncoded
    @POST("user/v1/bindPhone")
    Observable<BindPhoneResponse> bindPhone(@Field("phone") String phone, @Field("client_uuid") String client_uuid, @Field("vcode") String vcode);


    /**
     * 新版绑定微信V2
     *
     * @param code 必须-获取微信access_token的 安全码
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/v2/bind_weixin")
    Observable<HttpResponse> bindWXV2(@Field("code") String code);

    /**
     * 修改手机号
     *
     * @param phone       用户手机号码
     * @param client_uuid 设备唯一标识
     * @param vcode       短信验证码
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/v1/changePhone")
    Observable<HttpResponse> changePhone(@Field("phone") String phone, @Field("client_uuid") String client_uuid, @Field("vcode") String vcode);

    /**
     * 查询用户是否在班级
     *
     * @param stu_id 学生id
     * @return InClassResponse
     */
    @FormUrlEncoded
    @POST("/user/class/v1/inClass")
    Observable<InClassResponse> checkChildClass(@Field("stu_id") String stu_id);

    /**
     * 查询机构模式类型
     *
     * @param org_id 机构id
     * @return CheckOrgModeResponse
     */
    @FormUrlEncoded
    @POST("user/v1/org/judgeOrg")
    Observable<CheckOrgModeResponse> checkOrgModeType(@Field("org_id") String org_id);

    /**
     * 查询用户是否接收
     *
     * @return DataBooleanResponse
     */
    @POST("/user/v3/isReceive")
    Observable<DataBooleanResponse> checkUserIsReceive();

    /**
     * 上报点击购买设备
     *
     * @param content_id 资源id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/v2/home/content/report/buy")
    Observable<HttpResponse> clickBuyDevice(@Field("content_id") String content_id);

    /**
     * 评论学生作业
     *
     * @param worksId 作业id
     * @param comment 学生作业评论
     * @param grade   可选-作业评分
     * @return 判断（服务端）操作成功失败
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/comment_stu_works")
    Observable<ResultBean<String>> commentWorks(@Field("works_id") String worksId, @Field("comment") String comment, @Field("grade") String grade);

    /**
     * 创建亲情号(生成亲情码)
     *
     * @return CreateFamilyResponse
     */
    @POST("user/v1/family/create")
    Observable<CreateFamilyResponse> createFamily();

    /**
     * 创建空间二维码
     *
     * @param qrcode_data 空间id
     * @param qrcode_type 类型
     * @return CreateQrResponse
     */
    @FormUrlEncoded
    @POST("user/v1/qrcode/create")
    Observable<CreateQrResponse> createFamilyQr(@Field("qrcode_data") String qrcode_data, @Field("qrcode_type") String qrcode_type);

    /**
     * /user/org/v1/save_classify
     * 新增资源目录
     *
     * @param org_id_pub    机构登录用户 id
     * @param classify_name 资源目录名称
     * @param descr         资源描述
     * @param poster        资源背景图片
     * @param icon          资源按钮图标
     * @param is_open       可选- 是否公开
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/org/v1/save_classify")
    Observable<HttpResponse> createResDir(@Field("org_id_pub") String org_id_pub, @Field("classify_name") String classify_name
            , @Field("descr") String descr, @Field("poster") String poster, @Field("icon") String icon, @Field("is_open-LONG") long is_open);

    /**
     * /user/teacher/v1/save_group
     * 新增学生群组
     *
     * @param icon       ICON 背景 图像
     * @param poster     背景图片地址
     * @param group_name 群组名称
     * @param descr      描述
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/save_group")
    Observable<HttpResponse> createStudentGroup(@Field("icon") String icon, @Field("poster") String poster, @Field("group_name") String group_name, @Field("descr") String descr);


    /**
     * /user/teacher/v1/save_group
     * 新增学生群
     *
     * @param group_name    群组名称
     * @param group_id      群ID
     * @param add_study_ids 要添加的ID
     * @param studyids      要移除的ID
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/save_group")
    Observable<HttpResponse> createStudentGroupNew(
            @Field("group_name") String group_name,
            @Field("group_id") String group_id,
            @Field("add_study_ids") String add_study_ids,
            @Field("remove_study_ids") String studyids
    );

    /**
     * 取消关注
     *
     * @param attend_id 关注id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("/user/attention/v1/del")
    Observable<HttpResponse> delAttention(@Field("attend_id") String attend_id);


    /**
     * 老师端批量删除关注
     *
     * @param teacher_id  老师id
     * @param org_id      机构id
     * @param student_ids 批量的学生id，用逗号分隔
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("/user/attention/v1/del")
    Observable<HttpResponse> delAttention(@Field("teacher_id") String teacher_id, @Field("org_id") String org_id, @Field("student_ids") String student_ids);

    /**
     * /user/student/v1/delStudent
     * 删除学生
     *
     * @param stu_id 学生id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("/user/student/v1/delStudent")
    Observable<HttpResponse> delChildrenData(@Field("stu_id-LONG") Long stu_id);

    /**
     * 删除互动消息push接口
     *
     * @param task_id 可单个可批量（逗号分隔）
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/v1/publish/question/del")
    Observable<HttpResponse> delPushQuestionForStudent(@Field("task_id") String task_id);

    /**
     * 线上注销用户
     *
     * @param phone       手机号
     * @param client_uuid 设备唯一标识
     * @param vcode       短信验证码
     * @return DeleteAdminResponse
     */
    @FormUrlEncoded
    @POST("user/v3/deleteApply")
    Observable<DeleteAdminResponse> deleteAdmin(@Field("phone") String phone, @Field("client_uuid") String client_uuid, @Field("vcode") String vcode);

    /**
     * 班级删除班级成员
     *
     * @param class_id 班级id
     * @param user_id  用户id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("/user/class/v1/delUser")
    Observable<HttpResponse> deleteClassPerson(@Field("class_id") String class_id, @Field("user_id") String user_id);

    /**
     * /user/org/v1/delete_classify
     * 删除资源目录
     *
     * @param org_id_pub  机构登录用户 id
     * @param classify_id 资源目录id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/org/v1/delete_classify")
    Observable<HttpResponse> deleteJbResDir(@Field("org_id_pub") String org_id_pub, @Field("classify_id") String classify_id);

    /**
     * 删除推送留言记录
     *
     * @param ids 要删除的记录id（多个需要用逗号","分开）
     * @return ResultBean<String>
     */
    @FormUrlEncoded
    @POST("user/v1/delete_record")
    Observable<ResultBean<String>> deleteRecord(@Field("ids") String ids);

    /**
     * /user/teacher/v1/delete_stu
     * 删除学生
     *
     * @param org_id_pub 机构登录用户id
     * @param group_id    群组id
     * @param stu_id     学生id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/delete_stu")
    Observable<HttpResponse> deleteStudent(@Field("org_id_pub") String org_id_pub, @Field("group_id") String group_id, @Field("stu_id") String stu_id);

    /**
     * /user/teacher/v1/delete_group
     * 删除学生群组
     *
     * @param org_id_pub 机构登录用户id(org_id_pub)
     * @param group_id    群组id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/delete_group")
    Observable<HttpResponse> deleteStudentGroup(@Field("org_id_pub") String org_id_pub, @Field("group_id") String group_id);

    /**
     * /user/org/v1/save_classify
     * 修改资源目录
     *
     * @param org_id_pub   机构登录用户id
     * @param classify_name 资源目录名称
     * @param descr         资源描述
     * @param poster        资源背景图片
     * @param icon          资源按钮图标
     * @param is_open       可选- 是否公开
     * @param classify_id   资源目录id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/org/v1/save_classify")
    Observable<HttpResponse> editResDir(@Field("org_id_pub") String org_id_pub, @Field("classify_name") String classify_name, @Field("descr") String descr
            , @Field("poster") String poster, @Field("icon") String icon, @Field("is_open-LONG") long is_open, @Field("classify_id") String classify_id);

    /**
     * /user/teacher/v1/save_group
     * 修改学生群组
     *
     * @param org_id_pub 机构登录用户id
     * @param icon        ICON 背景 图像
     * @param poster      背景图片地址
     * @param group_name  群组名称
     * @param descr       描述
     * @param group_id     需要修改的组id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/save_group")
    Observable<HttpResponse> editStudentGroup(@Field("org_id_pub") String org_id_pub, @Field("icon") String icon, @Field("poster") String poster
            , @Field("group_name") String group_name, @Field("descr") String descr, @Field("group_id") String group_id);

    /**
     * /user/v2/home/query
     * 首页根据模块id不断加载列表
     *
     * @param home_module_id 模块id
     * @param areaId         地区id
     * @param start          数据元素起始位置
     * @param limit          每页大小
     * @return EndlessResponse
     */
    @FormUrlEncoded
    @POST("user/v2/home/query")
    Observable<EndlessResponse> endlessList(@Field("home_module_id") String home_module_id, @Field("area_id") String areaId
            , @Field("start-INT") int start, @Field("limit-INT") int limit);

    /**
     * 查亲情号内的成员
     *
     * @param family_id 空间id
     * @param user_id   用户id
     * @return FamilyUserResponse
     */
    @FormUrlEncoded
    @POST("user/v1/family/get/users")
    Observable<FamilyUserResponse> familyUsers(@Field("user_id-LONG") Long user_id, @Field("family_id-LONG") Long family_id);

    /**
     * 根据手机号码查找老师
     *
     * @param phone 关注的老师手机号
     * @return FindTeacherReponse
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/get_by_phone")
    Observable<FindTeacherReponse> findTeacher(@Field("phone") String phone);

    /**
     * 根据手机号码查找老师
     *
     * @param org_id 机构用户id
     * @param phone  关注的老师手机号
     * @return FindTeacherReponse
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/get_by_phone")
    Observable<FindTeacherReponse> findTeacher(@Field("org_id") String org_id, @Field("phone") String phone);

    /**
     * 查询申请列表
     *
     * @param org_id         机构用户id
     * @param user_id        请求人用户id
     * @param review_user_id 审批人用户id
     * @param review_state   审批状态
     * @param start          起始
     * @param limit          每页大小
     * @return ResultBean<ApplyBean> 申请列表
     */
    @FormUrlEncoded
    @POST("user/v1/org/apply_list")
    Observable<ResultBean<ApplyBean>> getApplyList(@Field("org_id-LONG") Long org_id, @Field("user_id-LONG") Long user_id
            , @Field("review_user_id-LONG") Long review_user_id, @Field("review_state-INT") int review_state
            , @Field("start-INT") int start, @Field("limit-INT") int limit);

    /**
     * 班级设备列表
     *
     * @param org_id 用户所属机构Id
     * @return ClassDeviceListResponse
     */
    @FormUrlEncoded
    @POST("/user/class/v1/deviceList")
    Observable<ClassDeviceListResponse> getClassDeviceList(@Field("org_id") String org_id);

    /**
     * 加入班级查询班级内容
     *
     * @param class_id 班级Id
     * @return GetClassInfoResponse
     */
    @FormUrlEncoded
    @POST("/user/class/v1/info")
    Observable<GetClassInfoResponse> getClassInfoById(@Field("class_id") String class_id);

    /**
     * 获取默认封面图片列表
     *
     * @return 封面列表（String）
     */
    @POST("user/v1/get_common_img")
    Observable<ResultBean<ArrayList<String>>> getCommonImg();

    /**
     * /user/v1/tts_message/msgpush_details
     * 查看留言推送失败用户接口
     *
     * @param task_id 消息发送任务id
     * @return List<FailInfo>
     */
    @FormUrlEncoded
    @POST("user/v1/tts_message/msgpush_details")
    Observable<ResultBean<List<FailInfo>>> getFailInfo(@Field("task_id") String task_id);

    /**
     * 获取用户头像（新接口）
     *
     * @param org_id 用户org_id
     * @param type   类型
     * @return ResultBean<PortraitBean>
     */
    @FormUrlEncoded
    @POST("user/v3/portrait_get")
    Observable<ResultBean<PortraitBean>> getNewUserProtrait(@Field("org_id") String org_id, @Field("type") String type);

    /**
     * 获取Bucket
     *
     * @param type bucket类型
     * @return List<BucketBean>
     */
    @FormUrlEncoded
    @POST("user/v1/buckets")
    Observable<ResultBean<List<BucketBean>>> getOSSBukect(@Field("type") String type);

    /**
     * /user/v1/tts_message/push_history
     * 推送历史
     *
     * @param start 数据元素起始位置
     * @param limit 每页大小
     * @param id    id
     * @return PushHistory
     */
    @FormUrlEncoded
    @POST("user/v1/tts_message/push_history")
    Observable<ResultBean<PushHistory>> getPushHistory(@Field("start") int start, @Field("limit") int limit, @Field("id") String id);

    /**
     * 查询学生通知播放模式
     *
     * @param stu_id 孩子id
     * @return TaskPlayModeBean
     */
    @FormUrlEncoded
    @POST("/user/student/v1/getStudentTaskPlayMode")
    Observable<TaskPlayModeBean> getStudentTaskPlayMode(@Field("stu_id-LONG") Long stu_id);

    /**
     * 查询分页的课程信息
     *
     * @param org_id 机构id
     * @param start  起始位置
     * @param limit  每页大小
     * @return SearchOrgSubjectResponse
     */
    @FormUrlEncoded
    @POST("user/v1/org/page")
    Observable<SearchOrgSubjectResponse> getSubjectData(@Field("org_id") String org_id, @Field("start") String start, @Field("limit") String limit);

    /**
     * /user/teacher/v1/getTeacher
     * 根据老师手机号或者老师工号找老师
     *
     * @param phoneOr_jobId 老师手机号码或者老师的工号
     * @param areaId         地区id
     * @param period         学段
     * @param grade          年级
     * @param subject_name   学科名称
     * @param start          开始记录条数
     * @param limit          每页多少数量
     * @return FindTeacherReponseV2
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/getTeacher")
    Observable<FindTeacherReponseV2> getTeacher(@Field("phoneOr_jobId") String phoneOr_jobId, @Field("area_id") String areaId
            , @Field("period") String period, @Field("grade") String grade
            , @Field("subject_name") String subject_name, @Field("start") String start, @Field("limit") String limit);


    /**
     * 获取关注老师列表
     */
    @POST("/user/attention/v1/getTeacherList")
    Observable<FindTeacherListResponse> getTeacherList();

    /**
     * 关注老师列表
     *
     * @param flag        分页
     * @param phone       查询对应电话
     * @param student_ids 学生id
     * @return FollowTeacherResponse
     */
    @FormUrlEncoded
    @POST("/user/attention/v1/getTeacherList")
    Observable<FollowTeacherResponse> getTeacherList2(@Field("flag") String flag, @Field("phone") String phone, @Field("student_id") String student_ids);


    /**
     * 获取老师二维码
     *
     * @return TeacherQrCodeResponse
     */
    @POST("user/teacher/v1/qrCode")
    Observable<TeacherQrCodeResponse> getTeacherQrCode();

    /**
     * 查询模板信息管理接口
     *
     * @return List<Template>
     */
    @POST("user/v2/home/template/get/all")
    Observable<ResultBean<List<Template>>> getTemplate();

    /**
     * 查询消息
     *
     * @param start 数据元素起始位置
     * @param limit 每页大小
     * @return SysMsgBean
     */
    @FormUrlEncoded
    @POST("user/v1/sys_message")
    Observable<ResultBean<SysMsgBean>> getUserMsg(@Field("start-INT") Integer start, @Field("limit-INT") Integer limit);

    /**
     * 获取用户头像
     *
     * @param user_id 用户id
     * @return ResultBean<PortraitBean>
     */
    @FormUrlEncoded
    @POST("user/v3/portrait_get")
    Observable<ResultBean<PortraitBean>> getUserProtrait(@Field("user_id") String user_id);

    /**
     * 获取用户头像
     *
     * @param user_id 用户id
     * @param org_id  组织id
     * @return ResultBean<PortraitBean>
     */
    @FormUrlEncoded
    @POST("user/v3/portrait_get")
    Observable<ResultBean<PortraitBean>> getUserProtrait(@Field("user_id") String user_id, @Field("org_id") String org_id);

    /**
     * 新多首页列表
     *
     * @param timestampLast  时间戳
     * @param user_id        用户id
     * @param soft_ver       软件版本
     * @param areaId         地区
     * @param org_id         机构
     * @param template_id    模版
     * @return HomeResNewResponse
     */
    @FormUrlEncoded
    @POST("user/v3/home")
    Observable<HomeResNewResponse> homeData(@Field("timestampLast") String timestampLast, @Field("user_id-LONG") Long user_id
            , @Field("soft_ver") String soft_ver, @Field("area_id") String areaId, @Field("org_id") String org_id, @Field("template_id") String template_id);

    /**
     * 新多首页列表
     *
     * @param timestampLast 时间戳
     * @param user_id       用户id
     * @param soft_ver      软件版本
     * @param areaId        地区
     * @param org_id        机构
     * @param template_id   模版
     * @param student_id    孩子id
     * @return HomeResNewResponse  新多首页列表
     */
    @FormUrlEncoded
    @POST("user/v3/home")
    Observable<HomeResNewResponse> homeData(@Field("timestampLast") String timestampLast, @Field("user_id-LONG") Long user_id
            , @Field("soft_ver") String soft_ver, @Field("area_id") String areaId, @Field("org_id") String org_id, @Field("template_id") String template_id, @Field("stu_id") String student_id);

    /**
     * 是否有消息戳信息
     *
     * @param org_id_pub 机构用户id
     * @return IfHaveAuthMsg
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/get_message_stamp")
    Observable<IfHaveAuthMsg> ifHaveAuthMsg(@Field("org_id_pub") String org_id_pub);

    /**
     * 加入班级（用户加入）
     *
     * @param code      班级邀请码
     * @param user_name 用户名
     * @param identity  身份
     * @param stu_id    学生id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("/user/class/v1/join")
    Observable<HttpResponse> joinClassByCode(@Field("code") String code, @Field("user_name") String user_name
            , @Field("identity") String identity, @Field("stu_id") String stu_id);

    /**
     * /user/v1/login
     * 登录接口
     *
     * @param phone         手机号码
     * @param password      密码
     * @param client_uuid   设备唯一标识
     * @param soft_ver      软件版本
     * @param source        用户来源
     * @param os_ver        系统版本
     * @param model         设备型号
     * @param position      位置
     * @param net_type      网络类型
     * @return LoginBean
     */
    @FormUrlEncoded
    @POST("user/v1/login")
    Observable<ResultBean<LoginBean>> login(@Field("phone") String phone, @Field("password") String password
            , @Field("source") String source, @Field("soft_ver") String soft_ver
            , @Field("client_uuid") String client_uuid, @Field("model") String model
            , @Field("os_ver") String os_ver, @Field("position") String position, @Field("net_type") String net_type);

    /**
     * 用户登录接口v3
     *
     * @return LoginBeanV2
     */
    @FormUrlEncoded
    @POST("user/v3/login")
    Observable<ResultBean<LoginBeanV2>> loginV3(@Field("phone") String phone, @Field("vcode") String vcode
            , @Field("code") String code, @Field("password") String password, @Field("openid") String openid
            , @Field("wx_password") String wx_password, @Field("source") String source, @Field("soft_ver") String soft_ver
            , @Field("client_uuid") String client_uuid, @Field("model") String model, @Field("org_id") String org_id);

    /**
     * 用户登录接口v3
     *
     * @param guest 非必须，访客模式参数
     * @return LoginBeanV2
     */
    @FormUrlEncoded
    @POST("user/v3/login")
    Observable<ResultBean<LoginBeanV2>> loginV3(@Field("phone") String phone, @Field("vcode") String vcode
            , @Field("code") String code, @Field("password") String password, @Field("openid") String openid
            , @Field("wx_password") String wx_password, @Field("source") String source, @Field("soft_ver") String soft_ver
            , @Field("client_uuid") String client_uuid, @Field("model") String model, @Field("org_id") String org_id
            , @Field("guest") String guest);

    /**
     * 修改密码
     *
     * @param user_id      用户id
     * @param password     原密码
     * @param new_password 新密码
     * @return String
     */
    @FormUrlEncoded
    @POST("user/v1/password_modify")
    Observable<ResultBean<String>> modifyPW(@Field("user_id-LONG") Long user_id, @Field("password") String password, @Field("new_password") String new_password);

    /**
     * 移动资源目录
     *
     * @param org_id_pub    机构登录用户 id
     * @param from_group_id 原目录id
     * @param to_group_id   目标目录id
     * @param res_id        资源id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/v1/org/v1/move_classify")
    Observable<HttpResponse> moveJbResDir(@Field("org_id_pub") String org_id_pub, @Field("from_group_id") String from_group_id, @Field("to_group_id") String to_group_id, @Field("res_id") String res_id);

    /**
     * 修改学生组
     *
     * @param org_id_pub 机构用户id
     * @param from_group_id    老群id
     * @param to_group_id        新群id
     * @param stu_id 学生id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/move_group")
    Observable<HttpResponse> moveStudentGroup(@Field("org_id_pub") String org_id_pub, @Field("from_group_id") String from_group_id, @Field("to_group_id") String to_group_id, @Field("stu_id") String stu_id);


    /**
     * 所有消息列表
     */
    @POST("user/v1/query_school_message")
    Observable<MsgListResponse> msgList();

    /**
     * 查询老师给我评的分
     *
     * @param start 数据元素起始位置
     * @param limit 每页大小
     * @return MyScoreResponse
     */
    @FormUrlEncoded
    @POST("user/v3/queryMark")
    Observable<MyScoreResponse> myScores(@Field("start-INT") int start, @Field("limit-INT") int limit);

    /**
     * /user/v1/query_my_teacher
     * 查询所有的老师
     *
     * @return MyTeacherResponse
     */
    @POST("user/v1/query_my_teacher")
    Observable<MyTeacherResponse> myTeachers();

    /**
     * /user/v1/query_my_teacher
     * 按状态查询我的老师
     *
     * @param status 状态
     * @return MyTeacherResponse
     */
    @FormUrlEncoded
    @POST("user/v1/query_my_teacher")
    Observable<MyTeacherResponse> myTeachers(@Field("status") String status);

    /**
     * 开通资源权限
     *
     * @param user_id 用户id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/v1/family/set/signed")
    Observable<HttpResponse> openResPermission(@Field("user_id-LONG") Long user_id);

    /**
     * 查询机构管理员
     *
     * @param org_id 机构id
     * @return OrgAdminResponse
     */
    @FormUrlEncoded
    @POST("user/v1/org/getAdminUsers")
    Observable<OrgAdminResponse> orgAdmin(@Field("org_id") String org_id);

    /**
     * 获取机构主题
     *
     * @param timestampLast 时间戳
     * @param user_id       用户ID
     * @param org_id        机构ID
     * @return OrgThemeData
     */
    @FormUrlEncoded
    @POST("user/v2/interface")
    Observable<ResultBean<OrgThemeData>> orgTheme(@Field("timestampLast") String timestampLast, @Field("user_id-LONG") Long user_id, @Field("org_id-LONG") Long org_id);

    /**
     * /user/v1/stu_leave_message/setAnswer
     * 通用的答案推送
     *
     * @param task_id 任务id
     * @param answer  答案
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/v1/stu_leave_message/setAnswer")
    Observable<HttpResponse> pushLeaveSelectOption(@Field("task_id") String task_id, @Field("answer") String answer);

    /**
     * 收件箱点击选项提交答案
     *
     * @param task_id 互动留言id
     * @param answer  答案
     * @param stu_id  查询的孩子id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/v1/stu_leave_message/setAnswer")
    Observable<HttpResponse> pushLeaveSelectOption(@Field("task_id") String task_id, @Field("answer") String answer, @Field("stu_id") String stu_id);

    /**
     * /user/org/v1/query_classify
     * 查询子目录
     *
     * @param classify_id 父目录id
     * @param type        可选- 类型
     * @return ChildrenDirResponse
     */
    @FormUrlEncoded
    @POST("user/org/v1/query_classify")
    Observable<ChildrenDirResponse> queryChildDir(@Field("classify_id") String classify_id, @Field("type") String type);

    /**
     * /user/org/v1/query_classify
     * 查询子目录
     *
     * @param org_id_pub  机构登录用户 id
     * @param classify_id 父目录id
     * @param teacher_id  老师id
     * @return ChildrenDirResponse
     */
    @FormUrlEncoded
    @POST("user/org/v1/query_classify")
    Observable<ChildrenDirResponse> queryChildrenDir(@Field("org_id_pub") String org_id_pub, @Field("classify_id") String classify_id, @Field("teacher_id") String teacher_id);

    /**
     * /user/org/v1/query_classify_tree
     * 查询树状目录
     *
     * @param org_id_pub 机构登录用户 id
     * @param group_id   群组id
     * @return DirTreeResponse
     */
    @FormUrlEncoded
    @POST("user/org/v1/query_classify_tree")
    Observable<DirTreeResponse> queryDirTree(@Field("org_id_pub") String org_id_pub, @Field("group_id") String group_id);

    /**
     * 查询老师关注状态
     *
     * @return QueryFollowStatusResponse
     */
    @POST("user/teacher/v1/follow/status")
    Observable<QueryFollowStatusResponse> queryFollowStatus();

    /**
     * /user/teacher/v1/query_group
     * 查询学生群组列表
     *
     * @param org_id_pub 机构登录用户id
     * @return StudentGroupResponse
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/query_group")
    Observable<StudentGroupResponse> queryStudentGroup(@Field("org_id_pub") String org_id_pub);

    /**
     * /user/teacher/v1/query_group
     * 查询学生群组列表
     *
     * @param org_id_pub  机构登录用户id
     * @param classify_id 资源目录id
     * @return StudentGroupResponse
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/query_group")
    Observable<StudentGroupResponse> queryStudentGroup(@Field("org_id_pub") String org_id_pub, @Field("classify_id") String classify_id);

    /**
     * /user/teacher/v1/query_student
     * 查询群组里面的学生列表
     *
     * @param org_id_pub 机构登录用户id
     * @param group_id    群组id
     * @return StudentListResponse
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/query_student")
    Observable<StudentListResponse> queryStudents(@Field("org_id_pub") String org_id_pub, @Field("group_id") String group_id);

    /**
     * 查询自己的积分列表
     *
     * @param org_id 机构id
     * @param start  数据元素起始位置
     * @param limit  每页大小
     * @return UserIntegralResponse
     */
    @FormUrlEncoded
    @POST("/user/score/v1/list")
    Observable<UserIntegralResponse> queryUserIntegralData(@Field("org_id") String org_id, @Field("start-LONG") int start, @Field("limit-LONG") int limit);

    /**
     * /user/v1/token_refresh
     * 自动尝试重新获取用户token（同步）
     *
     * @param refresh_token 刷新token
     * @param uuid          设备唯一标识
     * @return ResultBean<TokenBean>
     */
    @FormUrlEncoded
    @POST("user/v1/token_refresh")
    Call<ResultBean<TokenBean>> refreshTokenSyn(@Field("refresh_token") String refresh_token, @Field("uuid") String uuid);

    /**
     * /user/v1/regist_phone
     * 手机注册
     *
     * @param phone       手机号码
     * @param password    密码
     * @param source      用户来源
     * @param soft_ver    软件版本
     * @param client_uuid 设备唯一标识
     * @param vcode       短信验证码
     * @return UserIdBean
     */
    @FormUrlEncoded
    @POST("user/v1/regist_phone")
    Observable<ResultBean<UserIdBean>> registPhone(@Field("phone") String phone, @Field("password") String password
            , @Field("source") String source, @Field("soft_ver") String soft_ver
            , @Field("client_uuid") String client_uuid, @Field("vcode") String vcode);

    /**
     * 移除班级
     *
     * @param class_id 班级id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("/user/class/v1/del")
    Observable<HttpResponse> removeClassById(@Field("class_id") String class_id);

    /**
     * 删除空间中成员
     *
     * @param user_id 用户id
     * @param org_id  空间id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/v1/org/quit")
    Observable<HttpResponse> removeMember(@Field("user_id-LONG") Long user_id, @Field("org_id-LONG") Long org_id);

    /**
     * 删除推送留言历史记录
     *
     * @param task_id 留言ID
     * @return ResultBean<String>
     */
    @FormUrlEncoded
    @POST("user/v1/tts_message/delete")
    Observable<ResultBean<String>> removePushHistory(@Field("task_id") String task_id);

    /**
     * Renames a student under the attention endpoints. Only stu_id and stu_name are sent.
     */
    @FormUrlEncoded
    @POST("/user/attention/v1/updateStuName")
    Observable<HttpResponse> renameAttentionStu(@Field("stu_id") String stu_id, @Field("stu_name") String stu_name);

    /**
     * 重置密码
     *
     * @param phone       手机号码
     * @param password    密码
     * @param client_uuid 设备唯一标识
     * @param vcode       短信验证码
     * @return String
     */
    @FormUrlEncoded
    @POST("user/v1/password_reset")
    Observable<ResultBean<String>> resetPW(@Field("phone") String phone, @Field("password") String password, @Field("client_uuid") String client_uuid, @Field("vcode") String vcode);

    /**
     * 审核申请
     *
     * @param apply_id     申请id
     * @param user_id      审批人id
     * @param review_state 申请处理结果
     * @param review_note  申请处理意见 评论
     * @return String
     */
    @FormUrlEncoded
    @POST("user/v1/org/apply_review")
    Observable<ResultBean<String>> reviewApply(@Field("apply_id-LONG") Long apply_id, @Field("user_id-LONG") Long user_id
            , @Field("review_state-INT") int review_state, @Field("review_note") String review_note);

    /**
     * /user/student/v1/updateStudent
     * 机构端修改学生详细信息
     *
     * @param id   - 学生id
     * @param org_id      - 机构用户Id
     * @param head_pic    - 头像图片地址
     * @param student_name    - 学生姓名
     * @param student_school  - 学生学校
     * @param student_stage  - 学生学段
     * @param student_grade  - 学生年级
     * @param student_class - 学生班级名称
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("/user/student/v1/updateStudent")
    Observable<HttpResponse> saveChildrenData(@Field("id") String id, @Field("org_id") String org_id, @Field("head_pic") String head_pic
            , @Field("student_name") String student_name, @Field("student_school") String student_school, @Field("student_stage") String student_stage
            , @Field("student_grade") String student_grade, @Field("student_class") String student_class);

    /**
     * 查询我的学校列表
     *
     * @return SchoolListResponse
     */
    @POST("user/v1/query_my_school")
    Observable<SchoolListResponse> schoolList();

    /**
     * 查询班级
     *
     * @param code 班级编码Code
     * @return SearchJoinClassResponse
     */
    @FormUrlEncoded
    @POST("/user/class/v1/getByCode")
    Observable<SearchJoinClassResponse> searchClassByCode(@Field("code") String code);

    /**
     * 班级列表
     *
     * @param org_id 机构id
     * @return ClassManageListResponse
     */
    @FormUrlEncoded
    @POST("/user/class/v1/list")
    Observable<ClassManageListResponse> searchClassManageList(@Field("org_id") long org_id);

    /**
     * 查询未绑定的设备
     *
     * @return CheckUnBindingBoxResponse
     */
    @POST("/user/student/v1/getNonDevices")
    Observable<CheckUnBindingBoxResponse> searchFreeBoxMac();

    /**
     * 搜索机构班级列表
     *
     * @param org_id 机构id
     * @return ClassManageListResponse
     */
    @FormUrlEncoded
    @POST("/user/class/v1/search")
    Observable<ClassManageListResponse> searchOrgClassManageList(@Field("org_id") long org_id);

    /**
     * /user/v1/stu_leave_message/tips
     * 查询学生留言提醒
     *
     * @return StudentLeaveMessageTipResponse
     */
    @POST("user/v1/stu_leave_message/tips")
    Observable<StudentLeaveMessageTipResponse> searchStuLeaveMessageTips();

    /**
     * /user/v1/stu_leave_message/push_history
     * 查询所有推送的消息
     *
     * @param start 数据元素起始位置
     * @param limit 每页大小
     * @return StuLeaveMessageResponse
     */
    @FormUrlEncoded
    @POST("user/v1/stu_leave_message/push_history")
    Observable<StuLeaveMessageResponse> selectLeaveMessagePushHistory(@Field("start") String start, @Field("limit") String limit);

    /**
     * 发送手机短信
     *
     * @param phone       手机号码
     * @param client_uuid 设备唯一标识
     * @param buss_type   业务类型
     * @return String
     */
    @FormUrlEncoded
    @POST("user/v1/vcode/send")
    Observable<ResultBean<String>> sendMessage(@Field("phone") String phone, @Field("client_uuid") String client_uuid, @Field("buss_type") String buss_type);

    /**
     * 设置消息已读
     *
     * @param message_id 消息id
     * @return String
     */
    @FormUrlEncoded
    @POST("user/v1/sys_message_readed")
    Observable<ResultBean<String>> setMsgRead(@Field("message_id") String message_id);

    /**
     * /user/v1/portrait_set
     * 设置用户头像
     *
     * @param user_id   用户id
     * @param username  用户名称
     * @param head_pic  用户头像
     * @param sex       性别
     * @param birthday  生日
     * @param type      类型
     * @param grade     年级
     * @param className 班级
     * @param subject   学科
     * @param org_id    机构id
     * @return String
     */
    @FormUrlEncoded
    @POST("user/v1/portrait_set")
    Observable<ResultBean<String>> setNewUserProtrait(@Field("user_id-LONG") Long user_id, @Field("username") String username
            , @Field("head_pic") String head_pic, @Field("sex") String sex, @Field("birthday") String birthday
            , @Field("type") String type, @Field("grade") String grade, @Field("className") String className, @Field("subject") String subject, @Field("org_id") String org_id);

    /**
     * 设置用户头像
     *
     * @param user_id    用户id
     * @param username   用户名称
     * @param head_pic   用户头像
     * @param sex        性别
     * @param birthday   生日
     * @param type       类型
     * @param grade      年级
     * @param className  班级
     * @param subject    学科
     * @param org_id     机构id
     * @param device_ids 设备id
     * @param sub_id     sub_id
     * @return String
     */
    @FormUrlEncoded
    @POST("user/v3/portrait_set")
    Observable<ResultBean<String>> setNewUserProtraitV3(@Field("user_id-LONG") Long user_id
            , @Field("username") String username, @Field("head_pic") String head_pic, @Field("sex") String sex
            , @Field("birthday") String birthday, @Field("type") String type, @Field("grade") String grade
            , @Field("className") String className, @Field("subject") String subject, @Field("org_id") String org_id
            , @Field("device_ids") String device_ids, @Field("sub_id") String sub_id
    );

    /**
     * /user/v1/portrait_set
     * 设置用户头像
     *
     * @param user_id  用户id
     * @param username 用户名称
     * @param head_pic 用户头像
     * @param sex      可选-用户性别
     * @param birthday 可选- 生日
     * @return String
     */
    @FormUrlEncoded
    @POST("user/v1/portrait_set")
    Observable<ResultBean<String>> setUserProtrait(@Field("user_id-LONG") Long user_id, @Field("username") String username, @Field("head_pic") String head_pic
            , @Field("sex") String sex, @Field("birthday") String birthday);

    /**
     * 查询本学校所有申请列表
     *
     * @param org_id_pub 机构用户id
     * @return StudentApplyListResponse
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/query_message")
    Observable<StudentApplyListResponse> studentApplyList(@Field("org_id_pub") String org_id_pub);

    /**
     * 学生提交作业
     *
     * @param org_id     机构用户id
     * @param teacher_id 老师Id
     * @param res_id     学生作业资源id
     * @return String
     */
    @FormUrlEncoded
    @POST("user/v1/works_submit")
    Observable<ResultBean<String>> submitWorks(@Field("org_id") String org_id, @Field("teacher_id") String teacher_id, @Field("res_id") String res_id);


    /**
     * 班级创建接口
     * 机构老师创建班级
     */
    @FormUrlEncoded
    @POST("/user/class/v1/add")
    Observable<HttpResponse> teacherCreateClass(@Field("org_id") long org_id, @Field("user_name") String user_name, @Field("data") String data);

    /**
     * 收件箱新资源
     *
     * @param home_module_id 模块id
     * @param user_id        用户id
     * @param org_id         空间id
     * @param date_time      日期
     * @return TodayUpdateResponse
     */
    @FormUrlEncoded
    @POST("user/v3/home/new_arrival")
    Observable<TodayUpdateResponse> todayUpdate(@Field("home_module_id-LONG") Long home_module_id
            , @Field("user_id-LONG") Long user_id, @Field("org_id-LONG") Long org_id, @Field("date_time-INT") int date_time);


    /**
     * 新版解除绑定微信
     */
    @POST("user/v2/unbind_weixin ")
    Observable<HttpResponse> unBindWXV2();

    /**
     * 编辑班级设备
     *
     * @param class_id    班级Id
     * @param device_id  对应的设备Id
     * @param device_name 设备名称
     * @param mac        盒子的Mac码
     * @return DataBoolResponse
     */
    @FormUrlEncoded
    @POST("/user/class/v1/updateDevice")
    Observable<DataBoolResponse> updateClassDevice(@Field("class_id") String class_id, @Field("device_id") String device_id, @Field("device_name") String device_name, @Field("mac") String mac);

    /**
     * 老师关注参数修改
     *
     * @param follow 关注参数
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/follow/update")
    Observable<HttpResponse> updateFollow(@Field("follow") String follow);

    /**
     * 更新推送消息的接口
     *
     * @param task_id      要编辑任务id
     * @param task_source  任务来源
     * @param play_volume  播放音量
     * @param task_repeat  任务重复方式
     * @param conflict     任务冲突的处理方式
     * @param group_id     群组id列表
     * @param play_day     播放日期
     * @param play_time    播放时间段
     * @param task_week    任务重复状态为每周的值
     * @param control_lock 控制开关
     * @param play_mode    播放模式
     * @param task_type    消息来源分类
     * @param is_conflict  是否是有冲突的消息
     * @param source       来源
     * @param org_id_pub   机构号
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/v1/leave_message/update")
    Observable<HttpResponse> updateLeaveMessagePush(@Field("task_id") String task_id, @Field("task_source-INT") int task_source
            , @Field("play_volume-INT") int play_volume, @Field("task_repeat-INT") int task_repeat, @Field("conflict-INT") int conflict
            , @Field("group_id") String group_id, @Field("play_day") String play_day, @Field("play_time") String play_time
            , @Field("task_week") String task_week, @Field("control_lock") String control_lock
            , @Field("play_mode-INT") int play_mode, @Field("task_type-INT") int task_type
            , @Field("is_conflict") String is_conflict, @Field("source") String source, @Field("org_id_pub") String org_id_pub);

    /**
     * Same update request as the overload above, plus a "user_ids" key. Retrofit drops it when
     * userIds is null.
     */
    @FormUrlEncoded
    @POST("user/v1/leave_message/update")
    Observable<HttpResponse> updateLeaveMessagePush(@Field("task_id") String task_id, @Field("task_source-INT") int task_source
            , @Field("play_volume-INT") int play_volume, @Field("task_repeat-INT") int task_repeat, @Field("conflict-INT") int conflict
            , @Field("group_id") String group_id, @Field("play_day") String play_day, @Field("play_time") String play_time
            , @Field("task_week") String task_week, @Field("control_lock") String control_lock
            , @Field("play_mode-INT") int play_mode, @Field("task_type-INT") int task_type
            , @Field("is_conflict") String is_conflict, @Field("source") String source
            , @Field("org_id_pub") String org_id_pub, @Field("user_ids") String userIds);


    /**
     * 设置所有站内信息为已读
     *
     * @return HttpResponse
     */
    @POST("user/v1/update_message_status")
    Observable<HttpResponse> updateNoRead();

    /**
     * 设置单个站内信息为已读
     *
     * @param message_id 消息id
     * @return HttpResponse
     */
    @FormUrlEncoded
    @POST("user/v1/update_message_status")
    Observable<HttpResponse> updateNoRead(@Field("message_id") String message_id);

    /**
     * 修改学生通知播放模式
     *
     * @param stu_id         学生id
     * @param task_play_mode 播放模式
     * @return UpdateTaskPlayModeResultBean
     */
    @FormUrlEncoded
    @POST("/user/student/v1/updateStudentTaskPlayMode")
    Observable<UpdateTaskPlayModeResultBean> updateStudentTaskPlayMode(@Field("stu_id-LONG") Long stu_id, @Field("task_play_mode") String task_play_mode);
}
