package com.xa.heard.model.service

import com.xa.heard.model.bean.DeptUserBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.CommonlyData
import com.xa.heard.model.network.CommonlyGroup
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.rxjava.response.QueryStudentDatasResponse
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.utils.rxjava.response.TeacherIsConfirmResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageDetailsResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/*
 * The requests of the Java services that the screens call with named arguments: Kotlin allows
 * those for Kotlin declarations only, so these stand in the Kotlin super-interface of each service
 * (Retrofit serves inherited methods), under the parameter names the callers use.
 */

interface UserApiNamed {

    /**
     * 互动消息push接口, with no "play_volume-INT" parameter, so that key is never sent. Every other
     * int key here is still always sent, even at 0.
     */
    @FormUrlEncoded
    @POST("user/v1/publish/addTask")
    fun addLeaveMessagePush(
        @Field("task_name") title: String?, @Field("tts_text") content_tts: String?,
        @Field("duration-INT") duration: Int, @Field("task_source-INT") is_push: Int,
        @Field("task_repeat-INT") task_repeat: Int, @Field("conflict-INT") task_confict: Int,
        @Field("user_group_ids") user_group_ids: String?, @Field("play_day") play_day: String?,
        @Field("play_time") play_time: String?, @Field("task_week") play_week: String?,
        @Field("control_lock") control_lock: String?, @Field("play_mode-INT") play_mode: Int,
        @Field("task_type-INT") task_type: Int, @Field("is_conflict") is_conflict: String?,
        @Field("app_task_id") app_task_id: String?, @Field("source") published_by: String?,
        @Field("org_id_pub") org_id: String?, @Field("device_ids") task_source: String?,
        @Field("task_source_list") task_source_list: String?, @Field("user_ids") stu_ids: String?
    ): Observable<HttpResponse>

    /**
     * 编辑推送的留言, with no "play_volume-INT" parameter, so the update request never carries a
     * volume key.
     */
    @FormUrlEncoded
    @POST("user/v1/leave_message/update")
    fun updateLeaveMessagePush(
        @Field("task_id") task_id: String?, @Field("task_source-INT") is_push: Int,
        @Field("task_repeat-INT") task_repeat: Int, @Field("conflict-INT") task_confict: Int,
        @Field("group_id") group_id: String?, @Field("play_day") play_day: String?,
        @Field("play_time") play_time: String?, @Field("task_week") play_week: String?,
        @Field("control_lock") control_lock: String?, @Field("play_mode-INT") play_mode: Int,
        @Field("task_type-INT") task_type: Int, @Field("is_conflict") is_conflict: String?,
        @Field("source") published_by: String?, @Field("org_id_pub") org_id: String?,
        @Field("user_ids") stu_ids: String?
    ): Observable<HttpResponse>

    /**
     * 添加留言不推送, with "task_type-INT" on top of the stu_ids form. Because task_type is a
     * primitive int, this key is always present, including when the value is 0.
     */
    @FormUrlEncoded
    @POST("user/v1/leave_message/add")
    fun addLeaveMessageNoPush(
        @Field("type") type: Int, @Field("tts_text") content_tts: String?, @Field("res_id") res_id: String?,
        @Field("questionnaire_id") questionnaire_id: String?, @Field("org_pub_id") org_id: String?,
        @Field("task_id") task_id: String?, @Field("group_id") group_id: String?,
        @Field("stu_ids") study_id: String?, @Field("task_type-INT") task_type: Int
    ): Observable<HttpResponse>

    /**
     * 互动消息push接口
     *
     * @param org_id 机构用户id
     */
    @FormUrlEncoded
    @POST("user/v1/publish/question/add")
    fun pushQuestionForStudent(
        @Field("task_name") className: String?, @Field("task_source_list") questionIds: String?,
        @Field("task_source-INT") interactiveType: Int, @Field("play_volume-INT") prepTime: Int,
        @Field("task_repeat-INT") isInfiniteScroll: Int, @Field("conflict-INT") playCount: Int,
        @Field("device_ids") deviceIds: String?, @Field("play_day") extend: String?,
        @Field("play_time") hole: String?, @Field("control_lock") questionAnimation: String?,
        @Field("play_mode-INT") answerAnimation: Int, @Field("task_type-INT") opColor: Int,
        @Field("is_conflict") translate: String?, @Field("app_task_id") taskId: String?,
        @Field("source") language: String?, @Field("org_id_pub") org_id: String?,
        @Field("source_type") topic_source: String?
    ): Observable<HttpResponse>

