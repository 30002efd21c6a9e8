/*
 * Declares the Retrofit endpoints for device groups: creating, listing, updating and deleting a
 * group, listing one group's devices, and reading and recording group status. Each method returns
 * a cold RxJava Observable, so calling it only builds the request, and subscribing sends it and
 * emits the decoded reply. Create, update and record take their device or group lists as one
 * prepared string each (idsJson, deviceGroupsJson, deviceIdsJson) and do not build them.
 */
package com.xa.heard.model.service;

import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.utils.rxjava.response.CanAddDevieGroupResponse;
import com.xa.heard.utils.rxjava.response.DeviceGroupStatusResponse;
import com.xa.heard.utils.rxjava.response.DevieGroupDeviceDataListResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DeviceGroupApi {

    /**
     * 创建用户分组
     */
    @FormUrlEncoded
    @POST("user/v1/add_userDeviceGroup")
    Observable<HttpResponse> getCreateUserGroup(@Field(value = "groupName") String groupName, @Field(value = "ids") String idsJson, @Field(value = "org_id") String org_id);

    /**
     * 获取设备分组列表
     */
    @FormUrlEncoded
    @POST("user/v1/deviceGroup/find")
    Observable<CanAddDevieGroupResponse> getUserGroupList(@Field("org_id") String org_id);

    /**
     * 删除分组
     */
    @FormUrlEncoded
    @POST("user/v1/deviceGroup/delete")
    Observable<HttpResponse> getDelUserGroup(@Field("group_id") String groupId);

    /**
     * 更新设备分组
     */
    @FormUrlEncoded
    @POST("user/v1/update_userDeviceGroup")
    Observable<HttpResponse> getUpdateUserGroup(@Field(value = "groupName") String groupName, @Field(value = "id") String id, @Field(value = "ids") String idsJson, @Field(value = "org_id") String org_id);

    /**
     * 根据分组ID查看分组下设备列表
     *
     * @return io.reactivex.Observable<DevieGroupDeviceDataListResponse>
     */
    @FormUrlEncoded
    @POST("user/v1/select_userDeviceGroup_list")
    Observable<DevieGroupDeviceDataListResponse> getUserGroupDeviceList(@Field(value = "id") String groupId);

    /**
     * 获取总部管理后台下的课室设备分组状态
     *
     * @return io.reactivex.Observable<DeviceGroupStatusResponse>
     */
    @POST("user/v1//deviceGroup/get_deviceGroup_status")
    Observable<DeviceGroupStatusResponse> getDeviceGroupStatus();

    /**
     * 课室设备分组匹配
     */
    @FormUrlEncoded
    @POST("user/v1/deviceGroup/record_deviceGroup_status")
    Observable<HttpResponse> recordDeviceGroupStatus(@Field("deviceGroups") String deviceGroupsJson, @Field("deviceIds") String deviceIdsJson);
}
