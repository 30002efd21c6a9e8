/*
 * Declares the HTTP calls for channel and series browsing, sharing, organisation and teacher
 * resources, study tasks and the wrong-question book, as annotations that Retrofit turns into an
 * implementation. Every call is a POST, and each returns an RxJava Observable of a response bean.
 * Most calls send a form-encoded body whose keys are written literally in each @Field, type
 * suffixes such as -INT, -LONG and -ARRAY included. Many methods share a Kotlin name and a path
 * but send different sets of keys, so which keys reach the server depends on the overload the
 * caller picks. Kotlin parameter defaults are filled in at the call site, while a null @Field
 * value is left out of the body by Retrofit.
 */
package com.xa.heard.model.service

import com.xa.heard.model.bean.AiPushListBean
import com.xa.heard.model.bean.IdStringBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.SeriseBean
import com.xa.heard.model.bean.SeriseTypeBean
import com.xa.heard.model.bean.ShareBean
import com.xa.heard.model.network.ChannelResResponse
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.ResBean
import com.xa.heard.ui.listeningtask.bean.SearchQuestionInfoBean
import com.xa.heard.utils.rxjava.response.CreateStudyTaskResult
import com.xa.heard.utils.rxjava.response.FindAttendTeacherResponse
import com.xa.heard.utils.rxjava.response.LongTermAllReResponse
import com.xa.heard.utils.rxjava.response.MyTeacherResponse
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse
import com.xa.heard.utils.rxjava.response.ResResponse
import com.xa.heard.utils.rxjava.response.SearchContentGroupResponse
import com.xa.heard.utils.rxjava.response.SearchResInfoResponse
import com.xa.heard.utils.rxjava.response.SearchTaskInfoResponse
import com.xa.heard.utils.rxjava.response.SearchTaskListForMonthResponse
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import com.xa.heard.utils.rxjava.response.SearchTaskListResult
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse
import com.xa.heard.utils.rxjava.response.ShareStudyTaskResponse
import com.xa.heard.utils.rxjava.response.StuSearchTaskInfoResponse
import com.xa.heard.utils.rxjava.response.StudyFinishTaskResponse
import com.xa.heard.utils.rxjava.response.questionbank.HasQuestionProductResponse
import com.xa.heard.utils.rxjava.response.questionbank.HaveBookThisResponse
import com.xa.heard.utils.rxjava.response.questionbank.WrongPageResponse
import com.xa.heard.utils.rxjava.response.questionbank.WrongQuestionListResponse
import com.xa.heard.utils.rxjava.response.res.DemandResponse
import com.xa.heard.utils.rxjava.response.res.OrgResSpaceResponse
import com.xa.heard.utils.rxjava.response.study.DelStuNewPromptResponse
import com.xa.heard.utils.rxjava.response.study.HasNewTaskResponse
import com.xa.heard.utils.rxjava.response.study.SearchChildrenTaskResponse
import com.xa.heard.utils.rxjava.response.study.SearchQuestionResponse
import com.xa.heard.utils.shared.User

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Kotlin picks an overload by the count and types of the arguments, so adding one argument can
 * switch to a different path or key set. For example, updateTask(id, status) goes to
 * res/v1/task/updateStatus, not res/v1/task/update. Retrofit reads each method's own annotations,
 * and no annotation is shared between overloads.
 */
interface ResourceApi {

    //搜索孩子的听力练习任务
    @FormUrlEncoded
    @POST("res/v2/task/stuGetTask")
    fun searchChildrenListenTask(@Field("status-INT") status: Int,
                                 @Field("stu_id-LONG") stu_id: Long,
                                 @Field("start-INT") start: Int,
                                 @Field("limit-INT") end: Int,
                                 @Field("query_month") query_month: String?,
                                 @Field("query_time") query_time: String?): Observable<SearchChildrenTaskResponse>