    /**
     * 设备绑定初始化
     *
     * @param orgId     机构Id
     * @param studentId 学生id
     * @param mac       mac码
     */
    @FormUrlEncoded
    @POST("/user/student/v1/bindingDevice")
    fun boxBindingStu(@Field("org_id") orgId: String?, @Field("student_id") studentId: String?, @Field("mac") mac: String?): Observable<HttpResponse>

    /**
     * 查询学生
     *
     * @param type  关键字
     * @param start 数据元素起始位置
     * @param limit 每页大小
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/search")
    fun searchStudentList(@Field("keyword") type: String?, @Field("start") start: String?, @Field("limit") limit: String?): Observable<SearchStudentListResponse>

    /**
     * /user/v1/leave_message/details
     * 根据任务查询发送详情
     *
     * @param taskId 任务id
     */
    @FormUrlEncoded
    @POST("user/v1/leave_message/details")
    fun searchLeaveMessageDetailsByTaskId(@Field("task_id") taskId: String?): Observable<SelectLeaveMessageDetailsResponse>

    /**
     * 删除留言
     *
     * @param taskIds 要删除的id(可多个，逗号分隔)
     */
    @FormUrlEncoded
    @POST("user/v1/leave_message/delete")
    fun delLeaveMessageDetailsByTaskIds(@Field("task_id") taskIds: String?): Observable<HttpResponse>

    /**
     * 查询学生列表
     *
     * @param childrenSource 分页
     * @param keyword        老师id
     * @param orgId          机构用户id
     */
    @FormUrlEncoded
    @POST("user/student/v1/getStudents")
    fun searchChildrenList(@Field("flag") childrenSource: String?, @Field("teacher_id") keyword: String?, @Field("org_id") orgId: String?): Observable<SearchChildDataResponse>

    /**
     * 互动留言点击查看统计历史接口
     *
     * @param start 数据元素起始位置
     * @param id    留言id
     * @param limit 每页大小
     */
    @FormUrlEncoded
    @POST("user/v1/leave_message/push_history")
    fun selectLeaveMessageHistory(@Field("start") start: String?, @Field("id") id: String?, @Field("limit") limit: String?): Observable<SelectLeaveMessageHistoryResponse>

    /**
     * /user/teacher/v1/query_student
     * 拉取群组学生列表
     *
     * @param group_id 群组id
     */
    @FormUrlEncoded
    @POST("user/teacher/v1/query_student")
    fun queryStudentDatas(@Field("group_id") group_id: String?): Observable<QueryStudentDatasResponse>
}

interface DeviceApiNamed {

    //常用分组
    @FormUrlEncoded
    @POST("device/ttstext/v2/group")
    fun getCommonlyGroup(@Field("industry") industry: String?): Observable<ResultBean<ArrayList<CommonlyGroup>>>

    //常用
    @FormUrlEncoded
    @POST("device/ttstext/v2/group_record")
    fun getCommonly(@Field("group_id") group_id: String?, @Field("limit") limit: String?, @Field("start") start: String?, @Field("industry") industry: String?): Observable<ResultBean<CommonlyData>>

    //新增常用
    @FormUrlEncoded
    @POST("device/ttstext/v2/add")
    fun addCommonly(@Field("ttsText") commonly: String?, @Field("industry") industry: String?): Observable<ResultBean<String>>
}

interface UserAuditApiNamed {

    /*
     * 查询老师是否已经被确认过
     */
    @FormUrlEncoded
    @POST("/user/audit/v1/isConfirm")
    fun teacherIsConfirm(@Field("phone") phoneNumber: Long?, @Field("org_id") Id: String?): Observable<TeacherIsConfirmResponse>
}

interface OrgApiNamed {

    /**
     * 部门人员信息列表
     */
    @FormUrlEncoded
    @POST("user/v1/user_list")
    fun getDeptMember(
        @Field("org_id-LONG") org_id: Long?, @Field("dept_id-LONG") dept_id: Long?, @Field("role") isAll: String?,
        @Field("start-INT") keyword: Int?, @Field("limit-INT") pageSize: Int?
    ): Observable<ResultBean<DeptUserBean>>
}
