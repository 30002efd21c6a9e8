/*
 * Declares Retrofit calls for device binding and unbinding, group permissions, device details and
 * status, renaming, tasks and their history, TTS text templates, box terminals and play logs. Each
 * method POSTs to a relative path and returns an RxJava Observable, so the request runs when the
 * Observable is subscribed, and its result or error arrives through that stream. Some endpoints
 * come in pairs that differ only in path or in fields sent: play logs under log/v1 and log/v2,
 * getInfo by mac or by device_id, and delTask with or without device_id. Field names go out
 * exactly as written in @Field, suffixes included.
 */
package com.xa.heard.model.service;

import com.xa.heard.model.bean.BreakCount;
import com.xa.heard.model.bean.DeviceListBean;
import com.xa.heard.model.bean.DeviceResentBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.network.CommonlyData;
import com.xa.heard.model.network.CommonlyGroup;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.model.network.TaskInfo;
import com.xa.heard.model.network.TtsTextResponse;
import com.xa.heard.utils.rxjava.response.AddDeviceResult;
import com.xa.heard.utils.rxjava.response.CanAddDevieResponse;
import com.xa.heard.utils.rxjava.response.DeviceDetailResponse;
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse;
import com.xa.heard.utils.rxjava.response.GeneralSearchDeviceResponse;
import com.xa.heard.utils.rxjava.response.HistoryTaskListResponse;
import com.xa.heard.utils.rxjava.response.ManagerManageResponse;
import com.xa.heard.utils.rxjava.response.OnlineTaskListResponse;
import com.xa.heard.utils.rxjava.response.ScanQrResult;
import com.xa.heard.utils.rxjava.response.device.IsTaskInfoResponse;
import com.xa.heard.utils.rxjava.response.listenbox.DeviceBoxListResponse;
import com.xa.heard.utils.rxjava.response.listenbox.SearchBluetoothDataResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DeviceApi extends DeviceApiNamed {
    //扫码绑定
    @FormUrlEncoded
    @POST("device/v2/scan")
    Observable<ScanQrResult> scanDeviceQrCode(@Field("device_sn") String scence_id,@Field("scan_type") String scan_type);

    //历史推送任务
    @FormUrlEncoded
    @POST("device/taskHistory/v2/getTaskHistory")
    Observable<HistoryTaskListResponse> historyTaskList(@Field("device_id") String deviceId,
                                                        @Field("org_id") String orgId,
                                                        @Field("limit-INT") int limit,
                                                        @Field("start-INT") int start);

    //忽略历史推送任务
    @FormUrlEncoded
    @POST("device/taskHistory/v2/ignore")
    Observable<HttpResponse> historyIgnore(@Field("task_id") String taskId, @Field("device_id") String deviceId);
    //开机引导推送
    @FormUrlEncoded
    @POST("device/task/v3/get")
    Observable<OnlineTaskListResponse> onlineTaskList(@Field("device_id") String deviceId, @Field("org_id") String orgId);

    /**
     * Sends only task_id; the overload below posts to the same path and adds device_id, so this
     * version omits that field entirely rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("device/task/v2/delTask")
    Observable<HttpResponse> deleteDeviceTask(@Field("task_id") String task_id);
    /**
     * Passing a null device_id makes this overload produce the same request as the one-argument
     * version, because Retrofit drops null fields.
     */
    @FormUrlEncoded
    @POST("device/task/v2/delTask")
    Observable<HttpResponse> deleteDeviceTask(@Field("task_id") String task_id, @Field("device_id") String device_id);

    //创建引导 添加
    @FormUrlEncoded
    @POST("device/task/v3/addTask")
    Observable<ResultBean<String>> addTask(@FieldMap Map<String,String> params);

    //创建引导 更新
    @FormUrlEncoded
    @POST("device/task/v2/editTask")
    Observable<ResultBean<String>> editOnlineTask(@FieldMap Map<String,String> params);

    //添加话术模板
    @FormUrlEncoded
    @POST("device/v2/addTtsText")
    Observable<ResultBean<String>> addTtsText(@Field("ttsText") String ttsText);

    //删除模板
    @FormUrlEncoded
    @POST("device/v2/deleteTtsText")
    Observable<ResultBean<String>> deleteTtsText(@Field("tts_text_id") String tts_text_id);

    //更新模板
    @FormUrlEncoded
    @POST("device/v2/updateTtsText")
    Observable<ResultBean<String>> updateTtsText(@Field("tts_text_id") String tts_text_id, @Field("ttsText") String ttsText);

    //所有模板
    @POST("device/v2/TtsText")
    Observable<TtsTextResponse> ttsText();  //查询模板

    //检测当前单个任务是否可用
    @FormUrlEncoded
    @POST("device/task/v3/isTaskInfo")
    Observable<IsTaskInfoResponse> isTaskInfoDevice(@Field("task_id") String task_id);

    //查询绑定设备
    @FormUrlEncoded
    @POST("device/v1/box/list")
    Observable<DeviceBoxListResponse> queryListenBoxList(@Field("device_id") String deviceId);

    //删除关联设备
    @FormUrlEncoded
    @POST("device/v1/box/delete")
    Observable<HttpResponse> delListenBoxBluetoothDevice(@Field("device_id") String device_id, @Field("terminal_id") String terminal_id);

    //声音盒 关联蓝牙设备
    @FormUrlEncoded
    @POST("device/v1/box/save")
    Observable<HttpResponse> saveListenBoxBluetoothDevice(@Field("device_id") String device_id, @Field("terminal_id") String terminal_id, @Field("terminal_name") String terminal_name);

    //扫描关联设备
    @FormUrlEncoded
    @POST("device/v1/box/up")
    Observable<SearchBluetoothDataResponse> upListenBoxBluetoothDevice(@Field("device_id") String device_id, @Field("terminal_id") String terminal_id);

    //执行任务
    @FormUrlEncoded
    @POST("device/task/v1/conduct_task")
    Observable<HttpResponse> upLoadDeviceTask(@Field("org_id-LONG") Long orgId,
                                             @Field("conflict-LONG") Long conflict,
                                             @Field("control_lock") String control_lock,
                                             @Field("create_user") String create_user,
                                             @Field("id") String id,
                                             @Field("loop") Long loop,
                                             @Field("name") String name,
                                             @Field("order-LONG") Long order,
                                             @Field("res_count") Long res_count,
                                             @Field("res_list-ARRAY") String res_list,
                                             @Field("type-LONG") Long type,
                                             @Field("user_name") String user_name,
                                             @Field("volume-LONG") Long volume,
                                             @Field("zone") String zone,
                                             @Field("mac") String mac);

    //我管理的设备
    @FormUrlEncoded
    @POST("device/v2/manage_devs")
    Observable<ManagerManageResponse> manageDevs(@Field("org_id") String orgId);
    //查询当前执行的任务信息
    @FormUrlEncoded
    @POST("device/task/v1/get_conduct_task")
    Observable<HttpResponse> getConductTask(@Field("org_id-LONG") Long orgId,
                                       @Field("zone") String zone,
                                       @Field("mac") String mac);

    //获取推送记录
    @FormUrlEncoded
    @POST("log/v2/device_play_log_list")
    Observable<ResultBean<DeviceResentBean>> getDevicePushV2(
            @Field("org_id-LONG") String org_id,
            @Field("device_id-LONG") Long deviceId,
            @Field("start-INT") int start,
            @Field("limit-INT") int limit);
    //获取推送记录
    @FormUrlEncoded
    @POST("log/v1/device_play_log_list")
    Observable<ResultBean<DeviceResentBean>> getDevicePush(
            @Field("org_id-LONG") String org_id,
            @Field("device_id-LONG") Long deviceId,
            @Field("start-INT") int start,
            @Field("limit-INT") int limit);

    //根据任务id  查询任务
    @FormUrlEncoded
    @POST("device/task/v2/task_info")
    Observable<ResultBean<TaskInfo>> getTaskInfo(@Field("task_id") String task_id);

    //获取设备全部信息
    @FormUrlEncoded
    @POST("device/v2/device_status")
    Observable<DeviceInfoResponse> getStatus(@Field("device_id") String deviceId, @Field("grant_type") String grant_type);

    //获取设备详情
    @FormUrlEncoded
    @POST("device/v2/getInfo")
    Observable<DeviceDetailResponse> deviceDetail(@Field("mac") String mac);
    /**
     * Same getInfo path as deviceDetail, but identifies the device by device_id instead of mac.
     * Each method sends exactly one field, so a request never carries both keys, and a null id
     * leaves the body with no fields at all.
     */
    @FormUrlEncoded
    @POST("device/v2/getInfo")
    Observable<DeviceDetailResponse> deviceDetailForId(@Field("device_id") String id);
    //重命名
    @FormUrlEncoded
    @POST("device/v1/rename")
    Observable<ResultBean<String>> rename(@Field("org_id") String org_id, @Field("device_id") String device_id,
                                          @Field("device_name") String device_name);

    //设备列表搜索
    @FormUrlEncoded
    @POST("device/v3/device_list")
    Observable<ResultBean<DeviceListBean>> searchDevice(@Field("org_id") Long org_id, @Field("user_id") Long user_id,
                                                @Field("device_name") String device_name,
                                                @Field("grant_type") String grant_type,
                                                @Field("start-INT") int start,  @Field("limit-INT") int limit);
    //禁言
    @FormUrlEncoded
    @POST("device/v2/get_breaks")
    Observable<ResultBean<BreakCount>> getBreaks(@Field("device_id") String deviceId);

    /**
     * 解绑设备
     * **/
    @FormUrlEncoded
    @POST("device/v1/unbinding")
    Observable<AddDeviceResult> unbind(@Field("device_id") String device_id);

    /**
     * 向用户组，添加设备权限
     * **/
    @FormUrlEncoded
    @POST("device/v3/authBinding")
    Observable<HttpResponse> addDevicePermission(@Field("org_id") String org_id,
                                             @Field("deviceids-ARRAY") String deviceids,
                                             @Field("unSelectedDeviceids-ARRAY") String unSelectedDeviceids);

    /**
     * 添加设备到用户组
     * **/
    @FormUrlEncoded
    @POST("device/v2/binding")
    Observable<AddDeviceResult> addToList(@Field("mac") String mac,
                                          @Field("org_id") String org_id,
                                          @Field("device_name") String device_name);

    /**
     * 搜索可添加的权限
     * **/
    @FormUrlEncoded
    @POST("device/v3/getAddDeviceList")
    Observable<CanAddDevieResponse> canAddDevices(@Field("org_id") String org_id);



    /**
     * 全部盒子设备
     * **/
    @FormUrlEncoded
    @POST("device/v3/getAll")
    Observable<GeneralSearchDeviceResponse> generalSearchDevice(  @Field("org_id") String org_id);

    /**
     * 修改设备
     * **/
    @FormUrlEncoded
    @POST("device/v2/changeBinding")
    Observable<HttpResponse> modifyDevice(@Field("device_id") String device_id,
                                            @Field("device_name") String device_name,
                                            @Field("org_id") String org_id);
}