    /**
     * The Kotlin caller fills in the defaults start 0, limit 10 and sort 0, so this form always
     * carries start-INT, limit-INT and sort-INT. A call that passes only the four leading strings
     * resolves to this overload, because the one below has no default for topic_id.
     */
    @FormUrlEncoded
    @POST("res/v2/channel/query")
    fun getResSeriseListV2(@Field("timestampLast") timestampLast: String,
                           @Field("topic_name") topicName: String,
                           @Field("classify") classify: String,
                           @Field("channel_name") channel_name: String,
                           @Field("start-INT") start: Int = 0,
                           @Field("limit-INT") limit: Int = 10,
                           @Field("sort-INT") sort: Int = 0): Observable<ChannelResResponse>

    /**
     * This is the same query with topic_id added. topic_id follows three defaulted parameters and
     * has no default itself, so a caller who wants the defaults must name it, as in
     * getResSeriseListV2(t, name, c, ch, topic_id = "5").
     */
    @FormUrlEncoded
    @POST("res/v2/channel/query")
    fun getResSeriseListV2(@Field("timestampLast") timestampLast: String,
                           @Field("topic_name") topicName: String,
                           @Field("classify") classify: String,
                           @Field("channel_name") channel_name: String,
                           @Field("start-INT") start: Int = 0,
                           @Field("limit-INT") limit: Int = 10,
                           @Field("sort-INT") sort: Int = 0,
                           @Field("topic_id") topic_id: String): Observable<ChannelResResponse>

    /**
     * source defaults to "AN", but it sits before the non-defaulted orgId and type. The default
     * only applies when those two are passed by name. Here org_id is sent as a String, whereas
     * other calls send an org id under org_id-LONG.
     */
    @FormUrlEncoded
    @POST("res/v1/channel/selectHotC")
    fun getResHotC(@Field("timestampLast") timestampLast: String,
                   @Field("source") source: String = "AN",
                   @Field("org_id") orgId: String,
                   @Field("type") type: String): Observable<ChannelResResponse>

    /**
     * The series id travels under the channel_id-LONG key. The result arrives wrapped in the
     * generic ResultBean rather than in a dedicated response class.
     */
    @FormUrlEncoded
    @POST("res/v1/channel/get")
    fun getResSeriseDetail(@Field("channel_id-LONG") seriseId: Long,
                           @Field("org_id-LONG") orgId: Long): Observable<ResultBean<SeriseBean>>

    /**
     * This ArrayList is the java.util one imported above, which Kotlin treats as the same type as
     * its own ArrayList.
     */
    @FormUrlEncoded
    @POST("res/v1/classify/get")
    fun getSeriseType(@Field("id") id: String): Observable<ResultBean<ArrayList<SeriseTypeBean>>>

    /**
     * resId is nullable. If it is null, Retrofit drops the id key and still sends the request with
     * an empty form.
     */
    @FormUrlEncoded
    @POST("res/v1/get")
    fun getResById(@Field("id") resId: String?): Observable<ResultBean<ResBean.ItemsBean>>


    //批量分享接口
    @FormUrlEncoded
    @POST("share/v1/get_url")
    fun getShareUrl(@Field("share_type") type: Int = 1,
                    @Field("share_data_id") ids: String,
                    @Field("recom_reason") recommend: String = "",
                    @Field("demand") demand: String = "",
                    @Field("share_way") share_way: String? = null,
                    @Field("share_title") share_title: String? = null,
                    @Field("share_text") share_text: String? = null,
                    @Field("share_img_url") share_img_url: String? = null,
                    @Field("share_rule") share_rule: String? = null
    ): Observable<ResultBean<ShareBean>>


    //资源库
    @FormUrlEncoded
    @POST("res/v1/collect/delete")
    fun removeCollect(@Field("collect_id") ids: String): Observable<ResultBean<String>>

    @POST("/tmp/v1/res/{resId}")
    fun getTempResById(@Path("resId") resId: String): Observable<Response<ResponseBody>>

