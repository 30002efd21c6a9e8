/*
 * Declares the Retrofit service for resource-related HTTP calls: resource search and paging,
 * school and class content, teacher uploads, collections, home-page pinning, control buttons,
 * micro-lessons, student activities and lesson preparation. Retrofit turns each method into one
 * POST request, and most bodies are form-encoded from the annotated parameters. Each reply is
 * delivered as an RxJava Observable typed to a response bean, which the converter registered on
 * the Retrofit instance fills. The interface holds no state, so the methods are independent of
 * each other and any order, such as paging by timestamp, is up to the callers.
 */
package com.xa.heard.model.service

import com.google.gson.JsonObject
import com.xa.heard.model.bean.IdCollectBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.OrgResResponse
import com.xa.heard.model.network.ResBean
import com.xa.heard.model.network.SchoolResResponse
import com.xa.heard.utils.remotecontrol.response.BtnSearchHttpResponse
import com.xa.heard.utils.rxjava.response.CollGroupList
import com.xa.heard.utils.rxjava.response.CollectListResponse
import com.xa.heard.utils.rxjava.response.CultureResponse
import com.xa.heard.utils.rxjava.response.DayListAll
import com.xa.heard.utils.rxjava.response.DevicePlayContentResponse
import com.xa.heard.utils.rxjava.response.FamilyResResponse
import com.xa.heard.utils.rxjava.response.HotSearchResponse
import com.xa.heard.utils.rxjava.response.RQJumpROrCResponse
import com.xa.heard.utils.rxjava.response.ResInDirResponse
import com.xa.heard.utils.rxjava.response.ResResponse
import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse
import com.xa.heard.utils.rxjava.response.SchoolTypeResponse
import com.xa.heard.utils.rxjava.response.SecurityCodeResponse
import com.xa.heard.utils.rxjava.response.TeacherUploadResponse
import com.xa.heard.utils.rxjava.response.channel.CreateCollectGroupResponse
import com.xa.heard.utils.rxjava.response.questionbank.ButtonResSearchResponse
import com.xa.heard.utils.rxjava.response.questionbank.StudentShowResResponse
import com.xa.heard.utils.rxjava.response.res.DemandResponse
import com.xa.heard.utils.rxjava.response.res.StudentActionDetailSearchByIdResponse
import com.xa.heard.utils.rxjava.response.res.StudentActionSearchByDateResponse
import com.xa.heard.utils.rxjava.response.res.TeachingSessionTimeSearchByDateResponse
import com.xa.heard.utils.rxjava.response.res.TeachingSessionTimeSearchResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface ResApi {
    /**
     * Posts the three fields name, org_id and template_id to the same path as getRes, but parses
     * the reply into ResResponse instead of ResultBean<ResBean>. None of these parameters is
     * nullable, so all three keys are sent on every call, even when a value is an empty string.
     */
    @FormUrlEncoded
    @POST("res/v1/query")
    fun search(@Field("name") key: String, @Field("org_id") orgId: String,@Field("template_id") templateId :String): Observable<ResResponse>

    @POST("res/v1/search_hot")
    fun hotSearch(): Observable<HotSearchResponse>

    /**
     * The reply is typed as a raw Gson JsonObject rather than a bean, so callers must read its
     * members by name. The converter does not map it onto any class, and a change in the reply's
     * shape surfaces only where those members are read. All four fields are non-null Strings, so
     * every key is always present in the body.
     */
    @FormUrlEncoded
    @POST("res/v1/book/res/query")
    fun getScanBook(@Field("id")id:String,@Field("org_id") orgId:String,
        @Field("source")source: String,@Field("field")field:String):Observable<JsonObject>

    /**
     * pathId replaces {pathId} in the URL, so pathId "abc" yields res/v1/book/get/abc. Retrofit
     * percent-encodes the value by default, so a slash inside pathId does not add a path segment.
     * The four form fields match getScanBook's keys, so the same values can feed both calls, but
     * the reply here is parsed into RQJumpROrCResponse.
     */
    @FormUrlEncoded
    @POST("res/v1/book/get/{pathId}")
    fun jumpROrC(@Path("pathId")pathId:String,@Field("id")id:String,@Field("org_id") org_id:String,
        @Field("source")source: String,@Field("field")field:String):Observable<RQJumpROrCResponse>


    @POST("res/v1/book/scan/{pathId}")
    fun jumpSecurityCode(@Path("pathId")pathId: String): Observable<SecurityCodeResponse>

    /**
     * Takes no input, so the reply depends only on what the request carries outside its body.
     */
    @POST("res/v1/daily_list")
    fun dayListAll(): Observable<DayListAll>

    //按照类型（年级）查询资源目录树
    @FormUrlEncoded
    @POST("res/v1/classify/get/tree")
    fun schoolResTypes(@Field("timestampLast") timestampLast: String?, @Field("org_id-LONG") org_id: Long?, @Field("classify_id-LONG") classify_id: Long?): Observable<SchoolTypeResponse>

    //查询分类下的子栏目
    @FormUrlEncoded
    @POST("res/v1/classify/subcolumn_list")
    fun cultureList(@Field("classify_id") classify_id: String?): Observable<CultureResponse>

    //查询资源
    @FormUrlEncoded
    @POST("res/v1/query")
    fun getRes(
        @Field("user_id-LONG") user_id: Long,
        @Field("classify") classify: String?,
        @Field("topic_name") topic_name: String?,
        @Field("name") res_name: String?,
        @Field("channel_id-LONG") channel_id: Long?,
        @Field("org_id") orgId: String?,
        @Field("template_id") templateId: String,
        @Field("start-INT") start: Int,
        @Field("limit-INT") limit: Int,
        @Field("sort-INT") sort: Int
    ): Observable<ResultBean<ResBean>>

    /**
     * 查询资源（v2）
     * @param  timestampLast 毫秒级的时间戳
     * @param  user_id 用户id
     * @param  classify 类型分类
     * @param  topic_name 类型名称
     * @param  res_name 需要搜索的资源名字
     * @param  channel_id 资源所属专辑
     * @param  start 第几页
     * @param  limit 每页条数
     * @param  sort 排序
     */
    @FormUrlEncoded
    @POST("res/v2/query")
    fun getResV2(
        @Field("timestampLast") timestampLast: String,
        @Field("user_id-LONG") user_id: Long,
        @Field("classify") classify: String?,
        @Field("topic_name") topic_name: String?,
        @Field("name") res_name: String?,
        @Field("channel_id-LONG") channel_id: Long?,
        @Field("start-INT") start: Int,
        @Field("limit-INT") limit: Int,
        @Field("sort-INT") sort: Int
    ): Observable<ResultBean<ResBean>>

    /**
     * 获取班牌的学校内容资源首页，按毫秒级时间戳分页拉取数据
     * @param   timestampLast ：默认传递0,分页就传递时间
     * @param   org_id：校园id
     */
    @FormUrlEncoded
    @POST("res/v2/org_res_home")
    fun schoolRes(@Field("timestampLast") timestampLast: String, @Field("org_id-LONG") org_id: Long?): Observable<SchoolResResponse>

    //获取班牌的学校内容资源二级页面：通过一级分类查询对应的二级内容
    @FormUrlEncoded
    @POST("res/v2/org_res_query")
    fun schoolResDetail(@Field("timestampLast") timestampLast: String, @Field("org_id-LONG") org_id: Long?, @Field("classify_id-LONG") classify_id: Long?): Observable<SchoolDetailListResponse>

    //查询目录下的资源
    @FormUrlEncoded
    @POST("res/v2/org_res_query")
    fun queryResInDir(@Field("org_id-LONG") org_id: Long, @Field("classify_id") classify_id: String): Observable<ResInDirResponse>

    //查询目录下的资源（按教师）
    @FormUrlEncoded
    @POST("res/v2/org_res_query")
    fun queryResInDir(@Field("org_id-LONG") org_id: Long, @Field("classify_id") classify_id: String, @Field("teacher_id") teacher_id: String): Observable<ResInDirResponse>

    /**
     * 获取校园的资源
     * @param  timestampLast：第一次传递0，然后分页传递
     */
    @FormUrlEncoded
    @POST("res/v2/org_res")
    fun getSchoolResV2(@Field("org_id-LONG")org_id: Long?, @Field("timestampLast")timestampLast: String):Observable<OrgResResponse>
    /**
     * 获取文本播放的内容
     */
    @FormUrlEncoded
    @POST("res/v2/get_text")
    fun devicePlayText(@Field("res_id") key: String?): Observable<DevicePlayContentResponse>


    // 教师端的请求接口
    @FormUrlEncoded
    @POST("res/v2/org_group_query")
    fun familyRes(
        @Field("org_id-LONG") org_id: Long?,
        @Field("classify_id-LONG") classify_id: Long?
    ): Observable<FamilyResResponse>

    // 播放统计跟新
    @FormUrlEncoded
    @POST("res/v2/play_mark")
    fun playMark(
        @Field("res_id") res_id: String,
        @Field("play_duration") play_duration: String,
        @Field("org_id_pub-LONG") org_id_pub: Long?
    ): Observable<HttpResponse>

    /**
     * Sends the organisation as the key org_id_pub, a String with no suffix. playMark sends a Long
     * under the key org_id_pub-LONG, so the two calls reach the server under different keys, and a
     * value taken from one cannot simply be renamed for the other.
     */
    @FormUrlEncoded
    @POST("res/v1/classify/query_teacher_upload")
    fun queryTeacherUpload(@Field("org_id_pub") org_id_pub: String): Observable<TeacherUploadResponse>

    //学生端的学校首页资源
    @FormUrlEncoded
    @POST("user/v1/query_school_home")
    fun studentSchoolRes(@Field("timestampLast") timestampLast: String, @Field("org_id") org_id: String, @Field("teacher_id") teacher_id: String): Observable<SchoolResResponse>

    //删除资源文件
    @FormUrlEncoded
    @POST("res/v1/delete_school_res")
    fun delteJbRes(@Field("res_id") res_id: String): Observable<HttpResponse>

    //删除资源文件
    @FormUrlEncoded
    @POST("res/v1/delete_school_res")
    fun delteJbRes(@Field("res_id") res_id: String, @Field("classify_id") classify_id: String): Observable<HttpResponse>

    /**
     * Posts to the same orgfile_save path as createSingleJbRes, and all ten fields are non-null.
     * This variant sends a descr key and has no detail fields. createSingleJbRes replaces descr
     * with deatils and deatils_poster, so which of the two a caller picks decides which keys the
     * server sees.
     */
    @FormUrlEncoded
    @POST("res/v1/orgfile_save")
    fun createJbRes(@Field("text") text: String, @Field("res_name") res_name: String,
        @Field("file_path") file_path: String, @Field("eq") eq: String,
        @Field("file_poster") file_poster: String, @Field("descr")
        descr: String, @Field("type") type: String, @Field("life_type") life_type: String,
        @Field("org_id-LONG") org_id: Long, @Field("group_id-LONG") group_id: Long): Observable<HttpResponse>

    /**
     * The keys deatils and deatils_poster are spelled exactly as the server receives them, and the
     * Kotlin parameter name deatis_poster has no effect on the request. org_id and group_id go out
     * as Long values under keys with the -LONG suffix, while every other field is a String.
     */
    @FormUrlEncoded
    @POST("res/v1/orgfile_save")
    fun createSingleJbRes(@Field("text") text: String, @Field("res_name") res_name: String,
        @Field("file_path") file_path: String, @Field("eq") eq: String,
        @Field("file_poster") file_poster: String, @Field("deatils") details: String,
        @Field("type") type: String, @Field("life_type") life_type: String,
        @Field("org_id-LONG") org_id: Long, @Field("group_id-LONG") group_id: Long,
        @Field("deatils_poster") deatis_poster: String): Observable<HttpResponse>

    //编辑资源文件
    @FormUrlEncoded
    @POST("res/v1/orgfile_modify")
    fun changeJbRes(@Field("text") text: String, @Field("res_id") res_id: String,
        @Field("group_id-LONG") group_id: Long, @Field("res_name") res_name: String,
        @Field("descr") descr: String, @Field("eq") eq: String
        , @Field("file_poster") file_poster: String, @Field("deatils") deatils: String,
        @Field("deatils_poster") deatis_poster: String, @Field("type") type: String = "S"): Observable<HttpResponse>

    //删除收藏分组
    @FormUrlEncoded
    @POST("res/v1/collect/group_delete")
    fun collectRemoveGroup(@Field("id-LONG") id: Long?, @Field("delete_items") delete_items: String): Observable<HttpResponse>

    //修改收藏分组
    @FormUrlEncoded
    @POST("res/v1/collect/group_modify")
    fun collectGroupModify(@Field("id-LONG") id: Long?, @Field("group_name") group_name: String, @Field("group_descr") group_descr: String,
        @Field("sort_num") sort_num: String): Observable<HttpResponse>

    //收藏内容   collcet:collection
    //查询收藏列表
    @FormUrlEncoded
    @POST("res/v1/collect/list")
    fun collectList(@Field("timestampLast") timestampLast: String, @Field("group_id-LONG") group_id: Long?,
        //最新排序的时间戳
        @Field("start-INT") start: Int, //第几页
        @Field("limit-INT") limit: Int)  //每页显示的条数
            : Observable<CollectListResponse>

    //查询收藏分组列表
    @FormUrlEncoded
    @POST("res/v4/collect/group_list")
    fun collectGroupList(@Field("res_id") resId: String? = null):Observable<ResultBean<CollGroupList>>

    //收藏
    @FormUrlEncoded
    @POST("res/v1/collect/save")
    fun collectSave(@Field("coll_type") collType: String, @Field("data_id") dataId: String, @Field("data_name") dataName: String,
        @Field("data_poster") dataPoster: String, @Field("group_id-LONG") groupId: Long, @Field("group_name") groupName: String? = null)
            : Observable<ResultBean<IdCollectBean>>

    /**
     * The parameter named data_id is sent under the key collect_id, so it must hold the collection
     * entry's id, not the data id that collectSave takes. Unlike collectList and collectSave,
     * which send group_id-LONG as a Long, the from and to group ids here are plain Strings. A
     * caller holding Long ids therefore has to convert them to text first.
     */
    @FormUrlEncoded
    @POST("res/v1/collect/move")
    fun collectMove(@Field("coll_type") coll_type: String, @Field("collect_id") data_id: String, @Field("group_name") group_name: String,
        @Field("from_group_id") from_group_id: String, @Field("to_group_id") to_group_id: String): Observable<HttpResponse>

    //新建收藏分组
    @FormUrlEncoded
    @POST("res/v1/collect/group_save")
    fun collectGroupSave(@Field("group_name") group_name: String, @Field("data_id") data_id: String, @Field("group_descr") group_descr: String): Observable<CreateCollectGroupResponse>

    //添加到首页
    @FormUrlEncoded
    @POST("res/v1/classify/classify_top_home")
    fun addHome(@Field("classify_id") classify_id: String, @Field("org_id") orgId: String, @Field("type") type: String, @Field("teacher_id") teacher_id: String): Observable<HttpResponse>

    //取消添加到首页
    @FormUrlEncoded
    @POST("res/v1/classify/delete_top_home")
    fun cancelAddHome(@Field("classify_id") classify_id: String, @Field("org_id") orgId: String, @Field("type") type: String, @Field("teacher_id") teacher_id: String): Observable<HttpResponse>


    //===========================================控制按钮管控==========================================================
    //添加
    @FormUrlEncoded
    @POST("res/v1/btn/add")
    fun controlButtonResSetting(@Field("teacher_name") teacherName: String, @Field("res_ids") resIds: String, @Field("res_name") resName: String
        , @Field("res_count") resCount: String, @Field("class_ids") classId: String, @Field("type") type: String, @Field("week") week: String
        , @Field("start_time") startTime: String, @Field("end_time") endTime: String, @Field("loop") loop: String, @Field("channel_id") channel_id: Long?)
            : Observable<HttpResponse>


    //查询
    @FormUrlEncoded
    @POST("res/v1/btn/search")
    fun buttonResSearch(@Field("type") type: String, @Field("class_id") classId: String, @Field("date") date: String)
            : Observable<ButtonResSearchResponse>

    //查询
    @FormUrlEncoded
    @POST("res/v1/btn/search")
    fun btnSearch(@Field("class_id") classId: String, @Field("type") type: String, @Field("date") date: String)
            : Observable<BtnSearchHttpResponse>


    //===========================================微课==========================================================

    //班牌端上传微课
    @FormUrlEncoded
    @POST("/res/v1/student/add")
    fun uploadStudentShow(
        @Field("res_name") resName: String, @Field("type") type: String, @Field("start_time") startTime: String
        , @Field("end_time") endTime: String, @Field("res_url") resUrl: String, @Field("stu_id") stuId: String
        , @Field("duration") duration: Long, @Field("orgFile") orgFile: String)
            : Observable<HttpResponse>

    //班牌端获取微课
    @FormUrlEncoded
    @POST("res/v1/student/search")
    fun studentShowSearch(@Field("type") type: String, @Field("class_id") classId: String
        , @Field("date") date: String) //只能是按照天查询，方便班牌端显示
            : Observable<StudentShowResResponse>


    //===========================================学生活动==========================================================

    //添加
    @FormUrlEncoded
    @POST("res/v1/activity/add")
    fun studentActionAdd(
        @Field("deviceId") deviceId: String, @Field("name") name: String, @Field("activity_type") activityType: String
        , @Field("activity_classify") activityClassify: String, @Field("class_id") classId: String, @Field("class_name") className: String
        , @Field("stu_ids") stuIds: String, @Field("stu_num") stuNum: String, @Field("max_duration") maxDuration: String, @Field("start_date") startDate: String
        , @Field("end_date") endDate: String, @Field("start_time") startTime: String, @Field("end_time") endTime: String, @Field("week") week: String
        , @Field("latest_time") latesTime: String, @Field("start_type") startType: String, @Field("sort") sort: String
        , @Field("demand") demand: String, @Field("demand_duration") demandDuration: String
    )  //录音时长
            : Observable<HttpResponse>

    //通过日期查询
    @FormUrlEncoded
    @POST("res/v1/activity/search")
    fun studentActionSearchByDate(@Field("class_id") classId: String, @Field("date") date: String)  //格式：2018-01-01
            : Observable<StudentActionSearchByDateResponse>

    //查询学生活动详情
    @FormUrlEncoded
    @POST("res/v1/activity/info")
    fun studentActionInfoSearch(@Field("id") id: String, @Field("date") date: String)  //(可不传，默认今天)  格式：2018-01-01
            : Observable<StudentActionDetailSearchByIdResponse>


    /**
     * Sends only an id to a path under student/update/play/num, even though the method name refers
     * to activity audio. What the id identifies is set by that server path, not by the method
     * name.
     */
    @FormUrlEncoded
    @POST("res/v1/student/update/play/num")
    fun studentActivityAudioPlayCompleted(@Field("id") id: String): Observable<HttpResponse>

    //学生活动赞
    @FormUrlEncoded
    @POST("res/v1/activity/like")
    fun studentActionInfoLike(@Field("id") id: String, @Field("like_num") likeNum: String): Observable<HttpResponse>

    //学生活动评分
    @FormUrlEncoded
    @POST("res/v1/activity/score")
    fun studentActionInfoScore(@Field("id") id: String, @Field("score") score: String): Observable<HttpResponse>

    //学生活动排序
    @FormUrlEncoded
    @POST("res/v1/activity/sort")
    fun studentActionInfoSort(@Field("ids") ids: String): Observable<HttpResponse>

    //更新学生活动
    @FormUrlEncoded
    @POST("res/v1/activity/update")
    fun studentActionUpdate(
        @Field("id") id: String, @Field("deviceId") deviceId: String, @Field("name") name: String, @Field("activity_type") activityType: String
        , @Field("activity_classify") activityClassify: String, @Field("class_id") classId: String, @Field("class_name") className: String
        , @Field("stu_ids") stuIds: String, @Field("stu_num") stuNum: String, @Field("max_duration") maxDuration: String
        , @Field("start_date") startDate: String, @Field("end_date") endDate: String, @Field("start_time") startTime: String
        , @Field("end_time") endTime: String, @Field("week") week: String, @Field("latest_time") latesTime: String, @Field("start_type") startType: String
        , @Field("sort") sort: String, @Field("demand") demand: String, @Field("demand_duration") demandDuration: String //录音时长
    ): Observable<HttpResponse>

    //删除学生活动
    @FormUrlEncoded
    @POST("res/v1/activity/delete")
    fun studentActionDelete(@Field("id") id: String): Observable<HttpResponse>

    /**
     * Sends org_id as a plain String and parses the reply into DemandResponse. Its reply type is
     * named like the demand and demand_duration fields that studentActionAdd and
     * studentActionUpdate send.
     */
    @FormUrlEncoded
    @POST("res/v1/activity/getDemand")
    fun studentActionGetDemand(@Field("org_id") orgId: String) //学校的id
            : Observable<DemandResponse>

    //==================================备课资源============================================
    //通过日期查询
    @FormUrlEncoded
    @POST("res/v1/courseware/searchBydate")
    fun teachingSessionTimeSearchByDate(@Field("date") date: String, @Field("class_id") classId: String): Observable<TeachingSessionTimeSearchByDateResponse>

    //查询备课列表
    @FormUrlEncoded
    @POST("res/v1/courseware/search")
    fun teachingSessionTimeSearch(
        @Field("org_id") orgId: String //学校的id
    )
            : Observable<TeachingSessionTimeSearchResponse>


    //删除备课
    @FormUrlEncoded
    @POST("res/v1/courseware/delete")
    fun teachingSessionResSettingDelete(
        @Field("id") id: String
    )
            : Observable<HttpResponse>


    //更新备课
    @FormUrlEncoded
    @POST("res/v1/courseware/update")
    fun teachingSessionResSettingUpdate(
        @Field("id") id: String, @Field("res_ids") resIds: String, @Field("res_name") resName: String
        , @Field("res_count") resCount: Int, @Field("class_id") classId: String, @Field("week") week: String
        , @Field("start_time") startTime: String, @Field("end_time") endTime: String
    )
            : Observable<HttpResponse>


    //添加备课
    @FormUrlEncoded
    @POST("res/v1/courseware/add")
    fun teachingSessionResSetting(
        @Field("res_ids") resIds: String, @Field("res_name") resName: String
        , @Field("res_count") resCount: Int, @Field("class_id") classId: String, @Field("week") week: String
        , @Field("start_time") startTime: String, @Field("end_time") endTime: String   //2018-04-06
    )
            : Observable<HttpResponse>

}
