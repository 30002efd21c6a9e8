package com.xa.heard.model.service

import com.xa.heard.model.bean.DeptUserBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.CommonlyData
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.utils.rxjava.response.TeacherIsConfirmResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageDetailsResponse
import io.reactivex.Observable

/*
 * The screens call these requests of the Java services with named arguments, which Kotlin allows
 * for Kotlin functions only: each hands its arguments, in order, to the service method of the same
 * request (for the leave-message pushes, the overloads without play_volume).
 */

fun UserApi.addLeaveMessagePush(
    title: String?, content_tts: String?, duration: Int, is_push: Int, task_repeat: Int, task_confict: Int,
    user_group_ids: String?, play_day: String?, play_time: String?, play_week: String?, control_lock: String?,
    play_mode: Int, task_type: Int, is_conflict: String?, app_task_id: String?, published_by: String?,
    org_id: String?, task_source: String?, task_source_list: String?, stu_ids: String?
): Observable<HttpResponse> = addLeaveMessagePush(
    title, content_tts, duration, is_push, task_repeat, task_confict, user_group_ids, play_day, play_time,
    play_week, control_lock, play_mode, task_type, is_conflict, app_task_id, published_by, org_id, task_source,
    task_source_list, stu_ids
)

fun UserApi.updateLeaveMessagePush(
    task_id: String?, is_push: Int, task_repeat: Int, task_confict: Int, group_id: String?, play_day: String?,
    play_time: String?, play_week: String?, control_lock: String?, play_mode: Int, task_type: Int,
    is_conflict: String?, published_by: String?, org_id: String?, stu_ids: String?
): Observable<HttpResponse> = updateLeaveMessagePush(
    task_id, is_push, task_repeat, task_confict, group_id, play_day, play_time, play_week, control_lock,
    play_mode, task_type, is_conflict, published_by, org_id, stu_ids
)

fun UserApi.pushQuestionForStudent(
    className: String?, questionIds: String?, interactiveType: Int, prepTime: Int, isInfiniteScroll: Int,
    playCount: Int, deviceIds: String?, extend: String?, hole: String?, questionAnimation: String?,
    answerAnimation: Int, opColor: Int, translate: String?, taskId: String?, language: String?, org_id: String?,
    topic_source: String?
): Observable<HttpResponse> = pushQuestionForStudent(
    className, questionIds, interactiveType, prepTime, isInfiniteScroll, playCount, deviceIds, extend, hole,
    questionAnimation, answerAnimation, opColor, translate, taskId, language, org_id, topic_source
)

fun UserApi.addLeaveMessageNoPush(
    type: Int, content_tts: String?, res_id: String?, questionnaire_id: String?, org_id: String?, task_id: String?,
    group_id: String?, study_id: String?, task_type: Int
): Observable<HttpResponse> = addLeaveMessageNoPush(
    type, content_tts, res_id, questionnaire_id, org_id, task_id, group_id, study_id, task_type
)

fun UserApi.boxBindingStu(orgId: String?, studentId: String?, mac: String?): Observable<HttpResponse> =
    boxBindingStu(orgId, studentId, mac)

fun UserApi.searchStudentList(type: String?, start: String?, limit: String?): Observable<SearchStudentListResponse> =
    searchStudentList(type, start, limit)

fun UserApi.searchLeaveMessageDetailsByTaskId(taskId: String?): Observable<SelectLeaveMessageDetailsResponse> =
    searchLeaveMessageDetailsByTaskId(taskId)

fun UserApi.delLeaveMessageDetailsByTaskIds(taskIds: String?): Observable<HttpResponse> =
    delLeaveMessageDetailsByTaskIds(taskIds)

fun UserApi.searchChildrenList(childrenSource: String?, keyword: String?, orgId: String?): Observable<SearchChildDataResponse> =
    searchChildrenList(childrenSource, keyword, orgId)

fun DeviceApi.getCommonly(group_id: String?, limit: String?, start: String?, industry: String?): Observable<ResultBean<CommonlyData>> =
    getCommonly(group_id, limit, start, industry)

fun DeviceApi.addCommonly(commonly: String?, industry: String?): Observable<ResultBean<String>> =
    addCommonly(commonly, industry)

fun UserAuditApi.teacherIsConfirm(phoneNumber: Long?, Id: String?): Observable<TeacherIsConfirmResponse> =
    teacherIsConfirm(phoneNumber, Id)

fun OrgApi.getDeptMember(org_id: Long?, dept_id: Long?, isAll: String?, keyword: Int?, pageSize: Int?): Observable<ResultBean<DeptUserBean>> =
    getDeptMember(org_id, dept_id, isAll, keyword, pageSize)