    /**
     * User.orgId() is evaluated anew on each call that omits org_id. Because that default comes
     * first, skipping it forces every later argument to be passed by name. The Observable carries
     * the created resource's id in an IdStringBean.
     */
    @FormUrlEncoded
    @POST("res/v1/orgfile_save")
    fun saveRes(@Field("org_id-LONG") org_id: Long = User.orgId(),
                @Field("group_id-LONG") group_id: Long,
                @Field("res_name") name: String,
                @Field("file_path") path: String,
                @Field("eq") eq: String,
                @Field("file_poster") poster: String,
                @Field("descr") descr: String,
                @Field("type") type: String,
                @Field("life_type") life_type: String): Observable<ResultBean<IdStringBean>>

    /**
     * The task id goes as a plain String under task_id, whereas searchTaskInfo and updateTask send
     * theirs under task_id-LONG as a Long.
     */
    @FormUrlEncoded
    @POST("res/v1/task/share")
    fun getShareTaskData(@Field("task_id") task_id: String): Observable<ShareStudyTaskResponse>

    /**
     * Compared with saveRes, this form identifies the resource by res_id and sends no org_id,
     * file_path, type or life_type. Only the six keys listed here can be changed through this
     * call.
     */
    @FormUrlEncoded
    @POST("res/v1/orgfile_modify")
    fun modifyRes(
        @Field("res_id") resId: String,
        @Field("group_id-LONG") group_id: Long,
        @Field("res_name") res_name: String,
        @Field("eq") eq: String,
        @Field("file_poster") poster: String,
        @Field("descr") descr: String
    ): Observable<ResultBean<String>>


    //推荐
    @FormUrlEncoded
    @POST("res/v1/recommend/list")
    fun getAiPushList(
            @Field("user_id-LONG") user_id: Long,
            @Field("duration-INT") duration: Int,
            @Field("org_id") orgId: String,
            @Field("template_id") templateId: String,
            @Field("start-INT") start: Int,
            @Field("limit-INT") limit: Int
    ): Observable<ResultBean<AiPushListBean>>

    //学生搜索任务列表
    @FormUrlEncoded
    @POST("res/v2/task/search")
    fun searchTaskList(@Field("org_id-LONG") org_id: Long,
                       @Field("status-INT") status: Int,
                       @Field("start-INT") start: Int,
                       @Field("limit-INT") end: Int,
                       @Field("query_time") query_time: String? = null): Observable<SearchTaskListResult>

    //学生搜索任务列表
    @FormUrlEncoded
    @POST("res/v1/task/search")
    fun searchTaskList(@Field("org_id-LONG") org_id: Long): Observable<SearchTaskListResult>

    //学生搜索某天的任务
    @FormUrlEncoded
    @POST("res/v1/task/searchDay")
    fun searchTaskForDay(@Field("org_id-LONG") org_id: Long,
                         @Field("query_date") query_date: String,
                         @Field("task_status") task_status: String): Observable<SearchTaskListResult>

    //学生搜索某个月的任务时间
    @FormUrlEncoded
    @POST("res/v1/task/searchMonth")
    fun searchTaskForTime(@Field("org_id-LONG") org_id: Long,
                          @Field("start_time") start_time: String): Observable<SearchTaskListResult>

    //学生搜索某个月的任务时间
    @FormUrlEncoded
    @POST("res/v1/task/searchMonth")
    fun searchTaskForTime(@Field("org_id-LONG") org_id: Long,
                          @Field("start_time") start_time: String,
                          @Field("task_status") task_status: String): Observable<SearchTaskListForMonthResponse>

    /**
     * This call takes the numeric task id. searchAllResByTaskId and searchTaskInfoById take the
     * same kind of id as a String under task_id.
     */
    @FormUrlEncoded
    @POST("res/v1/task/searchInfo")
    fun searchTaskInfo(@Field("task_id-LONG") task_id: Long): Observable<SearchTaskInfoResponse>

    //搜索任务包含的资源id
    @FormUrlEncoded
    @POST("res/v1/task/stuGetRes")
    fun searchAllResByTaskId(@Field("task_id") task_id: String): Observable<LongTermAllReResponse>

    //老师资源搜索接口

    @FormUrlEncoded
    @POST("res/v1/teacher/searchAll")
    fun queryTeacherQrCode(@Field("audit_id") audit_id: String): Observable<SearchTeacherHomeResponse>

    /**
     * It posts to the same path as queryTeacherQrCode. All three values are nullable, and Retrofit
     * omits any that are null, so a call with only auditId set sends the same form as
     * queryTeacherQrCode.
     */
    @FormUrlEncoded
    @POST("res/v1/teacher/searchAll")
    fun queryTeacherHomeIndex(@Field("teacher_tel") tel: String?,
                              @Field("org_id") orgId: String?,
                              @Field("audit_id") auditId: String?): Observable<SearchTeacherHomeResponse>

    @POST("res/v2/more/teacher_res")
    fun teacherRes(): Observable<ResultBean<List<MyTeacherResponse.DataBean.TeacherListBean>>>

    /**
     * The only key is classify_id, and the reply is the plain HttpResponse, with no payload type.
     */
    @FormUrlEncoded
    @POST("res/v1/teacher/removeTeacher")
    fun removeMyResToTeacherRes(@Field("classify_id") classify_id: String): Observable<HttpResponse>

    /**
     * Deletes by res_id as a String. The reply shares the ResResponse type with the other teacher
     * resource edits below.
     */
    @FormUrlEncoded
    @POST("res/v1/teacher/delRes")
    fun delTeacherRes(@Field("res_id") res_id: String): Observable<ResResponse>

    /**
     * The image key here is poster, whereas the organisation-side modifyRes uses file_poster. Name
     * and description go under res_name and descr.
     */
    @FormUrlEncoded
    @POST("res/v1/teacher/updateRes")
    fun updateTeacherRes(@Field("res_id") res_id: String,
                         @Field("res_name") res_name: String,
                         @Field("poster") poster: String,
                         @Field("descr") descr: String): Observable<ResResponse>

    /**
     * Only the group id is sent, under user_file_groupId-LONG. Nothing in the form names a
     * particular resource.
     */
    @FormUrlEncoded
    @POST("res/v1/teacher/uploadOrgRes")
    fun uploadOrgRes(@Field("user_file_groupId-LONG") group_id: Long): Observable<ResResponse>

    /**
     * The value passed as file_path is sent under the res_id key, so the caller must pass a
     * resource id here, not a path.
     */
    @FormUrlEncoded
    @POST("res/v1/teacher/uploadUserRes")
    fun uploadUserRes(@Field("user_file_groupId-LONG") group_id: Long,
                      @Field("res_id") file_path: String): Observable<ResResponse>

    /**
     * Unlike saveRes, the name goes under name rather than res_name, and life_type is a Long under
     * life_type-LONG rather than a String. There is no org_id or type key, and the reply is parsed
     * as SearchTeacherHomeResponse.
     */
    @FormUrlEncoded
    @POST("res/v1/teacher/saveRes")
    fun saveTeacherRes(@Field("group_id-LONG") group_id: Long,
                       @Field("name") name: String,
                       @Field("file_path") file_path: String,
                       @Field("poster") poster: String,
                       @Field("life_type-LONG") life_type: Long,
                       @Field("eq") eq: String,
                       @Field("descr") descr: String): Observable<SearchTeacherHomeResponse>


    /**
     * This is a body-less POST. The reply is parsed as QueryTeacherResContentResponse.
     */
    @POST("res/v1/teacher/searchContent")
    fun queryTeacherContent(): Observable<QueryTeacherResContentResponse>

    /**
     * This is a body-less POST like the one above. The reply is parsed as
     * FindAttendTeacherResponse.
     */
    @POST("res/v1/teacher/searchThree")
    fun searchAttendFirstTeacherRes(): Observable<FindAttendTeacherResponse>

    /**
     * The group id travels as group_id-LONG, the same key that saveTeacherRes uses for the target
     * group.
     */
    @FormUrlEncoded
    @POST("res/v1/teacher/searchRes")
    fun searchContentGroupRes(@Field("group_id-LONG") group_id: Long): Observable<SearchContentGroupResponse>

    /**
     * is_show is sent as an Int under is_show-INT, and show_groups as one String. The form has no
     * content id, which updateTeacherContent adds.
     */
    @FormUrlEncoded
    @POST("res/v1/teacher/createContent")
    fun createTeacherContent(@Field("content_name") name: String,
                             @Field("img_url") img_url: String,
                             @Field("content_context") content_context: String,
                             @Field("is_show-INT") is_show: Int,
                             @Field("show_groups") show_groups: String): Observable<ResResponse>


    /**
     * It sends the same five keys as createTeacherContent plus content_id. Every field is
     * required, so unchanged values must be sent again.
     */
    @FormUrlEncoded
    @POST("res/v1/teacher/updateContent")
    fun updateTeacherContent(@Field("content_id") content_id: String,
                             @Field("content_name") name: String,
                             @Field("img_url") img_url: String,
                             @Field("content_context") content_context: String,
                             @Field("is_show-INT") is_show: Int,
                             @Field("show_groups") show_groups: String): Observable<ResResponse>

    /**
     * The content id is the only key, and the reply type matches the create and update calls
     * above.
     */
    @FormUrlEncoded
    @POST("res/v1/teacher/delContent")
    fun deleteTeacherContent(@Field("content_id") content_id: String): Observable<ResResponse>


    /**
     * 获取是否绑定作业品
     */
    @FormUrlEncoded
    @POST("res/v1/wrong_question/getBookInfo")
    fun requestWrongQuestionBookInfo(@Field("subject") subject: String): Observable<HaveBookThisResponse>

    /**
     * This form has no student key. The overload below adds stu_id to the same path.
     */
    @FormUrlEncoded
    @POST("res/v1/wrong_question/getWrongByClassHour")
    fun searchWrongQuestionByClassHour(@Field("classHourId-LONG") classHourId: Long): Observable<WrongQuestionListResponse>

    /**
     * Kotlin picks this overload when a second, String argument is given. The student id goes
     * under stu_id as a String, while other calls send it as a Long under stu_id-LONG.
     */
    @FormUrlEncoded
    @POST("res/v1/wrong_question/getWrongByClassHour")
    fun searchWrongQuestionByClassHour(@Field("classHourId-LONG") classHourId: Long,
                                       @Field("stu_id") stu_id: String): Observable<WrongQuestionListResponse>

    /**
     * 搜索错题首页信息
     */
    @FormUrlEncoded
    @POST("res/v1/wrong_question/getWrongHomePage")
    fun searchWrongHomePage(@Field("questionProductId") questionProductId: String): Observable<WrongPageResponse>

    /**
     * 搜索错题首页信息
     */
    @FormUrlEncoded
    @POST("res/v1/wrong_question/getWrongHomePage")
    fun searchWrongHomePage(@Field("questionProductId") questionProductId: String,
                            @Field("stu_id") stu_id: String): Observable<WrongPageResponse>


    /**
     * 搜索是否下载过错题本
     */
    @FormUrlEncoded
    @POST("res/v1/wrong_question/wrongPrint")
    fun searchDownloadWrongPrintUrl(@Field("term") term: String,
                                    @Field("subject") subject: String,
                                    @Field("grade") grade: String): Observable<HasQuestionProductResponse>

    /**
     * 搜索是否下载过错题本
     */
    @FormUrlEncoded
    @POST("res/v1/wrong_question/wrongPrint")
    fun searchDownloadWrongPrintUrl(@Field("term") term: String,
                                    @Field("subject") subject: String,
                                    @Field("grade") grade: String,
                                    @Field("stu_id") stu_id: String): Observable<HasQuestionProductResponse>

    /** 创建任务需要资源文件id 例如 1,2,3,4,5,6 */
    /**
     * 创建任务
     */
    @FormUrlEncoded
    @POST("res/v1/task/create")
    fun createTask(@Field("res_ids") res_ids: String,
                   @Field("task_name") task_name: String,
                   @Field("org_id-LONG") orgId: Long,
                   @Field("start_time") start_time: String,
                   @Field("end_time") end_time: String,
                   @Field("task_type-LONG") taskType: Int,
                   @Field("task_status") taskSatus: String,
                   @Field("task_demand") task_demand: String,
                   @Field("student_ids") student_ids: String,
                   @Field("student_groups") student_groups: String,
                   @Field("res_name") res_name: String,
                   @Field("daily_quantity-INT") daily_quantity: Number,
                   @Field("telecontrol_btn-INT") telecontrol_btn: Number,
                   @Field("duration-INT") duration: Number,
                   @Field("groupList-ARRAY") groupList: String,
                   @Field("count-LONG") count: Int,
                   @Field("source_type-INT") source_type: Int,
                   @Field("question_mode") question_mode:String): Observable<CreateStudyTaskResult>

    /**
     * 创建家庭听学任务: resources and task_student_ids are comma-joined ids, as the callers pass them
     * (e.g. "4,38" and "75"); play_group is the chosen groups' array.
     */
    @FormUrlEncoded
    @POST("res/v1/task/create")
    fun createTask(@Field("resources") resources: String,
                   @Field("task_demand") task_demand: String,
                   @Field("task_name") task_name: String,
                   @Field("task_type-INT") task_type: Int,
                   @Field("can_reset") can_reset: String,
                   @Field("expired_at-INT") expired_at: Int,
                   @Field("class_room_id") class_room_id: String,
                   @Field("task_student_ids") task_student_ids: String,
                   @Field("res_name") res_name: String,
                   @Field("start_time") start_time: String,
                   @Field("repeat-INT") repeat: Int,
                   @Field("end_time") end_time: String,
                   @Field("pattern-INT") pattern: Int,
                   @Field("play_time-INT") play_time: Int,
                   @Field("play_group-ARRAY") play_group: String,
                   @Field("isBeUsed3d-INT") isBeUsed3d: Int,
                   @Field("need_pass_count-INT") need_pass_count: Int,
                   @Field("appMode") appMode: String): Observable<CreateStudyTaskResult>

    /**
     * The four updateTask overloads that take res_ids all post to the same path. Each longer one
     * adds a trailing key: this one sends neither count nor source_type, the next adds count, the
     * third adds both and the fourth question_mode as well. Which keys reach the server therefore
     * depends on the overload chosen.
     */
    @FormUrlEncoded
    @POST("res/v1/task/update")
    fun updateTask(@Field("res_ids") res_ids: String,
                   @Field("task_id-LONG") task_id: Long,
                   @Field("task_name") task_name: String,
                   @Field("start_time") start_time: String,
                   @Field("end_time") end_time: String,
                   @Field("task_type-LONG") taskType: Int,
                   @Field("task_status") taskSatus: String,
                   @Field("task_demand") task_demand: String,
                   @Field("student_ids") student_ids: String,
                   @Field("student_groups") student_groups: String,
                   @Field("res_name") res_name: String,
                   @Field("daily_quantity-INT") daily_quantity: Number,
                   @Field("telecontrol_btn-INT") telecontrol_btn: Number,
                   @Field("duration-INT") duration: Number,
                   @Field("groupList-ARRAY") groupList: String): Observable<CreateStudyTaskResult>

    /**
     * This overload sends the second key set described above, which adds count-LONG.
     */
    @FormUrlEncoded
    @POST("res/v1/task/update")
    fun updateTask(@Field("res_ids") res_ids: String,
                   @Field("task_id-LONG") task_id: Long,
                   @Field("task_name") task_name: String,
                   @Field("start_time") start_time: String,
                   @Field("end_time") end_time: String,
                   @Field("task_type-LONG") taskType: Int,
                   @Field("task_status") taskSatus: String,
                   @Field("task_demand") task_demand: String,
                   @Field("student_ids") student_ids: String,
                   @Field("student_groups") student_groups: String,
                   @Field("res_name") res_name: String,
                   @Field("daily_quantity-INT") daily_quantity: Number,
                   @Field("telecontrol_btn-INT") telecontrol_btn: Number,
                   @Field("duration-INT") duration: Number,
                   @Field("groupList-ARRAY") groupList: String,
                   @Field("count-LONG") count: Int): Observable<CreateStudyTaskResult>

    /**
     * This overload sends the third key set, which adds count-LONG and source_type-INT.
     */
    @FormUrlEncoded
    @POST("res/v1/task/update")
    fun updateTask(@Field("res_ids") res_ids: String,
                   @Field("task_id-LONG") task_id: Long,
                   @Field("task_name") task_name: String,
                   @Field("start_time") start_time: String,
                   @Field("end_time") end_time: String,
                   @Field("task_type-LONG") taskType: Int,
                   @Field("task_status") taskSatus: String,
                   @Field("task_demand") task_demand: String,
                   @Field("student_ids") student_ids: String,
                   @Field("student_groups") student_groups: String,
                   @Field("res_name") res_name: String,
                   @Field("daily_quantity-INT") daily_quantity: Number,
                   @Field("telecontrol_btn-INT") telecontrol_btn: Number,
                   @Field("duration-INT") duration: Number,
                   @Field("groupList-ARRAY") groupList: String,
                   @Field("count-LONG") count: Int,
                   @Field("source_type-INT") source_type: Int): Observable<CreateStudyTaskResult>

    /**
     * This overload sends the fourth key set. It carries the same keys as the first createTask
     * overload, except that task_id-LONG takes the place of org_id-LONG.
     */
    @FormUrlEncoded
    @POST("res/v1/task/update")
    fun updateTask(@Field("res_ids") res_ids: String,
                   @Field("task_id-LONG") task_id: Long,
                   @Field("task_name") task_name: String,
                   @Field("start_time") start_time: String,
                   @Field("end_time") end_time: String,
                   @Field("task_type-LONG") taskType: Int,
                   @Field("task_status") taskSatus: String,
                   @Field("task_demand") task_demand: String,
                   @Field("student_ids") student_ids: String,
                   @Field("student_groups") student_groups: String,
                   @Field("res_name") res_name: String,
                   @Field("daily_quantity-INT") daily_quantity: Number,
                   @Field("telecontrol_btn-INT") telecontrol_btn: Number,
                   @Field("duration-INT") duration: Number,
                   @Field("groupList-ARRAY") groupList: String,
                   @Field("count-LONG") count: Int,
                   @Field("source_type-INT") source_type: Int,
                   @Field("question_mode") question_mode: String): Observable<CreateStudyTaskResult>

    /**
     * Despite the shared name, this overload posts to res/v1/task/updateStatus with just
     * task_id-LONG and task_status. The reply is the plain HttpResponse rather than
     * CreateStudyTaskResult.
     */
    @FormUrlEncoded
    @POST("res/v1/task/updateStatus")
    fun updateTask(@Field("task_id-LONG") task_id: Long,
                   @Field("task_status") task_status: String): Observable<HttpResponse>

    /**
     * This overload sends no student key, only res_id, task_id-LONG and finish_time.
     */
    @FormUrlEncoded
    @POST("res/v1/task/stuFinish")
    fun finishStudyTaskRes(@Field("res_id") id: String,
                           @Field("task_id-LONG") task_id: Long,
                           @Field("finish_time") finish_time: String): Observable<StudyFinishTaskResponse>

    /**
     * This overload adds stu_id-LONG, listen_practice_type and answer. listen_practice_type is
     * nullable, and Retrofit omits it when null while answer is always sent. The trailing comma
     * after answer is allowed by Kotlin.
     */
    @FormUrlEncoded
    @POST("res/v1/task/stuFinish")
    fun finishStudyTaskRes(@Field("res_id") id: String,
                           @Field("task_id-LONG") task_id: Long,
                           @Field("finish_time") finish_time: String,
                           @Field("stu_id-LONG") stu_id: Long,
                           @Field("listen_practice_type") listen_practice_type: String?,
                           @Field("answer") answer: String,
                           ): Observable<StudyFinishTaskResponse>

    //学生端的任务搜索
    @POST("res/v1/task/stuGetTask")
    fun searchTeacherTask(): Observable<SearchTaskListForStudentResult>


    //搜索学生某个任务的完成情况
    @FormUrlEncoded
    @POST("res/v1/task/stuGetRate")
    fun searchTaskInfoById(@Field("task_id") task_id: String): Observable<StuSearchTaskInfoResponse>

    /**
     * Both arguments are Strings, so position alone decides which one is which. stu_id comes first
     * here, and a swapped call still compiles but sends each id under the other key.
     */
    @FormUrlEncoded
    @POST("res/v1/task/stuGetRate")
    fun searchTaskInfoById(@Field("stu_id") stu_id: String,
                           @Field("task_id") task_id: String): Observable<StuSearchTaskInfoResponse>


    //搜索任务下的资源列表
    @FormUrlEncoded
    @POST("res/v1/task/getResInfo")
    fun searchResInfo(@Field("res_ids") id: String,
                      @Field("task_id") task_id: String? = null): Observable<SearchResInfoResponse>

    /**
     * Kotlin prefers the candidate that leaves fewer defaulted parameters unspecified.
     * searchResInfo("1,2") and searchResInfo("1,2", "7") therefore both resolve to the overload
     * above, and this one is reached only when stu_id is passed. A null task_id or stu_id is left
     * out of the form.
     */
    @FormUrlEncoded
    @POST("res/v1/task/getResInfo")
    fun searchResInfo(@Field("res_ids") id: String,
                      @Field("task_id") task_id: String? = null,
                      @Field("stu_id-LONG") stu_id: Long? = null): Observable<SearchResInfoResponse>

    /**
     * Both ids are required Strings, and stu_id has no suffix. The reply type
     * SearchQuestionInfoBean comes from the ui.listeningtask package rather than from the response
     * packages.
     */
    @FormUrlEncoded
    @POST("res/v1/task/searchQuestionInfo")
    fun searchQuestionInfo(@Field("task_id") task_id: String,
                           @Field("stu_id") stu_id: String): Observable<SearchQuestionInfoBean>

    /**
     * res_ids is a single String, so several resources must already be joined into one value by
     * the caller.
     */
    @FormUrlEncoded
    @POST("res/v1/task/getQuestionBank")
    fun searchQuestionBank(@Field("res_ids") res_ids: String,
                           @Field("task_id") task_id: String): Observable<SearchQuestionResponse>


    //获取任务都有需求
    @FormUrlEncoded
    @POST("res/v1/task/getDemand")
    fun searchHisDemand(@Field("org_id-LONG") org_id: Number): Observable<DemandResponse>

    /**
     * This is a body-less POST. The reply is parsed as OrgResSpaceResponse.
     */
    @POST("res/v2/org_res_space")
    fun searchOrgResSpace(): Observable<OrgResSpaceResponse>

    /**
     * This is a body-less POST. The reply is parsed as HasNewTaskResponse.
     */
    @POST("res/v1/task/getPrompt")
    fun searchStuHasNewStudyTask(): Observable<HasNewTaskResponse>

    /**
     * This is a body-less POST on res/v1/task/delPrompt, the counterpart path to getPrompt above.
     * The reply is parsed as DelStuNewPromptResponse.
     */
    @POST("res/v1/task/delPrompt")
    fun delStuHasNewStudyTask(): Observable<DelStuNewPromptResponse>

    /**
     * 删除任务
     * 参数 {
    "task_id":7,
    }
     */
    @FormUrlEncoded
    @POST("res/v1/task/delete")
    fun delStudyTask(@Field("task_id-LONG") task_id: Long): Observable<HttpResponse>


}
